package ch.abacus.hotdog.lib.ui.epay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.LineMetrics;

/**
 * Renderable that draws one line of text in a single fixed color, in one of two font sizes chosen
 * at construction.
 */
public class TextLabel extends AbstractRenderable {
    /** text of link */
    private String text;
    /** is small or big */
    private boolean small;
    /** font, if small use this */
    private Font smallFont;
    /** font, we use only one differentiation */
    private Font bigFont;
    /** color of link */
    private Color colorBoldRed = new Color(249, 152, 57);
    
    /**
     * Constructor.
     * 
     * @param small is the link small or big
     * @param text text of link
     * @param location location
     */
    public TextLabel(boolean small, String text, Point location) {
        // The size stays zero; render draws at the point it is given and does not use it.
        super(location, new Dimension(0, 0));
        
        this.text = text;
        this.small = small;
    }

    /**
     * Gets the text.
     * 
     * @return text
     */
    public String getText() {
        return text;
    }

    /**
     * Is small or big link.
     * 
     * @return if small
     */
    public boolean isSmall() {
        return small;
    }
    
    /** {@inheritDoc} */
    public void render(Graphics2D g, Point p, Dimension s) {
        
        // Both fonts are derived together on the first render from the inherited font and factor,
        // so a later change to either has no effect.
        if (smallFont == null) {
            smallFont = font.deriveFont(2.0f * factor);
            bigFont = font.deriveFont(3.5f * factor);
        }
        
        if (small) {
            g.setFont(smallFont);
            g.setColor(colorBoldRed);
        } else {
            g.setFont(bigFont); 
            g.setColor(colorBoldRed);
        }

        LineMetrics lm = g.getFontMetrics().getLineMetrics(text, g);
        // drawString positions the baseline, so adding height minus descent puts the top of the
        // text at p.y.
        g.drawString(text, p.x, p.y + lm.getHeight() - lm.getDescent());
    }
}
