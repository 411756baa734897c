/*
 * Shows each Alias in a list or combo as a painted icon rather than as text. The renderer clears
 * the label text and installs a SignatureIcon, which paints the alias string (shortened with "..."
 * to fit), a badge for qualified or ELDIV certificates, and the keystore's image near the right
 * edge. Whether the badge applies is decided once, in the icon's constructor, from the
 * trusted-root provider of the alias's certificate chain. A new icon is created on every renderer
 * call.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRootInterface;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRoots;
import ch.abacus.hotdog.lib.util.report.sign.Alias;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders a signature in a combo or list box.
 */
public class SignatureComboBoxRenderer extends DefaultListCellRenderer {

    protected static class SignatureIcon implements Icon {
        private Alias alias;
        private JList list;
        private boolean isELDIV;
        private boolean isQualified;
        /**
         * Loaded once per icon instance, so once per rendered cell.
         */
        private ImageIcon iconELDIV = ImageLoader.getImageIcon("source_qualified.png");

        public SignatureIcon(JList list, int row, Alias alias) {
            this.alias = alias;
            this.list = list;

            // With no provider found, both flags stay false and no badge is drawn.
            TrustedRootInterface root = TrustedRoots.getProviderOf(alias.getCertificate(), alias.getChain());
            boolean canRenderQC = root != null && root.canValidateQualifiedCertificates();
            boolean canRenderELDIV = root != null && root.canValidateEIDIVCertificates();
            this.isELDIV = canRenderELDIV && SigningUtilities.isELDIVCertificate(alias.getCertificate());
            this.isQualified = canRenderQC && SigningUtilities.isQualifiedCertificate(alias.getCertificate());
        }

        public void paintIcon(Component component, Graphics g, int x, int y) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // Reserves 40 px at the right: the badge is drawn at width minus 40 and the keystore
            // image at width minus 20.
            int rightOffset = 40;

            if (isELDIV || isQualified) {
                g.drawImage(iconELDIV.getImage(), component.getWidth() - rightOffset, y + (getIconHeight() - iconELDIV.getIconHeight()) / 2, null);
            }

            g.drawImage(alias.getProvider().getParentKeystore().getImage(), component.getWidth() - (rightOffset - 20),
                    y + (getIconHeight() - alias.getProvider().getParentKeystore().getImage().getHeight(null)) / 2, null);

            g.setColor(component.getForeground());
            LineMetrics lineMetrics = g.getFontMetrics(g.getFont()).getLineMetrics(alias.toString(), g);

            // Height minus descent is the ascent plus the leading. This value is centred in the 20
            // px icon and then lifted 2 px. Example: height 16 and descent 4 give 12, and 12 + (20
            // - 12) / 2 - 2 = 14.
            int yPos = (int) (lineMetrics.getHeight() - lineMetrics.getDescent());
            yPos = yPos + ((getIconHeight() - yPos) / 2) - 2;

            StringBuilder stringToPaint;

            FontMetrics fontMetrics = g.getFontMetrics();
            stringToPaint = new StringBuilder(alias.toString());
            int maxSize = component.getWidth() - rightOffset;
            if (fontMetrics.stringWidth(stringToPaint.toString()) > maxSize) {
                // Drops two characters per pass until the text plus "..." fits or the text is
                // empty. Math.max stops a one-character remainder from going negative.
                while (stringToPaint.length() > 0 && fontMetrics.stringWidth(stringToPaint.toString() + "...") > maxSize) {
                    stringToPaint.setLength(Math.max(0, stringToPaint.length() - 2));
                }
                stringToPaint.append("...");
            }

            g.drawString(stringToPaint.toString(), 0 + x, yPos);

        }

        /**
         * Width follows the list, so the right-side images line up with the cell edge.
         */
        public int getIconWidth() {
            return list.getWidth();
        }

        public int getIconHeight() {
            return 20;
        }
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Clearing the text leaves only the icon to paint. The returned label is this renderer, as
        // configured by super.
        setText("");
        if (value != null) {
            // Non-null values must be Alias instances, or the cast throws.
            setIcon(new SignatureIcon(list, index, (Alias) value));
        } else {
            setIcon(null);
        }
        return label;
    }
}
