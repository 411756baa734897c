/*
 * Supplies the private key, certificate chain and provider that a signer needs.
 */
package ch.abacus.lib.util.report.sign;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;

public interface SignerKeystore {
    PrivateKey getPrivateKey();

    Certificate[] getChain();

    Provider getProvider();
}
