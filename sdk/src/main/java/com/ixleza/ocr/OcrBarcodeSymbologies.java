package com.ixleza.ocr;

/**
 * The symbology (kind of bar code) of a recognized bar code, by name.
 */
public final class OcrBarcodeSymbologies {
    private final String name;

    public OcrBarcodeSymbologies(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
