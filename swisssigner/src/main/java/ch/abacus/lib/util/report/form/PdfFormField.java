package ch.abacus.lib.util.report.form;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The value of one form field as read from the view, to be written back into the PDF.
 */
public class PdfFormField {

	public enum PdfComponentType {
		None, Signature, Annotation, CheckBox, ComboBox, List, PushButton, RadioButton, Text
	}

	private String name;
	private PdfComponentType componentType = PdfComponentType.None;
	private final List<Object> values = new ArrayList<Object>();
	private Color color;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Object> getValues() {
		return values;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public PdfComponentType getComponentType() {
		return componentType;
	}

	public void setComponentType(PdfComponentType componentType) {
		this.componentType = componentType;
	}
}
