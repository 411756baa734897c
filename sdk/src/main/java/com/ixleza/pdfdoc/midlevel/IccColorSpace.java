package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * An ICC based colour space's stream: the profile, its number of components (/N) and the device colour space
 * to use instead (/Alternate).
 */
public class IccColorSpace extends PdfStream {
    private int n;
    private ColorSpaceName alternate = ColorSpaceName.NONE;

    @PdfProperty(flags = 8)
    public int getN() { return n; }
    public void setN(int value) { n = value; }

    @PdfProperty
    public ColorSpaceName getAlternate() { return alternate; }
    public void setAlternate(ColorSpaceName value) { alternate = value; }

    @Override
    protected boolean hasOptionalValue(String name, Object value, PropertyInfo info) {
        if (name.equals("Alternate"))
            return alternate != null && alternate != ColorSpaceName.NONE;
        return super.hasOptionalValue(name, value, info);
    }

    /** Takes the profile of the stream (read to its end) as the data. */
    public void setStream(ImageInputStream profile) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            profile.seek(0);
            for (int read; (read = profile.read(buffer)) > 0;)
                data.write(buffer, 0, read);
            setData(new com.ixleza.io.ByteArrayImageInputStream(data.toByteArray()), 0, data.size());
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }
}
