package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.internals.reflection.SafeCast;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * This class is the AnnotationData for text annotations.
 */
public class TextData extends AnnotationData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String text = "";
	private AnnotationFont font = new AnnotationFont();
	private AnnotationBrush fontBrush = new AnnotationBrush(new Color(0, 0, 0));
	private double padding = 2;
	private boolean autoSize;
	private AnnotationBrush fill = new AnnotationBrush(new Color(255, 255, 255));
	private AnnotationPen outline = new AnnotationPen(new Color(0, 0, 0), 1.0f);

	/**
	 * Create an empty TextData instance.
	 */
	public TextData() {
	}

	/**
	 * Create a TextData with the specified text.
	 */
	public TextData(String text) {
		this.text = text;
		setFill(null);
		setOutline(null);
	}

	/**
	 * Create a TextData with the specified text and font.
	 */
	public TextData(String text, AnnotationFont font) {
		this.text = text;
		this.font = font;
	}

	/**
	 * Create a TextData with the specified text, font, text brush, fill, and
	 * outline.
	 */
	public TextData(String text, AnnotationFont font,
			AnnotationBrush fontBrush, AnnotationBrush fill,
			AnnotationPen outline) {
		this.text = text;
		this.font = font;
		this.setFontBrush(fontBrush);
		this.setFill(fill);
		this.setOutline(outline);
	}

	/**
	 * Create a TextData based on the rectangle.
	 */
	public TextData(Rectangle2D.Double rec) {
		this.setHeight(rec.height);
		this.setWidth(rec.width);
		this.setLocation(new Point2D.Double(rec.x, rec.y));
	}

	/**
	 * Create a TextData based on the rectangle and specified text.
	 */
	public TextData(Rectangle2D.Double rec, String text) {
		this.setHeight(rec.height);
		this.setWidth(rec.width);
		this.setLocation(new Point2D.Double(rec.x, rec.y));
		this.text = text;
	}

	/**
	 * Create a TextData based on the rectangle, text, and specified font.
	 */
	public TextData(Rectangle2D.Double rec, String text, AnnotationFont font) {
		this.setHeight(rec.height);
		this.setWidth(rec.width);
		this.setLocation(new Point2D.Double(rec.x, rec.y));
		this.text = text;
		this.font = font;
	}

	/**
	 * Create a TextData based on the rectangle, text, font, text brush, fill,
	 * and outline
	 */
	public TextData(Rectangle2D.Double rec, String text, AnnotationFont font,
			AnnotationBrush fontBrush, AnnotationBrush fill, AnnotationPen pen) {
		this.setHeight(rec.height);
		this.setWidth(rec.width);
		this.setLocation(new Point2D.Double(rec.x, rec.y));
		this.text = text;
		this.font = font;
		this.setFontBrush(fontBrush);
		this.setFill(fill);
		this.setOutline(pen);
	}

	/**
	 * Gets the text to display in the TextLayerAnnotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public String getText() {
		return text;
	}

	/**
	 * Sets the text to display in the TextLayerAnnotation.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Gets the font to use when writing the text.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public AnnotationFont getFont() {
		return font;
	}

	/**
	 * Sets the font to use when writing the text.
	 * 
	 * @param font
	 */
	public void setFont(AnnotationFont font) {
		this.font = font;
	}

	/**
	 * Gets whether the TextLayerAnnotation should be automatically sized based
	 * on the amount of text it needs.
	 * 
	 * @return
	 */	
	@AtalaXmpProp
	public boolean getAutoSize() {
		return autoSize;
	}

	/**
	 * Sets whether the TextLayerAnnotation should be automatically sized based
	 * on the amount of text it needs.
	 * 
	 * @param size
	 */
	public void setAutoSize(boolean size) {
		autoSize = size;
	}

	/**
	 * Gets the padding around the text in the TextLayerAnnotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public double getPadding() {
		return padding;
	}

	/**
	 * Sets the padding around the text in the TextLayerAnnotation.
	 * 
	 * @param padding
	 */
	public void setPadding(double padding) {
		this.padding = padding;
	}

	/**
	 * Gets the font brush for the text.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public AnnotationBrush getFontBrush() {
		return fontBrush;
	}

	/**
	 * Sets the font brush for the text.
	 * 
	 * @param brush
	 */
	public void setFontBrush(AnnotationBrush brush) {

		AnnotationBrush previous = getFontBrush();
		fontBrush = brush;
		if (brush == null)
			return;
		if (previous == null)
			this.addColor(brush.getColor());
		else if (previous.getColor() == brush.getColor())
			return;
		else {
			this.removeColor(previous.getColor());
			this.addColor(brush.getColor());
		}
	}

	/**
	 * Gets the pen used to outline the annotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public AnnotationPen getOutline() {
		return outline;
	}

	/**
	 * Sets the pen used to outline the annotation.
	 * 
	 * @param pen
	 */
	public void setOutline(AnnotationPen pen) {
		AnnotationPen previous = getOutline();
		outline = pen;
		if (pen == null)
			return;
		if (previous == null)
			this.addColor(pen.getColor());
		else if (previous.getColor() == pen.getColor())
			return;
		else {
			this.removeColor(previous.getColor());
			this.addColor(pen.getColor());
		}
	}

	@Override
	protected void cloneBaseData(AnnotationData clone) {
		super.cloneBaseData(clone);
		TextData data = (TextData) SafeCast.as(clone, TextData.class);
		data.setFont(this.font != null ? this.font.clone() : null);
		data.setFontBrush(this.fontBrush != null ? this.fontBrush.clone()
				: null);
		data.text = this.text;
		data.setFill(this.fill != null ? this.fill.clone() : null);
		data.setOutline(this.outline != null ? this.outline.clone() : null);
		data.autoSize = this.autoSize;
		data.padding = this.padding;
	}

	@Override
	public Object clone() {
		TextData clone = new TextData();

		this.cloneBaseData(clone);
		return clone;
	}

	private int cachedHashCode;

	@Override
	public int hashCode() {
		if (cachedHashCode != 0)
			return cachedHashCode;

		cachedHashCode = super.hashCode();
		return cachedHashCode;
	}

	@Override
	public boolean equals(Object itData) {

		TextData textData = itData instanceof TextData ? (TextData) itData : null;
		if (textData == null) {
			return false;
		}

		if (!super.equals(itData))
			return false;
		if (!text.equals(textData.getText()))
			return false;
		if (!font.equals(textData.getFont()))
			return false;
		if (!fontBrush.equals(textData.getFontBrush()))
			return false;
		if (outline == null ? textData.getOutline() != null : !outline.equals(textData.getOutline()))
			return false;
		if (autoSize != textData.getAutoSize())
			return false;
		if (padding != textData.getPadding())
			return false;
		return true;
	}

	/**
	 * Gets the brush to use when filling the TextLayerAnnotation.
	 * 
	 * @return the fill
	 */
	@AtalaXmpProp
	public AnnotationBrush getFill() {
		return fill;
	}

	/**
	 * Sets the brush to use when filling the TextLayerAnnotation.
	 * 
	 * @param fill
	 *            the fill to set
	 */
	public void setFill(AnnotationBrush fill) {
		AnnotationBrush previous = getFill();
		this.fill = fill;
		if (fill == null)
			return;
		if (previous == null)
			this.addColor(fill.getColor());
		else if (previous.getColor() == fill.getColor())
			return;
		else {
			this.removeColor(previous.getColor());
			this.addColor(fill.getColor());
		}
	}

}
