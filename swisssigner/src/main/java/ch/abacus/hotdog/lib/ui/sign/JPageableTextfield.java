/*
 * A numeric input panel with up and down buttons stacked to the right of a NumericTextField,
 * stepping the value by one between minValue and maxValue. The buttons and the Up and Down arrow
 * keys all go through updownListener, which parses the text, steps it and writes it back through
 * setText. setText notifies the single modification listener, while setTextSilent changes the text
 * without notice; Enter re-sets the current text so typed input also fires that listener. This
 * class checks the bounds only when stepping.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.OSXPolish;
import ch.abacus.hotdog.lib.util.LocaleTools;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class JPageableTextfield extends JPanel {

	private NumericTextField textField;

	private ActionListener modificationListener;

	private JButton btnUp;
	private JButton btnDown;

	private int minValue;
	private int maxValue;

	private NumberFormat format;

	/**
	 * Steps from the parsed value as a Float and leaves the text as it is when the result would
	 * leave the range. With max 10, text "9.5" stays because 10.5 exceeds the bound, while "9"
	 * becomes "10".
	 */
	private transient ActionListener updownListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btnUp) {
				String text = getText();
				try {
					Float value = LocaleTools.getFloat(text);
					// Increase by one if possible
					Float f = value;
					value = value + 1;
					if (value <= maxValue) {
						// With an integer-only format the stepped value is truncated to an int
						// before it is shown.
						if (format.isParseIntegerOnly()) {
							setText(LocaleTools.getString(value.intValue()));
						} else {
							setText(LocaleTools.getString(value));
						}
					}
				} catch (NumberFormatException nf) {
				}
			} else if (e.getSource() == btnDown) {
				String text = getText();
				try {
					Float value = LocaleTools.getFloat(text);

					// Decrease by one if possible
					Float f = value;
					value = value - 1;
					if (value >= minValue) {
						if (format.isParseIntegerOnly()) {
							setText(LocaleTools.getString(value.intValue()));
						} else {
							setText(LocaleTools.getString(value));
						}
					}
				} catch (NumberFormatException nf) {
				}
			}
		}
	};

	/**
	 * Creates a new JPageableTextfields
	 * 
	 * @param minValue
	 *            the minimum allowed value
	 * @param maxValue
	 *            the maximum allowed value
	 */
	public JPageableTextfield(int minValue, int maxValue) {
		OSXPolish.installPanel(this);
		setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout(0, 0));
		this.minValue = minValue;
		this.maxValue = maxValue;
		populate();
	}

	public JTextField getEditField() {
		return textField;
	}

	/**
	 * New bounds apply from the next step; the current text is not checked again.
	 */
	public void setMinimumValue(int minimumValue) {
		this.minValue = minimumValue;
	}

	public void setMaximumValue(int maximumValue) {
		this.maxValue = maximumValue;
	}

	/**
	 * Sets the text and notifies the modification listener
	 * 
	 * @param text
	 *            the new text
	 */
	public void setText(String text) {
		// The event carries this panel as source and the new text as its command string.
		textField.setText(text);
		if (modificationListener != null) {
			modificationListener.actionPerformed(new ActionEvent(this, 0, text));
		}
	}

	/**
	 * Set the text silently
	 * 
	 * @param s
	 *            the new text
	 */
	public void setTextSilent(String s) {
		textField.setText(s);
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 **/
	@Override
	public void setEnabled(boolean b) {
		// Disabling a panel does not cascade to its children in Swing, so the field and both
		// buttons are switched here.
		super.setEnabled(b);
		textField.setEnabled(b);
		btnDown.setEnabled(b);
		btnUp.setEnabled(b);
	}

	public void setModificationListener(ActionListener listener) {
		this.modificationListener = listener;
	}

	public String getText() {
		return textField.getText();
	}

	public NumberFormat getFormat() {
		return format;
	}

	/**
	 * Called from populate during construction, so an override must not rely on subclass fields,
	 * which are not yet set at that point.
	 */
	protected int getColumnsForTextField() {
		return 5;
	}

	private void populate() {
		// Editfield
		format = NumberFormat.getNumberInstance(GlobalStatusHolder.instance.getLocale());
		format.setMaximumFractionDigits(1);
		textField = new NumericTextField("", getColumnsForTextField(), (DecimalFormat) format);
		// Buttons
		btnUp = new JButton(ImageLoader.getImageIcon("spin_up.gif"));
		btnDown = new JButton(ImageLoader.getImageIcon("spin_down.gif"));

		// Non-focusable buttons keep keyboard focus in the text field, where the arrow-key
		// listener is attached.
		btnUp.setFocusable(false);
		btnDown.setFocusable(false);

		// Groessen festlegen
		textField.doLayout();
		// Each button takes half the text field's height at this point, two pixels less on macOS
		// with the mini size variant, so the pair stacks to about the field's height.
		if (OperatingSystem.isMac()) {
			btnUp.putClientProperty("JComponent.sizeVariant", "mini");
			btnDown.putClientProperty("JComponent.sizeVariant", "mini");
			btnUp.setPreferredSize(new Dimension(20, textField.getHeight() / 2 - 2));
			btnDown.setPreferredSize(new Dimension(20, textField.getHeight() / 2 - 2));
		} else {
			btnUp.setPreferredSize(new Dimension(20, textField.getHeight() / 2));
			btnDown.setPreferredSize(new Dimension(20, textField.getHeight() / 2));
		}

		// Actionlistener
		btnUp.addActionListener(updownListener);
		btnDown.addActionListener(updownListener);

		// key listener
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// The arrow keys reuse the button logic by sending an event whose source is the
				// matching button.
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					// Up
					updownListener.actionPerformed(new ActionEvent(btnUp, 0, ""));
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					// Down
					updownListener.actionPerformed(new ActionEvent(btnDown, 0, ""));
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Value
					setText(getText());
				}
			}
		});

		// Panel with buttons
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder());
		panel.add(btnUp);
		panel.add(btnDown);

		this.add(panel, BorderLayout.EAST);
		this.add(textField, BorderLayout.CENTER);
	}
}
