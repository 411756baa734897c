package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.ActionDict;
import com.ixleza.pdfdoc.midlevel.Page;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.validation.ProblemList;

import java.util.List;

/**
 * Base of the markup annotations of generated pages: the bounds on the page (/Rect) and the text (/Contents);
 * read from and projected onto the annotation dictionary that the subclass makes. A read-only annotation
 * refuses changes. An annotation read from a file keeps its appearance dictionary (/AP).
 */
public abstract class BaseMarkupAnnotation {
    private PdfBounds bounds = PdfBounds.empty();
    private String contents;
    private boolean readOnly;
    private AnnotationIntent intent;
    private Object appearance;

    public PdfBounds getBounds() { return bounds; }
    public void setBounds(PdfBounds value) { bounds = throwIfReadOnly(value); }

    public String getContents() { return contents; }
    public void setContents(String value) { contents = throwIfReadOnly(value); }

    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean value) { readOnly = value; }

    public AnnotationIntent getIntent() { return intent; }
    public void setIntent(AnnotationIntent value) { intent = throwIfReadOnly(value); }

    /** @return the appearance dictionary read with the annotation, or null (the appearance is made when written) */
    public Object getAppearance() { return appearance; }

    /** Adds the problems of the annotation's properties to the list; bounds and contents may have any value. */
    protected void validateProperties(ProblemList problems, PageRepairContext context) {
    }

    /** @return the annotation dictionary of this kind, to be filled by projectProperties */
    public abstract ActionDict makeFinalAnnot();

    /** Takes the bounds and text from an annotation dictionary of a page read. */
    public void initializeFromMLAnnot(PdfGeneratedPage pdfPage, GlobalResources globalResources,
            PdfDocument2 parentDocument, Page mlPage, ActionDict mlAnnotation,
            ImportedObjectManager importedObjectManager) {
        Object rect = mlAnnotation.getExtraEntries().get("Rect");
        if (rect instanceof List && ((List<?>) rect).size() == 4) {
            double[] r = new double[4];
            for (int i = 0; i < 4; i++)
                r[i] = ((Number) ((List<?>) rect).get(i)).doubleValue();
            bounds = new PdfBounds(Math.min(r[0], r[2]), Math.min(r[1], r[3]), Math.abs(r[2] - r[0]),
                    Math.abs(r[3] - r[1]));
        }
        Object text = mlAnnotation.getExtraEntries().get("Contents");
        contents = text instanceof String ? (String) text : null;
        appearance = mlAnnotation.getExtraEntries().get("AP");
    }

    /** Puts the bounds and text into the annotation dictionary written for the page. */
    public void projectProperties(ActionDict mlAnnotation, PdfPageRenderer pageContentRenderer,
            ProjectionContext projectionContext) {
        mlAnnotation.getExtraEntries().put("Rect",
                new double[] { bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop() });
        if (contents != null)
            mlAnnotation.getExtraEntries().put("Contents", contents);
        if (projectionContext != null && projectionContext.getProxy() != null
                && projectionContext.getProxy().getPage() != null)
            mlAnnotation.getExtraEntries().put("P", projectionContext.getProxy().getPage());
    }

    /** @throws IllegalArgumentException when the dictionary is not of the type this annotation is made from */
    protected static void throwOnIncorrectAnnotationType(ActionDict mlAnnotation, Class<? extends ActionDict> type) {
        if (!type.isInstance(mlAnnotation))
            throw new IllegalArgumentException(
                    (mlAnnotation == null ? "null" : mlAnnotation.getClass().getName()) + " is no " + type.getName());
    }

    /** @return the value to set; @throws IllegalStateException when the annotation is read-only */
    protected <T> T throwIfReadOnly(T value) {
        if (readOnly)
            throw new IllegalStateException("The annotation is read-only");
        return value;
    }
}
