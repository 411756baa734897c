// Stand-in for org.jpedal.objects.PageData of the PDF viewer library (outside code that no registry serves):
// the page boxes and rotations of a document, read with Apache PDFBox.
package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/** Boxes in PDF units, pages numbered from 1. */
public class PageData {
    private final int[][] crop, media;
    private final int[] rotation;

    public PageData(PDDocument document) {
        final int count = document.getNumberOfPages();
        crop = new int[count + 1][];
        media = new int[count + 1][];
        rotation = new int[count + 1];
        for (int p = 1; p <= count; p++) {
            final PDPage page = document.getPage(p - 1);
            crop[p] = box(page.getCropBox());
            media[p] = box(page.getMediaBox());
            rotation[p] = ((page.getRotation() % 360) + 360) % 360;
        }
    }

    private static int[] box(PDRectangle r) {
        return new int[] { Math.round(r.getLowerLeftX()), Math.round(r.getLowerLeftY()), Math.round(r.getWidth()), Math.round(r.getHeight()) };
    }

    public int getCropBoxX(int page) { return crop[page][0]; }
    public int getCropBoxY(int page) { return crop[page][1]; }
    public int getCropBoxWidth(int page) { return crop[page][2]; }
    public int getCropBoxHeight(int page) { return crop[page][3]; }
    public int getMediaBoxX(int page) { return media[page][0]; }
    public int getMediaBoxY(int page) { return media[page][1]; }
    public int getMediaBoxWidth(int page) { return media[page][2]; }
    public int getMediaBoxHeight(int page) { return media[page][3]; }
    public int getRotation(int page) { return rotation[page]; }

    public int getPageWidth(int page) { return media[page][2]; }
    public int getPageHeight(int page) { return media[page][3]; }

    /** the crop box as seen on screen, turned by the page rotation */
    public int getVisibleWidth(int page) { return rotation[page] % 180 == 0 ? crop[page][2] : crop[page][3]; }
    public int getVisibleHeight(int page) { return rotation[page] % 180 == 0 ? crop[page][3] : crop[page][2]; }
}
