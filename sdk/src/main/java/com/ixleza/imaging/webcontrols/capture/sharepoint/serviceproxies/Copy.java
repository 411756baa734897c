package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.copyservice.CopySoap;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;


/**
 * This proxy file is meant to access the Sharepoint "Copy" web service
 */
@WebServiceClient(name="Copy", wsdlLocation="", targetNamespace="http://schemas.microsoft.com/sharepoint/soap/")
public class Copy extends Service
{
    /**
     * Qualified name of the Copy service
     */
    public static final QName SERVICE;

    /**
     * Qualified name of the CopySoap12 port
     */
    public static final QName CopySoap12;

    /**
     * Qualified name of the CopySoap port
     */
    public static final QName CopySoap;

    //Plain text strings
    private static final String[] strings;

    // Each string is stored XOR-ed with a repeating five-value key
    static
    {
        String[] encrypted = { "", "", "", "", "", "" };
        String[] strArray = new String[6];
        for (int i = 0; i < encrypted.length; i++)
        {
            char[] strchars = encrypted[i].toCharArray();
            for (int x = 0; x < strchars.length; x++)
            {
                int xorPower;
                switch (x % 5)
                {
                    case 0:
                        xorPower = 40;
                        break;
                    case 1:
                        xorPower = 125;
                        break;
                    case 2:
                        xorPower = 116;
                        break;
                    case 3:
                        xorPower = 77;
                        break;
                    default:
                        xorPower = 16;
                        break;
                }
                strchars[x] = (char) (strchars[x] ^ xorPower);
            }
            strArray[i] = new String(strchars).intern();
        }
        strings = strArray;

        SERVICE = new QName(strings[3], strings[1]);
        CopySoap12 = new QName(strings[5], strings[4]);
        CopySoap = new QName(strings[2], strings[0]);
    }

    public Copy(URL wsdlLocation)
    {
        super(wsdlLocation, SERVICE);
    }

    public Copy(URL wsdlLocation, QName serviceName)
    {
        super(wsdlLocation, serviceName);
    }

    /**
     *
     * @return returns CopySoap
     */
    @WebEndpoint(name = "CopySoap12")
    public CopySoap getCopySoap12()
    {
        return super.getPort(CopySoap12, CopySoap.class);
    }

    /**
     *
     * @param features
     * A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns CopySoap
     */
    @WebEndpoint(name = "CopySoap12")
    public CopySoap getCopySoap12(WebServiceFeature... features)    {
        return super.getPort(CopySoap12, CopySoap.class, features);
    }

    /**
     *
     * @return returns CopySoap
     */
    @WebEndpoint(name = "CopySoap")
    public CopySoap getCopySoap()
    {
        return super.getPort(CopySoap, CopySoap.class);
    }

    /**
     *
     * @param features
     * A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns CopySoap
     */
    @WebEndpoint(name = "CopySoap")
    public CopySoap getCopySoap(WebServiceFeature... features)    {
        return super.getPort(CopySoap, CopySoap.class, features);
    }
}
