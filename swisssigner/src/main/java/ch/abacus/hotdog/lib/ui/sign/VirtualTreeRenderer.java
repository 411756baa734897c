/*
 * Builds the text for one row of a signature detail tree. The constructor picks a bold caption and
 * a detail text for the requested part from the signature, its verification container and two
 * localized text maps. The getters then only read the result. Only signatures listed in the
 * container's signatures or blank signatures get any text; for any other signature all three
 * labels stay empty. Just the Date part fills the third label, which says whether the time came
 * from a timestamp token or from the computer clock.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.report.sign.state.ModificationState;

public class VirtualTreeRenderer {
    /**
     * Caption shown in bold. It stays empty for parts that only set the detail, such as
     * SignatureName, DateTSA or the blank-signature line.
     */
    private String boldLabel = "";
    private String detailLabel = "";
    /**
     * Set only by the Date part; every other part leaves it empty.
     */
    private String furtherDetailLabel = "";
    
    public VirtualTreeRenderer(NlsMap nlsMap, NlsMap filingFormNlsMap, PdfSignatureVerificationContainer veri, PdfSignatureInformation sig, PdfSignatureCell.Part part) {
        // Signed signatures get one line per part; blank signature fields get a single line with
        // name and page, whatever part was asked for.
        if (veri.getSignatures().contains(sig)) {
            // Scratch text reused by several cases below for the value shown as detail.
            String clock;
            switch (part) {
                case InvalidExpiration1:
                case InvalidExpiration2: {
                    // Both expiration parts fetch the same two-string array; the inner switch
                    // repeats the outer choice to pick element 0 or 1, with an empty caption.
                    String[] exp = SignatureRenderer.getSignatureExpirationStrings(sig);
                    switch (part) {
                        case InvalidExpiration1:
                            setText("", exp[0]);
                            break;
                        case InvalidExpiration2:
                            setText("", exp[1]);
                            break;
                        default:
                            break;
                    } break;
                }
                case SignatureName:
                    // Only the detail is set, so the name shows without a caption.
                    setText(this.renderName(sig, sig.getSignatureName()));
                    break;
                case Name:
                    setText(nlsMap.getText("name"), this.renderName(sig, sig.getName()));
                    break;
                case Reason:
                    setText(nlsMap.getText("reason"), sig.getReason());
                    break;
                case Location:
                    setText(nlsMap.getText("location"), sig.getLocation());
                    break;
                case Covering:
                    setText(nlsMap.getText("covers whole document"), sig.coversWholeDocument() ? nlsMap.getText("yes") : nlsMap.getText("no"));
                    break;
                case Subject:
                    setText(nlsMap.getText("info"), sig.getSubject());
                    break;
                case CertificationLevel:
                    // The lowercased enum name is appended to the key prefix, so each
                    // certification level needs its own key in the text map.
                    setText(filingFormNlsMap.getText("certificate viewer certification level"), filingFormNlsMap.getText("certificate viewer certification level ".concat(veri.getCertificationLevel().name().toLowerCase())));
                    break;
                case Modification: {
                    String mod;
                    // Only the Modified state counts as modified; every other modification state
                    // shows the "not modified" text.
                    if (sig.getSignatureState().getModificationState() == ModificationState.Modified) {
                        mod = filingFormNlsMap.getText("certificate viewer document is modified");
                    } else {
                        mod = filingFormNlsMap.getText("certificate viewer document is not modified");
                    }
                    setText(filingFormNlsMap.getText("certificate viewer modification info"), mod);
                    break;
                }
                case DateTSA:
                    // Whether the PKCS7 data holds a timestamp token decides between the
                    // timestamp-service text and the computer-clock text.
                    if (sig.getPkcs7().getTimeStampToken() != null) {
                        clock = filingFormNlsMap.getText("certificate viewer tsa timestamped");
                    } else {
                        clock = filingFormNlsMap.getText("certifiate viewer computer timestamped");
                    }
                    setText(clock);
                    break;
                case Date:
                    // Date fills all three labels: caption, formatted date, and the same
                    // timestamp-source text that DateTSA shows as its detail.
                    clock = SignatureRenderer.getFullCalendarString(sig.getDate());
                    setText(nlsMap.getText("date"), clock);
                    if (sig.getPkcs7().getTimeStampToken() != null) {
                        clock = filingFormNlsMap.getText("certificate viewer tsa timestamped");
                    } else {
                        clock = filingFormNlsMap.getText("certifiate viewer computer timestamped");
                    }
                    furtherDetailLabel = clock;
                    break;
                case Revision:
                    // The revision text takes two arguments, e.g. revision 2 of 5 total passes "2"
                    // and "5".
                    setText(nlsMap.getText("revision"), nlsMap.getText("revision of", String.valueOf(sig.getRevision()), String.valueOf(veri.getTotalRevisions())));
                    break;
                case Verification:
                    // A signature that verifies but whose modification state is not Ok still shows
                    // "no".
                    setText(nlsMap.getText("is verified"), (sig.isVerified() && sig.getSignatureState().getModificationState() == ModificationState.Ok) ? nlsMap.getText("yes") : nlsMap.getText("no"));
                    break;
                case OCSP:
                    clock = "";
                    // While the container is still validating and this signature is not yet
                    // validated, only the "validating" text is shown; otherwise the OCSP state
                    // text is wrapped in a message saying whether an OCSP response is embedded in
                    // the PKCS7 data.
                    if (!sig.isValidated() && veri.isValidating()) {
                        clock = clock + filingFormNlsMap.getText("validating");
                    } else {
                        String ocsp = filingFormNlsMap.getText("ocsp state ".concat(sig.getSignatureState().getOcspState().name().toLowerCase()));
                        if (sig.getPkcs7().getOcsp() != null) {
                            clock = filingFormNlsMap.getText("certificate viewer ocsp contained", new String[] { ocsp });
                        } else {
                            clock = filingFormNlsMap.getText("certificate viewer ocsp not contained", new String[] { ocsp });
                        }
                    }              
                    setText(filingFormNlsMap.getText("certificate viewer ocsp info") + ":", clock);
                    break;
                case ChainIncomplete:
                    setText("", filingFormNlsMap.getText("certificate viewer incomplete certificate chain"));
                    break;
                case HashDigest:
                    // With hash algorithm "A" and digest algorithm "B" the detail reads "A/B",
                    // followed by ", " and the not-conform text when the hash state is weak.
                    clock = sig.getHashAlgorithm() + "/" + sig.getDigestAlgorithm();
                    if (sig.getSignatureState().isWeakHashState()) {
                        clock += ", " + filingFormNlsMap.getText("not conform");
                    }
                    setText(filingFormNlsMap.getText("certificate viewer hash") + "/" + filingFormNlsMap.getText("certificate viewer digest algorithm") + ":", clock);
                    break;
                case ContainsJavascript:
                    if (veri.containsJavascript()) {
                        clock = filingFormNlsMap.getText("file contains java script");
                    } else {
                        clock = filingFormNlsMap.getText("file contains no java script");
                    }
                    setText(filingFormNlsMap.getText("certificate viewer javascript") + ":", clock);
                    break;
                case SubstitutedFonts:
                    if (veri.containsSubstitutedFonts()) {
                        clock = filingFormNlsMap.getText("file contains substituted fonts");
                    } else {
                        clock = filingFormNlsMap.getText("file contains no substituted fonts");
                    }
                    setText(filingFormNlsMap.getText("certificate viewer substitured fonts") + ":", clock);
                    break;
                default:
                    // Any part without its own case shows its enum name as detail, leaving the
                    // caption empty.
                    this.setText("Unknown Part: " + part);
            }
        } else if (veri.getBlankSignatures().contains(sig)) {
            // The blank-signature text gets the field name and its page number as its two
            // arguments.
            setText(nlsMap.getText("blank signature 1 on page 2", sig.getSignatureName(), String.valueOf(sig.getPage())));
        }
        
    }

    /**
     * Replaces both caption and detail.
     */
    private void setText(String bold, String detail) {
        this.boldLabel = bold;
        this.detailLabel = detail;
    }

    /**
     * Changes only the detail; the caption keeps its current value, which is empty when called
     * from the constructor.
     */
    private void setText(String detail) {
        this.detailLabel = detail;
    }
    
    /**
     * The name shown in the tree is worked out by SigningUtilities, with the given string passed
     * along as the default.
     */
    private String renderName(PdfSignatureInformation sigInfo, String defaultString) {
        return SigningUtilities.getTreeRenderName(sigInfo, defaultString);
    }
    
    public String getBoldLabel() {
        return boldLabel;
    }

    public String getDetailLabel() {
        return detailLabel;
    }

    
    public String getFurtherDetailLabel() {
        return furtherDetailLabel;
    }

}
