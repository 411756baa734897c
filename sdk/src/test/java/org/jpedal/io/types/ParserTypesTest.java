/*
 * Unit checks on the byte-level parsers. BooleanTokenParser reads true and false tokens into a
 * numbered key of a PdfObject. ByteScanUtils decodes hex, tests tag boundaries and skips bytes.
 * XrefRootReader fills an XrefTable from a small file written to a TemporaryFolder.
 */
package org.jpedal.io.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jpedal.io.DecryptionHandler;
import org.jpedal.io.StatusDisplay;
import org.jpedal.objects.raw.PdfObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTypesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void booleanTokensSetTheValueAndOthersAreRefused() {
        final PdfObject object = new PdfObject();
        final byte[] data = "/Open true>>".getBytes(StandardCharsets.US_ASCII);
        // In "/Open true>>" the token "true" spans indexes 6 to 9. The return value 9 is the index
        // of its last byte, and key 7 is set to true.
        assertEquals(9, BooleanTokenParser.parseBooleanValue(object, 5, data, 7));
        assertTrue(object.getBoolean(7));
        BooleanTokenParser.parseBooleanValue(object, 0, " false ".getBytes(StandardCharsets.US_ASCII), 7);
        assertFalse(object.getBoolean(7));
        // tab and form feed are PDF whitespace too
        assertEquals(9, BooleanTokenParser.parseBooleanValue(object, 4, "/Open\ttrue>>".getBytes(StandardCharsets.US_ASCII), 7));
        assertTrue(object.getBoolean(7));
        BooleanTokenParser.parseBooleanValue(object, 0, " \ffalse ".getBytes(StandardCharsets.US_ASCII), 7);
        assertFalse(object.getBoolean(7));
        try {
            // A word other than true or false throws a RuntimeException.
            BooleanTokenParser.parseBooleanValue(object, 0, " maybe ".getBytes(StandardCharsets.US_ASCII), 7);
            fail("not a boolean");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void byteScanning() {
        final byte[] hex = "48656c6c6f".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals("Hello".getBytes(StandardCharsets.US_ASCII), ByteScanUtils.decodeHexAndDecrypt(hex, null, "1 0 R"));
        // a string that cannot be decrypted is kept as decoded
        assertArrayEquals("Hello".getBytes(StandardCharsets.US_ASCII), ByteScanUtils.decodeHexAndDecrypt(hex, new DecryptionHandler(new byte[5]), "bad"));
        // line breaks in the hex are skipped
        assertArrayEquals("Hello".getBytes(StandardCharsets.US_ASCII), ByteScanUtils.decodeHexAndDecrypt("48\n65\n6c6c\n6f".getBytes(StandardCharsets.US_ASCII), null, "1 0 R"));
        // Lone CR and CR LF breaks are skipped just as LF is, including a trailing break.
        assertArrayEquals("Hello".getBytes(StandardCharsets.US_ASCII), ByteScanUtils.decodeHexAndDecrypt("48\r\n65\r6c6c\r\n6f\r\n".getBytes(StandardCharsets.US_ASCII), null, "1 0 R"));

        final byte[] array = "[1 0 R /Name 2]".getBytes(StandardCharsets.US_ASCII);
        // The same scan from index 0 gives true for the array that holds "1 0 R" and false for
        // "[/Name 2]".
        assertTrue(ByteScanUtils.checkTagBoundary(array.length, array, 0));
        final byte[] dict = "[/Name 2]".getBytes(StandardCharsets.US_ASCII);
        assertFalse(ByteScanUtils.checkTagBoundary(dict.length, dict, 0));
        // In "obj\r\n 1" the return of 6 is the index of "1", past the CR, the LF and the
        // following space.
        assertEquals(6, ByteScanUtils.skipToNextLine("obj\r\n 1".getBytes(StandardCharsets.US_ASCII), 0));
        // The delimiter "/" in "true/" sits at index 4.
        assertEquals(4, ByteScanUtils.skipToDelimiter(0, "true/".getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * With the hidden keywords blank every line counts as an object line: the numbers in front of
     * the first space are stored as object offsets (a line with a word there, such as "/Type
     * /Catalog" of a real file, ends the reading with a NumberFormatException).
     */
    @Test
    public void objectLinesAreStoredWithTheirOffsets() throws Exception {
        final File file = folder.newFile("x.pdf");
        Files.write(file.toPath(), "%PDF-1.4\n12 0 obj\n<<>>\nendobj\n".getBytes(StandardCharsets.US_ASCII));
        final XrefTable xref = new XrefTable();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            assertEquals("", XrefRootReader.readRootRef(new StatusDisplay(raf), xref));
        }
        // Object 12 is stored at offset 9, the byte right after the 9-byte "%PDF-1.4\n" header.
        assertEquals(9, xref.getOffset(12));
    }
}
