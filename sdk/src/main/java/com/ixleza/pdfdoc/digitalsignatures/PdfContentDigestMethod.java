package com.ixleza.pdfdoc.digitalsignatures;

/**
 * The digest a signature takes of the signed byte ranges: the hash's name (as the JCA names it, also the
 * first half of the signature algorithm "SHA256withRSA") and its object identifier in the CMS container.
 */
public final class PdfContentDigestMethod {
    public static final PdfContentDigestMethod SHA1 = new PdfContentDigestMethod("SHA1", "1.3.14.3.2.26");
    public static final PdfContentDigestMethod SHA256 = new PdfContentDigestMethod("SHA256", "2.16.840.1.101.3.4.2.1");
    public static final PdfContentDigestMethod SHA384 = new PdfContentDigestMethod("SHA384", "2.16.840.1.101.3.4.2.2");
    public static final PdfContentDigestMethod SHA512 = new PdfContentDigestMethod("SHA512", "2.16.840.1.101.3.4.2.3");

    private final String hashName;
    private final String oid;

    private PdfContentDigestMethod(String hashName, String oid) {
        this.hashName = hashName;
        this.oid = oid;
    }

    public String getHashName() {
        return hashName;
    }

    public String getOid() {
        return oid;
    }
}
