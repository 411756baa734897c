/*
 * Builds java.text formatters from PDF field format descriptions. Number and percentage formatters
 * map a separator style to decimal and grouping characters and take their pattern from
 * getNumericFormatString; number formatters can also add a currency symbol and a negative
 * subpattern in parentheses. Date and time formatters rewrite the input format character by
 * character into SimpleDateFormat syntax and turn each "tt" into an AM/PM marker; date formats
 * also swap the minute and month letters.
 */
package ch.abacus.lib.util.report.pdf;

import ch.abacus.lib.util.StringTool;
import ch.abacus.lib.util.report.pdf.format.PdfDateDataType;
import ch.abacus.lib.util.report.pdf.format.PdfNumberDataType;
import ch.abacus.lib.util.report.pdf.format.PdfPercentageDataType;
import ch.abacus.lib.util.report.pdf.format.PdfSeparatorStyle;
import ch.abacus.lib.util.report.pdf.format.PdfTimeDataType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PdfDisplayFormatHelper {

    public static DecimalFormat getNumberFormat(PdfNumberDataType dataType) {
        // A zero character stands for no separator. Comma and Dot leave grouping at zero, but
        // their patterns have no grouping, so it is never printed; CommaDot prints 1234.5 as
        // 1,234.5 and DotComma prints it as 1.234,5.
        char decimalPoint = 0, separator = 0;
        switch (dataType.getSeparatorStyle()) {
            case Comma:
                decimalPoint = ',';
                break;
            case CommaDot:
                decimalPoint = '.';
                separator = ',';
                break;
            case Dot:
                decimalPoint = '.';
                break;
            case DotComma:
                decimalPoint = ',';
                separator = '.';
                break;
        }
        // The no-argument constructor takes every symbol not set below, such as the minus sign,
        // from the default locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalPoint);
        symbols.setMonetaryDecimalSeparator(decimalPoint);
        symbols.setGroupingSeparator(separator);
        // The pattern always uses ',' and '.' as pattern syntax, and the symbols decide which
        // characters are printed; for example, DotComma with 2 places gives "#,##0.00", which
        // prints 1234.5 as 1.234,50.
        String format = getNumericFormatString(dataType.getSeparatorStyle(), dataType.getDecimalPlaces());
        // The currency symbol is added only when it is non-null and non-empty; '¤' is the
        // DecimalFormat placeholder for it, so symbol "CHF" prepended gives "¤ #,##0.00" and
        // prints "CHF 1.234,50", and appended prints "1.234,50 CHF".
        if (dataType.getCurrencySymbol() != null && dataType.getCurrencySymbol().length() > 0) {
            symbols.setCurrencySymbol(dataType.getCurrencySymbol());
            if (dataType.isPrependCurrency()) {
                format = "¤ " + format;
            } else {
                format += " ¤";
            }
        }
        // The part after ';' sets the negative prefix and suffix; with parentheses, the pattern
        // "0;(0)" prints -5 as "(5)".
        String negativeFormat = format;
        if (dataType.isShowParanthesis()) {
            negativeFormat = "(" + format + ")";
        }
        return new DecimalFormat(format + ";" + negativeFormat, symbols);
    }

    public static DecimalFormat getPercentageFormat(PdfPercentageDataType dataType) {
        char decimalPoint = 0, separator = 0;
        switch (dataType.getSeparatorStyle()) {
            case Comma:
                decimalPoint = ',';
                break;
            case CommaDot:
                decimalPoint = '.';
                separator = ',';
                break;
            case Dot:
                decimalPoint = '.';
                break;
            case DotComma:
                decimalPoint = ',';
                separator = '.';
                break;
        }
        // Unlike getNumberFormat, no currency or parentheses are applied. The pattern has no '%',
        // so values are not multiplied by 100: 0.5 with Dot and 2 places prints as "0.50".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator(decimalPoint);
        symbols.setGroupingSeparator(separator);
        symbols.setMonetaryDecimalSeparator(decimalPoint);
        symbols.setPercent('%');
        return new DecimalFormat(getNumericFormatString(dataType.getSeparatorStyle(), dataType.getDecimalPlaces()), symbols);
    }

    public static SimpleDateFormat getDateFormat(PdfDateDataType dataType) {
        StringBuilder in = new StringBuilder(dataType.getFormat());
        StringBuilder out = new StringBuilder(in.length());
        // Monate machen probleme, da diese mit 'm' -> mm und 'M' -> MM gemacht werden. Deshalb wird es jetzt erst mal invertiert
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            switch (c) {
                // The "tt" test scans the whole input, not just the nearby characters; for
                // example, "hh:MM tt" becomes "KK:mm a", where K is the 0-11 hour, while "hh:MM"
                // becomes "HH:mm", where H is the 0-23 hour.
                case 'h': // AM/PM?
                    if (in.indexOf("tt") != -1) { // Wenn mit 'ttt' oder 'tt' das AM/PM gesetzt wird, so muss das Syntax geändert werden (am / pm -> AM / PM)
                        out.append('K');
                    } else {
                        out.append('H');
                    }
                    break;
                // In the input, 'M' means minutes and 'm' means months, the reverse of
                // SimpleDateFormat; for example, "dd.mm.yyyy" becomes "dd.MM.yyyy".
                case 'M':
                    out.append('m');
                    break;
                case 'm':
                    out.append('M');
                    break;
                case 't': // Dabei wird aus dem am / pm => AM / PM
                    // Two t's in a row collapse into one 'a' and i skips the second; a single t,
                    // including one at the very end, is copied unchanged.
                    if (i < in.length() - 1) {
                        if (in.charAt(i + 1) == 't') {
                            out.append('a');
                            i++;
                        } else {
                            out.append(c);
                        }
                    } else {
                        out.append(c);
                    }
                    break;
                default:
                    out.append(c);
                    break;
            }
        }
        // SimpleDateFormat uses the default locale, so month names and AM/PM text follow it.
        return new SimpleDateFormat(out.toString());
    }

    public static SimpleDateFormat getTimeFormat(PdfTimeDataType dataType) {
        StringBuilder in = new StringBuilder(dataType.getFormat());
        StringBuilder out = new StringBuilder(in.length());
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            switch (c) {
                // Unlike getDateFormat, 'h' always becomes the 0-11 hour 'K', whether or not an
                // AM/PM marker follows, and lowercase 'm' is kept, so both 'M' and 'm' end up as
                // minutes; for example, "hh:MM tt" becomes "KK:mm a".
                case 'h':
                    out.append('K');
                    break;
                case 'M':
                    out.append('m');
                    break;
                case 't':
                    if (i < in.length() - 1) {
                        if (in.charAt(i + 1) == 't') {
                            out.append('a');
                            i++;
                        } else {
                            out.append(c);
                        }
                    } else {
                        out.append(c);
                    }
                    break;
                default:
                    out.append(c);
                    break;
            }
        }
        return new SimpleDateFormat(out.toString());
    }

    public static String getNumericFormatString(PdfSeparatorStyle style, int decimalPlaces) {
        String format = "", decimals = "";
        // A positive decimalPlaces gives a fraction that starts with ".0", and
        // StringTool.createCharArray with '0' adds decimalPlaces - 1 further characters, so 1
        // gives ".0". Zero or a negative count gives no fraction, and the number is rounded to a
        // whole value.
        if (decimalPlaces > 0) {
            decimals = ".0";
            if (decimalPlaces > 1) {
                decimals += new String(StringTool.createCharArray('0', decimalPlaces - 1));
            }
        }
        // Comma uses "#0" and Dot uses "0", which print the same and have no grouping, while
        // CommaDot and DotComma group in threes with "#,##0". The style only picks the grouping
        // here; the callers' symbols turn ',' and '.' into the characters actually printed.
        switch (style) {
            case Comma:
                format = "#0" + decimals;
                break;
            case CommaDot:
                format = "#,##0" + decimals;
                break;
            case Dot:
                format = "0" + decimals;
                break;
            case DotComma:
                format = "#,##0" + decimals;
                break;
        }
        return format;
    }
}
