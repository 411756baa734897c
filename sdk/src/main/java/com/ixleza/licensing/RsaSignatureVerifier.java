package com.ixleza.licensing;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.signers.RSADigestSigner;

/**
 * Verifies the RSA signature of a licence (PKCS#1 v1.5 over the given digest).
 */
class RsaSignatureVerifier extends RSADigestSigner {
    RsaSignatureVerifier(Digest digest) {
        super(digest);
    }
}
