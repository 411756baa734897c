package com.ixleza.pdfdoc.midlevel;

import org.joda.time.DateTime;

/**
 * The signature dictionary (/Type /Sig) of a detached PKCS#7 signature: its handler, its signing time (M),
 * and the byte range and contents entries, which the signing subclass writes itself once the file's
 * length and the signature are known.
 */
public class SignatureDictionary extends PdfNameWriter {
    private DateTime m;

    @PdfProperty
    public String getType() {
        return "Sig";
    }

    @PdfProperty
    public PdfName getFilter() {
        return PdfName.fromString("Adobe.PPKLite");
    }

    @PdfProperty
    public PdfName getSubFilter() {
        return PdfName.fromString("adbe.pkcs7.detached");
    }

    @PdfProperty
    public long[] getByteRange() {
        return null;
    }

    @PdfProperty
    public byte[] getContents() {
        return null;
    }

    @PdfProperty
    public DateTime getM() {
        return m;
    }

    public void setM(DateTime value) {
        m = value;
    }
}
