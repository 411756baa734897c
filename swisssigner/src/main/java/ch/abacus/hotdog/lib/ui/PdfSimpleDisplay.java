/*
 * Shows a PDF in a Swing panel through an embedded JPedal PdfDecoder, and provides page
 * navigation, zoom, text selection and extraction, form-field and layer access, XML metadata,
 * overlay shapes and opening of embedded attachments. open() rebuilds the decoder, writes
 * byte-array content to a temp file first, then runs the password checks; no page is decoded until
 * a caller selects one. forceSelect decodes a page, redraws that page's entries from the per-page
 * overlay map and caches the crop box and rotation that updateCoords uses to turn mouse positions
 * into PDF coordinates. The notifier must be set before open, close, selection or page changes,
 * since those call it without a null check. close() rebuilds the decoder, clears the cached page
 * state and passes each collected temp file to FileUtil.delete.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.util.system.FileUtil;
import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.report.AdobeFontMapper;
import ch.abacus.lib.util.report.FocusObject;
import ch.abacus.lib.util.report.PdfPrimitive;
import ch.abacus.lib.util.report.SignatureObject;
import ch.abacus.lib.util.report.TextObject;
import ch.abacus.lib.util.report.form.PdfFormField;
import ch.abacus.lib.util.report.pdf.InteractionMode;
import ch.abacus.lib.util.report.pdf.OpenResult;
import ch.abacus.lib.util.report.pdf.PdfComponent;
import ch.abacus.lib.util.report.pdf.PdfFormsInterface;
import ch.abacus.lib.util.report.pdf.PdfLayer;
import ch.abacus.lib.util.report.pdf.PdfLayerAccessInterface;
import ch.abacus.lib.util.report.pdf.PdfLayerInterface;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.pdf.PdfNotificationInterface;
import ch.abacus.lib.util.report.pdf.PdfPageInformationInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.pdf.PdfSelectionInterface;
import ch.abacus.lib.util.report.pdf.PdfZoomInterface;
import ch.abacus.lib.util.report.preview.PdfDecoderUtils;
import ch.abacus.lib.util.report.preview.PdfDecodingException;
import ch.abacus.lib.util.report.preview.SoftLink;
import ch.abacus.lib.util.report.sign.SignatureRectangle;

import electric.xml.Document;
import electric.xml.ParseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.external.Options;
import org.jpedal.grouping.PdfGroupingAlgorithms;
import org.jpedal.images.SamplingFactory;
import org.jpedal.objects.PdfData;
import org.jpedal.objects.PdfFileInformation;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.acroforms.actions.SwingActionFactory;
import org.jpedal.objects.acroforms.creation.FormFactory;
import org.jpedal.objects.layers.PdfLayerList;
import org.jpedal.objects.raw.PdfDictionary;
import org.jpedal.render.DynamicVectorRenderer;
import org.jpedal.utils.Strip;

/**
 * Embedded PDF-viewer. Implementation using JPedal to display the pdf.
 */
public class PdfSimpleDisplay extends JPanelEx implements
        PdfPageNavigationInterface,
        PdfSelectionInterface,
        PdfZoomInterface,
        PdfFormsInterface,
        PdfNativeInterface,
        PdfPageInformationInterface,
        PdfLayerAccessInterface

{

    /**
     * Replaced by createDecoder on every open and close, so listeners, the form action factory and
     * the font mapping are attached again to each new instance.
     */
    private PdfDecoder decoder;

    /**
     * Found lazily by getScrollPane, which walks the decoder's parents the first time zooming
     * needs the viewport size.
     */
    private JScrollPane scrollContainer = null;
    /**
     * Rebuilt with each decoder. The form action factory also returns it as the hover cursor
     * object.
     */
    private PdfPreviewMouseListener mouseListener;
    /**
     * Set by selectAll and cleared by clearSelection. While true, canCopy answers true and
     * forceSelect repeats the listener's selectAll on every page change.
     */
    private boolean selectAllPages;
    //extract ALL the link info

    private ArrayList<SoftLink> links = new ArrayList<SoftLink>();
    /**
     * Cache that getFormComponents fills on its first call with a non-empty result; close empties
     * it so the next document is read again.
     */
    private List<PdfComponent<Component>> componentList = new ArrayList<PdfComponent<Component>>();
    /**
     * These fields collect selection data. The selectionRectangle will
     * hold the selection rectangle in pdf-coordinates (absolute position).
     */
    private Rectangle selectionRectangle;
    /**
     * Remembers the currently used userPassword.
     */
    private String lastUsedUserPassword;

    /**
     * Display scale factor, where 1.0 is 100%. It is shared by updateCoords, scrollToRectangle,
     * setPageParameters and the zoom-step search.
     */
    private float scaling = 1.0f;

    /**
     * Temp files written by getCollectedFileFromBuffer; close passes each one to FileUtil.delete.
     */
    private List<File> collectedFiles = new ArrayList<File>();

    /**
     * Holds the password data of the open document. checkPassword replaces it; hasUserPassword and
     * hasOwnerPassword read it.
     */
    private PdfEncryptionDataDelegate encryptionDelegate;
    /**
     * Set true once forceSelect gets past setPageParameters, and false again by checkPassword's
     * first branch and by close. While false, setZoom only stores the requested zoom.
     */
    private boolean pageLoaded;
    private FileAccessorInterface fileAccessor;
    /**
     * Overlay primitives keyed by page number. addOverlays fills it, and forceSelect draws the
     * entry for the page it decodes.
     */
    private Map<Integer, List<PdfPrimitive>> primitives = new HashMap<Integer, List<PdfPrimitive>>();
    /**
     * Passed to decoder.setStreamCacheSize right after a file has been opened.
     */
    private static final int MAX_STREAM_SIZE_BEFORE_CACHING = 1;

    /**
     * 255 is fully opaque.
     */
    private static final int OPAQUE = 255;


    /**
     * currentPage 0 means no page is shown; open calls close only when it is non-zero. dx, dy and
     * maxViewY come from setViewPort, and a non-zero maxViewY turns on the viewport correction in
     * updateCoords.
     */
    private int currentPage, dx, dy, maxViewY;
    /**
     * Horizontal scale of the transform returned by setViewableArea; updateCoords divides by it
     * when undoing a viewport.
     */
    private double viewportScale;
    /**
     * cropX, cropY, cropWidth, cropHeight and rotation are copied from the page data by
     * forceSelect, so updateCoords needs no decoder lookups on each mouse event.
     */
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    private int rotation;
    /**
     * Set true by open; forceSelect does nothing while it is false.
     */
    private boolean isPDF = true;
    /**
     * Annotation index passed to setupHotspots; -1 means none, and open resets it to -1.
     */
    private int highlightedAnnotation = -1;
    /**
     * Root of the layer tree, built lazily by getTopLayer and dropped by close.
     */
    private PdfLayerInterface topLayer;

    /**
     * The current interaction mode
     */
    private InteractionMode interactionMode = InteractionMode.SelectionMode;

    /**
     * The current index into the zoom factors.
     */
    private int zoomStep = 5;
    /**
     * Last requested zoom in percent, or -1 and -2 for the fit modes. It starts at the zoomFactors
     * entry that zoomStep also starts at.
     */
    private int zoom = Integer.parseInt(zoomFactors[5]);

    /**
     * Receives the open, close, page, selection, zoom and password events.
     */
    private PdfNotificationInterface notifier;


    /**
     * The given locale is used only for this first decoder; the rebuilds in open and close take
     * getLocale() instead.
     */
    public PdfSimpleDisplay(final FileAccessorInterface fileAccessor, Locale locale) {
        this.fileAccessor = fileAccessor;
        OSXPolish.installPanel(this);
        setFocusable(true);
        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout());
        createDecoder(locale);
    }

    /**
     * Creates the JPedal Pdf decoder components.
     *
     * @param locale The locale to set into the component.
     */

    private void createDecoder(Locale locale) {
        // Removes the previous decoder component, so only the new one sits in the CENTER slot.
        removeAll();

        decoder = new PdfDecoder();
        OSXPolish.installPanel(decoder);

        // Form actions from the document are routed to HotDogActionHandler.
        decoder.addExternalHandler(new HotDogActionHandler(), Options.FormsActionHandler);

        PdfDecoder.init(true);
        decoder.setExtractionMode(PdfDecoder.TEXT);
        decoder.setLocale(locale);
        decoder.setHardwareAccelerationforScreen(false);
        decoder.setFocusable(false);

        add(decoder, BorderLayout.CENTER);

        // The decoder renders only text and images.
        decoder.setRenderMode(PdfDecoder.RENDERTEXT + PdfDecoder.RENDERIMAGES);

        //show border for pdf panel
        decoder.setPDFBorder(BorderFactory.createLineBorder(Color.black, 1));

        // The decoder paints the box of updateCursorBoxOnScreen (the mouse selection) only with
        // this flag.
        PdfDecoder.showMouseBox = true;

        // The hover cursor object is the mouse listener. setCursor ignores the event type and
        // always sets the default cursor on the decoder. opened() installs the same factory again
        // after each file is loaded.
        decoder.getFormRenderer().getActionHandler().setActionFactory(new SwingActionFactory() {
            public Object getHoverCursor() {
                return mouseListener;
            }

            public void setCursor(final int eventType) {
                decoder.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        // A new listener goes with each new decoder; the old one stays on the decoder that has
        // just been dropped.
        mouseListener = new PdfPreviewMouseListener(this);
        decoder.addMouseListener(mouseListener);
        decoder.addMouseMotionListener(mouseListener);

        //show area as rectangle with tooltip
        decoder.setToolTipText("");
        // updateCoords subtracts 5 from each mouse coordinate to match this inset.
        decoder.setInset(5, 5);

        // The Adobe font mapping is registered on every new decoder, because a rebuild starts
        // without it.
        AdobeFontMapper.registerFontMapping(decoder);
        //set hi-res screen display

        decoder.useHiResScreenDisplay(true);

        // Images are drawn without downsampling.
        SamplingFactory.setDownsampleMode(SamplingFactory.none);
    }

    public InteractionMode getInteractionMode() {
        return interactionMode;
    }

    public void setInteractionMode(final InteractionMode mode) {
        interactionMode = mode;
    }

    public PdfNotificationInterface getNotifier() {
        return notifier;
    }

    public boolean isForm() {

        return decoder.isForm();

    }

    /**
     * True only when r lies wholly inside the decoder's visible area, in the decoder's pixel
     * coordinates.
     */
    public boolean hitTest(final Rectangle r) {
        return decoder.getVisibleRect().contains(r);
    }

    /**
     * Converts a PDF-space rectangle, whose origin is bottom-left, to panel pixels and scrolls to
     * it. Example at scaling 1 with crop box (0,0,595,842): y=700 and h=42 give top = 842 - (700 +
     * 42) = 100. The local cropX hides the field of the same name.
     */
    public void scrollToRectangle(int x, int y, int w, int h) {
        PdfPageData pageData = decoder.getPdfPageData();
        int cropH = pageData.getCropBoxHeight(getPage());
        int cropX = pageData.getCropBoxX(getPage());
        int cropY = pageData.getCropBoxY(getPage());

        x = (int) ((x - cropX) * getScaling());
        y = (int) ((cropH - ((y - cropY) + h)) * getScaling());
        w = (int) (w * getScaling());
        h = (int) (h * getScaling());

        Rectangle scrollto = new Rectangle(x, y, w, h);
        scrollRectToVisible(scrollto);

    }

    public void setNotifier(PdfNotificationInterface notifier) {
        this.notifier = notifier;
    }


    /**
     * Restricts the view to a region of the page, given as margins in PDF coordinates. Only the
     * left side is trimmed horizontally, while top is removed both above and below. Example: a
     * 595x842 crop box with left 20 and top 30 gives Rectangle(20, 30, 575, 782).
     */
    public void setViewPort(final int page, int left, int top) {
        try {

            // Zero left and top restore the whole page and return early. In that case maxViewY is
            // reset, so updateCoords skips the viewport correction.
            if (top == 0 && left == 0) {
                decoder.setViewableArea(null);
                maxViewY = 0;
                return;
            }
            //set x,y,width,height in PDF co-ords
            PdfPageData pageData = decoder.getPdfPageData();
            int maxX = pageData.getCropBoxWidth(page);
            int maxY = pageData.getCropBoxHeight(page);

            Rectangle viewport = new Rectangle(left, top, maxX - left, maxY - 2 * top);
            AffineTransform scalingUsed = decoder.setViewableArea(viewport);

            // The correction values are cleared first, so if the decoder returns no transform,
            // updateCoords falls back to the plain mapping.
            dx = 0;
            dy = 0;
            maxViewY = 0;
            viewportScale = 0;

            if (scalingUsed != null) {
                dx = (int) scalingUsed.getTranslateX();
                dy = (int) scalingUsed.getTranslateY();

                maxViewY = viewport.height;
                viewportScale = scalingUsed.getScaleX();
            }
        } catch (PdfException pdf) {
            // PDF errors are only logged, and the previous viewport values remain.
            fileAccessor.getLogger().log(Level.WARNING, "", pdf);
        }
    }

    public Rectangle getCropBox() {
        return getCropBox(getPage());
    }

    public int getRotation() {
        return getRotation(getPage());
    }

    /**
     * Rotation in degrees as read from the page data; updateCoords and computeScalingFactor check
     * for 90, 180 and 270.
     */
    public int getRotation(int page) {
        PdfPageData pd = decoder.getPdfPageData();
        return pd.getRotation(page);
    }

    public Rectangle getMediaBox() {
        return getMediaBox(getPage());
    }

    public Rectangle getMediaBox(int page) {
        PdfPageData pd = decoder.getPdfPageData();
        return new Rectangle(pd.getMediaBoxX(page), pd.getMediaBoxY(page), pd.getMediaBoxWidth(page), pd.getMediaBoxHeight(page));
    }

    public Rectangle getCropBox(int page) {
        PdfPageData pd = decoder.getPdfPageData();
        return new Rectangle(pd.getCropBoxX(page), pd.getCropBoxY(page), pd.getCropBoxWidth(page), pd.getCropBoxHeight(page));
    }


    /**
     * Set the cursor to <i>wait</i>.
     */
    public void waitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        decoder.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Set the cursor to <i>hand</i>.
     */
    public void handCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        decoder.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Fills slot i with an opacity entry that drawOverlays places just before the shape. Filled
     * kinds set fill opacity and the others set stroke opacity. The alpha of 0..255 is scaled by
     * about 1/255 into 0..1, so alpha 128 becomes about 0.502.
     */
    private void addTransparency(int[] styles, Object[] rectangles, Color[] colors, int i, final PdfPrimitive primitive) {

        switch (primitive.getShapeType()) {
            case FilledRectangle:
            case FilledRoundRectangle:
            case TextFind:
                styles[i] = DynamicVectorRenderer.FILLOPACITY;
                break;
            case Line:
            case Rectangle:
            case RoundRectangle:
            case Text:
            case Signature:
            case Focus:
                styles[i] = DynamicVectorRenderer.STROKEOPACITY;
                break;
        }
        rectangles[i] = 0.003921569f * primitive.getColor().getAlpha();
        colors[i] = primitive.getColor();
    }

    /**
     * Replaces every overlay at once. The list is grouped by page, a null list clears all
     * overlays, and only the current page is redrawn now; other pages are drawn when forceSelect
     * decodes them.
     */
    public void addOverlays(List<PdfPrimitive> primitives) {

        this.primitives.clear();
        if (primitives != null) {
            for (PdfPrimitive primitive : primitives) {
                List<PdfPrimitive> list = this.primitives.get(primitive.getPage());
                if (list == null) {
                    list = new ArrayList<PdfPrimitive>();
                    this.primitives.put(primitive.getPage(), list);
                }
                list.add(primitive);
            }
        }

        drawOverlays(getPage(), this.primitives.get(getPage()));
    }

    /**
     * Uses the page size as it is before rotation. For 0 and 180 degrees the height is cropY +
     * cropHeight and the width is cropWidth; for 90 and 270 the height is cropX + cropWidth and
     * the width is cropHeight. SignatureRectangle then rotates the primitive's rectangle against
     * that size.
     */
    private Rectangle getRotatedRectangle(final PdfPrimitive primitive) {
        int pageHeight;
        int pageWidth;
        if (getRotation(primitive.getPage()) % 180 == 0) {
            pageHeight = decoder.getPdfPageData().getCropBoxY(primitive.getPage()) +
                    decoder.getPdfPageData().getCropBoxHeight(primitive.getPage());
            pageWidth = decoder.getPdfPageData().getCropBoxWidth(primitive.getPage());
        } else {
            pageHeight = decoder.getPdfPageData().getCropBoxX(primitive.getPage()) +
                    decoder.getPdfPageData().getCropBoxWidth(primitive.getPage());
            pageWidth = decoder.getPdfPageData().getCropBoxHeight(primitive.getPage());
        }
        Rectangle rect = primitive.getRectangle();
        SignatureRectangle r = SignatureRectangle.fromScreenRectangle(rect);
        r = r.rotate(getRotation(primitive.getPage()), pageWidth, pageHeight);
        return r.toScreenRectangle();
    }


    /**
     * Builds the three parallel arrays that drawAdditionalObjectsOverPage consumes: style, colour
     * and shape or value per slot. An empty or null list only clears the page's extra objects.
     */
    private void drawOverlays(final int page, final List<PdfPrimitive> primitives) {
        try {
            if (primitives == null || primitives.size() == 0) {
                //clear any user objects on page

                decoder.getDynamicRenderer().flushAdditionalObjOnPage();
                repaint();
                return;
            }

            // Prepare overlay primitives

            List<PdfPrimitive> allPrimitives = new ArrayList<PdfPrimitive>();
            allPrimitives.addAll(primitives);

            // Calculate how many semitransparent shapes, we have to paint
            int transparentValues = 2; // Always two more entries for the trailing opacity settings

            // Each non-opaque primitive needs one extra slot for its opacity entry. Example: 3
            // primitives with one semi-transparent give 3 + 1 + 2 = 6 slots. Slots 0 to 3 hold the
            // shapes and the one opacity entry, and slots 4 and 5 hold the two resets.
            for (PdfPrimitive primitive : allPrimitives) {
                if (primitive.getColor().getAlpha() != OPAQUE) {
                    transparentValues++;
                }
            }

            Object[] rectangles = new Object[allPrimitives.size() + transparentValues];
            int[] styles = new int[allPrimitives.size() + transparentValues];
            Color[] colors = new Color[allPrimitives.size() + transparentValues];

            int i = 0;

            // i advances once more for each opacity entry, so every shape sits right after its own
            // opacity setting. Filled kinds use FILLEDSHAPE, outlines use STROKEDSHAPE, and Text,
            // Signature and Focus are CUSTOM objects that draw themselves.
            for (PdfPrimitive primitive : allPrimitives) {
                Rectangle r;
                switch (primitive.getShapeType()) {

                    case FilledRectangle:
                        if (primitive.getColor().getAlpha() != OPAQUE) {
                            addTransparency(styles, rectangles, colors, i, primitive);
                            i++;
                        }

                        styles[i] = DynamicVectorRenderer.FILLEDSHAPE;
                        r = getRotatedRectangle(primitive);
                        rectangles[i] = new java.awt.geom.Rectangle2D.Double(r.x, r.y, r.width, r.height);
                        break;

                    case FilledRoundRectangle:
                        if (primitive.getColor().getAlpha() != OPAQUE) {
                            addTransparency(styles, rectangles, colors, i, primitive);
                            i++;
                        }

                        styles[i] = DynamicVectorRenderer.FILLEDSHAPE;
                        r = getRotatedRectangle(primitive);
                        rectangles[i] = new java.awt.geom.RoundRectangle2D.Double(r.x, r.y, r.width, r.height, 10, 10);
                        break;

                    case Line:
                        if (primitive.getColor().getAlpha() != OPAQUE) {
                            addTransparency(styles, rectangles, colors, i, primitive);
                            i++;
                        }

                        styles[i] = DynamicVectorRenderer.STROKEDSHAPE;
                        r = getRotatedRectangle(primitive);
                        rectangles[i] = new java.awt.geom.Rectangle2D.Double(r.x, r.y, r.width, r.height);
                        break;
                    case Rectangle:
                        if (primitive.getColor().getAlpha() != OPAQUE) {
                            addTransparency(styles, rectangles, colors, i, primitive);
                            i++;
                        }

                        styles[i] = DynamicVectorRenderer.STROKEDSHAPE;
                        r = getRotatedRectangle(primitive);
                        rectangles[i] = new java.awt.geom.Rectangle2D.Double(r.x, r.y, r.width, r.height);
                        break;

                    case RoundRectangle:
                        if (primitive.getColor().getAlpha() != OPAQUE) {
                            addTransparency(styles, rectangles, colors, i, primitive);
                            i++;
                        }

                        styles[i] = DynamicVectorRenderer.STROKEDSHAPE;
                        r = getRotatedRectangle(primitive);
                        rectangles[i] = new java.awt.geom.RoundRectangle2D.Double(r.x, r.y, r.width, r.height, 10, 10);
                        break;

                    case Text:
                        if (primitive.getColor().getAlpha() != OPAQUE) {
                            addTransparency(styles, rectangles, colors, i, primitive);
                            i++;
                        }

                        styles[i] = DynamicVectorRenderer.CUSTOM;
                        r = getRotatedRectangle(primitive);
                        rectangles[i] = new TextObject(primitive, r, this);
                        break;

                    case Signature:
                        if (primitive.getColor().getAlpha() != OPAQUE) {
                            addTransparency(styles, rectangles, colors, i, primitive);
                            i++;
                        }

                        styles[i] = DynamicVectorRenderer.CUSTOM;
                        r = getRotatedRectangle(primitive);
                        rectangles[i] = new SignatureObject(primitive, r, this, this, primitive.getText());
                        break;

                    // Focus takes the primitive's rectangle without rotation and adds no opacity
                    // entry.
                    case Focus:
                        styles[i] = DynamicVectorRenderer.CUSTOM;
                        rectangles[i] = new FocusObject(primitive.getRectangle(), primitive.getPage(), this);
                        break;

                    case TextFind:
                        if (primitive.getColor().getAlpha() != OPAQUE) {
                            addTransparency(styles, rectangles, colors, i, primitive);
                            i++;
                        }

                        styles[i] = DynamicVectorRenderer.FILLEDSHAPE;
                        r = getRotatedRectangle(primitive);
                        rectangles[i] = new RoundRectangle2D.Double(r.x, r.y, r.width, r.height, 10, 10);
                        break;
                }
                // The colour goes into the shape's own slot, which may be one after the opacity
                // slot filled above.
                colors[i] = primitive.getColor();
                i++;
            }

            //reset the opacity at the end of the object list

            int c = i;
            // Both fill and stroke opacity go back to 1, since the loop may have changed either
            // one.
            styles[c] = DynamicVectorRenderer.FILLOPACITY;
            colors[c] = Color.black;
            rectangles[c] = 1.0f;
            c++;
            styles[c] = DynamicVectorRenderer.STROKEOPACITY;
            colors[c] = Color.black;
            rectangles[c] = 1.0f;

            //flush areas needing to be changed and page
            decoder.getDynamicRenderer().flushAdditionalObjOnPage();
            decoder.getDynamicRenderer().drawAdditionalObjectsOverPage(styles, colors, rectangles);
            repaint();
        } catch (PdfException pdf) {
            fileAccessor.getLogger().log(Level.WARNING, "", pdf);
        }
    }

    /**
     * Sets the cursor to a crosshair (for forms view).
     */
    public void crossHairCursor() {
        decoder.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * Sets the cursor to its default shape.
     */
    public void defaultCursor() {
        setCursor(Cursor.getDefaultCursor());
        decoder.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Writes the buffer to a uniquely named temp PDF in the command-line working directory. The
     * file is recorded for deletion on close only after the copy succeeds. Returns null on any
     * IOException, and open then reports CannotOpen for it.
     */
    public File getCollectedFileFromBuffer(final byte[] buffer) {
        try {
            File tempFile = File.createTempFile("SwissSigner_Temp_", ".pdf", fileAccessor.getCommandLine().getWorkingDirectory());

            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    FileTools.copyStream(new ByteArrayInputStream(buffer), bos);
                    collectedFiles.add(tempFile);
                } finally {
                    bos.close();
                }
            } finally {
                fos.close();
            }
            return tempFile;
        } catch (IOException e) {
            fileAccessor.getLogger().log(Level.WARNING, "", e);
            return null;
        }
    }

    /**
     * A shown page means a document is open, so close runs first. Either path sets currentPage to
     * 0, so the caller's next select always decodes. A byte array is written to a temp file and
     * opened again through the File branch; the notifier then gets opening and opened twice, and
     * the outer opened receives the File, because content is reassigned before the recursive call.
     */
    public OpenResult open(Object content, String password) {

        if (currentPage != 0) {
            close();
        }
        createDecoder(getLocale());

        notifier.opening(content, password);
        try {
            waitCursor();
            decoder.resetViewableArea();
            decoder.flushObjectValues(true);

            // Remove any previous highlighted annotation
            highlightedAnnotation = -1;

            isPDF = true;
            // The file is recorded as the current one before decoding, so it stays set even when
            // openPdfFile fails with CannotOpen.
            if (content instanceof File) {
                File file = (File) content;
                fileAccessor.setCurrentlyOpenedFile(file);
                try {
                    // The rendering library refuses a JavaScript handler (type 6), so
                    // SimpleJavaScriptHandler is not registered.
                    decoder.openPdfFile(file.getAbsolutePath());

                    decoder.setStreamCacheSize(MAX_STREAM_SIZE_BEFORE_CACHING);

                    // Remove the old primitive list.
                    primitives.clear();

                    return opened(content, password);
                } catch (PdfException e) {
                    return OpenResult.CannotOpen;
                }
            } else if (content instanceof byte[]) {
                File collectedFile = getCollectedFileFromBuffer((byte[]) content);
                content = collectedFile;
                return open(collectedFile, password);
            } else return OpenResult.CannotOpen;
        } finally {
            notifier.opened(content, password);
            defaultCursor();
        }
    }

    /**
     * Clears the signature state left by the previous document, reinstalls the form action factory
     * on the new decoder, then checks passwords. Only a successful check updates
     * lastUsedUserPassword.
     */
    private OpenResult opened(final Object document, String password) {
        getNotifier().userAction(SignatureRequestMode.NoneNeeded);
        fileAccessor.setActiveSignature(null);
        decoder.getFormRenderer().getActionHandler().setActionFactory(new SwingActionFactory() {

            public Object getHoverCursor() {
                return mouseListener;
            }

            public void setCursor(final int eventType) {
                decoder.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });
        decoder.setExtractionMode(PdfDecoder.TEXT);

        OpenResult result = checkPassword(document, password);
        if (result == OpenResult.Successful) {
            lastUsedUserPassword = password;
        }
        return result;
    }

    /**
     * Tried in order: viewable as is; not encrypted yet not viewable gives IsNotViewable; the
     * empty password; the given password. If neither password makes the file viewable, or the
     * decoder throws, the result is IsPasswordProtected. Each branch assigns result before
     * returning, so the finally block reports the actual outcome. Password bytes use the platform
     * default charset.
     */
    public OpenResult checkPassword(final Object document, final String password) {
        OpenResult result = OpenResult.Successful;
        this.encryptionDelegate = new PdfEncryptionDataDelegate();
        try {
            if (decoder.isFileViewable()) {
                encryptionDelegate = new PdfEncryptionDataDelegate(document, decoder, null);
                pageLoaded = false;
                return result;
            }

            if (!decoder.isEncrypted()) {
                result = OpenResult.IsNotViewable;
                return result;
            }

            try {
                decoder.setEncryptionPassword("");
                if (!decoder.isFileViewable()) {
                    encryptionDelegate = new PdfEncryptionDataDelegate(document, decoder, password == null ? null : password.getBytes());
                    if (password != null) {
                        decoder.setEncryptionPassword(password);
                    }
                    if (!decoder.isFileViewable()) {
                        result = OpenResult.IsPasswordProtected;
                        return result;
                    }
                    result = OpenResult.Successful;
                    return result;
                }
                encryptionDelegate = new PdfEncryptionDataDelegate(document, decoder, password == null ? null : password.getBytes());
                result = OpenResult.Successful;
                return result;
            } catch (PdfException e) {
                result = OpenResult.IsPasswordProtected;
                return result;
            }
        } finally {
            notifier.passwordChecked(result, document, password);
        }
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public PdfDecoder getPdfDecoder() {
        return decoder;
    }

    public void setScaling(final float scaling) {
        this.scaling = scaling;
    }

    /**
     * Converts the current cursor position (in relation to the displayed PDF)
     * into absolute PDF coordinates (i.e. to cropfoxX,..., not zeroX,...).
     *
     * @param event The mouse-event for which the coodinates should be converted.
     * @return The coordinates in the PDF.
     */
    public Point updateCoords(final MouseEvent event) {
        Point result = new Point();
        int ex = event.getX() - 5;
        int ey = event.getY() - 5;
        float theScaling = scaling;
        if (maxViewY != 0) {
            ex = (int) ((ex - (dx * theScaling)) / viewportScale);
            ey = (int) ((cropHeight - (((cropHeight) - ((float) ey / theScaling) - dy) / viewportScale)) * theScaling);
        }
        result.x = (int) ((ex + cropX) / theScaling);
        result.y = (int) ((ey + cropY) / theScaling);

        // Rotated pages swap or mirror the axes against the cropped page size. The unrotated
        // branch recomputes x and y with the unscaled cropX and cropY offsets.
        if (rotation == 90) {
            int tmp = result.x;
            result.x = result.y;
            result.y = tmp;
        } else if (rotation == 180) {
            result.x = cropWidth - result.x;
            result.y = result.y;
        } else if (rotation == 270) {
            int tmp = cropHeight - result.x;
            result.x = cropWidth - result.y;
            result.y = tmp;
        } else {
            // Example at scaling 2 with crop box (0,0,595,842): mouse (205,105) gives ex 200 and
            // ey 100, so x = 100 and y = 842 - 50 = 792, because Swing's downward y is flipped to
            // PDF's upward y.
            result.x = (int) (ex / theScaling) + cropX;
            result.y = cropHeight + cropY - (int) (ey / theScaling);
        }
        return result;
    }

    /**
     * Returns the link at the specified cursor-position. If the cursor-position
     * dosn't hit a link, null is returned.
     *
     * @param cx The x-position of the cursor.
     * @param cy The y-position of the cursor.
     * @return The link that the cursor is currently over.
     */
    public SoftLink findLink(final int cx, final int cy) {
        for (SoftLink link : links) {
            if (link.getPosition().contains(cx, cy)) {
                return link;
            }
        }
        return null;
    }

    public int getPageCount() {
        return decoder.getPageCount();
    }

    public void next() {
        // Stays within 1..getPageCount(); at either end next and previous do nothing.
        if (currentPage < getPageCount())
            select(currentPage + 1);
    }

    public void previous() {
        if (currentPage > 1)
            select(currentPage - 1);
    }

    public void first() {
        select(1);
    }

    public void last() {
        select(getPageCount());
    }

    /**
     * Applies the scale, resizes the decoder to the scaled page size so the enclosing scroll pane
     * sees the change, then repositions and shows the form components of that page.
     * RuntimeExceptions here are caught and dropped without logging.
     */
    public void setPageParameters(final float scaling, final int page) {
        try {
            decoder.setPageParameters(scaling, page);
            decoder.setSize(decoder.getPDFWidth(), decoder.getPDFHeight());
            decoder.getFormRenderer().getCompData().resetScaledLocation(scaling, 0, 0);
            decoder.getFormRenderer().displayComponentsOnscreen(page, page);

        } catch (RuntimeException rte) {
        }
    }

    public boolean isOpen() {
        return pageLoaded;
    }

    public boolean isEncrypted() {
        return decoder.isEncrypted();
    }

    public void setLastUsedUserPassword(final String password) {
        lastUsedUserPassword = password;
    }

    public String getLastUsedUserPassword() {
        return lastUsedUserPassword;
    }

    /**
     * Decodes even when page is already shown; select is the variant that skips this. A failed
     * decode is only logged, and the page parameters, crop values and links are still updated.
     */
    public void forceSelect(final int page) {
        if (!isPDF) {
            return;
        }
        try {
            waitCursor();
            decoder.getFormRenderer().removeDisplayComponentsFromScreen();
            // pageChanging and pageChanged always come as a pair, since pageChanged is sent from
            // finally.
            notifier.pageChanging(page);
            try {
                try {
                    decoder.decodePage(page);
                    drawOverlays(page, primitives.get(page));
                } catch (RuntimeException e) {
                    fileAccessor.getLogger().log(Level.WARNING, "", e);
                }

                setPageParameters(scaling, page);
                pageLoaded = true;

                PdfPageData page_data = decoder.getPdfPageData();
                cropWidth = page_data.getCropBoxWidth(page);
                cropHeight = page_data.getCropBoxHeight(page);
                rotation = page_data.getRotation(page);

                cropX = page_data.getCropBoxX(page);
                cropY = page_data.getCropBoxY(page);

                setupLinks(page);


                if (selectAllPages) {
                    mouseListener.selectAll();
                }
                decoder.repaint();
                // currentPage changes only after every step above has succeeded, so an exception
                // leaves the old page number while pageChanged has still been sent.
                currentPage = page;
            } catch (Exception e) {
                fileAccessor.getLogger().log(Level.WARNING, "", e);
            } finally {
                notifier.pageChanged(page);
            }
        } finally {
            defaultCursor();
        }
    }

    public boolean isValidatable() {
        return false;
    }

    /**
     * Both checks answer false while no delegate exists.
     */
    public boolean hasUserPassword() {
        return encryptionDelegate == null ? false : encryptionDelegate.hasUserPassword();
    }

    public boolean hasOwnerPassword() {
        return encryptionDelegate == null ? false : encryptionDelegate.hasOwnerPassword();
    }

    private int getPDFflag(final Integer i) {
        if (decoder != null) {
            return decoder.getIO().getObjectReader().getPDFflag(i);
        } else {
            return -1;
        }
    }


    /**
     * Moves the current PDF to the specified page.
     *
     * @param page The page that should be shown.
     */
    public void select(final int page) {
        // Text highlights belong to a page, so they are cleared before moving to another one.
        if (currentPage == page) {
            return;
        }
        decoder.getTextLines().clearHighlights();
        forceSelect(page);
    }

    /**
     * Extracts all links and hotSpots
     */
    protected void setupLinks(final int forPage) throws Exception {
        //clear old values
        links.clear();

        // The list is reused, so findLink sees only this page's links. setupHotspots then marks
        // highlightedAnnotation, if one is set.
        PdfDecoderUtils.loadLinksForPage(decoder, links, forPage, 3);

        //create hotspots from link areas on the page
        PdfDecoderUtils.setupHotspots(decoder, forPage, links, highlightedAnnotation);
    }

    public boolean canCopy() {
        // True for a drawn rectangle or an active select-all.
        return selectionRectangle != null || selectAllPages;
    }

    public String getSelection() {
        String text;
        PdfData pdf_text;
        try {
            // get raw extracted data object
            pdf_text = decoder.getPdfData();
            // get object for text grouping functions
            PdfGroupingAlgorithms currentGrouping = new PdfGroupingAlgorithms(pdf_text, decoder.getPdfPageData(), decoder.isXMLExtraction());

            // extractTextInRectangle takes left, top, right, bottom in PDF coordinates. Without a
            // rectangle the whole crop box is used: (0,0,595,842) gives (0, 842, 595, 0). A
            // selection's y is its bottom edge, so y + height is the top. Failures and null text
            // give an empty string.
            int x1, x2, y1, y2;
            if (selectionRectangle == null) {
                PdfPageData currentPageData = this.decoder.getPdfPageData();
                x1 = currentPageData.getCropBoxX(currentPage);
                x2 = x1 + currentPageData.getCropBoxWidth(currentPage);
                y1 = currentPageData.getCropBoxY(currentPage) + currentPageData.getCropBoxHeight(currentPage);
                y2 = currentPageData.getCropBoxY(currentPage);
            } else { // Get area covered by selection rectangle
                x1 = (int) selectionRectangle.x;
                y2 = (int) selectionRectangle.y;
                x2 = (int) (selectionRectangle.x + selectionRectangle.width);
                y1 = (int) (selectionRectangle.y + selectionRectangle.height);
            }
            text = currentGrouping.extractTextInRectangle(x1, y1, x2, y2, currentPage, false, true);
            text = Strip.stripXML(text, decoder.isXMLExtraction()).toString();
        } catch (PdfException e) {
            text = null;
        }
        return text == null ? "" : text;
    }

    public void selectAll(final boolean allPages) {
        selectAllPages = allPages;
        // The listener marks the selection; forceSelect repeats this on later pages while the flag
        // stays set.
        mouseListener.selectAll();
    }

    public boolean hasSelectAll() {
        return selectAllPages;
    }

    public void clearSelection() {
        // Resets both kinds of selection and tells the notifier through
        // setSelectionRectangle(null).
        selectAllPages = false;
        setSelectionRectangle(null);
        decoder.getTextLines().clearHighlights();
        decoder.repaint();
    }

    public void highlightArea(final int page, final Rectangle pdfArea) {
        // Moves to the page first, because select clears highlights when the page changes; the
        // highlight added after it survives.
        select(page);
        decoder.getTextLines().addHighlights(new Rectangle[]{pdfArea}, true, page);
        decoder.repaint();
    }

    public void setSelectionRectangle(final Rectangle rectangle) {
        // Every change is reported with the current page, null included.
        selectionRectangle = rectangle;
        getNotifier().selectionChanged(getPage(), selectionRectangle);
    }

    /**
     * Notifies first, then swaps in a fresh decoder and resets the cached document state. The temp
     * files are deleted and closed is sent from finally, so they happen even when the reset
     * throws.
     */
    public void close() {
        notifier.closing();

        fileAccessor.setCurrentlyOpenedFile(null);

        decoder.closePdfFile();
        createDecoder(getLocale());
        topLayer = null;
        try {
            primitives.clear();
            decoder.clearScreen();
            currentPage = 0;
            pageLoaded = false;

            componentList.clear();
        } finally {
            // Delete the temporary files created from byte buffers
            for (File collectedFile : collectedFiles) {
                FileUtil.delete(collectedFile);
            }
            notifier.closed();
        }
    }

    public int getPage() {
        return currentPage;
    }

    public float getScaling() {
        return scaling;
    }

    /**
     * checks to see if a valid zoom parameter.
     *
     * @param zoomIn if true zoom in, if false zoom out
     * @return true if possible to zoom in, false if already maxxed out
     */
    private boolean isValidZoom(final boolean zoomIn) {
        // True while another step exists in that direction from zoomStep.
        if (zoomIn) {
            return zoomStep < zoomFactors.length - 1;
        } else {
            return zoomStep > 0;
        }

    }

    /**
     * Finds the step from the actual scaling rather than from zoomStep, because the fit modes can
     * leave the scaling between two factors. For zoom in it returns the index just below the first
     * factor greater than the current percentage, possibly -1, so the pre-increment in zoomIn
     * lands on that factor; with no greater factor it returns the length. For zoom out it returns
     * the first factor at least as large, so the pre-decrement picks the next smaller one.
     */
    private int getZoomStep(final boolean zoomIn) {
        float theScaling = scaling * 100;

        for (int i = 0; i < zoomFactors.length; i++) {
            if (zoomIn) {
                if (Integer.parseInt(zoomFactors[i]) > theScaling)
                    return i - 1;
            } else {
                if (Integer.parseInt(zoomFactors[i]) >= theScaling) {
                    return i;
                }
            }
        }
        return zoomIn ? zoomFactors.length : 0;
    }

    public boolean validZoom(final boolean zoomIn) {
        if (zoomIn) {
            return zoomStep > 0;
        } else {
            return zoomStep < zoomFactors.length - 1;
        }
    }

    /**
     * The length check covers a scaling at or above the largest factor; the result says whether a
     * further step in is possible.
     */
    public boolean zoomIn() {
        zoomStep = getZoomStep(true);
        if (zoomStep < zoomFactors.length) {
            setZoom(Integer.parseInt(zoomFactors[++zoomStep]));
            return isValidZoom(true);
        } else
            return false;
    }


    /**
     * Returns false when no smaller factor exists, otherwise whether a further step out is
     * possible.
     */
    public boolean zoomOut() {
        zoomStep = getZoomStep(false);
        if (zoomStep > 0) {
            setZoom(Integer.parseInt(zoomFactors[--zoomStep]));
            return isValidZoom(false);
        } else
            return false;
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * Stays null when the decoder is not inside a JScrollPane.
     */
    private JScrollPane getScrollPane() {
        if (scrollContainer == null) {
            Container c;
            for (c = decoder; c != null; c = c.getParent()) {
                if (c instanceof JScrollPane)
                    break;
            }
            scrollContainer = (JScrollPane) c;

        }
        return scrollContainer;
    }


    /**
     * Page size after rotation: 90 and 270 swap width and height. The usable area is the viewport
     * less 5, then 10 more for the fit modes. Example: an 800x600 viewport at (0,0) and a 595x842
     * page give x = 795 and y = 595. In fit-page mode (-1) the page ratio 0.707 is below 1.336, so
     * scaling = 585 / 842 ≈ 0.695; fit-width (-2) would give 785 / 595 ≈ 1.319. Any other value is
     * a percentage.
     */
    private double computeScalingFactor(int zoom, final JScrollPane scroller) {
        PdfPageData pageData = decoder.getPdfPageData();
        int currentPage = getPage();

        // Fit-width always shows the vertical scrollbar, so its width is reserved before the
        // viewport is measured.
        if (zoom == -2)
            scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        else
            scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        float doc_x = pageData.getCropBoxWidth(currentPage);
        float doc_y = pageData.getCropBoxHeight(currentPage);

        if ((pageData.getRotation(currentPage) == 90) || (pageData.getRotation(currentPage) == 270)) {
            float temp = doc_x;
            doc_x = doc_y;
            doc_y = temp;
        }

        Rectangle visibleRect = scroller.getViewportBorderBounds();
        double x = visibleRect.getWidth() - visibleRect.getX() - 5;
        double y = visibleRect.getHeight() - visibleRect.getY() - 5;
        float ratio_doc = doc_x / doc_y;
        double ratio = x / y;
        double scaling;

        switch (zoom) {
            case -2:
                scaling = (x - 10) / doc_x;
                break;
            case -1:
                if (ratio_doc >= ratio)
                    scaling = (x - 10) / doc_x;
                else
                    scaling = (y - 10) / doc_y;
                break;
            default:
                scaling = zoom / 100F;
        }
        return scaling;
    }


    /**
     * Sets the zoom-factor of the PDF-Viewer. How it is interpreted is up to the implementation.
     *
     * @param zoom The zoom factor. -2 represents fit-width
     */
    public void setZoom(int zoom) {
        // The requested value, including -1 or -2, is kept even while no page is loaded, but
        // scaling only changes once a page is loaded.
        this.zoom = zoom;
        if (!pageLoaded) {
            return;
        }

        scaling = (float) computeScalingFactor(zoom, getScrollPane());
        // The parameter now holds the effective percentage sent to the notifier, while the field
        // keeps the requested mode: a scaling of 0.6948 gives (int)(69.48 + 0.5) = 69.
        zoom = (int) ((scaling * 100) + 0.5);

        setScaling(scaling);
        setPageParameters(scaling, currentPage);
        notifier.zoomChanged(zoom);

        // setPageParameters positioned the form components with rotation 0; this call runs after
        // it with the page's actual rotation, so the final placement takes rotation into account.
        decoder.getFormRenderer().getCompData().resetScaledLocation(scaling, decoder.getPdfPageData().getRotation(currentPage), 0);
        decoder.repaint();
    }

    /**
     * Reads the current values of the components.
     *
     * @param components The array of components from which the values should be extracted. Null-values will be skipped.
     * @return Array of the values.
     */
    private String[] readValues(final Component[] components) {
        // The value is the text between the last "(" and the last ")" of a component's name, so
        // "Name(Yes)" gives "Yes". Null components do not advance the counter, so the values are
        // packed at the front and the trailing slots stay null. Names without a non-empty pair of
        // parentheses also leave null.
        String[] result = new String[components.length];
        int componentCounter = 0;

        for (Component component : components) {
            if (component != null) {
                String name = component.getName();
                int pos = name.lastIndexOf("(");
                int endPos = name.lastIndexOf(")");

                if ((pos + 1 < endPos) && (pos != -1)) {
                    result[componentCounter] = name.substring(pos + 1, endPos);
                }
                componentCounter++;
            }
        }
        return result;
    }

    public PdfComponent getComponentsByName(final String s) {
        // Builds the component cache if needed; the first exact name match is returned, otherwise
        // null.
        PdfComponent<Component>[] components = getFormComponents();
        for (PdfComponent component : components) {
            if (component.getName().equals(s)) {
                return component;
            }
        }
        return null;
    }

    private PdfFormField.PdfComponentType getComponentType(final String name, final Component[] components) {
        // Signature and annotation fields are recognised by the form type code; every other type
        // is decided by the Swing class of the field's first component.
        int type = decoder.getFormRenderer().getCompData().getTypeValueByName(name);
        if (type == FormFactory.SIGNATURE) {
            return PdfFormField.PdfComponentType.Signature;
        } else if (type == FormFactory.ANNOTATION) {
            return PdfFormField.PdfComponentType.Annotation;
        }

        if (components.length == 0) {
            return PdfFormField.PdfComponentType.None;
        }

        Component component = components[0];

        if (component instanceof JCheckBox) {
            return PdfFormField.PdfComponentType.CheckBox;
        } else if (component instanceof JComboBox) {
            return PdfFormField.PdfComponentType.ComboBox;
        } else if (component instanceof JList) {
            return PdfFormField.PdfComponentType.List;
        } else if (component instanceof JButton) {
            return PdfFormField.PdfComponentType.PushButton;
        } else if (component instanceof JRadioButton) {
            return PdfFormField.PdfComponentType.RadioButton;
        } else if (component instanceof JTextComponent) {
            return PdfFormField.PdfComponentType.Text;
        } else {
            return PdfFormField.PdfComponentType.None;
        }
    }

    public PdfComponent<Component>[] getFormComponents() {
        // With no form fields the list stays empty, so the names are read again on each call. Each
        // call returns a new array.
        if (componentList.size() == 0) {
            try {
                List<String> componentNames = decoder.getFormRenderer().getComponentNameList();
                if (componentNames != null) {
                    for (String name : componentNames) {

                        Object[] objects = decoder.getFormRenderer().getComponentsByName(name);
                        if (objects == null) {
                            continue;
                        }

                        List<Component> components = new ArrayList<Component>();

                        // Every form object returned by the decoder is cast to an AWT Component.
                        for (Object object : objects) {
                            components.add((Component) object);
                        }

                        Component[] cmps = components.toArray(new Component[components.size()]);
                        if (components != null) {
                            componentList.add(new PdfComponent<Component>
                                    (name, decoder.getFormRenderer().getFormDataAsObject(name),
                                            cmps, readValues(cmps), getComponentType(name, cmps), null));
                        }
                    }
                }
            } catch (PdfException pdf) {
                fileAccessor.getLogger().log(Level.WARNING, "", pdf);
            }
        }
        return componentList.toArray(new PdfComponent[componentList.size()]);
    }

    public byte[] getDocumentAsByteArray() {
        // Returns the document's XML metadata encoded with the platform default charset, or null
        // when there is none.
        PdfFileInformation fileInfo = decoder.getFileInformationData();
        String xml = fileInfo.getFileXMLMetaData();
        return xml == null ? null : xml.getBytes();
    }

    public Document getDocument() throws ParseException {
        PdfFileInformation fileInfo = decoder.getFileInformationData();
        // Parses the same XML metadata with electric.xml; a ParseException reaches the caller.
        return new Document(fileInfo.getFileXMLMetaData());
    }

    public String getDocumentAsString() {
        PdfFileInformation fileInfo = decoder.getFileInformationData();
        return fileInfo.getFileXMLMetaData();
    }

    public Object getNativeObject() {
        return decoder;
    }

    /**
     * fullPath holds a file name followed by page,annotation pairs, each opening one level deeper
     * of nested attachments. For "a.pdf,2,0,1,3", annotation 0 of page 2 is extracted from a.pdf,
     * then annotation 3 of page 1 from those bytes. The notifier gets "a.pdf,2,0" and then
     * "a.pdf,2,0,1,3", and page 1 is selected after opening. A bare file name opens the file and
     * selects page 1. Decoding failures give CannotOpen.
     */
    public OpenResult openAttachment(final String fullPath, final String password, final String caption) {
        try {
            StringTokenizer st = new StringTokenizer(fullPath, ",", false);
            if (st.countTokens() > 0) {
                int pageIndex = 1;
                String fileName = st.nextToken();

                File file = new File(fileName);
                Object result = null;
                if (st.countTokens() == 0) {
                    result = file;
                } else {
                    byte[] pdfBytes = null;
                    String postAmbel = "";
                    while (st.hasMoreTokens()) {
                        pageIndex = Integer.parseInt(st.nextToken());
                        int annotIndex = Integer.parseInt(st.nextToken());

                        waitCursor();
                        try {
                            if (pdfBytes == null) {
                                pdfBytes = getAttachmentBytes(fileName, pageIndex, annotIndex);
                            } else {
                                pdfBytes = getAttachmentBytes(pdfBytes, pageIndex, annotIndex);
                            }

                            postAmbel += "," + pageIndex + "," + annotIndex;
                            result = pdfBytes;
                            notifier.stackAdded(fileName + postAmbel);
                        } finally {
                            defaultCursor();
                        }
                    }
                }

                // The following try-finally is used to reset the pager to
                // the correct (original) page!
                try {
                    if (result instanceof byte[]) {
                        return open((byte[]) result, password);
                    } else if (result instanceof File) {
                        return open((File) result, password);

                    }
                } finally {
                    // open leaves currentPage at 0, so this select decodes the page even when it
                    // has the same number as before; it also runs when open fails.
                    select(pageIndex); // Select the page that gives us the annotation
                }
            }
        } catch (PdfDecodingException e) {
            return OpenResult.CannotOpen;
        }
        return OpenResult.CannotOpen;
    }

    /**
     * Extraction uses a separate decoder that is not shown, so the displayed document is left
     * alone. It is closed in every case, and any error is wrapped in PdfDecodingException.
     */
    private byte[] getAttachmentBytes(final byte[] fileContent, final int pageIndex, final int annotIndex) throws PdfDecodingException {
        PdfDecoder decodePdf = new PdfDecoder(false);
        decodePdf.setExtractionMode(PdfDecoder.TEXT);
        PdfDecoder.init(true);

        try {
            decodePdf.openPdfArray(fileContent);

            return decode(decodePdf, pageIndex, annotIndex);

        } catch (Exception e) {
            throw new PdfDecodingException(e);
        } finally {
            decodePdf.closePdfFile();
        }

    }

    /**
     * Same as the byte-array variant, but reads the PDF from the named file.
     */
    private byte[] getAttachmentBytes(final String fileName, final int pageIndex, final int annotIndex) throws PdfDecodingException {
        PdfDecoder decodePdf = new PdfDecoder(false);
        decodePdf.setExtractionMode(PdfDecoder.TEXT);
        PdfDecoder.init(true);

        try {

            decodePdf.openPdfFile(fileName);

            return decode(decodePdf, pageIndex, annotIndex);

        } catch (Exception e) {
            throw new PdfDecodingException(e);
        } finally {
            decodePdf.closePdfFile();
        }
    }

    private byte[] decode(final PdfDecoder decodePdf, final int pageIndex, final int annotIndex) throws PdfDecodingException {
        // Resolves the annotation at pageIndex and annotIndex to its link, then reads the embedded
        // file stream behind it as bytes.
        SoftLink link = PdfDecoderUtils.getSoftLink(decodePdf, pageIndex, annotIndex);

        // Decode the embedded file and get the bytes
        return (byte[]) PdfDecoderUtils.getStreamContainer(decodePdf, link);
    }

    public PdfLayerInterface getTopLayer() {
        // Built once per document and reset by close. It stays null when the document has no
        // layers, so later calls look again.
        if (topLayer == null) {
            PdfLayerList list = (PdfLayerList) decoder.getJPedalObject(PdfDictionary.Layer);
            if (list != null && list.getLayersCount() > 0) {
                Object[] displayTree = list.getDisplayTree();
                topLayer = new PdfLayer(list, null);
                createLayers(list, topLayer, displayTree);
            }
        }
        return topLayer;
    }

    /**
     * Walks JPedal's display tree. A name that is a real layer becomes a child of the current
     * parent and the target for a following nested array. Any other name becomes a group node, and
     * later entries at this level attach under it. Byte-array names use the platform default
     * charset. The parameter topLayer hides the field and is changed only locally.
     */
    private void createLayers(final PdfLayerList layerList, PdfLayerInterface topLayer, final Object[] displayTree) {
        PdfLayerInterface previousLayer = null;
        for (Object object : displayTree) {
            if (object instanceof Object[]) {
                if (previousLayer == null) {
                    previousLayer = topLayer;
                }
                createLayers(layerList, previousLayer, (Object[]) object);
            } else {
                String layerName;
                if (object instanceof String) {
                    layerName = (String) object;
                } else {
                    layerName = new String((byte[]) object);
                }
                if (layerList.isLayerName(layerName)) {
                    PdfLayer layer = new PdfLayer(layerList, layerName);
                    topLayer.getLayers().add(layer);
                    previousLayer = layer;
                } else {
                    PdfLayer layer = new PdfLayer(layerList, layerName);
                    topLayer.getLayers().add(layer);

                    topLayer = layer;
                }
            }
        }
    }
}
