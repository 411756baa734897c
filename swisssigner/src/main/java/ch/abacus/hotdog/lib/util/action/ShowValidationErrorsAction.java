/*
 * Builds a validation report as PDF bytes: a DocumentPrinter reads from the native PDF interface
 * and writes to a PDF output device, and closing the device returns the finished bytes. Any
 * exception shows a German error dialog and yields null, so callers must handle a null result.
 */
package ch.abacus.hotdog.lib.util.action;

import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.validation.DeviceException;
import ch.abacus.hotdog.lib.validation.DocumentPrinter;
import ch.abacus.hotdog.lib.validation.PdfOutputDevice;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;

import java.awt.Window;

public class ShowValidationErrorsAction {


	public byte[] showValidationErrors(
			NlsMap nlsMap,
			PdfNativeInterface nativeInterface,

			// for message box
			Window parent) {

		try {
			DocumentPrinter printer = new DocumentPrinter(new PdfOutputDevice(),
					nativeInterface);
			printer.buildDocument();

			return (byte[]) printer.getOutputDevice().close();

		} catch (DeviceException e) {
			PdfMessageDialog.showErrorDialog(parent, "Fehler",
					"Fehler beim Erstellen des Validations Rapports", null, e);
		} catch (Exception e) {
			PdfMessageDialog.showErrorDialog(parent, "Fehler",
					"Fehler beim Erstellen des Validations Rapports", null, e);
		}

		return null;
	}
}
