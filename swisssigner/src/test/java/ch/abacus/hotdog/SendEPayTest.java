/*
 * Writes a swisssigner.xml with slip fields and one bank account into the temporary folder and
 * points the setting at that folder. It then opens a one-page PDF whose name contains "-esr-" and
 * clicks menu 320. The slip's direct text fields must hold each value from the file. The first
 * combo box in its window must show the account entry. Cancel closes the dialog at the end.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.ui.epay.ESRRotPane;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ePay (menu 320, for documents whose name contains "-esr-"): the payment slip and the debit
 * accounts filled from swisssigner.xml in the folder of the xml setting.
 */
public class SendEPayTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void ePayShowsTheSlipFilledFromSwisssignerXml() throws Exception {
		Files.write(new File(tmp.getRoot(), "swisssigner.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<swisssigner>\n"
				+ "  <fake>\n"
				+ "    <field id=\"adr.fuer.1\">Muster AG</field>\n"
				+ "    <field id=\"konto\">01-12345-6</field>\n"
				+ "    <field id=\"ref.nr\">12 34567 89012 34567 89012 34567</field>\n"
				+ "    <field id=\"franken\">250</field>\n"
				+ "  </fake>\n"
				+ "  <bank id=\"PostFinance\"><account id=\"12-3456-7\">Privatkonto</account></bank>\n"
				+ "</swisssigner>\n").getBytes("UTF-8"));
		// A system property stays set for the whole JVM, so later tests in the same run see this
		// folder too; it is set before the program starts.
		System.setProperty("ch.abacus.swisssigner.xml", tmp.getRoot().getAbsolutePath());

		File pdf = TestPdfs.pages(tmp.getRoot(), "rechnung-esr-01.pdf", 1);
		JobTests.start(tmp.getRoot(), pdf, "document=" + pdf.getAbsolutePath());
		JobTests.click(320);

		ESRRotPane slip = JobTests.waitForComponent("the payment slip", ESRRotPane.class);
		List<String> texts = new ArrayList<String>();
		// Reads only direct children of the slip, not nested fields; the failure messages list
		// every text found.
		for (Component c : slip.getComponents())
			if (c instanceof JTextField)
				texts.add(((JTextField) c).getText());
		assertTrue(texts.toString(), texts.contains("Muster AG"));
		assertTrue(texts.toString(), texts.contains("01-12345-6"));
		assertTrue(texts.toString(), texts.contains("12 34567 89012 34567 89012 34567"));
		assertTrue(texts.toString(), texts.contains("250"));
		JComboBox accounts = TestPdfs.find(SwingUtilities.getWindowAncestor(slip), JComboBox.class);
		// The entry is built from the bank id, the account id and the account's text, here
		// "PostFinance: 12-3456-7 (Privatkonto)".
		assertEquals("PostFinance: 12-3456-7 (Privatkonto)", accounts.getSelectedItem());
		JobTests.clickButton("Cancel");
	}
}
