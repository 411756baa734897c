package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfCharacters;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The scanner of a damaged file: the tokens of PdfCharacters, and moves by bytes where the file's own
 * numbers (stream lengths, offsets) can't be trusted.
 */
public class RepairScanner extends PdfCharacters {
    public RepairScanner(ImageInputStream stream) {
        super(stream);
    }

    public void seekRelative(long offset) throws IOException {
        getStream().seek(getStream().getStreamPosition() + offset);
    }

    /** Reads through the next end of line (LF, CR or CR LF). @return the position after it */
    public long scanThroughNextNewline() throws IOException {
        ImageInputStream stream = getStream();
        int c;
        while ((c = stream.read()) >= 0) {
            if (c == '\n')
                break;
            if (c == '\r') {
                int next = stream.read();
                if (next >= 0 && next != '\n')
                    seekRelative(-1);
                break;
            }
        }
        return stream.getStreamPosition();
    }
}
