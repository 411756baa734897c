/*
 * Stores one display row of a signature tree: the signature, which aspect of it the row shows, and
 * the renderer that supplies its label texts. The display string is built once at construction and
 * returned by toString, which the tree uses as the row text.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.lib.util.StringTool;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;

public class PdfSignatureCell {
	
	public enum Part {
		SignatureName,
		Name,
		Reason,
		Location, 
		Covering,
		Subject,
		CertificationLevel,
		Modification,
		Date,
		DateTSA,
		Revision,
		Verification,
		VerificationData,
		OCSP,
		ChainIncomplete,
		HashDigest,
		InvalidExpiration1,
		InvalidExpiration2,
		ContainsJavascript,
		SubstitutedFonts
	}
	
	private Part part;
	private String infoString;
	private VirtualTreeRenderer renderer;
	private PdfSignatureInformation info;
	
	public PdfSignatureCell(PdfSignatureInformation info, Part part, VirtualTreeRenderer renderer){
		this.info = info; 
		this.part = part;		
		// Calculate space needed to separate bold and detail label. 
		this.infoString = renderer.getBoldLabel() + new String(StringTool.createCharArray(' ', renderer.getBoldLabel().length() / 2)) + renderer.getDetailLabel() + "     ";	
		this.renderer = renderer;					
	}
	
	public VirtualTreeRenderer getRenderer() {
		return renderer;
	}
	
	public Part getPart() {
		return part;
	}
	
	public PdfSignatureInformation getInfo() {
		return info;
	}
	
	@Override
	public String toString() {
		return infoString;
	}
	
}
