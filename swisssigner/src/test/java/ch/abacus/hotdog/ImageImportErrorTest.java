package ch.abacus.hotdog;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Import images as PDF: a picture the converter cannot read gives the conversion error
 * (CannotConvertException).
 */
public class ImageImportErrorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void anImageTheConverterCannotReadGivesTheConversionError() throws Exception {
		// PNG data under a GIF name: the dialog reads the picture, the GIF converter can't.
		File gif = new File(tmp.getRoot(), "photo.gif");
		ImageIO.write(ImageImportTest.image(50, 40, Color.green), "png", gif);

		JobTests.start(tmp.getRoot(), null, "document=" + gif.getAbsolutePath());
		JobTests.clickButton("OK");
		JobTests.choose(new File(tmp.getRoot(), "photo.pdf"));

		final AtomicReference<Window> error = new AtomicReference<Window>();
		TestPdfs.waitFor("the error dialog", 30000, () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog && "Error".equals(((Dialog) w).getTitle()))
					error.set(w);
			return error.get() != null;
		});
		String text = TestPdfs.find(error.get(), JEditorPane.class).getText();
		assertTrue(text, text.contains("The file could not be converted to PDF."));
	}
}
