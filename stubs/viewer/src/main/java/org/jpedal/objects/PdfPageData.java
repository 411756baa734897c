// Stand-in for org.jpedal.objects.PdfPageData of the PDF viewer library (outside code): the parser's name for PageData.
package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfPageData extends PageData {
    public PdfPageData(PDDocument document) {
        super(document);
    }
}
