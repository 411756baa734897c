package ch.abacus.hotdog.lib.request;

import com.renvenix.govlink.DocumentInterface;

/**
 * Verfeuert einen Request mit der Pdf Datei
 */
public class PdfDocumentEvent {
  
  private DocumentInterface document;
  
  /**
   * The document is stored as given, without a copy or a null check.
   */
  public PdfDocumentEvent(DocumentInterface document){
    this.document = document;
  }
  
  public DocumentInterface getDocument(){
    return this.document;
  }
}
