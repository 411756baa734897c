/*
 * Names a token and its PIN for prompts such as PKCS11PINDialog.
 */
package ch.abacus.hotdog.lib.sign.pkcs11;

public interface PKCS11LibraryIdentificationInterface
{
   public String getId();
   public String getTokenLabelText();
   public String getTokenPINText();
}
