package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * CircleSquareAnnotation is a base class for circle and square annotations, which share the properties that are defined here.
 */
@AtalaInternal
public class CircleSquareAnnotation extends PdfMarkupAnnotation
{

	/**
	 * Value for the DrawAsEllipse property.
	 */
	private boolean drawAsEllipse;
	/** 
	 * Value for the IC property.
	 */
	Color interiorColor;
	/**
	 * Value for the ICArray property.
	 */
	private double[] interiorColorArray;
	/**
	 * Value for the UseICArray property.
	 */
	private boolean useICArray;
	/**
	 * Value for the Initialized_IC property.
	 */
	private boolean initializedIC;
	/**
	 * Value for the BorderEffect property.
	 */
	private BorderEffect borderEffect;
	/**
	 * Value for the RichDescriptionRect property.
	 */
	private Rectangle2D.Float richDescriptionRect;

	public CircleSquareAnnotation()
	{
		this(new Rectangle2D.Float(0,0,0,0), false);
	}


	public CircleSquareAnnotation(Rectangle2D.Float rect)
	{
		this(rect, false);
		setUseICArray(true);
	}

	/**
	 * Constructor for the derived classes.
	 * 
	 * @param rect The value of the Rect property for the new annotation.
	 * @param drawEllipse Set TRUE for a circle, FALSE for a square.
	 */
protected CircleSquareAnnotation(Rectangle2D.Float rect, boolean drawEllipse)
{
	// Initialize variables to default values
	interiorColor = new Color(0,true);
	borderEffect = null;
	richDescriptionRect = new Rectangle2D.Float(0,0,0,0);

	setRect(rect);
	setDrawAsEllipse(drawEllipse);
	setUseICArray(true);
}

// Individual properties that are slightly more than simple:

/**
 * Returns a boolean indicating whether the annotation should be drawn as an ellipse. Note that the value of this property
 * actually controls the value of the Subtype property: Setting DrawAsEllipse to true will result in Subtype being set to Circle.
 */
public final boolean getDrawAsEllipse() 
{
	return drawAsEllipse;
}

/**
 * Sets a boolean indicating whether the annotation should be drawn as an ellipse. Note that the value of this property
 * actually controls the value of the Subtype property: Setting DrawAsEllipse to true will result in Subtype being set to Circle.
 */
public final void setDrawAsEllipse(boolean value) 
{
	drawAsEllipse = value;
	this.setAnnotSubType(drawAsEllipse ? AnnotationSubType.CIRCLE : AnnotationSubType.SQUARE);
}

/**
 * Returns the value of the IC property, which is a Color object.
 */
@PdfProperty(flags=6, version=1.4)
public final Color getIC() 
{
	return interiorColor;
}

/**
 * Sets the value of the IC property. No default, and does not need to be present if the value is transparent (alpha is 0).
 * Calling this method will set the UseICArray property to false.
 */
public final void setIC(Color value) 
{
	interiorColor = value;
	setUseICArray(false);
}

/**
 * Returns an array of double that represents the IC color model array. Returns null if not set.
 */
public final double[] getICArray() 
{
	return interiorColorArray;
}

/**
 * Sets the IC color model array. Calling this method will set the UseICArray property to true.
 */
public final void setICArray(double[] value) 
{
	interiorColorArray = value;
	setUseICArray(true);
}

/**
 * Returns a boolean (TRUE if the color model of the IC property is an array).
 */
public final boolean getUseICArray() 
{
	return useICArray;
}

/**
 * Sets a boolean that indicates whether the color model of the IC property is an array.
 */
public final void setUseICArray(boolean value) 
{
	useICArray = value;
}

public final boolean getInitializedIC()
{
	return initializedIC;
}

/**
 * Returns the border effect or null if not set.
 */
@PdfProperty(flags=4, version=1.5)
public final BorderEffect getBE()
{
	return borderEffect;
}

/**
 * Sets the border effect.
 */
public final void setBE(BorderEffect value)
{
	borderEffect = value;
}

/**
 * Returns the rich description rectangle or an empty rectangle if not set.
 */
@PdfProperty(flags=6, version=1.5)
public final Rectangle2D.Float getRD()
{
	return richDescriptionRect;
}

/**
 * Sets the rich description rectangle. No default value.
 */
public final void setRD(Rectangle2D.Float value)
{
	richDescriptionRect = value;
}



/**
* Examine names with names but special writing requirements.
*/
@Override
protected boolean writeCustomProperty(String propName, Object value, PropertyInfo propInfo, HashMap<String, PdfPropertyValue> objWriters, XrefEntry realRef, WriteContext context) throws IOException
{
	if (propName.equals(propertyNames[2]))
	{
		// The interior color only gets written if non-transparent
		if (getUseICArray())
		{
			if (interiorColorArray == null)
				return false;
			// Write out the color array when it is in use
			PdfNameWriter.writeName(propName, realRef, context);
			PdfNameWriter.writeArray(interiorColorArray, realRef, context, propInfo);

			return true;
		}

		return PdfNameWriter.writeColorOptional(propName, interiorColor, realRef, context, (interiorColor.getAlpha() != 0), propInfo);
	}
	else if (propName.equals(propertyNames[1]))
	{
		// Don't write the rich description rectangle if it is empty
		if (richDescriptionRect.isEmpty())
			return false;

		context.getWriter().print(propertyNames[0]);
		PdfNameWriter.rectangleFloatWriter(richDescriptionRect, realRef, context, propInfo);

		return true;
	}

	return super.writeCustomProperty(propName, value, propInfo, objWriters, realRef, context);
}
/**
* Override to handle reading custom properties names
*/
@Override
protected void initializeProperty(PdfDocument2 doc, String propName, PropertyAccessor prop, PropertyInfo propInfo, PdfObject propVal,
		boolean isFile, PdfDictionary annotDict, XrefEntry objRef)
{
	// Interior color read as an array of color values
	if (propName.equals(propertyNames[3]))
	{
		Object realVal = PdfNameWriter.fromFilePdfObject(doc, propVal, isFile, objRef);
		if (realVal instanceof Object[])
		{
			// Array of color values, read as doubles
			double[] colors = PdfNameWriter.doubleArrayFromArrayOfPdfNumber(realVal);
			if (colors != null)
			{
				interiorColorArray = colors;
				setUseICArray(true);
				initializedIC = true;

				return;
			}
		}
	}

	super.initializeProperty(doc, propName, prop, propInfo, propVal, isFile, annotDict, objRef);
}

private static final String[] propertyNames = { decode(""), decode(""), decode(""), decode("") };

/**
 * Decodes an obfuscated string constant.
 */
private static String decode(String encoded)
{
	char[] chars = encoded.toCharArray();
	int i = 0;
	do
	{
		int key;
		switch (i % 5)
		{
			case 0:
				key = 46;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 10;
				break;
		}
		chars[i] = (char) (chars[i] ^ key);
		i++;
	}
	while (i < chars.length);
	return new String(chars).intern();
}
}
