/*
 * Decodes AFSpecial arguments into either a preset option or a custom mask.
 */
package ch.abacus.lib.util.report.pdf.format;

import ch.abacus.lib.util.StringTool;

public class PdfSpecialDataType extends PdfBaseDataType {

    public enum PdfCustomOptions {
        ZipCode,
        ZipCode4,
        PhoneNumber,
        SocialSecurityNumber, ArbitraryMask
    }

    private PdfCustomOptions customOptions;
    private String mask;

    public PdfSpecialDataType(PdfJavaScriptCommand command) {
        super(command);
        try {
            // A numeric first argument indexes PdfCustomOptions and leaves mask null; for example,
            // 2 gives PhoneNumber. An index past the end of the enum still throws.
            customOptions = PdfCustomOptions.values()[Integer.parseInt(command.getParameters().get(0))];
        } catch (NumberFormatException nfe) {
            // Text that is not a number is treated as a mask taken from the raw argument text.
            customOptions = PdfCustomOptions.ArbitraryMask;
            mask = StringTool.trim(command.getOriginalParameters(), '\'');
            mask = StringTool.trim(mask, '"');
        }
    }

    public PdfCustomOptions getCustomOptions() {
        return customOptions;
    }

    public String getMask() {
        return mask;
    }

}
