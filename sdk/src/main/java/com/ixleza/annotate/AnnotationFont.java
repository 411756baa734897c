package com.ixleza.annotate;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationFont implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean mBold;
	private boolean mItalic;
	private boolean mUnderline;
	private boolean mStrikeout;
	private String mName;
	private float mSize = 12F;
	private int mCharSet;

    private final static String[] fontElementNames = new String[10];

    // The element names and default font names are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0: key = 13; break;
                case 1: key = 94; break;
                case 2: key = 25; break;
                case 3: key = 46; break;
                default: key = 76; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            fontElementNames[n] = new String(chars).intern();
        }
    }

	public AnnotationFont() {
		mName = fontElementNames[7];
		ImagingProduct.checkLicense();
	}
	
	public AnnotationFont(String name, float size)
	{
		mName = fontElementNames[8];
		ImagingProduct.checkLicense();
		mName = name;
		mSize = size;
	}
	
	public AnnotationFont(String name, float size, boolean bold, boolean italic, boolean underline, boolean strikeout)
	{
		mName = fontElementNames[9];
		ImagingProduct.checkLicense();
		mName = name;
		mSize = size;
		mBold = bold;
		mItalic = italic;
		mUnderline = underline;
		mStrikeout = strikeout;
	}
	
	/**
	 * Gets the character set that is used by the font.<p>
	 *
	 * @return the character set
	 */
	@AtalaXmpProp
	public int getCharSet()  {
		return mCharSet;
	}
	
	/**
	 * Sets the character set that is used by the font.<p>
	 *
	 * @param charSet the character set
	 */
	public void setCharSet(int charSet)  {
		mCharSet = charSet;
	}
	
	/**
	 * Gets the bold state of the font.<p>
	 *
	 * @return the bold state of the font.
	 */
	@AtalaXmpProp
	public boolean getBold()  {
		return mBold;
	}
	
	/**
	 * Sets the bold state of the font.<p>
	 *
	 * @param bold the bold state of the font.
	 */
	public void setBold(boolean bold)  {
		mBold = bold;
	}
	
	/**
	 * Gets the italic state of the font.<p>
	 *
	 * @return the italic state of the font.
	 */
	@AtalaXmpProp
	public boolean getItalic()  {
		return mItalic;
	}
	
	/**
	 * Sets the italic state of the font.<p>
	 *
	 * @param italic the italic state of the font.
	 */
	public void setItalic(boolean italic)  {
		mItalic = italic;
	}
	
	/**
	 * Gets the underline state of the font.<p>
	 *
	 * @return the underline state of the font.
	 */
	@AtalaXmpProp
	public boolean getUnderline()  {
		return mUnderline;
	}
	
	/**
	 * Sets the underline state of the font.<p>
	 *
	 * @param underline the underline state of the font.
	 */
	public void setUnderline(boolean underline)  {
		mUnderline = underline;
	}
	
	/**
	 * Gets the strikeout state of the font.<p>
	 *
	 * @return the strikeout state of the font.
	 */
	@AtalaXmpProp
	public boolean getStrikeout()  {
		return mStrikeout;
	}
	
	/**
	 * Sets the strikeout state of the font.<p>
	 *
	 * @param strikeout the strikeout state of the font.
	 */
	public void setStrikeout(boolean strikeout)  {
		mStrikeout = strikeout;
	}
	
	/**
	 * Gets the size of the font.<p>
	 *
	 * @return The size of the font
	 */
	@AtalaXmpProp
	public float getSize()  {
		return mSize;
	}
	
	/**
	 * Sets the size of the font.<p>
	 *
	 * @param size A float containing the new size
	 */
	public void setSize(float size)  {
		mSize = size;
	}

	/**
	 * Gets the name of the font.<p>
	 *
	 * @return the font name.
	 */
	@AtalaXmpProp
	public String getName()  {
		return mName;
	}
	
	/**
	 * Sets the name of the font.<p>
	 *
	 * @param name the font name.
	 */
	public void setName(String name)  {
		mName = name;
	}

	public AnnotationFont clone()  {
		
		AnnotationFont clone = new AnnotationFont(mName, mSize, mBold, mItalic, mUnderline, mStrikeout);
		clone.setCharSet(mCharSet);
		return clone;
	}
	
	private int hashCache;
	public int hashCode()  {
		if (hashCache == 0)
			hashCache = mName.hashCode() * 31 + Float.floatToIntBits(mSize);
		return hashCache;
	}	
	
	public boolean equals(Object otherObj)  {
		if (!(otherObj instanceof AnnotationFont))  return false;
		AnnotationFont otherFont = (AnnotationFont)otherObj;
		if (otherFont == null)  return false;
		if (this.mCharSet != otherFont.getCharSet())  return false;
		if (this.mBold != otherFont.getBold())  return false;
		if (this.mItalic != otherFont.getItalic()) return false;
		if (this.mUnderline != otherFont.getUnderline()) return false;
		if (this.mStrikeout != otherFont.getStrikeout()) return false;
		if (this.mSize != otherFont.getSize()) return false;
		if (!this.mName.equals(otherFont.getName())) return false;
		
		return true;
	}
	
	static AnnotationFont readFont(Node fontNode)
    {
        NodeList nodes = fontNode.getChildNodes();
        float fontSize = 0.0f;
        String strikeoutValue = "";
        String underlineValue = "";
        String italicValue = "";
        String boldValue = "";
        String charSetValue = "";
        String fontNameValue = "";

        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (AnnotationDeserializer.isWhiteSpace(nodes.item(i))) continue;
            String attributeSet = nodes.item(i).getNodeName();
            String v = AnnotationDeserializer.getTextContentWithNoWhiteSpace(nodes.item(i));
            if (attributeSet.equals(fontElementNames[5]))
                fontNameValue = v;
            else if (attributeSet.equals(fontElementNames[2]))
                fontSize = Float.parseFloat(v);
            else if (attributeSet.equals(fontElementNames[1]))
                charSetValue = v;
            else if (attributeSet.equals(fontElementNames[3]))
                boldValue = v;
            else if (attributeSet.equals(fontElementNames[4]))
                italicValue = v;
            else if (attributeSet.equals(fontElementNames[0]))
                underlineValue = v;
            else if (attributeSet.equals(fontElementNames[6]))
                strikeoutValue = v;
        }

        AnnotationFont retAFont = new AnnotationFont(fontNameValue, fontSize);
        retAFont.setBold(Boolean.parseBoolean(boldValue));
        retAFont.setUnderline(Boolean.parseBoolean(underlineValue));
        retAFont.setStrikeout(Boolean.parseBoolean(strikeoutValue));
        retAFont.setItalic(Boolean.parseBoolean(italicValue));
        retAFont.setCharSet(Integer.parseInt(charSetValue));
        return retAFont;
	}
	
}
