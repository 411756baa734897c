/*
 * Display-format wrapper; classification and argument parsing happen in PdfBaseFormat.
 */
package ch.abacus.lib.util.report.pdf.format;

public class PdfDisplayFormat extends PdfBaseFormat {

    public PdfDisplayFormat(PdfJavaScriptCommand command) {
        super(command);
    }
}
