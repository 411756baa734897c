/*
 * Represents a TIFF file as an ordered collection of pages. Each page records its source input
 * stream and frame index, plus the size, pixel format and resolution read by TiffDecoder.
 * Constructors check the format, rewind the stream and load one page per frame. Saving parses each
 * distinct source stream once into a TiffFile, copies each page's frame image into a new TiffFile
 * and writes it out. The static combine methods build a document from the first input, add the
 * pages of the rest and save the result.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * An object that models a TIFF file.
 */
public class TiffDocument {
  // Fields

  private ImageInputStream input;
  /**
   * Filled by loadPages; the no-argument constructor leaves it empty.
   */
  private TiffPageCollection pages = new TiffPageCollection();

  // Constructors

  public TiffDocument() {
    ImagingProduct.checkLicense();
  }

  public TiffDocument(ImageInputStream value) throws IOException {
    ImagingProduct.checkLicense();
    if (value == null) {
      throw new IllegalArgumentException(strings[1]);
    }
    // The caller keeps ownership of the passed stream and closes it, also when this check fails.
    if (!checkFormat(value)) {
      throw new IllegalArgumentException(strings[0]);
    }
    input = value;
    loadPages();
  }

  public TiffDocument(String value) throws IOException {
    ImagingProduct.checkLicense();
    if (value == null) {
      throw new IllegalArgumentException(strings[11]);
    }
    // The document opens this stream itself, so each failure path below closes it before
    // rethrowing. On success it stays open, because the pages read from it later.
    input = new FileImageInputStream(new File(value));
    if (!checkFormat(input)) {
      input.close();
      throw new IllegalArgumentException(strings[10]);
    }
    try {
      loadPages();
    } catch (IOException | RuntimeException e) {
      input.close();
      throw e;
    }
  }

  // Properties

  public final TiffPageCollection getPages() {
    return pages;
  }

  // Public methods

  public final boolean validOutputStream(ImageOutputStream stream) {
    // Rejects an output that is the same object as any page's source, because save still reads
    // those sources while writing.
    if (stream == null) {
      return false;
    }

    for (TiffPage page : pages) {
      if (page.getStream() == stream) {
        return false;
      }
    }

    return true;
  }

  public final void save(ImageOutputStream stream) throws IOException {
    if (stream == null) {
      throw new IllegalArgumentException(strings[3]);
    }
    if (!validOutputStream(stream)) {
      throw new IllegalArgumentException(strings[2]);
    }

    TiffFile outputFile = new TiffFile();
    // Caches one parsed TiffFile per source stream, so pages that share a source cause only one
    // read; for example, three pages from one stream parse it once.
    Hashtable<ImageInputStream, TiffFile> dictionary = new Hashtable<ImageInputStream, TiffFile>();

    for (TiffPage page : pages) {
      TiffFile tiffFile = dictionary.get(page.getStream());
      if (tiffFile == null) {
        tiffFile = new TiffFile();
        tiffFile.read(page.getStream());
        dictionary.put(page.getStream(), tiffFile);
      }

      // Output images follow the collection's page order, and getFrame picks which image of the
      // parsed source is copied.
      outputFile.getImages().add(tiffFile.getImages().get(page.getFrame()));
    }

    outputFile.save(stream);
  }

  public final void save(String filename) throws FileNotFoundException, IOException {
    // Creates or opens the named file for writing and closes it once save returns.
    ImageOutputStream outputStream = new FileImageOutputStream(new File(filename));
    save(outputStream);
    outputStream.close();
  }

  // Static public methods

  public static void combine(ImageOutputStream stream, ImageInputStream ... streams) throws IOException {
    if (streams == null) {
      throw new IllegalArgumentException(strings[12]);
    }
    if (stream == null) {
      throw new IllegalArgumentException(strings[15]);
    }
    if (streams.length < 1) {
      throw new IllegalArgumentException(strings[14]);
    }
    for (int x = 0; x < streams.length; x++) {
      if (streams[x] == null) {
        // The message names the offending index: a null third stream puts 2 between the two
        // message parts.
        throw new IllegalArgumentException(strings[13] + x + strings[16]);
      }
    }

    // The first stream becomes the base document, so its pages come first in the output.
    TiffDocument outputDocument = new TiffDocument(streams[0]);

    for (int x = 1; x < streams.length; x++) {
      TiffDocument tiffDocument = new TiffDocument(streams[x]);
      outputDocument.pages.add(tiffDocument.pages);
    }

    outputDocument.save(stream);
  }

  public static void combine(ImageOutputStream stream, String ... files) throws IOException {
    if (files == null) {
      throw new IllegalArgumentException(strings[9]);
    }
    if (stream == null) {
      throw new IllegalArgumentException(strings[5]);
    }
    if (files.length < 1) {
      throw new IllegalArgumentException(strings[8]);
    }
    for (int x = 0; x < files.length; x++) {
      if (files[x] == null) {
        throw new IllegalArgumentException(strings[6] + x + strings[7]);
      }
    }

    // The finally block closes every opened input whether or not combine succeeds, and skips slots
    // left null by a failed open. The output stream stays open for the caller.
    ImageInputStream[] streams = new ImageInputStream[files.length];
    try {
      for (int x = 0; x < files.length; x++) {
        streams[x] = new FileImageInputStream(new File(files[x]));
      }
      combine(stream, streams);
    }
    finally {
      for (int x = 0; x < streams.length; x++) {
        if (streams[x] != null) {
          streams[x].close();
        }
      }
    }
  }

  public static void combine(String filename, String ... files) throws IOException {
    if (filename == null) {
      throw new IllegalArgumentException(strings[4]);
    }
    FileImageOutputStream stream = new FileImageOutputStream(new File(filename));
    combine(stream, files);
    stream.close();
  }

  // Non-public methods

  private final void loadPages() throws IOException {
    TiffDecoder decoder = new TiffDecoder();
    // Adds one page per frame, in frame order 0 to count - 1, all sharing the same input stream.
    int count = decoder.getFrameCount(input);
    for (int x = 0; x < count; x++) {
      ImageInfo info = decoder.getImageInfo(input, x);
      TiffPage page = new TiffPage(input, x, info.getSize(), info.getPixelFormat(), info.getResolution());
      pages.add(page);
    }
  }

  private final boolean checkFormat(ImageInputStream value) throws IOException {
    TiffDecoder decoder = new TiffDecoder();
    boolean result = decoder.isValidFormat(value);
    // Rewinds after the check so that later decoding starts at the file header. The result is
    // captured before the seek.
    value.seek(0L);
    return result;
  }

  // Encoded message strings, decoded when the class is loaded

  private static final String[] strings;

  static {
    strings = new String[17];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
    strings[5] = decode("");
    strings[6] = decode("");
    strings[7] = decode("");
    strings[8] = decode("");
    strings[9] = decode("");
    strings[10] = decode("");
    strings[11] = decode("");
    strings[12] = decode("");
    strings[13] = decode("");
    strings[14] = decode("");
    strings[15] = decode("");
    strings[16] = decode("");
  }

  /**
   * XORs each character with one of five mask values chosen by its index modulo 5, then interns
   * the result.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 72;
          break;
        case 1:
          mask = 25;
          break;
        case 2:
          mask = 89;
          break;
        case 3:
          mask = 5;
          break;
        default:
          mask = 120;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }
}
