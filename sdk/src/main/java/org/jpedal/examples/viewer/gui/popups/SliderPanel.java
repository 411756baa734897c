/*
 * Paints a horizontal slider made of a grey track, a round knob and a line of text built from two
 * localised messages around the current value and the maximum. The value is 1-based, and the
 * knob's x position comes from its place between 1 and the maximum across the panel width. Mouse
 * listeners built with the owning ZoomPopup change the private value and dragging state through
 * static helpers. setMaximum resets the value to 1 and notifies the owner when the maximum
 * changes.
 */
package org.jpedal.examples.viewer.gui.popups;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.JPanel;

/**
 * Override JPanel to create a custom slider
 */
class SliderPanel extends JPanel {
    /**
     * A value of 1 puts the knob at the left end of the track.
     */
    private int value = 1;
    private int maximum = 100;

    private final static int margin = 9;
    private final static int padding = 9;

    private boolean dragging;

    /**
     * The owner is handed to both mouse listeners and to ZoomPopup.maximumChanged.
     */
    final ZoomPopup owner;

    private static final String[] strings;

    SliderPanel(final ZoomPopup owner) {

        this.owner = owner;

        addMouseMotionListener(new SliderMotionListener(this, owner));
        addMouseListener(new SliderMouseListener(this, owner));
    }

    @Override
    public void paint(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        final int width = getWidth();
        final int height = getHeight();

        //background
        g2.setPaint(new Color(240, 240, 240));
        // The background is filled first so that each repaint fully covers what was drawn before.
        g2.fillRect(0, 0, width, height);

        //Text
        g2.setPaint(Color.BLACK);
        // The text baseline sits 3 pixels above the bottom edge, below the track.
        g2.drawString(org.jpedal.utils.Messages.getMessage(strings[1]) + value + org.jpedal.utils.Messages.getMessage(strings[0]) + maximum, 2, height - 3);

        //'bar'
        g2.setPaint(Color.LIGHT_GRAY);
        // The track and its centre line run from x 9 to width-9, matching margin.
        g2.fillRect(10, 11, width - 19, 3);
        g2.setPaint(Color.GRAY);
        g2.drawLine(9, 12, width - 9, 12);

        //knob
        final float position = (value - 1);
        final float total = (maximum - 1);
        final float range = width - 18;
        // For example, with width 118, value 51 and maximum 101: range is 100 and position/total
        // is 50/100, so knobPosition is 9 + 50 = 59.
        final float knobPosition = margin + ((position / total) * range);

        // The outer circle is 12 wide and spans knobPosition-6 to +6; the 8-wide inner circle
        // starts at -4, so both share the same centre.
        final Ellipse2D.Float knob = new Ellipse2D.Float(knobPosition - 6,
                6.5f,
                padding + 3,
                padding + 3);
        final Ellipse2D.Float knobInside = new Ellipse2D.Float(knobPosition - 4,
                8.5f,
                padding - 1,
                padding - 1);
        g2.setPaint(Color.BLACK);
        g2.fill(knob);
        g2.setPaint(Color.WHITE);
        g2.fill(knobInside);
    }

    /**
     * set current value and repaint
     * @param v the value to set to
     */
    public void setValue(final int v) {
        value = v;
        repaint();
    }

    /**
     * set maximum value and repaint
     * @param v the value to set to
     */
    public void setMaximum(final int v) {
        //if max has changed we now have to reset to value to 1
        if (v != maximum) {
            // value is reset before the owner is notified, so maximumChanged sees the value
            // already set to 1.
            value = 1;
            maximum = v;
            ZoomPopup.maximumChanged(owner);
        } else {
            // An unchanged maximum leaves the value alone and only repaints.
            maximum = v;
            repaint();
        }
    }

    public int getValue() {
        return value;
    }

    static boolean isDragging(SliderPanel sliderPanel) {
        return sliderPanel.dragging;
    }

    /**
     * The value is set without a repaint, and the argument is returned as given.
     */
    static int setValueDirect(SliderPanel sliderPanel, int mouseX) {
        sliderPanel.value = mouseX;
        return mouseX;
    }

    static int getMaximum(SliderPanel sliderPanel) {
        return sliderPanel.maximum;
    }

    static int getValueRaw(SliderPanel sliderPanel) {
        return sliderPanel.value;
    }

    static int incrementValue(SliderPanel sliderPanel) {
        // A post-increment, so the value from before the change is returned.
        return sliderPanel.value++;
    }

    static int decrementValue(SliderPanel sliderPanel) {
        // A post-decrement, so the value from before the change is returned.
        return sliderPanel.value--;
    }

    static boolean setDragging(SliderPanel sliderPanel, boolean b) {
        // The argument is returned so that callers can use the call as an expression.
        sliderPanel.dragging = b;
        return b;
    }

    // decode the XOR-encoded string table
    static {
        // This uses the same per-character XOR decoding as AboutDialog with its own five-key
        // cycle, and fills strings before any painting.
        final String[] encoded = {"", ""};
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                final int key;
                switch (pos % 5) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 59;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
