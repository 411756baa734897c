/*
 * Reads annotations from XMP where each child of the main node is one annotation and each child of
 * that is one property. DotImageXmpNodeData supplies both the class and the node name for every
 * element. findSetter locates a setter on the annotation class or on AnnotationData, and
 * ParseValue converts the text, calling back into ParseArrayList for list values. Unlike the
 * default deserializer, PopulateLayer skips any property that fails instead of aborting the
 * annotation. Point lists are handled separately, turning a flat number string into Point2D.Double
 * pairs.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameResolver;

import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DotImageAnnotationDeserializer extends AnnotationDeserializer
{

    @Override
    void collectAnnotations(Collection<AnnotationData> dataList, Node main)
            throws Exception
    {
        NodeList list = main.getChildNodes();

        // Whitespace-only nodes between elements are skipped. Each remaining child becomes one
        // annotation, added in document order.
        for (int i = 0; i < list.getLength(); i++)
        {
            Node currentNode = list.item(i);
            if (!isWhiteSpace(currentNode))
            {
                AnnotationData data = DeserializeNode(currentNode);
                if (data != null)
                    dataList.add(data);
            }
        }
    }

    @Override
    public AnnotationData DeserializeNode(Node node) throws Exception
    {
        DotImageXmpNodeData nodedata = new DotImageXmpNodeData(node);
        Class<?> classtype = nodedata.getClassForNode();
        // Requires an AnnotationData subtype with a public no-argument constructor. An exception
        // here propagates out of collectAnnotations.
        AnnotationData data = classtype.asSubclass(AnnotationData.class).getConstructor().newInstance();
        PopulateLayer(data, node.getChildNodes(), classtype);
        return data;
    }

    private Method findSetter(Class<?> datatype, String nodeName,
            Class<?> argType)
    {
        try
        {
            Class<?>[] argTypes = { argType };
            // First tries a setter on the concrete class using the strings[1] prefix, then falls
            // back to AnnotationData with the strings[2] prefix. A null result means neither
            // exists, and the property is ignored.
            return datatype.getMethod(NameResolver.resolveMethodName(strings[1] + nodeName, datatype, argTypes),
                    argTypes);
        } catch (NoSuchMethodException nsm)
        {
            try
            {
                Class<?>[] argTypes = { argType };
                return AnnotationData.class.getMethod(NameResolver.resolveMethodName(strings[2] + nodeName,
                        AnnotationData.class, argTypes), argTypes);
            } catch (NoSuchMethodException e)
            {
                return null;
            }
        }
    }

    public void PopulateLayer(AnnotationData annData, NodeList children,
            Class<?> clazzType) throws Exception
    {

        Method mSetter;
        Class<?> parameterType;

        for (int i = 0; i < children.getLength(); i++)
        {
            try
            {
                Node nodeToParse = children.item(i);
                if (isWhiteSpace(nodeToParse))
                {
                    continue;
                }
                DotImageXmpNodeData nodedata = new DotImageXmpNodeData(
                        nodeToParse);
                parameterType = nodedata.getClassForNode();
                String nodeName = nodedata.getNodeName();
                // The node named by strings[4] holds a size parsed as a Point2D.Double. Its x
                // becomes the width and its y the height, set through two separate setters.
                if (strings[4].equals(nodeName))
                {
                    Point2D.Double size = (Point2D.Double)ParseValue(
                            nodeToParse, parameterType);
                    annData.setWidth(size.x);
                    annData.setHeight(size.y);
                } else
                {
                    mSetter = findSetter(clazzType, nodeName, parameterType);
                    // Properties without a matching setter are ignored, and a null parsed value
                    // skips the call.
                    if (mSetter != null)
                    {
                        Object o = ParseValue(nodeToParse, parameterType);
                        if (o != null)
                            mSetter.invoke(annData, o);
                    }
                }
            } catch (ClassNotFoundException e)
            {
                continue;
            } catch (Exception e)
            {
                continue;
            }
        }
    }

    @Override
    protected ArrayList<?> ParseArrayList(Node node)
            throws ClassNotFoundException, Exception
    {

        try
        {
            // The node named by strings[0] is a point list, parsed from its text rather than
            // element by element.
            if (strings[0].equals(node.getNodeName()))
            {
                return parsePointsNode(node);
            }
        } catch (ClassNotFoundException e1)
        {
            throw e1;
        }
        ArrayList<Object> list = new ArrayList<Object>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node childNode = children.item(i);
            if (isWhiteSpace(childNode))
            {
                continue;
            }

            // Every other list element is parsed with its own class. A null result is still added,
            // so the list length equals the number of non-whitespace children.
            DotImageXmpNodeData nodedata = new DotImageXmpNodeData(childNode);
            Class<?> parameterType = nodedata.getClassForNode();
            Object o = ParseValue(childNode, parameterType);
            list.add(o);
        }
        return list;
    }

    private ArrayList<?> parsePointsNode(Node pointsNode)
            throws ClassNotFoundException, Exception
    {
        // Only the first child named strings[3] is read. If there is no such child, the result is
        // null.
        NodeList children = pointsNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node childNode = children.item(i);
            if (isWhiteSpace(childNode))
            {
                continue;
            }
            if (strings[3].equals(childNode.getNodeName()))
            {
                return parsePoints(getTextContentWithNoWhiteSpace(childNode));
            }
        }
        return null;
    }

    private ArrayList<Point2D.Double> parsePoints(String nodeText)
    {
        // The local array shadows the static table, so the separator has to be read through the
        // class name.
        String[] strings = nodeText.split(DotImageAnnotationDeserializer.strings[5]);
        ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
        // Tokens are taken in pairs as x and y, so tokens 1, 2, 3, 4 give the points (1, 2) and
        // (3, 4). An odd token count throws ArrayIndexOutOfBoundsException on the last pair, and
        // non-numeric text throws NumberFormatException.
        for (int i = 0; i < strings.length; i = i + 2)
        {
            Point2D.Double point = new Point2D.Double();
            point.setLocation(Double.parseDouble(strings[i]),
                    Double.parseDouble(strings[i + 1]));
            points.add(point);
        }
        return points;
    }

    private static final String[] strings;
    // Decodes the string table used by this class.
    static
    {
        // Fills six slots in the order 0 through 5 as the state moves from -1 up to 4. Filling the
        // last slot assigns the table and leaves the loop.
        String[] strs = new String[6];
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
                    key = 119;
                }
                else if (tmpLength == 1)
                {
                    key = 27;
                }
                else if (tmpLength == 2)
                {
                    key = 24;
                }
                else if (tmpLength == 3)
                {
                    key = 56;
                }
                else
                {
                    key = 27;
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
                    stringIndex = 3;
                    encoded = "";
                    length = 2;
                    break;
                case 2:
                    strs[stringIndex] = str;
                    stringIndex = 4;
                    encoded = "";
                    length = 3;
                    break;
                case 3:
                    strs[stringIndex] = str;
                    stringIndex = 5;
                    encoded = "";
                    length = 4;
                    break;
                case 4:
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
