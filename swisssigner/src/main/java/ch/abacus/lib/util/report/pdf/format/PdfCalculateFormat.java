/*
 * Reads an AFSimple_Calculate script into an aggregation kind and the list of source field names
 * it aggregates over. The base constructor runs first and finds no data type for this command. The
 * body then rewrites the command's parameter list in place into exactly two entries, the operation
 * and the operand expression, before decoding both.
 */
package ch.abacus.lib.util.report.pdf.format;

import ch.abacus.lib.util.StringTool;
import ch.abacus.lib.util.report.pdf.PdfComponent;

import java.util.ArrayList;
import java.util.List;

public class PdfCalculateFormat extends PdfBaseFormat {

    public enum PdfCalculationType {
        Sum,
        Product,
        Average,
        Minimum,
        Maximum
    }

    private PdfCalculationType calculationType = PdfCalculationType.Sum;
    private List<String> fieldNames = new ArrayList<>();
    private List<PdfComponent> fields = new ArrayList<>();

    public PdfCalculateFormat(PdfJavaScriptCommand command) {
        super(command);

        if ("AFSimple_Calculate".equalsIgnoreCase(command.getCommand())) {
            // A limit of 2 splits only at the first comma, so commas inside the array stay in the
            // second piece: "SUM", new Array("a", "b") gives "SUM" and new Array("a", "b"). With
            // no comma at all, reading parameters[1] throws.
            String[] parameters = command.getOriginalParameters().split(",", 2);
            command.getParameters().clear();
            command.getParameters().add(StringTool.unescapeJavaString(parameters[0]));
            command.getParameters().add(parameters[1].trim());
            // Matching here is case-sensitive, unlike the command-name check above, and an
            // unrecognised operation keeps the Sum default.
            if ("SUM".equals(command.getParameters().get(0))) {
                calculationType = PdfCalculationType.Sum;
            } else if ("AVG".equals(command.getParameters().get(0))) {
                calculationType = PdfCalculationType.Average;
            } else if ("MIN".equals(command.getParameters().get(0))) {
                calculationType = PdfCalculationType.Minimum;
            } else if ("MAX".equals(command.getParameters().get(0))) {
                calculationType = PdfCalculationType.Maximum;
            } else if ("PRD".equals(command.getParameters().get(0))) {
                calculationType = PdfCalculationType.Product;
            }

            String parameterString = command.getParameters().get(1);
            // Removing "new " leaves Array(...), which is parsed as a command of its own so that
            // its arguments become the field names. An operand that does not start with "new "
            // yields no field names.
            if (parameterString.startsWith("new ")) {
                parameterString = parameterString.substring(4);
                PdfJavaScriptCommand subCommand = new PdfJavaScriptCommand(parameterString);
                for (String parameter : subCommand.getParameters())
                    fieldNames.add(StringTool.unescapeJavaString(parameter));
            }
        }
    }

    public PdfCalculationType getCalculationType() {
        return calculationType;
    }

    public List<PdfComponent> getFields() {
        return fields;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }
}
