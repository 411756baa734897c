/*
 * Supplies the image for a PDF signature appearance. renderLayer2 delegates to renderImage, which
 * sizes the image from the rectangle of either the certification signature or the first signature
 * field in the filing options. It then builds a PdfSignatureInformation from the certificate chain
 * and the filing options and renders it through SignatureRenderer in PDF mode. The remaining
 * interface methods return fixed values, and renderSignatureLayer returns null.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.SignatureAppearanceRenderInterface;
import ch.abacus.lib.util.report.sign.SignatureRenderMode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.security.cert.Certificate;
import java.util.Calendar;

/**
 * Class that renders the signature appearances.
 */
public class SignatureAppearanceRenderer implements SignatureAppearanceRenderInterface {
    /**
     * The image is rendered at three times the rectangle's screen size, and the same factor is
     * passed as the scaling. Example: a 100x40 rectangle gives a 300x120 image.
     */
    private static final int SCALING_FACTOR = 3;

    public Image renderLayer2(SignatureRenderMode mode, Certificate[] chain, FilingOptions filingOptions) {
        return renderImage(mode, chain, filingOptions);
    }

    public Image renderSignatureLayer(SignatureRenderMode mode, Certificate[] chain, FilingOptions filingOptions) {
        return null;
    }

    public Image renderImage(SignatureRenderMode mode, Certificate[] chain, FilingOptions filingOptions) {
        Dimension size;
        // Returns null when there is no signature data, no certification signature, or an empty
        // signature list.
        if (mode == SignatureRenderMode.RenderCertificationSignature) {
            if (filingOptions.getSignatureData() == null || filingOptions.getSignatureData().getCertificationSignature() == null)
                return null;

            Rectangle r = filingOptions
                    .getSignatureData().getCertificationSignature().getRectangle().toScreenRectangle();
            size = new Dimension(r.width, r.height);
        } else {
            if (filingOptions.getSignatureData() == null || filingOptions.getSignatureData().getSignatures().size() <= 0)
                return null;

            // Only the first signature entry is used, and the cast requires it to be a
            // PdfSignatureData.
            Rectangle r = ((PdfSignatureData) filingOptions
                    .getSignatureData().getSignatures().get(0)).getRectangle().toScreenRectangle();
            size = new Dimension(r.width, r.height);
        }
        size = new Dimension(size.width * SCALING_FACTOR, size.height * SCALING_FACTOR);

        PdfSignatureInformation sigInfo = new PdfSignatureInformation();
        // The appearance is stamped with the current time at rendering, not a signing time from
        // the options.
        sigInfo.setDate(Calendar.getInstance());
        sigInfo.setLocation(filingOptions.getLocation());
        sigInfo.setReason(filingOptions.getReason());
        // Each certificate is inserted at index 0, so the list ends up in reverse chain order.
        // Example: chain [leaf, intermediate, root] becomes [root, intermediate, leaf].
        for (Certificate cert : chain) {
            sigInfo.getCertificates().add(0, cert);
        }

        return new SignatureRenderer().createSignatureIcon(size, SCALING_FACTOR, new PdfSignatureProxy(sigInfo, filingOptions.isIssuePersonalSignature()),
                false, filingOptions.getSignaturePictureFileName(), filingOptions.getLocale(), SignatureRenderer.RenderMode.PDF).getImage();
    }

    public Color getLayer2TransparentColor(SignatureRenderMode mode) {
        return null;
    }

    public Color getSignatureLayerTransparentColor(SignatureRenderMode mode) {
        return null;
    }

    /**
     * Always answers true, whatever the mode.
     */
    public boolean useAcro6Layers(SignatureRenderMode mode) {
        return true;
    }

    public float getLayer2Scale(SignatureRenderMode mode) {
        return 0;
    }

    public String getLayer2Text(SignatureRenderMode mode) {
        return "";
    }

    public String getLayer4Text(SignatureRenderMode mode) {
        return "";
    }

    public int getRenderMode(SignatureRenderMode mode) {
        return 0;
    }

}
