/*
 * Describes one signature placement: a SignatureRequestMode, a page, a PdfPreviewInterface, a
 * SignatureRectangle and a signature name. Only the rectangle can be changed after construction.
 */
package ch.abacus.hotdog.lib.request;

import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.sign.SignatureRectangle;

public class SignatureRequest  {
  /**
   * This default survives only with the no-argument constructor; the full constructor overwrites
   * it, even with null.
   */
  private SignatureRequestMode mode = SignatureRequestMode.VisibleSignatureNeeded;
  private PdfPreviewInterface preview;
  private SignatureRectangle signatureRectangle; //not final: can be replaced via setter
  private int page;
  private String signatureName;
  
  public SignatureRequest(SignatureRequestMode mode, int page, PdfPreviewInterface preview, SignatureRectangle signatureRetangle, String signatureName){
    this.preview = preview;
    this.page = page;
    this.signatureName = signatureName;
    this.mode = mode;
    this.signatureRectangle = signatureRetangle;
  }
  
  /**
   * This leaves page at 0 and preview, rectangle and name at null.
   */
  public SignatureRequest(){}
    
  public String getSignatureName(){
    return this.signatureName;
  }
  
  public int getPage(){
    return this.page;
  }
  
  public void setSignatureRectangle(SignatureRectangle rectangle){
    this.signatureRectangle = rectangle;
  }
  
  /**
   * Returns the rectangle from the constructor, or the last one given to setSignatureRectangle.
   */
  public SignatureRectangle getSignatureRetangle(){
    return this.signatureRectangle;
  }
  
  public SignatureRequestMode getMode(){
    return this.mode;
  }
  
  public PdfPreviewInterface getPreview(){
    return this.preview;
  }
}
