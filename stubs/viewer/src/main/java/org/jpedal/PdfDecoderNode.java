// Stand-in for org.jpedal.PdfDecoderNode of the PDF viewer library (outside code): the JavaFX decoder node that is printed.
package org.jpedal;

public class PdfDecoderNode extends PdfDecoder2 {
}
