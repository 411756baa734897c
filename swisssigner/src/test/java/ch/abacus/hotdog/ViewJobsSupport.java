package ch.abacus.hotdog;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfFileSpecification;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Helpers for the tests of the bookmark, search, attachment and selection jobs: the test PDF, the
 * program start on it, and mouse events.
 */
public class ViewJobsSupport {

	/**
	 * Four pages "Hello page i searchword Searchword searchwords" / "Second line on page i", one
	 * bookmark "Chapter i" a page, on page 1 a file attachment annotation "Embedded inner" and a
	 * link annotation, and a document level embedded file "level.pdf". Both embedded files are a
	 * two page PDF saying "Inner attachment text innerword".
	 */
	public static File document(File dir) throws Exception {
		ByteArrayOutputStream inner = new ByteArrayOutputStream();
		Document innerDocument = new Document(PageSize.A4);
		PdfWriter.getInstance(innerDocument, inner);
		innerDocument.open();
		innerDocument.add(new Paragraph("Inner attachment text innerword"));
		innerDocument.newPage();
		innerDocument.add(new Paragraph("Inner second page"));
		innerDocument.close();

		File file = new File(dir, "document.pdf");
		Document document = new Document(PageSize.A4);
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
		document.open();
		PdfOutline root = writer.getDirectContent().getRootOutline();
		for (int i = 1; i <= 4; i++) {
			if (i > 1)
				document.newPage();
			document.add(new Paragraph("Hello page " + i + " searchword Searchword searchwords"));
			document.add(new Paragraph("Second line on page " + i));
			new PdfOutline(root, new PdfDestination(PdfDestination.XYZ, 36, 800, 0), "Chapter " + i);
			if (i == 1) {
				PdfFileSpecification spec = PdfFileSpecification.fileEmbedded(writer, null, "inner.pdf", inner.toByteArray());
				writer.addAnnotation(PdfAnnotation.createFileAttachment(writer, new Rectangle(100, 600, 130, 630), "Embedded inner", spec));
				writer.addAnnotation(new PdfAnnotation(writer, 100, 500, 250, 520,
						PdfAction.gotoLocalPage(3, new PdfDestination(PdfDestination.FIT), writer)));
			}
		}
		writer.addFileAttachment("Document level", inner.toByteArray(), null, "level.pdf");
		document.close();
		return file;
	}

	/**
	 * Starts the program on the file as its users do, with a working directory of its own, and
	 * waits until the document is open on page 1.
	 */
	public static SwissSigner start(final File pdf, File dir) throws Exception {
		// the working directory takes the program's temporary files of opened attachments
		ViewerJobs.start(dir, "document=" + pdf.getAbsolutePath(), "working_directory=" + dir.getAbsolutePath());
		ViewerJobs.waitForDocument(pdf, 4);
		TestPdfs.waitFor("page 1", 30000, () -> ViewerJobs.onEdt(() -> ViewerJobs.preview().getPage() == 1));
		return TestPdfs.window();
	}

	/** Sends a mouse event as the toolkit does (to be called on the Swing thread). */
	public static void mouse(Component c, int id, int x, int y, int clickCount, int button, boolean popupTrigger) {
		int modifiers = id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0
				: button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clickCount, popupTrigger, button));
	}

	/** A left click (press, release, click) with the given click count. */
	public static void click(Component c, int x, int y, int clickCount) {
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, clickCount, MouseEvent.BUTTON1, false);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, clickCount, MouseEvent.BUTTON1, false);
		mouse(c, MouseEvent.MOUSE_CLICKED, x, y, clickCount, MouseEvent.BUTTON1, false);
	}
}
