package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.color.ColorValue;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;

import java.util.Hashtable;

/**
 * The values of a PDF object as the web page sends and gets them (a JSON object): texts, numbers, flags,
 * colours as "#rrggbb" and CMYK colours as "c,m,y,k" (0 to 1), enum constants by name.
 */
public class BasePdfHashtable extends Hashtable<String, Object> {
    private static final long serialVersionUID = 1L;

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public double getDouble(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
    }

    /** @return "#rrggbb" of an RGB or gray colour, null for others */
    public static String ColorToString(PdfColor color) {
        if (!(color instanceof ColorValue) || color instanceof PdfCmykColor)
            return null;
        double[] c = ((ColorValue) color).getChannels();
        if (c.length == 1)
            c = new double[] { c[0], c[0], c[0] };
        if (c.length != 3)
            return null;
        return String.format("#%02x%02x%02x", level(c[0]), level(c[1]), level(c[2]));
    }

    private static int level(double channel) {
        return (int) Math.round(Math.max(0, Math.min(1, channel)) * 255);
    }

    /** @return "c,m,y,k" of a CMYK colour, null for none */
    public static String CmykColorToString(PdfCmykColor color) {
        if (color == null)
            return null;
        double[] c = color.getChannels();
        return c[0] + "," + c[1] + "," + c[2] + "," + c[3];
    }

    /** @return the colour of "#rrggbb", or null */
    public static PdfColor StringToColor(String text) {
        if (text == null || !text.matches("#[0-9a-fA-F]{6}"))
            return null;
        int rgb = Integer.parseInt(text.substring(1), 16);
        return PdfColorFactory.fromRgb((rgb >> 16 & 0xff) / 255.0, (rgb >> 8 & 0xff) / 255.0, (rgb & 0xff) / 255.0);
    }

    /** @return the CMYK colour of "c,m,y,k", or null */
    public static PdfCmykColor StringToCmykColor(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 4)
            return null;
        try {
            return new PdfCmykColor(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String EnumToString(Enum<?> value) {
        return value == null ? null : value.name();
    }
}
