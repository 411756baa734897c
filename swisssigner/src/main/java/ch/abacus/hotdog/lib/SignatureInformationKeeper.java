/*
 * Mutable holder of one document's signature state; `GlobalStatusHolder` keeps one instance as the
 * working copy and one as the undo snapshot. `copyTo` moves state between them.
 */
package ch.abacus.hotdog.lib;

import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.lib.util.report.sign.PdfSignatureData;

import java.util.ArrayList;
import java.util.List;

public class SignatureInformationKeeper {
    public PdfSignatureData certificationSignature;
    public PdfSignatureData personalSignature;
    public PdfSignatureData activeSignature;

    public List<PdfSignatureData> blankSignatures = new ArrayList<PdfSignatureData>();
    public List<PdfSignatureData> virtualSignatures = new ArrayList<PdfSignatureData>();

    public PdfSignatureData signatureRequest;

    
    /**
     * Starts at `NoneNeeded`, and `copyTo` carries it along, so an undo restores it too.
     */
    public SignatureRequestMode lastMode = SignatureRequestMode.NoneNeeded;

    /**
     * Signature objects are shared, not duplicated, but the target keeps its own list instances,
     * which are cleared and refilled, so list references held elsewhere stay valid.
     */
    public void copyTo(SignatureInformationKeeper kept) {
        kept.certificationSignature = certificationSignature;
        kept.personalSignature = personalSignature;
        kept.activeSignature = activeSignature;
        kept.blankSignatures.clear();
        kept.blankSignatures.addAll(blankSignatures);
        kept.virtualSignatures.clear();
        kept.virtualSignatures.addAll(virtualSignatures);
        kept.signatureRequest = signatureRequest;
        kept.lastMode = lastMode;
    }
}
