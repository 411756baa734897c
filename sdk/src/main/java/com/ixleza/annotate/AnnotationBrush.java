package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A solid color brush for annotation data objects.
 */
public class AnnotationBrush implements Serializable  {
	private static final long serialVersionUID = 1L;
	private Color mColor;
	
	private static final String colorElementName;

	// The element name is stored XOR-encoded and decoded once when the class loads.
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 4; break;
			case 1: key = 76; break;
			case 2: key = 70; break;
			case 3: key = 105; break;
			default: key = 12; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		colorElementName = new String(chars).intern();
	}

	public AnnotationBrush(Color color)  {
		ImagingProduct.checkLicense();
		mColor = color;
	}

	/**
	 * Gets the brush color.<p>
	 * 
	 * @return The brush color.
	 */	
	@AtalaXmpProp(format = "")
	public Color getColor()  {
		return mColor;
	}
	
	/**
	 * Sets the brush color.<p>
	 * @param color The brush color.
	 */
	public void setColor(Color color)  {
		mColor = color;
	}

	public AnnotationBrush clone()  {
		AnnotationBrush brush = new AnnotationBrush(mColor);
		brush.setColor(mColor);
		
		return brush;
	}
	
	private int hashCache;
	public int hashCode()  {
		if (hashCache == 0)
			hashCache = mColor.hashCode();
		return hashCache;
	}
	
	public boolean equals(Object otherObj)  {
		if (!(otherObj instanceof AnnotationBrush))  return false;
		AnnotationBrush otherBrush = (AnnotationBrush)otherObj;
		if (otherBrush == null)  return false;
		if (!this.mColor.equals(otherBrush.mColor)) return false;
		return true;
	}
	
	private static AnnotationBrush readColorNode(Node colorNode) 
	{
		NodeList nodes = colorNode.getChildNodes();
        String colorValue = "";
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (AnnotationDeserializer.isWhiteSpace(nodes.item(i))) continue;
            Node node = nodes.item(i);
            if (colorElementName.equalsIgnoreCase(node.getNodeName()))
            	colorValue = AnnotationDeserializer.getTextContentWithNoWhiteSpace(nodes.item(i));
        }

        Color c = Color.FromARGB(Integer.parseInt(colorValue));
        AnnotationBrush ret = new AnnotationBrush(c);
        return ret;
    }
	
    /// <summary>
    /// Get a class AnnotationBrush object from the specified XML node.
    /// </summary>
    /// <param name="brushNode">A node that contains the encoded AnnotationBrush object.</param>
    /// <returns>An instance of class AnnotationBrush object from given XML node.</returns>
	static Object fromXmlNode(Node brushNode)
    {
        if (brushNode == null)
            return null;

        if (XmpFormatterFactory.isDotImage(brushNode))
            return AnnotationBrush.readColorNode(brushNode);

        String colorValue = AnnotationDeserializer.getTextContentWithNoWhiteSpace(brushNode);
        String[] colorValues = colorValue.substring(1, colorValue.indexOf("")).split("");
        int a = Integer.parseInt(colorValues[0]);
        int r = Integer.parseInt(colorValues[1]);
        int g = Integer.parseInt(colorValues[2]);
        int b = Integer.parseInt(colorValues[3]);

        return new AnnotationBrush(new Color(a, r, g, b));

    }
}
