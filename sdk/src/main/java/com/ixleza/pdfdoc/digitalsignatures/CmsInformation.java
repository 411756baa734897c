package com.ixleza.pdfdoc.digitalsignatures;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * What the CMS (PKCS#7) container of a signature is made from: the signer's certificate first, then its
 * chain, the signer's private key and the digest of the signed content.
 */
public class CmsInformation {
    private final List<X509Certificate> certificates;
    private final PrivateKey signerPrivateKey;
    private final PdfContentDigestMethod contentDigestMethod;

    public CmsInformation(List<X509Certificate> certificates, PrivateKey signerPrivateKey,
            PdfContentDigestMethod contentDigestMethod) {
        this.certificates = new ArrayList<X509Certificate>(certificates);
        this.signerPrivateKey = signerPrivateKey;
        this.contentDigestMethod = contentDigestMethod;
    }

    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public PrivateKey getSignerPrivateKey() {
        return signerPrivateKey;
    }

    public PdfContentDigestMethod getContentDigestMethod() {
        return contentDigestMethod;
    }
}
