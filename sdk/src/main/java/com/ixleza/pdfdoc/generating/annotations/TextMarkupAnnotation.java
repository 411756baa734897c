package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfQuadrilateral;
import com.ixleza.pdfdoc.geometry.PdfQuadrilateralCollection;
import com.ixleza.pdfdoc.midlevel.ActionDict;
import com.ixleza.pdfdoc.midlevel.Page;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.TextMarkupDict;
import com.ixleza.products.AtalaInternal;

/**
 * Specifies the base class for several types of annotation that
 * mark up text with standard effects, like an underline or strikeout.
 */
public class TextMarkupAnnotation extends BaseMarkupAnnotation {

    /**
     * Initialize a highlight annotation with empty
     * points and no outerbounds
     */
    public TextMarkupAnnotation() {
        this(TextMarkupKind.HIGHLIGHT);
    }

    /**
     * Initialize a markup annotation with no
     * points and no outerbounds
     */
    public TextMarkupAnnotation(TextMarkupKind kind) {
        setRegions(new PdfQuadrilateralCollection());
        setMarkupKind(kind);
    }

    @AtalaInternal
    @Override
    public ActionDict makeFinalAnnot() {
        return new TextMarkupDict(getMarkupKind().toMLAnnotSubType());
    }

    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(PdfGeneratedPage pdfPage,
            GlobalResources globalResources,
            PdfDocument2 parentDocument,
            Page mlPage,
            ActionDict mlAnnotation,
            ImportedObjectManager importedObjectManager) {
        throwOnIncorrectAnnotationType(mlAnnotation, TextMarkupDict.class);
        super.initializeFromMLAnnot(pdfPage,
                globalResources,
                parentDocument,
                mlPage,
                mlAnnotation,
                importedObjectManager);
        TextMarkupDict textMarkupDict =
                (TextMarkupDict) SafeCast.as(mlAnnotation, TextMarkupDict.class);
        setMarkupKind(TextMarkupKind.fromMLAnnotSubType(textMarkupDict.getSubtype()));
        getRegions().populate(textMarkupDict.getQuadPoints());
        if (getRegions().size() == 0) {
            getRegions().add(new PdfQuadrilateral(getBounds()));
        }
    }

    @AtalaInternal
    @Override
    public void projectProperties(ActionDict mlAnnotation,
            PdfPageRenderer pageContentRenderer,
            ProjectionContext projectionContext) {
        throwOnIncorrectAnnotationType(mlAnnotation, TextMarkupDict.class);
        super.projectProperties(mlAnnotation,
                pageContentRenderer,
                projectionContext);
        TextMarkupDict textMarkupDict = (TextMarkupDict) SafeCast.as(mlAnnotation, TextMarkupDict.class);
        textMarkupDict.setQuadPoints(getRegions().toDoubleArray());
    }

    @AtalaInternal
    public static PdfBounds expandBounds(PdfBounds currentBounds,
            PdfQuadrilateralCollection regions) {
        PdfPoint minPoint = currentBounds.lowerBound();
        PdfPoint maxPoint = currentBounds.upperBound();
        for (PdfQuadrilateral region : regions) {
            minPoint = region.lowerBound(minPoint);
            maxPoint = region.upperBound(maxPoint);
        }
        return new PdfBounds(minPoint.getX(), minPoint.getY(), maxPoint.getX() - minPoint.getX(),
                maxPoint.getY() - minPoint.getY());
    }

    /**
     * The highlighting, strikeout, underlining, squiggly underlining, etc to apply to the text.
     */
    private TextMarkupKind getKind() {
        return markupKind;
    }

    private void setKind(TextMarkupKind kindValue) {
        markupKind = kindValue;
    }

    private TextMarkupKind markupKind;

    /**
     * The highlighting, strikeout, underlining, squiggly underlining, etc to apply to the text.
     *
     * @return The kind of markup to be applied to highlight this text in the MarkupAnnotation.
     */
    public final TextMarkupKind getMarkupKind() {
        return getKind();
    }

    /**
     * The highlighting, strikeout, underlining, squiggly underlining, etc to apply to the text.
     *
     * @param kind The kind of markup to be applied to highlight this text in the MarkupAnnotation.
     */
    public final void setMarkupKind(TextMarkupKind kind) {
        setKind(throwIfReadOnly(kind));
    }

    /**
     * Get the set of quadrilaterals that make up
     * the region of highlighting.
     */
    public final PdfQuadrilateralCollection getRegions() {
        return regions;
    }

    /**
     * Set the set of quadrilaterals that make up
     * the region of highlighting.
     */
    private final void setRegions(PdfQuadrilateralCollection pdfQuadrilateralCollectionValue) {
        regions = pdfQuadrilateralCollectionValue;
    }

    private PdfQuadrilateralCollection regions;
}
