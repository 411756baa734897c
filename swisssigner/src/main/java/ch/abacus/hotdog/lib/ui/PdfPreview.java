/*
 * A Swing panel that implements the preview, listener, native, forms, page-information and layer
 * interfaces mostly by forwarding each call to one PdfSimpleDisplay, which fills the panel. The
 * constructor creates that display with the given file accessor and locale. It also gives the
 * display a PdfNotifier constructed with this panel in both arguments. Preview listeners
 * registered here are kept in a copy-on-write list. Each resize of the panel applies the current
 * zoom again.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.lib.util.report.PdfPrimitive;
import ch.abacus.lib.util.report.pdf.InteractionMode;
import ch.abacus.lib.util.report.pdf.OpenResult;
import ch.abacus.lib.util.report.pdf.PdfComponent;
import ch.abacus.lib.util.report.pdf.PdfFormsInterface;
import ch.abacus.lib.util.report.pdf.PdfLayerAccessInterface;
import ch.abacus.lib.util.report.pdf.PdfLayerInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.pdf.PdfNotificationInterface;
import ch.abacus.lib.util.report.pdf.PdfNotifier;
import ch.abacus.lib.util.report.pdf.PdfPageInformationInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.pdf.PdfProperty;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.ViewMode;
import ch.abacus.lib.util.report.preview.SoftLink;

import electric.xml.Document;
import electric.xml.ParseException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;

/**
 * Pdf-Externe Komponente zur Darstellung.
 */
public class PdfPreview extends JPanelEx implements PdfPreviewInterface, PdfListenerInterface, PdfNativeInterface, PdfFormsInterface, PdfPageInformationInterface, PdfLayerAccessInterface {

    /**
     * Assigned only in the constructor; every forwarding method relies on it being set.
     */
    private PdfSimpleDisplay display;

    /**
     * Built during field initialization, which runs before the constructor body, so it already
     * exists when the display is created and given this notifier.
     */
    private PdfNotifier notifier = new PdfNotifier(this, this);
    /**
     * Copy-on-write, so iterating the listeners is not disturbed by listeners being added or
     * removed meanwhile; every write copies the backing array.
     */
    private List<PreviewListener> notifiers = new CopyOnWriteArrayList<PreviewListener>();

    public PdfPreview(FileAccessorInterface fileAccessor, Locale locale) {
        super();
        OSXPolish.installPanel(this);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder());
        setLocale(locale);
        // The display is created only after the locale is set, and it gets the same locale and the
        // caller's file accessor.
        display = new PdfSimpleDisplay(fileAccessor, locale);
        display.setNotifier(notifier);
        add(display);

        // Each resize calls setZoom with the display's current zoom value, so the display is asked
        // to apply its zoom again at the new panel size.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                setZoom(getZoom());
            }
        });

        // Makes the panel able to receive keyboard focus.
        setFocusable(true);

    }

    public boolean isEncrypted() {
        return display.isEncrypted();
    }

    public PdfNotificationInterface getNotifications() {
        return display.getNotifier();
    }

    public boolean hasUserPassword() {
        return display.hasUserPassword();
    }

    public boolean hasOwnerPassword() {
        return display.hasOwnerPassword();
    }

    public String getLastUsedUserPassword() {
        return display.getLastUsedUserPassword();
    }

    public void setLastUsedUserPassword(String password) {
        display.setLastUsedUserPassword(password);
    }

    public Object getProperty(PdfProperty property) {
        return null;
    }

    public void setProperty(PdfProperty property, Object value) {
        // unimplemented
    }

    public void forceSelect(final int page) {
        display.forceSelect(page);
    }

    public boolean isValidatable() {
        return display.isValidatable();
    }

    public boolean isForm() {
        return display.isForm();
    }

    /**
     * The annotation suppresses the deprecation warning that this forwarding call raises.
     */
    @SuppressWarnings("deprecation")
    public boolean hitTest(Rectangle r) {
        return display.hitTest(r);
    }

    /**
     * The display takes the rectangle as four separate ints, so a null r fails here with a
     * NullPointerException.
     */
    public void scrollToRectangle(Rectangle r) {
        display.scrollToRectangle(r.x, r.y, r.width, r.height);
    }

    public byte[] getDocumentAsByteArray() {
        return display.getDocumentAsByteArray();
    }

    public int getRotation() {
        return display.getRotation();
    }

    public int getRotation(int page) {
        return display.getRotation(page);
    }

    public Rectangle getCropBox() {
        return display.getCropBox();
    }

    public Rectangle getMediaBox() {
        return display.getMediaBox();
    }

    public Rectangle getMediaBox(int page) {
        return display.getMediaBox(page);
    }

    public Rectangle getCropBox(int page) {
        return display.getCropBox(page);
    }

    public void addPreviewListener(PreviewListener listener) {
        // contains uses equals, so a listener equal to one already registered is not added a
        // second time.
        if (!notifiers.contains(listener))
            notifiers.add(listener);
    }

    public void removeNotifier(PreviewListener listener) {
        // Removing a listener that is not registered changes nothing.
        notifiers.remove(listener);
    }

    public List<PreviewListener> getNotifiers() {
        // Returns the live list, not a copy, so changes made through it alter registration;
        // iterators over it see a snapshot.
        return notifiers;
    }

    /**
     * Anzahl Seiten
     *
     * @return int Page Count
     */
    public int getPageCount() {
        return display.getPageCount();
    }

    /**
     * Springt auf die naechste Seite (sofern vorhanden)
     */
    public void next() {
        display.next();
    }

    /**
     * Springt auf die vorhergehende Seite (sofern vorhanden)
     */
    public void previous() {
        display.previous();
    }

    /**
     * Springt auf die erste Seite
     */
    public void first() {
        display.first();
    }

    public void addOverlays(List<PdfPrimitive> primitives) {
        display.addOverlays(primitives);
    }

    public void waitCursor() {
        display.waitCursor();
    }

    public void handCursor() {
        display.handCursor();
    }

    public void defaultCursor() {
        display.defaultCursor();
    }

    public void close() {
        display.close();
    }

    public boolean isOpen() {
        return display.isOpen();
    }

    public int getPage() {
        return display.getPage();
    }

    public void clearSelection() {
        display.clearSelection();
    }

    public boolean hasSelectAll() {
        return display.hasSelectAll();
    }

    /**
     * Springt auf die letzte Seite
     */
    public void last() {
        display.last();
    }

    public void select(int page) {
        display.select(page);
    }

    public OpenResult checkPassword(Object document, String password) {
        return display.checkPassword(document, password);
    }

    public void setViewMode(ViewMode mode) {
        // TODO unsupported
    }

    public ViewMode getViewMode() {
        return null; // TODO unsupported
    }

    public void setInteractionMode(InteractionMode mode) {
        display.setInteractionMode(mode);
    }

    public InteractionMode getInteractionMode() {
        return display.getInteractionMode();
    }

    public boolean validZoom(boolean zoomIn) {
        return display.validZoom(zoomIn);
    }

    public Object getLastOpenedDocument() {
        return null;
    }

    public boolean zoomIn() {
        return display.zoomIn();
    }

    public boolean zoomOut() {
        return display.zoomOut();
    }

    public int getZoom() {
        return display.getZoom();
    }

    public void setZoom(int zoom) {
        display.setZoom(zoom);
    }

    /**
     * open(File), open(SoftLink) and open(byte[]) each pass the password through unchanged and
     * return the display's OpenResult.
     */
    public OpenResult open(File file, String password) {
        return display.open(file, password);
    }

    /**
     * @see PdfSimpleDisplay#open(SoftLink, String)
     */
    public OpenResult open(SoftLink link, String password) {
        return display.open(link, password);
    }

    public OpenResult open(byte[] buffer, String password) {
        return display.open(buffer, password);
    }

    public float getScaling() {
        return display.getScaling();
    }


    public String getSelection() {
        return display.getSelection();
    }

    public void selectAll(boolean allPages) {
        display.selectAll(allPages);
    }

    public void highlightArea(int page, Rectangle pdfArea) {
        display.highlightArea(page, pdfArea);
    }

    public void setViewPort(int page, int left, int top) {
        display.setViewPort(page, left, top);
    }

    public void setCanCopy(boolean state) {
        //TODO unsupported
    }


    public OpenResult openStream(Object streamContainer, String password) {
        // Chooses the overload by runtime type: byte arrays and Files go to their own overloads.
        // Anything else is cast to String and opened as a path, so "/tmp/x.pdf" opens that file.
        // Any other type throws ClassCastException, and null throws NullPointerException from new
        // File.
        if (streamContainer instanceof byte[]) {
            return open((byte[]) streamContainer, password);
        } else if (streamContainer instanceof File) {
            return open((File) streamContainer, password);
        } else {
            return open(new File((String) streamContainer), password);
        }
    }

    public OpenResult open(String fullPath, String password, String caption, boolean highlightAnnotation) {
        return null;  // unimplemented
    }

    public PdfComponent getComponentsByName(String s) {
        return display.getComponentsByName(s);
    }

    public boolean canCopy() {
        return false;  // unimplemented
    }

    public PdfComponent<Component>[] getFormComponents() {
        return display.getFormComponents();
    }

    public Document getDocument() throws ParseException {
        // The display's ParseException is propagated unchanged to the caller.
        return display.getDocument();
    }

    public String getDocumentAsString() {
        return display.getDocumentAsString();
    }

    public Object getNativeObject() {
        // Hands out whatever native object the display holds, for callers of PdfNativeInterface.
        return display.getNativeObject();
    }

    @Override
    public OpenResult openAttachment(String fullPath, String password, String caption) {
        // Attachments are opened by the display with the given path, password and caption.
        return display.openAttachment(fullPath, password, caption);
    }

    @Override
    public PdfLayerInterface getTopLayer() {
        // Layer access goes to the display as well; this panel keeps no layer state of its own.
        return display.getTopLayer();
    }


}
