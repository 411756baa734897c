// Stand-in for org.jpedal.io.PdfFileReader of the PDF viewer library (outside code): the reader a PdfDocument reads its file with.
package org.jpedal.io;

public class PdfFileReader {
}
