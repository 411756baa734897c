package ch.abacus.lib.util;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * String helpers used throughout the program.
 */
public class StringTool {

    /**
     * Fills the placeholders of an NLS text: %1 takes the first value, %2 the second, and so on.
     */
    public static String nlsTagReplace(String text, String... values) {
        if (text == null || values == null)
            return text;
        // Highest number first, so %1 does not eat the start of %10.
        for (int i = values.length; i >= 1; i--)
            text = replace(text, "%" + i, values[i - 1] == null ? "" : values[i - 1]);
        return text;
    }

    /**
     * Replaces every occurrence of search by replacement.
     */
    public static String replace(String text, String search, String replacement) {
        if (text == null || search == null || search.length() == 0)
            return text;
        return text.replace(search, replacement);
    }

    /**
     * Removes the character c from both ends of the text.
     */
    public static String trim(String text, char c) {
        if (text == null)
            return null;
        int begin = 0;
        int end = text.length();
        while (begin < end && text.charAt(begin) == c)
            begin++;
        while (end > begin && text.charAt(end - 1) == c)
            end--;
        return text.substring(begin, end);
    }

    public static char[] createCharArray(char c, int length) {
        char[] result = new char[Math.max(0, length)];
        Arrays.fill(result, c);
        return result;
    }

    /**
     * Pads the text on the right with the pad string until it is length characters long.
     */
    public static String rpad(String text, String pad, int length) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (pad != null && pad.length() > 0 && sb.length() < length)
            sb.append(pad.charAt((sb.length() - (text == null ? 0 : text.length())) % pad.length()));
        return sb.toString();
    }

    /**
     * Turns a Java (or JavaScript) string literal into its value: the surrounding double quotes
     * are removed and the escapes \n, \t, \r, \b, \f, \", \', \\ and \\uXXXX are resolved.
     */
    public static String unescapeJavaString(String literal) {
        if (literal == null)
            return null;
        String s = literal.trim();
        if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
            s = s.substring(1, s.length() - 1);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < s.length()) {
                        try {
                            sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        } catch (NumberFormatException e) {
                            // not an escape: kept as written
                        }
                    }
                    sb.append('\\').append(n);
                    break;
                default: sb.append(n);
            }
        }
        return sb.toString();
    }

    public static String arrayToString(Object[] array, String separator) {
        if (array == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0)
                sb.append(separator);
            sb.append(array[i]);
        }
        return sb.toString();
    }

    public static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * The stack trace as HTML: markup characters escaped, one line per frame.
     */
    public static String stackTraceHtml(Throwable t) {
        String s = stackTrace(t);
        s = replace(s, "&", "&amp;");
        s = replace(s, "<", "&lt;");
        s = replace(s, ">", "&gt;");
        s = replace(s, "\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        return replace(s, System.getProperty("line.separator"), "<br>");
    }

    public static void setClipboardString(String text) {
        StringSelection selection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
