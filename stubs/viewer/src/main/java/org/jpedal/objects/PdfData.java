// Stand-in for org.jpedal.objects.PdfData of the PDF viewer library (outside code): the decoded content of a page.
package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfData {
    public final PDDocument document;
    public final int page;

    public PdfData(PDDocument document, int page) {
        this.document = document;
        this.page = page;
    }
}
