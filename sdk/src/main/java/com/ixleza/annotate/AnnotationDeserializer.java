package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameResolver;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the annotations that {@link XmpFormatter} wrote back from the XMP document's nodes:
 * an object node is named by its class's simple name and carries its package and class name, a property
 * node is named by the property and carries its value's class name; values are text, the
 * brush, pen and font nodes, lists, nested annotations, points as "x, y", ISO dates, or base64
 * Java serialisation.
 */
public abstract class AnnotationDeserializer {

    /** @return true for a node that is only white space (or a comment) */
    public static boolean isWhiteSpace(Node node) {
        if (node.getNodeType() == Node.COMMENT_NODE)
            return true;
        return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() == 0;
    }

    /** @return the node's text without leading and trailing white space */
    public static String getTextContentWithNoWhiteSpace(Node node) {
        return node.getTextContent().trim();
    }

    /** @return the class name a property node carries: the longest of its attribute values */
    String checkForType(Node node) {
        String type = null;
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            String value = attributes.item(i).getNodeValue();
            if (type == null || value.length() > type.length())
                type = value;
        }
        if (type == null)
            throw new IllegalArgumentException("No type on node " + node.getNodeName());
        return type;
    }

    /** @return the class of an object node: the class name it carries, else its name in this package */
    Class<?> classFromNode(Node node) throws ClassNotFoundException {
        String className = AnnotationData.class.getPackage().getName() + "." + node.getNodeName();
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null && attributes.getLength() > 0)
            className = checkForType(node);
        return Class.forName(NameResolver.resolveClassName(className), false,
                AnnotationDeserializer.class.getClassLoader());
    }

    /** @return the class of a name, primitive types by their lower-case names */
    Class<?> getClass(String name) throws ClassNotFoundException {
        Class<?>[] primitives = { boolean.class, byte.class, char.class, short.class, int.class, long.class,
                float.class, double.class };
        for (Class<?> primitive : primitives)
            if (primitive.getName().equals(name))
                return primitive;
        return Class.forName(NameResolver.resolveClassName(name));
    }

    /** @return the value the node holds, as the given type */
    Object ParseValue(Node node, Class<?> type) throws Exception {
        String text = getTextContentWithNoWhiteSpace(node);
        if (type == String.class)
            return node.getTextContent();
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(text);
        if (type == int.class || type == Integer.class)
            return Integer.valueOf(text);
        if (type == long.class || type == Long.class)
            return Long.valueOf(text);
        if (type == short.class || type == Short.class)
            return Short.valueOf(text);
        if (type == byte.class || type == Byte.class)
            return Byte.valueOf(text);
        if (type == float.class || type == Float.class)
            return Float.valueOf(text);
        if (type == double.class || type == Double.class)
            return Double.valueOf(text);
        if (type == AnnotationBrush.class)
            return AnnotationBrush.fromXmlNode(node);
        if (type == AnnotationPen.class)
            return AnnotationPen.readPen(node);
        if (type == AnnotationFont.class)
            return AnnotationFont.readFont(node);
        if (Collection.class.isAssignableFrom(type))
            return ParseArrayList(node);
        if (AnnotationData.class.isAssignableFrom(type))
            return DeserializeNode(firstElement(node));
        if (text.length() == 0)
            return null;
        if (type == Point2D.Double.class && text.matches("[-0-9.eE]+\\s*,\\s*[-0-9.eE]+")) {
            String[] xy = text.split(",");
            return new Point2D.Double(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()));
        }
        if (type == Date.class && !text.endsWith("="))
            return DatatypeConverter.parseDateTime(text).getTime();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(DatatypeConverter.parseBase64Binary(text))) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isAllowedClass(desc.getName(), type))
                    throw new InvalidClassException(desc.getName(), "Class not permitted in annotation data");
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Proxy classes not permitted in annotation data");
            }
        };
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /** @return the items of a list property: nested annotations, or values of their own type */
    protected ArrayList<?> ParseArrayList(Node node) throws ClassNotFoundException, Exception {
        ArrayList<Object> list = new ArrayList<Object>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (isWhiteSpace(child) || child.getNodeType() != Node.ELEMENT_NODE)
                continue;
            Class<?> type = classFromNode(child);
            list.add(AnnotationData.class.isAssignableFrom(type) ? DeserializeNode(child)
                    : ParseValue(child, getClass(checkForType(child))));
        }
        return list;
    }

    /** @return the annotation an object node holds */
    public abstract AnnotationData DeserializeNode(Node node) throws Exception;

    /** Adds the annotations under the node to the list. */
    abstract void collectAnnotations(Collection<AnnotationData> dataList, Node main) throws Exception;

    /** @return the layers under the document's root node */
    public Object DeserializeObject(Node root) throws Exception {
        List<AnnotationData> items = new ArrayList<AnnotationData>();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
            if (!isWhiteSpace(children.item(i)) && children.item(i).getNodeType() == Node.ELEMENT_NODE)
                collectAnnotations(items, children.item(i));
        List<LayerData> layers = new ArrayList<LayerData>();
        LayerData loose = null;
        for (AnnotationData item : items) {
            if (item instanceof LayerData) {
                layers.add((LayerData) item);
            } else {
                if (loose == null) {
                    loose = new LayerData();
                    layers.add(loose);
                }
                loose.getItems().add(item);
            }
        }
        return layers.toArray(new LayerData[0]);
    }

    private static boolean isAllowedClass(String name, Class<?> type) {
        while (name.startsWith("["))
            name = name.substring(1);
        if (name.length() == 1)
            return true;
        if (name.startsWith("L") && name.endsWith(";"))
            name = name.substring(1, name.length() - 1);
        return name.startsWith("java.") || name.startsWith(AnnotationData.class.getPackage().getName() + ".")
                || name.equals(type.getName());
    }

    private static Node firstElement(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                return children.item(i);
        return node;
    }
}
