package ch.abacus.hotdog.lib.ui.sign;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that takes only what the number format can hold: digits, and its decimal separator
 * and minus sign where the format allows them.
 */
public class NumericTextField extends JTextField {

	public NumericTextField(String text, int columns, final DecimalFormat format) {
		super(new PlainDocument() {
			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null)
					return;
				DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
				for (char c : str.toCharArray()) {
					boolean decimal = c == symbols.getDecimalSeparator() && format.getMaximumFractionDigits() > 0
							&& getText(0, getLength()).indexOf(c) < 0 && str.indexOf(c) == str.lastIndexOf(c);
					boolean minus = c == symbols.getMinusSign() && offs == 0 && str.lastIndexOf(c) == 0
							&& getText(0, getLength()).indexOf(c) < 0;
					if (!Character.isDigit(c) && !decimal && !minus)
						return;
				}
				super.insertString(offs, str, a);
			}
		}, text, columns);
	}
}
