package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Port of the SharePoint "Lists" web service (Lists.asmx). Results are XML text.
 */
@WebService(name = "ListsSoap", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
public interface ListsSoap
{
    /**
     * @return {@code <ContentType ID Name><Fields><Field Name DisplayName Type/>...</Fields></ContentType>} of the list's content type
     */
    @WebMethod(operationName = "GetListContentType", action = "http://schemas.microsoft.com/sharepoint/soap/GetListContentType")
    @WebResult(name = "GetListContentTypeResult")
    String getListContentType(
        @WebParam(name = "listName") String listName,
        @WebParam(name = "contentTypeId") String contentTypeId);

    /**
     * @return {@code <Items><Item FileRef ContentType/>...</Items>}, the files stored in the list
     */
    @WebMethod(operationName = "GetListItems", action = "http://schemas.microsoft.com/sharepoint/soap/GetListItems")
    @WebResult(name = "GetListItemsResult")
    String getListItems(@WebParam(name = "listName") String listName);
}
