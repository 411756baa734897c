package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.products.imaging.ImagingProduct;

public class RubberStampData extends AnnotationData {

	private static final long serialVersionUID = 1L;
	private String text = "";
	private AnnotationFont font = new AnnotationFont();
	private float cornerRadius;
	private AnnotationBrush fontBrush;
	private AnnotationBrush fill;
	private AnnotationPen outline;
	private float padding;

	public RubberStampData() {
		ImagingProduct.checkLicense();
		setFontBrush(new AnnotationBrush(new Color(0, 0, 0)));
		setOutline(new AnnotationPen(new Color(0, 0, 0), 1.0f));
		setFill(new AnnotationBrush(new Color(255, 255, 255)));
	}

	/**
	 * Get text for rubberstamp annotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public String getText() {
		return text;
	}

	/**
	 * Set text for rubberstamp annotation.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Get AnnotationFont for rubberstamp annotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public AnnotationFont getFont() {
		return font;
	}

	/**
	 * Set AnnotationFont for rubberstamp annotation.
	 * 
	 * @param font
	 */
	public void setFont(AnnotationFont font) {
		this.font = font;
	}

	/**
	 * Gets the corner radius for the outline of the RubberStampAnnotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public float getCornerRadius() {
		return cornerRadius;
	}

	/**
	 * Sets the corner radius for the outline of the RubberStampAnnotation.
	 * 
	 * @param value
	 */
	public void setCornerRadius(float value) {
		cornerRadius = value;
	}

	/**
	 * Gets the font brush for the text of the RubberStampAnnotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public AnnotationBrush getFontBrush() {
		return fontBrush;
	}

	/**
	 * Sets the font brush for the text of the RubberStampAnnotation.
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
	 * Gets the brush to use when filling the RubberStampAnnotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public AnnotationBrush getFill() {
		return fill;
	}

	/**
	 * Sets the brush to use when filling the RubberStampAnnotation.
	 * 
	 * @param brush
	 */
	public void setFill(AnnotationBrush brush) {
		AnnotationBrush previous = getFill();
		fill = brush;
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
	 * Gets the pen to use when drawing the outline of the
	 * RubberStampAnnotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public AnnotationPen getOutline() {
		return outline;
	}

	/**
	 * Sets the pen to use when drawing the outline of the
	 * RubberStampAnnotation.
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

	/**
	 * Gets the padding between the border of the text and the outline of the
	 * RubberStampAnnotation.
	 * 
	 * @return
	 */
	@AtalaXmpProp
	public float getPadding() {
		return padding;
	}

	/**
	 * Sets the padding between the border of the text and the outline of the
	 * RubberStampAnnotation.
	 * 
	 * @param value
	 */
	public void setPadding(float value) {
		padding = value;
	}

	@Override
	protected void cloneBaseData(AnnotationData clone) {
		super.cloneBaseData(clone);
		RubberStampData data = (RubberStampData) SafeCast.as(clone,
				RubberStampData.class);
		data.text = this.text;
		data.setFont(this.font != null ? this.font.clone() : null);
		data.setFontBrush(this.fontBrush != null ? this.fontBrush.clone()
				: null);
		data.setFill(this.fill != null ? this.fill.clone() : null);
		data.setOutline(this.outline != null ? this.outline.clone() : null);
		data.cornerRadius = this.cornerRadius;
		data.padding = this.padding;
	}

	@Override
	public Object clone() {
		RubberStampData clone = new RubberStampData();
		this.cloneBaseData(clone);
		return clone;
	}

	@Override
	public boolean equals(Object rdata) {
		RubberStampData rstampdata = rdata instanceof RubberStampData ? (RubberStampData) rdata : null;
		if (rstampdata == null) {
			return false;
		}

		if (!super.equals(rdata))
			return false;

		if (!(font != null && font.equals(rstampdata.font)
				|| rstampdata.font == null))
			return false;

		if (!(fontBrush != null && fontBrush.equals(rstampdata.fontBrush)
				|| rstampdata.fontBrush == null))
			return false;

		if (!(fill != null && fill.equals(rstampdata.getFill())
				|| rstampdata.fill == null))
			return false;

		if (!(outline != null && outline.equals(rstampdata.getOutline())
				|| rstampdata.outline == null))
			return false;

		if (!text.equals(rstampdata.text))
			return false;

		if (cornerRadius != rstampdata.cornerRadius)
			return false;

		if (padding != rstampdata.padding)
			return false;

		return true;
	}

}
