/*
 * Specializes the password dialog's prompt for a protected document. It reuses the base dialog's
 * construction and its four language tables, and changes only the prompt entry in each table,
 * after the parent has filled them.
 */
package ch.abacus.hotdog.lib.ui;

import java.awt.HeadlessException;
import java.util.Locale;

import javax.swing.JFrame;

public class ProtectedFilePasswordDialog extends PasswordDialog {
    public ProtectedFilePasswordDialog(JFrame owner, String fileDescription, String pwString, Locale locale) throws HeadlessException {
        super(owner, fileDescription, pwString, locale);
    }

    @Override
    protected void initLanguageTexts() {
        // The parent call comes first so that the puts below replace any base entry under the same
        // key, rather than being replaced by it.
        super.initLanguageTexts();

        englishMap.put("please enter password", "Please enter the password for this document:");
        germanMap.put("please enter password", "Bitte geben Sie das Passwort f\u00fcr dieses Dokument ein:");
        frenchMap.put("please enter password", "Veuillez saisir votre nom de passe pour ce document:");
        italianMap.put("please enter password", "Perfavore digitare password per questo documento");
    }
}
