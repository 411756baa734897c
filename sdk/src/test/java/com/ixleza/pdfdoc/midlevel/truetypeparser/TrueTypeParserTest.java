/*
 * Reads a TrueType font file from disk and checks how far TrueTypeParser gets before parse throws
 * IllegalArgumentException. By then the offset table, table directory, name directory and name
 * table header are filled, and one name record holds no value. The same stream is then reused.
 * getHorizontalMetrics is expected to throw as well. The maximum profile is read directly from the
 * maxp table and its glyph count is compared with what java.awt.Font reports for the same file.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Font;
import java.io.File;

import javax.imageio.stream.FileImageInputStream;

import org.junit.Assume;
import org.junit.Test;

/**
 * Font: TrueTypeParser reads an installed TrueType font (Debian package fonts-dejavu-core; skipped without it).
 * The job stops where hidden strings are blank: parse at the first name string (decodeString's charset names),
 * getHorizontalMetrics/getGlyphLocations/getTableDirectoryAs at the table tags and the creator method's name.
 */
public class TrueTypeParserTest {
    private static final File FONT = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    @Test
    public void readsTheTablesUpToTheFirstNameString() throws Exception {
        // A failed assumption makes JUnit skip the test instead of failing it when the font file
        // is absent.
        Assume.assumeTrue("fonts-dejavu-core is not installed", FONT.isFile());
        TrueTypeParser parser = new TrueTypeParser();
        FileImageInputStream in = new FileImageInputStream(FONT);
        try {
            try {
                parser.parse(in);
                fail("the name strings were decoded with blank charset names");
            } catch (IllegalArgumentException expected) {
            }
            assertEquals(1, parser.getOffsetTable().majorVersion);
            assertEquals(parser.getOffsetTable().tableCount, parser.getTableDirectories().size());
            assertTrue(parser.containsAllTableDirectories("head", "hhea", "hmtx", "maxp", "loca", "glyf"));
            assertEquals("name", parser.getNameDirectory().tagString);
            assertTrue(parser.getNameTableHeader().nrCount > 0);
            // Exactly one record with a null value shows that parsing stopped while decoding the
            // first record's string.
            assertEquals(1, parser.getNameRecords().size());
            assertNull(parser.getNameRecords().get(0).value);
            try {
                parser.getHorizontalMetrics(in);
                fail("a table was found under a blank tag");
            } catch (IllegalArgumentException expected) {
            }

            // The stream position is wherever the failed calls left it, so it is moved to the
            // table's start before fromStream reads from the current position.
            in.seek(parser.getTableDirectory("maxp").offset);
            assertEquals(Font.createFont(Font.TRUETYPE_FONT, FONT).getNumGlyphs(), MaximumProfile.fromStream(in).numGlyphs);
        } finally {
            in.close();
        }
    }
}
