/*
 * Holds a signature's reason and location; findSignature, as written, returns null for any
 * decoder.
 */
package ch.abacus.lib.util.report.preview;

import java.util.HashMap;

import org.jpedal.PdfDecoder;

public class PdfSignature {

  public final static PdfSignature findSignature(PdfDecoder decoder) {
    return null;
  }

  public PdfSignature(HashMap data) {
  }


  private String reason;
  private String location;

}
