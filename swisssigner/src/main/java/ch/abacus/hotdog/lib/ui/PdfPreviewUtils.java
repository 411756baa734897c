/*
 * Acts on the result of opening a PDF. Failure results show localised dialogs. A
 * password-protected result asks for a password and feeds the outcome of checkPassword back into
 * the same method, repeating until another result or a cancel. A successful result stores the
 * password that worked and moves to the first page if no page is shown.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.bar.OptionDialog;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.OpenResult;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;

import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PdfPreviewUtils {
	
	/**
	 * Returns true for every argument, including null.
	 */
	public static boolean isDocumentRendered(
			PdfFileInterface fileInterface) {
			return true;
		}
	
	
	/**
	 * Returns the final result after any password retries; lastUsedPasswod is stored only when
	 * that result is Successful.
	 */
	public static OpenResult checkOpen(JFrame parent, Object content, PdfPageNavigationInterface navigationInterface, PdfFileInterface fileInterface, OpenResult result, String lastUsedPasswod) {
		
		switch (result) {
		case IsPasswordProtected:
		case IsNotViewable:
		case CannotOpen:
	
			// The localised texts are fetched only for the three failure results.
			NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview);
			
			switch (result) {
			case IsPasswordProtected:
		
				ProtectedFilePasswordDialog pwDialog = new ProtectedFilePasswordDialog(
						parent, 
						nlsMap.getText("enter user password") , 
						null, 
						Locale.getDefault());
				
				pwDialog.setTitle(nlsMap.getText("password protected document"));
				// A null password means the dialog was dismissed, and the method returns
				// IsPasswordProtected.
				char[] password = pwDialog.showDialog();
				
				if (password != null) {
					// Whatever checkPassword returns is handled by a nested call, so another
					// IsPasswordProtected asks again and Successful stores this password.
					OpenResult theResult = fileInterface.checkPassword(content, new String(password));
					return checkOpen(parent, content, navigationInterface, fileInterface, theResult, new String(password));
				}
				return result;
			case IsNotViewable:
	
				OptionDialog.showMessageDialog(
						parent,
						nlsMap.getText("file not viewable"),
						nlsMap.getText("error"),
						JOptionPane.ERROR_MESSAGE,
						nlsMap.getText("button ok"),
						nlsMap.getText("button cancel"));
				// The dialog is shown and the result is returned unchanged; the next case does the
				// same with another message.
				return result;
			case CannotOpen:
	
				OptionDialog.showMessageDialog(
						parent,
						nlsMap.getText("file cannot open"),
						nlsMap.getText("error"),
						JOptionPane.ERROR_MESSAGE,
						nlsMap.getText("button ok"),
						nlsMap.getText("button cancel"));
				return result;
			default:
				return result;
			}
		case Successful:
			
			// Remember the password that opened the document
			fileInterface.setLastUsedUserPassword(lastUsedPasswod);
			
			// go to the first page if no page is shown yet
			if (navigationInterface.getPage() == 0) {
				navigationInterface.first();
			}
		// Successful falls through to here and is returned unchanged, as is any result not listed.
		default:
			break;
		}
		return result;
	}
}
