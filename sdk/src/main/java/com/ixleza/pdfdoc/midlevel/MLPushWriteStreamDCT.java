/*
 * Collects 8 bit samples through its base class and, at the end, draws them into a BufferedImage.
 * The image is gray for one channel and packed RGB otherwise. It is then written as JPEG through
 * the first ImageIO "jpeg" writer, with an explicit compression quality. The bytes returned become
 * the stream's data, which the base class forwards to the next filter.
 */
package com.ixleza.pdfdoc.midlevel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Encodes 8 bit gray (1 channel) or RGB (3 channels) samples as JPEG (DCTDecode) of a quality from 0 to 100.
 */
public class MLPushWriteStreamDCT extends MLPushWriteStreamImage {
    /**
     * Any value other than 1 is read as three interleaved bytes per pixel, in the order red,
     * green, blue.
     */
    private int channelsPerPixel = 3;
    /**
     * The quality is on a 0 to 100 scale and is clamped only when encoding.
     */
    private int quality = 75;

    public int getChannelsPerPixel() { return channelsPerPixel; }
    public void setChannelsPerPixel(int value) { channelsPerPixel = value; }

    public int getQuality() { return quality; }
    public void setQuality(int value) { quality = value; }

    @Override
    protected byte[] encode(byte[] samples) throws IOException {
        int w = getWidth(), h = getHeight();
        BufferedImage image = new BufferedImage(w, h,
                channelsPerPixel == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // This is the offset of the pixel's first sample in row-major order. For example,
                // width 4, RGB, pixel (1, 2) gives (2*4+1)*3 = 27. The samples must hold
                // width*height*channels bytes.
                int p = (y * w + x) * channelsPerPixel;
                if (channelsPerPixel == 1)
                    image.getRaster().setSample(x, y, 0, samples[p] & 0xff);
                else
                    image.setRGB(x, y, (samples[p] & 0xff) << 16 | (samples[p + 1] & 0xff) << 8 | samples[p + 2] & 0xff);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
        try {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // The quality is clamped to 0..100 and then scaled to ImageIO's 0..1 range, so 75
            // gives 0.75 and 150 gives 1.0.
            param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
            // Closing the memory cache stream writes its buffered bytes to out, so out is read
            // only after this block.
            ios.close();
        }
        return out.toByteArray();
    }
}
