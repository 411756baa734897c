package ch.abacus.hotdog;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfSignatureBar;
import ch.abacus.hotdog.lib.ui.sign.PdfSignatureCell;
import ch.abacus.hotdog.lib.ui.sign.PdfSignaturePanel;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Helpers of the validation tests: the program started on a signed PDF with a test trust store,
 * the signature bar's result and the signature catalog's rows.
 */
public class ValidationRuns {
	/** The signature bar's results, as text keys of SignatureInfo, the more special first. */
	public static final String[] BAR_RESULTS = { "signature bar ok qualified", "signature bar ok eldiv", "signature bar ok", "signature bar valid",
			"signature bar invalid" };

	/** Starts the program the way its users do, with trustStore as its cacerts setting. */
	public static void start(File trustStore, File pdf, String... args) throws Exception {
		System.setProperty("ch.abacus.swisssigner.cacerts", trustStore.getAbsolutePath());
		List<String> arguments = new ArrayList<String>();
		arguments.add("document=" + pdf.getAbsolutePath());
		for (String arg : args)
			arguments.add(arg);
		SwissSigner.main(arguments.toArray(new String[0]));
		TestPdfs.waitFor("the document to open", 30000,
				() -> GlobalStatusHolder.instance != null && pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile()));
	}

	/** Opens another PDF in the running program (File, open file: 107). */
	public static void open(File pdf) throws Exception {
		MenuDialogs.onEdt(() -> {
			MenuDialogs.menuBar().abaMenuClicked(new AbaMenuBarEvent(107, pdf));
			return null;
		});
	}

	public static PdfSignatureVerificationContainer container() {
		return GlobalStatusHolder.instance.getVerificationContainer();
	}

	/**
	 * Waits until the first signature is the one of "<name> signer", its validation has ended and
	 * the signature bar shows a result, and returns that result (one of BAR_RESULTS).
	 */
	public static String awaitResult(final String name) throws Exception {
		TestPdfs.waitFor("the validation result of " + name, 60000, () -> MenuDialogs.onEdt(() -> container().getSignatures().size() > 0
				&& container().getSignatures().get(0).getSubject().contains(name + " signer") && !container().isValidating() && barResult() != null));
		return MenuDialogs.onEdt(() -> barResult());
	}

	/** The result the signature bar shows, or null while it shows none. */
	public static String barResult() {
		PdfSignatureBar bar = TestPdfs.find(TestPdfs.window().getContentPane(), PdfSignatureBar.class);
		if (bar == null)
			return null;
		for (JLabel label : MenuDialogs.all(bar, JLabel.class))
			for (String key : BAR_RESULTS)
				if (label.getText() != null && label.getText().contains(GlobalStatusHolder.instance.getNls(NlsType.SignatureInfo, key)))
					return key;
		return null;
	}

	public static PdfSignatureInformation signature(int index) {
		return container().getSignatures().get(index);
	}

	/** The signature catalog's tree, when it shows. */
	public static JTree catalogTree() {
		PdfSignaturePanel panel = TestPdfs.find(TestPdfs.window().getContentPane(), PdfSignaturePanel.class);
		return panel == null ? null : TestPdfs.find(panel, JTree.class);
	}

	/** The catalog's rows (caption and text) below the root, depth first, as the tree holds them. */
	public static List<String> catalogRows() throws Exception {
		return MenuDialogs.onEdt(() -> {
			List<String> rows = new ArrayList<String>();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) catalogTree().getModel().getRoot();
			for (java.util.Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
				Object cell = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				if (cell instanceof PdfSignatureCell)
					rows.add((((PdfSignatureCell) cell).getRenderer().getBoldLabel() + " " + ((PdfSignatureCell) cell).getRenderer().getDetailLabel()).trim());
			}
			return rows;
		});
	}
}
