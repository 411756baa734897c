/*
 * Shows the sub-report links of the open PDF in a table and registers itself as a catalog tab and
 * as a preview listener. A PdfSubReportThread, started when this tab is selected and a file is
 * open or through setActive, delivers results to update. update adds the rows, passes the event on
 * to the result listeners and, on the first non-empty result, enables the tab on the event thread.
 * Opening and Closing actions stop the thread, and PasswordChecked stores the password that is
 * handed to the next thread.
 */
package ch.abacus.hotdog.lib.ui.subreport;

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
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.pdf.action.PdfPasswordCheckedAction;
import ch.abacus.lib.util.report.preview.SoftLink;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * Ein Panel, welches die Liste der Sub-Reports anzeigt. Ein Mausklick springt zur
 * Seite des Sub-Reports, ein Doppelklick öffnet den Sub-Report.
 *
 */
public class PdfSubReportPanel extends JPanelEx implements PreviewListener, ActionListener, PdfSubReportResultListener, PdfSubReportListenerInterface {

    /**
     * Used both as the key of this catalog tab and as the action command compared in
     * actionPerformed.
     */
    public static final String CATALOG_ID = "subreports";
    public static final String THREAD_ID = "subreports";

    private PdfFileInterface fileInterface;
    private PdfPageNavigationInterface navigationInterface;
    private PdfCatalogInterface catalogInterface;
    private PdfNativeInterface nativeInterface;

    private final ArrayList<PdfSubReportListener> listeners = new ArrayList<>();
    /**
     * Receive every result event passed to update; duplicates are rejected when adding.
     */
    private ArrayList<PdfSubReportResultListener> resultListeners = new ArrayList<>();
    private JTable table;
    /**
     * Whether any non-empty result has come in since the last Opening action; it makes sure the
     * tab is enabled only once per file.
     */
    private boolean hasAttachments;
    /**
     * Set on PasswordChecked and handed to each new search thread; it is null until a password has
     * been checked.
     */
    private String currentPassword;
    private PdfSubReportPanelTableModel tableModel;
    /**
     * Null whenever no search is running; each start replaces it with a new thread.
     */
    private PdfSubReportThread thread = null;

    public PdfSubReportPanel(PdfCatalogInterface catalogInterface, PdfFileInterface fileInterface, PdfNativeInterface nativeInterface, PdfListenerInterface listenerInterface, PdfPageNavigationInterface navigationInterface) {
        super(new BorderLayout());
        this.navigationInterface = navigationInterface;
        this.fileInterface = fileInterface;
        this.catalogInterface = catalogInterface;
        this.fileInterface = fileInterface;
        this.nativeInterface = nativeInterface;

        // Catalog selection changes arrive through actionPerformed. The tab starts disabled and is
        // only enabled once update reports links.
        catalogInterface.addActionListener(this);
        NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.SubReportPanel);
        catalogInterface.addCatalog(PdfSubReportPanel.CATALOG_ID, nlsMap.getText("subreport"), nlsMap.getText("subreport.hint"), this);
        catalogInterface.setEnabled(PdfSubReportPanel.CATALOG_ID, false);

        listenerInterface.addPreviewListener(this);

        this.populate();

    }

    public void populate() {
        this.setBorder(BorderFactory.createEmptyBorder());

        // Builds the table, its model and the scroll pane; the constructor calls this once.
        table = new JTable();
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Resizing stays off while the widths are fixed. The first two columns are capped at 50
        // pixels, and afterwards the last column takes up any spare width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableModel = new PdfSubReportPanelTableModel();
        table.setModel(tableModel);
        TableColumnModel tcm = table.getColumnModel();
        tcm.getColumn(0).setPreferredWidth(50);
        tcm.getColumn(1).setPreferredWidth(50);
        tcm.getColumn(0).setMaxWidth(50);
        tcm.getColumn(1).setMaxWidth(50);

        tcm.getColumn(2).setPreferredWidth(50);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click acts on the row selected at the time it is handled.
                int selIndex = table.getSelectedRow();
                SoftLink att = tableModel.getLinkFromRow(selIndex);
                if (e.getClickCount() == 1) {
                    // Links with a page of 0 or less are not navigated to on a single click.
                    if (att.getPage() > 0) {
                        navigationInterface.select(att.getPage());
                    }
                } else if (e.getClickCount() == 2) {
                    fireSubReportListeners(att);

                }
            }
        });
        PreviewScrollPane scroller = new PreviewScrollPane(table);
        scroller.setBorder(BorderFactory.createEmptyBorder());
        table.setBorder(BorderFactory.createEmptyBorder());
        // On Mac the border is drawn on all four sides; elsewhere only on the left and right.
        if (OperatingSystem.isMac()) {
            scroller.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.MATTE_COLOR));

        } else {
            scroller.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Colors.MATTE_COLOR));
        }
        this.add(scroller, BorderLayout.CENTER);

    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Die Casts dürfen gemacht werden, die Instanzen *können* nichts anderes sein!")
    @Override
    public void actionOccured(PdfBasicAction action) {
        // Starting disables the tab. Opening stops the search and resets hasAttachments so the
        // next file's first result enables the tab again. Closing stops the search and disables
        // the tab.
        switch (action.getAction()) {
            case Starting:
                catalogInterface.setEnabled(CATALOG_ID, false);
                break;
            case Opening:
                stopThread();
                hasAttachments = false;
                break;
            case PasswordChecked:
                PdfPasswordCheckedAction pwAction = (PdfPasswordCheckedAction) action;
                currentPassword = pwAction.getPassword();
                break;
            case Closing:
                stopThread();
                catalogInterface.setEnabled(CATALOG_ID, false);
                break;
            default:
                break;
        }
    }

    /**
     * The search starts only when this catalog is the selected one and a file is open.
     */
    private void checkActivePane() {
        if (CATALOG_ID.equals(catalogInterface.getSelectedCatalog()) && fileInterface.isOpen()) {
            this.startThread();
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (CATALOG_ID.equals(e.getActionCommand())) {

            checkActivePane();
        } else {
            stopThread();
        }
    }

    /**
     * Startet den Thread mit seiner Suche nach Sub-Reports.
     */
    private void startThread() {
        // Stopping first means at most one search thread runs. The table is cleared so the rows
        // come only from the new search.
        this.stopThread();
        tableModel.clear();
        thread = new PdfSubReportThread(nativeInterface, currentPassword);

        // The listener is added before start so that no result from the new thread is missed.
        thread.addSubReportResultListener(this);
        thread.start();

    }

    private void stopThread() {

        if (thread != null) {
            // Removing the listener before interrupting keeps late results of the old thread out
            // of the table. join waits until the thread has ended, and an interruption while
            // waiting is ignored.
            thread.removeSubReportResultListener(this);
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                ;
            }
        }
        synchronized (table) {
            thread = null;
        }
    }

    @Override
    public void update(PdfSubReportResultEvent event) {
        // Each event's links are added to the rows already shown, then the event goes on to the
        // result listeners.
        tableModel.add(event.getLinks());
        fireSubReportResultListeners(event);

        boolean stateEvent = event.getLinks().size() > 0;
        if (stateEvent && !hasAttachments) {
            // Enabling the tab and checking the pane run on the event thread. If this catalog is
            // selected, checkActivePane restarts the search, which clears the table first.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    catalogInterface.setEnabled(PdfSubReportPanel.CATALOG_ID, true);
                    checkActivePane();

                }
            });
        }
        // OR-assignment keeps the flag true once any non-empty result has arrived.
        hasAttachments |= stateEvent;
    }

    @Override
    public void addResultListener(PdfSubReportResultListener listener) {
        // Adding the same listener twice has no effect.
        if (!resultListeners.contains(listener)) {
            resultListeners.add(listener);
        }

    }

    @Override
    public void removeResultListener(PdfSubReportResultListener listener) {
        resultListeners.remove(listener);

    }

    private void fireSubReportResultListeners(PdfSubReportResultEvent event) {
        // Listeners are called in order of registration, on the thread that called update.
        for (PdfSubReportResultListener listener : resultListeners) {
            listener.update(event);
        }

    }

    @Override
    public void addSubReportListener(PdfSubReportListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void fireSubReportListeners(SoftLink softLink) {
        // A double click calls every registered listener with the clicked row's link.
        for (PdfSubReportListener listener : listeners) {
            listener.openSubReport(softLink);
        }

    }

    @Override
    public void setActive(boolean state) {
        // true restarts the search from an empty table; false stops it.
        if (state) {
            this.startThread();
        } else {
            stopThread();
        }

    }

    @Override
    public void removeSubReportListener(PdfSubReportListener listener) {
        listeners.remove(listener);
    }

}
