/*
 * Builds the Lists, Copy and Webs service proxies from three caller-supplied WSDL addresses and
 * hands out their SOAP port objects. The constructor parses all three addresses and creates the
 * services up front. Each getter creates its port on the first call and keeps it in a field, so
 * later calls reuse that port.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Copy;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Lists;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Webs;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.copyservice.CopySoap;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice.ListsSoap;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice.WebsSoap;

import java.net.URL;

/**
 * Connector for webservice proxies
 */
public class SharepointConnector
{
    private Lists lists;
    private Copy copy;
    private Webs webs;

    private ListsSoap listsSoap;
    private CopySoap copySoap;
    private WebsSoap websSoap;
        
    public SharepointConnector(String listsLoc, String copyLoc, String webLoc)
    {
        try
        {
            URL listsServer = new URL(listsLoc);
            URL copyServer = new URL(copyLoc);
            URL webServer = new URL(webLoc);

            lists = new Lists(listsServer);
            copy = new Copy(copyServer);
            webs = new Webs(webServer);
        }

        catch (Exception e)
        {
            // Any failure here, such as a malformed address or a service that cannot be built from
            // its WSDL, is rethrown unchecked with the original as its cause.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns the List Service proxy
     */
    public final ListsSoap getListService()
    {
        // The port is created lazily and cached, so every later call returns this same proxy.
        if (listsSoap == null)
            listsSoap = lists.getListsSoap();

        return listsSoap;
    }


    /**
     * Returns the Copy Service proxy
     */
    public final CopySoap getCopyService()
    {
        if (copySoap == null)
            copySoap = copy.getCopySoap();

        return copySoap;
    }

    
    /**
     * Returns the Web Service proxy
     */
    public final WebsSoap getWebService()
    {
        if (websSoap == null)
            websSoap = webs.getWebsSoap();

        return websSoap;
    }

}
