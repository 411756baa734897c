package com.ixleza.pdfdoc.midlevel;

import static org.junit.Assert.fail;

import com.ixleza.io.ByteArrayImageInputStream;

import org.junit.Test;

/**
 * Running a content stream through the procedures stops when the parser is made: its procedure set's
 * procedures are PdfObjects, and PdfObject's keyword table (true, false) is blank and throws when it loads.
 */
public class ContentParserTest {
    @Test
    public void contentParserStopsAtPdfObjectKeywords() throws Exception {
        ByteArrayImageInputStream content = new ByteArrayImageInputStream("q 1 0 0 1 0 0 cm Q".getBytes("ASCII"));
        try {
            new ContentParser(null, content).run();
            fail("the parser ran without its keywords");
        } catch (LinkageError stop) {
            // PdfObject's string table is blank
        }
    }
}
