/*
 * Keeps the date pattern of a date format or keystroke script, taken from the raw argument text
 * rather than the split parameter list.
 */
package ch.abacus.lib.util.report.pdf.format;

import ch.abacus.lib.util.StringTool;

public class PdfDateDataType extends PdfBaseDataType {

    private String format;

    public PdfDateDataType(PdfJavaScriptCommand command) {
        super(command);

        // reconstruct format scripts
        format = StringTool.trim(command.getOriginalParameters(), '\'');
        format = StringTool.trim(format, '"');
    }

    public String getFormat() {
        return format;
    }
}
