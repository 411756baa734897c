/*
 * Renderable that DrawingPanel never paints; instead it asks for a Swing component chosen by the
 * field's Type. The numeric types get a locale-formatted NumericTextField, Reference and Account
 * get plain editable fields, and Checksum, the address types and String get read-only fields.
 * Every component is placed one pixel inside the scaled bounds and given only a black bottom line
 * as its border.
 */
package ch.abacus.hotdog.lib.ui.epay;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.sign.NumericTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TextField extends AbstractRenderable {

    public enum Type {Integer2, Integer, Account, Reference, Checksum, AddressTo, AddressFrom, AddressString, String
    }

    private String id;
    private Color color;
    private Type type;
    /**
     * Holds the component from the latest create call.
     */
    private JComponent field;

    public TextField(String id, Type type, Point location, Dimension size, Color color) {
        super(location, size);
        this.id = id;
        this.color = color;
        this.type = type;
    }

    /**
     * DrawingPanel stores the component under this id.
     */
    public String getId() {
        return id;
    }

    public boolean isRenderable() {
        return false;
    }

    public JComponent create(Point p, Dimension s) {
        switch (type) {
            case Integer2:
                // Two-digit integer format with no fraction digits, starting at 00. The cast
                // relies on the locale's number instance being a DecimalFormat.
                NumberFormat numberFormat = NumberFormat.getNumberInstance(GlobalStatusHolder.instance.getLocale());
                numberFormat.setMaximumFractionDigits(0);
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumIntegerDigits(2);
                numberFormat.setMinimumIntegerDigits(2);
                numberFormat.setParseIntegerOnly(true);
                field = new NumericTextField("00", 2, (DecimalFormat) numberFormat);
                ((JTextField) field).setHorizontalAlignment(SwingConstants.RIGHT);
                field.setBackground(Color.white);
                field.setOpaque(true);
                break;
            case Integer:
                // Whole numbers of up to twelve digits, starting at 0.
                numberFormat = NumberFormat.getNumberInstance(GlobalStatusHolder.instance.getLocale());
                numberFormat.setMaximumFractionDigits(0);
                numberFormat.setMaximumIntegerDigits(12);
                numberFormat.setMinimumIntegerDigits(1);
                field = new NumericTextField("0", 1, (DecimalFormat) numberFormat);
                ((JTextField) field).setHorizontalAlignment(SwingConstants.RIGHT);
                field.setBackground(Color.white);
                field.setOpaque(true);
                break;
            case Account:
                // Editable by JTextField default and right-aligned.
                field = new JTextField(1);
                field.setBackground(Color.white);
                ((JTextField) field).setHorizontalAlignment(SwingConstants.RIGHT);
                break;
            case Reference:
                field = new JTextField(1);
                ((JTextField) field).setEditable(true);
                field.setBackground(Color.white);
                field.setOpaque(true);
                ((JTextField) field).setHorizontalAlignment(SwingConstants.RIGHT);
                break;
            case Checksum:
                field = new JTextField(1);
                ((JTextField) field).setEditable(false);
                field.setFocusable(false);
                field.setOpaque(false);
                break;
            case AddressTo:
                // Read-only but, unlike the other read-only types, still focusable.
                field = new JTextField();
                ((JTextField) field).setEditable(false);
                field.setOpaque(false);
                break;
            case AddressFrom:
                field = new JTextField(1);
                ((JTextField) field).setEditable(false);
                field.setFocusable(false);
                field.setOpaque(false);
                break;
            default:
                // AddressString and String end up here: read-only, unfocusable and transparent.
                field = new JTextField(1);
                ((JTextField) field).setEditable(false);
                field.setFocusable(false);
                field.setOpaque(false);
                break;
        }
        // Insets the field by one pixel on each side. For franken, units (3,46) and a size of 32
        // by 5 scale to (15,230) and 160 by 25, so the field sits at (16,231) with a size of 158
        // by 23, inside its red frame.
        field.setLocation(new Point(p.x + 1, p.y + 1));
        field.setSize(new Dimension(s.width - 2, s.height - 2));
        field.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
        return field;
    }

    /**
     * Empty because isRenderable returns false, so DrawingPanel never calls it.
     */
    public void render(Graphics2D g, Point p, Dimension s) {

    }
}
