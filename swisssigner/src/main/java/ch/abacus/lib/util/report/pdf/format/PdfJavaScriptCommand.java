/*
 * Splits a form-field script of the form name(arguments) into its function name, its raw argument
 * text and its comma-separated arguments, and classifies the name into a PdfCommandType. All
 * parsing happens in the constructor. The original script is kept unchanged.
 */
package ch.abacus.lib.util.report.pdf.format;

import ch.abacus.lib.util.report.Toolbox;

import java.util.ArrayList;
import java.util.List;

public class PdfJavaScriptCommand {

    public enum PdfCommandType {
        KeyStroke,
        KeyStrokeEx,
        Format,
        FormatEx,
        RangeValidate,
        SimpleCalculate,
        Unknown
    }

    private String command;
    private String originalScript;
    private String originalParameters;
    private PdfCommandType commandType = PdfCommandType.Unknown;
    /**
     * Stays empty when the script has no parenthesis or no argument text.
     */
    private List<String> parameters = new ArrayList<>();

    public PdfJavaScriptCommand(String script) {
        this.originalScript = script;
        // A script without "(" is taken whole as the command name with no arguments. A null script
        // throws here.
        int pos = script.indexOf("(");
        if (pos != -1) {
            this.command = script.substring(0, pos);
            final StringBuilder params = new StringBuilder(script.substring(pos + 1));
            int endIndex = params.length() - 1;
            // Searching backward for the last ")" keeps nested calls inside the arguments, so
            // AFSimple_Calculate("SUM", new Array("a")) keeps new Array("a") whole.
            for (int p = params.length() - 1; p >= 0; p--) {
                if (params.charAt(p) == ')') {
                    endIndex = p;
                    break;
                }
            }
            // With an empty argument list such as AFNumber_Format(), ")" sits at index 0, so
            // endIndex is 0 and originalParameters stays null.
            if (endIndex > 0) {
                this.originalParameters = params.toString().substring(0, endIndex);
                parameters = Toolbox.split(originalParameters, ",", "\"", true);
            }
        } else
            this.command = script;

        // determine command types
        if (command.startsWith("AF")) {
            // These are case-sensitive suffix tests on the untrimmed name. KeystrokeEx and
            // FormatEx do not end in Keystroke or Format, so the order of the tests is safe.
            if (command.endsWith("Keystroke"))
                commandType = PdfCommandType.KeyStroke;
            else if (command.endsWith("KeystrokeEx"))
                commandType = PdfCommandType.KeyStrokeEx;
            else if (command.endsWith("Format"))
                commandType = PdfCommandType.Format;
            else if (command.endsWith("FormatEx"))
                commandType = PdfCommandType.FormatEx;
            else if (command.equalsIgnoreCase("AFSimple_Calculate"))
                commandType = PdfCommandType.SimpleCalculate;
            else if (command.equalsIgnoreCase("AFRange_Validate"))
                commandType = PdfCommandType.RangeValidate;
        }
    }

    public String getCommand() {
        return command;
    }

    public String getOriginalParameters() {
        return originalParameters;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public PdfCommandType getCommandType() {
        return commandType;
    }

    public String getOriginalScript() {
        return originalScript;
    }

    /**
     * Returns the original script
     *
     * @return the original script
     */
    @Override
    public String toString() {
        return originalScript;
    }
}
