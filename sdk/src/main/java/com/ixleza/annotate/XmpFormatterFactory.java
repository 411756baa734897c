/*
 * Chooses which AnnotationDeserializer reads an XMP document by checking an attribute on the
 * elements whose tag name is strings[2]. Elements are checked in document order, and the first one
 * matching either prefix decides. A document with no matching element gets the default
 * deserializer. Both public predicates go through hasAttributeValuePrefix, which does the
 * attribute lookup and the prefix test.
 */
package com.ixleza.annotate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmpFormatterFactory
{

    /**
     * Gets the formatter for xmp form.
     * 
     * @param doc
     *            the document containing the data.
     * @return the appropriate deserialzer for the xmp data.
     */
    public static AnnotationDeserializer getFormatterForDocument(Document doc)
    {
        NodeList items = doc.getElementsByTagName(strings[2]);
        for (int i = 0; i < items.getLength(); i++)
        {
            // The DotImage test runs first, so an element matching both prefixes selects
            // DotImageAnnotationDeserializer. A Jolt match and the fallback both yield
            // DefaultAnnotationDeserializer.
            if (isDotImage(items.item(i)))
                return new DotImageAnnotationDeserializer();
            else if (isJoltImage(items.item(i)))
                return new DefaultAnnotationDeserializer();
        }
        return new DefaultAnnotationDeserializer();
    }

    private static boolean hasAttributeValuePrefix(Node node, String prefix)
    {
        // A null node, or a node with no attribute map such as a text node, returns false.
        if (node != null && node.getAttributes() != null)
        {
            // The value of the attribute named strings[1] is read and compared with prefix only
            // when the attribute named strings[0] exists.
            if (node.getAttributes().getNamedItem(strings[0]) != null)
            {
                String value = node.getAttributes().getNamedItem(strings[1])
                        .getNodeValue();
                return value.startsWith(prefix);
            }
        }
        return false;
    }

    public static boolean isDotImage(Node item)
    {
        // True when the tested attribute value starts with strings[4].
        return hasAttributeValuePrefix(item, strings[4]);
    }

    public static boolean isJoltImage(Node item)
    {
        // True when the tested attribute value starts with strings[3].
        return hasAttributeValuePrefix(item, strings[3]);
    }

    private static final String[] strings;
    // Decodes the string table used by this class.
    static
    {
        // Fills five slots in the order 0 through 4 as the flag moves from -1 up to 3. Filling the
        // last slot assigns the table and leaves the loop.
        String[] strs = new String[5];
        int strIndex = 0;
        String encoded = "";
        int flag = -1;
        decode: while (true)
        {
            char[] chars = encoded.toCharArray();
            int charIndex = 0;
            do
            {
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5.
                switch (charIndex % 5)
                {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[charIndex] = (char)(chars[charIndex] ^ key);
                charIndex++;
            } while (charIndex < chars.length);

            String intern = (new String(chars)).intern();
            switch (flag)
            {
                case 0:
                    strs[strIndex] = intern;
                    strIndex = 2;
                    encoded = "";
                    flag = 1;
                    break;

                case 1:
                    strs[strIndex] = intern;
                    strIndex = 3;
                    encoded = "";
                    flag = 2;
                    break;

                case 2:
                    strs[strIndex] = intern;
                    strIndex = 4;
                    encoded = "";
                    flag = 3;
                    break;

                case 3:
                    strs[strIndex] = intern;
                    strings = strs;
                    break decode;

                default:
                    strs[strIndex] = intern;
                    strIndex = 1;
                    encoded = "";
                    flag = 0;
                    break;
            }
        }
    }
}
