/*
 * Collects the settings of one form field: its flags and length, plus formats derived from its
 * scripts. fetchFormats turns each script into a PdfJavaScriptCommand and, by command type, stores
 * it as the display, input, range or calculation format. Every other script is kept verbatim in
 * customScripts. The flags and length are plain values set by callers, and fetchFormats does not
 * touch them.
 */
package ch.abacus.lib.util.report.pdf.format;

import java.util.ArrayList;
import java.util.List;

public class PdfDataFormat {

    private PdfDisplayFormat displayFormat;
    private PdfInputFormat inputFormat;
    private PdfCalculateFormat calculateFormat;
    private PdfRangeFormat rangeFormat;

    /**
     * Keeps the scripts that fetchFormats could not classify, in input order. The list is never
     * cleared, so repeated fetchFormats calls append to it.
     */
    private List<String> customScripts = new ArrayList<>();

    private int length;
    private boolean required;
    private boolean readonly;
    private boolean password;
    private boolean multiline;

    public PdfDataFormat() {
        super();
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isReadOnly() {
        return readonly;
    }

    public void setReadOnly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isRequired() {
        return required;
    }

    public PdfDisplayFormat getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(PdfDisplayFormat displayFormat) {
        this.displayFormat = displayFormat;
    }

    public PdfInputFormat getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(PdfInputFormat inputFormat) {
        this.inputFormat = inputFormat;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public PdfCalculateFormat getCalculateFormat() {
        return calculateFormat;
    }

    public PdfRangeFormat getRangeFormat() {
        return rangeFormat;
    }

    /**
     * Returns the live list, so changes made by the caller affect this object.
     */
    public List<String> getCustomScripts() {
        return customScripts;
    }

    /**
     * Examines the list of javascript commands and fetches known and relevant data format information.
     *
     * @param scripts The list of scripts
     */
    public void fetchFormats(List<String> scripts) {
        // A null list is ignored and leaves all formats as they were.
        if (scripts != null) {
            for (String script : scripts) {
                PdfJavaScriptCommand command = new PdfJavaScriptCommand(script);
                // Each slot keeps only the last matching script, so with two Format scripts the
                // second replaces the first.
                switch (command.getCommandType()) {
                    case Format:
                    case FormatEx:
                        displayFormat = new PdfDisplayFormat(command);
                        break;
                    case KeyStroke:
                    case KeyStrokeEx:
                        inputFormat = new PdfInputFormat(command);
                        break;
                    case RangeValidate:
                        rangeFormat = new PdfRangeFormat(command);
                        break;
                    case SimpleCalculate:
                        calculateFormat = new PdfCalculateFormat(command);
                        break;
                    default:
                        // Commands typed Unknown land here as raw text, including AF functions
                        // outside the listed kinds and any script whose name does not start with
                        // AF.
                        customScripts.add(script);
                }
            }
        }
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public boolean isMultiLine() {
        return multiline;
    }

    public void setMultiLine(boolean multiline) {
        this.multiline = multiline;
    }
}
