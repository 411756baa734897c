/*
 * Supplies, per SignatureRenderMode, the images, transparent colours, texts, scale and render mode
 * that BaseInvoker.renderSignature copies onto a PDF signature appearance.
 */
package ch.abacus.lib.util.report.sign;

import ch.abacus.lib.util.report.preview.FilingOptions;

import java.awt.Color;
import java.awt.Image;
import java.security.cert.Certificate;

public interface SignatureAppearanceRenderInterface
{
    /**
     * A null image leaves the layer-2 image unset; the matching colour is used as its transparent
     * colour.
     */
    public Image renderLayer2(SignatureRenderMode mode, Certificate[] certificates, FilingOptions filingOptions);
    
    public Color getLayer2TransparentColor(SignatureRenderMode mode);

    public Image renderSignatureLayer(SignatureRenderMode mode, Certificate[] certificates, FilingOptions settings);
    
    public Color getSignatureLayerTransparentColor(SignatureRenderMode mode);

    public boolean useAcro6Layers(SignatureRenderMode mode);
    
    public float getLayer2Scale(SignatureRenderMode mode);
    
    public String getLayer2Text(SignatureRenderMode mode);
    
    public String getLayer4Text(SignatureRenderMode mode);
    
    public int getRenderMode(SignatureRenderMode mode);
}
