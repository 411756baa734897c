package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * A resampling filter kernel over [-support, support], and the resize that uses it: each
 * output pixel is the weighted sum of the source pixels the kernel (widened when shrinking)
 * covers, first across, then down.
 */
public abstract class ResampleFilter {
    private final double support;

    protected ResampleFilter(double support) {
        this.support = support;
    }

    /** @return the half width of the kernel */
    public double getSupport() {
        return support;
    }

    /** @return the kernel's weight at distance t from the centre */
    public abstract double filter(double t);

    /**
     * @return a new image of the given size: the source resampled; gray, 24- and 32-bit
     *         images keep their format, others become 24-bit (32-bit with alpha) BGR
     */
    public AtalaImage resample(AtalaImage source, int width, int height) {
        PixelFormat format = source.getPixelFormat();
        AtalaImage input = source;
        if (format != PixelFormat.PIXEL_8BPP_GRAYSCALE && format != PixelFormat.PIXEL_24BPP_BGR
                && format != PixelFormat.PIXEL_32BPP_BGR && format != PixelFormat.PIXEL_32BPP_BGRA) {
            format = PixelFormatUtilities.hasAlpha(format) ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;
            input = source.getChangedPixelFormat(format);
        }
        int channels = PixelFormatUtilities.bitsPerPixel(format) / 8;
        int sw = input.getWidth(), sh = input.getHeight();
        double[][] across = new double[sh][width * channels];
        double[][] wx = weights(sw, width);
        PixelAccessor in = input.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < sh; y++) {
                byte[] row = in.acquireScanline(y);
                for (int x = 0; x < width; x++) {
                    int first = (int) wx[x][0];
                    for (int k = 1; k < wx[x].length; k++)
                        for (int c = 0; c < channels; c++)
                            across[y][x * channels + c] += wx[x][k] * (row[(first + k - 1) * channels + c] & 0xff);
                }
            }
        } finally {
            in.dispose();
            if (input != source)
                input.dispose();
        }
        AtalaImage result = new AtalaImage(width, height, format);
        Dpi dpi = source.getResolution();
        result.setResolution(new Dpi(dpi.getX() * width / sw, dpi.getY() * height / sh, dpi.getUnits()));
        double[][] wy = weights(sh, height);
        PixelAccessor out = result.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                byte[] row = out.acquireScanline(y);
                int first = (int) wy[y][0];
                for (int i = 0; i < width * channels; i++) {
                    double value = 0;
                    for (int k = 1; k < wy[y].length; k++)
                        value += wy[y][k] * across[first + k - 1][i];
                    row[i] = (byte) Math.max(0, Math.min(255, Math.round(value)));
                }
            }
        } finally {
            out.dispose();
        }
        return result;
    }

    /**
     * @return for each output position, the first source position followed by the normalised
     *         weights of the source positions from it on
     */
    private double[][] weights(int in, int out) {
        double scale = (double) out / in;
        double stretch = scale < 1 ? 1 / scale : 1;
        double radius = support * stretch;
        double[][] result = new double[out][];
        for (int i = 0; i < out; i++) {
            double centre = (i + 0.5) / scale - 0.5;
            int first = Math.max(0, (int) Math.ceil(centre - radius));
            int last = Math.min(in - 1, (int) Math.floor(centre + radius));
            if (last < first)
                first = last = Math.max(0, Math.min(in - 1, (int) Math.round(centre)));
            double[] w = new double[last - first + 2];
            w[0] = first;
            double sum = 0;
            for (int j = first; j <= last; j++)
                sum += w[j - first + 1] = filter((j - centre) / stretch);
            for (int k = 1; k < w.length; k++)
                w[k] = sum == 0 ? (k == 1 ? 1 : 0) : w[k] / sum;
            result[i] = w;
        }
        return result;
    }

    /** The cubic of Mitchell and Netravali with parameters b and c. */
    static double cubic(double b, double c, double t) {
        t = Math.abs(t);
        if (t < 1)
            return ((12 - 9 * b - 6 * c) * t * t * t + (-18 + 12 * b + 6 * c) * t * t + (6 - 2 * b)) / 6;
        if (t < 2)
            return ((-b - 6 * c) * t * t * t + (6 * b + 30 * c) * t * t + (-12 * b - 48 * c) * t + (8 * b + 24 * c)) / 6;
        return 0;
    }

    static double sinc(double t) {
        if (t == 0)
            return 1;
        t *= Math.PI;
        return Math.sin(t) / t;
    }
}
