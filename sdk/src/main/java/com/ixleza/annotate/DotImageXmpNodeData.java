package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameResolver;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;

/***
 * 
 * This class is used to objectify a xmpMeta node
 *
 */
public class DotImageXmpNodeData {
	private String assembly = "";
	private String nodeType = "";
	private String nodeName = "";

	private final static String[] lookupNames = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "" });

	/**
	 * Instantiate the object for a given xmpNode 
	 * 
	 * @param node node of xmpMeta
	 * @throws Exception throws exception 
	 * error: node is null
	 */
	public DotImageXmpNodeData(Node node) throws Exception {
		if (node != null) {
			try {
				nodeName = node.getNodeName();
				if (node.getAttributes() != null) {
					Node attribute = node.getAttributes().getNamedItem(lookupNames[19]);
					if (attribute != null) {
						assembly = attribute.getNodeValue();
					}
					attribute = node.getAttributes().getNamedItem(lookupNames[21]);
					if (attribute != null) {
						nodeType = attribute.getNodeValue();
					}
				}
			} catch (Exception ex) {
				throw ex;
			}
		} else {
			throw new Exception(lookupNames[20]);
		}
	}

	/**
	 * Returns the xmp nodeName
	 * 
	 * @return returns the xmp nodeName
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * Checking whether the node carries DotImage node data
	 * 
	 * @param node node of xmpMeta
	 * @return returns true if the node has either of the DotImage attributes.
	 * Otherwise, it returns false
	 */
	public static boolean hasXmpNodeData(Node node) {
		boolean result = false;
		if(node != null && node.getAttributes() != null)
		{
			if(node.getAttributes().getNamedItem(lookupNames[23]) != null)
				result = true;
			else if(node.getAttributes().getNamedItem(lookupNames[22]) != null)
				result = true;
		}
		return result;
	}

	/**
	 * Create empty class and setting up assembly & nodetype
	 * 
	 * @param assembly the assembly name
	 * @param nodeType the node type
	 */
	public DotImageXmpNodeData(String assembly, String nodeType) {
		this.assembly = assembly;
		this.nodeType = nodeType;
	}

	/**
	 * Returns the assembly name
	 * 
	 * @return returns the assembly name
	 */
	public String getAssembly() {
		return assembly;
	}

	/**
	 * Returns the node type
	 * 
	 * @return returns the node type
	 */
	public String getNodeType() {
		return nodeType;
	}

	/**
	 * Return specific property data type
	 * 
	 * @return the Java type that the node's value maps to
	 * @throws ClassNotFoundException if the mapped class cannot be loaded
	 */
	public Class<?> getClassForNode() throws ClassNotFoundException {
		try {
			// Types determined by the node name
			if (nodeName != null) {
				if (nodeName.contains(lookupNames[14]) || nodeName.contains(lookupNames[1])) {
					return Date.class;
				}
				if (nodeName.equalsIgnoreCase(lookupNames[0])) {
					return Point2D.Double.class;
				}
				if (nodeName.equalsIgnoreCase(lookupNames[15])) {
					return Point2D.Double.class;
				}
				if (nodeName.equalsIgnoreCase(lookupNames[18])) {
					return Point2D.Double.class;
				}
				if (nodeName.equalsIgnoreCase(lookupNames[2])) {
					return Point2D.Double.class;
				}
				if (nodeName.equalsIgnoreCase(lookupNames[7])) {
					return Double.TYPE;
				}
				if (nodeName.equalsIgnoreCase(lookupNames[11])) {
					if (this.nodeType.equalsIgnoreCase(lookupNames[6])) {
						return (new ArrayList<Point2D.Double>()).getClass();
					}
				}
			}
			// Types determined by the node type, or by assembly and node name
			Class<?> resourceClass;
			String typeName = nodeType;

			if (typeName == null || typeName.length() == 0) {
				typeName = assembly + "" + nodeName;
			}
			if (typeName.equals(lookupNames[12]) || typeName.equals(lookupNames[13])) {
				return ArrayList.class;
			} else {
				typeName = typeName.replace(lookupNames[10], lookupNames[3]);
				typeName = typeName.replace(lookupNames[9], lookupNames[5]);

				if (typeName.equals(lookupNames[17])) {
					return String.class;
				}
				if (typeName.equalsIgnoreCase(lookupNames[4])) {
					return Float.TYPE;
				}
				if (typeName.equalsIgnoreCase(lookupNames[16])) {
					return Integer.TYPE;
				}
				if (typeName.equalsIgnoreCase(lookupNames[8])) {
					return Boolean.TYPE;
				}
				resourceClass = Class.forName(NameResolver.resolveClassName(typeName), false, DotImageXmpNodeData.class.getClassLoader());
				return resourceClass;
			}

		} catch (ClassNotFoundException ex) {
			throw ex;
		}
	}

	// Each character is XORed with a repeating five-value key.
	private static String[] decode(String[] list) {
		int[] key = { 60, 66, 107, 124, 9 };
		for (int i = 0; i < list.length; i++) {
			char[] toks = list[i].toCharArray();
			for(int j = 0, jLength = toks.length; j < jLength; j++) {
				char token = toks[j];
				token ^= key[j % 5];
				toks[j] = token;
			}
			String tl = new String(toks);
			tl = tl.intern();list[i] = tl;
		}
		return list;
	}
}
