/*
 * Shows the open document's pages as thumbnails in a one-column table inside a scroll pane that is
 * registered as the "thumbnails" catalog. The table model enqueues rows that have no icon yet, a
 * PdfThumbnailThread renders them into the shared PdfThumbnailBuffer, and the buffer calls
 * iconPainted so the table redraws that row. Preview actions drive the life cycle: the catalog is
 * enabled once a document is opened and disabled again on closing, a rendering thread starts when
 * the catalog is selected, and the selection follows page changes. Table rows are zero-based,
 * while navigation pages are one-based.
 */
package ch.abacus.hotdog.lib.ui.thumbnail;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.Colors;
import ch.abacus.hotdog.lib.ui.JPanelEx;
import ch.abacus.hotdog.lib.ui.PreviewScrollPane;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfAction;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

/**
 * The content panel pane provided by HOTDOG which displays the thumbnails for
 * the currently open document.
 *
 */
@SuppressWarnings("serial")
public class PdfThumbnailPanel extends JPanelEx implements PreviewListener, ActionListener, PdfThumbnailPaintListener {

    private static final int THUMBNAIL_SIZE = 100;
    private PdfPageNavigationInterface navigationInterface;
    private PdfCatalogInterface catalogInterface;
    private PdfNativeInterface nativeInterface;
    private PdfThumbnailModel2 thumbnailModel;
    private PdfThumbnailThread thread;
    private PdfFileInterface fileInterface;
    private PdfThumbnailTable table = new PdfThumbnailTable();
    /**
     * The buffer keeps the table as its provider so that removeInvalidItems can ask which rows are
     * visible; the table field is declared first, so it exists when the buffer is built.
     */
    private PdfThumbnailBuffer buffer = new PdfThumbnailBuffer(table);

	public static final String CATALOG_ID = "thumbnails";

    /**
     * Constructor which accepts the catalog interface.
     * @param catalogInterface The catalog interface
     * @param navigationInterface The page navigation interface
     * @param nativeInterface Access to the native PDF Reader abstraction layer
     */
    public PdfThumbnailPanel ( PdfCatalogInterface catalogInterface, PdfFileInterface fileInterface,
    						   PdfPageNavigationInterface navigationInterface,
                               PdfNativeInterface nativeInterface, PdfListenerInterface listenerInterface ) {
        this.navigationInterface = navigationInterface;
        this.nativeInterface = nativeInterface;
        this.fileInterface = fileInterface;
        this.catalogInterface = catalogInterface;

        NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.ThumbnailPanel);

        PreviewScrollPane scrollPane = new PreviewScrollPane(this);
        if (OperatingSystem.isMac()) {
            scrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.MATTE_COLOR));
        }
        else {
            scrollPane.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Colors.MATTE_COLOR));
        }
        // Setting the unit increment to the block increment makes one scroll-arrow click move as
        // far as one block step.
        scrollPane.getVerticalScrollBar().setUnitIncrement(scrollPane.getVerticalScrollBar().getBlockIncrement());
        catalogInterface.addCatalog(CATALOG_ID, nlsMap.getText("thumbnails"), nlsMap.getText("thumbnails.hint"), scrollPane);
        catalogInterface.addActionListener(this);
        // The catalog stays disabled until an Opened, OpenedDocument or OpenAttachment action
        // enables it.
        catalogInterface.setEnabled(CATALOG_ID, false);
        listenerInterface.addPreviewListener(this);

        // The model is created before populate, because populate puts it into the table; the paint
        // listener is added last.
        thumbnailModel = new PdfThumbnailModel2(navigationInterface, buffer);
        populate();
        buffer.addPaintListener(this);
    }

    /**
     * Juggles the components into place.
     */
    public void populate () {
        setLayout(new BorderLayout());
        table.setModel(thumbnailModel);
        add(table, BorderLayout.CENTER);
    }

    /**
     * Stops any possibly running thread instance.
     */
    private void stopThread () {
        // Interrupting only asks the thread to stop: it checks isInterrupted between pages, so a
        // page that is already rendering still finishes and its icon is still added.
        if (thread != null && thread.isAlive())
            thread.interrupt();
        thread = null;
    }

    /**
     * Starts the initialization of this panel (first start, not the refresh).
     */
    private void startThread () {
        stopThread();

        // The model reads the page count once, in its constructor, so building a new model here
        // gives a newly opened document the right number of rows.
        thumbnailModel = new PdfThumbnailModel2(navigationInterface, buffer);
        table.setModel (thumbnailModel);
        table.getColumnModel().getColumn(0).setCellRenderer(new PdfThumbnailRenderer());
        table.setRowHeight(THUMBNAIL_SIZE);

        // A click maps the zero-based selected row to a one-based page, so row 0 selects page 1;
        // -1 means no row is selected.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked ( MouseEvent event ) {
                int selectedRow = table.getSelectedRow();
                if (selectedRow != -1)
                    navigationInterface.select(selectedRow + 1);
            }
        });

        int page = navigationInterface.getPage();
        // Selects the current page's row, so page 3 selects row 2; this expects getPage to return
        // at least 1.
        table.setRowSelectionInterval(page - 1, page - 1);

        // A fresh thread is created each time because a Java Thread cannot be started twice.
        thread = new PdfThumbnailThread(nativeInterface, buffer);
        thread.start();
    }

    /**
     * Ein Event ist aufgetreten.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Die Casts d\u00fcrfen gemacht werden, die Instanzen *k\u00f6nnen* nichts anderes sein!")
    public void actionOccured(PdfBasicAction action) {
        switch (action.getAction()) {
            case Starting:
                catalogInterface.setEnabled(CATALOG_ID, false);
            break;

            case OpenAttachment:
            case Opened:
            case OpenedDocument:
                catalogInterface.setEnabled(CATALOG_ID, true);
                if (CATALOG_ID.equals(catalogInterface.getSelectedCatalog()))
                    startThread();
            break;

            case PageChanging:
            case PageChanged:
                // Ermittle die Seite, selektiere diese
                int desiredPage = ((PdfAction)action).getPage();
                // Ignores pages beyond the table: with 10 rows, page 11 gives 10 < 10, which is
                // false, so the selection stays as it is.
                if (desiredPage - 1 < table.getRowCount()) {
                    table.setRowSelectionInterval(desiredPage - 1, desiredPage - 1);
                }
            break;

            case Closed:
            case Exiting:
            case Closing:
                // Clearing the buffer drops both the cached icons and the queued rows, so the next
                // document does not reuse thumbnails from this one.
                buffer.clear();
                stopThread();
                catalogInterface.setEnabled(CATALOG_ID, false);
            break;
        }
    }


    /**
     * Gets called when the user switches to this panel.
     */
    public void actionPerformed(ActionEvent e) {
        // Switching to this catalog starts rendering only when a file is open, so an empty panel
        // starts no thread.
        if (CATALOG_ID.equals(catalogInterface.getSelectedCatalog()) && fileInterface.isOpen())
            startThread();
    }

    /**
     * Called when a icon has been "painted" (actually loaded) in the image buffer.
     * @param page The page which has been painted.
     * @see ch.abacus.hotdog.lib.ui.thumbnail.PdfThumbnailPaintListener#iconPainted(int)
     */
    public void iconPainted (int page) {
        // The page value is a zero-based row index, because the thread passes the row it dequeued,
        // so it can be handed to the table model directly.
        thumbnailModel.fireTableRowsUpdated(page, page);
    }
}
