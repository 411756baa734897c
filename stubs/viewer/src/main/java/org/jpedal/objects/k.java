// Stand-in for org.jpedal.objects.k of the PDF viewer library (obfuscated page data; outside code that no registry serves).
package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;

/** PageData under its obfuscated names: crop box d/c/e/b, media box l/p/n/r (x, y, width, height), rotation u. */
public class k extends PageData {
    public k(PDDocument document) {
        super(document);
    }

    public int d(int page) { return getCropBoxX(page); }
    public int c(int page) { return getCropBoxY(page); }
    public int e(int page) { return getCropBoxWidth(page); }
    public int b(int page) { return getCropBoxHeight(page); }
    public int l(int page) { return getMediaBoxX(page); }
    public int p(int page) { return getMediaBoxY(page); }
    public int n(int page) { return getMediaBoxWidth(page); }
    public int r(int page) { return getMediaBoxHeight(page); }
    public int u(int page) { return getRotation(page); }
}
