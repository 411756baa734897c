/*
 * Builds the validation report for the currently opened PDF, reading it through a jpedal decoder
 * and the shared GlobalStatusHolder state. buildDocument sets the report metadata and a title,
 * then writes a table of file properties, a table of the fonts used, page thumbnails and one
 * SignaturePrinter section per verified signature, in that order. Labels come from text maps:
 * SignatureInfo for fonts and thumbnails, FilingForm for the property table.
 */
package ch.abacus.hotdog.lib.validation;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.sign.CertificateDetailBuilder;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfFileInformation;
import org.jpedal.objects.raw.PdfDictionary;

public class DocumentPrinter extends AbstractPrinter {

  // PDFDecoder for interacting with the document being shown
  private PdfDecoder decoder;

  /**
   * The native object must be a PdfDecoder that already holds the document; otherwise the cast
   * throws ClassCastException.
   */
  public DocumentPrinter(OutputDevice outputDevice,
      PdfNativeInterface nativeInterface) {
    super(outputDevice);
    decoder = (PdfDecoder)nativeInterface.getNativeObject();
  }

  @Override
  public void buildDocument() throws DeviceException {
    // The file name is used both in the report metadata title and as the visible heading.
    File file = GlobalStatusHolder.instance.getCurrentlyOpenedFile();
    outputDevice.addDocumentInfo(file.getName());

    outputDevice.selectFont(OutputDevice.FONT_TITLE_BOLD);
    outputDevice.selectAlignment(OutputDevice.ALIGNMENT_LEFT);
    outputDevice.println(file.getName());

    outputDevice.selectFont(OutputDevice.FONT_NORMAL_BOLD);
    outputDevice.println(" ");

    // Strings ermitteln
    NlsMap nlsMap = GlobalStatusHolder.instance
        .getNlsMap(GlobalStatusHolder.NlsType.SignatureInfo);
    displayPdfInfos();
    displayFontInfos(nlsMap);
    displayThumbnails(nlsMap);
    
    // Signatures are numbered from 0 in the order the verification container returns them. Each
    // gets its own printer writing to the same device, followed by a separator.
    int index = 0;
    for(PdfSignatureInformation signature : GlobalStatusHolder.instance.getVerificationContainer().getSignatures()) {
      new SignaturePrinter(outputDevice, signature, index++).buildDocument();
      outputDevice.addSeparator();
    }

  }

  /**
   * Adds the row only when the text map has the entry "pdf info " plus the lowercased key; for
   * example, a field named Author needs "pdf info author". The caller computes the translated
   * label.
   */
  private void printPackageIfKeyExists(NlsMap nlsMap, int table, String key, String translated, String value) throws DeviceException {
    if (nlsMap.exists("pdf info " + key.toLowerCase())) {
      this
          .printPackage(table, translated, value);
    }
  }

  private void displayPdfInfos() throws DeviceException {
    // Infos über inspizierte PDF-Datei
    PdfFileInformation fileInfos = decoder.getFileInformationData();

    // fieldNames and values are parallel arrays, so values[i] belongs to fieldNames[i].
    String[] fieldNames = PdfFileInformation.getFieldNames();
    String[] values = fileInfos.getFieldValues();

    NlsMap nlsMap = GlobalStatusHolder.instance
        .getNlsMap(GlobalStatusHolder.NlsType.FilingForm);
    int table = this.beginPackage();
    this.printPackage(table, nlsMap.getText("validation date"), SignatureRenderer.getFullCalendarString(new Date()));
    this.printPackage(table, "PDF Version", decoder.getPDFVersion());
    
    for (int i = 0; i < fieldNames.length; i++) {
      // Null or empty values are skipped, and ModDate and CreationDate are converted from PDF date
      // strings before printing.
      if (values[i] != null && values[i].length() > 0) {
        String value = values[i];
        if ("ModDate".equals(fieldNames[i]) || "CreationDate".equals(fieldNames[i])) {
          value = SignatureRenderer.convertPDFDateToRealDate(value);
        }
        this.printPackageIfKeyExists(nlsMap, table, fieldNames[i], nlsMap.getText(
            "pdf info " + fieldNames[i].toLowerCase()) + ": ", value);
      }
    }
    // The label text is looked up by appending the lowercased enum name of the certification level
    // to a fixed key. Any HTML in that text is removed before it goes into the PDF.
    this
        .printPackage(table, nlsMap.getText("certificate viewer certification level")
            + " ", CertificateDetailBuilder.removeHTML(nlsMap
            .getText("certificate viewer certification level "
                + GlobalStatusHolder.instance.getVerificationContainer()
                    .getCertificationLevel().name().toLowerCase())));
    // JavaScript and substituted fonts each produce exactly one row, with a positive or negative
    // text chosen by the verification container's flag.
    if (GlobalStatusHolder.instance.getVerificationContainer()
        .containsJavascript()) {
      this
          .printPackage(table, nlsMap.getText("certificate viewer javascript"), nlsMap
              .getText("file contains java script"));
    } else {
      this
          .printPackage(table, nlsMap.getText("certificate viewer javascript"), nlsMap
              .getText("file contains no java script"));
    }
    if (GlobalStatusHolder.instance.getVerificationContainer()
        .containsSubstitutedFonts()) {
      this
          .printPackage(table, nlsMap
              .getText("certificate viewer substitured fonts"), nlsMap
              .getText("file contains substituted fonts"));
    } else {
      this
          .printPackage(table, nlsMap
              .getText("certificate viewer substitured fonts"), nlsMap
              .getText("file contains no substituted fonts"));
    }

    this
        .endPackage(table);

    this.getOutputDevice().addSeparator();
  }

  private void displayFontInfos(NlsMap nlsMap) throws DeviceException {
    // Verwendete Schriftarten
    String fontData = decoder.getInfo(PdfDictionary.Font);
    String[] fonts = fontData.split("\n");

		// The heading and table are skipped when splitting yields no lines.
		if (fonts.length > 0) {
			this.getOutputDevice().selectFont(OutputDevice.FONT_NORMAL_BOLD);
			getOutputDevice().println(nlsMap.getText("used fonts in document"));

			final int table = this.beginPackage();

			for (final String font : fonts) {
        String key;
        String value; 

        try {
          // Fields are separated by two spaces. The second field becomes the key, and the
          // remaining fields, joined by single spaces, become the value. For "A  Helv  Type1  yes"
          // the key is "Helv" and the value "Type1 yes". A line with fewer than two fields throws
          // ArrayIndexOutOfBoundsException, which is caught below, and is then printed whole as
          // the key with an empty value.
          String[] fontParts = font.split("  ");
          key = fontParts[1];
          fontParts[0] = "";
          fontParts[1] = "";
          StringBuilder sb = new StringBuilder();
          for (String data: fontParts)
              sb.append(data).append(" ");
          value = sb.toString().trim();
        } catch (RuntimeException rte) {
          key=font;
          value="";
        }
        
				// The key in normal font and the value in italics fill one row of the two-column
				// table.
				getOutputDevice().selectFont(OutputDevice.FONT_NORMAL);
				getOutputDevice().printCell(table, key + " ");
				getOutputDevice().selectFont(OutputDevice.FONT_NORMAL_ITALICS);
				getOutputDevice().printCell(table, value);
			}

			this.endPackage(table);

			this.getOutputDevice().addSeparator();
		}
  }

  /**
   * Always shows page 1 and, when the document has more than one page, also the last page as a
   * second thumbnail. Each thumbnail is captioned with the page text and its number, and a decoder
   * PdfException is rethrown as DeviceException.
   */
  private void displayThumbnails(NlsMap nlsMap) throws DeviceException {
    try {
      List<BufferedImage> images = new ArrayList<BufferedImage>();
      List<String> captions = new ArrayList<String>();

      images.add(decoder.getPageAsTransparentImage(1));
      captions.add(nlsMap.getText("page", new String[] { "1" }));

      if (decoder.getPageCount() > 3) {
        images.add(decoder.getPageAsTransparentImage(decoder.getPageCount()));
        captions.add(nlsMap.getText("page", new String[] { String
            .valueOf(decoder.getPageCount()) }));
      } else if (decoder.getPageCount() > 2) {
        images.add(decoder.getPageAsTransparentImage(decoder.getPageCount()));
        captions.add(nlsMap.getText("page", new String[] { String
            .valueOf(decoder.getPageCount()) }));
      } else if (decoder.getPageCount() > 1) {
        images.add(decoder.getPageAsTransparentImage(decoder.getPageCount()));
        captions.add(nlsMap.getText("page", new String[] { String
            .valueOf(decoder.getPageCount()) }));
      }

      getOutputDevice().selectFont(OutputDevice.FONT_NORMAL_BOLD);
      getOutputDevice().println(nlsMap.getText("thumbnails"));
      getOutputDevice().println("");
      getOutputDevice().printImages(
          images.toArray(new BufferedImage[images.size()]),
          captions.toArray(new String[captions.size()]));

      this.getOutputDevice().addSeparator();
    } catch (PdfException e) {
      throw new DeviceException(e);
    }

  }

}
