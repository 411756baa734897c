/*
 * Decodes AFNumber arguments by position into a decimal place count, a separator style, the
 * negative-number display and the currency placement. A missing or non-numeric argument throws out
 * of the constructor.
 */
package ch.abacus.lib.util.report.pdf.format;

public class PdfNumberDataType extends PdfBaseDataType {

    private int decimalPlaces;
    private PdfSeparatorStyle separatorStyle;
    private String currencySymbol;
    private boolean showParanthesis;
    private boolean useRedText;
    private boolean prependCurrency;

    public PdfNumberDataType(PdfJavaScriptCommand command) {
        super(command);

        decimalPlaces = Integer.parseInt(command.getParameters().get(0));
        // The number indexes PdfSeparatorStyle in declaration order (0 DotComma, 1 Dot, 2
        // CommaDot, 3 Comma), and any other number throws.
        separatorStyle = PdfSeparatorStyle.values()[Integer.parseInt(command.getParameters().get(1))];
        int negStyle = Integer.parseInt(command.getParameters().get(2));
        // A value of 1 sets red text, 2 sets parentheses and 3 sets both; 0 or any other value
        // sets neither.
        switch (negStyle) {
            case 1:
                useRedText = true;
                break;
            case 2:
                showParanthesis = true;
                break;
            case 3:
                showParanthesis = true;
                useRedText = true;
                break;
            default:
                break;
        }
        currencySymbol = command.getParameters().get(4);
        // parseBoolean is true only for the text true, in any letter case, so a quoted or numeric
        // argument reads as false.
        prependCurrency = Boolean.parseBoolean(command.getParameters().get(5));
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public PdfSeparatorStyle getSeparatorStyle() {
        return separatorStyle;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public boolean isShowParanthesis() {
        return showParanthesis;
    }

    public boolean isUseRedText() {
        return useRedText;
    }

    public boolean isPrependCurrency() {
        return prependCurrency;
    }

}
