/*
 * Assembles an XMP metadata packet as a namespace-aware DOM document and serializes it to bytes
 * readable through an ImageInputStream. Callers register prefix-to-URI pairs, build elements and
 * attributes against the shared document, then place a root node between two processing
 * instructions and transform the result. The document can instead be replaced by parsing an
 * existing packet, after which the same calls act on the parsed tree. Elements built before
 * loadDocumentFromStream belong to the discarded document, and DOM refuses to append them to the
 * new one.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.SAXException;

@AtalaInternal
public class XmpPacketBuilder {
     private DocumentBuilderFactory factory;
     private DocumentBuilder builder;
     /**
      * Target of every create call and of the output step; replaced wholesale by
      * loadDocumentFromStream.
      */
     private Document document;
     /**
      * Maps a key to its namespace URI for buildElement; a repeated key keeps the last URI put,
      * and an unknown key yields null as the URI.
      */
     HashMap<String, String> namespaces = new HashMap<String, String>();

     /**
      * Builds the factory with namespace awareness, then an empty standalone document; a
      * ParserConfigurationException, including one raised by setFeature, becomes a PdfException
      * carrying the cause's message.
      */
     public XmpPacketBuilder() {
         try {
             factory = DocumentBuilderFactory.newInstance();
             factory.setNamespaceAware(true);
             // Block external entity and DTD access when parsing loaded packets
             factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
             builder = factory.newDocumentBuilder();
             document = builder.newDocument();
             document.setXmlStandalone(true);
         } catch (ParserConfigurationException e) {
             throw new PdfException(strings[5] + e.getMessage());
         }
     }

     /**
      * Each row is read as key at index 0 and URI at index 1, later rows overriding earlier ones
      * with the same key. A row shorter than two throws ArrayIndexOutOfBoundsException and a null
      * array throws NullPointerException; the catch only rethrows.
      */
     public void addNameSpaces(String[][] nameSpaces) {
         try {
             for (int iIndex = 0; iIndex < nameSpaces.length; iIndex++) {
                 namespaces.put(nameSpaces[iIndex][0], nameSpaces[iIndex][1]);
             }
         } catch (PdfException e2) {
             throw e2;
         }
     }

     /**
      * Lookup used for every namespaced element; returns null when the key was never registered.
      */
     private String namespaceUri(String name) {
         return namespaces.get(name);
     }

     /**
      * The second argument is used as the namespace key, with no attributes and no text.
      */
     public Element buildElement(String elementName, String buildElement) {
         return buildElement(elementName, buildElement, null, null);
     }

     /**
      * Same as the four-argument form with no text content.
      */
     public Element buildElement(String elementName, String nsPrefix, String[] attributes) {
         return buildElement(elementName, nsPrefix, attributes, null);
     }

     /**
      * The qualified name is the namespace argument followed directly by elementName with nothing
      * inserted, and the URI is looked up with that same argument. Per DOM, a null URI with a
      * prefixed qualified name throws a DOMException. Each xmpTags entry becomes an attribute
      * named by a fixed table prefix plus the tag, with no value set and outside any namespace.
      * The element is returned unattached, so the caller must append it somewhere.
      */
     public Element buildElement(String elementName, String namespace, String[] xmpTags, String text) {
         Element xmpElement = document.createElementNS(namespaceUri(namespace), namespace + "" + elementName);
         if (xmpTags != null) {
             for (String xmpTag : xmpTags) {
                 xmpElement.setAttributeNode(document.createAttribute(strings[0] + xmpTag));
             }
         }
         try {
            if (text != null) {
                xmpElement.setTextContent(text);
            }
            return xmpElement;
         } catch (PdfException e2) {
            throw e2;
         }
     }

     /**
      * Creates a plain, non-namespaced attribute and attaches it to element, replacing any
      * existing attribute of the same name; a null value leaves the new attribute's value unset.
      */
     public void addAttribute(Element element, String name, String value) {
         Attr attr = document.createAttribute(name);
         try {
            if (value != null) {
                attr.setValue(value);
            }
         } catch (PdfException e2) {
            throw e2;
         }
         element.setAttributeNode(attr);
     }

     /**
      * Replaces the working document only after parse returns, so a SAXException or IOException
      * leaves the previous document in place; parsing uses the namespace-aware, secure-processing
      * builder made in the constructor.
      */
     public void loadDocumentFromStream(InputStream stream) throws SAXException, IOException {
         document = builder.parse(stream);
     }

     /**
      * Appends a leading processing instruction, then nodeBase, then a trailing one as direct
      * document children, in that order. DOM allows only one element child, so a second call, or
      * one after loading a packet that already has a root, throws a DOMException; nodeBase must
      * come from this builder's document.
      */
     public void buildPacketFromBaseNodeBaseNode(Node nodeBase) {
         ProcessingInstruction processingInstructionPrefix = document.createProcessingInstruction(strings[3], strings[4]);
         document.appendChild(processingInstructionPrefix);
         document.appendChild(nodeBase);
         ProcessingInstruction processingInstructionSuffix = document.createProcessingInstruction(strings[1], strings[2]);
         document.appendChild(processingInstructionSuffix);
     }

     /**
      * Serializes the whole document with an identity Transformer configured by three output
      * properties from the message table and returns the bytes wrapped for reading.
      * TransformerConfigurationException is a subclass of TransformerException, so a failure to
      * create the transformer also becomes a PdfException.
      */
     public ImageInputStream constructXMPStream() throws IOException {
         Transformer transformer;
         try {
             transformer = TransformerFactory.newInstance().newTransformer();
             transformer.setOutputProperty(strings[7], strings[8]);
             transformer.setOutputProperty(strings[6], strings[12]);
             transformer.setOutputProperty(strings[11], strings[10]);
             DOMSource source = new DOMSource(document);
             ByteArrayOutputStream targetStream = new ByteArrayOutputStream();
             transformer.transform(source, new StreamResult(targetStream));
             return new ByteArrayImageInputStream(targetStream.toByteArray());
         } catch (TransformerException e) {
             throw new PdfException(strings[9] + e.getMessage());
         }
     }

     /**
      * Table of names and messages read by index across this class; filled once at class load by
      * the static block below.
      */
     private static final String[] strings;

     static {
         // Each outer pass converts one character array and stores the interned result at
         // cipherIndex; the state then picks the next index, from 0 up through 12, and state 11
         // publishes the finished table.
         String[] decoded = new String[13];
         String[] cipherTextArray = decoded;
         int cipherIndex = 0;
         String s = "";
         int state = -1;
         string: while (true) {
             int currentState = state;
             char[] chars = s.toCharArray();
             int length = chars.length;
             int pos = 0;
             int limit = length;
             char[] buffer = chars;
             int phase;
             if (length <= 1) {
                 phase = 0;
             } else {
                 phase = 1;
             }
             while (true) {
                 if (phase == 0) {
                     char[] target = buffer;
                     int at = pos;
                     while (true) {
                         char ch = target[at];
                         int key;
                         switch (pos % 5) {
                             case 0:
                                 key = 19;
                                 break;
                             case 1:
                                 key = 19;
                                 break;
                             case 2:
                                 key = 68;
                                 break;
                             case 3:
                                 key = 96;
                                 break;
                             default:
                                 key = 15;
                                 break;
                         }
                         target[at] = (char) (ch ^ key);
                         pos++;
                         if (limit != 0) {
                             break;
                         }
                         target = buffer;
                         at = limit;
                     }
                     phase = 1;
                     continue;
                 }
                 if (limit <= pos) {
                     String value = new String(buffer).intern();
                     int at = limit;
                     switch (currentState) {
                         case 0:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 2;
                             s = "";
                             state = 1;
                             continue string;
                         case 1:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 3;
                             s = "";
                             state = 2;
                             continue string;
                         case 2:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 4;
                             s = "";
                             state = 3;
                             continue string;
                         case 3:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 5;
                             s = "";
                             state = 4;
                             continue string;
                         case 4:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 6;
                             s = "";
                             state = 5;
                             continue string;
                         case 5:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 7;
                             s = "";
                             state = 6;
                             continue string;
                         case 6:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 8;
                             s = "";
                             state = 7;
                             continue string;
                         case 7:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 9;
                             s = "";
                             state = 8;
                             continue string;
                         case 8:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 10;
                             s = "";
                             state = 9;
                             continue string;
                         case 9:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 11;
                             s = "";
                             state = 10;
                             continue string;
                         case 10:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 12;
                             s = "";
                             state = 11;
                             continue string;
                         case 11:
                             cipherTextArray[cipherIndex] = value;
                             strings = decoded;
                             break string;
                         default:
                             cipherTextArray[cipherIndex] = value;
                             cipherTextArray = decoded;
                             cipherIndex = 1;
                             s = "";
                             state = 0;
                             continue string;
                     }
                 }
                 phase = 0;
             }
         }
     }
}
