/*
 * Password dialog whose prompt names the token's PIN label, e.g. "Please enter your PIN for this
 * token:" when the token label gives no PIN hint.
 */
package ch.abacus.hotdog.lib.sign.pkcs11;

import ch.abacus.hotdog.lib.ui.PasswordDialog;

import java.awt.HeadlessException;
import java.util.Locale;

import javax.swing.JFrame;

public class PKCS11PINDialog extends PasswordDialog
{

   public PKCS11PINDialog(JFrame owner,
                          String prompt,
                          Locale locale,
                          PKCS11LibraryIdentificationInterface lib)
         throws HeadlessException
   {
      super(owner, prompt, null, locale);

      // Replaces the "please enter password" entry in each of the four inherited language maps,
      // asking lib for the PIN text once per language.
      englishMap.put("please enter password",
                     "Please enter your " + lib.getTokenPINText() + " for this token:");

      germanMap.put("please enter password",
                    "Bitte geben Sie ihren " + lib.getTokenPINText() + " f\u00fcr diesen Token ein:");

      frenchMap.put("please enter password",
                    "Veuillez saisir votre " + lib.getTokenPINText() + " pour ce Token:");

      italianMap.put("please enter password",
                     "Inserite il vorsto codice " + lib.getTokenPINText() + " per questo token");
   }

}
