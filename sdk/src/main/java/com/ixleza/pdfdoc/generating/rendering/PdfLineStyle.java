package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.SafeCast;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Defines the graphical state of a line being drawn.
 * 
 *
 */
public class PdfLineStyle implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//////////////////////////////////////////
	// Fields
	//
			
	/**
	 * Defines the stroke width of the line
	 */
	private double width;
	  
	/**
	 * Defines the style used to cap the end of a stroked line
	 */
	private PdfLineCapStyle capStyle;
	
	/**
	 * Defines the style used to join two line segments.
	 */
    private PdfLineJoinStyle joinStyle;
    
    /**
     * Defines the length of the miter formed when two line segments
     * join to form a sharp corner.
     */
    private double miterLimit;
    
    /**
     * Defines the length of stroke and gap segments to use
     * when drawing the line. Used to create a line made of
     * repeating segments of on and off values.
     * 
     * Must contain no more than two values.
     */
    private double[] dashPattern;

    /**
     * Defines the starting point for dash segments. If
     * you have a pattern of 3,1 and the phase is 1 the
     * first dash will be of width 2 and the pattern will
     * repeat from there.
     * 
     * Must not be less than zero.
     */
    private int dashPhase;
    
    private static PdfLineStyle defaultStyle;
    
    
    //////////////////////////////////////////
    // Methods
    //
	
	/**
	 * Creates a new, fully specified {@link PdfLineStyle}.
	 * 
	 * @param width stroke width
	 * @param capStyle line cap style
	 * @param joinStyle line join style
	 * @param miterLimit limit for a miter for line join style
	 * @param dashPattern segment pattern for line, may be null
	 * @param dashPhase integer offset phase for pattern
	 */
	public PdfLineStyle(double width, PdfLineCapStyle capStyle, PdfLineJoinStyle joinStyle, double miterLimit, double[] dashPattern, int dashPhase) {
		if (width < 0) throw new IllegalArgumentException(strings[0]);
		
		this.setWidth(width);
		
		if (dashPattern == null) {
			dashPattern = new double[0];
		}
		
		this.setCapStyle(capStyle);
		this.setJoinStyle(joinStyle);
		this.setMiterLimit(miterLimit);
		this.setDashPattern(Arrays.copyOf(dashPattern, dashPattern.length));
		this.setDashPhase(dashPhase);
	}
	
	/**
	 * Create a new {@link PdfLineStyle} instance that is identical to an existing 
	 * instance.
	 * 
	 * @param lineStyle - line style to copy
	 */
	public PdfLineStyle(PdfLineStyle lineStyle) {
		this(lineStyle.getWidth(),lineStyle.getCapStyle(),lineStyle.getJoinStyle(),lineStyle.getMiterLimit(),lineStyle.getDashPattern(),lineStyle.getDashPhase());
	}
	
	/**
	 * Create a new {@link PdfLineStyle} instance that is identical to an existing 
	 * instance instance, except that it has the supplied stroke width.
	 * @param lineStyle - line style to copy
	 * @param width - stroke width
	 */
	public PdfLineStyle(PdfLineStyle lineStyle, double width) {
		this(width,lineStyle.getCapStyle(), lineStyle.getJoinStyle(), lineStyle.getMiterLimit(), lineStyle.getDashPattern(), lineStyle.getDashPhase());		
	}
	
	/**
	 * Creates a new default {@link PdfLineStyle} with the supplied stroke width. 
	 * Default dash patch is solid, gaps are not used. Defalt joins are mitered
	 * and default end caps are flat.
	 * 
	 * @param width stroke width
	 */
	public PdfLineStyle(double width) {
		this(getDefault(), width);
	}

	/**
	 * Returns the width of the line
	 */
	public final double getWidth() {return width;}

	/**
	 * Sets the width of the line
	 */
	public final void setWidth(double value) {
		try {
			if (value < 0.0) throw new IllegalArgumentException(strings[4]);			
			this.width = value;
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}

	/**
	 * Gets the value that specifies the cap style ({@link PdfLineCapStyle}) 
	 * used for the beginning and end of the line
	 */
	public final PdfLineCapStyle getCapStyle() {return capStyle;}

	/**
	 * Sets the value that specifies the cap style ({@link PdfLineCapStyle}) 
	 * used for the beginning and end of the line
	 */
	public final void setCapStyle(PdfLineCapStyle value) {
		this.capStyle = value;
	}

	/**
	 * Gets the value that specifies the join style ({@link PdfLineJoinStyle}) 
	 * used when line segments intersect
	 */
	public final PdfLineJoinStyle getJoinStyle() {return joinStyle;}

	/**
	 * Sets the value that specifies the join style {@link PdfLineJoinStyle}) 
	 * used when line segments intersect
	 */
	public final void setJoinStyle(PdfLineJoinStyle value) {
		this.joinStyle = value;
	}

	/**
	 * Gets the value that specifies the length of the miter. This value is used when joining two segments of a line
	 * together or closing the shape. When the angle the path that joins the segments is
	 * small the length of the miter is large. When it's large the length is small. Once the length 
	 * reaches this value the join is 'cut-off', which is and effect similar to a bevel join. If this value is smaller 
	 * the join is more likely to be cut-off than a larger value.
	 */
	public final double getMiterLimit() {return miterLimit;}

	/**
	 * Sets the value that specifies the length of the miter. This value is used when joining two segments of a line
	 * together or closing the shape. When the angle the path that joins the segments is
	 * small the length of the miter is large. When it's large the length is small. Once the length 
	 * reaches this value the join is 'cut-off', which is and effect similar to a bevel join. If this value is smaller 
	 * the join is more likely to be cut-off than a larger value.
	 */
	public final void setMiterLimit(double value) {
		this.miterLimit = value;
	}

	/**
	 * Gets the Dash Pattern for the line. The Dash Pattern defines 
	 * series of on and off segments along the length of the line
	 * 
	 * The first element of the array defines the length of the first
	 * on segment. The next element the length of the first gap.
	 * The pattern contains no more than two elements.
	 */
	public final double[] getDashPattern() {return dashPattern;}

	/**
	 * Sets the Dash Pattern for the line. The Dash Pattern defines 
	 * series of on and off segments along the length of the line
	 * 
	 * The first element of the array defines the length of the first
	 * on segment. The next element the length of the first gap.
	 * The pattern must contain no more than two non-negative elements.
	 */
	public final void setDashPattern(double[] value) {
		
		try {
			if (value.length > 2) throw new IllegalArgumentException(strings[2] + value.length + strings[1]);			
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		try {
			if (value.length == 0) {
				this.dashPattern = value;
				return;
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		try {
			if (value[0] < 0.0 || (value.length > 1 && value[1] < 0.0)) throw new IllegalArgumentException(strings[3]);			
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		this.dashPattern = value;
	}

	/**
	 * Gets the number of elements to skip into the segments specified in <see cref="DashPattern"/> 
	 * the pattern starts.
	 */
	public final int getDashPhase() {return dashPhase;}

	/**
	 * Sets the number of elements to skip into the segments specified in <see cref="DashPattern"/> 
	 * the pattern starts.
	 */
	public final void setDashPhase(int value) {
		try {
			if (value < 0) throw new IllegalArgumentException(strings[5]);			
			this.dashPhase = value;
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		PdfLineStyle lineStyle = (PdfLineStyle) SafeCast.as(obj, PdfLineStyle.class);
		if (lineStyle == null) return false;

		try {
			if (lineStyle.getCapStyle() != this.getCapStyle()) return false;
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		try {
			if (lineStyle.getDashPattern().length != this.getDashPattern().length) return false;
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		try {
			for (int i = 0; i < this.getDashPattern().length; i++) {
				if (lineStyle.getDashPattern()[i] != this.getDashPattern()[i]) return false;
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		try {
			if (lineStyle.getDashPhase() != this.getDashPhase()) return false;
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		try {
			if (lineStyle.getJoinStyle() != this.getJoinStyle()) return false;
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		try {
			if (lineStyle.getMiterLimit() != this.getMiterLimit()) return false;
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		try {
			if (lineStyle.getWidth() != this.getWidth()) return false;
		} catch (IllegalArgumentException ex) {
			throw ex;
		}

		return true;
	}

	/**
	 * Returns the default copy of {@link PdfLineStyle}. Default stroke width is
	 * 1.0, default line cap is flat ({@link PdfLineCapStyle#BUTT}), default join is
	 * mitered ({@link PdfLineJoinStyle#MITERED}), dash pattern contains no entries.
	 */
	public static PdfLineStyle getDefault() {
		return new PdfLineStyle(defaultStyle);
	}
	
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getCapStyle(), getJoinStyle(), getMiterLimit(), getWidth(), getDashPhase() }) * 31
			+ Arrays.hashCode(getDashPattern());
	}
	
	private static final String[] strings;

	// Decodes the XOR-obfuscated message strings, then builds the default style.
	static {
		String[] array = new String[6];
		String string = "";
		int offset = -1;
		decode:
		while (true) {
			int lastOffset = offset;
			char[] charArray = string.toCharArray();
			int charsLength = charArray.length;
			int decodeIndex = 0;
			do {
				int encodeNum;
				switch(decodeIndex % 5) {
				case 0:
					encodeNum = 42;
					break;
				case 1:
					encodeNum = 75;
					break;
				case 2:
					encodeNum = 23;
					break;
				case 3:
					encodeNum = 57;
					break;
				default:
					encodeNum = 21;
					break;
				}
				charArray[decodeIndex] = (char)(charArray[decodeIndex] ^ encodeNum);
				decodeIndex++;
			} while (decodeIndex < charsLength);
			string = (new String(charArray)).intern();
			switch (lastOffset) {
			default:
				array[0] = string;
				string = "";
				offset = 0;
				break;
			case 0:
				array[1] = string;
				string = "";
				offset = 1;
				break;
			case 1:
				array[2] = string;
				string = "";
				offset = 2;
				break;
			case 2:
				array[3] = string;
				string = "";
				offset = 3;
				break;
			case 3:
				array[4] = string;
				string = "";
				offset = 4;
				break;
			case 4:
				array[5] = string;
				break decode;
			}
		}
		strings = array;
		defaultStyle = new PdfLineStyle(1.0D, PdfLineCapStyle.BUTT, PdfLineJoinStyle.MITERED, 10.0D, null, 0);
	}
}
