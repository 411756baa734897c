package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.SignatureRequest;
import ch.abacus.hotdog.lib.sign.HardwareSignatureWorker;
import ch.abacus.hotdog.lib.sign.SigningNotAllowedException;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.PdfPreview;
import ch.abacus.hotdog.lib.ui.PdfSimpleDisplay;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.ui.sign.PdfSignaturePanel;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface;
import ch.abacus.hotdog.lib.util.report.sign.VirtualKeystores;
import ch.abacus.lib.util.report.preview.CertificateFilter;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureDataContainer;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jpedal.PdfDecoder;
import org.junit.Assume;

import stubs.pki.PkiServer;

/**
 * A SoftHSM token with test keys, the local PKI server, and the program started on a document with
 * that token as its PKCS#11 module. Signing starts behind FilingForm's OK (the edition's certificate
 * rule stays in force there): {@link TokenWorker} hands the signing helper the options that OK
 * would give for an alias of the token.
 */
public class TokenRig {
	public static final String LIBRARY = "/usr/lib/softhsm/libsofthsm2.so";
	public static final String PIN = "1234";

	public final File dir;
	public final PkiServer pki;

	/** Skips the calling test when softhsm2 is not installed. */
	public static void assumeSoftHsm() {
		Assume.assumeTrue("softhsm2 is not installed", new File(LIBRARY).exists() && new File("/usr/bin/softhsm2-util").exists());
	}

	public TokenRig(File dir) throws Exception {
		this.dir = dir;
		pki = new PkiServer("CN=Test CA, O=Local Test");
		pki.start(0);
	}

	/** A key pair and a certificate from the test CA naming the local OCSP responder. */
	public Object[] signer(String alias, String subject) throws Exception {
		KeyPair keys = PkiServer.newKeyPair();
		return new Object[] { alias, keys, pki.issue(subject, keys.getPublic(), pki.url("/ocsp"), pki.url("/crl")) };
	}

	/**
	 * Makes a new token in the folder that SOFTHSM2_CONF (set by the build) names, imports the
	 * entries (alias, key pair, certificate; chain up to the test CA) with keytool, and writes
	 * swisssigner-pkcs11.cfg naming the SoftHSM library into the working directory.
	 */
	public void token(Object[]... entries) throws Exception {
		String conf = System.getenv("SOFTHSM2_CONF");
		assertNotNull("SOFTHSM2_CONF must name the test's SoftHSM config", conf);
		File tokens = new File(new File(conf).getParentFile(), "tokens");
		deleteTree(tokens);
		assertTrue(tokens.mkdirs());
		Files.write(new File(conf).toPath(), ("directories.tokendir = " + tokens.getAbsolutePath() + "\nobjectstore.backend = file\nlog.level = ERROR\n").getBytes());
		run("softhsm2-util", "--init-token", "--free", "--label", "Test Token", "--pin", PIN, "--so-pin", "5678");

		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(null, null);
		for (Object[] entry : entries)
			p12.setKeyEntry((String) entry[0], ((KeyPair) entry[1]).getPrivate(), PIN.toCharArray(), new Certificate[] { (Certificate) entry[2], pki.caCert });
		File p12File = new File(dir, "keys.p12");
		FileOutputStream out = new FileOutputStream(p12File);
		p12.store(out, PIN.toCharArray());
		out.close();
		File p11 = new File(dir, "softhsm-java.cfg");
		Files.write(p11.toPath(), ("name=SoftHSM\nlibrary=" + LIBRARY + "\nslotListIndex=0\n").getBytes());
		run(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-importkeystore", "-noprompt", "-srckeystore", p12File.getPath(), "-srcstoretype",
				"PKCS12", "-srcstorepass", PIN, "-destkeystore", "NONE", "-deststoretype", "PKCS11", "-addprovider", "SunPKCS11", "-providerArg", p11.getPath(),
				"-deststorepass", PIN);
		Files.write(new File(dir, "swisssigner-pkcs11.cfg").toPath(), (LIBRARY + "=SoftHSM\n").getBytes());
	}

	private static void run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(readAll(process.getInputStream()));
		assertTrue(command[0] + " timed out", process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(command[0] + ": " + output, 0, process.exitValue());
	}

	private static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}

	/**
	 * Starts the program the README's way on the document, with the working directory holding the
	 * token's cfg, a copy of the JRE's trust store, the time-stamp URL and the PIN setting.
	 */
	public void start(File pdf, String tsaUrl, boolean pinSetting) throws Exception {
		File cacerts = new File(dir, "cacerts");
		Files.copy(new File(System.getProperty("java.home"), "lib/security/cacerts").toPath(), cacerts.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("ch.abacus.swisssigner.cacerts", cacerts.getAbsolutePath());
		System.setProperty("ch.abacus.swisssigner.url.tsa", tsaUrl);
		System.setProperty("ch.abacus.swisssigner.url.ocsp", pki.url("/ocsp"));
		System.setProperty("ch.abacus.swisssigner.tsa.timeout.connection", "3000");
		if (pinSetting)
			System.setProperty("ch.abacus.swisssigner.password", PIN);
		SwissSigner.main(new String[] { "document=" + pdf.getAbsolutePath(), "working_directory=" + dir.getAbsolutePath() });
		waitOpen(pdf);
	}

	public static void waitOpen(final File pdf) throws Exception {
		TestPdfs.waitFor(pdf.getName() + " to open", 60000, () -> GlobalStatusHolder.instance != null && pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile())
				&& TestPdfs.decoder() != null && TestPdfs.decoder().getPageCount() > 0);
	}

	/** Puts the worker in place the way SwissSigner's setHardwareSignatureCertificateAlias does. */
	public TokenWorker install(final String alias) throws Exception {
		final TokenWorker[] worker = new TokenWorker[1];
		SwingUtilities.invokeAndWait(() -> {
			SwissSigner window = TestPdfs.window();
			worker[0] = new TokenWorker(window, find(window, PdfPreview.class), alias);
			PdfMenuBar bar = find(window, PdfMenuBar.class);
			bar.setSignatureWorker(worker[0]);
			bar.setFormStorage(GlobalStatusHolder.instance.getFormStorage());
			find(window, PdfSignaturePanel.class).setSignatureHelper(bar.getSignatureHelper());
		});
		return worker[0];
	}

	/** The program's menu bar (tool bar) of the window. */
	public static PdfMenuBar menuBar() {
		return find(TestPdfs.window(), PdfMenuBar.class);
	}

	/**
	 * Signing writes here (the program's override.file setting instead of the Save dialog): into
	 * signed-pdfs in the working directory of the build (swisssigner/target), kept for a look.
	 */
	public File target(String name) {
		File file = new File("signed-pdfs", name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		file.delete();
		System.setProperty("ch.abacus.swisssigner.override.file", file.getAbsolutePath());
		return file;
	}

	/**
	 * Waits until the document's zoom has settled (opening the side panel for certifying zooms the
	 * page to the new width after the layout).
	 */
	public static void settle() throws Exception {
		final float[] last = { -1 };
		final int[] same = { 0 };
		TestPdfs.waitFor("the zoom to settle", 10000, () -> {
			final float[] scaling = new float[1];
			SwingUtilities.invokeAndWait(() -> scaling[0] = find(TestPdfs.window(), PdfSimpleDisplay.class).getScaling());
			same[0] = scaling[0] > 0 && scaling[0] == last[0] ? same[0] + 1 : 0;
			last[0] = scaling[0];
			Thread.sleep(200);
			return same[0] >= 3;
		});
	}

	/** Drags a rectangle on the document the way the user does with the mouse. */
	public static void drag(final int x1, final int y1, final int x2, final int y2) {
		SwingUtilities.invokeLater(() -> {
			PdfDecoder decoder = TestPdfs.decoder();
			long when = System.currentTimeMillis();
			decoder.dispatchEvent(new MouseEvent(decoder, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
			decoder.dispatchEvent(new MouseEvent(decoder, MouseEvent.MOUSE_DRAGGED, when + 10, InputEvent.BUTTON1_DOWN_MASK, (x1 + x2) / 2, (y1 + y2) / 2, 0, false, 0));
			decoder.dispatchEvent(new MouseEvent(decoder, MouseEvent.MOUSE_DRAGGED, when + 20, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 0, false, 0));
			decoder.dispatchEvent(new MouseEvent(decoder, MouseEvent.MOUSE_RELEASED, when + 30, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Presses a key the window binds (Enter certifies, ESC ends the signing mode). */
	public static void key(final int keyCode) {
		SwingUtilities.invokeLater(() -> {
			JRootPane root = TestPdfs.window().getRootPane();
			root.getActionForKeyStroke(KeyStroke.getKeyStroke(keyCode, 0)).actionPerformed(new ActionEvent(root, ActionEvent.ACTION_PERFORMED, null));
		});
	}

	/** Clicks a menu item or tool bar button of the program by its id. */
	public static void click(final int id) {
		SwingUtilities.invokeLater(() -> menuBar().abaMenuClicked(new AbaMenuBarEvent(id, null)));
	}

	/** Opens another document through the menu bar (File, open file) and waits for it. */
	public static void open(final File pdf) throws Exception {
		SwingUtilities.invokeLater(() -> menuBar().abaMenuClicked(new AbaMenuBarEvent(PdfMenuBar.MENU_FILE_OPEN_FILE, pdf)));
		waitOpen(pdf);
	}

	/** Finds a component of the type, shown or not. */
	public static <T> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Checks every signature of the file with iText's PdfPKCS7, outside the program: intact, with
	 * the OCSP response, the newest one covering the whole document, each carrying a time stamp whose
	 * imprint matches (or none).
	 * Returns the signature names, newest first.
	 */
	/** @return the last alias of that name that the filter lets through on the installed keystores, or null */
	public static Alias findAlias(String name, CertificateFilter filter) throws Exception {
		Alias found = null;
		for (VirtualKeystoreInterface keystore : VirtualKeystores.INSTANCE().getKeystores())
			for (Alias candidate : keystore.getAliases(filter))
				if (candidate.getName().equals(name))
					found = candidate;
		return found;
	}

	public static List<String> verify(File file, boolean timeStamped) throws Exception {
		PdfReader reader = new PdfReader(file.getAbsolutePath());
		try {
			AcroFields fields = reader.getAcroFields();
			List<String> names = new ArrayList<String>();
			for (Object name : fields.getSignatureNames())
				names.add((String) name);
			assertTrue("no signature in " + file, names.size() > 0);
			boolean whole = false;
			for (String name : names) {
				whole |= fields.signatureCoversWholeDocument(name);
				PdfPKCS7 pkcs7 = fields.verifySignature(name);
				assertTrue(name + " is intact", pkcs7.verify());
				assertNotNull(name + " carries the signer's OCSP response", pkcs7.getOcsp());
				assertEquals(name + " time stamp", timeStamped, pkcs7.getTimeStampToken() != null);
				if (timeStamped)
					assertTrue(name + " time stamp imprint", pkcs7.verifyTimestampImprint());
			}
			assertTrue("the newest signature covers the whole document", whole);
			return names;
		} finally {
			reader.close();
		}
	}

	/**
	 * Stands in for FilingForm's OK from the edition's certificate rule onwards: takes the alias of
	 * the token (through the keystores and the certificate filter the form uses) and fills the
	 * options as OK does; from there the program's own worker signs or certifies.
	 */
	public static class TokenWorker extends HardwareSignatureWorker {
		public final String alias;
		public String reason = "Approved";
		public String location = "Bern";
		public PdfCertificationLevel level = PdfCertificationLevel.FormFilling;

		public TokenWorker(JFrame parent, PdfPreview preview, String alias) {
			super(parent, preview, preview);
			this.alias = alias;
		}

		@Override
		public boolean showDialog(SignatureRequest request) {
			FilingOptions options = options();
			if (request.getMode() == SignatureRequestMode.VisibleSignatureNeeded || request.getMode() == SignatureRequestMode.VisibleCertificationNeeded) {
				PdfSignatureDataContainer container = new PdfSignatureDataContainer();
				PdfSignatureData data = new PdfSignatureData(null, request.getSignatureRetangle());
				data.setPage(request.getPage());
				container.getSignatures().add(data);
				options.setSignatureData(container);
			}
			options.setCertificationLevel(PdfCertificationLevel.NotCertified);
			return chosen(options);
		}

		@Override
		public boolean showCertificationDialog(SignatureRequestMode mode) {
			FilingOptions options = options();
			options.setCertificationLevel(mode == SignatureRequestMode.PostSpecialMode ? PdfCertificationLevel.FormFillingAndAnnotations : level);
			return chosen(options);
		}

		private FilingOptions options() {
			Alias chosen;
			CertificateFilter filter = new CertificateFilter() {
				public boolean accept(Alias alias, Certificate[] certs, Certificate cert) {
					try {
						SigningUtilities.checkCertificate(alias, certs, (X509Certificate) cert);
						return true;
					} catch (SigningNotAllowedException e) {
						return false;
					}
				}
			};
			try {
				chosen = findAlias(alias, filter);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			assertNotNull("alias " + alias + " on the token", chosen);
			X509Certificate certificate = (X509Certificate) chosen.getCertificate();
			GlobalStatusHolder.instance.setHashAlgorithm(SigningUtilities.getHashAlgorithmFromStringWithDefault(PdfPKCS7.getDigest(certificate.getSigAlgOID())));
			FilingOptions options = new FilingOptions();
			options.setLocale(Locale.ENGLISH);
			options.setNeedsSigning(true);
			options.setReason(reason);
			options.setLocation(location);
			options.setCertificateAlias(chosen);
			return options;
		}

		private boolean chosen(FilingOptions options) {
			try {
				Field field = HardwareSignatureWorker.class.getDeclaredField("filingOptions");
				field.setAccessible(true);
				field.set(this, options);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return true;
		}
	}
	/** Chooses the option of a JOptionPane dialog (0 the first). */
	public static void answer(final JDialog dialog, final int option) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			pane.setValue(pane.getOptions()[option]);
		});
		TestPdfs.waitFor("the dialog to close", 10000, () -> !dialog.isShowing());
	}

	/** Closes a message dialog with its default or first button. */
	public static void close(final JDialog dialog) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JButton ok = dialog.getRootPane().getDefaultButton();
			(ok != null ? ok : find(dialog, JButton.class, b -> true)).doClick();
		});
		TestPdfs.waitFor("the dialog to close", 10000, () -> !dialog.isShowing());
	}

	/** Waits for a showing window of the type whose texts contain the given text (white space made single blanks). */
	public static <T extends Window> T await(final Class<T> type, final String text) throws Exception {
		@SuppressWarnings("unchecked")
		final T[] found = (T[]) new Window[1];
		TestPdfs.waitFor("a window with " + text, 20000, () -> {
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows())
					if (type.isInstance(window) && window.isShowing() && texts(window).replaceAll("\\s+", " ").contains(text))
						found[0] = type.cast(window);
			});
			return found[0] != null;
		});
		return found[0];
	}

	/** The texts of the labels, text components and option panes under root, one a line. */
	public static String texts(Container root) {
		StringBuilder sb = new StringBuilder();
		for (Component c : root.getComponents()) {
			if (c instanceof JLabel)
				sb.append(((JLabel) c).getText()).append('\n');
			else if (c instanceof JTextComponent)
				sb.append(((JTextComponent) c).getText()).append('\n');
			else if (c instanceof JOptionPane)
				sb.append(((JOptionPane) c).getMessage()).append('\n');
			if (c instanceof Container)
				sb.append(texts((Container) c));
		}
		return sb.toString();
	}

	/** A condition on a component. */
	public interface Check<T> {
		boolean test(T t);
	}

	/** The first component of the type under root, shown or not, that passes the check. */
	public static <T> T find(Container root, Class<T> type, Check<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
