package com.ixleza.pdfdoc.midlevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.io.MemoryImageOutputStream;

import org.junit.Test;

/**
 * Writing and encryption. Both stop at a blank hidden string table that throws when its class loads:
 * the writer at IndentingWriter (its line ends and formats), which WriteContext's constructors create;
 * the password checks at PdfEncryption (its messages).
 */
public class WriteContextTest {
    @Test
    public void writerStopsAtIndentingWriterBeforeWritingAByte() throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        try {
            new WriteContext(out).setPassword("user", "owner");
            fail("the writer ran without its line ends");
        } catch (LinkageError stop) {
            // IndentingWriter's string table is blank
        }
        assertEquals(0, out.length());
    }

    @Test
    public void passwordCheckStopsAtPdfEncryption() {
        EncryptionDictionary dict = new EncryptionDictionary();
        dict.setR(3);
        dict.setLength(128);
        dict.setP(Permission.getDefault());
        TrailerInfo trailer = new TrailerInfo();
        trailer.generateAndAssignDocumentID();
        try {
            PdfEncryption.isUserPasswordCorrect("user", dict, trailer);
            fail("the password check ran without its messages");
        } catch (LinkageError stop) {
            // PdfEncryption's string table is blank
        }
        // what the check stands on: the /P bits of all permissions with the reserved ones, a two-part file ID
        dict.getP().addAll(Permission.getAllReserved());
        assertEquals(-4, PdfNameWriter.valueOf(dict.getP()));
        assertEquals(2, trailer.getID().length);
        assertEquals(16, trailer.getID()[0].getData().length);
    }

    @Test
    public void rc4EngineMatchesReferenceAndRestartsForEachString() throws Exception {
        Rc4Engine engine = new Rc4Engine("Key".getBytes("ASCII"));
        byte[] expected = { (byte) 0xbb, (byte) 0xf3, 0x16, (byte) 0xe8, (byte) 0xd9, 0x40, (byte) 0xaf, 0x0a, (byte) 0xd3 };
        assertArrayEquals(expected, engine.process("Plaintext".getBytes("ASCII")));
        assertArrayEquals(expected, engine.process("Plaintext".getBytes("ASCII")));
        // setKey takes the first bytes only, as the 20 key rounds of revision 3 use it
        engine.setKey("KeyXYZ".getBytes("ASCII"), 3);
        assertArrayEquals(expected, engine.process("Plaintext".getBytes("ASCII")));
    }
}
