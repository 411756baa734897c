/*
 * Reads AFRange_Validate arguments in the order start-inclusive flag, lower bound, end-inclusive
 * flag, upper bound.
 */
package ch.abacus.lib.util.report.pdf.format;

import ch.abacus.lib.lang.AbaNumber;

public class PdfRangeFormat extends PdfBaseFormat {

    private AbaNumber from = AbaNumber.ZERO;
    private AbaNumber to = AbaNumber.ZERO;
    private boolean startInclusive;
    private boolean endInclusive;

    public PdfRangeFormat(PdfJavaScriptCommand command) {
        super(command);

        // Each flag is true only for the text true, in any letter case. When all four arguments
        // are present the ZERO defaults are always replaced; fewer than four throws.
        startInclusive = Boolean.parseBoolean(command.getParameters().get(0));
        from = AbaNumber.parseAbaNumber(command.getParameters().get(1));
        endInclusive = Boolean.parseBoolean(command.getParameters().get(2));
        to = AbaNumber.parseAbaNumber(command.getParameters().get(3));
    }

    public AbaNumber getFrom() {
        return from;
    }

    public AbaNumber getTo() {
        return to;
    }

    public boolean isStartInclusive() {
        return startInclusive;
    }

    public boolean isEndInclusive() {
        return endInclusive;
    }
}
