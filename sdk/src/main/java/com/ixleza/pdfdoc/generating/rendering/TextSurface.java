package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;

import java.nio.charset.Charset;

/**
 * Writes text into the content stream of a PageContentRenderer: a text object per line, the font by its local
 * resource name (the characters recorded for it), the string in the simple fonts' WinAnsi codes.
 */
class TextSurface extends PdfTextSurface {
    private static final Charset WIN_ANSI = Charset.forName("windows-1252");

    private final PageContentRenderer pageContent;

    TextSurface(PageContentRenderer pageContent) {
        this.pageContent = pageContent;
    }

    @Override
    public void drawText(String text, String fontName, double fontSize, PdfColor color, PdfPoint location) {
        if (text == null || fontName == null || color == null || location == null)
            throw new IllegalArgumentException();
        String localName = pageContent.reportGlobalCharactersUsed(fontName, text);
        pageContent.applyFillColorToGraphics(color);
        DeferredStreamHolder graphics = pageContent.getGraphics();
        graphics.add("BT");
        pageContent.getGState().setLocalFontName(localName);
        graphics.add("Tf", localName, fontSize);
        graphics.add("Td", location.getX(), location.getY());
        graphics.add("Tj", (Object) text.getBytes(WIN_ANSI));
        graphics.add("ET");
    }
}
