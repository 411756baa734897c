/*
 * Callbacks for the viewer lifecycle: start and exit, opening and closing, page decoding and
 * changes, zoom, view stack, selection, links, attachments, user actions, primitive clicks,
 * password checks, printing progress and failures. Documents, actions and password data are passed
 * as untyped objects, and links and attachments as SoftLink values.
 */
package ch.abacus.lib.util.report.pdf;

import ch.abacus.lib.util.report.preview.SoftLink;

import java.awt.Rectangle;

public interface PdfNotificationInterface {

    public void starting();

    public void exiting();

    public void opening(Object document, String name);

    /**
     * Enthält das Document des Öffnens.
     */
    public void opened(Object document, String name);

    public void virtualOpened(int pageCount);

    public void closing();

    public void closed();

    public void decodingPage(int pageCount);

    public void pageChanging(int pageCount);

    public void pageChanged(int pageCount);

    public void zoomChanged(int zoom);

    public void stackAdded(String screenName);

    public void stackRemoved(String screenName);

    /**
     * Passes the number of selected items together with the bounding rectangle of the selection.
     */
    public void selectionChanged(int selectionCount, Rectangle selectionRectangle);

    public void openLink(SoftLink softLink);

    public void openAttachment(SoftLink softLink);

    public void userAction(Object pdfAction);
    
    public void primitiveClicked(int pageCount);

    /**
     * Passes the OpenResult of a password check along with the untyped password object and the
     * attachment as a string.
     */
    public void passwordChecked(OpenResult openResult, Object passwordObject, String attachmentObject);

    /**
     * Reports printing progress as the current page and the total page count.
     */
    public void printing(int currentPage, int pageCount);
    
    // Fehler vom Leser
    public void failed(Throwable throwable);
}
