/*
 * Base for signature workers. It hands certificate checks to SigningUtilities and offers a modal
 * Swing dialog in which the user picks one of a PDF's blank signature fields or an invisible
 * signature. findBlankSignature and its listeners communicate through the selectedSignature field,
 * which every button, key and window handler writes before the dialog hides. The method reads that
 * field only after the modal setVisible call returns. Subclasses keep their locale and their
 * background SigningUtilitiesWorker in the protected fields.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.lib.util.NlsMap;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AbstractSignatureWorker {
	/**
	 * Returned when the PDF has no blank field, and also the list index of the "create invisible
	 * signature" entry. A chosen index n >= 1 therefore corresponds to name n-1 from
	 * getBlankSignatureNames.
	 */
	public final static int INVISIBLE_SIGNATURE = 0;
	/**
	 * Result when the user cancels, presses Escape or closes the dialog window.
	 */
	public final static int NO_SIGNATURE = -1;
	
	/**
	 * Object identifier of the X.509 key usage extension; the next two constants are bit positions
	 * inside it, digitalSignature at 0 and nonRepudiation at 1.
	 */
	public static final String KEY_USAGE_OID = "2.5.29.15"; //$NON-NLS-1$ 
	public static final int KEYUSAGE_SIGNING = 0;
	public static final int KEYUSAGE_NONREP = 1;
	/**
	 * Shared by all listeners of one findBlankSignature call and returned once the modal dialog
	 * has closed.
	 */
	private int selectedSignature;

	protected Locale locale;
	protected SigningUtilitiesWorker thread;
	
	/**
	 * Check certificate
	 *
	 * @param alias the certificate alias
	 * @param certs Certificate chain
	 * @param cert the certificate to check
	 * @throws SigningNotAllowedException in case the certificate is not compatible with signing
	 */
	public void checkCertificate(Alias alias, Certificate[] certs, X509Certificate cert) throws SigningNotAllowedException {
		SigningUtilities.checkCertificate(alias, certs, cert);
	}	
	
	/**
	 * Shows a dialog to let the user select a blank signature to be signed
	 * 
	 * @param reader the pdf reader to use
	 * @return the selected signature index
	 */
	public int findBlankSignature(JFrame parent, PdfReader reader) {
		// The AcroFields keeps a map of the fields in the PDF
		AcroFields acroFields = reader.getAcroFields();
		// determine the selected position (cancel)
		selectedSignature = NO_SIGNATURE;
		// With no blank fields the dialog is skipped entirely and the caller gets an invisible
		// signature.
		ArrayList blankSignatures = acroFields.getBlankSignatureNames();
		if (blankSignatures.size() == 0)
			return INVISIBLE_SIGNATURE;

		// construct a dialog box
		final JDialog dlg = new JDialog(parent);
		dlg.getContentPane().setLayout(new BorderLayout(5, 5));
		List<String> info = new ArrayList<String>();
		NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm);
		// Entry 0 is always the invisible option, which keeps list indices aligned with
		// INVISIBLE_SIGNATURE and shifts the blank fields up by one.
		info.add(nlsMap.getText("create invisible signature")); //$NON-NLS-1$
		for (Object item : blankSignatures) {
			// iText reports five floats per widget: the page, then the lower-left x and y, then
			// the upper-right x and y. Only the first widget is shown, in grey, e.g. "Sig1 (S:
			// 1.0, 50.0x100.0, 250.0,150.0)".
			float[] position = acroFields.getFieldPositions(item.toString());
			StringBuilder sb = new StringBuilder(item.toString());
			if (position != null) {
				sb.append(" <font color=gray>(S: ").append(position[0]).append(", ").append(position[1]).append("x").append(position[2]).append(", ").append(position[3]).append(",") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append(position[4]).append(")</font>"); //$NON-NLS-1$
			}
			// The html wrapper makes JList render the font colour markup.
			info.add("<html>" + sb.toString() + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		final JList list = new JList(info.toArray());
		final JButton btnOk = new JButton(nlsMap.getText("ok")); //$NON-NLS-1$
		// Preselects the invisible option before the selection listener is attached.
		// selectedSignature therefore stays NO_SIGNATURE until the user changes the selection or
		// confirms.
		list.setSelectedIndex(0);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				selectedSignature = list.getSelectedIndex();
				// Clearing the selection yields -1 and disables OK, so a confirmation carries a
				// real index.
				btnOk.setEnabled(selectedSignature != -1);
			}
		});
		dlg.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape anywhere in the dialog behaves like Cancel.
		dlg.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedSignature = NO_SIGNATURE;
				dlg.setVisible(false);
			}
		}, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Closing the window behaves like Cancel.
		dlg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Only resets the result; hiding on close ends the modal wait.
				selectedSignature = NO_SIGNATURE;
			}
		});
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		final JButton btnCancel = new JButton(nlsMap.getText("cancel")); //$NON-NLS-1$
		panelButtons.add(btnOk);
		panelButtons.add(btnCancel);
		dlg.getContentPane().add(panelButtons, BorderLayout.SOUTH);
		dlg.getContentPane().add(new JLabel("<html>" + nlsMap.getText("blank signature info") + "</html>"), BorderLayout.NORTH); //$NON-NLS-1$ //$NON-NLS-2$
		list.requestFocus();
		final ActionListener okListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedSignature = list.getSelectedIndex();
				dlg.setVisible(false);
			}
		};
		btnOk.setDefaultCapable(true);
		// focus ok to have default button ok
		dlg.getRootPane().setDefaultButton(btnOk);
		btnOk.addActionListener(okListener);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// A double-click reuses the OK logic; passing a null event works because that
					// listener never reads its event.
					okListener.actionPerformed(null);
				}
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedSignature = NO_SIGNATURE;
				dlg.setVisible(false);
			}
		});
		dlg.setSize(300, 400);
		dlg.setTitle(nlsMap.getText("signature title")); //$NON-NLS-1$
		dlg.setResizable(false);
		// Modality must be set before setVisible, so that setVisible(true) blocks until a handler
		// hides the dialog. dispose then releases the dialog before the stored choice is returned.
		dlg.setModal(true);
		dlg.setVisible(true);
		dlg.dispose();
		return selectedSignature;
	}	
}
