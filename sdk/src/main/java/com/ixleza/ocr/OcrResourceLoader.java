package com.ixleza.ocr;

import java.io.File;

/**
 * Finds the resources (dictionaries, fonts) that OCR uses.
 */
public class OcrResourceLoader {
    public OcrResourceLoader() {
    }

    /** @return the second path under the first, or the second alone where the first is empty */
    protected static String combine(String first, String second) {
        if (first == null || first.length() == 0)
            return second;
        return new File(first, second).getPath();
    }
}
