package com.topcall._2005.solution_wsdl;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Port of the KIC import service: takes an import session (the XML of
 * {@code com.ixleza.imaging.webcontrols.capture.kic.ImportSession}) with the images of its pages.
 */
@WebService(name = "ImportPortType", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public interface ImportPortType {

    /**
     * Imports the session's batch; {@code pages} are the images in the order of the session's Page elements.
     *
     * @return the name the batch is kept under (its RelativeImageFilePath, else its Name)
     */
    @WebMethod(operationName = "Import")
    @WebResult(name = "BatchName")
    String importSession(
            @WebParam(name = "ImportSession") String importSessionXml,
            @WebParam(name = "Page") List<byte[]> pages);

    /**
     * @return the import session XML of the batch imported under that name
     */
    @WebMethod(operationName = "GetImportSession")
    @WebResult(name = "ImportSession")
    String getImportSession(@WebParam(name = "BatchName") String batchName);
}
