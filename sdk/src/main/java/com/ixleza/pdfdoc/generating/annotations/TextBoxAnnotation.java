package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.FontExporter;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.ActionDict;
import com.ixleza.pdfdoc.midlevel.FreeTextDict;
import com.ixleza.pdfdoc.midlevel.Page;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/**
 * An annotation that displays a box of text on the page.
 */
public class TextBoxAnnotation extends BaseMarkupAnnotation {
    private static final String typeKey;
    private static final double DEFAULT_FONT_SIZE = 10.0;

    /**
     * Construct a text box annotation with no content specified
     */
    public TextBoxAnnotation() {
        setIntent(AnnotationIntent.FREE_TEXT);
    }

    /**
     * Construct a text box annotation at a given location with the given text.
     *
     * @param bounds bounds for the entire markup annotation
     * @param contents the text to be displayed in the annotation
     */
    public TextBoxAnnotation(PdfBounds bounds, String contents) {
        this();
        setBounds(bounds);
        setContents(contents);
        this.setDefaultTextAppearance(new PdfTextAppearance(strings[12], DEFAULT_FONT_SIZE));
    }

    /**
     * Construct a text box annotation at a given location
     *
     * @param bounds bounds for the entire markup annotation
     */
    public TextBoxAnnotation(PdfBounds bounds) {
        this(bounds, null);
    }

    @AtalaInternal
    @Override
    public ActionDict makeFinalAnnot() {
        return new FreeTextDict();
    }

    @Override
    protected void validateProperties(ProblemList problems, PageRepairContext context) {
        super.validateProperties(problems, context);
        if ((getInsetArea() != null) && !getBounds().contains(getInsetArea())) {
            problems.add(new AnnotationPropertyProblem(this, strings[9],
                    strings[4],
                    PdfRepairConsequences.minor(strings[1]), context,
                    new InsetRepair(this)));
        }
        if (getDefaultTextAppearance() == null) {
            problems.add(new AnnotationPropertyProblem(this, strings[6],
                    strings[0],
                    PdfRepairConsequences.minor(strings[7]), context,
                    new AppearanceRepair(this)));
        } else {
            if (getDefaultTextAppearance().getFontName() == null) {
                problems.add(new AnnotationPropertyProblem(this, strings[3], strings[5],
                        PdfRepairConsequences.minor(strings[8]), context, new FontNameRepair(this)));
            }
            if (getDefaultTextAppearance().getFontSize() <= 0) {
                problems.add(new AnnotationPropertyProblem(this, strings[2], strings[10],
                        PdfRepairConsequences.minor(strings[11]), context, new FontSizeRepair(this)));
            }
        }
    }

    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(PdfGeneratedPage pdfPage,
            GlobalResources globalResources,
            PdfDocument2 parentDocument,
            Page mlPage,
            ActionDict mlAnnotation,
            ImportedObjectManager importedObjectManager) {
        throwOnIncorrectAnnotationType(mlAnnotation, FreeTextDict.class);
        super.initializeFromMLAnnot(pdfPage,
                globalResources,
                parentDocument,
                mlPage,
                mlAnnotation,
                importedObjectManager);
        FreeTextDict freeTextDict = (FreeTextDict) SafeCast.as(mlAnnotation, FreeTextDict.class);
        setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(freeTextDict.getQ()));
        setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(parentDocument,
                pdfPage.getImportResourceInfo(),
                freeTextDict.getDA()));
        setDefaultRichTextStyleString(freeTextDict.getDS());
        setEffect(BorderEffect.fromMLBorderEffect(freeTextDict.getBE()));
        if ((freeTextDict.getRD() != null) && (freeTextDict.getRD().length == 4)) {
            // RD holds the left, top, right and bottom distances between the
            // annotation rectangle and the inset text area.
            setInsetArea(new PdfBounds(getBounds().getLeft() + freeTextDict.getRD()[0],
                    getBounds().getBottom() + freeTextDict.getRD()[3],
                    getBounds().getWidth() - (freeTextDict.getRD()[0] + freeTextDict.getRD()[2]),
                    getBounds().getHeight() - (freeTextDict.getRD()[3] + freeTextDict.getRD()[1])));
        }
    }

    @AtalaInternal
    @Override
    public void projectProperties(ActionDict mlAnnotation,
            PdfPageRenderer pageContentRenderer,
            ProjectionContext projectionContext) {
        throwOnIncorrectAnnotationType(mlAnnotation, FreeTextDict.class);
        super.projectProperties(mlAnnotation,
                pageContentRenderer,
                projectionContext);
        FreeTextDict freeTextDict = (FreeTextDict) SafeCast.as(mlAnnotation, FreeTextDict.class);
        freeTextDict.setQ(getTextAlignment().toMLAnnotationQuadding());
        PageContentRenderer pcr =
                (PageContentRenderer) SafeCast.as(pageContentRenderer, PageContentRenderer.class);
        if (pcr != null) {
            Page page = projectionContext.getProxy().getPage();
            if (page != null) {
                freeTextDict.setDA(buildDAString(pcr,
                        page,
                        getDefaultTextAppearance(),
                        projectionContext.getPageImportResourceInfo()));
            }
        }
        if (getEffect() != null) {
            freeTextDict.setBE(getEffect().toMLBorderEffect());
        }
        if ((getInsetArea() != null) && !getInsetArea().isEmpty()) {
            freeTextDict.setRD(new double[] {
                    getInsetArea().getLeft() - getBounds().getLeft(),
                    getBounds().getTop() - getInsetArea().getTop(),
                    getBounds().getRight() - getInsetArea().getRight(),
                    getInsetArea().getBottom() - getBounds().getBottom()
            });
        }
    }

    @AtalaInternal
    static String buildDAString(PageContentRenderer pageContentRenderer,
            Page page,
            PdfTextAppearance textAppearance,
            ImportResourceInfo importResourceInfo) {
        if (textAppearance == null) {
            return null;
        }
        FontExporter fe = new FontExporter(pageContentRenderer.getContext(),
                page.getResources(),
                importResourceInfo);
        return textAppearance.toDAString("" +
                fe.aggregateFont(pageContentRenderer.getLocalResources(),
                        pageContentRenderer.getGlobalResources(),
                        textAppearance.getFontName()));
    }

    /**
     * Return the text appearance that will be used by default for displaying
     * the text in this object.
     */
    public final PdfTextAppearance getDefaultTextAppearance() {
        return getDefaultAppearance();
    }

    /**
     * Set the text appearance that will be used by default for displaying
     * the text in this object.
     *
     * @param appearance A PdfTextAppearance object describing the visual
     * appearance of the text.
     */
    public final void setDefaultTextAppearance(PdfTextAppearance appearance) {
        setDefaultAppearance(throwIfReadOnly(appearance));
    }

    private PdfTextAppearance getDefaultAppearance() {
        return defaultTextAppearance;
    }

    private void setDefaultAppearance(PdfTextAppearance appearanceValue) {
        defaultTextAppearance = appearanceValue;
    }

    private PdfTextAppearance defaultTextAppearance;

    /**
     * Get the alignment of text within the component.
     */
    public final AnnotationTextAlignment getTextAlignment() {
        return getAlignment();
    }

    /**
     * Set the alignment of text within the component.  The default is LEFT
     */
    public final void setTextAlignment(AnnotationTextAlignment value) {
        setAlignment(throwIfReadOnly(value));
    }

    /**
     * Return the alignment of text within this annotation object.
     */
    private final AnnotationTextAlignment getAlignment() {
        return textAlignment;
    }

    /**
     * Set the alignment of text within this object.
     *
     * @param alignmentValue
     */
    private void setAlignment(AnnotationTextAlignment alignmentValue) {
        textAlignment = alignmentValue;
    }

    private AnnotationTextAlignment textAlignment = AnnotationTextAlignment.LEFT;

    /**
     * Return the rich text style string that will be used by default
     * for the text of this annotation.
     */
    public final String getDefaultRichTextStyleString() {
        return getRichTextStyle();
    }

    /**
     * Set the rich text style string that will be used by default
     * for the text of this annotation.
     *
     * @see #getDefaultRichTextStyleString()
     */
    public final void setDefaultRichTextStyleString(String value) {
        setRichTextStyle(throwIfReadOnly(value));
    }

    private String getRichTextStyle() {
        return defaultRichTextStyle;
    }

    private void setRichTextStyle(String value) {
        defaultRichTextStyle = value;
    }

    private String defaultRichTextStyle;

    /**
     * Get the border effect used when drawing the annotation.
     */
    public final BorderEffect getEffect() {
        return getBorder();
    }

    /**
     * Set the border effect to be used when drawing the annotation.
     */
    public final void setEffect(BorderEffect value) {
        setBorder(throwIfReadOnly(value));
    }

    /**
     * Get the border effect used when drawing the annotation.
     */
    private BorderEffect getBorder() {
        return effect;
    }

    /**
     * Set the border effect used when drawing the annotation.
     */
    private void setBorder(BorderEffect value) {
        effect = value;
    }

    private BorderEffect effect;

    /**
     * Get the rectangle, inset relative to the enclosing rectangle, where the
     * text may be displayed.
     *
     * <p><b>IMPORTANT:</b> The area must lie within the outer bounds.</p>
     */
    public final PdfBounds getInsetArea() {
        return getInset();
    }

    /**
     * Set the rectangle, inset relative to the enclosing rectangle, where the
     * text may be displayed.
     *
     * @see #getInsetArea()
     */
    public final void setInsetArea(PdfBounds value) {
        setInset(throwIfReadOnly(value));
    }

    /**
     * Get the value that specifies the rectangle, inset relative to the
     * enclosing rectangle, where the text may be displayed.
     */
    private final PdfBounds getInset() {
        return insetArea;
    }

    /**
     * Set the value that specifies the rectangle, inset relative to the
     * enclosing rectangle, where the text may be displayed.
     */
    private void setInset(PdfBounds value) {
        insetArea = value;
    }

    private PdfBounds insetArea;
    private static final String[] strings;
    static {
        String[] decoded = new String[13];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = 12;
        String decodedTypeKey = null;
        decode:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            char[] buffer = chars;
            int state = length <= 1 ? 0 : 1;
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 13;
                                break;
                            case 1:
                                key = 54;
                                break;
                            case 2:
                                key = 25;
                                break;
                            case 3:
                                key = 95;
                                break;
                            default:
                                key = 7;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        position++;
                        if (length != 0) {
                            break;
                        }
                        work = buffer;
                        at = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= position) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue decode;
                        case 10:
                            target[index] = value;
                            target = decoded;
                            index = 12;
                            encoded = "";
                            step = 11;
                            continue decode;
                        case 11:
                            target[index] = value;
                            break decode;
                        case 12:
                            decodedTypeKey = value;
                            encoded = "";
                            step = -1;
                            continue decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        typeKey = decodedTypeKey;
        strings = decoded;
    }
}
