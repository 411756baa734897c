package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@AtalaInternal
class LicenseVerifier
{
    private RsaSignatureVerifier verifier;
    private String _signedData = "";
    private byte[] _signedBytes = null;
    private byte[] _signatureBytes = null;
    private String _signature = "";

    /**
     * Create a LicenseVerifier which uses the embedded RSA public key.
     *
     * @throws IOException
     */
    public LicenseVerifier() throws IOException
    {
        BigInteger modulus = convertToBigInteger(lookupStrings[26]);
        BigInteger exponent = convertToBigInteger(lookupStrings[25]);

        RSAKeyParameters rsaParams = new RSAKeyParameters(false, modulus, exponent);
        verifier = new RsaSignatureVerifier(new SHA1Digest());
        verifier.init(false, rsaParams);
    }

    /**
     * Call this and pass in the contents of the license file and it will return true if the signature matches, false if it does not match.
     *
     * @param xml, a string of the unverified license.
     * @return boolean
     */
    public boolean verifyLicense(String xml)
    {
        try
        {
            //First parse the xml to extract signature element and build xml string for verification:
            _signedData = deserializeLicenseToSign(xml);

            //Convert signed text to bytes:
            _signedBytes = _signedData.getBytes(lookupStrings[0]);
            //Convert signature to bytes:
            _signatureBytes = DatatypeConverter.parseBase64Binary(_signature);
            //Update signing stream with data to sign:
            verifier.update(_signedBytes, 0, _signedBytes.length);
            //Check the signature itself given the public key:
            boolean verified = verifier.verifySignature(_signatureBytes);
                        
            return verified;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    
    /**
     * This will parse the input xml string, keep the value of the signature element and concatenate
     * the values of all other elements (and the attributes of the license elements) for signature verification.
     * @param signedXML, xml license.
     * @return String, the concatenated data to use for signature verification
     * @throws ParserConfigurationException if unable to parse the input license
     * @throws SAXException
     * @throws IOException
     */
    public String deserializeLicenseToSign(String signedXML) throws ParserConfigurationException, SAXException, IOException
    {
        NodeList licensenodes;

        StringBuilder xmlData = new StringBuilder();

        //load xml
        DocumentBuilderFactory dbf;
        DocumentBuilder db;
        Document doc;

        dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        db = dbf.newDocumentBuilder();
        doc = db.parse(new InputSource(new ByteArrayInputStream(signedXML.getBytes(lookupStrings[1]))));
        //get license nodes:            
        licensenodes = doc.getDocumentElement().getChildNodes();

        int i;
        for (i = 0; i < licensenodes.getLength(); i++)
        {
            Node node = licensenodes.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) node;                
                String tagname = element.getTagName();
                
                //Append the attribute values of the license node:
                if (tagname.equals(lookupStrings[3]) || tagname.equals(lookupStrings[4]))
                {
                    NamedNodeMap attributes = element.getAttributes();
                    int j;

                    for (j = 0; j < attributes.getLength(); j++)
                    {
                        xmlData.append(attributes.item(j).getNodeValue());
                    }
                }
                if (!tagname.equals(lookupStrings[2]))
                {
                    Node valueNode = element.getChildNodes().item(0);                              
                    if (valueNode != null)
                    {
                        xmlData.append(valueNode.getNodeValue());
                    }                                                           
                } 
                else
                {
                    _signature = element.getChildNodes().item(0).getNodeValue();
                }
            }
        }        
        
        return xmlData.toString();
    }

    /**
     * Converts a string representing a byte array in Base64 encoding to a BigInteger.
     *
     * @param str, String representation of a byte array in base 64 encoding.
     * @return BigInteger
     * @throws IOException
     */
    public static BigInteger convertToBigInteger(String str) throws IOException
    {
        String hexString = toHexString(DatatypeConverter.parseBase64Binary(str)).replace("", "");
        
        return new BigInteger(hexString, 16);
    }

    private static String hexDigits = "";
    
    private static char hexDigit(int b)
    {
        return hexDigits.charAt(b);
    }

    private static String toHexString(byte[] value)
    {
        StringBuilder sb = new StringBuilder();
        
        if (value == null)
        {
            return "";
        }
        
        for (int i = 0; i < value.length; i++)
        {
            int v = value[i] & 0xff;
            sb.append(hexDigit((v >> 4) & 0x0f));
            sb.append(hexDigit(v & 0x0f));
        }
        
        return sb.toString();
    }
    
    /**
     * This will parse the input license file and convert it into a license object.
     * @param signedXML the contents of the .lic file to verify
     * @return the license object; you will still need to verify the signature.
     * @throws IOException 
     * @throws SAXException 
     * @throws ParserConfigurationException 
     */
    public License deserializeLicense(String signedXML) throws ParserConfigurationException, SAXException, IOException
    {
        License license = new License();
        String value;
        NodeList licensenodes;

        //load xml
        DocumentBuilderFactory dbf;
        DocumentBuilder db;
        Document doc;

        dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        db = dbf.newDocumentBuilder();
        doc = db.parse(new InputSource(new ByteArrayInputStream(signedXML.getBytes(lookupStrings[22]))));
        //get license nodes:            
        licensenodes = doc.getDocumentElement().getChildNodes();
        
        int i;
        for (i = 0; i < licensenodes.getLength(); i++)
        {
            Node node = licensenodes.item(i);
            
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) node;                
                String tagname = element.getTagName();
                
                //get license values:    
                value = "";
                Node valueNode = element.getChildNodes().item(0);                              
                if (valueNode != null)
                {
                    value = valueNode.getNodeValue();
                }

                if (tagname.equals(lookupStrings[12]))
                {
                    license.Assembly.add(value);
                }
                else if (tagname.equals(lookupStrings[6]))
                {
                    license.Version = value;
                }
                else if (tagname.equals(lookupStrings[18]))
                {
                    license.SerialNumber = value;
                }
                else if (tagname.equals(lookupStrings[10]))
                {
                    license.Name = value;
                }
                //set the expiration date:
                else if (tagname.equals(lookupStrings[23]))
                {
                    license.setExpirationDate(value);
                }
                else if (tagname.equals(lookupStrings[13]))
                {
                    license.WebDeployUrl = value;
                }
                else if (tagname.equals(lookupStrings[19]))
                {
                    license.MachineID = value;
                }
                else if (tagname.equals(lookupStrings[20]))
                {
                    license.ServerCPUs = Integer.parseInt(value);
                }
                else if (tagname.equals(lookupStrings[21]))
                {
                    license.ServerIP = value;
                }
                else if (tagname.equals(lookupStrings[14]))
                {
                    license.Flags = value;
                }
                else if (tagname.equals(lookupStrings[24]))
                {
                    license.TiedAssembly = value;
                }
                else if (tagname.equals(lookupStrings[7]))
                {
                    license.Signature = value;
                }
                else if (tagname.equals(lookupStrings[9]))
                {
                    license.MachineName = value;
                }
                else if (tagname.equals(lookupStrings[11]))
                {
                    license.UserName = value;
                }
                else if (tagname.equals(lookupStrings[17]))
                {
                    Attr featureType = element.getAttributeNode(lookupStrings[16]);
                    String ft = null;

                    if (featureType != null)
                    {
                        ft = featureType.getValue();
                        
                        if (!license.Flag.containsKey(ft) && ft != null)
                        {
                            license.Flag.put((ft.toUpperCase()), value);
                        }
                    }
                }
                else if (tagname.equals(lookupStrings[5]))
                {
                    Attr featureType = element.getAttributeNode(lookupStrings[8]);
                    String ft = null;

                    if (featureType != null)
                    {
                        ft = featureType.getNodeValue();
                        
                        if (!license.Flag.containsKey(ft) && ft != null)
                        {
                            license.Flag.put((ft.toUpperCase()), value);
                        }
                    }
                } 
                else if (tagname.equals(lookupStrings[15]))
                {
                    license.PublicKey = value;
                }
            }
        }

        return license;
    }

    //Reverses the XOR encoding of the embedded strings.
    private static String decodeString(String encoded)
    {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    //Strings are stored XOR-encoded and decoded on class load.
    private static final String[] lookupStrings = new String[27] ;

    static {
        lookupStrings[0] = decodeString("");
        lookupStrings[1] = decodeString("");
        lookupStrings[2] = decodeString("");
        lookupStrings[3] = decodeString("");
        lookupStrings[4] = decodeString("");
        lookupStrings[5] = decodeString("");
        lookupStrings[6] = decodeString("");
        lookupStrings[7] = decodeString("");
        lookupStrings[8] = decodeString("");
        lookupStrings[9] = decodeString("");
        lookupStrings[10] = decodeString("");
        lookupStrings[11] = decodeString("");
        lookupStrings[12] = decodeString("");
        lookupStrings[13] = decodeString("");
        lookupStrings[14] = decodeString("");
        lookupStrings[15] = decodeString("");
        lookupStrings[16] = decodeString("");
        lookupStrings[17] = decodeString("");
        lookupStrings[18] = decodeString("");
        lookupStrings[19] = decodeString("");
        lookupStrings[20] = decodeString("");
        lookupStrings[21] = decodeString("");
        lookupStrings[22] = decodeString("");
        lookupStrings[23] = decodeString("");
        lookupStrings[24] = decodeString("");
        lookupStrings[25] = decodeString("");
        lookupStrings[26] = decodeString("");
        hexDigits = decodeString("");
    }
}
