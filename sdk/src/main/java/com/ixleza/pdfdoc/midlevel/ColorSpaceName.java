package com.ixleza.pdfdoc.midlevel;

/**
 * Colour space families (NONE: not set).
 */
public enum ColorSpaceName {
    NONE(""), DEVICE_GRAY("DeviceGray"), DEVICE_RGB("DeviceRGB"), DEVICE_CMYK("DeviceCMYK"), CAL_GRAY("CalGray"),
    CAL_RGB("CalRGB"), LAB("Lab"), ICC_BASED("ICCBased"), INDEXED("Indexed");

    private final String pdfName;

    ColorSpaceName(String pdfName) {
        this.pdfName = pdfName;
    }

    /** @return the PDF name, as which the constant is written */
    @Override
    public String toString() {
        return this == NONE ? name() : pdfName;
    }

    /** @return the family's PDF name (DeviceRGB ...) */
    public String nameString() {
        return pdfName;
    }
}
