package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A field's text appearance as the web page sends and gets it: font name, size and colour. A size of 0 (auto)
 * becomes the largest size at which the texts given to AutoGenerateSize fit the field's bounds.
 */
public class PdfTextAppearanceHashtable extends BasePdfHashtable {
    private static final long serialVersionUID = 1L;

    public static String FontNameField = "fontName";
    public static String FontSizeField = "fontSize";
    public static String ColorField = "color";
    public static String CmykColorField = "cmykColor";

    private transient PdfBounds bounds;
    private transient PdfResourceManager<?> fonts;
    private boolean autoSize;

    /** The field's own appearance, else the form's. */
    public PdfTextAppearanceHashtable(PdfTextAppearance appearance, PdfTextAppearance formAppearance, PdfBounds bounds,
            PdfResourceManager<?> fonts) {
        this.bounds = bounds;
        this.fonts = fonts;
        PdfTextAppearance a = appearance != null ? appearance : formAppearance;
        if (a == null)
            return;
        if (a.getFontName() != null)
            put(FontNameField, a.getFontName());
        put(FontSizeField, a.getFontSize());
        autoSize = a.getFontSize() == 0;
        PdfColor color = a.getFillColor();
        String rgb = ColorToString(color);
        if (rgb != null)
            put(ColorField, rgb);
        String cmyk = CmykColorToString((PdfCmykColor) SafeCast.as(color, PdfCmykColor.class));
        if (cmyk != null)
            put(CmykColorField, cmyk);
    }

    public PdfTextAppearanceHashtable(HashMap<?, ?> source) {
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null)
                put(entry.getKey().toString(), entry.getValue());
        }
    }

    /** With an auto size: the size becomes at most the one at which the text fits the bounds on one line. */
    public void AutoGenerateSize(String text) {
        if (!autoSize || bounds == null || fonts == null || text == null || !containsKey(FontNameField))
            return;
        Object font = fonts.get(getString(FontNameField));
        if (!(font instanceof PdfFontResource))
            return;
        PdfFontMetrics metrics = ((PdfFontResource) font).getMetrics();
        double size = bounds.getHeight() * 1000.0 / (metrics.getAscent() - metrics.getDescent());
        double width = metrics.measureText(1.0, text).getX();
        if (width > 0)
            size = Math.min(size, bounds.getWidth() / width);
        double current = getDouble(FontSizeField);
        if (current == 0 || size < current)
            put(FontSizeField, size);
    }

    /** Sets the appearance's font (added to the document's fonts), size and colour from the table. */
    public void ImportInto(AtomicReference<PdfTextAppearance> appearance, PdfFontManager fontManager)
            throws IOException {
        PdfTextAppearance a = appearance.get();
        if (a == null)
            a = new PdfTextAppearance(null, 0);
        if (containsKey(FontNameField))
            a.setFontName(fontManager.addFromFontName(getString(FontNameField)));
        if (containsKey(FontSizeField))
            a.setFontSize(getDouble(FontSizeField));
        PdfColor color = containsKey(CmykColorField) ? StringToCmykColor(getString(CmykColorField))
                : StringToColor(getString(ColorField));
        if (color != null)
            a.setFillColor(color);
        appearance.set(a);
    }
}
