/*
 * Holds a color and a float width for drawing annotations, and builds one from an XML node.
 * readPen scans the node's non-whitespace children and matches their names against the two decoded
 * element names to collect the width and color text. It then chooses a parser: the DotImage path
 * reads the color as one integer, and the other path reads four separate integer components.
 * Constructors check the license before storing fields, clone copies both fields, and equality and
 * hashing use color and width.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A pen for annotation data objects.
 * 
 */
public class AnnotationPen implements Serializable {
	private static final long serialVersionUID = 1L;
	private Color mColor;
	private float mWidth;

	/**
	 * Index 0 names the color element and index 1 the width element, as readPen matches them; the
	 * static block fills both before any instance exists.
	 */
	private final static String[] penElementNames = new String[2];

	// The element names are stored XOR-encoded and decoded once when the class loads.
	static {
		String[] encoded = {"", ""};
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0: key = 7; break;
				case 1: key = 8; break;
				case 2: key = 111; break;
				case 3: key = 107; break;
				default: key = 112; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			penElementNames[n] = new String(chars).intern();
		}
	}

	
	public AnnotationPen(Color color, float width)  {
		ImagingProduct.checkLicense();
		mColor = color;
		mWidth = width;
	}
	
	/**
	 * Width is left at 0 here, so clone sets it afterwards with setWidth.
	 */
	public AnnotationPen(Color color)  {
		ImagingProduct.checkLicense();
		mColor = color;
	}

	/**
	 * Gets the pen color.<p>
	 * 
	 * @return The pen color.
	 */	
	@AtalaXmpProp(format = "")
	public Color getColor()  {
		return mColor;
	}
	
	/**
	 * Sets the pen color.<p>
	 * @param color The pen color.
	 */
	public void setColor(Color color)  {
		mColor = color;
	}

	/**
	 * Gets the pen width.<p>
	 *
	 * @return The pen width.
	 */	
	@AtalaXmpProp
	public float getWidth()  {
		return mWidth;
	}
	
	/**
	 * Sets the pen width.<p>
	 *
	 * @param aWidth The pen width.
	 */
	public void setWidth(float aWidth)  {
		mWidth = aWidth;
	}

	public AnnotationPen clone()  {
		
		AnnotationPen pen = new AnnotationPen(mColor);
		pen.setWidth(mWidth);
		
		return pen;
	}
	
	/**
	 * Zero marks the hash as not yet computed.
	 */
	private int hashCache;
	public int hashCode()  {
		if (hashCache == 0)
			hashCache = mColor.hashCode() * 31 + Float.floatToIntBits(mWidth);
		return hashCache;
	}	
	
	public boolean equals(Object otherObj)  {
		if (!(otherObj instanceof AnnotationPen))  return false;
		AnnotationPen otherPen = (AnnotationPen)otherObj;
		if (otherPen == null)  return false;
		if (!this.mColor.equals(otherPen.mColor)) return false;
		if (this.mWidth != otherPen.mWidth) return false;
		return true;
	}
	
	static Object readPen(Node node)
    {
        NodeList nodes = node.getChildNodes();
        String colorStr = "";
        String widthStr = "";
        // A later child with the same name overwrites an earlier value, and unmatched names are
        // ignored. A missing element leaves its string empty, and the later parse then throws
        // NumberFormatException.
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (AnnotationDeserializer.isWhiteSpace(nodes.item(i))) continue;
            String attributeSet = nodes.item(i).getNodeName();
            String v = AnnotationDeserializer.getTextContentWithNoWhiteSpace(nodes.item(i));
            if (attributeSet.equals(penElementNames[1]))
                widthStr = v;
            else if (attributeSet.equals(penElementNames[0]))
                colorStr = v;
        }
        
        // The children are scanned before this check, so both formats share one scan.
        if (XmpFormatterFactory.isDotImage(node))
        {
            return readDotImagePen(node, widthStr, colorStr);
        }

        int a = 0, r = 0, g = 0, b = 0;
        // The components are read in alpha, red, green, blue order, each as a decimal integer;
        // fewer than four pieces throws ArrayIndexOutOfBoundsException.
        String[] colorValues = colorStr.substring(1, colorStr.indexOf("")).split("");
        a = Integer.parseInt(colorValues[0]);
        r = Integer.parseInt(colorValues[1]);
        g = Integer.parseInt(colorValues[2]);
        b = Integer.parseInt(colorValues[3]);
        
        float width = Float.parseFloat(widthStr);

        return new AnnotationPen(new Color(a, r, g, b), width);
    }
	
	/**
	 * The color text is parsed as a single int and passed whole to Color.FromARGB, and the width
	 * is parsed as a float.
	 */
	private static Object readDotImagePen(Node penNode, String widthValue, String colorValue)
	{
		float width = Float.parseFloat(widthValue);
		Color c = Color.FromARGB(Integer.parseInt(colorValue));

		return new AnnotationPen(c, width);
	}
}
