package com.ixleza.pdfdoc.midlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleza.io.ByteArrayImageInputStream;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;

/**
 * Parsing a PDF, on files iText writes. The run stops where the tokens become objects: PdfToken's and
 * PdfObject's blank hidden strings (the keywords) throw when those classes load.
 */
public class XrefReaderTest {
    static byte[] itextPdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter.getInstance(doc, out);
        doc.addTitle("Parse me");
        doc.open();
        doc.add(new Paragraph("Hello"));
        doc.close();
        return out.toByteArray();
    }

    /** An incremental update (iText's append mode): a second xref section with the changed objects. */
    static byte[] updatedPdf(byte[] pdf) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(new PdfReader(pdf), out, '\0', true);
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("Title", "Updated");
        stamper.setMoreInfo(info);
        stamper.close();
        return out.toByteArray();
    }

    /** @return where the file's last "xref" keyword starts */
    static int xrefAt(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1).lastIndexOf("\nxref") + 1;
    }

    @Test
    public void parseReadsHeaderAndFindsLastXrefThenStopsAtObjectKeywords() throws Exception {
        byte[] pdf = updatedPdf(itextPdf());
        ByteArrayImageInputStream stream = new ByteArrayImageInputStream(pdf);
        XrefReader reader = new XrefReader(null, stream, false);
        try {
            reader.parsePdfFile();
            fail("the object parser ran without its keywords");
        } catch (LinkageError stop) {
            // ProcFactory's procedures are PdfObjects; PdfObject's keyword table is blank and throws on load
        }
        assertEquals(1.4, reader.getVersion(), 0);
        assertEquals(xrefAt(pdf), stream.getStreamPosition());
    }

    @Test
    public void xrefSectionReadsTableAndChainsRevisions() throws Exception {
        byte[] first = itextPdf();
        byte[] pdf = updatedPdf(first);
        ByteArrayImageInputStream stream = new ByteArrayImageInputStream(pdf);
        XrefSection older = new XrefSection(xrefAt(first), stream);
        XrefSection newer = new XrefSection(xrefAt(pdf), stream);
        newer.setNext(older);

        PdfReader check = new PdfReader(pdf);
        assertEquals(check.getXrefSize(), newer.getCount());
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        for (int id = 1; id < check.getXrefSize(); id++) {
            XrefEntry entry = newer.get(id, 0);
            assertEquals(id, entry.getID());
            assertEquals(id + " 0 obj", text.substring((int) entry.getOffset(), (int) entry.getOffset() + (id + " 0 obj").length()));
        }
        // the update rewrote the info dictionary: the newer section's entry wins over the older one
        int infoId = Integer.parseInt(text.substring(text.lastIndexOf("/Info ") + 6).split(" ")[0]);
        assertTrue(newer.get(infoId, 0).getOffset() > first.length);
        assertTrue(older.get(infoId, 0).getOffset() < first.length);
        // object 0 heads the free list and is no object
        assertNull(newer.get(0, 65535));
        assertFalse(older.fromXrefStream());
    }
}
