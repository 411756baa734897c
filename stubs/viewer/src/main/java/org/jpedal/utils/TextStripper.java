// Stand-in for org.jpedal.utils.TextStripper of the PDF viewer library (outside code that no registry serves).
package org.jpedal.utils;

/** Removes the markup (font tags, entities) that XML text extraction puts around extracted text. */
public class TextStripper {
    public static StringBuilder stripMarkup(String text, boolean isXmlExtraction) {
        return new StringBuilder(stripMarkupText(text, isXmlExtraction));
    }

    public static String stripMarkupText(String text, boolean isXmlExtraction) {
        if (text == null || !isXmlExtraction)
            return text;
        return text.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
