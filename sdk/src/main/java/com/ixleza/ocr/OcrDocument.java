package com.ixleza.ocr;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of OCR: its pages.
 */
public class OcrDocument {
    private final List<OcrPage> pages = new ArrayList<OcrPage>();

    public OcrDocument() {
    }

    public List<OcrPage> getPages() {
        return pages;
    }
}
