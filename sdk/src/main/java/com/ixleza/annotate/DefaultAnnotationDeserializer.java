/*
 * Builds one AnnotationData from an XML node. The node's type picks the class, and each child
 * element is treated as a property whose value is parsed and passed to a one-argument setter found
 * by reflection. collectAnnotations hands the node to DeserializeNode, which creates the class
 * through its public no-argument constructor and then calls SetProperties. Failures during lookup,
 * parsing or invocation propagate to the caller rather than being skipped.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameResolver;

import java.lang.reflect.Method;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DefaultAnnotationDeserializer extends AnnotationDeserializer
{

    public void SetProperties(AnnotationData root, NodeList propertyList,
            Class<?> clazzType) throws Exception
    {
        Method m;
        Class<?> parameterType;
        Object value;

        // Each child node is one property. Its node name forms the setter name, and its type gives
        // the setter's parameter type.
        for (int i = 0; i < propertyList.getLength(); i++)
        {
            Node currentProperty = propertyList.item(i);
            try
            {
                if (isWhiteSpace(currentProperty))
                {
                    continue;
                }

                // A type name that cannot be resolved makes Class.forName throw
                // ClassNotFoundException, which ends the whole call.
                String propertyType = checkForType(currentProperty);
                String propTypeName = NameResolver.resolveClassName(propertyType);
                parameterType = Class.forName(propTypeName);

                try
                {
                    Class<?>[] parameterTypes = { parameterType };
                    m = clazzType.getMethod(NameResolver.resolveMethodName(strings[0]
                            + currentProperty.getNodeName(),
                            clazzType, parameterTypes), parameterTypes);
                } 
                catch (NoSuchMethodException nsm)
                {
                    // This fallback runs when no setter takes the resolved class. The type name is
                    // split on strings[1], and its third piece, lowercased, is mapped through
                    // getClass. A name with fewer than three pieces throws
                    // ArrayIndexOutOfBoundsException.
                    propTypeName = propertyType.split(strings[1])[2].toLowerCase();
                    parameterType = getClass(propTypeName);
                    Class<?>[] parameterTypes = { parameterType };
                    // If this second lookup also fails, its NoSuchMethodException propagates to
                    // the caller.
                    m = clazzType.getMethod(NameResolver.resolveMethodName(strings[2]
                            + currentProperty.getNodeName(),
                            clazzType, parameterTypes), parameterTypes);
                }

                value = ParseValue(currentProperty, parameterType);

                // A null parsed value skips the setter, so the property keeps whatever value the
                // constructor gave it.
                if (value != null)
                    m.invoke(root, value);
            } 
            catch (NoSuchMethodException e)
            {
                throw e;
            }
        }
    }

    @Override
    public AnnotationData DeserializeNode(Node child) throws Exception
    {
        Class<?> classtype = classFromNode(child);
        // The class must be an AnnotationData subtype with a public no-argument constructor,
        // otherwise asSubclass or getConstructor throws.
        AnnotationData annData = classtype.asSubclass(AnnotationData.class).getConstructor().newInstance();
        NodeList nodes = child.getChildNodes();

        try
        {
            SetProperties(annData, nodes, classtype);
        } catch (Exception e)
        {
            throw e;
        }

        return annData;
    }

    @Override
    void collectAnnotations(Collection<AnnotationData> dataList, Node main)
            throws Exception
    {
        try
        {

            // The main node itself is the single annotation, so at most one entry is added to
            // dataList.
            AnnotationData data = DeserializeNode(main);
            if (data != null)
                dataList.add(data);
        } catch (Exception e)
        {
            throw e;
        }

    }

    private static final String[] strings;
    // Decodes the string table used by this class.
    static
    {
        // Fills the three slots in the order 0, 1, 2 as the length state moves from -1 to 0 to 1.
        // Filling the last slot assigns the table and leaves the loop.
        String[] strs = new String[3];
        int stringIndex = 0;
        String encoded = "";
        int length = -1;
        decode: while (true)
        {
            char[] chars = encoded.toCharArray();
            int charIdx = 0;
            do
            {
                int key;
                // Each character is XORed with a key chosen by its position modulo 5.
                int tmpLength = charIdx % 5;
                if (tmpLength == 0)
                {
                    key = 29;
                }
                else if (tmpLength == 1)
                {
                    key = 1;
                }
                else if (tmpLength == 2)
                {
                    key = 113;
                }
                else if (tmpLength == 3)
                {
                    key = 89;
                }
                else
                {
                    key = 107;
                }
                chars[charIdx] = ((char) (chars[charIdx] ^ key));
                charIdx++;
            } while (charIdx < chars.length);
            String str = (new String(chars)).intern();
            switch (length)
            {
                case 0:
                    strs[stringIndex] = str;
                    stringIndex = 2;
                    encoded = "";
                    length = 1;
                    break;
                case 1:
                    strs[stringIndex] = str;
                    strings = strs;
                    break decode;
                default:
                    strs[stringIndex] = str;
                    stringIndex = 1;
                    encoded = "";
                    length = 0;
                    break;
            }
        }
    }
}
