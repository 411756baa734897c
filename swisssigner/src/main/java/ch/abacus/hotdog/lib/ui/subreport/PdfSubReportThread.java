package ch.abacus.hotdog.lib.ui.subreport;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.preview.PdfDecoderUtils;
import ch.abacus.lib.util.report.preview.SoftLink;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNameTree;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;

import java.io.File;
import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.jpedal.PdfDecoder;

/**
 *
 * Dieser Thread erledigt folgendes:
 * <ul>
 *   <li>Durchsuchen der SoftLinks auf jeder Seite einer PDF-Datei</li>
 *   <li>Durchsuchen der Attachments einer PDF-Datei</li>
 * </ul>
 *
 */
public class PdfSubReportThread extends Thread {
    /**
     * Listeners are called on whichever thread runs execute(), so after start() their update()
     * calls arrive off the Swing event thread.
     */
    private ArrayList<PdfSubReportResultListener> listeners = new ArrayList<PdfSubReportResultListener>();
    private PdfNativeInterface nativeInterface;
    private String password;

    /**
     * Constructor which accepts the native object and a password.
     * @param nativeInterface Native object to the PDF description
     * @param password Password to unlock the PDF document
     */
    public PdfSubReportThread ( PdfNativeInterface nativeInterface, String password ) {
        this.nativeInterface = nativeInterface;
        this.password = password;
        setName("PdfAttachmentThread");
    }

    /**
     * Adds a listener which is informed when a list of SoftLinks was found.
     * @param listener The listener
     */
    public void addSubReportResultListener ( PdfSubReportResultListener listener ) {
        // Adding a listener that is already registered is ignored, so each listener gets each
        // event once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Removes a listener
     * @param listener The listener
     */
    public void removeSubReportResultListener ( PdfSubReportResultListener listener ) {
        listeners.remove(listener);
    }

    /**
     * Gets the registered listeners
     * @return The list of listeners
     */
    public List<PdfSubReportResultListener> getListeners() {
        return listeners;
    }

    /**
     * Informiert alle Listeners, dass ein Suchschritt ein Resultat war.
     * @param links Die SoftLinks
     */
    private void fireSubReportResultListeners ( ArrayList<SoftLink> links ) {
        PdfSubReportResultEvent event = new PdfSubReportResultEvent(links);
        for ( PdfSubReportResultListener listener : listeners )
            listener.update(event);
    }

    /**
     * Executes the thread.
     * @see java.lang.Thread#run()
     */
    public void run () {
        execute();
    }

    /**
     * Runs the thread in the same thread where it is called.
     */
    public void execute () {
        // The native object must be a PdfDecoder; any other type fails here with a
        // ClassCastException.
        PdfDecoder decoder = (PdfDecoder)nativeInterface.getNativeObject();
        try {
            ArrayList<SoftLink> links = new ArrayList<SoftLink>();
            // search for links on each page
            for ( int page = 1; page <= decoder.getPageCount() && !isInterrupted(); page++ ) {
                // One event is fired per page, whether or not links were found. The list is
                // cleared first so the previous page's links are not reported again.
                links.clear();
                links = PdfDecoderUtils.loadLinksForPage(decoder, links, page, 1);
                fireSubReportResultListeners(links);
            }
            // search for attachments, and treat them as links, too
            if ( !isInterrupted() ) {
                links.clear();
                readFileAttachments(links);
                fireSubReportResultListeners(links);
            }
        }
        catch ( ClosedByInterruptException io ) { /* Ok, die Aktion wurde unterbrochen */ }
        catch ( IOException ie ) { GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ie); }
    }

    /**
     * Extracts the file attachments and creates soft links from them.
     * @param links The list of SoftLink instances to fill.
     * @throws IOException In case of internal errors from the reader
     */
    private void readFileAttachments ( List<SoftLink> links ) throws IOException {
        // Attachments are read with a separate iText reader on the file GlobalStatusHolder reports
        // as open, not through the decoder.
        File file = GlobalStatusHolder.instance.getCurrentlyOpenedFile();
        try {
            // A null password opens the file without one. The password bytes use the platform
            // default charset.
            PdfReader reader = new PdfReader(file.getAbsolutePath(), password != null ? password.getBytes() : null);
            try {
                PdfDictionary catalog = reader.getCatalog();
                // A document without /Names or without /EmbeddedFiles yields no attachments and no
                // error.
                PdfDictionary names = (PdfDictionary)PdfReader.getPdfObject(catalog.get(PdfName.NAMES));
                if ( names != null ) {
                    PdfDictionary embFiles = (PdfDictionary)PdfReader.getPdfObject(names.get(new PdfName("EmbeddedFiles")));
                    if ( embFiles != null ) {
                        // The name tree is flattened into a map. Only its values (file
                        // specifications) are used; the keys are ignored.
                        HashMap embMap = PdfNameTree.readTree(embFiles);
                        for ( Iterator i = embMap.values().iterator(); i.hasNext(); ) {
                            PdfDictionary filespec = (PdfDictionary)PdfReader.getPdfObject((PdfObject)i.next());
                            SoftLink link = unpackAttachment(filespec);
                            if (link != null)
                                links.add(link);
                        }
                    }
                }
            }
            finally { reader.close(); }
        }
        catch ( IOException io ) { GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", io); }
    }

    /**
     * Extracts one file attachment and creates a soft link from it.
     * @param filespec The file attachment
     * @return A new SoftLink instance
     * @throws IOException In case of internal errors
     */
    private SoftLink unpackAttachment ( PdfDictionary filespec ) throws IOException {
        // Entries whose /Type is neither /F nor /Filespec are skipped. An entry with no /Type is
        // also skipped, because equals(null) is false.
        PdfName type = (PdfName)PdfReader.getPdfObject(filespec.get(PdfName.TYPE));
        if ( !PdfName.F.equals(type) && !PdfName.FILESPEC.equals(type) )
            return null;

        PdfDictionary ef = (PdfDictionary)PdfReader.getPdfObject(filespec.get(PdfName.EF));
        if ( ef == null )
            return null;

        // The name comes from /F, which must be a PdfString. Only its last path component is kept,
        // e.g. "sub/report.pdf" becomes "report.pdf".
        PdfString fn = (PdfString)PdfReader.getPdfObject(filespec.get(PdfName.F));
        if ( fn == null )
            return null;
        File fLast = new File(fn.toUnicodeString());

        // The embedded stream is /EF /F. getStreamBytes returns its decoded content.
        PRStream prs = (PRStream)PdfReader.getPdfObject(ef.get(PdfName.F));
        if ( prs == null )
            return null;

        byte[] b = PdfReader.getStreamBytes(prs);
        // The whole attachment is held in memory as the link's content.
        return new SoftLink(-1, null, fLast.getName(), 0, fLast.getName(), b);
    }
}
