/*
 * Prints a readable report of one PDF signature to an OutputDevice. It starts with a two-column
 * table of validity verdicts, timestamp, expiration, OCSP and signature metadata, with labels
 * drawn from two NlsMap tables. It then lists the signer's certificate, plus the
 * timestamp-authority and OCSP-responder certificates when the PKCS#7 data contains them. Table
 * rows are written between beginPackage and endPackage, and the nested CertificatePrinter output
 * follows only after the table is closed.
 */
package ch.abacus.hotdog.lib.validation;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.sign.CertificateDetailBuilder;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.state.CertificateState;
import ch.abacus.lib.util.report.sign.state.EldivState;
import ch.abacus.lib.util.report.sign.state.ModificationState;
import ch.abacus.lib.util.report.sign.state.QualifiedState;

import java.security.cert.X509Certificate;

public class SignaturePrinter extends AbstractPrinter {

    private PdfSignatureInformation signature;
    /**
     * Zero-based; the heading row prints index + 1, so index 0 is shown as signature 1.
     */
    private int index; //index of the signature
    
    public SignaturePrinter(OutputDevice outputDevice, PdfSignatureInformation signature,int index) {
        super(outputDevice);
        this.index = index;
        this.signature = signature;
    }
 
    /**
     * Used to drop the reason and location rows when absent; a whitespace-only string still counts
     * as present.
     */
    private boolean isValid(String s) {
        return s != null && s.length() > 0;
    }
    
    @Override
    public void buildDocument() throws DeviceException {
        outputDevice.println("");

        int table = beginPackage();
        NlsMap cV = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm);
        NlsMap sI = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.SignatureInfo);
        outputDevice.selectFont(2);
        outputDevice.println(SigningUtilities.getTreeRenderName(signature, signature.getSignatureName()));
        String typeString = "";
        // The type suffix collects qualified and eldiv marks, joined by ", " only when both apply,
        // and is later appended to the verdict in parentheses.
        if (signature.getSignatureState().getQualifiedState() == QualifiedState.QualifiedSwiss) {
            typeString += cV.getText("certificate viewer certificate qualified");
        }
        if (signature.getSignatureState().getEldivState() == EldivState.ElDivAuthorised) {
            if (typeString.length() > 0) typeString += ", ";
            typeString += cV.getText("certificate viewer certificate eldiv");
        }
        // Valid only when all three checks pass: modification state Ok, verified, and validation
        // certificate state Ok; any other combination reports invalid.
        String signatureString = ((signature.getSignatureState().getModificationState() == ModificationState.Ok) && (signature.isVerified()) && (signature.getSignatureState().getValidationCertificateState() == CertificateState.Ok)) ?
                sI.getText("signature valid") :
                sI.getText("signature invalid");
        if (typeString.length() > 0)
            signatureString += " (" + typeString + ")";
        // Only the first row carries a label; the later rows use " " so they read as continuation
        // lines under the signature heading.
        printPackage(table,sI.getText("signature", new String[]{String.valueOf(index + 1)}),signatureString);
        // Only the Modified state prints the modified text; every other modification state prints
        // not modified.
        printPackage(table," ",(signature.getSignatureState().getModificationState() == ModificationState.Modified) ?
                cV.getText("certificate viewer document is modified") :
                cV.getText("certificate viewer document is not modified"));
        printPackage(table," ",(signature.isVerified()) ? sI.getText("all issuers valid") : sI.getText("some issuers invalid"));
        printPackage(table," ",(SigningUtilities.isTimestamped(signature))?
            sI.getText("certificate viewer tsa timestamped") :
            sI.getText("certifiate viewer computer timestamped")
        );
        
        String[] expStrings = SignatureRenderer.getSignatureExpirationStrings(signature);
        // Expiration rows are written only when the type is not Valid; the second string is
        // skipped when empty.
        SigningUtilities.ExpirationType expirationType = SigningUtilities.getExpirationType(signature.getDate(), (X509Certificate)signature.getSigningCertificate());
        //Tue nur wenn es wichtige Infos gibt
        if (expirationType != SigningUtilities.ExpirationType.Valid) {
            printPackage(table," ",expStrings[0]);
            if (expStrings[1].length() > 0)
                printPackage(table," ",expStrings[1]);
        }
        
        // The lookup key is built from the lower-cased enum constant name, so renaming an OCSP
        // state constant changes which text is fetched.
        String ocspState = cV.getText("ocsp state ex " + signature.getSignatureState().getOcspState().name().toLowerCase());
        String s;
        // Both messages embed the OCSP state; they differ only by whether the PKCS#7 data carries
        // an OCSP response.
        if (signature.getPkcs7().getOcsp() != null)
        	s = sI.getText("certificate viewer ocsp contained", new String[]{ocspState});
        else
        	s = sI.getText("certificate viewer ocsp not contained", new String[]{ocspState});
        printPackage(table," ", s);
        
        // An empty row separates the verdict rows from the metadata rows.
        printPackage(table," ", "");
        
        if (isValid(signature.getReason())) {
            printPackage(table, cV.getText("certificate viewer reason") + " ",signature.getReason());
        }
        if (isValid(signature.getLocation())) {
            printPackage(table, cV.getText("certificate viewer location") + " ",signature.getLocation());
        }
        printPackage(table, cV.getText("certificate viewer date") + " ",SignatureRenderer.getFullCalendarString(SignatureRenderer.calendarToDate(signature.getDate())));
        String hashDigestLabel = cV.getText("certificate viewer hash") + "/" + cV.getText("certificate viewer digest algorithm");
        String hashDigestValue = signature.getHashAlgorithm() + "/" + signature.getDigestAlgorithm();
        // Label and value are both joined with "/" in the same order, hash first and digest
        // second.
        printPackage(table, hashDigestLabel + ": " , hashDigestValue);
        // The table must be closed here because CertificatePrinter writes its own output directly
        // to the device.
        endPackage(table);
        
        //Zertifikat des Besitzers
        new CertificatePrinter(outputDevice, signature.getSigningCertificate()).buildDocument();

        // This blank line is printed whether or not a timestamp token exists.
        outputDevice.println(" ");
        if (signature.getPkcs7().getTimeStampToken() != null) {
            outputDevice.println(sI.getText("timestamp certificate"));
            // Signature information is derived from the timestamp token, and only its signing
            // certificate is printed.
            PdfSignatureInformation tsaSignature = CertificateDetailBuilder.generateSignatureInformationForTimestamp(signature);
            new CertificatePrinter(outputDevice, tsaSignature.getSigningCertificate()).buildDocument();            
        }

        outputDevice.println(" ");
        if (signature.getPkcs7().getOcsp() != null) {
            outputDevice.println(sI.getText("ocsp certificate"));
            // Likewise derived from the embedded OCSP response; only the responder's signing
            // certificate is listed.
            PdfSignatureInformation ocspSignature = CertificateDetailBuilder.generateSignatureInformationForOCSP(signature);
            new CertificatePrinter(outputDevice, ocspSignature.getSigningCertificate()).buildDocument();
        }
        
        
    }

}
