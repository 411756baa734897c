/*
 * Static helpers that always end by throwing an AssertionError whose message is one entry of
 * encodedStrings, chosen by the helper rather than by its arguments, along with a set of fixed int
 * constants. encodedStrings is filled by decode when the class is initialised, so it is ready
 * before any helper can run.
 */
package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoder2;
import org.jpedal.objects.PageData;
import org.jpedal.examples.viewer.gui.popups.ViewerPopup;
import org.jpedal.examples.viewer.gui.popups.PageLinkPopup;
import org.jpedal.examples.viewer.gui.popups.PageFormPopup;
import org.jpedal.examples.viewer.gui.popups.PageSummaryPopup;
import org.jpedal.examples.viewer.gui.popups.PageTextPopup;
import org.jpedal.examples.viewer.gui.popups.PageImagePopup;
import org.jpedal.examples.viewer.gui.popups.PageFontPopup;
import org.jpedal.examples.viewer.gui.popups.PageViewPopup;
import org.jpedal.examples.viewer.gui.popups.PageDetailsPopup;
import org.jpedal.examples.viewer.gui.popups.PageSizePopup;
import org.jpedal.examples.viewer.objects.AnnotationChanger;

public class ViewerStubs {

    /**
     * The constructor stores nothing and has no effect beyond creating the instance.
     */
    public ViewerStubs(org.jpedal.gui.ViewerGui currentGUI, String filename, PdfDecoder2 pdf) {
    }

    /**
     * The message text comes from encodedStrings[1], not from the message argument, so callers
     * always get the same text from this helper.
     */
    public static void failWithMessage(String message) {
        throw new AssertionError(encodedStrings[1]);
    }

    /**
     * Each popup-specific helper below picks its own fixed index into encodedStrings, so the
     * thrown text tells which helper failed, not which popup or page did.
     */
    public static void failForPopup(ViewerPopup popup) {
        throw new AssertionError(encodedStrings[11]);
    }

    public static void failForPageViewPopup(int pageIndexInView, PageData viewport, PageViewPopup helpWindow) {
        throw new AssertionError(encodedStrings[0]);
    }

    public static void failWithName(String method) {
        throw new AssertionError(encodedStrings[6]);
    }

    public static void failForPageDetailsPopup(int pageIndexInView, PageData viewport, PageDetailsPopup helpWindow) {
        throw new AssertionError(encodedStrings[3]);
    }

    public static void failForViewerObject(AnnotationChanger viewerAnnotationChanger) {
        throw new AssertionError(encodedStrings[5]);
    }

    public static void failForPageSizePopup(int pageIndexInView, PageData viewport, PageSizePopup helpWindow) {
        throw new AssertionError(encodedStrings[4]);
    }

    public static void failForPageTextPopup(int pageIndexInView, PageData viewport, PageTextPopup helpWindow) {
        throw new AssertionError(encodedStrings[13]);
    }

    public static void failForPageImagePopup(int pageIndexInView, PageData viewport, PageImagePopup helpWindow) {
        throw new AssertionError(encodedStrings[2]);
    }

    public static void failForPageLinkPopup(int pageIndexInView, PageData viewport, PageLinkPopup helpWindow) {
        throw new AssertionError(encodedStrings[12]);
    }

    public static void failForPageFormPopup(int pageIndexInView, PageData viewport, PageFormPopup helpWindow) {
        throw new AssertionError(encodedStrings[10]);
    }

    public static void failForPageSummaryPopup(int pageIndexInView, PageData viewport, PageSummaryPopup helpWindow) {
        throw new AssertionError(encodedStrings[8]);
    }

    public static void failForPageFontPopup(int pageIndexInView, PageData viewport, PageFontPopup helpWindow) {
        throw new AssertionError(encodedStrings[7]);
    }

    /**
     * The String return type only lets callers use it where a value is expected; the method always
     * throws, so no value is ever returned.
     */
    public static String failWithDefault() {
        throw new AssertionError(encodedStrings[9]);
    }

    /**
     * CODE_0 through CODE_8 hold the numbers 0 to 8 named by their suffixes.
     */
    public static final boolean ENABLED = true;
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    /**
     * All twelve UNSET constants share the value -1.
     */
    public static final int UNSET_1 = -1;
    public static final int UNSET_2 = -1;
    public static final int UNSET_3 = -1;
    public static final int UNSET_4 = -1;
    public static final int UNSET_5 = -1;
    public static final int UNSET_6 = -1;
    public static final int UNSET_7 = -1;
    public static final int UNSET_8 = -1;
    public static final int UNSET_9 = -1;
    public static final int UNSET_10 = -1;
    public static final int UNSET_11 = -1;
    public static final int UNSET_12 = -1;

    /**
     * This array is built during static initialisation by running each literal through decode,
     * which happens once, before any helper can read an entry; indexes 0 to 13 are valid.
     */
    static private final String[] encodedStrings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * decode XORs each character with a key that cycles every five positions; applying it twice
     * with the same key cycle gives back the input.
     */
    private static String decode(final String encoded) {

        final char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key depends only on the index modulo 5, for example index 7 gives 7 % 5 = 2 and
            // so key 113, and index 10 wraps back to key 93.
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        // intern returns the canonical pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

}
