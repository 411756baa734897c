package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Port of the SharePoint "Webs" web service (Webs.asmx): the site's content types. Results are XML text.
 */
@WebService(name = "WebsSoap", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
public interface WebsSoap
{
    /**
     * @return {@code <ContentTypes><ContentType ID Name/>...</ContentTypes>}
     */
    @WebMethod(operationName = "GetContentTypes", action = "http://schemas.microsoft.com/sharepoint/soap/GetContentTypes")
    @WebResult(name = "GetContentTypesResult")
    String getContentTypes();

    /**
     * @return {@code <ContentType ID Name><Fields><Field Name DisplayName Type/>...</Fields></ContentType>}
     */
    @WebMethod(operationName = "GetContentType", action = "http://schemas.microsoft.com/sharepoint/soap/GetContentType")
    @WebResult(name = "GetContentTypeResult")
    String getContentType(@WebParam(name = "contentTypeId") String contentTypeId);
}
