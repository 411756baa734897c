/*
 * Each drawing call such as moveTo, setColor or transform appends one operator and its operands to
 * the display list. Nothing is formatted until ContentStream.streamData runs internalToStream.
 * That step picks the decimals for each operator's group and writes names with # escapes, byte
 * arrays as literal strings, and Object[] and Map operands as arrays and dictionaries. Nested
 * items use the same decimals as their operator.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.ColorValue;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * Collects the operators of a content stream in a display list; they are written when the stream is, their
 * numbers rounded to the decimals set for matrices (cm, Tm), text state (Tf, Tc …), colours and the rest
 * (paths, line style), five unless set. The stream object (getDeferredStream) is written with the collected
 * operators and is what references to the holder point at.
 */
public class DeferredStreamHolder {
    private final DisplayList displayList = new DisplayList();
    private final ContentStream stream = new ContentStream();
    /**
     * The precisions are read only when the stream is formatted, so a setter also changes how
     * operators added before it are written.
     */
    private int matrixPrecision = 5;
    private int linePrecision = 5;
    private int fontPrecision = 5;
    private int colorPrecision = 5;

    /** The stream object written for the holder. */
    public class ContentStream extends PdfNameWriter {
        @Override
        boolean isStreamObject() {
            return true;
        }

        @Override
        byte[] streamData() {
            MemoryImageOutputStream out = new MemoryImageOutputStream();
            try {
                internalToStream(out);
            } catch (IOException e) {
                // streamData declares no checked exception, so an IOException is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return out.toArray();
        }
    }

    /**
     * Always returns the same ContentStream instance, so every reference to the holder points at
     * one stream object.
     */
    public Object getDeferredStream() {
        return stream;
    }

    public DisplayList getDisplayList() {
        return displayList;
    }

    /** Adds an operator with its operands (see DisplayList) to the stream. */
    public void add(String operator, Object... operands) {
        displayList.add(operator, operands);
    }

    public void setMatrixPrecision(int decimals) {
        matrixPrecision = decimals;
    }

    public void setLinePrecision(int decimals) {
        linePrecision = decimals;
    }

    public void setFontPrecision(int decimals) {
        fontPrecision = decimals;
    }

    public void setColorPrecision(int decimals) {
        colorPrecision = decimals;
    }

    public void gSave() {
        add("q");
    }

    public void gRestore() {
        add("Q");
    }

    public void moveTo(double x, double y) {
        add("m", x, y);
    }

    public void lineTo(double x, double y) {
        add("l", x, y);
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        add("c", x1, y1, x2, y2, x3, y3);
    }

    public void closePath() {
        add("h");
    }

    public void rectangle(double left, double bottom, double width, double height) {
        add("re", left, bottom, width, height);
    }

    public void stroke(boolean close) {
        add(close ? "s" : "S");
    }

    public void fill(boolean evenOdd) {
        add(evenOdd ? "f*" : "f");
    }

    public void fillStroke(boolean close, boolean evenOdd) {
        // Chooses among B, B*, b and b*: close selects the lowercase closing form, and evenOdd
        // adds the star.
        add((close ? "b" : "B") + (evenOdd ? "*" : ""));
    }

    /**
     * Makes the current path the clipping path and ends it unpainted. PDF clips only by a path's inside, so
     * useStyle (clip by the stroke's outline) has no operator of its own.
     */
    public void clip(boolean evenOdd, boolean useStyle) {
        // W only marks the clip; n ends the path without painting it, and the clip takes effect at
        // that point.
        add(evenOdd ? "W*" : "W");
        add("n");
    }

    public void setLineCap(LineCapStyle style) {
        // The enum's ordinal is the number written, so the order of the constants must follow
        // PDF's codes 0, 1 and 2. Casting to double makes the value a Number, so it is rounded
        // like other numbers.
        add("J", (double) style.ordinal());
    }

    public void setLineJoin(LineJoinStyle style) {
        add("j", (double) style.ordinal());
    }

    public void setMiterLimit(double limit) {
        add("M", limit);
    }

    public void setLineWidth(double width) {
        add("w", width);
    }

    public void setDashPattern(double[] pattern, int phase) {
        // The values are copied into an Object[] so appendOperand writes them as an array: pattern
        // {3, 2} with phase 0 gives "[3 2 ] 0 d".
        Object[] lengths = new Object[pattern.length];
        for (int i = 0; i < lengths.length; i++)
            lengths[i] = pattern[i];
        add("d", lengths, (double) phase);
    }

    /** Paints the XObject resource of that name. */
    public void xObject(String name) {
        add("Do", name);
    }

    public void BMC(String tag) {
        add("BMC", tag);
    }

    public void EMC() {
        add("EMC");
    }

    /** Sets the colour space resource of that name for stroking or filling. */
    public void setColorSpace(String name, boolean stroking) {
        add(stroking ? "CS" : "cs", name);
    }

    public void setColorSpace(ColorSpaceName space, boolean stroking) {
        setColorSpace(space.nameString(), stroking);
    }

    /** DeviceGray, DeviceRGB and DeviceCMYK fill colours. */
    public void setColor(double gray) {
        add("g", gray);
    }

    public void setColor(double r, double g, double b) {
        add("rg", r, g, b);
    }

    public void setColor(double c, double m, double y, double k) {
        add("k", c, m, y, k);
    }

    /** Fill colours in the colour space set by setColorSpace. */
    public void setColor1(double c1) {
        add("sc", c1);
    }

    public void setColor3(double c1, double c2, double c3) {
        add("sc", c1, c2, c3);
    }

    public void setColor4(double c1, double c2, double c3, double c4) {
        add("sc", c1, c2, c3, c4);
    }

    public void setStrokeColor(double gray) {
        add("G", gray);
    }

    public void setStrokeColor(double r, double g, double b) {
        add("RG", r, g, b);
    }

    public void setStrokeColor(double c, double m, double y, double k) {
        add("K", c, m, y, k);
    }

    public void setStrokeColor1(double c1) {
        add("SC", c1);
    }

    public void setStrokeColor3(double c1, double c2, double c3) {
        add("SC", c1, c2, c3);
    }

    public void setStrokeColor4(double c1, double c2, double c3, double c4) {
        add("SC", c1, c2, c3, c4);
    }

    public void beginText() throws IOException {
        add("BT");
    }

    public void endText() throws IOException {
        add("ET");
    }

    public void setCharSpacing(double spacing) throws IOException {
        add("Tc", spacing);
    }

    public void setWordSpacing(double spacing) throws IOException {
        add("Tw", spacing);
    }

    public void setTextHorizontalScalePercentage(double scale) throws IOException {
        add("Tz", scale);
    }

    public void setTextLeading(double leading) throws IOException {
        add("TL", leading);
    }

    public void setTextRise(double rise) throws IOException {
        add("Ts", rise);
    }

    public void setTextRenderingMode(TextRenderMode mode) throws IOException {
        add("Tr", (double) mode.ordinal());
    }

    /** Selects the font resource of that name at that size. */
    public void setFont(String fontName, double size) throws IOException {
        add("Tf", fontName, size);
    }

    /** Puts the transform in front of the current transformation matrix (cm). */
    public void transform(PdfTransform transform) {
        double[] m = transform.getMatrix();
        // The six values a b c d e f, in order, written with matrix precision.
        add("cm", m[0], m[1], m[2], m[3], m[4], m[5]);
    }

    /** Sets the fill colour: by its channel count in a device colour space, else in its colour space resource. */
    public void setColor(PdfColor color) throws IOException {
        color(color, false);
    }

    public void setStrokeColor(PdfColor color) throws IOException {
        color(color, true);
    }

    private void color(PdfColor color, boolean stroking) {
        // The colour must be a ColorValue; any other PdfColor fails this cast.
        ColorValue value = (ColorValue) color;
        Object[] channels = new Object[value.getChannels().length];
        for (int i = 0; i < channels.length; i++)
            channels[i] = value.getChannels()[i];
        // Outside a device colour space, the colour space resource is selected first, and then SCN
        // or scn sets its channels.
        if (!value.isDeviceColorSpace()) {
            add(stroking ? "CS" : "cs", value.getColorSpaceResourceName());
            add(stroking ? "SCN" : "scn", channels);
        } else {
            // One channel gives g, three give rg, and any other count gives k; stroking uses G, RG
            // and K.
            String op = channels.length == 1 ? "g" : channels.length == 3 ? "rg" : "k";
            add(stroking ? op.toUpperCase() : op, channels);
        }
    }

    /** Writes the collected operators to the target, one per line. */
    public void internalToStream(MemoryImageOutputStream target) throws IOException {
        StringBuilder text = new StringBuilder();
        for (DisplayList.Entry entry : displayList.entries) {
            // All numbers of an entry, nested ones too, share the decimals chosen by its operator.
            int decimals = precision(entry.getOperator());
            for (Object operand : entry.getOperands()) {
                appendOperand(text, operand, decimals);
                // moveTo(10, 20) becomes the line "10 20 m".
                text.append(' ');
            }
            text.append(entry.getOperator()).append('\n');
        }
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) text.charAt(i);
        target.write(bytes);
    }

    private int precision(String operator) {
        // cm and Tm are checked before the T rule, so Tm uses matrix precision rather than font
        // precision.
        if (operator.equals("cm") || operator.equals("Tm"))
            return matrixPrecision;
        // Every operator starting with T (Tf, Tc, Td, Tj, TJ …), plus ' and ", takes font
        // precision.
        if (operator.startsWith("T") || operator.equals("'") || operator.equals("\""))
            return fontPrecision;
        // The spaces on both sides stop a short operator from matching inside a longer one, such
        // as g inside rg; CS and cs are not listed and use line precision.
        if (" g rg k G RG K sc scn SC SCN ".contains(" " + operator + " "))
            return colorPrecision;
        return linePrecision;
    }

    private static void appendOperand(StringBuilder text, Object operand, int decimals) {
        if (operand == null) {
            text.append("null");
        } else if (operand instanceof Number) {
            // Rounds half up to the operator's decimals, so 1.234567 at 5 decimals becomes
            // 1.23457. stripTrailingZeros turns 2.50000 into 2.5, and toPlainString keeps 100 from
            // printing as 1E+2. A value that rounds to zero is written as 0.
            BigDecimal value = BigDecimal.valueOf(((Number) operand).doubleValue()).setScale(decimals, RoundingMode.HALF_UP);
            text.append(value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString());
        } else if (operand instanceof String) {
            text.append('/');
            for (char c : ((String) operand).toCharArray()) {
                // Chars outside ! to ~, and the delimiters, become #XX hex so the name stays one
                // token: "A B" becomes /A#20B.
                if (c < 0x21 || c > 0x7e || "#()<>[]{}/%".indexOf(c) >= 0)
                    text.append('#').append(String.format("%02X", c & 0xff));
                else
                    text.append(c);
            }
        } else if (operand instanceof byte[]) {
            text.append('(');
            for (byte b : (byte[]) operand) {
                char c = (char) (b & 0xff);
                // Parentheses and backslash are escaped so the string's brackets stay balanced. A
                // bare carriage return inside a literal string is read as a line end, so it is
                // written as \r.
                if (c == '(' || c == ')' || c == '\\')
                    text.append('\\');
                text.append(c == '\r' ? "\\r" : String.valueOf(c));
            }
            text.append(')');
        } else if (operand instanceof Object[]) {
            text.append('[');
            for (Object item : (Object[]) operand) {
                // Array items are written with the decimals of the operator that holds them.
                appendOperand(text, item, decimals);
                text.append(' ');
            }
            text.append(']');
        } else if (operand instanceof Map) {
            text.append("<<");
            for (Map.Entry<?, ?> item : ((Map<?, ?>) operand).entrySet()) {
                // A String key is written as a name, the form PDF uses for dictionary keys.
                appendOperand(text, item.getKey(), decimals);
                text.append(' ');
                appendOperand(text, item.getValue(), decimals);
                text.append(' ');
            }
            text.append(">>");
        } else {
            // Other values, such as the Booleans the evaluator produces, are written with
            // toString, which gives true or false.
            text.append(operand.toString());
        }
    }
}
