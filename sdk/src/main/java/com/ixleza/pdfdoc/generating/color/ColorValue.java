package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceName;

/**
 * A colour given by its channel values: one channel (gray), three (RGB) or four (CMYK), each 0..1.
 * Without a colour space resource name the colour is in the device colour space of its channel count;
 * with one, the channels are those of the named colour space resource of the document.
 */
public class ColorValue extends PdfColor {
    private static final long serialVersionUID = 1L;

    private final double[] channels;
    private final String colorSpaceResourceName;

    public ColorValue(double... channels) {
        this(null, channels);
    }

    public ColorValue(String colorSpaceResourceName, double... channels) {
        if (channels == null || channels.length == 0)
            throw new IllegalArgumentException("channels");
        this.colorSpaceResourceName = colorSpaceResourceName;
        this.channels = channels.clone();
    }

    public ColorValue(ColorValue source) {
        this(source.colorSpaceResourceName, source.channels);
    }

    public final double[] getChannels() {
        return channels;
    }

    public final String getColorSpaceResourceName() {
        return colorSpaceResourceName;
    }

    public final boolean isDeviceColorSpace() {
        return colorSpaceResourceName == null;
    }

    /**
     * @return the device colour space of the channel count (1 gray, 3 RGB, 4 CMYK), or null when the colour
     * is in a colour space resource (or has another channel count)
     */
    public final ColorSpaceName getColorSpace() {
        if (!isDeviceColorSpace())
            return null;
        switch (channels.length) {
        case 1:
            return ColorSpaceName.DEVICE_GRAY;
        case 3:
            return ColorSpaceName.DEVICE_RGB;
        case 4:
            return ColorSpaceName.DEVICE_CMYK;
        default:
            return null;
        }
    }
}
