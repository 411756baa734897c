/*
 * Base for pull-driven byte pipelines: each stage produces bytes one at a time through onPull and
 * may be linked to a previous stage with wrap. begin, end and reset run the stage's own hook first
 * and then pass the call down the prev chain, so one call on the last stage reaches every stage. A
 * stage is active from construction until end, refuses begin, end and pull after that, and becomes
 * active again only through a successful reset. The copy helpers drain a stage from begin to end
 * into a byte array, an in-memory image stream, an ImageOutputStream or a StreamFilter.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public abstract class PullStream {
    /**
     * Cleared by end and set again by a successful reset; begin, end and both pull overloads check
     * it first.
     */
    private boolean active = true;
    /**
     * Previous stage; at most one can be set, and wrap with a null argument leaves it null so a
     * later wrap is still allowed.
     */
    private PullStream prev;

    /**
     * Links this stage after previous, then runs onWrap; a second wrap once prev is set throws
     * IllegalArgumentException, which the catch only rethrows.
     */
    public final void wrap(PullStream previous) {
        try
        {
            if (this.prev != null) {
                throw new IllegalArgumentException(strings[1]);
            }
        }
        catch(IllegalArgumentException tE)
        {
            throw tE;
        }

        this.prev = previous;
        this.onWrap();
    }

    protected abstract void onWrap();
    protected final PullStream getPrev() { 
        return this.prev;
    }
    /**
     * Checks active, runs this stage's onBegin, then recurses into prev, so hooks fire from the
     * last stage back toward the source: if C wraps B wraps A, the order is C, B, A. begin does
     * not change the active flag.
     */
    public final void begin() {
        try
        {
            if (!this.active) {
                throw new PdfException(strings[3]);
            }
        }
        catch(IllegalArgumentException tE)
        {
            throw tE;
        }

        try
        {
            this.onBegin();
            if (this.prev != null) {
                this.prev.begin();
            }
        }
        catch(IllegalArgumentException tE)
        {
            throw tE;
        }
    }

    protected abstract void onBegin();

    /**
     * Runs onEnd, marks this stage inactive and only then ends prev, so a second end on the same
     * stage throws PdfException; if onEnd throws, the stage stays active.
     */
    public final void end() {
        try
        {
            if (!this.active) {
                throw new PdfException(strings[6]);
            }
        }
        catch(IllegalArgumentException tE)
        {
            throw tE;
        }

        try
        {
            this.onEnd();
            this.active = false;
            if (this.prev != null) {
                this.prev.end();
            }
        }
        catch(IllegalArgumentException tE)
        {
            throw tE;
        }
    }

    protected abstract void onEnd();

    /**
     * Asks this stage to rewind first; a false result throws PdfException before prev is touched.
     * On success prev is reset next, and only after that is this stage marked active, so a failure
     * anywhere leaves this stage's flag as it was.
     */
    public final void reset() {
        boolean tGood = this.onReset();

        try
        {
            if (tGood == false) {
                throw new PdfException(strings[7]);
            }

            if (this.prev != null) {
                this.prev.reset();
            }
        }
        catch(IllegalArgumentException tE)
        {
            throw tE;
        }

        this.active = true;
    }

    protected abstract boolean onReset();

    /**
     * Single-byte read that returns onPull's value unchanged, using -1 for end as the copy loops
     * expect.
     */
    public final int pull() throws IOException
    {
        if (!this.active) {
            throw new PdfException(strings[0]);
        }

        return this.onPull();
    }

    /**
     * Fills buffer from offset one onPull at a time and stops at the first negative value,
     * returning how many bytes were stored. Example: count 8 with 5 bytes left returns 5, and the
     * next call returns 0; a count of 0 or less returns 0 without pulling.
     */
    public final int pull(byte[] buffer,int offset,int count) throws IOException {
        if (!this.active) {
            throw new PdfException(strings[4]);
        }

        int i = 0;
        while (i < count) {
            int tCh = this.onPull();
            if (tCh < 0) {
                break;
            }

            buffer[offset + i] = (byte)tCh;

            ++i;
        }

        return i;
    }

    protected abstract int onPull() throws IOException;

    /**
     * Drains the stage into memory: begin, pull until a negative value, end, then wrap the bytes
     * in a ByteArrayInputStream that reads from the first byte. An IOException while pulling
     * becomes a PdfException and skips end, so the stage stays active.
     */
    public InputStream toInputStream() {
        
        ByteArrayOutputStream tStream = new ByteArrayOutputStream();
        
        try 
        {
           int tCh;
           this.begin();
           while ((tCh = this.pull()) >= 0) {
               tStream.write((byte)tCh);
           }
           this.end();
           byte[] tBuf = tStream.toByteArray();
           return new ByteArrayInputStream(tBuf);
        } 
        catch (IOException e) 
        {
            throw new PdfException(strings[2]);
        }
    }

    /**
     * Same drain as toInputStream but into a MemoryImageOutputStream, which is rewound to 0 and
     * returned itself, so the caller reads back what was written.
     */
    public ImageInputStream toImageInputStream() {
        
        MemoryImageOutputStream tStream = new MemoryImageOutputStream();
        try {
            int tCh;
            this.begin();
            while ((tCh = this.pull()) >= 0) {
               tStream.write((byte)tCh);
            }
            
            this.end();
            tStream.seek(0);

            return tStream;
        }
        catch (IOException e) {
            throw new PdfException(strings[5]);
        }
    }

    /**
     * Writes every byte into target and then seeks target to 0, so target must allow seeking back;
     * IOExceptions propagate unchanged rather than becoming PdfException.
     */
    public void copyTo(ImageOutputStream target) throws IOException {
        int tCh;
        this.begin();
        while ((tCh = this.pull()) >= 0) {
            target.write((byte)tCh);
        }
        this.end();
        target.seek(0);
    }

    /**
     * Copies in chunks of bufferSize: both stages are begun, each filled chunk is pushed, and the
     * first read returning 0 ends target before this stage. Example: 10 bytes with size 4 push 4,
     * 4 and 2, then the fourth read returns 0 and both end. A size of 0 ends both at once with
     * nothing pushed; a negative size fails when the array is allocated.
     */
    public void copyTo(StreamFilter target,int bufferSize) throws IOException {
        this.begin();
        target.begin();
        byte[] buffer = new byte[bufferSize];
        do {
            int tBytesRead;
            if ((tBytesRead = this.pull(buffer, 0, bufferSize)) <= 0) {
                target.end();
                this.end();
                return;
            }
            target.push(buffer, 0, tBytesRead);
        } while (true);
    }

    /**
     * Message table read by index in the exceptions above; filled once at class load by the static
     * block below.
     */
    private static final String[] strings;
    static {
        // Each outer pass converts one character array and stores the interned result at
        // cipherIndex; the state then picks the next index, from 0 up through 7, and the final
        // state publishes the table.
        String[] decoded = new String[8];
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
                                key = 125;
                                break;
                            case 1:
                                key = 11;
                                break;
                            case 2:
                                key = 18;
                                break;
                            case 3:
                                key = 2;
                                break;
                            default:
                                key = 73;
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
                            cipherTextArray = decoded;
                            cipherIndex = 3;
                            s = "";
                            state = 2;
                            continue string;
                        case 2:
                            cipherTextArray[cipherIndex] = value;
                            cipherTextArray = decoded;
                            cipherIndex = 4;
                            s = "";
                            state = 3;
                            continue string;
                        case 3:
                            cipherTextArray[cipherIndex] = value;
                            cipherTextArray = decoded;
                            cipherIndex = 5;
                            s = "";
                            state = 4;
                            continue string;
                        case 4:
                            cipherTextArray[cipherIndex] = value;
                            cipherTextArray = decoded;
                            cipherIndex = 6;
                            s = "";
                            state = 5;
                            continue string;
                        case 5:
                            cipherTextArray[cipherIndex] = value;
                            cipherTextArray = decoded;
                            cipherIndex = 7;
                            s = "";
                            state = 6;
                            continue string;
                        case 6:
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
