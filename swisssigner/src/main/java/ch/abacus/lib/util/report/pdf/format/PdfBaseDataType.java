/*
 * Holds the parsed script command that each concrete data type reads its arguments from.
 */
package ch.abacus.lib.util.report.pdf.format;

/**
 * Base class for different data types.
 */
public class PdfBaseDataType {

    private PdfJavaScriptCommand command;

    public PdfBaseDataType(PdfJavaScriptCommand command) {
        this.command = command;
    }

    public PdfJavaScriptCommand getCommand() {
        return command;
    }
}
