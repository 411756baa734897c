package com.ixleza.pdfdoc.internals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;

import java.security.KeyPairGenerator;

import org.junit.Test;

/**
 * Job 4 (sign). TimestampBuilder and Pkcs7Builder, which build the signature dictionary and the CMS
 * container, throw when their classes load (their string tables are blank); the signer they hand the
 * signed attributes to stops too: its algorithm suffix and provider name are blank, so it asks for the
 * signature "SHA256" of the provider "" and is refused before signing.
 */
public class PdfSignerTest {
    @Test
    public void signerStopsAtItsBlankProviderName() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PdfSigner signer = new PdfSigner(generator.generateKeyPair().getPrivate(), PdfContentDigestMethod.SHA256);
        try {
            signer.sign(new byte[] { 1, 2, 3 });
            fail("signed without an algorithm and a provider");
        } catch (IllegalArgumentException stop) {
            assertEquals("missing provider", stop.getMessage());
        }
    }
}
