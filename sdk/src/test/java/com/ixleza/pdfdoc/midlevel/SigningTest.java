package com.ixleza.pdfdoc.midlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.CmsInformation;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.PdfSigner;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

/**
 * Signing. The signature dictionary writer TimestampBuilder and the CMS container builder Pkcs7Builder
 * throw when their classes load (their string tables are blank), so no signature is made for iText to
 * verify. The signer they hand the signed attributes to stops too: its algorithm suffix and provider name
 * are blank, so it asks for the signature "SHA256" of the provider "" and is refused before signing.
 */
public class SigningTest {
    @Test
    public void signingStopsAtTheBuildersClassLoadAndTheSignersProviderName() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator certificates = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=Signer");
        certificates.setSerialNumber(BigInteger.ONE);
        certificates.setIssuerDN(name);
        certificates.setSubjectDN(name);
        certificates.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        certificates.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
        certificates.setPublicKey(keys.getPublic());
        certificates.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate certificate = certificates.generate(keys.getPrivate());
        BaseSignature signature = new BaseSignature(new CmsInformation(Collections.singletonList(certificate),
                keys.getPrivate(), PdfContentDigestMethod.SHA256));
        try {
            new TimestampBuilder(signature);
            fail("the signature dictionary was built without its names");
        } catch (LinkageError stop) {
            // TimestampBuilder's string table is blank
        }
        try {
            new Pkcs7Builder(Collections.<X509CertificateObject> emptyList(), PdfContentDigestMethod.SHA256);
            fail("the CMS container was built without its object identifiers");
        } catch (LinkageError stop) {
            // Pkcs7Builder's string table is blank
        }
        PdfSigner signer = new PdfSigner(keys.getPrivate(), PdfContentDigestMethod.SHA256);
        try {
            signer.sign(new byte[] { 1, 2, 3 });
            fail("signed without an algorithm and a provider");
        } catch (IllegalArgumentException stop) {
            assertEquals("missing provider", stop.getMessage());
        }
    }
}
