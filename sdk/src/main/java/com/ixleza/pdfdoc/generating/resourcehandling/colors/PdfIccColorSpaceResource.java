package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.color.PdfColorSpaceType;

import javax.imageio.stream.ImageInputStream;

/**
 * An ICC based colour space of a generated document: the profile, and the device colour space of the
 * profile's data colour space (its alternate).
 */
public class PdfIccColorSpaceResource extends PdfColorSpaceResource {
    private final byte[] profile;

    public PdfIccColorSpaceResource(byte[] profile) {
        if (profile == null || profile.length < 20)
            throw new IllegalArgumentException("not an ICC profile");
        this.profile = profile.clone();
    }

    /** @return the profile as a stream */
    public final ImageInputStream getStream() {
        return new ByteArrayImageInputStream(profile.clone());
    }

    /** @return the device colour space of the profile header's data colour space (bytes 16 to 19) */
    public final PdfColorSpaceType getColorSpaceType() {
        String signature = new String(profile, 16, 4, java.nio.charset.StandardCharsets.US_ASCII);
        if (signature.equals("GRAY"))
            return PdfColorSpaceType.DEVICE_GRAY;
        if (signature.equals("CMYK"))
            return PdfColorSpaceType.DEVICE_CMYK;
        if (signature.equals("Lab "))
            return PdfColorSpaceType.LAB;
        return PdfColorSpaceType.DEVICE_RGB;
    }
}
