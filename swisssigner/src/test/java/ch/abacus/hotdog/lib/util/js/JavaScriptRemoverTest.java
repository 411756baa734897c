/*
 * Builds two small PDFs in memory with iText and runs JavaScriptRemover.process on each. A
 * document whose only unusual content is a Type 3 font must give false, and one with a bookmark
 * whose action is JavaScript must give true, so true means JavaScript was found.
 */
package ch.abacus.hotdog.lib.util.js;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.Type3Font;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The JavaScript check that validation runs on every opened PDF (report mode, as
 * PdfSignatureVerificationContainer.verify uses it).
 */
public class JavaScriptRemoverTest {

	/** A Type 3 font has no BaseFont entry. */
	@Test
	public void aType3FontIsNoJavaScript() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document(PageSize.A4);
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.open();
		Type3Font type3 = new Type3Font(writer, new char[] { 'a' }, false);
		// One glyph, "a", 500 units wide, drawn as a filled 400 by 400 square.
		PdfContentByte glyph = type3.defineGlyph('a', 500, 0, 0, 400, 400);
		glyph.rectangle(0, 0, 400, 400);
		glyph.fill();
		// Using the font in a paragraph puts it into the page's resources, where the check meets a
		// font dictionary without BaseFont.
		document.add(new Paragraph("aaa", new Font(type3, 12)));
		document.close();
		assertFalse(new JavaScriptRemover(new PdfReader(out.toByteArray())).process());
	}

	@Test
	public void javaScriptInABookmarkIsFound() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document(PageSize.A4);
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.open();
		document.add(new Paragraph("Hello"));
		// The JavaScript action belongs to the outline entry, not to any page or annotation, so
		// the check has to walk the bookmarks to find it.
		new PdfOutline(writer.getRootOutline(), PdfAction.javaScript("app.alert('hello');", writer), "Chapter 1");
		document.close();
		assertTrue(new JavaScriptRemover(new PdfReader(out.toByteArray())).process());
	}
}
