/*
 * Opens a five-page PDF once for the class and turns pages in three ways. It calls menu ids
 * directly on the Swing thread, clicks navigation-bar buttons found by their localized tool tips,
 * and invokes the preview's key bindings through its input and action maps. Each step is checked
 * by assertPage against both the preview's page and the page field's "n of 5" text. Both tests
 * share the one program, so the field test first goes to page 1.
 */
package ch.abacus.hotdog;

import static ch.abacus.hotdog.ViewerJobs.menuBar;
import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static ch.abacus.hotdog.ViewerJobs.preview;
import static ch.abacus.hotdog.ViewerJobs.showing;
import static ch.abacus.hotdog.ViewerJobs.waitForDocument;
import static org.junit.Assert.assertEquals;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfNavigationBarX;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * View menu 400-403, the status bar's navigation bar and its page field, PgUp/PgDn/Home/End
 * on the page.
 */
public class PageNavigationJobTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		File five = TestPdfs.pages(tmp.getRoot(), "five.pdf", 5);
		ViewerJobs.start(tmp.getRoot(), "document=" + five.getAbsolutePath());
		waitForDocument(five, 5);
	}

	@Test
	public void menuBarButtonsAndKeysTurnThePages() throws Exception {
		// Each step moves to a page other than the current one, 1 to 5 to 1 to 2 to 1, so an id
		// that did nothing would fail its check.
		menu(403);
		assertPage(5);
		menu(400);
		assertPage(1);
		menu(402);
		assertPage(2);
		menu(401);
		assertPage(1);

		button("last");
		assertPage(5);
		button("previous");
		assertPage(4);
		button("first");
		assertPage(1);
		button("next");
		assertPage(2);

		key(KeyEvent.VK_END);
		assertPage(5);
		key(KeyEvent.VK_PAGE_UP);
		assertPage(4);
		key(KeyEvent.VK_HOME);
		assertPage(1);
		key(KeyEvent.VK_PAGE_DOWN);
		assertPage(2);
	}

	@Test
	public void pageFieldGoesToAPageInRangeAndOtherwiseShowsTheCurrentPage() throws Exception {
		menu(400);
		// 3 is in range and is shown; 9 is past the fifth page, so the page stays 3 and the field
		// shows just "3"; "abc" is no number and also leaves "3".
		type("3", KeyEvent.VK_ENTER);
		assertPage(3);
		type("9", KeyEvent.VK_ENTER);
		assertEquals(3, (int) onEdt(() -> preview().getPage()));
		assertEquals("3", onEdt(() -> field().getText()));
		type("abc", KeyEvent.VK_ENTER);
		assertEquals("3", onEdt(() -> field().getText()));
		// An empty text leaves the field unchanged and sends only the key, so PgDn typed in the
		// field moves from page 3 to 4.
		type("", KeyEvent.VK_PAGE_DOWN);
		assertPage(4);
	}

	/**
	 * Runs synchronously through onEdt; these ids open no dialog, so the call returns and the page
	 * can be checked straight away.
	 */
	private static void menu(int id) throws Exception {
		onEdt(() -> menuBar().abaMenuClicked(new AbaMenuBarEvent(id, null)));
	}

	private static void button(String key) throws Exception {
		// Takes the tool tip from the program's Preview texts for that key, so the button is
		// matched in whatever language is active.
		final String tip = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, key);
		onEdt(() -> ViewerJobs.find(showing(PdfNavigationBarX.class, b -> true), AbstractButton.class,
				b -> tip.equals(b.getToolTipText())).doClick());
	}

	private static void key(int code) throws Exception {
		onEdt(() -> {
			JComponent page = preview();
			// Looks up the action bound to the key with no modifiers and calls it with a null
			// event, so the preview needs no keyboard focus; a key with no binding would fail at
			// get(name).
			Object name = page.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(code, 0));
			page.getActionMap().get(name).actionPerformed(null);
		});
	}

	private static JTextField field() {
		return ViewerJobs.find(showing(PdfNavigationBarX.class, b -> true), JTextField.class, f -> true);
	}

	private static void type(String text, int code) throws Exception {
		onEdt(() -> {
			JTextField field = field();
			if (text.length() > 0)
				field.setText(text);
			// Only a KEY_RELEASED event with no character is dispatched, so the test relies on the
			// field reacting to the release of Enter or PgDn.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code,
					KeyEvent.CHAR_UNDEFINED));
		});
	}

	private static void assertPage(int page) throws Exception {
		assertEquals(page, (int) onEdt(() -> preview().getPage()));
		assertEquals(page + " of 5", onEdt(() -> field().getText()));
	}
}
