/*
 * Classifies a parsed field script by its function name and builds the matching data-type object
 * from its arguments. The constructor stores the command and runs parse at once, so type and
 * values are already set when a subclass constructor body starts. A static table maps the twenty
 * known number, date, time, percent and special function names to a PdfDataType. parse then picks
 * the concrete PdfBaseDataType subclass from that type.
 */
package ch.abacus.lib.util.report.pdf.format;

import java.util.HashMap;
import java.util.Map;

public class PdfBaseFormat {

    public enum PdfDataType {
        None,
        Unknown,
        Number,
        Date,
        Time,
        Percentage,
        Special,
        Custom
    }

    /**
     * Filled only during class initialisation. Lookups are exact and case-sensitive, so a
     * lowercased name such as afnumber_format finds nothing.
     */
    private static final Map<String, PdfDataType> scriptMap = new HashMap<>();

    private PdfJavaScriptCommand command;
    /**
     * The Unknown default is always overwritten by parse, which stores null when the command name
     * is not in scriptMap.
     */
    private PdfDataType type = PdfDataType.Unknown;
    private PdfBaseDataType values;

    static {
        scriptMap.put("AFNumber_Keystroke", PdfDataType.Number);
        scriptMap.put("AFNumber_KeystrokeEx", PdfDataType.Number);
        scriptMap.put("AFNumber_Format", PdfDataType.Number);
        scriptMap.put("AFNumber_FormatEx", PdfDataType.Number);

        scriptMap.put("AFDate_Keystroke", PdfDataType.Date);
        scriptMap.put("AFDate_KeystrokeEx", PdfDataType.Date);
        scriptMap.put("AFDate_Format", PdfDataType.Date);
        scriptMap.put("AFDate_FormatEx", PdfDataType.Date);

        scriptMap.put("AFTime_Keystroke", PdfDataType.Time);
        scriptMap.put("AFTime_KeystrokeEx", PdfDataType.Time);
        scriptMap.put("AFTime_Format", PdfDataType.Time);
        scriptMap.put("AFTime_FormatEx", PdfDataType.Time);

        scriptMap.put("AFPercent_Keystroke", PdfDataType.Percentage);
        scriptMap.put("AFPercent_KeystrokeEx", PdfDataType.Percentage);
        scriptMap.put("AFPercent_Format", PdfDataType.Percentage);
        scriptMap.put("AFPercent_FormatEx", PdfDataType.Percentage);

        scriptMap.put("AFSpecial_Keystroke", PdfDataType.Special);
        scriptMap.put("AFSpecial_KeystrokeEx", PdfDataType.Special);
        scriptMap.put("AFSpecial_Format", PdfDataType.Special);
        scriptMap.put("AFSpecial_FormatEx", PdfDataType.Special);
    }

    public PdfBaseFormat(PdfJavaScriptCommand command) {
        this.command = command;
        parse();
    }

    private void parse() {
        // Names that are not in the table, such as AFSimple_Calculate or AFRange_Validate, give
        // null here and leave values null as well.
        type = scriptMap.get(command.getCommand());

        if (type != null) {
            // Parse errors thrown by the data-type constructors propagate out of this constructor.
            switch (type) {
                case Date:
                    values = new PdfDateDataType(command);
                    break;
                case Number:
                    values = new PdfNumberDataType(command);
                    break;
                case Percentage:
                    values = new PdfPercentageDataType(command);
                    break;
                case Special:
                    values = new PdfSpecialDataType(command);
                    break;
                case Time:
                    values = new PdfTimeDataType(command);
                    break;
                // None, Unknown and Custom are not values in scriptMap, so this branch leaves
                // values null.
                default:
                    break;
            }
        }
    }

    public PdfJavaScriptCommand getJavascriptCommand() {
        return command;
    }

    public PdfDataType getType() {
        return type;
    }

    public PdfBaseDataType getDataTypeValues() {
        return values;
    }
}
