/*
 * A modal, resizable dialog that shows a list of certificates in a PdfCertificateDetailPane with a
 * close button below. The title comes from the language map plus an optional addendum. Both the
 * close button and Escape only hide the dialog, and addAdditionalInfo forwards extra rows for one
 * certificate to the pane.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.KeyValuePair;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.security.cert.Certificate;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class PdfCertificateDetailDialog extends JDialog {

	private PdfCertificateDetailPane panel;

	public PdfCertificateDetailDialog(Window owner, NlsMap nlsMap, String titleAddendum,
			PdfSignatureInformation signature) {
		this(owner, nlsMap, titleAddendum, signature.getCertificates());
	}

	public PdfCertificateDetailDialog(Window owner, NlsMap nlsMap, String titleAddendum, List<Certificate> certificates) {
		// owner is cast to JDialog, so any other window type throws ClassCastException.
		super((JDialog) owner);
		setTitle(nlsMap.getText("certificate viewer detail title")
				+ (titleAddendum == null ? "" : " - " + titleAddendum));
		setLayout(new BorderLayout(5, 5));

		JPanel thePanel = new JPanel(new BorderLayout());
		thePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(thePanel);

		final SignatureList list = new SignatureList(certificates);
		panel = new PdfCertificateDetailPane(list);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		// Add main-panel
		thePanel.add(panel, BorderLayout.CENTER);

		// Button-Zeile
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
		JButton btnClose = new JButton(nlsMap.getText("certificate viewer close"));
		btnClose.setDefaultCapable(true);
		this.getRootPane().setDefaultButton(btnClose);
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		panelButtons.add(btnClose);
		thePanel.add(panelButtons, BorderLayout.SOUTH);

		pack();

		// The fixed 800 by 600 size replaces the packed size, and the dialog is then centered on
		// its owner: an owner of 1000 by 800 at (100, 50) places it at (200, 150).
		setSize(800, 600);
		Dimension size = this.getSize();
		this.setLocation(owner.getX() + (owner.getWidth() - size.width) / 2,
				owner.getY() + (owner.getHeight() - size.height) / 2);

		setResizable(true);
		// Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
		// hidden.
		setModal(true);

	}

	public void addAdditionalInfo(Certificate certifcate, List<KeyValuePair<String, String>> additionalInfo) {
		panel.addAdditionalInfo(certifcate, additionalInfo);
	}

	@Override
	protected JRootPane createRootPane() {
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				setVisible(false);
			}
		};
		JRootPane rootPane = super.createRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape is bound on the root pane when it is created, so it hides the dialog whichever
		// child has focus.
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		return rootPane;
	}
}
