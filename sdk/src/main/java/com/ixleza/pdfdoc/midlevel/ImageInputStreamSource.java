/*
 * Adapts a javax.imageio ImageInputStream as the byte source at the head of a PullStream chain,
 * handing out one byte per pull from wherever the stream is positioned. The position seen at
 * construction is remembered, so a reset seeks back to it and the same bytes can be produced
 * again. Begin and end need no work here. Wrapping is refused with an exception, because this
 * source reads only from its own input and never from a previous stage.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ImageInputStreamSource extends PullStream {
    /**
     * Shared with whoever created it: every pull advances its position, so reads made elsewhere in
     * between shift what pull returns next.
     */
    ImageInputStream stream;
    /**
     * Position captured at construction and the point reset returns to; bytes before it are never
     * produced by this source.
     */
    long startPosition;
    
    /**
     * Rejects null at once so later calls cannot fail on it; an IOException while reading the
     * position becomes a PdfException carrying the cause's message.
     */
    public ImageInputStreamSource(ImageInputStream stream) {
        if(stream == null)
            throw new IllegalArgumentException(strings[1]);

        this.stream = stream;
        try {
            this.startPosition = stream.getStreamPosition();
        }
        catch (IOException tE){
            throw new PdfException(strings[0] + tE.getMessage());
        }
    }

    @Override
    protected void onBegin() {
    }

    @Override
    protected void onEnd() {
    }

    /**
     * Seeks back to the saved start and reports success; a failed seek returns false instead of
     * throwing, and PullStream.reset turns that false into a PdfException.
     */
    @Override
    protected boolean onReset() {
        try {
            this.stream.seek(this.startPosition);
            return true;
        }
        catch (IOException tE) {}
        return false;
    }

    /**
     * Returns the next byte as 0..255, or -1 at end of stream as ImageInputStream.read defines;
     * PullStream's copy loops stop on that negative value.
     */
    @Override
    protected int onPull() throws IOException {
        return this.stream.read();
    }

    /**
     * Always throws a PdfException, so any wrap call on this source fails.
     */
    @Override
    protected void onWrap()
    {
        throw new PdfException(strings[2]);
    }
    /**
     * Message table read by index in the constructor and onWrap; filled once when the class loads
     * by the static block below.
     */
    private static final String[] strings;
    static {
        // Each pass of the outer loop turns one character array into an interned string and stores
        // it at cipherIndex; the state then picks the next index, 0 then 1 then 2, and the last
        // state publishes the finished table.
        String[] decoded = new String[3];
        String[] cipherTextArray = decoded;
        int cipherIndex = 0;
        String s = "";
        int state = -1;
        string: while (true) {
            int currentState = state;
            char[] chars = s.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] target = buffer;
                    int at = pos;
                    while (true) {
                        char ch = target[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 119;
                                break;
                            case 1:
                                key = 126;
                                break;
                            case 2:
                                key = 54;
                                break;
                            case 3:
                                key = 61;
                                break;
                            default:
                                key = 61;
                                break;
                        }
                        target[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        target = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    int at = limit;
                    switch (currentState) {
                        case 0:
                            cipherTextArray[cipherIndex] = value;
                            cipherTextArray = decoded;
                            cipherIndex = 2;
                            s = "";
                            state = 1;
                            continue string;
                        case 1:
                            cipherTextArray[cipherIndex] = value;
                            strings = decoded;
                            break string;
                        default:
                            cipherTextArray[cipherIndex] = value;
                            cipherTextArray = decoded;
                            cipherIndex = 1;
                            s = "";
                            state = 0;
                            continue string;
                    }
                }
                phase = 0;
            }
        }
    }
}
