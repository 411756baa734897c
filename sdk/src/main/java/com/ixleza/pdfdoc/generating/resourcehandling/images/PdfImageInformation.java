package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * What a PDF image is: size in pixels, channels per pixel, bits per component, its compression (null while
 * not chosen) and its colour space.
 */
public class PdfImageInformation {
    private final int width;
    private final int height;
    private final int channels;
    private final int bitsPerComponent;
    private final PdfImageCompression compression;
    private final PdfImageColorSpaceInfo colorSpaceInfo;

    public PdfImageInformation(int width, int height, int channels, int bitsPerComponent,
            PdfImageCompression compression, PdfImageColorSpaceInfo colorSpaceInfo) {
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.bitsPerComponent = bitsPerComponent;
        this.compression = compression;
        this.colorSpaceInfo = colorSpaceInfo;
    }

    public final int getWidth() { return width; }
    public final int getHeight() { return height; }
    public final int getChannels() { return channels; }
    public final int getBitsPerComponent() { return bitsPerComponent; }
    public final PdfImageCompression getCompression() { return compression; }
    public final PdfImageColorSpaceInfo getColorSpaceInfo() { return colorSpaceInfo; }
}
