/*
 * Decodes AFPercent arguments: the first becomes the decimal place count and the second a
 * PdfSeparatorStyle index, with the same range and parse rules as PdfNumberDataType.
 */
package ch.abacus.lib.util.report.pdf.format;

public class PdfPercentageDataType extends PdfBaseDataType {

    private int decimalPlaces;
    private PdfSeparatorStyle separatorStyle;

    public PdfPercentageDataType(PdfJavaScriptCommand command) {
        super(command);
        decimalPlaces = Integer.parseInt(command.getParameters().get(0));
        separatorStyle = PdfSeparatorStyle.values()[Integer.parseInt(command.getParameters().get(1))];
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public PdfSeparatorStyle getSeparatorStyle() {
        return separatorStyle;
    }
}
