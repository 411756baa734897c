// Stand-in for org.jpedal.examples.viewer.commands.AreaScroller of the PDF viewer library (outside code).
package org.jpedal.examples.viewer.commands;

import java.awt.Rectangle;

import org.jpedal.DecoderPanel;

/** Scrolls the decoder so that an area {x, y, w, h} of its page (PDF units) is in view. */
public class AreaScroller {
    public static void scrollToArea(int[] area, int page, DecoderPanel decoder) {
        if (decoder.getPageNumber() != page || decoder.getDocument() == null)
            return;
        final float scale = decoder.getPreferredSize().height / decoder.getDocument().getPage(page - 1).getCropBox().getHeight();
        final float top = decoder.getDocument().getPage(page - 1).getCropBox().getHeight() - area[1] - area[3];
        decoder.scrollRectToVisible(new Rectangle((int) (area[0] * scale), (int) (top * scale), (int) (area[2] * scale), (int) (area[3] * scale)));
    }
}
