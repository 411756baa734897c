/*
 * Sets up and runs a print job for the PDF held in a JPedal decoder. A print request is prefilled
 * with all pages, a job name from the file name, and a paper size and orientation taken from page
 * 1. After the user confirms the print dialog, the chosen range and fixed scaling settings go to
 * the decoder. A custom form printer draws signature fields as rendered signature images, and
 * print or PDF errors end in an error dialog.
 */
package ch.abacus.hotdog.lib.util.action;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.ui.sign.PdfSignatureProxy;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfFormsInterface;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Locale;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.swing.ImageIcon;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.external.CustomFormPrint;
import org.jpedal.objects.PrinterOptions;
import org.jpedal.objects.acroforms.formData.GUIData;
import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.PdfDictionary;

/**
 * Prints a pdf document, respecting signatures.
 */
public class PrintDocumentAction {

	/**
	 * The decoder must already hold the open document, because the page count and page geometry
	 * are read from it before the dialog opens; if the user cancels the dialog, nothing is
	 * printed.
	 */
	public final void printFile(PdfDecoder decoder,
			PdfFormsInterface formsInterface, String file, final Locale locale,
			Component parent, NlsMap nlsMap) {

		PrinterJob job = PrinterJob.getPrinterJob();

		decoder.setLocale(locale);

		PrintRequestAttributeSet printRequestAttributes = new HashPrintRequestAttributeSet();
		// Preselects every page, for example 1 to 5 for a five-page file.
		printRequestAttributes.add(new PageRanges(1, decoder.getPageCount()));
		printRequestAttributes.add(new JobName("SwissSigner - "
				+ new File(file).getName(), locale));

		// The attribute set keeps one value per category, so the media found from the page size
		// below replaces this A4 entry.
		printRequestAttributes.add(MediaSizeName.ISO_A4);

		printRequestAttributes.add(new MediaPrintableArea(1, 1, 210, 297,
				MediaPrintableArea.MM));

		PageFormat pageFormat = job.defaultPage();
		// The paper takes the PDF page size in points, and its imageable area covers the whole
		// page from the origin, so no printer margin is applied.
		Paper paper = new Paper();
		paper.setImageableArea(0, 0, decoder.getPDFWidth(),
				decoder.getPDFHeight());
		paper.setSize(decoder.getPDFWidth(), decoder.getPDFHeight());
		pageFormat.setPaper(paper);

		// Add logic to set orientation manually
		int width = decoder.getPdfPageData().getMediaBoxWidth(1);
		int height = decoder.getPdfPageData().getMediaBoxHeight(1);
		int rotation = decoder.getPdfPageData().getRotation(1);

		// With a rotation of 90 or 270 degrees, width and height are swapped so that orientation
		// is judged on the rotated page; page 1 alone decides for the whole job.
		if (rotation == 90 || rotation == 270) {
			int temp = width;
			width = height;
			height = temp;
		}

		// on landscape
		if (width > height) {

			// Points become millimetres through 25.4/72, short side first; a landscape page of 842
			// by 595 points gives about 209.9 by 297.0 mm, which matches A4, and A4 is also used
			// when no media is found.
			MediaSizeName mediaSize = MediaSize.findMedia(height * 25.4f / 72,
					width * 25.4f / 72, MediaSize.MM);
			if (mediaSize != null) {
				printRequestAttributes.add(mediaSize);
			} else {
				printRequestAttributes.add(MediaSize.getMediaSizeForName(
						MediaSizeName.ISO_A4).getMediaSizeName());
			}

			pageFormat.setOrientation(PageFormat.LANDSCAPE);
			printRequestAttributes.add(OrientationRequested.LANDSCAPE);

		}

		// on portrait
		else {
			MediaSizeName mediaSize = MediaSize.findMedia(width * 25.4f / 72,
					height * 25.4f / 72, MediaSize.MM);
			if (mediaSize != null) {
				printRequestAttributes.add(mediaSize);
			} else {
				printRequestAttributes.add(MediaSize.getMediaSizeForName(
						MediaSizeName.ISO_A4).getMediaSizeName());
			}

			pageFormat.setOrientation(PageFormat.PORTRAIT);
			printRequestAttributes.add(OrientationRequested.PORTRAIT);
		}

		// The dialog writes the user's choices back into the attribute set, so the range read
		// below is the one picked there.
		if (job.printDialog(printRequestAttributes)) {
			decoder.repaint();

			job.setPageable(new DecoderPrintable(decoder));

			try {
				// get page range
				PageRanges pageRanges = (PageRanges) printRequestAttributes
						.get(PageRanges.class);
				// The chosen range moves to the decoder and is removed from the attributes, so
				// page selection is left to the decoder alone.
				if (pageRanges != null) {
					decoder.setPagePrintRange(pageRanges);
					printRequestAttributes.remove(pageRanges);
				}

				// scale and rotate page
				decoder.setPrintPageScalingMode(PrinterOptions.PAGE_SCALING_NONE);
				decoder.setPrintAutoRotateAndCenter(false);
				decoder.setCenterOnScaling(false);
				decoder.setPageFormat(pageFormat);
				decoder.setUsePDFPaperSize(true);
				decoder.setTextPrint(PdfDecoder.TEXTSTRINGPRINT);

				// add signature handler
				CustomFormPrint signaturePrint = new CustomFormPrint() {
					@Override
					public boolean print(Graphics2D g2, int currentComp,
							Component comp, GUIData guiRef) {

						// For each printed form component, the raw form object is looked up by its
						// reference.
						String ref = guiRef.convertIDtoRef(currentComp);
						Object rawForm = guiRef.getRawForm(ref)[0];
						if (rawForm instanceof FormObject) {
							FormObject form = (FormObject) rawForm;

							if (form.isAppearanceUsed()) {
								for (PdfSignatureInformation sig: GlobalStatusHolder.instance
										.getVerificationContainer()
										.getSignatures()) {
									// A field matches a verified signature when its T name equals
									// the signature name; signatures whose contact is exactly the
									// whitespace string compared here are skipped.
									if (sig.getSignatureName().equals(form.getTextStreamValue(PdfDictionary.T)) &&
                                            !" \t\t\t  \t".equals(sig.getContact())) {
										Dimension size = comp.getSize();
                                        // The signature is rendered at four times the field size,
                                        // for example 100 by 40 becomes 400 by 160, and then drawn
                                        // back into the field bounds, so the print holds more
                                        // pixels.
                                        final int FACTOR = 4;
                                        Dimension s = new Dimension(size.width * FACTOR, size.height * FACTOR);
										ImageIcon icon = new SignatureRenderer().createSignatureIcon(
                                                s,
                                                FACTOR, new PdfSignatureProxy(sig, false),
												false, null, locale, SignatureRenderer.RenderMode.Printing);
										g2.drawImage(icon.getImage(),
												comp.getX(), comp.getY(),
                                                size.width, size.height, null);
										return true;
									}
								}
							}
						}
						// Returned for non-form objects, for fields without an appearance, and for
						// fields with no matching signature.
						return false;
					}
				};
				// The served decoder refuses the handler as external handler (type 14); its form data
				// takes it and calls it when the page images of the print are drawn.
				decoder.getFormRenderer().getCompData().setCustomPrintInterface(signaturePrint);

				job.print(printRequestAttributes);
			} catch (PrinterException e) {
				PdfMessageDialog.showErrorDialog(parent,
						nlsMap.getText("error"), "Could not print", null,
						e);
			} catch (PdfException e) {
				PdfMessageDialog.showErrorDialog(parent,
						nlsMap.getText("error"), "Could not print", null,
						e);
			}

		}
	}
}
