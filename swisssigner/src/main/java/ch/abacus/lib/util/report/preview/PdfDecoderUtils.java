/*
 * Reads the annotations of one decoded PDF page into SoftLink objects and serves them to a
 * preview. loadLinksForPage decodes the page and builds attachment links from file attachment
 * annotations. It builds application links from link annotations whose action holds a Win
 * dictionary, then sorts attachments ahead of application links. getSoftLink picks one link by
 * index in that order, and setupHotspots draws a numbered label image for each link on a page.
 * getStreamContainer and readPropertiesFromLink fetch an attachment's contents, as a cached file
 * path or as bytes, and load them as Properties.
 */
package ch.abacus.lib.util.report.preview;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.io.FileTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.jpedal.PdfDecoder;
import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.PdfArrayIterator;
import org.jpedal.objects.raw.PdfDictionary;
import org.jpedal.objects.raw.PdfObject;
import org.jpedal.render.ImageObject;

/**
 * Diverse Methoden um auf ein {@link PdfDecoder} zuzugreifen.
 */
public class PdfDecoderUtils {
  /**
   * Bit flags for the type argument of loadLinksForPage; they can be combined, e.g. LINK_REGION |
   * LINK_ATTACHMENT = 3 asks for both kinds.
   */
  public static final int LINK_ATTACHMENT = 1;
  public static final int LINK_REGION = 2;

  // Marker in the file names of subreport attachments, e.g. "subreport_1.xml"
  private static final String SUBREPORT_MARKER = "subreport_";

  public static void getFormData(PdfDecoder decoder) {
  }

  /**
   * Reloads and re-sorts the page's links on every call, so id indexes a list with attachments
   * (type 1) before application links (type 0); Collections.sort is stable, so each group keeps
   * annotation order. An id below 0 or at or past the list size gives null.
   */
  public static SoftLink getSoftLink(PdfDecoder decoder, int page, int id) {
    ArrayList<SoftLink> links = new ArrayList<SoftLink>();
    PdfDecoderUtils.loadLinksForPage(decoder, links, page, LINK_REGION | LINK_ATTACHMENT);
    Collections.sort(links, new Comparator<SoftLink>() {
      public int compare(SoftLink o1, SoftLink o2) {
        return o2.getInternalLinkType() - o1.getInternalLinkType();
      }
    });
    return id >= 0 && id < links.size() ? links.get(id) : null;
  }

  /**
   * Callers branch on the runtime type: a String is the path of a cached stream file, a byte[]
   * holds the contents, and null means no stream is available.
   */
  public static Object getStreamContainer(PdfDecoder decoder, SoftLink link) {
    FormObject formObject = link.getAnnotationObject();
    // An annotation object exists only for links built from a FileAttachment annotation; links
    // made with the byte[] constructor carry their contents in the buffer instead.
    if (formObject != null) {
      // resolve the embedded file stream of the attachment annotation
      PdfObject FSObject = formObject.getDictionary(PdfDictionary.FS);
      if (FSObject == null) {
        return null;
      }
      PdfObject EFObject = FSObject.getDictionary(PdfDictionary.EF);
      // The EF entry is resolved through the decoder's IO before its F stream is read from it.
      decoder.getIO().checkResolved(EFObject);
      PdfObject FObject = EFObject.getDictionary(PdfDictionary.F);
      // A stream that the library keeps cached on disk is returned as its file path; otherwise the
      // decoded bytes are returned.
      String nameOnDisk = FObject.getCachedStreamFile(decoder.getIO().getObjectReader());
      if (nameOnDisk != null) {
        return nameOnDisk;
      }
      return FObject.getDecodedStream();
    } else if (link.getBuffer() instanceof byte[]) {
      return link.getBuffer();
    }
    return null;
  }

  /**
   * A file path or the decoded stream of an attachment is read as XML properties, but any other
   * byte buffer is read in the plain key=value format; a missing stream or an IOException (logged)
   * gives empty Properties.
   */
  public static Properties readPropertiesFromLink(PdfDecoder decoder, SoftLink link) {
    Object stream = getStreamContainer(decoder, link);
    Properties properties = new Properties();
    try {
      // A path is only produced for annotation attachments, so the file is read as XML properties.
      if (stream instanceof String) {
        FileInputStream fis = new FileInputStream((String) stream);
        try {
          BufferedInputStream bis = new BufferedInputStream(fis);
          try {
            properties.loadFromXML(bis);
          } finally {
            bis.close();
          }
        } finally {
          fis.close();
        }
      } else if (stream instanceof byte[]) {
        ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) stream);
        try {
          // Decoded annotation streams are read as XML, while a raw buffer from the byte[]
          // constructor is read as key=value lines.
          if (link.getAnnotationObject() != null) {
            properties.loadFromXML(bis);
          } else {
            properties.load(bis);
          }
        } finally {
          bis.close();
        }
      }
    } catch (IOException io) {
      GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", io);
    }
    return properties;
  }

  /**
   * Appends the requested kinds of links found on forPage to links, sorts the whole list and
   * returns that same list, so entries already in it are reordered too. A failed page decode is
   * only logged, and the annotations are still read afterwards.
   */
  public static ArrayList<SoftLink> loadLinksForPage(PdfDecoder decoder, ArrayList<SoftLink> links, int forPage,
      int type) {
    try {
      decoder.decodePageInBackground(forPage);
    } catch (Exception e) {
      GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
    }

    // load the objects-
    PdfArrayIterator iterator = decoder.getFormRenderer().getAnnotsOnPage(forPage);

    // e.g. type 2 gives wantsAttachments false and wantsRegions true.
    boolean wantsAttachments = (type & LINK_ATTACHMENT) == LINK_ATTACHMENT;
    boolean wantsRegions = (type & LINK_REGION) == LINK_REGION;

    // do we have Annotations on the current page
    if (iterator != null) {

      // loop thru all commands on this page
      while (iterator.hasMoreTokens()) {

        String annotKey = iterator.getNextValueAsString(true);

        // The first element of the raw form array for the key is taken as the annotation; a null
        // one is reported on standard output and skipped.
        Object rawObject = decoder.getFormRenderer().getCompData().getRawForm(annotKey)[0];

        if (rawObject == null) {
          System.out.println("Cannot get raw form object for " + annotKey);
        } else {

          FormObject annotObject = (FormObject) rawObject;
          int subtype = annotObject.getParameterConstant(PdfDictionary.Subtype);

          // bounding rectangle of the annotation
          Rectangle r = annotObject.getBoundingRectangle();

          // The attachment name comes from the F entry of the FS dictionary, or is empty when FS
          // is missing, which yields subreport number 0.
          if (subtype == PdfDictionary.FileAttachment && wantsAttachments) {
            PdfObject FSObject = annotObject.getDictionary(PdfDictionary.FS);
            String documentName = FSObject != null ? FSObject.getTextStreamValue(PdfDictionary.F) : "";
            String description = annotObject.getTextStreamValue(PdfDictionary.Contents);
            links.add(new SoftLink(forPage, new SoftLinkRectangle(r.x, r.y, r.width, r.height), description,
                getSubreportNumberFromString(documentName), documentName, annotObject));
          } else if (subtype == PdfDictionary.Link && wantsRegions) {
            // A link becomes an application link only when an action A with a Win dictionary
            // exists; its F, P and D strings become command, parameters and directory.
            PdfObject AObject = annotObject.getDictionary(PdfDictionary.A);
            if (AObject != null) {
              PdfObject winObject = AObject.getDictionary(PdfDictionary.Win);
              if (winObject != null) {
                links.add(new SoftLink(forPage, new SoftLinkRectangle(r.x, r.y, r.width, r.height),
                    winObject.getTextStreamValue(PdfDictionary.F), winObject.getTextStreamValue(PdfDictionary.P),
                    winObject.getTextStreamValue(PdfDictionary.D)));
              }
            }
          }
        }
      }
    }
    Collections.sort(links, linkComparator);

    return links;
  }

  /**
   * Orders by descending internal link type, putting attachments (1) before application links (0);
   * the subtraction cannot overflow since the types range from -1 to 3.
   */
  private static final Comparator<SoftLink> linkComparator = new Comparator<SoftLink>() {
    public int compare(SoftLink o1, SoftLink o2) {
      return o2.getInternalLinkType() - o1.getInternalLinkType();
    }
  };

  /**
   * Builds one label image per link on forPage showing its subreport number, placed at the x and y
   * of the link rectangle. highlightedAnnotation is compared with the index in the whole links
   * list, not the index among the page's links, and -1 highlights none.
   */
  public static List<ImageObject> setupHotspots(PdfDecoder decoder, int forPage, ArrayList<SoftLink> links,
      int highlightedAnnotation) {
    FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, true);

    // Default Font
    Font font = new Font("Arial", Font.PLAIN, 8);

    // This scratch image only supplies a Graphics2D for measuring the font.
    BufferedImage dummy = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    // get a Java graphics context for buffer image
    Graphics2D g = dummy.createGraphics();
    FontMetrics fm = g.getFontMetrics(font);
    ArrayList<BufferedImage> images = new ArrayList<BufferedImage>();
    for (int i = 0; i < links.size(); i++) {
      SoftLink link = links.get(i);
      if (forPage == link.getPage()) {
        String data = " " + link.getSubreportNumber() + " ";
        // The label is the number padded with one space on each side, e.g. " 3 "; the line height
        // is rounded to nearest (9.4 becomes 9), and the width is the measured string width.
        int height = (int) (font.getLineMetrics(data, frc).getHeight() + 0.5);
        int width = fm.stringWidth(data);
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        g = bi.createGraphics();
        g.setFont(font);
        if (highlightedAnnotation != -1 && highlightedAnnotation == i) {

          // A highlighted label is black text on red with a one-pixel black border; the others are
          // white text on black.
          g.setBackground(Color.red);
          g.setColor(Color.black);
          g.clearRect(0, 0, width, height);
          g.drawRect(0, 0, width - 1, height - 1);

        } else {
          g.setBackground(Color.black);
          g.setColor(Color.white);
          g.clearRect(0, 0, width, height);
        }
        // The text baseline sits one pixel above the bottom edge.
        g.drawString(data, 0, height - 1);
        images.add(bi);
      }
    }

    List<ImageObject> result = new ArrayList<ImageObject>();
    // images only exist for the links on the requested page
    int imageIndex = 0;
    // This loop filters the same links in the same order as the first loop, so imageIndex pairs
    // each image with its link.
    for (int i = 0; i < links.size(); i++) {
      SoftLink link = links.get(i);
      if (forPage != link.getPage()) {
        continue;
      }
      ImageObject imgObject = new ImageObject();
      imgObject.x = link.getPosition().x;
      imgObject.y = link.getPosition().y;
      imgObject.image = images.get(imageIndex++);
      result.add(imgObject);
    }
    return result;
  }

  /**
   * Extracts the number from an attachment name. For "(subreport_12.xml)" with extension "xml",
   * the parentheses go, the marker prefix is cut from the file name leaving "12.xml", and dropping
   * the extension and its dot leaves 12. Empty names, names without the marker and non-numeric
   * rests give 0.
   */
  private static final int getSubreportNumberFromString(String subreportString) {
    if (subreportString.length() > 0) {
      subreportString = SoftLink.removeParenthesis(subreportString);
      if (subreportString.contains(PdfDecoderUtils.SUBREPORT_MARKER)) {
        String extension = FileTools.extractFileExtension(subreportString);
        subreportString = FileTools.extractFileName(subreportString);
        subreportString = subreportString.substring(PdfDecoderUtils.SUBREPORT_MARKER.length());

        if (extension != null && extension.length() != 0) {
          // remove the file extension including the dot
          subreportString = subreportString.substring(0, subreportString.length() - extension.length() - 1);
        }
        try {
          return Integer.parseInt(subreportString);
        } catch (NumberFormatException nfe) {
          return 0;
        }
      }
    }
    return 0;
  }

}
