/*
 * Keystroke-format wrapper; classification and argument parsing happen in PdfBaseFormat.
 */
package ch.abacus.lib.util.report.pdf.format;

public class PdfInputFormat extends PdfBaseFormat {

    public PdfInputFormat(PdfJavaScriptCommand command) {
        super(command);
    }
}
