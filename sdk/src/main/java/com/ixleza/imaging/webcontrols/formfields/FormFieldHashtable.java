package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A form element as the web page sends and gets it: its type (set by the kind of element) and name.
 */
public class FormFieldHashtable extends BasePdfHashtable {
    private static final long serialVersionUID = 1L;

    public static String TypeField = "type";
    public static String NameField = "name";

    protected FormFieldHashtable(PdfForm form, GlobalResources resources, FormElement element) {
        if (element.getName() != null)
            put(NameField, element.getName());
    }

    /** The entries of a JSON object (those with a value). */
    protected FormFieldHashtable(HashMap<?, ?> source) {
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null)
                put(entry.getKey().toString(), entry.getValue());
        }
    }

    /** Sets the element's values from the table. */
    public void ImportInto(PdfForm form, FormElement element, GlobalResources resources) throws IOException {
        if (containsKey(NameField))
            element.setName(getString(NameField));
    }

    /** @return the widget's rectangle in points: left, top edge (page space, y upwards), width, height */
    protected static Rectangle2D GetRectangleForResolution(BaseWidgetAnnotation annot) {
        return new Rectangle2D.Double(annot.getBounds().getLeft(), annot.getBounds().getTop(),
                annot.getBounds().getWidth(), annot.getBounds().getHeight());
    }
}
