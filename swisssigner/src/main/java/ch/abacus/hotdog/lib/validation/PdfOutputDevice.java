/*
 * Renders report output into an in-memory PDF with iText. The constructor opens a document bound
 * to a byte stream, and the text calls append chunks or paragraphs in the current font. Tables
 * wait in a list until endTable adds them to the document, and close finishes the document and
 * returns its bytes. Font and alignment are state set by selectFont and selectAlignment and read
 * by later print calls.
 */
package ch.abacus.hotdog.lib.validation;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfOutputDevice implements OutputDevice {

  private Document document;

  private int alignment = OutputDevice.ALIGNMENT_LEFT;

  /**
   * Holds the alignment value from before the most recent change; println compares it with the
   * current alignment.
   */
  private int lastAlignment = OutputDevice.ALIGNMENT_LEFT;

  /**
   * Open tables; a table's handle is its index in this list.
   */
  private List<PdfPTable> tables = new ArrayList<PdfPTable>();

  private ByteArrayOutputStream os;

  /**
   * Indexed by the FONT_* ids, so the order must match them: 8 pt small, three 10 pt fonts, two 15
   * pt title fonts, then 15 pt Courier.
   */
  private static final Font[] fonts;

  private Font lastUsedFont;

  static {
    fonts = new Font[] {
        FontFactory.getFont(FontFactory.HELVETICA, "Cp1252",
            BaseFont.EMBEDDED, 8, Font.NORMAL),
        FontFactory.getFont(FontFactory.HELVETICA, "Cp1252",
            BaseFont.EMBEDDED, 10, Font.NORMAL),
        FontFactory.getFont(FontFactory.HELVETICA_BOLD, "Cp1252",
            BaseFont.EMBEDDED, 10),
        FontFactory.getFont(FontFactory.HELVETICA_OBLIQUE, "Cp1252",
            BaseFont.EMBEDDED, 10),
        FontFactory.getFont(FontFactory.HELVETICA, "Cp1252",
            BaseFont.EMBEDDED, 15, Font.NORMAL),
        FontFactory.getFont(FontFactory.HELVETICA_BOLD, "Cp1252",
            BaseFont.EMBEDDED, 15),
        FontFactory.getFont(FontFactory.COURIER, "Cp1252",
            BaseFont.EMBEDDED,
            15, Font.NORMAL) };
  }

  /**
   * The PdfWriter must be bound to the document and stream before open, and open must run before
   * any content is added.
   */
  public PdfOutputDevice() throws Exception {
    this.lastUsedFont = fonts[1];

    this.document = new Document();
    this.os = new ByteArrayOutputStream();
    PdfWriter.getInstance(this.document, this.os);
    this.document.open();

  }

  @Override
  public void addDocumentInfo(String documentName) throws DeviceException {
    this.document.addProducer();
    this.document.addCreationDate();
    this.document.addCreator("SwissSigner 1.2.4-336");
    this.document.addSubject("Document validation report");
    this.document.addTitle("Validierungsreport für " + documentName);
  }

  /**
   * Appends the text inline in the current font without ending the line; alignment does not apply
   * here.
   */
  public void print(String text) throws DeviceException {
    try {
      Chunk paragraph = new Chunk(text, this.lastUsedFont);
      this.document.add(paragraph);
    } catch (com.lowagie.text.DocumentException e) {
      throw new DeviceException(e);
    }
  }

  @Override
  public void printPackage(String key, String value) throws DeviceException {
    try {
      this.document.add(new Chunk(key, fonts[OutputDevice.FONT_NORMAL_BOLD]));
      this.document.add(new Chunk(value, fonts[OutputDevice.FONT_NORMAL]));
      this.document.add(new Paragraph());
    } catch (DocumentException e) {
      throw new DeviceException(e);
    }

  }

  public void println(String text) throws DeviceException {
    try {
      Paragraph paragraph = new Paragraph(text, this.lastUsedFont);
      // The alignment is only set on the paragraph once a selectAlignment call has changed it.
      if (this.lastAlignment != this.alignment) {
        switch (this.alignment) {
        case OutputDevice.ALIGNMENT_LEFT:
          paragraph.setAlignment(Phrase.ALIGN_LEFT);
          break;
        case OutputDevice.ALIGNMENT_CENTER:
          paragraph.setAlignment(Phrase.ALIGN_CENTER);
          break;
        case OutputDevice.ALIGNMENT_RIGHT:
          paragraph.setAlignment(Phrase.ALIGN_RIGHT);
          break;
        default:
          throw new IllegalArgumentException("Alignment " + this.alignment
              + " is not valid for " + this.getClass().getName());
        }

      }
      this.document.add(paragraph);
    } catch (com.lowagie.text.DocumentException e) {
      throw new DeviceException(e);
    }
  }

  public void selectAlignment(int alignment)
      throws DeviceException {
    // lastAlignment moves only when the value changes. Starting from LEFT, selectAlignment(CENTER)
    // leaves last at LEFT and current at CENTER, so println centers; selecting CENTER again
    // changes nothing. An invalid id is stored here and rejected only later, when println throws
    // IllegalArgumentException.
    if (alignment != this.alignment) {
      this.lastAlignment = this.alignment;
    }
    this.alignment = alignment;
  }

  public void selectFont(int font) throws DeviceException {
    // An id outside 0 to 6 throws ArrayIndexOutOfBoundsException.
    this.lastUsedFont = fonts[font];
  }

  @Override
  public Object close() throws DeviceException {
    // Must be the last call. Closing finishes the PDF in the stream, and the returned Object is
    // the byte array of the whole document.
    this.document.close();
    return os.toByteArray();
  }

  public void addSeparator() throws DeviceException {
    try {
      this.document.add(new Chunk(new LineSeparator()));
    } catch (com.lowagie.text.DocumentException e) {
      throw new DeviceException(e);
    }

  }

  public void printCell(int table, String string) throws DeviceException {
    // Cells fill the table left to right, row by row, so in a two-column table successive calls
    // alternate key and value.
    PdfPCell cell = new PdfPCell(new Phrase(string, this.lastUsedFont));
    cell.setBorder(0);
    cell.setBorderWidth(0.0f);
    this.tables.get(table).addCell(cell);
  }

  public int addTable(int columns) throws DeviceException {
    try {
      PdfPTable table = new PdfPTable(columns);
      table.setKeepTogether(true);
      table.setWidthPercentage(100);
      // The 30/70 width split matches the two columns beginPackage requests, and keep-together
      // tries to hold the table on one page.
      table.setWidths(new float[] { 30, 70 });

      this.tables.add(table);

      return this.tables.size() - 1;
    } catch (DocumentException e) {
      throw new DeviceException(e);
    }
  }

  public void endTable(int table) throws DeviceException {
    try {
      this.tables.get(table).setComplete(true);
      this.document.add(this.tables.get(table));
      // remove(int) drops the table by index, so handles of tables opened later shift down by one;
      // open tables must therefore be ended last-opened first.
      this.tables.remove(table);
     } catch (DocumentException e) {
      throw new DeviceException(e);
    }
  }

  public void insertTable(int table1, int table2) throws DeviceException {
    // Nests table2 as one cell of table1; table2 stays in the open list.
    this.tables.get(table1).addCell(this.tables.get(table2));
  }

  public void printImages(BufferedImage[] images, String[] texts) throws DeviceException {
    try {
      PdfPTable table = new PdfPTable(2);
      table.setKeepTogether(true);
      table.setWidthPercentage(100);
      table.setWidths(new float[] { 50, 50 });

      int totalWidth=0;
      for(BufferedImage image: images) {
        totalWidth+=image.getWidth();
      }
      // Treats double the mean image width plus 40 as one full row, using integer division. For
      // two 600-pixel images the total is 1200 and the distributed width is 1200*2/2+40 = 1240. On
      // a usable width of 523 points the factor is about 0.42, so each image is scaled to about 42
      // percent.
      int distributedWidth = (int)(((totalWidth*2/images.length)+40));
      
      float factor = (document.getPageSize().getWidth()-document.rightMargin()-document.leftMargin())/distributedWidth;
      
      for (BufferedImage image: images) {
        Image pdfImage = Image.getInstance(image, null);
        pdfImage.scalePercent(factor*100);
        pdfImage.setBorder(0);
        PdfPCell cell = new PdfPCell(pdfImage);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        cell.setBorder(0);
        cell.setBorderWidth(0.0f);
        table.addCell(cell);
      }

      // With a single image, a blank cell completes the first row so the captions start on the
      // second row.
      for (int i = images.length; i < 2; i++) {
        PdfPCell cell = new PdfPCell(new Phrase(" "));
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        cell.setBorder(0);
        cell.setBorderWidth(0.0f);
        table.addCell(cell);
      }

      for (String text: texts) {
        Phrase phrase = new Phrase(text, fonts[FONT_SMALL]);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(0);
        cell.setBorderWidth(0.0f);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        table.addCell(cell);
      }

      // Pads the caption row to two cells in the same way when there is only one image.
      for (int i = images.length; i < 2; i++) {
        PdfPCell cell = new PdfPCell(new Phrase(" "));
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        cell.setBorder(0);
        cell.setBorderWidth(0.0f);
        table.addCell(cell);
      }
      
      
      table.setComplete(true);
      this.document.add(table);
    } catch (DocumentException e) {
      throw new DeviceException(e);
    } catch (IOException e) {
      throw new DeviceException(e);
    }

  }

}
