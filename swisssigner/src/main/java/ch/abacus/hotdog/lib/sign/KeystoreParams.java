/*
 * Supplies keystore loading parameters for a PKCS#11 token. The protection parameter is a callback
 * handler that answers password callbacks either from an override system property or from a PIN
 * dialog. setProvider must be called before a callback reaches the dialog path, because the dialog
 * takes the provider and puts its token label in brackets in the title.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.sign.pkcs11.PKCS11LibraryIdentificationInterface;
import ch.abacus.hotdog.lib.sign.pkcs11.PKCS11PINDialog;
import ch.abacus.hotdog.lib.util.SystemProperties;

import java.io.IOException;
import java.security.KeyStore;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JFrame;

/**
 * The keystore parameter
 * 
 */
public class KeystoreParams implements KeyStore.LoadStoreParameter {
	private JFrame frame;
	private PKCS11LibraryIdentificationInterface provider;

	public KeystoreParams(JFrame frame) {
		this.frame = frame;
	}

	public void setProvider(PKCS11LibraryIdentificationInterface provider) {
		this.provider = provider;
	}

	/**
	 * @see java.security.KeyStore.LoadStoreParameter#getProtectionParameter()
	 */
	public KeyStore.ProtectionParameter getProtectionParameter() {
		return new KeyStore.CallbackHandlerProtection(new CallbackHandler() {
			public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
				for (Callback cb : callbacks) {
					if (cb instanceof PasswordCallback) {
						// A non-null override password is used directly and no dialog appears;
						// callbacks of other types are ignored.
						String password = SystemProperties.getOverridePassword();
						if (password == null) {
							PasswordCallback pwcb = (PasswordCallback) cb;
							PKCS11PINDialog dlg = new PKCS11PINDialog(frame, "[" + provider.getTokenLabelText() + "]", frame.getLocale(), provider);
							char[] pw = dlg.showDialog();
							// A cancelled dialog returns null, which aborts loading with
							// UnsupportedCallbackException.
							if (pw == null) {
								throw new UnsupportedCallbackException(cb, "No Password given!");
							}
							pwcb.setPassword(pw);
						} else {
							PasswordCallback pwcb = (PasswordCallback) cb;
							pwcb.setPassword(password.toCharArray());
						}
					}
				}
			}
		});
	}
}
