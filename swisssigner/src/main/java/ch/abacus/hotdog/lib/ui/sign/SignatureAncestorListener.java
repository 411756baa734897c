/*
 * Keeps a signature button's icons in step with the PDF zoom scaling. When the button joins a
 * hierarchy or an ancestor is resized, it renders a normal and a clicked signature image through
 * SignatureRenderer and assigns them to the button's icon states. Each rendered pair is cached
 * under the signature information together with the scaling it was made for. A later event at the
 * same scaling reuses the pair, because the cache check compares scaling only. Icons are built
 * only when the contact differs from the fixed string checked in recreateImageIcons.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.util.report.KeyValuePair;
import ch.abacus.lib.util.report.pdf.PdfZoomInterface;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;

import java.awt.Dimension;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Listens to the hierarchy events of a signature button and regenerates
 * the signature images on a new size and activation.
 */
public class SignatureAncestorListener implements AncestorListener, HierarchyBoundsListener {
    private PdfSignatureInformation sigInfo;
    private PdfZoomInterface zoomInterface;
    private JButton button;
    /**
     * Cache from signature information to the scaling used and the pair {normal, clicked}. Only
     * the sigInfo field is ever put here, so the map holds at most one entry.
     */
    private Map<PdfSignatureInformation, KeyValuePair<Float, ImageIcon[]>> bufferedIcons = new HashMap<PdfSignatureInformation, KeyValuePair<Float, ImageIcon[]>>();

    public SignatureAncestorListener(PdfZoomInterface zoomInterface, JButton button, PdfSignatureInformation sigInfo) {
        this.button = button;
        this.sigInfo = sigInfo;
        this.zoomInterface = zoomInterface;

    }

    /**
     * Takes the icons from the cache or re-renders them, then applies them to every button state.
     * Example: icons cached at scaling 1.0 and zoom moves to 1.5, so 1.0 != 1.5 and the pair is
     * rendered again and replaces the entry. Going back to 1.0 renders again, since only one
     * scaling is kept.
     */
    public void recreateImageIcons() {
        if (!" \t\t\t  \t".equals(sigInfo.getContact())) {
            KeyValuePair<Float, ImageIcon[]> bufferedImageIcon = bufferedIcons.get(sigInfo);
            if (bufferedImageIcon == null
                    || (bufferedImageIcon != null && bufferedImageIcon.getKey().floatValue() != zoomInterface.getScaling())) {

                // A button scaling of 1 makes the images match the button's inner area at its
                // current size.
                ImageIcon[] icons = recreateImageIcons(zoomInterface.getScaling(), 1);
                ImageIcon normalIcon = icons[0];
                ImageIcon clickedIcon = icons[1];

                // If rendering yields a null image, the button keeps its previous icons and the
                // cache is left unchanged.
                if (normalIcon == null || clickedIcon == null)
                    return;

                bufferedImageIcon = new KeyValuePair<Float, ImageIcon[]>(zoomInterface.getScaling(), new ImageIcon[] { normalIcon, clickedIcon });
                bufferedIcons.put(sigInfo, bufferedImageIcon);
            }

            ImageIcon normalIcon = bufferedImageIcon.getValue()[0];
            ImageIcon clickedIcon = bufferedImageIcon.getValue()[1];

            // The normal image serves the idle, disabled and rollover states, and the clicked
            // image serves the pressed and selected variants.
            button.setIcon(normalIcon);
            button.setDisabledIcon(normalIcon);
            button.setDisabledSelectedIcon(clickedIcon);
            button.setPressedIcon(clickedIcon);
            button.setRolloverIcon(normalIcon);
            button.setRolloverSelectedIcon(clickedIcon);
            button.setSelectedIcon(clickedIcon);
            button.repaint();
        }
    }

    /**
     * The target size is the button size minus its insets, times buttonScaling, truncated to int.
     * Example: width 200, left plus right insets 10, buttonScaling 1 gives 190.
     */
    public ImageIcon[] recreateImageIcons(float scaling, float buttonScaling) {
        Dimension size = new Dimension((int) (buttonScaling * (button.getWidth() - (button.getInsets().right + button.getInsets().left))), (int) (buttonScaling * (button
                .getHeight() - (button.getInsets().bottom + button.getInsets().top))));
        File pictureFile;
        Locale locale;
        boolean issuePersonalSignature;
        if (sigInfo.getCertificates().size() > 0 && " \t\t\t  \t".equals(sigInfo.getContact())) {
            pictureFile = GlobalStatusHolder.instance.getCommandLine().getSignaturePicture(sigInfo.getSigningCertificate());
            // The picture path is kept only if it names an existing regular file, and otherwise
            // becomes null so that no picture path is passed to the renderer.
            pictureFile = (pictureFile != null && pictureFile.exists() && pictureFile.isFile() ? pictureFile : null);
            locale = GlobalStatusHolder.instance.getCommandLine().getSignatureLocale(sigInfo.getSigningCertificate());
            issuePersonalSignature = GlobalStatusHolder.instance.getCommandLine().getSignatureIssuePersonalSignature(sigInfo.getSigningCertificate());
        } else {
            pictureFile = null;
            issuePersonalSignature = false;
            locale = GlobalStatusHolder.instance.getLocale();
        }
        // The two renders differ only in the boolean argument, and the one given true becomes the
        // clicked icon.
        ImageIcon normalIcon = new SignatureRenderer().createSignatureIcon(size, zoomInterface.getScaling(),
                new PdfSignatureProxy(sigInfo, issuePersonalSignature), false, pictureFile == null ? null : pictureFile.getAbsolutePath(), locale,
                SignatureRenderer.RenderMode.Preview);
        ImageIcon clickedIcon = new SignatureRenderer().createSignatureIcon(size, zoomInterface.getScaling(),
                new PdfSignatureProxy(sigInfo, issuePersonalSignature), true, pictureFile == null ? null : pictureFile.getAbsolutePath(), locale,
                SignatureRenderer.RenderMode.Preview);
        return new ImageIcon[] { normalIcon, clickedIcon };
    }

    /* ANCESTOR LISTENER */

    public void ancestorRemoved(AncestorEvent event) {
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    /**
     * Renders as soon as the button becomes part of a displayed hierarchy, so the icons fit its
     * laid-out size.
     */
    public void ancestorAdded(AncestorEvent event) {
        recreateImageIcons();
    }

    /* HIERARCHY BOUNDS LISTENER */

    public void ancestorMoved(HierarchyEvent e) {
    }

    /**
     * A resize re-enters the cache check, which only re-renders if the zoom scaling changed.
     */
    public void ancestorResized(HierarchyEvent e) {
        recreateImageIcons();
    }

}
