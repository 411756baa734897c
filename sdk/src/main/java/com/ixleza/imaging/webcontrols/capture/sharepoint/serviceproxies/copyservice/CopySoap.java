package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.copyservice;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Port of the SharePoint "Copy" web service (Copy.asmx): stores a file with its field values in a document library.
 */
@WebService(name = "CopySoap", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
public interface CopySoap
{
    /**
     * Puts the file into each destination URL (site URL, library name, file name) with the given field values.
     *
     * @return 0 when every copy was stored
     */
    @WebMethod(operationName = "CopyIntoItems", action = "http://schemas.microsoft.com/sharepoint/soap/CopyIntoItems")
    @WebResult(name = "CopyIntoItemsResult")
    long copyIntoItems(
        @WebParam(name = "SourceUrl") String sourceUrl,
        @WebParam(name = "DestinationUrls") List<String> destinationUrls,
        @WebParam(name = "Fields") List<FieldInformation> fields,
        @WebParam(name = "Stream") byte[] stream);
}
