package com.fenrevia.image.png;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import javax.imageio.ImageIO;

/**
 * A simple PNG optimiser.
 * <p>
 * It reads in a PNG file with ImageIO, encodes it again with PngEncoder (compression enabled) and keeps whichever of
 * the original and the re-encoded data is smaller.
 */
public class PngCompressor {

    private static boolean verbose = false;

    /**
     * Copies the contents of the source file to the destination file.
     * The destination file is created first if it does not exist.
     * @param src source file to copy from
     * @param dest destination file to copy to
     * @throws IOException if required
     */
    private static void copyFile(File src, File dest) throws IOException {

        // create a destination file
        if (!dest.exists()) {
            dest.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            // create a file channel to read from the source file
            inChannel = new FileInputStream(src).getChannel();
            // create a file channel to write to the destination file
            outChannel = new FileOutputStream(dest).getChannel();

            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (null != inChannel) {
                inChannel.close();
            }
            if (null != outChannel) {
                outChannel.close();
            }
        }
    }

    /**
     * Encodes the supplied image to an internal array using PngEncoder with compression enabled.
     *
     * @param image source image
     * @param imageSize size of the source image
     * @throws IOException if required
     * @return byte array containing the encoded image data
     */
    private static byte[] encodeImage(final BufferedImage image, final int imageSize) throws IOException {

        final ByteArrayOutputStream result = new ByteArrayOutputStream(imageSize / 2);

        final PngEncoder writer = new PngEncoder();
        writer.setCompressed(true);
        writer.write(image, result);

        result.flush();
        result.close();

        return result.toByteArray();
    }

    /**
     * Report to the user the comparative results of the original vs optimised sizes.
     *
     * @param originalSize original image size
     * @param newSize encoded image size
     */
    private static void printSizeComparison(int originalSize, int newSize) {

        String sizeComparison;

        if (originalSize == newSize) {
            sizeComparison = strings[21];
        } else {
            float ratio = 1.0f - (float) newSize / (float) originalSize;
            ratio *= 100f;
            if (originalSize > newSize) {
                sizeComparison = strings[24] + String.format(strings[19], ratio) + strings[26];
            } else {
                sizeComparison = strings[23] + String.format(strings[22], -ratio) + strings[18];
            }
        }

        System.out.println(strings[25] + originalSize);
        System.out.println(strings[20] + newSize + sizeComparison);
    }

    /**
     * Compresses the PNG source image and saves the result in the destination file.
     * If the source image is smaller than the newly encoded image then the source image is simply copied
     * into the destination location
     *
     * @param file source image file to compress
     * @param dest destination file to write compressed image to
     * @throws IOException if required
     */
    public static void compress(File file, File dest) throws IOException {

        final BufferedImage originalImage;
        try {
            originalImage = ImageIO.read(file);
        } catch (IOException e) {
            System.out.println(strings[17] + file.getAbsolutePath());
            throw new IOException(e);
        }

        if (null == originalImage) {
            throw new IOException(strings[14] + file.getAbsolutePath());
        }

        final int originalImageSize = (int) file.length();

        final byte[] bytes = encodeImage(originalImage, originalImageSize);

        if (verbose) {
            System.out.println(strings[16] + file.getAbsolutePath());
            System.out.println(strings[15] + dest.getAbsolutePath());
            printSizeComparison(originalImageSize, bytes.length);
        }

        if (bytes.length < originalImageSize) {
            if (verbose) {
                System.out.println(strings[12]);
            }
            final BufferedOutputStream destOutputStream = new BufferedOutputStream(new FileOutputStream(dest));
            destOutputStream.write(bytes);
            destOutputStream.flush();
            destOutputStream.close();
        } else if (!file.equals(dest)) {
            if (verbose) {
                System.out.println(strings[11]);
            }
            copyFile(file, dest);
            //if we already have the same name then there is no benefit in just writing the original data back
        } else {
            if (verbose) {
                System.out.println(strings[13]);
            }
        }

        if (verbose) {
            System.out.println();
        }
    }

    /**
     * Compresses the PNG source image and saves the result in the destination output stream.
     * If the source image is smaller than the newly encoded image then the source image is simply copied
     * into the output stream
     *
     * @param src source image input stream to compress
     * @param dest destination output stream to write compressed image to
     * @throws IOException if required
     */
    public static void compress(InputStream src, OutputStream dest) throws IOException {

        final byte[] bytes = readStream(src);
        final ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        final BufferedImage originalImage;

        try {
            originalImage = ImageIO.read(input);
        } catch (IOException e) {
            System.out.println(strings[29]);
            throw new IOException(e);
        }

        if (null == originalImage) {
            throw new IOException(strings[28]);
        }

        final byte[] result = encodeImage(originalImage, bytes.length);

        if (verbose) {
            printSizeComparison(bytes.length, result.length);
        }

        if (result.length < bytes.length) {
            if (verbose) {
                System.out.println(strings[30]);
            }
            dest.write(result);
        } else {
            if (verbose) {
                System.out.println(strings[27]);
            }
            dest.write(bytes);
        }

        if (verbose) {
            System.out.println();
        }
    }

    /**
     * Reads all the data from input stream (that the original file occupies).
     *
     * @param inputStream source stream to read from
     * @throws IOException if required
     * @return byte array containing the stream's data
     */
    private static byte[] readStream(final InputStream inputStream) throws IOException {

        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        final byte[] bytes = new byte[16384];

        int length;
        while ((length = inputStream.read(bytes, 0, bytes.length)) != -1) {
            result.write(bytes, 0, length);
        }
        result.flush();
        result.close();

        return result.toByteArray();
    }

    /**
     * process the supplied filename
     *
     * @param file input file to process
     * @param inPlace true to overwrite the input file, false to write to a new file beside it
     * @return true if file processed successfully otherwise false
     */
    private static boolean processFile(File file, final boolean inPlace) {

        final String filePath = file.getAbsolutePath();
        if (!file.exists()) {
            System.out.println(strings[5] + filePath + strings[9]);
            return false;
        } else if (!filePath.toLowerCase().endsWith(strings[8])) {
            System.out.println(strings[7] + filePath + strings[4]);
            return false;
        }

        final File dest = inPlace ? file : new File(filePath.substring(0, filePath.length() - 4) + strings[6] + filePath.substring(filePath.length() - 4));

        try {
            compress(file, dest);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * run the command line and process the input param(s)
     *
     * @param arg command line argument(s)
     */
    public static void main(String[] arg) {

        if (arg.length == 0) {
            printUsage();
        } else {
            boolean exit = false;

            verbose = strings[1].equalsIgnoreCase(System.getProperty(strings[0]));
            final boolean inPlace = strings[3].equalsIgnoreCase(System.getProperty(strings[2]));

            for (final String filename : arg) {
                if (!processFile(new File(filename), inPlace)) {
                    exit = true;
                }
            }
            if (exit) {
                System.exit(1);
            }
        }
    }

    /**
     * display usage message on the screen
     */
    private static void printUsage() {
        System.out.println(strings[10]);
    }

    //decode our strings
    private static final String decodedValue;
    private static final String[] strings;

    static {
        final String[] values = new String[31];
        String first = null;
        String prev = "";
        int revision = 30;

        decoding:
        while (true) {

            // each character is xored with a key chosen by its position
            final char[] myBytes = prev.toCharArray();
            for (int pos = 0; pos < myBytes.length; pos++) {
                final int xorKey;
                switch (pos % 5) {
                    case 0:
                        xorKey = 123;
                        break;
                    case 1:
                        xorKey = 9;
                        break;
                    case 2:
                        xorKey = 10;
                        break;
                    case 3:
                        xorKey = 103;
                        break;
                    default:
                        xorKey = 67;
                        break;
                }
                myBytes[pos] = (char) (myBytes[pos] ^ xorKey);
            }
            final String value = new String(myBytes).intern();

            switch (revision) {
                case 30:
                    first = value;
                    prev = "";
                    revision = -1;
                    break;

                case 29:
                    values[30] = value;
                    break decoding;

                default:
                    // revision -1 fills index 0, revision n fills index n + 1
                    values[revision + 1] = value;
                    prev = "";
                    revision++;
                    break;
            }
        }

        decodedValue = first;
        strings = values;
    }
}
