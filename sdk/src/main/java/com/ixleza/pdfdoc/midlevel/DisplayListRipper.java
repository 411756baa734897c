/*
 * Tracks graphics and text state while operators of a display list are fed through rip one at a
 * time. The state lives in a GraphicsStateStack whose current entry is read anew for every
 * operator, so an operator after q changes the saved copy only after Q restores it. Colour
 * operators set a colour space together with its components. Text positioning updates the line
 * matrix and copies it into the text matrix through moveText. Operators that are not matched leave
 * the state unchanged.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * Runs a display list through a graphics state: the operators that set the graphics or text state change
 * the current state (q and Q save and restore it); path, painting, text showing, XObject and marked content
 * operators leave it as it is. Showing text does not move the text matrix (that needs the font's widths).
 */
public class DisplayListRipper {
    private final GraphicsStateStack gs = new GraphicsStateStack();

    public GraphicsStateStack getGS() {
        return gs;
    }

    void rip(DisplayList.Entry entry) {
        // The state is fetched before the operator is checked; the q and Q branches do not use it,
        // so the switch of the current state does not matter there.
        GraphicsState state = gs.getCurrent();
        TextState text = state.textState;
        String op = entry.getOperator();
        Object[] operands = entry.getOperands();
        if (op.equals("q")) {
            gs.save();
        } else if (op.equals("Q")) {
            gs.restore();
        } else if (op.equals("cm")) {
            // The six cm operands are concatenated into the current matrix in place.
            state.ctm.concat(new PdfTransform(numbers(operands)));
        } else if (op.equals("w")) {
            state.lineWidth = entry.number(0);
        } else if (op.equals("J")) {
            state.lineCap = (int) entry.number(0);
        } else if (op.equals("j")) {
            state.lineJoin = (int) entry.number(0);
        } else if (op.equals("M")) {
            state.miterLimit = entry.number(0);
        } else if (op.equals("d")) {
            // d takes the dash array as its first operand and the phase as its second, so "[3 2] 0
            // d" gives dashes of 3 with gaps of 2.
            state.dashArray = numbers((Object[]) operands[0]);
            state.dashPhase = entry.number(1);
        } else if (op.equals("ri")) {
            state.renderingIntent = (String) operands[0];
        } else if (op.equals("i")) {
            state.flatness = entry.number(0);
        } else if (op.equals("CS")) {
            state.strokeColorSpace = (String) operands[0];
            // Choosing a colour space resets its colour to that space's initial value, as the CS
            // and cs operators require.
            state.strokeColor = initialColor(state.strokeColorSpace);
        } else if (op.equals("cs")) {
            state.fillColorSpace = (String) operands[0];
            state.fillColor = initialColor(state.fillColorSpace);
        } else if (op.equals("SC") || op.equals("SCN")) {
            state.strokeColor = numbers(operands);
        } else if (op.equals("sc") || op.equals("scn")) {
            state.fillColor = numbers(operands);
        } else if (op.equals("G") || op.equals("RG") || op.equals("K")) {
            // The space follows the operand count: 1 is gray, 3 is RGB, any other count is treated
            // as CMYK.
            state.strokeColorSpace = deviceSpace(operands.length);
            state.strokeColor = numbers(operands);
        } else if (op.equals("g") || op.equals("rg") || op.equals("k")) {
            state.fillColorSpace = deviceSpace(operands.length);
            state.fillColor = numbers(operands);
        } else if (op.equals("BT")) {
            text.setTm(PdfTransform.identity());
            text.setTlm(PdfTransform.identity());
        } else if (op.equals("Tc")) {
            text.setTc(entry.number(0));
        } else if (op.equals("Tw")) {
            text.setTw(entry.number(0));
        } else if (op.equals("Tz")) {
            // The Tz operand is stored as given, as a percentage, without scaling.
            text.setTh(entry.number(0));
        } else if (op.equals("TL")) {
            text.setTl(entry.number(0));
        } else if (op.equals("Tf")) {
            text.setTf(PdfName.fromString((String) operands[0]));
            text.setTfs(entry.number(1));
        } else if (op.equals("Tr")) {
            // The mode indexes TextRenderMode's constants, so an operand outside their range
            // throws ArrayIndexOutOfBoundsException.
            text.setTMode(TextRenderMode.values()[(int) entry.number(0)]);
        } else if (op.equals("Ts")) {
            text.setTRise(entry.number(0));
        } else if (op.equals("Td")) {
            moveText(text, entry.number(0), entry.number(1));
        } else if (op.equals("TD")) {
            // TD also sets the leading to minus ty, so "0 -14 TD" makes the leading 14 before
            // moving.
            text.setTl(-entry.number(1));
            moveText(text, entry.number(0), entry.number(1));
        } else if (op.equals("Tm")) {
            text.setTm(new PdfTransform(numbers(operands)));
            text.setTlm(new PdfTransform(numbers(operands)));
        } else if (op.equals("T*") || op.equals("'")) {
            // The ' operator only moves to the next line here; the string it shows does not change
            // the state.
            moveText(text, 0, -text.getTl());
        } else if (op.equals("\"")) {
            // The " operands come in the order word spacing, then char spacing, then the string.
            text.setTw(entry.number(0));
            text.setTc(entry.number(1));
            moveText(text, 0, -text.getTl());
        }
    }

    /** Starts the next line at (tx, ty) from the start of the current one. */
    private static void moveText(TextState text, double tx, double ty) {
        // The line matrix is changed in place and the text matrix gets a separate copy, so later
        // text matrix changes leave the line matrix alone.
        text.getTlm().concat(PdfTransform.translate(tx, ty));
        text.setTm(new PdfTransform(text.getTlm().getMatrix()));
    }

    private static String deviceSpace(int channels) {
        return channels == 1 ? "DeviceGray" : channels == 3 ? "DeviceRGB" : "DeviceCMYK";
    }

    private static double[] initialColor(String space) {
        if (space.equals("DeviceRGB"))
            return new double[] { 0, 0, 0 };
        if (space.equals("DeviceCMYK"))
            return new double[] { 0, 0, 0, 1 };
        // DeviceGray and any other space name, such as a named or pattern space, start at a single
        // 0.
        return new double[] { 0 };
    }

    /** The numbers among the operands (a pattern's name after SCN / scn is left out). */
    private static double[] numbers(Object[] operands) {
        int count = 0;
        for (Object o : operands)
            if (o instanceof Number)
                count++;
        double[] values = new double[count];
        count = 0;
        for (Object o : operands)
            if (o instanceof Number)
                values[count++] = ((Number) o).doubleValue();
        return values;
    }
}
