package com.ixleza.pdfdoc.midlevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;

/**
 * Encodes 1 bit samples (0 black, rows padded to a byte) as CCITT group 4 (CCITTFaxDecode with K -1, the given
 * columns and rows, BlackIs1 false), by PDFBox's CCITT filter.
 */
public class MLPushWriteStreamCCITT extends MLPushWriteStreamImage {
    @Override
    protected byte[] encode(byte[] samples) throws IOException {
        COSDictionary parms = new COSDictionary();
        parms.setInt(COSName.K, -1);
        parms.setInt(COSName.COLUMNS, getWidth());
        parms.setInt(COSName.ROWS, getHeight());
        // the encoder codes 1 bits as black; the samples have 0 for black (BlackIs1 false)
        byte[] bits = new byte[samples.length];
        for (int i = 0; i < bits.length; i++)
            bits[i] = (byte) ~samples[i];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).encode(new ByteArrayInputStream(bits), out,
                parms, 0);
        return out.toByteArray();
    }
}
