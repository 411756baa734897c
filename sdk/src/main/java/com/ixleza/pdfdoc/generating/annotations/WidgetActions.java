package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.actions.PdfAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions a widget's field runs on its events (/AA): those run when the field's value is changing (/K).
 */
public class WidgetActions implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<PdfAction> onFieldValueChanging = new ArrayList<PdfAction>();

    public final List<PdfAction> getOnFieldValueChanging() {
        return onFieldValueChanging;
    }
}
