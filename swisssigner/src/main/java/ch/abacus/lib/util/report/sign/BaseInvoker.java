/*
 * Helpers for signing code. They check whether filing options ask for encryption, turn encoded
 * certificate stores into an ordered Certificate array, and copy a renderer's images, texts and
 * mode onto an iText signature appearance. The methods share no state, but deserializeCertificates
 * yields the array that renderSignature passes on to the renderer.
 */
package ch.abacus.lib.util.report.sign;

import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.FilingOptions;

import com.lowagie.text.BadElementException;
import com.lowagie.text.pdf.PdfSignatureAppearance;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BaseInvoker 
{
 
    /**
     * True only when an owner password is set and has at least one element, so a null or empty
     * password means no encryption.
     */
    protected boolean needsEncryption(FilingOptions filingOptions)
    {
        boolean value=filingOptions.getOwnerPassword()!=null && filingOptions.getOwnerPassword().length>0;
        return value;
    }
  
    /**
     * Parses every store's encoded bytes as X.509 and keeps them in store order. It then lets
     * PdfSignatureVerificationContainer.sortCertificates order them against the keystore and
     * reverses the sorted list before returning it as an array.
     */
    protected Certificate[] deserializeCertificates(KeyStore keystore, CertificateStore[] sCertificates) throws CertificateException 
    {
        CertificateFactory factory=CertificateFactory.getInstance("X.509");
        List<Certificate> buffer=new ArrayList<Certificate>();

        for(int i=0;i<sCertificates.length;i++)
        {
            // One encoded blob may hold several certificates, so generateCertificates is used and
            // each one found is added.
            Collection certificates=factory.generateCertificates(new ByteArrayInputStream(sCertificates[i].getEncoded()));
            for(Iterator iter=certificates.iterator();iter.hasNext();) buffer.add((Certificate)iter.next());
        }
        buffer= PdfSignatureVerificationContainer.sortCertificates(keystore,buffer).getCertificates();
 
        Collections.reverse(buffer);
        
        return buffer.toArray(new Certificate[buffer.size()]);
        
    }

    /**
     * With a null renderer the appearance is left untouched. Otherwise images are set only when
     * the renderer returns one, while the Acro6 flag, both texts, the scale and the render mode
     * are always copied for the given mode.
     */
    protected void renderSignature(SignatureRenderMode mode,PdfSignatureAppearance appearance, SignatureAppearanceRenderInterface signatureRenderer, Certificate[] certificates, FilingOptions filingOptions) throws IOException, BadElementException
    {
        if(signatureRenderer!=null)
        {
            Image icon=signatureRenderer.renderLayer2(mode,certificates,filingOptions);
            if(icon!=null)
            {
                appearance.setImage(com.lowagie.text.Image.getInstance(icon,signatureRenderer.getLayer2TransparentColor(mode)));
            }

            Image signatureImage=signatureRenderer.renderSignatureLayer(mode,certificates,filingOptions);
            if(signatureImage!=null)
            {
                appearance.setSignatureGraphic(com.lowagie.text.Image.getInstance(signatureImage,signatureRenderer.getSignatureLayerTransparentColor(mode)));
            }

            appearance.setAcro6Layers(signatureRenderer.useAcro6Layers(mode));

            appearance.setLayer2Text(signatureRenderer.getLayer2Text(mode));
            appearance.setImageScale(signatureRenderer.getLayer2Scale(mode));

            appearance.setLayer4Text(signatureRenderer.getLayer4Text(mode));

            appearance.setRender(signatureRenderer.getRenderMode(mode));
        }
    }    
}
