/*
 * Builds the main window's menu bar, with its menus, sign sub-menus, toggle buttons and search
 * field, all keyed by integer ids, and sends clicks to abaMenuClicked. It listens to preview
 * actions through actionOccured and to subreport openings. It keeps a stack of opened containers,
 * the last loaded file and the pending signature request mode. updateMenuBar enables, hides and
 * selects entries from the preview state, the current page and the signature data held in
 * GlobalStatusHolder. Signing goes through signOrCertify: it either signs invisibly at once, or
 * switches the preview to hand mode and waits for a SelectionChanged action that carries the drawn
 * rectangle. setSignatureWorker must be called before setFormStorage, and the form storage must be
 * set before any file is opened, saved or signed.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.SwissSigner;
import ch.abacus.hotdog.lib.Edition;
import ch.abacus.hotdog.lib.EditionInterface;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.os.OSXHandler;
import ch.abacus.hotdog.lib.request.CertificationRequest;
import ch.abacus.hotdog.lib.request.CreateCertifiedDocumentRequest;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.request.SignatureFieldSelectedRequest;
import ch.abacus.hotdog.lib.request.SignaturePaintRequest;
import ch.abacus.hotdog.lib.request.SignatureRequest;
import ch.abacus.hotdog.lib.request.StackChangedEvent;
import ch.abacus.hotdog.lib.request.StartValidationRequest;
import ch.abacus.hotdog.lib.request.StatusbarHelpTextClicked;
import ch.abacus.hotdog.lib.sign.SignatureWorkerInterface;
import ch.abacus.hotdog.lib.ui.Colors;
import ch.abacus.hotdog.lib.ui.PdfFormWorker;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.ui.PdfPreviewUtils;
import ch.abacus.hotdog.lib.ui.PreviewScrollPane;
import ch.abacus.hotdog.lib.ui.about.PdfAboutDialog;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.hotdog.lib.ui.diff.DiffViewer;
import ch.abacus.hotdog.lib.ui.diff.PdfDiffer;
import ch.abacus.hotdog.lib.ui.diff.ProgressListener;
import ch.abacus.hotdog.lib.ui.info.PdfInformationPanel;
import ch.abacus.hotdog.lib.ui.search.PdfSearchPanelInterface;
import ch.abacus.hotdog.lib.ui.sign.PINDialogCancelledException;
import ch.abacus.hotdog.lib.ui.subreport.PdfSubReportListener;
import ch.abacus.hotdog.lib.ui.subreport.PdfSubReportListenerInterface;
import ch.abacus.hotdog.lib.util.FileStack;
import ch.abacus.hotdog.lib.util.OperatingSystemAction;
import ch.abacus.hotdog.lib.util.OperatingSystemActionHandler;
import ch.abacus.hotdog.lib.util.SignatureHelper;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.action.PrintDocumentAction;
import ch.abacus.hotdog.lib.util.action.SendEMailAction;
import ch.abacus.hotdog.lib.util.action.SendEPayAction;
import ch.abacus.hotdog.lib.util.action.SendIncaMailAction;
import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.AdobeFontMapper;
import ch.abacus.lib.util.report.Browser;
import ch.abacus.lib.util.report.JMenuItemEx;
import ch.abacus.lib.util.report.MenuTools;
import ch.abacus.lib.util.report.pdf.InteractionMode;
import ch.abacus.lib.util.report.pdf.OpenResult;
import ch.abacus.lib.util.report.pdf.PdfActionType;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfFormsInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfAction;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.pdf.action.PdfFileAction;
import ch.abacus.lib.util.report.pdf.action.PdfPasswordCheckedAction;
import ch.abacus.lib.util.report.pdf.action.PdfSelectionChangedAction;
import ch.abacus.lib.util.report.pdf.action.PdfUserAction;
import ch.abacus.lib.util.report.preview.PdfDecoderUtils;
import ch.abacus.lib.util.report.preview.SoftLink;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.SignatureRectangle;
import ch.abacus.lib.util.system.OperatingSystem;

import com.renvenix.govlink.FormStorageInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;

/**
 * The menu bar displayed at the top of the window.
 */
public class PdfMenuBar extends AbaMenuBar implements PreviewListener, PdfSubReportListener, PdfMenubarAccessorInterface {

    /**
     * Top-level menus use ids 1 to 7, and items carry their menu's digit in the hundreds, so 105
     * sits under 1 and 308 under 3. The sign sub-items use five digits under 203 because
     * addSubMenuItem derives the parent as id / 100, so 20302 / 100 = 203, which is
     * MENU_SIGN_SPECIAL.
     */
    public static final int MENU_FILE = 1;
    public static final int MENU_FILE_OPEN = 105;
    public static final int MENU_FILE_OPEN_FILE = 107;
    private static final int MENU_FILE_SAVE_AS = 111;
    private static final int MENU_FILE_CLOSE = 112;
    public static final int MENU_FILE_PRINT = 130;
    public static final int MENU_FILE_EXIT = 155;
    public static final int MENU_SIGN = 2;
    public static final int MENU_SIGN_POST2 = 200;
    public static final int MENU_SIGN_SPECIAL = 203;
    public static final int MENU_SIGN_POST = 20300;
    public static final int MENU_SIGN_INVISIBLE = 20301;
    public static final int MENU_SIGN_VISIBLE = 20302;
    public static final int MENU_SIGN_CERTIFY_INVISIBLE = 20304;
    public static final int MENU_SIGN_CERTIFY_VISIBLE = 20305;
    private static final int MENU_DOCUMENT = 3;
    private static final int MENU_DOCUMENT_SEARCH = 308;
    private static final int MENU_DOCUMENT_SEARCH2 = 309;
    private static final int MENU_DOCUMENT_VALIDATION = 310;
    private static final int MENU_DOCUMENT_VALIDATION2 = 311;
    private static final int MENU_DOCUMENT_INFO = 312;
    private static final int MENU_DOCUMENT_DIFF = 313;
    private static final int MENU_DOCUMENT_SEND_MAIL = 314;
    private static final int MENU_DOCUMENT_SEND_INCAMAIL = 315;
    private static final int MENU_DOCUMENT_RECHNUNG = 320;
    private static final int MENU_VIEW = 4;
    private static final int MENU_VIEW_FIRST = 400;
    private static final int MENU_VIEW_PREVIOUS = 401;
    private static final int MENU_VIEW_NEXT = 402;
    private static final int MENU_VIEW_LAST = 403;
    public static final int MENU_VIEW_SUB_PREV = 404;
    public static final int MENU_VIEW_SUB_NEXT = 405;
    public static final int MENU_VIEW_ATTACHMENTS = 420;
    private static final int MENU_VIEW_SIGNATURES = 421;
    private static final int MENU_VIEW_SIDEBAR = 422;
    private static final int MENU_VIEW_SIDEBAR2 = 423;
    private static final int MENU_INFO = 5;
    public static final int MENU_INFO_RELEASE_NOTES = 500;
    public static final int MENU_INFO_ABOUT = 501;
    private static final int MENU_HELP = 6;
    private static final int MENU_HELP_RELEASE_NOTES = 601;
    public static final int MENU_EXTENDED_FUNCTIONS = 7;

    /**
     * The center preview. Its isOpen, getPageCount and getPage drive most enable states in
     * updateMenuBar, and it also does navigation, closing and interaction-mode switches.
     */
    private PdfPreviewInterface preview;
    /**
     * These five sub-menu items are created in populate and re-enabled individually in
     * updateMenuBar, both for their menu entry and for their button popup entry.
     */
    private AbaMenuItem itemSignVisible;
    private AbaMenuItem itemSignInvisible;
    private AbaMenuItem itemCertifyInvisible;
    private AbaMenuItem itemCertifyVisible;
    private AbaMenuItem itemSignSimple;

    private PdfFormsInterface<Component> formInterface;
    private PdfCatalogInterface catalogInterface;
    /**
     * Both the sink for progress and request notifications (getNotifications) and the source of
     * preview actions, since the constructor registers this bar as a preview listener on it.
     */
    private PdfListenerInterface listenerInterface;
    private PdfSearchPanelInterface searchPanelInterface;
    private PdfSubReportListenerInterface subreportInterface;
    private PdfPageNavigationInterface navigationInterface;
    private PdfFileInterface fileInterface;

    private JFrame parent;

    /**
     * Set to true when a PasswordChecked action arrives and to false on Closed. While it is false,
     * PageChanged actions do not refresh the menu bar.
     */
    private boolean fileOpen;
    /**
     * The file behind the last PasswordChecked action. It is null when the document came from a
     * stream or other non-file container. Print, mail and diff read it.
     */
    private File lastLoadedFile;

    /**
     * A ".hotdog" folder under the Java temporary directory, used only as the work location for
     * the document comparison.
     */
    private File tempFilePath = new File(SystemProperties.getJavaTemporaryPath(), ".hotdog");

    private FormStorageInterface formStorage;
    private PdfNativeInterface nativeInterface;
    private NlsMap nlsMap;
    /**
     * The signing step that is waiting for a selection rectangle. It is set by signOrCertify, read
     * by the SelectionChanged branch of actionOccured, and reset to NoneNeeded by
     * cancelSignatures.
     */
    private SignatureRequestMode signatureRequestMode = SignatureRequestMode.NoneNeeded;
    /**
     * History of opened containers used for subreport back and forward navigation. A
     * StackChangedEvent user action can replace it with the stack that the event carries.
     */
    private FileStack fileStack = new FileStack();
    /**
     * Created only by setSignatureWorker. Until then it is null, and the SelectionChanged branch
     * returns early.
     */
    private SignatureHelper signatureHelper;

    private File workingDirectory;

    private JTextField txtSearchField;
    private JSearchMenuItem itemWholeWords;
    private JSearchMenuItem itemCaseSensitive;
    private JSearchMenuItem itemSearchInBookmarks;

    private PdfMenuToggleButton btnSidebar;
    private PdfMenuToggleButton btnSignatures;

    /**
     * Items that the current edition declined to publish. The extended-functions toggle
     * republishes them after switching the edition.
     */
    private List<AbaMenuItem> unpublishedItems = new ArrayList<>();

    /**
     * Fired by Enter in the search field. It searches with the field's text and the whole-words,
     * case and bookmark check boxes, always passing true as the second argument, unlike the cancel
     * action in populate, which passes null and false.
     */
    private transient ActionListener findAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            searchPanelInterface.search(txtSearchField.getText(), true, itemCaseSensitive.isSelected(),
            itemWholeWords.isSelected(), itemSearchInBookmarks.isSelected());
        }
    };

    /**
     * Creates the menu bar and registers it with the preview, the catalog and the
     * subreport listener.
     *
     * @param window the main window
     * @param worker the form worker
     * @param catalogInterface the catalog of attachments and signatures on the left hand side
     * @param nativeObject JPedal specific functionality.
     * @param navigationInterface the PageNavigationPanel
     * @param preview the preview panel in the center
     * @param listenerInterface the listener worker service
     * @param fileInterface provides file and stream access for the preview
     * @param searchPanelInterface the panel for searching text
     * @param subReportListener the listener for subreport management
     * @param formInterface the interface providing access to the form
     * @param workingDirectory the working directory for signatures
     */
    public PdfMenuBar(JFrame window, PdfFormWorker worker, PdfCatalogInterface catalogInterface,
                      PdfNativeInterface nativeObject, PdfPageNavigationInterface navigationInterface,
                      PdfPreviewInterface preview, PdfListenerInterface listenerInterface,
                      PdfFileInterface fileInterface,
                      PdfSearchPanelInterface searchPanelInterface, PdfSubReportListenerInterface subReportListener,
                      PdfFormsInterface<Component> formInterface, File workingDirectory) {
        super(window);

        if (OperatingSystem.isMac()) {
            setBackground(UIManager.getDefaults().getColor("Panel.background").darker());
        }
        setOpaque(true);
        // The window is kept for dialogs, file choosers, cursors and exiting.
        this.parent = window;

        this.preview = preview;
        this.formInterface = formInterface;
        this.workingDirectory = workingDirectory;

        this.navigationInterface = navigationInterface;
        this.subreportInterface = subReportListener;
        this.searchPanelInterface = searchPanelInterface;
        this.catalogInterface = catalogInterface;
        this.fileInterface = fileInterface;

        // publish subreport listener
        subReportListener.addSubReportListener(this);
        // Preview texts are fetched once here. populate below reads every caption from this map,
        // so it must be loaded first.
        nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview);

        nativeInterface = nativeObject;
        this.listenerInterface = listenerInterface;

        // catch form viewer calls
        listenerInterface.addPreviewListener(this);

        // populate creates the items, buttons and search field that updateMenuBar dereferences, so
        // it has to run first. With page 0, first and previous start disabled because 0 > 1 is
        // false, and next and last are enabled only if the preview already reports pages.
        populate();

        updateMenuBar(0);
        // Any catalog action refreshes the menu bar for the current page. The "search" command
        // also moves keyboard focus into the search field.
        catalogInterface.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateMenuBar(PdfMenuBar.this.navigationInterface.getPage());

                if (e.getActionCommand().equals("search")) {
                    txtSearchField.requestFocus();
                }
            }
        });
        // Showing or hiding the catalog changes the sidebar and signature toggle states, so the
        // menu bar is recomputed.
        catalogInterface.addCatalogActivationListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateMenuBar(PdfMenuBar.this.navigationInterface.getPage());

            }
        });

        // Closing the window hides a sub-viewer but leaves it alive. For the main viewer it runs
        // the same exit path as the menu, including the unsaved-changes prompt, so closing can be
        // cancelled.
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The cast assumes the closing window is the application's main window class,
                // which offers isSubViewer.
                if (((SwissSigner) e.getWindow()).isSubViewer()) {
                    e.getWindow().setVisible(false);
                } else {
                    abaMenuClicked(new AbaMenuBarEvent(MENU_FILE_EXIT, null));
                }
            }
        });

        if (OperatingSystem.isMac()) {
            // On the Mac, the system About, Open and Quit events are mapped onto the same ids and
            // code paths as the menu entries.
            OSXHandler.getInstance().addActionListener(new OperatingSystemActionHandler() {
                @Override
                public void eventOccured(OperatingSystemAction action, Object context) {
                    switch (action) {
                        case About:
                            abaMenuClicked(new AbaMenuBarEvent(MENU_INFO_ABOUT, null));
                            break;

                        case Open:
                            // For Open, the context is a path string. Files whose type is not
                            // importable are silently ignored. Importable ones may be converted to
                            // PDF first, and a null result means the conversion yielded nothing,
                            // so nothing is opened.
                            File file = new File((String) context);
                            if (SignatureHelper.isImportable(file, SignatureHelper.getListOfImportableFileFilters())) {
                                file = SignatureHelper.checkAndConvertFileToPDF(PdfMenuBar.this.parent, PdfMenuBar.this.listenerInterface,
                                PdfMenuBar.this.getSignatureHelper(), file);
                                if (file != null) {
                                    // A file opened from the system starts a fresh history, so the
                                    // stack is cleared before the new file is pushed.
                                    fileStack.clear();
                                    openFile(file, true);
                                }
                            }
                            break;

                        case Quit:
                            abaMenuClicked(new AbaMenuBarEvent(MENU_FILE_EXIT, null));
                            break;

                        default:
                    }
                }
            });
        }
    }

    /**
     * Paints the component.
     * @param g the graphics context
     */
    @Override
    protected void paintComponent(Graphics g) {
        // The Mac keeps the default painting. Elsewhere the bar is filled with a vertical gradient
        // from the panel background at the top to a darker shade of it at the bottom.
        if (OperatingSystem.isMac()) {
            super.paintComponent(g);
        } else {
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(new GradientPaint(0, 0, UIManager.getDefaults().getColor("Panel.background"), 0, getHeight(),
            UIManager.getDefaults().getColor("Panel.background").darker()));
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Returns the menu bar border
     * @return the menubar border
     */
    @Override
    public Border getBorder() {
        // A one-pixel line along the bottom edge only, separating the bar from the content below.
        return BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.MATTE_COLOR);
    }

    /**
     * Pushes an opened container onto the file stack.
     *
     * @param container the container
     */
    @Override
    public void opened(Object container) {
        // Called when a container is opened elsewhere. The container is recorded in the history
        // and listeners are told the stack changed, which is what enables subreport navigation.
        fileStack.push(container);
        stackChanged();
    }

    /**
     * Opens a file.
     *
     * @param container the container to open
     * @param pushToFileStack pushes the file name to the file stack
     */
    public void openFile(Object container, boolean pushToFileStack) {
        // Hides the catalog and clears the modified flag before loading, records the container in
        // the history if asked, reports progress, opens the stream, lets checkOpen handle the
        // result, and finally stores the document's file name in the form storage. The form
        // storage must already be set.
        try {
            catalogInterface.setActive(false);
            GlobalStatusHolder.instance.setModified(false);
            // Back and forward navigation pass false here so that revisiting an entry does not
            // push it a second time.
            if (pushToFileStack) {
                fileStack.push(container);
            }
            stackChanged();
            // 15 is the starting percentage of the progress shown while the stream is opened. The
            // finally block sends 100 with empty text to end it.
            listenerInterface.getNotifications().userAction(new PdfProgressEvent(15, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress opening")));
            OpenResult result = fileInterface.openStream(container, null);
            PdfPreviewUtils.checkOpen(parent, container, navigationInterface, fileInterface, result, null);
            // A String container is taken as a path and a File as is. Any other container, such as
            // a subreport stream, gets a null file name, which later makes signOrCertify ask for
            // save-as before signing.
            if (container instanceof String) {
                formStorage.getDocument().setFileName(new File((String) container));
            } else if (container instanceof File) {
                formStorage.getDocument().setFileName((File) container);
            } else {
                formStorage.getDocument().setFileName(null);
            }
        } finally {
            // This runs even when opening throws, so the progress display never stays stuck at 15.
            listenerInterface.getNotifications().userAction(new PdfProgressEvent(100, ""));
        }
    }

    /**
     * Sets the form storage interface for acting on the stored form.
     *
     * @param formStorage the form storage object
     */
    public void setFormStorage(FormStorageInterface formStorage) {
        // signatureHelper only exists after setSignatureWorker, so that call must come first or
        // this line fails on null.
        signatureHelper.setFormStorage(formStorage);
        this.formStorage = formStorage;
    }

    /**
     * Places the signature worker to the signature helper.
     *
     * @param signatureWorker the signature worker instance
     */
    public void setSignatureWorker(SignatureWorkerInterface signatureWorker) {
        // Each call builds a new helper. Any earlier helper and its settings, such as the last
        // directory, password and form storage, are replaced.
        signatureHelper = new SignatureHelper(parent, preview, fileInterface, formInterface, signatureWorker, listenerInterface, nlsMap, workingDirectory);
    }

    /**
     * True for any certification level other than NotCertified in the verification container.
     */
    private boolean isCertified() {
        return GlobalStatusHolder.instance.getVerificationContainer().getCertificationLevel() != PdfCertificationLevel.NotCertified;
    }

    /**
     * True as soon as the verification container holds one signature, not only several.
     */
    private boolean hasMultipleSignatures() {
        return GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() > 0;
    }

    /**
     * True when the document has at least one unsigned signature field.
     */
    private boolean hasBlankSignatures() {
        return GlobalStatusHolder.instance.getVerificationContainer().getBlankSignatures().size() > 0;
    }

    /**
     * Virtual signatures are held in GlobalStatusHolder rather than in the verification container.
     */
    private boolean hasVirtualSignatures() {
        return GlobalStatusHolder.instance.getVirtualSignatures().size() > 0;
    }

    /**
     * Update all menu items affected by changes of the page, signatures or form contents
     * @param page The page where the cursor is
     */
    public void updateMenuBar(int page) {
        // Recomputes every state-dependent entry. The page argument only drives the four
        // page-navigation items, and everything else is read from the preview, the file stack, the
        // catalog and GlobalStatusHolder.
        setEnabled(MENU_DOCUMENT_INFO, preview.isOpen());
        setEnabled(MENU_FILE_SAVE_AS, preview.isOpen());

        // The override property forces certify and sign on, no matter how the document is signed
        // or certified.
        boolean overrideButtons = SystemProperties.getOverrideSign();
        // Certifying needs an uncertified document with no signatures. Example: an unsigned,
        // uncertified file gives mayCertify true, while the same file with one signature gives
        // false.
        boolean mayCertify = overrideButtons || ((!isCertified() && !hasMultipleSignatures()));
        boolean mayFilloutSignatureField = hasBlankSignatures();
        // Normal signing is offered only when no blank signature field exists, because blank
        // fields are filled through the post mode instead. postMode is true whenever any of the
        // three ways is possible.
        boolean maySign = overrideButtons || (!hasBlankSignatures());
        boolean postMode = mayCertify || maySign || mayFilloutSignatureField;

        // All signing entries are disabled on 64-bit Windows and stay enabled on every other
        // platform and on 32-bit Windows.
        boolean isNotWin64 = !OperatingSystem.isWindows() || !SystemProperties.is64Bit();

        // Each sub-item exists twice, once in a button popup and once in a menu, and both copies
        // must be enabled together.
        itemSignVisible.getButtonItem().setEnabled(preview.isOpen() && maySign && isNotWin64);
        itemSignInvisible.getButtonItem().setEnabled(preview.isOpen() && maySign && isNotWin64);
        itemCertifyVisible.getButtonItem().setEnabled(preview.isOpen() && mayCertify && isNotWin64);
        itemCertifyInvisible.getButtonItem().setEnabled(preview.isOpen() && mayCertify && isNotWin64);
        itemSignSimple.getButtonItem().setEnabled(preview.isOpen() && postMode && isNotWin64);

        itemSignVisible.getMenuItem().setEnabled(preview.isOpen() && maySign && isNotWin64);
        itemSignInvisible.getMenuItem().setEnabled(preview.isOpen() && maySign && isNotWin64);
        itemCertifyVisible.getMenuItem().setEnabled(preview.isOpen() && mayCertify && isNotWin64);
        itemCertifyInvisible.getMenuItem().setEnabled(preview.isOpen() && mayCertify && isNotWin64);
        itemSignSimple.getMenuItem().setEnabled(preview.isOpen() && postMode && isNotWin64);

        // The sign menu and both post entries share one condition. Example: an open, uncertified
        // file with one blank field has maySign false but postMode true, so these stay enabled.
        setEnabled(MENU_SIGN_SPECIAL, preview.isOpen() && postMode && isNotWin64);
        setEnabled(MENU_SIGN_POST2, preview.isOpen() && postMode && isNotWin64);
        setEnabled(MENU_SIGN, preview.isOpen() && postMode && isNotWin64);

        setEnabled(MENU_DOCUMENT_DIFF, preview.isOpen());
        setEnabled(MENU_FILE_PRINT, preview.isOpen());
        setEnabled(MENU_FILE_CLOSE, preview.isOpen());
        txtSearchField.setEnabled(preview.isOpen());
        setEnabled(MENU_DOCUMENT_SEARCH2, preview.isOpen());

        // Back and forward depend on the history stack, not on the page.
        setEnabled(MENU_VIEW_SUB_NEXT, preview.isOpen() && fileStack.hasNext());
        setEnabled(MENU_VIEW_SUB_PREV, preview.isOpen() && fileStack.hasPrevious());

        // Example with 5 pages on page 1: first and previous are disabled, and next and last are
        // enabled because 1 < 5. On page 5 it is the reverse.
        setEnabled(MENU_VIEW_FIRST, page > 1);
        setEnabled(MENU_VIEW_LAST, page < preview.getPageCount());
        setEnabled(MENU_VIEW_PREVIOUS, page > 1);
        setEnabled(MENU_VIEW_NEXT, page < preview.getPageCount());
        // Validation makes sense only when the open document has at least one signature.
        setEnabled(MENU_DOCUMENT_VALIDATION, preview.isOpen() && GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() > 0);
        setEnabled(MENU_DOCUMENT_VALIDATION2, preview.isOpen() && GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() > 0);

        setEnabled(MENU_DOCUMENT_SEND_MAIL, preview.isOpen());
        // The e-payment entry is hidden rather than disabled when the global e-payment flag is
        // off.
        setVisible(MENU_DOCUMENT_RECHNUNG, preview.isOpen() && GlobalStatusHolder.instance.isEPay());
        setEnabled(MENU_DOCUMENT_SEND_INCAMAIL, preview.isOpen());
        btnSidebar.setEnabled(preview.isOpen());
        // The signatures toggle is visible only when the document has signatures or blank
        // signature fields.
        btnSignatures.setVisible(preview.isOpen()
                && (GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() > 0
                || GlobalStatusHolder.instance.getBlankSignatures().size() > 0));

        // Both toggle buttons mirror the catalog. The signatures button counts as pressed only
        // when the catalog is active and shows the "signature" catalog.
        btnSidebar.setSelected(catalogInterface.isActive());
        btnSignatures.setSelected(catalogInterface.isActive() && "signature".equals(catalogInterface.getSelectedCatalog()));
        setEnabled(MENU_VIEW_SIDEBAR2, preview.isOpen());
        setSelected(MENU_VIEW_SIDEBAR2, catalogInterface.isActive());
    }

    /**
     * Builds a key stroke string with the platform's menu shortcut modifier, such as "ctrl pressed
     * O", which callers may prefix with more modifiers, for example "shift ".
     */
    private String getMetaShortcut(int keyCode) {
        return KeyStroke.getKeyStroke(keyCode, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()).toString();
    }

    /**
     * Sets up the menu bar with all entries present in this document
     */
    public void populate() {
        AbaMenuItem item;

        // The numeric arguments after the shortcut are passed to AbaMenuBar as they are. Their
        // meaning is set by addMenuItem.
        publishMenuItem(addMenuItem(MENU_FILE, nlsMap.getText("file")));
        publishMenuItem(addMenuItem(MENU_FILE_OPEN, GLP_OPEN, nlsMap.getText("open") + "...", nlsMap.getText("open.hint"),
        getMetaShortcut(KeyEvent.VK_O), 3, false, 3, false));

        // The edition is asked directly here, before the save-as item is built, so the separator
        // above it appears only if the item will be visible.
        if (Edition.getEdition().publishMenuItem(MENU_FILE_SAVE_AS)) {
            addSeparator(MENU_FILE, 2);
        }

        if (publishMenuItem(addMenuItem(MENU_FILE_SAVE_AS, GLP_SAVE, nlsMap.getText("save as") + "...", nlsMap.getText("save as.hint"),
                "shift " + getMetaShortcut(KeyEvent.VK_S), 2, false, 3, false))) {
            addSeparator(MENU_FILE, 1);
        }

        publishMenuItem(addMenuItem(MENU_FILE_PRINT, GLP_PRINT, nlsMap.getText("print") + "...", nlsMap.getText("print.hint"),
        getMetaShortcut(KeyEvent.VK_P), 2, false, 3));

        // The close shortcut is Cmd+W on the Mac and the menu modifier with F4 elsewhere.
        boolean hasClose = publishMenuItem(addMenuItem(MENU_FILE_CLOSE, null, nlsMap.getText("close"), nlsMap.getText("close.hint"),
                OperatingSystem.isMac() ? getMetaShortcut(KeyEvent.VK_W) : getMetaShortcut(KeyEvent.VK_F4), 2, false, 3));
        // There is no exit item on the Mac, where quitting comes through the system handler
        // registered in the constructor.
        if (!OperatingSystem.isMac()) {
            if (hasClose) {
                addSeparator(MENU_FILE, 2);
            }

            publishMenuItem(addMenuItem(MENU_FILE_EXIT, GLP_EXIT, nlsMap.getText("exit"), "", "alt F4", 2, false, 2));
        }

        publishMenuItem(addMenuItem(MENU_SIGN, nlsMap.getText("sign")));

        publishMenuItem(addMenuItem(MENU_SIGN_POST2, ImageLoader.getImageIcon("todisk.png"), nlsMap.getText("sign simple"), nlsMap.getText("sign simple.hint"), "", 2, false, 3));
        // This entry is a button-style item whose menu caption is replaced with the "special"
        // text, so the sub-items below attach to it.
        item = addMenuItem(MENU_SIGN_SPECIAL, ImageLoader.getImageIcon("todisk.png"), nlsMap.getText("sign simple"), "", "", 3, true, 3);
        item.getMenu().setText(nlsMap.getText("special"));

        if (Edition.getEdition().publishMenuItem(MENU_SIGN_VISIBLE)) {
            addSeparator(MENU_FILE, 1);
        }
        // Passes MENU_SIGN_SPECIAL as both id and parent, so choosing it runs the same dispatch as
        // the post entry, and it is added only to the button popup.
        itemSignSimple = addSubMenuItem(MENU_SIGN_SPECIAL, MENU_SIGN_SPECIAL, nlsMap.getText("sign simple"), ImageLoader.getImageIcon("todisk.png"), false, true);
        if (Edition.getEdition().publishMenuItem(MENU_SIGN_VISIBLE)) {
            addSubMenuItemSeparator(MENU_SIGN_SPECIAL, false, true);
        }
        // The two-argument overload puts these under 20302 / 100 = 203, in both the menu and the
        // popup.
        itemSignVisible = addSubMenuItem(MENU_SIGN_VISIBLE, nlsMap.getText("sign visible"), ImageLoader.getImageIcon("todisk.png"), true, true);
        itemSignInvisible = addSubMenuItem(MENU_SIGN_INVISIBLE, nlsMap.getText("sign invisible"), ImageLoader.getImageIcon("todisk2.png"), true, true);

        itemCertifyVisible = addSubMenuItem(MENU_SIGN_CERTIFY_VISIBLE, nlsMap.getText("certify visible"), ImageLoader.getImageIcon("certify.png"), true, true);
        itemCertifyInvisible = addSubMenuItem(MENU_SIGN_CERTIFY_INVISIBLE, nlsMap.getText("certify invisible"), ImageLoader.getImageIcon("certify2.png"), true, true);

        // The four sign items are published only after they are built. An item hidden by the
        // edition still exists and is still enabled or disabled by updateMenuBar.
        publishMenuItem(itemSignVisible);
        publishMenuItem(itemSignInvisible);
        publishMenuItem(itemCertifyInvisible);
        publishMenuItem(itemCertifyVisible);

        publishMenuItem(addMenuItem(MENU_DOCUMENT, nlsMap.getText("document")));

        if (publishMenuItem(addMenuItem(MENU_DOCUMENT_SEARCH2, GLP_SEARCH, nlsMap.getText("search"), nlsMap.getText("search.hint"),
        getMetaShortcut(KeyEvent.VK_F), 2, false, 3, false))) {
            addSeparator(MENU_DOCUMENT, 2);
        }
        publishMenuItem(addMenuItem(MENU_DOCUMENT_VALIDATION, null, nlsMap.getText("validate") + "...", nlsMap.getText("validate.hint"),
        getMetaShortcut(KeyEvent.VK_V), 2, false, 3));
        publishMenuItem(addMenuItem(MENU_DOCUMENT_VALIDATION2, ImageLoader.getImageIcon("blank_16_high.gif"), nlsMap.getText("validate"), nlsMap.getText("validate.hint"), "", 1, false, 3));
        publishMenuItem(addMenuItem(MENU_DOCUMENT_INFO, ImageLoader.getImageIcon("inform_16.png"), nlsMap.getText("info") + "...", "", getMetaShortcut(KeyEvent.VK_I), 2, false, 3));

        // publishMenuItem always returns false for the diff id, so this item stays hidden and the
        // separator after it is not added.
        if (publishMenuItem(addMenuItem(MENU_DOCUMENT_DIFF, null, nlsMap.getText("diff") + "...", nlsMap.getText("diff.hint"), "", 2, false, 3))) {
            addSeparator(MENU_DOCUMENT, 3);
        }
        publishMenuItem(addMenuItem(MENU_DOCUMENT_SEND_MAIL, ImageLoader.getImageIcon("glp_send.png"), nlsMap.getText("send mail") + "...", nlsMap.getText("send mail.hint"), "", 3, false, 3, false));
        publishMenuItem(addMenuItem(MENU_DOCUMENT_SEND_INCAMAIL, GLP_SEND_INCAMAIL, nlsMap.getText("send incamail") + "...", nlsMap.getText("send incamail.hint"), "", 3, false, 3, false));
        publishMenuItem(addMenuItem(MENU_DOCUMENT_RECHNUNG, GLP_EPAY, nlsMap.getText("send epay") + "...", nlsMap.getText("send epay.hint"), "", 3, false, 3, false));

        publishMenuItem(addMenuItem(MENU_VIEW, nlsMap.getText("view")));
        publishMenuItem(addMenuItem(MENU_VIEW_FIRST, GLP_FIRST, nlsMap.getText("first"), "", "", 2, false, 1));
        publishMenuItem(addMenuItem(MENU_VIEW_PREVIOUS, GLP_PRIOR, nlsMap.getText("previous"), "", "", 2, false, 3));
        publishMenuItem(addMenuItem(MENU_VIEW_NEXT, GLP_NEXT, nlsMap.getText("next"), "", "", 2, false, 3));

        if (publishMenuItem(addMenuItem(MENU_VIEW_LAST, GLP_LAST, nlsMap.getText("last"), "", "", 2, false, 2))) {
            addSeparator(MENU_VIEW, 2);
        }

        publishMenuItem(addMenuItem(MENU_VIEW_SUB_PREV, ImageLoader.getImageIcon("glp_back.png"), nlsMap.getText("prev subreport"), nlsMap.getText("navigation backward"), "", 2, false, 1));
        // The visibility of the next-subreport item decides below whether a separator is added
        // after the info or help menu.
        boolean hasNext = publishMenuItem(addMenuItem(MENU_VIEW_SUB_NEXT, ImageLoader.getImageIcon("glp_forward.png"), nlsMap.getText("next subreport"), nlsMap.getText("navigation forward"), "", 2, false, 2));

        // Non-Mac systems get a "?" menu with release notes and about. The Mac gets a help menu
        // with release notes only, since about comes from the system handler.
        if (!OperatingSystem.isMac()) {
            publishMenuItem(addMenuItem(MENU_INFO, "?"));
            publishMenuItem(addMenuItem(MENU_INFO_RELEASE_NOTES, null, nlsMap.getText("release notes") + "...", "", "", 2, false, 3));
            publishMenuItem(addMenuItem(MENU_INFO_ABOUT, null, nlsMap.getText("about", new String[]{Edition.getEdition().getWindowTitle()}), "", "", 2, false, 3));
        } else {
            publishMenuItem(addMenuItem(MENU_HELP, nlsMap.getText("menu help")));
            publishMenuItem(addMenuItem(MENU_HELP_RELEASE_NOTES, null, nlsMap.getText("release notes") + "...", "", "", 2, false, 3));
        }

        if (hasNext) {
            addSeparator();
        }

        // The client properties request a search-style field. The cancel action clears the search
        // by passing null text and false flags.
        txtSearchField = new JTextField(18);
        txtSearchField.putClientProperty("JTextField.variant", "search");
        txtSearchField.putClientProperty("JTextField.Search.CancelAction", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                searchPanelInterface.search(null, false, false, false, false);
            }
        });

        // The popup holds the three search option check boxes read by findAction. On the Mac it is
        // attached as the search field's find popup, and elsewhere as a normal context menu.
        JPopupMenu findPopupMenu = new JPopupMenu();
        itemWholeWords = createMenuItem(findPopupMenu, "whole words");
        itemCaseSensitive = createMenuItem(findPopupMenu, "case sensitive");
        itemSearchInBookmarks = createMenuItem(findPopupMenu, "search in bookmarks");

        if (OperatingSystem.isMac()) {
            txtSearchField.putClientProperty("JTextField.Search.FindPopup", findPopupMenu);
        } else {
            txtSearchField.setComponentPopupMenu(findPopupMenu);
        }

        txtSearchField.addActionListener(findAction);
        // The height may grow freely but the width is capped at 180 pixels.
        txtSearchField.setMaximumSize(new Dimension(180, Integer.MAX_VALUE));

        btnSidebar = new PdfMenuToggleButton(MENU_VIEW_SIDEBAR,
                ImageLoader.getImageIcon("sidebar.png"), nlsMap.getText("sidebar hint"));
        btnSignatures = new PdfMenuToggleButton(MENU_VIEW_SIGNATURES,
                ImageLoader.getImageIcon("signatures.png"), nlsMap.getText("signatures hint"));
        // The toggle buttons and the wrapped search field are added as menu-bar components with
        // the ids that their clicks send.
        publishMenuItem(addMenuItem(MENU_VIEW_SIGNATURES, btnSignatures, null));
        publishMenuItem(addMenuItem(MENU_DOCUMENT_SEARCH, createWrapperPanel(txtSearchField), null));
        publishMenuItem(addMenuItem(MENU_VIEW_SIDEBAR, btnSidebar, null));

        publishMenuItem(addMenuItem(MENU_VIEW_SIDEBAR2, ImageLoader.getImageIcon("sidebar.png"), nlsMap.getText("sidebar"), "", "", 2, false, 19));

        // The extended-functions entry switches editions when clicked, see MENU_EXTENDED_FUNCTIONS
        // in abaMenuClicked.
        publishMenuItem(addMenuItem(MENU_EXTENDED_FUNCTIONS, ImageLoader.getImageIcon("extended.gif"), "Extended", "", "", 1, false, 67));
    }

    /**
     * Asks the current edition whether the id is shown, remembers declined items for a later
     * edition switch, and sets the same visibility on every part of the item that exists: menu,
     * button, button item and menu item. The diff id is forced hidden after the list is updated.
     */
    private boolean publishMenuItem(AbaMenuItem menuItem) {
        EditionInterface edition = Edition.getEdition();
        boolean state = edition.publishMenuItem(menuItem.getId());
        if (!state) {
            unpublishedItems.add(menuItem);
        }
        if (menuItem.getId() == MENU_DOCUMENT_DIFF) {
            state = false;
        }
        if (menuItem.getMenu() != null) {
            menuItem.getMenu().setVisible(state);
        }
        if (menuItem.getButton() != null) {
            menuItem.getButton().setVisible(state);
        }
        if (menuItem.getButtonItem() != null) {
            menuItem.getButtonItem().setVisible(state);
        }
        if (menuItem.getMenuItem() != null) {
            menuItem.getMenuItem().setVisible(state);
        }
        return state;
    }

    /**
     * Saves a PDF document under a new file name.
     *
     * @param originalFile the original (current) file
     * @param newFile the new file name
     */
    private void saveFileAs(File originalFile, File newFile) {
        // Copies the file on disk as it is stored. The document is not re-rendered. On success the
        // last directory and the stored file name point to the copy, and every listener gets an
        // OpenedDocument action with the new file. On an IOException only a log entry and an error
        // dialog result, and the stored file name stays as it was.
        try {
            FileTools.copy(originalFile, newFile);
            // remember file path
            signatureHelper.setLastDirectory(FileTools.extractPath(newFile.getAbsolutePath()));
            formStorage.getDocument().setFileName(newFile);
            // last history entry should reflect current file
            for (PreviewListener listener : listenerInterface.getNotifiers()) {
                listener.actionOccured(new PdfFileAction(PdfActionType.OpenedDocument, newFile, null));
            }
        } catch (IOException io) {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", io);
            PdfMessageDialog.showErrorDialog(parent, nlsMap.getText("error title"), nlsMap.getText("error export"), null, io);
        }
    }

    /**
     * Exits SwissSigner, closing the document and exiting the application.
     */
    private void exitSwissSigner() {
        // The preview is closed and the window disposed before the JVM is ended with status 0.
        preview.close();
        parent.setVisible(false);
        parent.dispose();
        System.exit(0);
    }

    /**
     * Returns the signature helper associated with this menubar
     * @return the singature helper
     */
    public SignatureHelper getSignatureHelper() {
        return signatureHelper;
    }

    /**
     * Creates a search option check box item and adds it to the given menu.
     *
     * @param menu the menu to attach the menu item to
     * @param caption the menu item name
     * @return the item
     */
    private JSearchMenuItem createMenuItem(JPopupMenu menu, String caption) {
        // The check box gets an empty label. Its caption is set from the search-pane texts through
        // parseCaption, and the raw key is kept as its id.
        JSearchMenuItem item = new JSearchMenuItem("", caption);
        MenuTools.parseCaption(item, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.PreviewSearchPane, caption));
        // the check box item inverts its selection state on each click by itself
        menu.add(item);
        return item;
    }

    /**
     * Wraps the component in a transparent panel, if it is a windows machine.
     *
     * @param component the component
     * @return the wrapper panel or the component, if it is *not* a windows machine.
     */
    private JComponent createWrapperPanel(final JComponent component) {
        // On Windows the component sits in a non-opaque FlowLayout panel with zero gaps, whose
        // maximum size equals the component's preferred size, so it cannot be stretched. On other
        // systems the component is returned as it is.
        if (OperatingSystem.isWindows()) {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
            panel.setOpaque(false);
            panel.setMaximumSize(new Dimension(component.getPreferredSize().width,
                    component.getPreferredSize().height));
            panel.add(component);
            return panel;
        } else {
            return component;
        }
    }

    /**
     * Central dispatch for every menu id. Most branches that replace or close the document first
     * ask for confirmation when GlobalStatusHolder reports unsaved changes, and dialog index 0
     * always means Yes.
     */
    @Override
    public void abaMenuClicked(final AbaMenuBarEvent event) {
        int id = event.getId();

        JFileChooser fileChooser;
        int result;
        File file;

        PdfAboutDialog dialog;

        switch (id) {
            // The loop walks a copy because publishMenuItem appends again to unpublishedItems for
            // items the new edition still declines. The list is then reset to the items declined
            // before the switch, so a second toggle hides exactly those again.
            case MENU_EXTENDED_FUNCTIONS:
                Edition.getEdition().toggleOneClickEdition();
                List<AbaMenuItem> previousItems = new ArrayList<>(unpublishedItems);
                List<AbaMenuItem> temp = new ArrayList<>(unpublishedItems);
                for (AbaMenuItem item : temp) {
                    publishMenuItem(item);
                }
                unpublishedItems.clear();
                unpublishedItems.addAll(previousItems);
                updateMenuBar(navigationInterface.getPage());
                break;

            // The history is reset even when the user later cancels the chooser or the
            // confirmation.
            case MENU_FILE_OPEN:
                // start with an empty file stack
                fileStack.clear();

                // Wrapped in a Runnable so the same steps can run either directly or after the
                // unsaved-changes prompt.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        List<String> importableFileFilters = SignatureHelper.getListOfImportableFileFilters();
                        JFileChooser fileChooser = signatureHelper.createFileChooser(true, null, null,
                                importableFileFilters);
                        int result = fileChooser.showDialog(parent, null);
                        File file = fileChooser.getSelectedFile();
                        // Only an approved choice of an existing regular file is handled. A file
                        // that is not importable gets an error dialog, and a null conversion
                        // result opens nothing. After opening, the chooser remembers the file's
                        // directory.
                        if (result == JFileChooser.APPROVE_OPTION && file != null && file.exists() && file.isFile()) {
                            if (SignatureHelper.isImportable(file, importableFileFilters)) {
                                file = SignatureHelper.checkAndConvertFileToPDF(parent, listenerInterface,
                                        signatureHelper, file);
                                if (file != null) {
                                    fileStack.clear();
                                    openFile(file, true);
                                    signatureHelper.setLastDirectory(FileTools.extractPath(file.getAbsolutePath()));
                                }
                            } else {
                                PdfMessageDialog.showConfirmDialog(parent,
                                        nlsMap.getText("can not import file format"),
                                        nlsMap.getText("error"), PdfMessageDialog.Option.Ok);
                            }
                        }
                    }
                };

                if (GlobalStatusHolder.instance.isModified()) {
                    if (PdfMessageDialog.showConfirmDialog(parent,
                            nlsMap.getText("file modified continue"),
                            nlsMap.getText("file modified query"), PdfMessageDialog.Option.Yes,
                            PdfMessageDialog.Option.No) == 0) {
                        r.run();
                    }
                } else {
                    r.run();
                }

                break;

            case MENU_FILE_OPEN_FILE:
                // Opens the container given in the event data, such as a path or file. A null
                // payload is ignored.
                if (event.getData() != null) {
                    if (GlobalStatusHolder.instance.isModified()) {
                        if (PdfMessageDialog.showConfirmDialog(parent,
                                nlsMap.getText("file modified continue"),
                                nlsMap.getText("file modified query"), PdfMessageDialog.Option.Yes,
                                PdfMessageDialog.Option.No) == 0) {
                            fileStack.clear();
                            openFile(event.getData(), true);
                        }
                    } else {
                        fileStack.clear();
                        openFile(event.getData(), true);
                    }
                }
                break;

            case MENU_FILE_SAVE_AS:
                // The current file name is read before the chooser opens, because saveFileAs
                // copies from it.
                File originalFile = formStorage.getDocument().getFileName();
                fileChooser = signatureHelper.createFileChooser(false, null, null, null);

                result = fileChooser.showDialog(parent, null);
                file = fileChooser.getSelectedFile();
                if (result == JFileChooser.APPROVE_OPTION && file != null) {
                    // A name without a case-insensitive ".pdf" ending gets one. Example: "offer"
                    // becomes "offer.pdf", while "Offer.PDF" is kept.
                    if (!file.getName().toLowerCase().endsWith(".pdf")) {
                        file = new File(file.getParentFile().getAbsolutePath(), file.getName() + ".pdf");
                    }
                    // Yes (0) overwrites, No (1) reopens the chooser through a recursive call so
                    // another name can be picked, and Cancel or closing the dialog returns without
                    // saving.
                    if (file.exists()) {
                        switch (PdfMessageDialog.showConfirmDialog(parent, nlsMap.getText("file overwrite"),
                                nlsMap.getText("file exists"), PdfMessageDialog.Option.Yes, PdfMessageDialog.Option.No,
                                PdfMessageDialog.Option.Cancel)) {
                            case 0:
                                saveFileAs(originalFile, file);
                                return;
                            case 1:
                                abaMenuClicked(new AbaMenuBarEvent(MENU_FILE_SAVE_AS, null));
                                return;
                            default:
                                return;
                        }
                    } else {
                        saveFileAs(originalFile, file);
                    }
                }
                break;

            case MENU_FILE_CLOSE:
                // Closing resets the modified flag so the next open or exit does not ask again.
                if (GlobalStatusHolder.instance.isModified()) {
                    if (PdfMessageDialog.showConfirmDialog(parent,
                            nlsMap.getText("file modified continue"),
                            nlsMap.getText("file modified query"), PdfMessageDialog.Option.Yes,
                            PdfMessageDialog.Option.No) == 0) {
                        preview.close();
                        GlobalStatusHolder.instance.setModified(false);
                    }
                } else {
                    preview.close();
                    GlobalStatusHolder.instance.setModified(false);
                }
                break;

            // Prints through the native decoder, passing an empty path when no file is known. The
            // zoom is refreshed afterwards.
            case MENU_FILE_PRINT:
                (new PrintDocumentAction()).printFile((PdfDecoder) nativeInterface.getNativeObject(),
                        formInterface, lastLoadedFile == null ? "" : lastLoadedFile.getAbsolutePath(), getLocale(), parent, nlsMap);
                signatureHelper.refreshZoom();
                break;

            case MENU_FILE_EXIT:
                // Leaves the application only after confirmation when changes are unsaved.
                // Otherwise it exits at once.
                if (GlobalStatusHolder.instance.isModified()) {
                    if (PdfMessageDialog.showConfirmDialog(parent,
                            nlsMap.getText("file modified continue"),
                            nlsMap.getText("file modified query"), PdfMessageDialog.Option.Yes,
                            PdfMessageDialog.Option.No) == 0) {
                        exitSwissSigner();
                    }
                } else {
                    exitSwissSigner();
                }
                break;

            // Picks the signing path from the document state, in this order: virtual signatures
            // lead to a certified-document request; no certification, blank fields or signatures
            // leads to post mode; signatures without certification lead to visible signing; blank
            // fields lead to activating the first one if certified, otherwise to post mode; with
            // no blank fields it falls back to visible signing. Example: a certified file without
            // blank fields ends in visible signing.
            case MENU_SIGN_POST2:
            case MENU_SIGN_SPECIAL:
                if (hasVirtualSignatures()) {
                    listenerInterface.getNotifications().userAction(new CreateCertifiedDocumentRequest());
                } else if (!isCertified() && !hasBlankSignatures() && !hasMultipleSignatures()) {
                    abaMenuClicked(new AbaMenuBarEvent(MENU_SIGN_POST, null));
                } else if (!isCertified() && hasMultipleSignatures()) {
                    abaMenuClicked(new AbaMenuBarEvent(MENU_SIGN_VISIBLE, null));
                } else if (hasBlankSignatures()) {
                    if (isCertified()) {
                        // Selects the first blank signature field by name so that signing
                        // continues in that field.
                        PdfSignatureData emptySignature = getNextEmptySignature();
                        listenerInterface.getNotifications().userAction(new SignatureFieldSelectedRequest(SignatureFieldSelectedRequest.Mode.Activated, emptySignature.getSignatureName()));
                    } else {
                        abaMenuClicked(new AbaMenuBarEvent(MENU_SIGN_POST, null));
                    }
                } else if (!hasBlankSignatures()) {
                    abaMenuClicked(new AbaMenuBarEvent(MENU_SIGN_VISIBLE, null));
                } else {
                    System.out.println("Signiermodus: Unbekannt [isCertified=" + isCertified() + ", hasSignatures: " + hasMultipleSignatures() + ", hasVirtualFields: " + hasVirtualSignatures() + ", hasBlankSignatures: " + hasBlankSignatures() + "]");
                }
                break;

            // Each signing entry first discards any pending signing state and then starts the
            // requested mode.
            case MENU_SIGN_POST:
                cancelSignatures();
                signOrCertify(SignatureRequestMode.PostSpecialMode);
                break;

            case MENU_SIGN_INVISIBLE:
            case MENU_SIGN_VISIBLE:
                cancelSignatures();
                signOrCertify(id == MENU_SIGN_VISIBLE ? SignatureRequestMode.VisibleSignatureNeeded
                        : SignatureRequestMode.InvisibleSignatureNeeded);
                break;

            case MENU_SIGN_CERTIFY_INVISIBLE:
            case MENU_SIGN_CERTIFY_VISIBLE:
                cancelSignatures();
                signOrCertify(id == MENU_SIGN_CERTIFY_VISIBLE ? SignatureRequestMode.VisibleCertificationNeeded
                        : SignatureRequestMode.InvisibleCertificationNeeded);
                break;

            // After an approved file is chosen, the entry is disabled and a wait cursor shown. The
            // comparison and the modal diff viewer run on a separate thread, and the finally block
            // re-enables the entry and restores the cursor even when the comparison throws.
            case MENU_DOCUMENT_DIFF:
                fileChooser = signatureHelper.createFileChooser(true, null, null, null);

                result = fileChooser.showDialog(parent, null);
                file = fileChooser.getSelectedFile();
                if (result == JFileChooser.APPROVE_OPTION && file != null && file.exists() && file.isFile()) {
                    setEnabled(MENU_DOCUMENT_DIFF, false);
                    parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // Compares the last loaded file with the chosen one, using the temporary
                    // folder, and relays its progress events to the notification channel.
                    final PdfDiffer differ = new PdfDiffer(lastLoadedFile, file, tempFilePath);
                    differ.addProgressListener(new ProgressListener() {
                        @Override
                        public void progress(PdfProgressEvent event) {
                            listenerInterface.getNotifications().userAction(event);
                        }
                    });
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DiffViewer diffViewer = new DiffViewer(parent);
                                File file = differ.compare();
                                diffViewer.openFile(file);
                                diffViewer.setSize(1024, 768);
                                // Centers the 1024 x 768 viewer on the default screen. Example: on
                                // 1920 x 1080 it is placed at (448, 156). With no display mode it
                                // keeps its default position.
                                DisplayMode displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
                                if (displayMode != null) {
                                    diffViewer.setLocation((displayMode.getWidth() - diffViewer.getWidth()) / 2, (displayMode.getHeight() - diffViewer.getHeight()) / 2);
                                }
                                diffViewer.setModal(true);
                                diffViewer.setVisible(true);
                            } catch (PdfException pdf) {
                                GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", pdf);
                                PdfMessageDialog.showErrorDialog(parent, nlsMap.getText("error"), null, null, pdf);
                            } finally {
                                setEnabled(MENU_DOCUMENT_DIFF, true);
                                parent.setCursor(Cursor.getDefaultCursor());
                            }
                        }
                    });
                    thread.start();
                }
                break;

            case MENU_DOCUMENT_SEND_MAIL:
                // Mailing needs a real file to attach, so documents opened from streams are
                // skipped silently.
                if (lastLoadedFile == null) {
                    break;
                }
                SendEMailAction action = new SendEMailAction(parent, nlsMap);
                // Starts a mail with empty recipient fields, the localized signature-info footer
                // as body, and the current file as the only attachment.
                action.sendMail("", new String[]{""}, "",
                GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.SignatureInfo, "mail footer"),
                new String[]{lastLoadedFile.getAbsolutePath()}
                );
                break;

            case MENU_DOCUMENT_SEND_INCAMAIL:
                if (lastLoadedFile == null) {
                    break;
                }
                SendIncaMailAction incaAction = new SendIncaMailAction(parent, nlsMap);
                incaAction.sendIncaMail(lastLoadedFile);
                break;

            case MENU_DOCUMENT_RECHNUNG:
                SendEPayAction epayAction = new SendEPayAction(parent);
                epayAction.sendEPay();
                break;

            // Both validation ids only broadcast a request. The actual validation is done by
            // whoever receives StartValidationRequest.
            case MENU_DOCUMENT_VALIDATION:

            case MENU_DOCUMENT_VALIDATION2:
                listenerInterface.getNotifications().userAction(new StartValidationRequest());
                break;

            // Shows the information panel for the current page in a 640 x 480 message dialog.
            case MENU_DOCUMENT_INFO:
                PdfMessageDialog.showMessageDialog(parent,
                        getPdfInfoMessagePane(), null, nlsMap.getText("pdf information title"),
                        1, new Dimension(640, 480));
                break;

            case MENU_DOCUMENT_SEARCH2:
                txtSearchField.requestFocusInWindow();
                break;

            case MENU_VIEW_FIRST:
                preview.first();
                break;

            case MENU_VIEW_PREVIOUS:
                preview.previous();
                break;

            case MENU_VIEW_NEXT:
                preview.next();
                break;

            case MENU_VIEW_LAST:
                preview.last();
                break;

            // Moves back in the history and opens that entry without pushing it again, then
            // refreshes back and forward states from the stack.
            case MENU_VIEW_SUB_PREV:
                stackChanged();
                openFile(fileStack.previous(), false);
                stackChanged();
                updateMenuBar(preview.getPage());
                break;

            // Moves forward in the history without pushing, so the stack keeps its entries.
            case MENU_VIEW_SUB_NEXT:
                Object document = fileStack.next();
                openFile(document, false);
                updateMenuBar(preview.getPage());
                break;

            // Works as a three-way toggle: a hidden catalog opens on subreports, a catalog already
            // showing subreports is hidden, and one showing another catalog switches to
            // subreports.
            case MENU_VIEW_ATTACHMENTS:
                if (!catalogInterface.isActive()) {
                    catalogInterface.selectCatalog("subreports", true);
                } else if ("subreports".equals(catalogInterface.getSelectedCatalog())) {
                    catalogInterface.setActive(false);
                } else {
                    catalogInterface.selectCatalog("subreports", true);
                }
                updateMenuBar(navigationInterface.getPage());
                break;

            // Same toggle logic as attachments, for the "signature" catalog, passing false as the
            // second selectCatalog argument.
            case MENU_VIEW_SIGNATURES:
                if (!catalogInterface.isActive()) {
                    catalogInterface.selectCatalog("signature", false);
                } else if ("signature".equals(catalogInterface.getSelectedCatalog())) {
                    catalogInterface.setActive(false);
                } else {
                    catalogInterface.selectCatalog("signature", false);
                }
                updateMenuBar(navigationInterface.getPage());
                break;

            case MENU_VIEW_SIDEBAR:

            // The toolbar button and the menu entry share this toggle: hide an active catalog, or
            // show the next available one.
            case MENU_VIEW_SIDEBAR2:
                if (catalogInterface.isActive()) {
                    catalogInterface.setActive(false);
                } else {
                    catalogInterface.selectNextActive();
                }
                updateMenuBar(navigationInterface.getPage());
                break;

            case MENU_INFO_RELEASE_NOTES:

            case MENU_HELP_RELEASE_NOTES:
                // Looks in the working directory for a notes file named by the default language,
                // for example "releasenotes-de.txt", and tries .txt before .html. If neither
                // exists only a console message is written.
                String releaseNotesFile = "releasenotes-" + Locale.getDefault().getLanguage();

                File releaseNotes = null;
                if (new File(releaseNotesFile + ".txt").exists()) {
                    releaseNotes = new File(releaseNotesFile + ".txt");
                } else if (new File(releaseNotesFile + ".html").exists()) {
                    releaseNotes = new File(releaseNotesFile + ".html");
                }

                if (releaseNotes == null) {
                    System.out.println("Neither " + new File(releaseNotesFile + ".txt").getAbsolutePath()
                            + " nor " + new File(releaseNotesFile + ".html").getAbsolutePath() + " exist,"
                            + " cannot load release notes!");
                }

                if (releaseNotes != null) {
                    String messages;
                    // Text notes are wrapped in html tags so the dialog renders them. Both kinds
                    // are read as ISO-8859-1.
                    if (releaseNotes.getName().endsWith(".txt")) {
                        messages = "<html>"
                                + FileTools.readStringFromFile(releaseNotes.getAbsolutePath(), "ISO-8859-1", "")
                                + "</html>";
                    } else {
                        messages = FileTools.readStringFromFile(releaseNotes.getAbsolutePath(), "ISO-8859-1", "");
                    }

                    dialog = new PdfAboutDialog(parent, nlsMap.getText("release notes"), messages);
                    // Centers the dialog on the main window. Example: window at x 100, width 800,
                    // dialog width 400 gives x = 100 + 200 = 300.
                    dialog.setLocation(parent.getX() + (parent.getWidth() - dialog.getWidth()) / 2,
                            parent.getY() + (parent.getHeight() - dialog.getHeight()) / 2);
                    dialog.setVisible(true);
                }
                break;

            case MENU_INFO_ABOUT:
                // The about text gets the edition's window title inserted into its message.
                dialog = new PdfAboutDialog(parent, nlsMap.getText("about hotdog", new String[]{Edition.getEdition().getWindowTitle()}));
                dialog.setLocation(parent.getX() + (parent.getWidth() - dialog.getWidth()) / 2,
                        parent.getY() + (parent.getHeight() - dialog.getHeight()) / 2);
                dialog.setVisible(true);
                break;

            default:
        }
    }

    /**
     * Notifies the listeners that the file stack has changed.
     */
    private void stackChanged() {
        // Broadcasts the current stack object so other components can update their history
        // navigation.
        listenerInterface.getNotifications().userAction(new StackChangedEvent(fileStack));
    }

    /**
     * Signs a document or certifies it.
     *
     * @param mode the signing mode
     */
    private void signOrCertify(SignatureRequestMode mode) {
        // A document without a file name, such as a subreport stream, is saved first. Signing is
        // not resumed in this call, so the user picks the sign entry again.
        if (formStorage.getDocument().getFileName() == null) {
            abaMenuClicked(new AbaMenuBarEvent(MENU_FILE_SAVE_AS, null));
        } else {
            // The two certification modes, visible signing and post mode all wait for a user
            // selection: the mode is stored, broadcast, and the preview switches to hand mode.
            switch (mode) {
                case VisibleCertificationNeeded:
                // fall-thru

                case VisibleSignatureNeeded:
                // fall-thru

                case InvisibleCertificationNeeded:
                // fall-thru

                case PostSpecialMode:
                    signatureRequestMode = mode;
                    listenerInterface.getNotifications().userAction(mode);
                    preview.setInteractionMode(InteractionMode.HandMode);
                    break;

                // Invisible signing needs no rectangle, so the signature is added at once on the
                // current page.
                case InvisibleSignatureNeeded:
                    signatureHelper.addSignature(new SignatureRequest(mode, preview.getPage(), preview, null, null));
                    break;

                default:
            }
        }
    }

    /**
     * Returns the next signature field to sign in personal signing mode.
     *
     * @return PdfSignatureData the first blank signature field, or null if there is none
     */
    private PdfSignatureData getNextEmptySignature() {
        // Returns the first blank field in GlobalStatusHolder's list, or null when the list is
        // empty.
        List<PdfSignatureData> list = GlobalStatusHolder.instance.getBlankSignatures();
        return (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * Stops every signature process.
     */
    private void cancelSignatures() {
        // Resets every global signing state: the modified flag, the active, certification and
        // personal signatures and the virtual signatures list. The preview returns to selection
        // mode, and listeners repaint their signature display.
        GlobalStatusHolder.instance.setModified(false);
        GlobalStatusHolder.instance.setActiveSignature(null);
        GlobalStatusHolder.instance.getVirtualSignatures().clear();
        GlobalStatusHolder.instance.setCertificationSignature(null);
        GlobalStatusHolder.instance.setPersonalSignature(null);
        signatureRequestMode = SignatureRequestMode.NoneNeeded;
        preview.setInteractionMode(InteractionMode.SelectionMode);
        listenerInterface.getNotifications().userAction(new SignaturePaintRequest());
    }

    /**
     * Reacts to user actions
     * @param abstractAction the action
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Die Casts dürfen gemacht werden, die Instanzen *können* nichts anderes sein!")
    @Override
    public void actionOccured(final PdfBasicAction abstractAction) {
        // Handles preview events: page changes, the password check that marks a file as loaded,
        // closing, selection rectangles for visible signing, and user actions carrying signing,
        // certification, status-bar link or stack data.
        SignatureRequestMode mode;
        SignatureRequest signatureRequest;

        switch (abstractAction.getAction()) {
            case PageChanged:
                // Page changes before any file has passed the password check are ignored.
                if (fileOpen) {
                    updateMenuBar(((PdfAction) abstractAction).getPage());
                }
                break;

            // The action is both a file action and a password action. The password is kept for
            // later signing, the loaded file is derived the same way as in openFile, and the bar
            // switches to open-file mode.
            case PasswordChecked:
                Object document = ((PdfFileAction) abstractAction).getDocument();
                signatureHelper.setLastPassword(((PdfPasswordCheckedAction) abstractAction).getPassword());
                if (document instanceof String) {
                    lastLoadedFile = new File((String) document);
                } else if (document instanceof File) {
                    lastLoadedFile = (File) document;
                } else {
                    lastLoadedFile = null;
                }
                fileOpen = true;
                updateMenuBar(preview.getPage());

                // Subreport handling is enabled only when the file is not password-protected.
                if (((PdfPasswordCheckedAction) abstractAction).getOpenResult() != OpenResult.IsPasswordProtected) {
                    subreportInterface.setActive(true);
                }

                // Deferred so that the zoom refresh runs after the current event has been
                // processed.
                SwingUtilities.invokeLater(
                        new Runnable() {
                            @Override
                            public void run() {
                                PdfMenuBar.this.signatureHelper.refreshZoom();
                            }
                        }
                );

                break;

            case Closing:
                subreportInterface.setActive(false);
                break;

            // After closing, the menu bar shows the empty state, the window takes focus back, and
            // the catalog is hidden.
            case Closed:
                fileOpen = false;
                updateMenuBar(preview.getPage());
                parent.requestFocus();
                catalogInterface.setActive(false);
                break;

            case SelectionChanged:
                if (signatureHelper == null) {
                    return;
                }

                mode = signatureRequestMode;
                // Only the two signature-needed modes react to a selection. A null rectangle
                // leaves the mode pending so that the user can draw again.
                if (mode == SignatureRequestMode.VisibleSignatureNeeded || mode == SignatureRequestMode.InvisibleSignatureNeeded) {
                    PdfSelectionChangedAction selectionChangedAction = (PdfSelectionChangedAction) abstractAction;
                    if (selectionChangedAction.getRectangle() == null) {
                        return;
                    }

                    // The mode is cleared before signing, so a further selection while the
                    // signature is created does not start a second signing.
                    listenerInterface.getNotifications().userAction(SignatureRequestMode.NoneNeeded);
                    preview.setInteractionMode(InteractionMode.SelectionMode);
                    signatureRequestMode = SignatureRequestMode.NoneNeeded;

                    switch (mode) {
                        case VisibleSignatureNeeded:
                            // The screen rectangle is turned into signature coordinates and tagged
                            // with the current page. The data is published as both the signature
                            // request and the personal signature so that it gets painted before
                            // signing.
                            PdfSignatureData data = new PdfSignatureData("", SignatureRectangle.fromScreenRectangle(selectionChangedAction.getRectangle()));
                            data.setPage(navigationInterface.getPage());
                            GlobalStatusHolder.instance.setSignatureRequest(data);
                            preview.setInteractionMode(InteractionMode.SelectionMode);
                            preview.waitCursor();
                            GlobalStatusHolder.instance.setPersonalSignature(data);
                            listenerInterface.getNotifications().userAction(new SignaturePaintRequest());
                            // The request is cleared and everything reset after signing. A
                            // cancelled PIN dialog does the same but also empties the virtual
                            // signatures first.
                            try {
                                signatureHelper.addSignature(new SignatureRequest(mode, preview.getPage(), preview, data.getRectangle(), null));
                                GlobalStatusHolder.instance.setSignatureRequest(null);
                                cancelSignatures();
                            } catch (PINDialogCancelledException p) {
                                GlobalStatusHolder.instance.setSignatureRequest(null);
                                GlobalStatusHolder.instance.getVirtualSignatures().clear();
                                cancelSignatures();
                            }
                            break;

                        // The invisible mode has nothing to do here, because signOrCertify signs
                        // it directly without a selection.
                        case InvisibleSignatureNeeded:
                            break;

                        default:
                            break;
                    }
                }
                break;

            case UserAction:
                PdfUserAction userAction = (PdfUserAction) abstractAction;
                if (userAction.getData() instanceof SignatureRequestMode) {
                    mode = (SignatureRequestMode) userAction.getData();

                    // A NoneNeeded mode broadcast by any component cancels all signing state,
                    // hides the catalog and refreshes the bar.
                    if (mode == SignatureRequestMode.NoneNeeded) {
                        cancelSignatures();
                        catalogInterface.setActive(false);
                        updateMenuBar(navigationInterface.getPage());
                    }
                } else if (userAction.getData() instanceof CertificationRequest) {
                    preview.setInteractionMode(InteractionMode.SelectionMode);
                    preview.waitCursor();
                    CertificationRequest request = (CertificationRequest) userAction.getData();
                    signatureHelper.addCertification(request.getMode(), request.getContainer());
                } else if (userAction.getData() instanceof SignatureRequest) {
                    signatureRequest = (SignatureRequest) userAction.getData();
                    // Only signature requests naming a field are carried out here. Requests
                    // without a name are ignored.
                    if (signatureRequest.getSignatureName() != null) {
                        signatureHelper.addSignature(signatureRequest);
                    }
                } else if (userAction.getData() instanceof StatusbarHelpTextClicked) {
                    StatusbarHelpTextClicked request = (StatusbarHelpTextClicked) userAction.getData();
                    // Status-bar links: "validate:" runs the validation entry with the link's
                    // object, anything starting with "http" opens the browser and only logs an
                    // IOException, and "attachments:" shows the subreports catalog.
                    if ("validate:".equals(request.getLink())) {
                        abaMenuClicked(new AbaMenuBarEvent(MENU_DOCUMENT_VALIDATION, request.getObject()));
                    } else if (request.getLink() != null && request.getLink().startsWith("http")) {
                        try {
                            Browser.browseTo(request.getLink());
                        } catch (IOException e) {
                            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
                        }
                    } else if ("attachments:".equals(request.getLink())) {
                        catalogInterface.setActive(true);
                        catalogInterface.selectCatalog("subreports", true);
                    }
                } else if (userAction.getData() instanceof StackChangedEvent) {
                    // Adopts the stack carried by the event, replacing this bar's own stack
                    // object.
                    fileStack = ((StackChangedEvent) userAction.getData()).getFileStack();
                }
                break;

            default:
        }
    }

    /**
     * Returns a panel containing the PDF information of the current document
     * for display in the information dialog.
     * @return the panel
     */
    private JPanel getPdfInfoMessagePane() {
        // Builds the information panel from the native decoder for the current page inside a
        // scroll pane with a preferred size of 300 x 300.
        PdfInformationPanel informationPanel = new PdfInformationPanel(
        (PdfDecoder) nativeInterface.getNativeObject(), preview.getPage());

        PreviewScrollPane scrollPane = new PreviewScrollPane(informationPanel);

        JPanel messagePane = new JPanel();
        messagePane.setLayout(new BorderLayout());
        messagePane.add(scrollPane, BorderLayout.CENTER);
        scrollPane.setPreferredSize(new Dimension(300, 300));
        return messagePane;
    }

    /**
     * Adds the given sub menu to a parent menu.
     * @param id the id of the item to be added
     * @param caption the caption of this item
     * @param icon the icon
     * @param addToMenu add the item to the menu
     * @param addToButton add the item to the button
     * @return the new sub menu item
     */
    public AbaMenuItem addSubMenuItem(int id, String caption, Icon icon, boolean addToMenu, boolean addToButton) {
        // Derives the parent from the id. Example: MENU_SIGN_CERTIFY_VISIBLE, 20305, gives 20305 /
        // 100 = 203, the special sign entry.
        return addSubMenuItem(id, id / 100, caption, icon, addToMenu, addToButton);
    }

    /**
     * Adds a separator to the parent's menu and or button popup. When adding to the button, the
     * button must already have a popup menu.
     */
    public void addSubMenuItemSeparator(int parentId, boolean addToMenu, boolean addToButton) {
        AbaMenuItem item = getItem(parentId);
        if (addToMenu && item.getMenu() != null) {
            item.getMenu().addSeparator();
        }
        if (addToButton && item.getButton() != null) {
            JPopupMenu popup = item.getButton().getComponentPopupMenu();
            popup.addSeparator();
        }
    }

    /**
     * Adds the given sub menu to the designated parent menu.
     * @param id the id of the item to be added
     * @param parentId the id of the parent menu item.
     * @param caption the caption of this item
     * @param icon the icon
     * @param addToMenu add the item to the menu
     * @param addToButton add the item to the button
     * @return the new sub menu item
     */
    public AbaMenuItem addSubMenuItem(int id, int parentId, String caption, Icon icon, boolean addToMenu, boolean addToButton) {
        // Builds two separate items with the same id and caption, one for the parent's menu and
        // one for its button popup, because a Swing component can have only one parent.
        AbaMenuItem item = getItem(parentId);
        final JMenuItemEx menuItem = new JMenuItemEx(id, caption);
        final JMenuItemEx buttonItem = new JMenuItemEx(id, caption);
        MenuTools.parseCaption(menuItem, caption);
        MenuTools.parseCaption(buttonItem, caption);
        // Icons are set only off the Mac.
        if (!OperatingSystem.isMac()) {
            buttonItem.setIcon(icon);
            menuItem.setIcon(icon);
        }
        // Both copies share one listener that sends the id to abaMenuClicked.
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                abaMenuClicked(new AbaMenuBarEvent(id, null));
            }
        };
        menuItem.addActionListener(listener);
        buttonItem.addActionListener(listener);
        if (addToMenu && item.getMenu() != null) {
            item.getMenu().add(menuItem);
        }
        if (addToButton && item.getButton() != null) {
            JPopupMenu popup = item.getButton().getComponentPopupMenu();
            popup.add(buttonItem);
        }
        // The returned item only holds the two copies. Callers keep it to enable them later and
        // pass it to publishMenuItem.
        AbaMenuItem result = new AbaMenuItem(id);
        result.setButtonItem(buttonItem);
        result.setMenuItem(menuItem);
        return result;
    }

    /**
     * Resolves a subreport link to a stream through the native decoder. When one is found, the
     * stack is told to keep entries and the stream is opened and pushed. A null stream does
     * nothing, and the cursor is restored in every case.
     */
    @Override
    public void openSubReport(SoftLink subReport) {
        preview.waitCursor();
        try {
            Object stream = PdfDecoderUtils.getStreamContainer((PdfDecoder) nativeInterface.getNativeObject(), subReport);
            if (stream != null) {
                fileStack.keep(true);
                openFile(stream, true);
                updateMenuBar(preview.getPage());
            }
        } finally {
            preview.defaultCursor();
        }
    }

    /**
     * Toggle button in the menu bar that triggers the given menu id.
     */
    protected class PdfMenuToggleButton extends JToggleButton {

        /**
         * Creates a new toggle button.
         * @param id the id of the menu item
         * @param icon the icon of the button
         * @param hint the hint as define in the nls file
         */
        public PdfMenuToggleButton(final int id, Icon icon, String hint) {
            super(icon);
            // These client properties ask the Mac look and feel for a stand-alone segmented
            // button. Other look and feels ignore them.
            putClientProperty("JButton.buttonType", "segmentedTextured");
            putClientProperty("JButton.segmentPosition", "only");
            setOpaque(false);
            setToolTipText(hint);
            setBorderPainted(true);
            setContentAreaFilled(true);
            // Not focusable, so clicking the button does not take keyboard focus from the preview
            // or the search field.
            setFocusable(false);

            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    abaMenuClicked(new AbaMenuBarEvent(id, null));
                }
            });
        }
    }

    /**
     * Search option check box that stores the key its caption was looked up with as its id.
     */
    protected static class JSearchMenuItem extends JCheckBoxMenuItem {

        private String id;

        public JSearchMenuItem(String s, String id) {
            super(s);
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * test
     * @param args arg
     * @throws Exception ex
     */
    public static final void main(String args[]) throws Exception {
        // Stand-alone routine that opens a PDF from a fixed path, renders page 1 with text and
        // images at scale 1.0, sizes the decoder to the page and sends it to printing with German
        // locale, then closes the file.
        PdfDecoder decoder = new PdfDecoder();
        decoder.setHardwareAccelerationforScreen(false);
        // The render mode is the sum of the text and image flags, enabling both.
        decoder.setRenderMode(PdfDecoder.RENDERTEXT + PdfDecoder.RENDERIMAGES);
        decoder.setPDFBorder(BorderFactory.createLineBorder(Color.black, 1));
        AdobeFontMapper.registerFontMapping(decoder);

        String file = "c:\\test.pdf";

        decoder.openPdfFile(file);
        decoder.decodePage(1);
        decoder.setPageParameters(1.0f, 1);
        decoder.setSize(decoder.getPDFWidth(), decoder.getPDFHeight());

        (new PrintDocumentAction()).printFile(decoder, null, file, Locale.GERMAN, null, null);
        decoder.closePdfFile();
    }
}
