// Stand-in for org.jpedal.examples.viewer.utils.PrintTask of the PDF viewer library (outside code): prints a document.
package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoder2;

public interface PrintTask {
    void printDocument(PdfDecoder2 decode_pdf, org.jpedal.gui.ViewerGui currentGUI, String displayName, String printerName);
}
