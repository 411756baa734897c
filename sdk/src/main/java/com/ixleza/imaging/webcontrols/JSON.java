/*
 * Parses JSON by recursive descent over one shared cursor. parse creates a parser and calls value,
 * which looks at the next character and reads an object, array, string, literal or number,
 * recursing for nested values. parse then requires that only whitespace remains. Each reader
 * starts at pos and leaves pos just past what it consumed; take and skipSpace move the cursor and
 * error reports it.
 */
package com.ixleza.imaging.webcontrols;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Reads JSON text that web clients send: objects become {@link JsonObject}s, arrays {@link JsonArray}s, numbers
 * Doubles, true/false Booleans, null null.
 */
public class JSON {

    /** A JSON object: its members by name. */
    public static class JsonObject extends Hashtable<String, Object> {
        private static final long serialVersionUID = 1L;

        /**
         * Returns a new HashMap with this object's members, so later changes to one do not reach
         * the other; its iteration order is HashMap's, not the order of the text.
         */
        public HashMap<String, Object> getHashMap() {
            return new HashMap<String, Object>(this);
        }
    }

    /** A JSON array: its values in order. */
    public static class JsonArray extends ArrayList<Object> {
        private static final long serialVersionUID = 1L;

        /**
         * Returns this same list, not a copy; unlike object members, null elements are kept.
         */
        public ArrayList<Object> getArrayList() {
            return this;
        }
    }

    private final String text;
    /**
     * Index of the next unread character, shared by every reader; it only moves forward, except
     * when a number fails.
     */
    private int pos;

    private JSON(String text) {
        this.text = text;
    }

    /**
     * Parses one JSON value.
     *
     * @throws IllegalArgumentException if the text is not JSON
     */
    public static Object parse(String text) {
        JSON p = new JSON(text);
        Object value = p.value();
        p.skipSpace();
        // Rejects anything after the first value: for "1 2" value stops at 1, skipSpace moves to
        // 2, and the error reads "end of text expected at 2".
        if (p.pos != text.length())
            throw p.error("end of text");
        return value;
    }

    private Object value() {
        skipSpace();
        if (pos >= text.length())
            throw error("a value");
        char c = text.charAt(pos);
        if (c == '{') {
            JsonObject o = new JsonObject();
            pos++;
            skipSpace();
            // An empty object "{ }" ends here without reading any member.
            if (!take('}')) {
                do {
                    skipSpace();
                    if (pos >= text.length() || text.charAt(pos) != '"')
                        throw error("a member name");
                    String name = string();
                    skipSpace();
                    if (!take(':'))
                        throw error("':'");
                    // Recursion handles nesting; a duplicate name replaces the earlier value
                    // through put, unless the later value is null.
                    Object v = value();
                    // Hashtable holds no null: a null member is left out
                    if (v != null)
                        o.put(name, v);
                    skipSpace();
                } while (take(','));
                if (!take('}'))
                    throw error("'}'");
            }
            return o;
        }
        if (c == '[') {
            JsonArray a = new JsonArray();
            pos++;
            skipSpace();
            if (!take(']')) {
                do {
                    a.add(value());
                    skipSpace();
                } while (take(','));
                if (!take(']'))
                    throw error("']'");
            }
            return a;
        }
        if (c == '"')
            return string();
        // Literals are matched by prefix only; what follows them is checked by the caller's ',',
        // closing bracket or end-of-text test.
        if (text.startsWith("true", pos)) {
            pos += 4;
            return Boolean.TRUE;
        }
        if (text.startsWith("false", pos)) {
            pos += 5;
            return Boolean.FALSE;
        }
        if (text.startsWith("null", pos)) {
            pos += 4;
            return null;
        }
        int start = pos;
        // A number is the longest run of sign, digit, dot and exponent characters, so "12.5e1,"
        // gives 125.0 and stops at the comma.
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
            pos++;
        try {
            return Double.valueOf(text.substring(start, pos));
        } catch (NumberFormatException e) {
            // Moves the cursor back to where the value began, so the error position points at the
            // bad value rather than past it.
            pos = start;
            throw error("a value");
        }
    }

    /**
     * Precondition: pos is on the opening quote, which the first step skips.
     */
    private String string() {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '"')
                return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            // A backslash as the last character ends the loop and reaches the unterminated-string
            // error.
            if (pos >= text.length())
                break;
            char e = text.charAt(pos++);
            switch (e) {
            case 'n': sb.append('\n'); break;
            case 'r': sb.append('\r'); break;
            case 't': sb.append('\t'); break;
            case 'b': sb.append('\b'); break;
            case 'f': sb.append('\f'); break;
            case 'u':
                if (pos + 4 > text.length())
                    throw error("four hex digits");
                sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                pos += 4;
                break;
            // Any other escaped character stands for itself, so \" gives a quote, \\ a backslash
            // and \/ a slash.
            default: sb.append(e);
            }
        }
        throw error("'\"'");
    }

    private boolean take(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    /**
     * Character.isWhitespace decides what is skipped.
     */
    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    /**
     * Only builds the exception; callers throw it, and the message names what was expected and the
     * cursor, for example "JSON: ':' expected at 7".
     */
    private IllegalArgumentException error(String expected) {
        return new IllegalArgumentException("JSON: " + expected + " expected at " + pos);
    }
}
