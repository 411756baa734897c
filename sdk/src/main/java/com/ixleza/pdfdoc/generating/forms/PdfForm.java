package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of a generated document: the text appearance its fields use unless they set their own.
 */
public class PdfForm {
    private PdfTextAppearance defaultAppearance;

    public final PdfTextAppearance getDefaultAppearance() {
        return defaultAppearance;
    }

    public final void setDefaultAppearance(PdfTextAppearance value) {
        defaultAppearance = value;
    }

    /** The fill colour operators by the number of operands (stroke colours are the same in upper case). */
    private static final String[] COLOR_OPERATORS = { null, "g", null, "rg", "k" };

    /**
     * Reads a default appearance string (/DA: text state and colour operators such as "/Helv 12 Tf 0 g") into a
     * text appearance; the font is named by its resource name in the document or imported page.
     *
     * @return the appearance, or null without a string
     */
    public static PdfTextAppearance dAStringToAPdfTextAppearance(PdfDocument2 document,
            ImportResourceInfo importResourceInfo, String da) {
        if (da == null)
            return null;
        PdfTextAppearance result = new PdfTextAppearance(null, 0);
        List<Object> operands = new ArrayList<Object>();
        for (String token : da.trim().split("\\s+")) {
            if (token.length() == 0)
                continue;
            if (token.startsWith("/")) {
                operands.add(token.substring(1));
                continue;
            }
            try {
                operands.add(Double.valueOf(token));
                continue;
            } catch (NumberFormatException e) {
                // an operator
            }
            double[] n = numbers(operands);
            if (token.equals("Tf") && operands.size() == 2 && operands.get(0) instanceof String) {
                result.setFontName((String) operands.get(0));
                result.setFontSize(((Double) operands.get(1)).doubleValue());
            } else if (n != null && token.equalsIgnoreCase(COLOR_OPERATORS[Math.min(n.length, 4)])) {
                PdfColor color = n.length == 1 ? PdfColorFactory.fromGray(n[0])
                        : n.length == 3 ? PdfColorFactory.fromRgb(n[0], n[1], n[2])
                        : new PdfCmykColor(n[0], n[1], n[2], n[3]);
                if (Character.isUpperCase(token.charAt(0)))
                    result.setStrokeColor(color);
                else
                    result.setFillColor(color);
            } else if (n != null && n.length == 1) {
                if (token.equals("Tc"))
                    result.setCharacterSpacing(n[0]);
                else if (token.equals("Tw"))
                    result.setWordSpacing(n[0]);
                else if (token.equals("Tz"))
                    result.setHorizontalScaling(n[0]);
                else if (token.equals("TL"))
                    result.setLeading(n[0]);
                else if (token.equals("Ts"))
                    result.setRise(n[0]);
                else if (token.equals("Tr") && n[0] >= 0 && n[0] < PdfTextRenderMode.values().length)
                    result.setRenderMode(PdfTextRenderMode.values()[(int) n[0]]);
            }
            operands.clear();
        }
        return result;
    }

    private static double[] numbers(List<Object> operands) {
        double[] result = new double[operands.size()];
        for (int i = 0; i < result.length; i++) {
            if (!(operands.get(i) instanceof Double))
                return null;
            result[i] = ((Double) operands.get(i)).doubleValue();
        }
        return result;
    }
}
