/*
 * Reads the current state of each form widget and stores it as a PdfFormField in the given map,
 * keyed by field name. Each field gets its type, its name and one value; a later field with the
 * same name replaces an earlier one, and component types not handled in the switch are not stored.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.lib.util.report.form.PdfFormField;
import ch.abacus.lib.util.report.pdf.PdfComponent;
import ch.abacus.lib.util.report.pdf.PdfFormsInterface;

import java.awt.Component;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import org.jpedal.exception.PdfException;

/**
 * Converts the interface PdfFormsInterface into Map. <br>
 */
public class PdfFormConverter {
	private PdfFormsInterface<Component> formsInterface;
	/**
	 * Map owned by the caller that convert fills; entries are put, never removed.
	 */
	private Map<String, PdfFormField> values;

	/**
	 * Creates a Converter with fields to convert.
	 *
	 * @param formsInterface
	 *            the forms interface to be converted to the map
	 * @param values
	 *            the values to be written into
	 */
	public PdfFormConverter(PdfFormsInterface<Component> formsInterface, Map<String, PdfFormField> values) {
		this.formsInterface = formsInterface;
		this.values = values;
	}

	/**
	 * Traverses the PdfFormsInterface and converts the values into the Map
	 *
	 * @throws PdfException
	 *             if an exception occurs during conversion.
	 */
	public void convert() throws PdfException {
		PdfComponent<Component>[] pdfComponents = formsInterface.getFormComponents();
		for (PdfComponent<Component> pdfComponent : pdfComponents) {
			Component[] components = pdfComponent.getComponents();
			PdfFormField field = new PdfFormField();
			field.setComponentType(pdfComponent.getComponentType());
			field.setName(pdfComponent.getName());
			// Off is the result for a check box or radio group with no selected widget.
			String value = "Off";
			switch (pdfComponent.getComponentType()) {
			// A check box can have several widgets; the first selected one gives its default
			// value, taken by the same index, and an empty default becomes On.
			case CheckBox:
				for (int i = 0; i < components.length; i++) {
					if (((JCheckBox) components[i]).isSelected()) {
						value = (String) pdfComponent.getDefaultValues()[i];
						if ("".equals(value)) {
							value = "On";
						}
						if (!((JCheckBox) components[i]).isSelected()) {
							value = "Off";
						}
						break;
					}
				}
				field.getValues().add(value);
				values.put(field.getName(), field);

				break;
			case RadioButton:
				// With no break here, when several radio widgets are selected the last one wins.
				for (int i = 0; i < components.length; i++) {
					if (((JRadioButton) components[i]).isSelected()) {
						value = (String) pdfComponent.getDefaultValues()[i];
						if ("".equals(value)) {
							value = "On";
						}
					}
				}
				field.getValues().add(value);
				values.put(field.getName(), field);
				break;
			case ComboBox:
				// Only the first widget counts; no selection gives an empty string.
				JComboBox combobox = (JComboBox) components[0];
				value = (String) combobox.getSelectedItem();
				if (value == null) {
					value = "";
				}
				field.getValues().add(value);
				values.put(field.getName(), field);
				break;
			case List:
				JList list = (JList) components[0];
				value = (String) list.getSelectedValue();
				if (value == null) {
					value = "";
				}
				field.getValues().add(value);
				values.put(field.getName(), field);
				break;
			case Text:
				JTextComponent tc = (JTextComponent) components[0];
				value = tc.getText();
				field.getValues().add(value);
				// Text fields keep their background colour as well as their text.
				field.setColor(tc.getBackground());
				values.put(field.getName(), field);
				break;
			// Other component types add nothing to the map.
			default:
				break;
			}
		}
	}
}
