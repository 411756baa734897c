/*
 * Holds the state of a form field's widget as plain mutable fields, and none of the setters check
 * their values. The border style, the border and the action holder are made once with each widget
 * and only exposed by getters, so callers change them in place. Every accessor is final, so
 * subclasses can add properties but cannot redefine these.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A widget annotation of a form field on a generated page: its bounds, colours (/MK), text appearance (/DA),
 * border, whether it is hidden or locked, and the field's actions.
 */
public abstract class BaseWidgetAnnotation extends FormElement {
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so after deserialization this is null until the page is set again; the other
     * fields serialize with the widget.
     */
    private transient PdfGeneratedPage parentPage;
    /**
     * Starts as empty bounds rather than null, so a new widget always has bounds to read.
     */
    private PdfBounds bounds = PdfBounds.empty();
    /**
     * The three colours and the text appearance below stay null until set; no default is given
     * here.
     */
    private PdfColor color;
    private PdfColor backgroundColor;
    private PdfColor borderColor;
    private PdfTextAppearance defaultTextAppearance;
    /**
     * Final and made with the widget, so its defaults (1 point, solid) apply until changed through
     * getBorderStyle().
     */
    private final BorderStyle borderStyle = new BorderStyle();
    private final AnnotationBorder border = new AnnotationBorder();
    private boolean hidden;
    private boolean locked;
    /**
     * Final holder: actions are added to the list it returns rather than the holder being
     * replaced.
     */
    private final WidgetActions additionalActions = new WidgetActions();

    public final PdfGeneratedPage getParentPage() { return parentPage; }
    public final void setParentPage(PdfGeneratedPage value) { parentPage = value; }

    public final PdfBounds getBounds() { return bounds; }
    public final void setBounds(PdfBounds value) { bounds = value; }

    public final PdfColor getColor() { return color; }
    public final void setColor(PdfColor value) { color = value; }

    public final PdfColor getBackgroundColor() { return backgroundColor; }
    public final void setBackgroundColor(PdfColor value) { backgroundColor = value; }

    public final PdfColor getBorderColor() { return borderColor; }
    public final void setBorderColor(PdfColor value) { borderColor = value; }

    public final PdfTextAppearance getDefaultTextAppearance() { return defaultTextAppearance; }
    public final void setDefaultTextAppearance(PdfTextAppearance value) { defaultTextAppearance = value; }

    public final BorderStyle getBorderStyle() { return borderStyle; }

    public final AnnotationBorder getBorder() { return border; }

    public final boolean getHidden() { return hidden; }
    public final void setHidden(boolean value) { hidden = value; }

    public final boolean getLocked() { return locked; }
    public final void setLocked(boolean value) { locked = value; }

    public final WidgetActions getAdditionalActions() { return additionalActions; }
}
