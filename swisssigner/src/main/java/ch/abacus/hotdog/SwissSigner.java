/*
 * Builds and runs the main window of a PDF viewer that checks and places digital signatures. main
 * parses the command line, creates the frame, registers virtual keystores, checks trusted root
 * certificates against a Java keystore and imports some of them, then shows the frame with the
 * requested document on the Swing event thread. The constructor builds a single PdfPreview and
 * passes it, under several of its interfaces, to the catalog, signature, bookmark, search,
 * sub-report and certification panels and to the menu and status bars. Preview events come back
 * through actionOccured, which updates the title, verifies signatures after a password check,
 * picks the hash algorithm and redraws the signature overlays. Most state is shared through
 * GlobalStatusHolder.instance, and load must set formStorage before any document or title event is
 * handled.
 */
package ch.abacus.hotdog;

import ch.abacus.hotdog.lib.CommandLine;
import ch.abacus.hotdog.lib.Edition;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.os.OSEvent;
import ch.abacus.hotdog.lib.os.OSEventListener;
import ch.abacus.hotdog.lib.os.OSXHandler;
import ch.abacus.hotdog.lib.request.CouldNotImportTrustedRootsDisplayRequest;
import ch.abacus.hotdog.lib.request.CreateCertifiedDocumentRequest;
import ch.abacus.hotdog.lib.request.PdfDocumentEvent;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.request.SignatureFieldSelectedRequest;
import ch.abacus.hotdog.lib.request.SignaturePaintRequest;
import ch.abacus.hotdog.lib.request.SimpleStatusBarTextRequest;
import ch.abacus.hotdog.lib.request.StackChangedEvent;
import ch.abacus.hotdog.lib.request.ValidationCompleteRequest;
import ch.abacus.hotdog.lib.sign.CertificateImportFailures;
import ch.abacus.hotdog.lib.sign.HardwareSignatureWorker;
import ch.abacus.hotdog.lib.sign.KeystoreParams;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.OSXPolish;
import ch.abacus.hotdog.lib.ui.PdfBookmarkPanel;
import ch.abacus.hotdog.lib.ui.PdfFormWorker;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.ui.PdfPreview;
import ch.abacus.hotdog.lib.ui.PdfPreviewUtilities;
import ch.abacus.hotdog.lib.ui.PdfPreviewUtils;
import ch.abacus.hotdog.lib.ui.PreviewScrollPane;
import ch.abacus.hotdog.lib.ui.PreviewSplitPane;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;
import ch.abacus.hotdog.lib.ui.bar.PdfSignatureBar;
import ch.abacus.hotdog.lib.ui.bar.PdfStatusBar;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.hotdog.lib.ui.catalog.PdfNewCatalogPanel;
import ch.abacus.hotdog.lib.ui.search.PdfSearchPanel;
import ch.abacus.hotdog.lib.ui.sign.PdfCertificationPanel;
import ch.abacus.hotdog.lib.ui.sign.PdfSignaturePanel;
import ch.abacus.hotdog.lib.ui.sign.ProgressDialog;
import ch.abacus.hotdog.lib.ui.sign.SignatureAppearanceRenderer;
import ch.abacus.hotdog.lib.ui.subreport.PdfSubReportPanel;
import ch.abacus.hotdog.lib.util.CouldNotImportRootCertificatesException;
import ch.abacus.hotdog.lib.util.FileStack;
import ch.abacus.hotdog.lib.util.GlobalFileAccessor;
import ch.abacus.hotdog.lib.util.NoSwissSignCARootsFoundException;
import ch.abacus.hotdog.lib.util.SignatureHelper;
import ch.abacus.hotdog.lib.util.SimpleLogger;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRootInterface;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRoots;
import ch.abacus.hotdog.lib.util.report.pdf.action.PdfTitleEvent;
import ch.abacus.hotdog.lib.util.report.sign.JavaKeystore;
import ch.abacus.hotdog.lib.util.report.sign.MSKeystore;
import ch.abacus.hotdog.lib.util.report.sign.PKCS11Keystore;
import ch.abacus.hotdog.lib.util.report.sign.VirtualKeystores;
import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.FontHelper;
import ch.abacus.lib.util.report.PdfPrimitive;
import ch.abacus.lib.util.report.form.PdfFormField;
import ch.abacus.lib.util.report.pdf.OpenResult;
import ch.abacus.lib.util.report.pdf.PdfComponent;
import ch.abacus.lib.util.report.pdf.PdfNotificationInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.pdf.action.PdfFileAction;
import ch.abacus.lib.util.report.pdf.action.PdfPasswordCheckedAction;
import ch.abacus.lib.util.report.pdf.action.PdfUserAction;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.system.OperatingSystem;

import com.renvenix.govlink.FormStorageInterface;
import com.renvenix.govlink.PreviewInterface;
import com.lowagie.text.FontFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jpedal.render.DynamicVectorRenderer;

/*
 * Hauptfenster der Signatur-Komponente, bzw. der PDF-Anzeige...
 */
public class SwissSigner extends JFrame implements PreviewListener, OSEventListener, PreviewInterface, DropTargetListener {
	/**
	 * The one preview shared by every panel and bar. populate creates it, so it is still null
	 * while the JFrame constructor builds the root pane.
	 */
	private PdfPreview preview;

	/**
	 * Set only by load. setTitleString and the document cases of actionOccured read it, so load
	 * has to run before any open or title event arrives.
	 */
	private FormStorageInterface formStorage;

	/**
	 * Kept so that setHardwareSignatureCertificateAlias can hand the panel the menu bar's current
	 * signature helper.
	 */
	private PdfSignaturePanel signaturePanel;

	/**
	 * Scroll pane around the preview. The arrow-key bindings, the scroll increments and the scroll
	 * listeners all act on it.
	 */
	private PreviewScrollPane previewScrollPane;

	private PdfCatalogInterface catalog;

	/**
	 * Holds the signature helper and the signature worker. Menu commands raised by OS events,
	 * showOpen and file opening all go through it.
	 */
	private PdfMenuBar menuBar;

	/**
	 * True when SystemProperties.getMainViewer() is false. In that mode a non-empty document title
	 * is shown alone in the window title, without the file path or the modified mark.
	 */
	private boolean isPostViewer;

	/**
	 * This class only stores the flag and returns it through setSubViewer and isSubViewer.
	 */
	private boolean subViewer;

	private CommandLine commandLine;

	/**
	 * Outline and text colour for every signature overlay, and also for the label of personal and
	 * certification signatures.
	 */
	private Color SIGNATURE_STROKE_COLOR = Color.blue;

	/**
	 * Same RGB values as the stroke colour, with alpha 15 out of 255. The filled field area is
	 * therefore almost transparent and the page content stays readable beneath it.
	 */
	private Color SIGNATURE_FILL_COLOR = new Color(SIGNATURE_STROKE_COLOR.getRed(),
			SIGNATURE_STROKE_COLOR.getGreen(), SIGNATURE_STROKE_COLOR.getBlue(), 15);

	/**
	 * The array has a single element. The final reference cannot change, but element 0 can be
	 * written, and every holder of the array sees the new value.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "MS_MUTABLE_ARRAY", justification = "need this later")
	public static final int[] SIGNATURE_KEY = {
			0 };

	/**
	 * Same single-element layout as SIGNATURE_KEY, starting at 0.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "MS_MUTABLE_ARRAY", justification = "need this later")
	public static final int[] CERTIFICATE_ACCESS_KEY = {
			0 };

	/**
	 * Password that checkCARoots passes to the keystore import.
	 */
	private static final String KEYSTORE_PW = "changeit";

	/**
	 * One shared provider instance. main adds it to java.security.Security before any certificates
	 * are loaded.
	 */
	public static final Provider bouncyCastleProvider = new BouncyCastleProvider();

	/**
	 * main prints this as its first line of output.
	 */
	public static final String SWISSSIGNER_VERSION = "1.2.4-336";

	/**
	 * Im Konstruktor wird die Oberfläche gebaut...
	 * 
	 * @param commandLine
	 *           Die Kommandozeilenparameter; ein mitgegebenes Verzeichnis wird als
	 *           Standardverzeichnis verwendet
	 */
	public SwissSigner(final CommandLine commandLine) {
		// JFrame's constructor calls createRootPane, so the ESC and ENTER bindings exist before
		// populate creates the preview.
		super();
		OSXPolish.installFrame(this);
		this.commandLine = commandLine;
		// Both the frame and the JVM-wide default locale take the command-line locale, so
		// components and formatting created later use it as well.
		setLocale(commandLine.getLocale());
		Locale.setDefault(commandLine.getLocale());
		isPostViewer = !SystemProperties.getMainViewer();

		// this is default, can be overwritten by starter but
		// this is inside the jar file
		setIconImage(ImageLoader.getImage("swisssigner_icon.png"));
		// if someone drops such a file beside the executable,
		// he can overwrite the icon
		File iconFile = new File("swisssigner_icon.png");
		// A relative file name resolves against the process working directory, so an icon file
		// placed there replaces the bundled icon.
		if (iconFile.exists()) {
			setIconImage(ImageLoader.getImage(iconFile));
		}
		// The base window title is set after populate. setTitleString later extends it with the
		// document name.
		populate(commandLine.getWorkingDirectory(), commandLine.getProxy());
		setTitle(Edition.getEdition().getWindowTitle());
	}

	public void setSubViewer(boolean subViewer) {
		this.subViewer = subViewer;
	}

	public boolean isSubViewer() {
		return subViewer;
	}

	private void setupLocaleStrings() {
		// Copies localized file-chooser labels from the UI-locale NLS map into UIManager defaults.
		// Swing reads these keys when a file chooser installs its UI, so only choosers built after
		// this call show the translated texts.
		final NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.UILocale);
		UIManager.put("FileChooser.lookInLabelText", nlsMap.getText("FileChooser.lookInLabelText"));
		UIManager.put("FileChooser.saveInLabelText", nlsMap.getText("FileChooser.saveInLabelText"));
		UIManager.put("FileChooser.fileNameLabelText", nlsMap.getText("FileChooser.fileNameLabelText"));
		UIManager.put("FileChooser.filesOfTypeLabelText",
				nlsMap.getText("FileChooser.filesOfTypeLabelText"));
		UIManager.put("FileChooser.upFolderToolTipText", nlsMap.getText("FileChooser.upFolderToolTipText"));
		UIManager.put("FileChooser.newFolderToolTipText", nlsMap.getText("FileChooser.newFolderToolTipText"));
		UIManager.put("FileChooser.listViewButtonToolTipText",
				nlsMap.getText("FileChooser.listViewButtonToolTipText"));
		UIManager.put("FileChooser.detailsViewButtonToolTipText",
				nlsMap.getText("FileChooser.detailsViewButtonToolTipText"));
		UIManager.put("FileChooser.cancelButtonText", nlsMap.getText("FileChooser.cancelButtonText"));
		UIManager.put("FileChooser.savetitle", nlsMap.getText("FileChooser.savetitle"));
		UIManager.put("FileChooser.opentitle", nlsMap.getText("FileChooser.opentitle"));
		UIManager.put("FileChooser.openbutton", nlsMap.getText("FileChooser.openbutton"));
		UIManager.put("FileChooser.savebutton", nlsMap.getText("FileChooser.savebutton"));
	}

	/* Setze die ESC- und ENTER-Taste für das Fenster */
	@Override
	protected JRootPane createRootPane() {
		// This runs from the JFrame constructor, before preview is assigned. The listeners read
		// preview only when a key is pressed, and by then it exists. ESC works while focus is
		// anywhere inside the root pane. ENTER works anywhere in the focused window.
		JRootPane rootPane = super.createRootPane();
		rootPane.registerKeyboardAction(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				preview.getNotifications().userAction(SignatureRequestMode.NoneNeeded);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		rootPane.registerKeyboardAction(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				preview.getNotifications().userAction(new CreateCertifiedDocumentRequest());
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}

	/*
	 * Die wichtigsten Komponenten... Es wird ein preview erzeugt
	 */
	private void populate(File workingDirectory, Proxy proxy) {
		// With DO_NOTHING_ON_CLOSE the close button does not dispose the frame; only registered
		// window listeners react to it.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout());
		OSXPolish.installPanel(panel);
		// The preview is created first because every panel below takes it as a constructor
		// argument, often several times, once for each interface it serves.
		preview = new PdfPreview(new GlobalFileAccessor(), getLocale());
		// Registration comes before setupGlobalStatusHolder and setupLocaleStrings, because both
		// of them read GlobalStatusHolder.instance.
		GlobalStatusHolder.register(commandLine, preview);
		setupGlobalStatusHolder();
		setupLocaleStrings();

		/*
		 * Allgemeine Listener...
		 */
		preview.addPreviewListener(this);

		/*
		 * Die Komponenten
		 */
		catalog = new PdfNewCatalogPanel();
		previewScrollPane = new PreviewScrollPane(preview);
		previewScrollPane.setBorder(BorderFactory.createEmptyBorder());
		OSXPolish.installPanel(previewScrollPane);

		// The preview sits on the left of a horizontal split and the catalog on the right. The
		// signature panel receives the whole split pane.
		PreviewSplitPane splitterPreview = new PreviewSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				previewScrollPane, (JComponent) catalog);
		signaturePanel = new PdfSignaturePanel(this, splitterPreview, catalog, preview, preview, preview,
				preview, preview, preview, preview);

		PdfBookmarkPanel bookmarkPanel = new PdfBookmarkPanel(catalog, preview, preview, preview);
		PdfSearchPanel searchPanel = new PdfSearchPanel(preview, catalog, preview, preview, preview,
				bookmarkPanel);
		// re-apply the zoom when the search panel is resized
		searchPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				preview.setZoom(preview.getZoom());
			}
		});
		PdfSubReportPanel subReportPanel = new PdfSubReportPanel(catalog, preview, preview, preview,
				preview);
		PdfCertificationPanel certificationPanel = new PdfCertificationPanel(preview, catalog, preview,
				preview);
		// The command-line working directory reaches the menu bar here, and nowhere else in this
		// class.
		menuBar = new PdfMenuBar(this, new PdfFormWorker(), catalog, preview, preview, preview, preview,
				preview, searchPanel, subReportPanel, preview, workingDirectory);
		PdfStatusBar statusBar = new PdfStatusBar(preview, preview, preview, preview, menuBar,
				subReportPanel, catalog);
		OSXPolish.installPanel(splitterPreview);
		// The menu bar and the signature bar stack vertically, left-aligned and without gaps, in
		// the north area of the layout.
		JPanel menuBarPanel = new JPanel(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Left,
				VerticalFlowLayout2.VAlignment.Middle, 0, 0, true, false));
		menuBarPanel.add(menuBar);
		menuBarPanel.add(new PdfSignatureBar(preview, catalog));

		panel.add(splitterPreview, BorderLayout.CENTER);
		panel.add(menuBarPanel, BorderLayout.NORTH);
		panel.add(statusBar, BorderLayout.SOUTH);

		// A block scroll moves 350 pixels and one unit step moves 35, so ten arrow steps cover one
		// block.
		previewScrollPane.getVerticalScrollBar().setBlockIncrement(350);
		previewScrollPane.getVerticalScrollBar().setUnitIncrement(35);

		PdfPreviewUtilities.addScrollListeners(previewScrollPane, preview);

		catalog.setActive(false);
		setupKeys();
		getContentPane().add(panel);
		// Every panel gets its own DropTarget with this frame as listener, so a drop anywhere in
		// the window ends up in drop().
		initializeDnD(preview);
		initializeDnD(this);
		initializeDnD((Component) catalog);
		initializeDnD(signaturePanel.getMainComponent());
		initializeDnD(bookmarkPanel);
		initializeDnD(searchPanel);
		initializeDnD(subReportPanel);
		initializeDnD(certificationPanel);
	}

	private void initializeDnD(Component target) {
		// A DropTarget attaches itself to the component when it is constructed, so the new object
		// does not need to be kept.
		new DropTarget(target, this);
	}

	private void setupKeys() {
		// The paging keys are bound on the preview with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
		// they only work while focus is in the preview or one of its children. show() moves focus
		// there after loading.
		JComponent c = preview;
		InputMap map = c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "pgUp");
		c.getActionMap().put("pgUp", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				preview.previous();
			}
		});
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "pgDown");
		c.getActionMap().put("pgDown", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				preview.next();
			}
		});
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "home");
		c.getActionMap().put("home", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				preview.first();
			}
		});
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "end");
		c.getActionMap().put("end", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				preview.last();
			}
		});

		// The arrow keys are bound on the scroll pane with WHEN_IN_FOCUSED_WINDOW. They fire from
		// any component in the window that does not bind the same key itself.
		c = previewScrollPane;
		map = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
		c.getActionMap().put("up", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each arrow key passes its own constant, 0 to 3, to PdfPreviewUtilities.scroll.
				// The final false argument is the same for all four keys.
				PdfPreviewUtilities.scroll(previewScrollPane, preview, 0, false);
			}
		});

		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
		c.getActionMap().put("down", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PdfPreviewUtilities.scroll(previewScrollPane, preview, 1, false);
			}
		});

		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
		c.getActionMap().put("left", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PdfPreviewUtilities.scroll(previewScrollPane, preview, 2, false);
			}
		});

		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
		c.getActionMap().put("right", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PdfPreviewUtilities.scroll(previewScrollPane, preview, 3, false);
			}
		});
	}

	/**
	 * Gives other code access to the preview's notification channel. main uses it to post startup
	 * requests.
	 */
	public PdfNotificationInterface getNotifications() {
		return preview.getNotifications();
	}

	private void setTitleString(Object document) {
		// The document title comes first and is empty when formStorage holds no document. Example
		// in the main viewer: title "Report", document File /tmp/a.pdf and unsaved changes give
		// "Report - /tmp/a.pdf *". In the post viewer a non-empty title is used alone. An empty
		// title there is replaced by the path, plus " *" when the document is modified.
		String title = formStorage.getDocument() != null ? formStorage.getDocument().getTitle() : "";
		if (title == null || title.length() == 0 || isPostViewer == false) {
			if (isPostViewer == false && title != null) {
				title += " - ";
			}
			if (title == null) {
				title = "";
			}
			if (document instanceof String) {
				title += (String) document;
			} else if (document instanceof File) {
				title += ((File) document).getAbsolutePath();
			}
			if (GlobalStatusHolder.instance.isModified()) {
				title += " *";
			}
		}
		setTitle(Edition.getEdition().getWindowTitle() + (title.length() == 0 ? "" : " - " + title));

		// Window.documentModified is a client property read by the macOS look and feel. Here it
		// mirrors the global modified flag.
		getRootPane().putClientProperty("Window.documentModified", GlobalStatusHolder.instance.isModified());
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC_UNCONFIRMED_CAST",
			justification = "Die Casts dürfen gemacht werden, die Instanzen *können* nichts anderes sein!")
	@Override
	public void actionOccured(PdfBasicAction action) {
		// Dispatches on the action kind. Each cast below assumes that the kind always arrives with
		// its matching action class.
		switch (action.getAction()) {
			case Opened:
			case OpenedDocument: {
				// Opened and OpenedDocument only refresh the title and repaint. Verification
				// happens in the PasswordChecked case.
				PdfFileAction fileAction = (PdfFileAction) action;
				setTitleString(fileAction.getDocument());
				repaint();
				break;
			}
			case PasswordChecked: {
				// Progress events are sent at 20, 30, 50 and 80 as the steps below advance. The
				// first one is sent even when the open then turns out to have failed.
				preview.getNotifications().userAction(
						new PdfProgressEvent(20,
								GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress checking password")));
				PdfPasswordCheckedAction pwAction = (PdfPasswordCheckedAction) action;
				// An unsuccessful open stops here and leaves the file name, the EPay flag and the
				// hash algorithm unchanged.
				if (pwAction.getOpenResult() != OpenResult.Successful) {
					return;
				}
				Object document = pwAction.getDocument();
				setTitleString(document);
				File file;
				// The document is a File, a path String or raw bytes. For the first two, EPay is
				// set when the lower-cased file name contains the marker, so "A-ESR-1.pdf" sets
				// it. Bytes give no file, and any other type ends processing here.
				if (pwAction.getDocument() instanceof File) {
					file = (File) pwAction.getDocument();
					GlobalStatusHolder.instance.setEPay(file.getName().toLowerCase().contains("-esr-"));
				} else if (pwAction.getDocument() instanceof String) {
					file = new File((String) pwAction.getDocument());
					GlobalStatusHolder.instance.setEPay(file.getName().toLowerCase().contains("-esr-"));
				} else if (pwAction.getDocument() instanceof byte[]) {
					file = null;
				} else {
					return;
				}
				// For byte content the file name becomes null, so a later PdfTitleEvent shows no
				// path.
				formStorage.getDocument().setFileName(file);
				PdfDocumentEvent event = new PdfDocumentEvent(formStorage.getDocument());
				// The action carries the event for the loaded document as its data.
				action.setData(event);
				try {
					// checkFile gets the stored file name and the password that was entered. A
					// missing file is only logged. Any other exception is logged and shown in an
					// error dialog. Processing continues after both.
					preview.getNotifications().userAction(
							new PdfProgressEvent(30,
									GlobalStatusHolder.instance
											.getNls(GlobalStatusHolder.NlsType.Preview, "progress verifying signatures")));
					((Document) formStorage.getDocument()).checkFile(this, preview, preview,
							formStorage.getDocument().getFileName(), pwAction.getPassword());
				} catch (java.io.FileNotFoundException fnf) {
					GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", fnf);
				}
				catch (Exception e) {
					GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
					PdfMessageDialog.showErrorDialog(this, "Error", null, null, e);
				}
				// Client property read by the macOS look and feel for the title-bar document; it
				// is null for byte content.
				getRootPane().putClientProperty("Window.documentFile", file);

				// The last signature in the verification container sets the global hash algorithm.
				// With three signatures, index 2 decides. With none, the holder's default applies.
				List<PdfSignatureInformation> signatures = GlobalStatusHolder.instance
						.getVerificationContainer().getSignatures();
				if (signatures.size() > 0) {
					// use the hash algorithm of the last signature
					GlobalStatusHolder.instance.setHashAlgorithm(SigningUtilities
							.getHashAlgorithmFromStringWithDefault(signatures.get(signatures.size() - 1)
									.getHashAlgorithm()));
				} else {
					GlobalStatusHolder.instance.setHashAlgorithm(GlobalStatusHolder.instance
							.getDefaultHashAlgorithm());
				}
				preview.getNotifications().userAction(new PdfProgressEvent(50, ""));
				// The view returns to the first page with zoom value -2 before the form fields are
				// rewired.
				preview.first();
				preview.setZoom(-2);
				preview.getNotifications().userAction(
						new PdfProgressEvent(80,
								GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview,
										"progress creating signatures")));
				enableFormFields();
				break;
			}
			// The form components are rewired and all overlays redrawn on every page change.
			case PageChanged: {
				enableFormFields();
				repaintBlankSignatures();
				break;
			}
			case Closing: {
				// Clearing the file name while closing means a later title update shows no path.
				formStorage.getDocument().setFileName(null);
				break;
			}
			case Closed: {
				// After closing, the layout is revalidated and the preview is painted at once
				// instead of through the repaint queue.
				validate();
				preview.paintImmediately(preview.getBounds());
				break;
			}
			case UserAction: {
				// Only three payload types are handled here; any other payload is ignored.
				PdfUserAction userAction = (PdfUserAction) action;
				if (userAction.getData() instanceof PdfTitleEvent) {
					setTitleString(formStorage.getDocument().getFileName());
					break;
				} else if (userAction.getData() instanceof SignaturePaintRequest) {
					repaintBlankSignatures();
					break;
				} else if (userAction.getData() instanceof ValidationCompleteRequest) {
					// Once validation completes, the signature helper refreshes its zoom.
					menuBar.getSignatureHelper().refreshZoom();
				}
				break;
			}
		}
	}

	private void repaintBlankSignatures() {
		// Rebuilds every signature overlay from global state: blank fields, virtual signatures and
		// the pending signature request, if there is one. Old overlays are cleared with null
		// first, and the complete new list is installed with a single addOverlays call at the end.
		List<PdfPrimitive> primitives = new ArrayList<PdfPrimitive>();
		List<PdfSignatureData> allSignatures = new ArrayList<PdfSignatureData>();
		allSignatures.addAll(GlobalStatusHolder.instance.getBlankSignatures());
		allSignatures.addAll(GlobalStatusHolder.instance.getVirtualSignatures());

		if (GlobalStatusHolder.instance.getSignatureRequest() != null) {
			allSignatures.add(GlobalStatusHolder.instance.getSignatureRequest());
		}

		preview.addOverlays(null); // immediately delete any old remaining
															 // overlays for signature fields
		for (PdfSignatureData data : allSignatures) {
			// The field rectangle converted to screen coordinates.
			Rectangle rect = data.getRectangle().toScreenRectangle();
			// Comparison by reference: only the exact objects held as personal or certification
			// signature get the Signature shape with the personal-signature label. All other
			// fields are drawn as a filled and outlined rounded box with a text label.
			if (GlobalStatusHolder.instance.getPersonalSignature() == data
					|| GlobalStatusHolder.instance.getCertificationSignature() == data) {
				primitives.add(new PdfPrimitive(PdfPrimitive.ShapeType.Signature, rect, SIGNATURE_STROKE_COLOR,
						data.getPage(), GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm,
								"certify personal signature")));
			} else {
				// Only boxes in this branch are shifted right by the crop-box x of their page. A
				// field at x 100 on a page whose crop box starts at 36 is drawn at 136.
				rect.x += preview.getCropBox(data.getPage()).x;
				primitives
						.add(new PdfPrimitive(PdfPrimitive.ShapeType.FilledRoundRectangle, rect,
								SIGNATURE_FILL_COLOR, data.getPage()));
				primitives.add(new PdfPrimitive(PdfPrimitive.ShapeType.RoundRectangle, rect,
						SIGNATURE_STROKE_COLOR, data.getPage()));
				String signatureString;
				if (GlobalStatusHolder.instance.getCertificationSignature() == data) {
					signatureString = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm,
							"certify certification signature");
				} else if (GlobalStatusHolder.instance.getPersonalSignature() == data) {
					signatureString = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm,
							"certify personal signature");
				} else {
					signatureString = data.getSignatureName();
				}
				// The label gets the page rotation, so its text follows the page orientation, and
				// it uses the frame's font.
				primitives.add(new PdfPrimitive(signatureString, preview.getRotation(data.getPage()), rect,
						SIGNATURE_STROKE_COLOR, getFont(), data.getPage()));
			}
		}
		// The active signature also gets a black focus frame, taken from its screen rectangle
		// without the crop-box shift.
		if (GlobalStatusHolder.instance.getActiveSignature() != null) {
			primitives.add(new PdfPrimitive(PdfPrimitive.ShapeType.Focus,
					GlobalStatusHolder.instance.getActiveSignature().getRectangle().toScreenRectangle(),
					Color.black, GlobalStatusHolder.instance.getActiveSignature().getPage()));
		}

		preview.addOverlays(primitives);
	}

	/**
	 * Deaktiviert die Components des Dokuments; Buttons bleiben klickbar, Signaturfelder melden
	 * Klicks als Auswahl
	 */
	private void enableFormFields() {
		// Every component is first disabled and stripped of all mouse listeners. Because of this,
		// calling the method on every page change never stacks handlers.
		boolean enabled = false;
		for (PdfComponent<Component> pdfComponent : preview.getFormComponents()) {
			for (Component c : pdfComponent.getComponents()) {
				c.setEnabled(enabled);
				java.awt.event.MouseListener[] mouseListeners = c.getMouseListeners();
				for (java.awt.event.MouseListener mouseListener : mouseListeners) {
					c.removeMouseListener(mouseListener);
				}
				if (c instanceof JButton) {
					JButton button = (JButton) c;
					// The field name is stored as a client property so that the click handler can
					// read it back from the event source.
					if (pdfComponent.getComponentType() == PdfFormField.PdfComponentType.Signature) {
						// remember the signature field name on the button
						button.putClientProperty("ch.abacus.swisssigner.signaturename", pdfComponent.getName());
					}
					// Every action listener is removed, so clicking a button runs no form action.
					// Signature buttons react only through the mouse handler added below, and
					// other buttons are left with no handler.
					final java.awt.event.ActionListener[] listeners = button.getActionListeners();
					for (java.awt.event.ActionListener listener : listeners) {
						button.removeActionListener(listener);
					}
					// all buttons stay clickable
					button.setEnabled(true);
					if (pdfComponent.getComponentType() == PdfFormField.PdfComponentType.Signature) {
						button.addMouseListener(new java.awt.event.MouseAdapter() {
							@Override
							public void mousePressed(final java.awt.event.MouseEvent e) {
								JButton button = (JButton) e.getSource();
								// The selected state follows press and release, so the button
								// looks pushed while the mouse is held.
								button.setSelected(true);
							}

							@Override
							public void mouseReleased(final java.awt.event.MouseEvent e) {
								JButton button = (JButton) e.getSource();
								button.setSelected(false);
							}

							@Override
							public void mouseClicked(final java.awt.event.MouseEvent e) {
								JButton button = (JButton) e.getSource();
								// A double click first delivers a click with count 1, which sends
								// Mode.Selected, and then one with count 2, which sends
								// Mode.Activated. Both carry the stored field name.
								preview.getNotifications().userAction(
										new SignatureFieldSelectedRequest(e.getClickCount() == 1 ? SignatureFieldSelectedRequest.Mode.Selected
												: SignatureFieldSelectedRequest.Mode.Activated,
												(String) button.getClientProperty("ch.abacus.swisssigner.signaturename")));
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Opens by name straight through the preview, without the checkOpen call and the menu-bar
	 * update that the File overload performs.
	 */
	@Override
	public OpenResult open(String fileName, String password) {
		return preview.openStream(fileName, password);
	}

	@Override
	public void showOpen() {
		// Sends menu command 105 without an argument. load calls this when no document file was
		// given.
		menuBar.abaMenuClicked(new AbaMenuBarEvent(105, null));
	}

	@Override
	public OpenResult open(File fileName, String password) {
		// checkOpen receives the result and the password. The menu bar then records the file, and
		// both steps run whatever the result was.
		OpenResult openResult = preview.openStream(fileName, password);
		PdfPreviewUtils.checkOpen(this, fileName, preview, preview, openResult, password);
		menuBar.opened(fileName);
		return openResult;
	}

	@Override
	public void eventOccured(OSEvent event) {
		// Each operating-system event becomes a menu command with a fixed code. Preferences falls
		// through to OpenFile, so both send code 107 with the event's file name. Other event types
		// are ignored.
		switch (event.getEventType()) {
			case Quit:
				menuBar.abaMenuClicked(new AbaMenuBarEvent(155, null));
				break;
			case About:
				menuBar.abaMenuClicked(new AbaMenuBarEvent(501, null));
				break;
			case Preferences:
			case OpenFile:
				menuBar.abaMenuClicked(new AbaMenuBarEvent(107, event
						.getFileName()));
				break;
			case Print:
				menuBar.abaMenuClicked(new AbaMenuBarEvent(130, event
						.getFileName()));
				break;
		}
	}

	@Override
	public void load(FormStorageInterface formStorage) {
		// The storage is kept here, in the global holder and in the menu bar, so all three refer
		// to the same document.
		this.formStorage = formStorage;
		GlobalStatusHolder.instance.setFormStorage(formStorage);
		menuBar.setFormStorage(formStorage);
		if (formStorage.getDocument().getFileName() != null) {
			File file = formStorage.getDocument().getFileName();
			// Only importable files are converted and opened. A null result from the conversion
			// opens nothing, and a file that is not importable is not opened here.
			if (SignatureHelper.isImportable(file, SignatureHelper.getListOfImportableFileFilters())) {
				file = SignatureHelper.checkAndConvertFileToPDF(this, preview, menuBar.getSignatureHelper(),
						file);
				if (file != null) {
					open(file, null);
				}
			}
		} else {
			showOpen(); // no file arg provided, so show 'open' dialog
		}
	}

	@Override
	public void show(FormStorageInterface formStorage) {
		// The frame is made visible first, then the document is loaded, then focus goes to the
		// preview so that its paging keys work.
		if (isVisible() == false) {
			setVisible(true);
		}
		load(formStorage);
		preview.requestFocusInWindow();
	}

	@Override
	public void setSoftwareSignatureCertificate(File softwareCert) {
	}

	@Override
	public void setHardwareSignatureCertificateAlias(String alias, String libraryName,
			String providerName) {
		// A new HardwareSignatureWorker replaces the menu bar's worker. After that, the signature
		// panel is given the menu bar's helper, so both work with the current one.
		menuBar.setSignatureWorker(new HardwareSignatureWorker(this, preview, preview));
		signaturePanel.setSignatureHelper(menuBar.getSignatureHelper());
	}

	private void setupGlobalStatusHolder() {
		// Installs the renderer for signature appearances in the global holder. populate calls
		// this right after registration.
		GlobalStatusHolder.instance.setSignatureAppearanceRenderInterface(new SignatureAppearanceRenderer());
	}

	/**
	 * No feedback is given while dragging; acceptance is decided only in drop.
	 */
	@Override
	public void dragEnter(DropTargetDragEvent dtde) {

	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {

	}

	@Override
	public void dragExit(DropTargetEvent dte) {

	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {

	}

	private boolean isSupportedFileType(File file) {
		// Accepted when the lower-cased name ends in .pdf, so "A.PDF" passes, or when one of the
		// import filters matches.
		return (file.getName().toLowerCase().endsWith(".pdf"))
				|| (SignatureHelper.isImportable(file, SignatureHelper.getListOfImportableFileFilters()));
	}

	private String getP(String s) {
		// Returns "-Dname=value" for a set, non-empty system property, so http.proxyPort=8080
		// gives "-Dhttp.proxyPort=8080". An unset or empty property gives an empty string.
		String v = System.getProperty(s, "");
		if (v.length() > 0) {
			return "-D" + s + "=" + v;
		}
		return "";
	}

	private String getSwissSignerProperties() {
		// Collects every system property whose key has the package prefix, skipping the document
		// keys, as "-Dkey=value " with a trailing space each. With no matches the result is empty.
		Iterator iterator = System.getProperties().entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (entry.getKey().toString().startsWith("ch.abacus") && !entry.getKey().toString().startsWith("ch.abacus.swisssigner.document")) {
				sb.append("-D" + entry.getKey().toString() + "=" + entry.getValue().toString() + " ");
			}
		}
		return sb.toString();
	}

	private void launchVm(File file) {
		// Builds one command string: the java executable from the configured Java home with ".exe"
		// appended, fixed memory and image options, the proxy properties, the current class path,
		// the collected package properties, and this class as main with the file as a quoted
		// document argument. The process is started without waiting for it, and an IOException
		// from starting it is only logged.
		String homeDir = SystemProperties.getJavaHome();
		File javaPath = new File(new File(homeDir, "bin"), "java");
		try {
			Runtime
					.getRuntime()
					.exec(
							javaPath.getAbsoluteFile()
									+ ".exe -Dorg.jpedal.jai=true"
									+ " -Xmx256M "
									+ getP("http.proxyHost")
									+ " "
									+ getP("http.proxyPort")
									+ " -classpath "
									+ System.getProperty("java.class.path")
									+ " "
									+ getSwissSignerProperties()
									+ " "
									+ SwissSigner.class.getName()
									+ " document=\"" + file.getAbsolutePath() + "\"");
		} catch (IOException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
		}
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		try {
			// Two payload kinds are accepted: a Java file list, and text holding
			// whitespace-separated URLs. In both cases only the first supported file is handled.
			// The loop stops after it whether or not it was opened, and a StackChangedEvent with a
			// new FileStack is sent before opening.
			Transferable tr = e.getTransferable();
			if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				List files = (List) (tr.getTransferData(DataFlavor.javaFileListFlavor));
				for (int i = 0, len = files.size(); i < len; i++) {
					File file = (File) files.get(i);
					if (isSupportedFileType(file) == false) {
						continue;
					}
					preview.getNotifications().userAction(new StackChangedEvent(new FileStack()));
					if (SignatureHelper.isImportable(file, SignatureHelper.getListOfImportableFileFilters())) {
						file = SignatureHelper.checkAndConvertFileToPDF(this, preview, menuBar.getSignatureHelper(),
								file);
						if (file != null) {
							open(file, null);
						}
					}
					break;
				}
				// The drop is reported complete even when no file in it matched.
				e.getDropTargetContext().dropComplete(true);
			} else if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				String urls = (String) (tr.getTransferData(DataFlavor.stringFlavor));
				StringTokenizer st = new StringTokenizer(urls);
				while (st.hasMoreElements()) {
					// A token that is not a file URL is skipped silently, and the loop goes on to
					// the next one.
					try {
						// Each token has to be a file URL such as file:/tmp/a.pdf. The token is
						// consumed before parsing, so a bad one cannot stop the loop.
						File file = new File(new URL(st.nextToken()).toURI());
						if (isSupportedFileType(file) == false) {
							continue;
						}
						preview.getNotifications().userAction(new StackChangedEvent(new FileStack()));
						if (SignatureHelper.isImportable(file, SignatureHelper.getListOfImportableFileFilters())) {
							file = SignatureHelper.checkAndConvertFileToPDF(this, preview, menuBar.getSignatureHelper(),
									file);
							if (file != null) {
								open(file, null);
							}
						}
						break;
					} catch (java.net.URISyntaxException ex) {
					} catch (java.net.MalformedURLException ex) {
					} catch (IllegalArgumentException ex) {
					}
				}
				e.getDropTargetContext().dropComplete(true);
			} else {
				// Any other payload is rejected, with a message on standard error.
				System.err.println("DataFlavor.javaFileListFlavor is not supported, rejected");
				e.rejectDrop();
			}
		} catch (java.io.IOException ex) {
			// Reading the transfer data can fail after acceptDrop has been called. The drop is
			// then logged and rejected.
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ex);
			e.rejectDrop();
		} catch (java.awt.datatransfer.UnsupportedFlavorException ex) {
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ex);
			e.rejectDrop();
		}
	}

	private final static String getSystemKeystoreName() {
		// Resolves to <Java home>/lib/security/cacerts, the JRE's default trust store file, as an
		// absolute path.
		File file = new File(SystemProperties.getJavaHome(), "lib");
		file = new File(file, "security");
		file = new File(file, "cacerts");
		return file.getAbsolutePath();
	}

	public final static CertificateImportFailures checkCARoots() throws NoSwissSignCARootsFoundException {
		// The result collects roots with a missing certificate and roots whose import failed. It
		// is either returned normally or carried inside the thrown exception.
		CertificateImportFailures result = new CertificateImportFailures();
		// check for the existence of special system keystores,
		// e.g. use alternate certificates
		String cacertFilename = SystemProperties.getSwissSignerSystemCACertFilename();
		// if keystoreFile has a null value, it is assumed that
		// no keystore filename has been
		// specified, and therefore the System keystore is assumed
		File keystoreFile = cacertFilename == null ? null : new File(cacertFilename);
		GlobalStatusHolder.instance.getLogger().log(
				Level.INFO,
				"checkCARoots(), RootInjection for: "
						+ GlobalStatusHolder.instance.getCommandLine().getInjectedRoots());
		try {
			// Loads the keystore from the configured file, or from the default when the file is
			// null. A load failure ends in the declared exception, carrying the result gathered so
			// far.
			KeyStore keystore = PdfSignatureVerificationContainer.getKeystore(keystoreFile, null);
			try {
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				// get systemkeystore if no external cacert filename
				// was specified
				if (keystoreFile == null) {
					// From here on the import target is the system cacerts file whenever no file
					// was configured.
					keystoreFile = new File(getSystemKeystoreName());
				}
				// For each trusted root, each PEM resource name yields an alias from its file-name
				// part, and the certificate is loaded under that alias.
				for (TrustedRootInterface root : TrustedRoots.getRoots()) {
					GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Root " + root.getId());
					String[] pemFiles = root.getPEMFileName();
					GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Root has PEM Files: " + (pemFiles != null));
					if (pemFiles != null) {
						for (String certificateResource : pemFiles) {
							String alias = FileTools.extractFileName(certificateResource);
							GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Loading " + root.getId() + " certificate for alias " + alias);
							try {
								Certificate certificate = SigningUtilities.loadCertificate(factory, alias);
								GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Certificate loaded: " + (certificate != null));
								GlobalStatusHolder.instance.getLogger().log(Level.INFO,
										"Does Certificate already exist in keystore: "
												+ (PdfSignatureVerificationContainer.certificateExistsInKeystore(keystore, certificate)));
								// Only certificates missing from the keystore count. The root is
								// added to the all-roots list once per missing certificate. It is
								// imported only when its lower-cased id is among the command
								// line's injected roots: a root with id "RootA" needs "roota"
								// there.
								if (!PdfSignatureVerificationContainer.certificateExistsInKeystore(keystore, certificate)) {
									try {
										result.getAllRoots().add(root);
										GlobalStatusHolder.instance.getLogger().log(Level.INFO,
												"Does " + root.getId() + " need to inject certificate: "
														+ (GlobalStatusHolder.instance.getCommandLine().getInjectedRoots().contains(
																root.getId().toLowerCase())));
										if (GlobalStatusHolder.instance.getCommandLine().getInjectedRoots().contains(
												root.getId().toLowerCase())) {
											GlobalStatusHolder.instance.getLogger().log(Level.INFO,
													"Importing certificate..");
											PdfSignatureVerificationContainer.importCertificate(keystore,
													keystoreFile,
													KEYSTORE_PW.toCharArray(), alias, certificate);
											GlobalStatusHolder.instance.getLogger().log(Level.INFO,
													"Imported " + alias + " from " + root.getId());
										}
									} catch (IOException io) {
										// An I/O failure during import marks the root as failed,
										// and the loop continues with the next certificate.
										GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", io);
										result.getFailedRoots().add(root);
									}
								}
							} catch (CertificateException e) {
								// A certificate that cannot be loaded is logged and skipped
								// without marking its root.
								GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
							}
						}
					}
				}
				return result;
			} catch (CertificateException e) {
				// If no X.509 CertificateFactory can be obtained, the whole check stops.
				throw new CouldNotImportRootCertificatesException("",
						e, result);
			}
		} catch (SignatureException e) {
			// Keystore loading failures, whether SignatureException or IOException, are wrapped
			// together with the partial result, which main reads back through getFailures.
			throw new NoSwissSignCARootsFoundException("", e, result);
		} catch (IOException e) {
			throw new NoSwissSignCARootsFoundException("", e,
					result);
		}
	}

	public void initialize() {
		// Installs the hardware signature worker on the menu bar. main calls this after the frame
		// and the virtual keystores exist.
		menuBar.setSignatureWorker(new HardwareSignatureWorker(this, preview, preview));
	}

	private final static void logCommandLine(CommandLine commandLine) {
		// Writes each startup setting to the global logger under a label, then all system
		// properties at info level.
		SimpleLogger log = new SimpleLogger(GlobalStatusHolder.instance.getLogger());
		log.log("Document", commandLine.getDocument().getFileName());
		log.log("Global signature image", commandLine.getGlobalSignatureImage());
		log.log("Root injection", commandLine.getInjectedRoots());
		log.log("Working directory", commandLine.getWorkingDirectory());
		log.log("Proxy", commandLine.getProxy().toString());
		log.log("Locale", commandLine.getLocale().toString());
		log.log("Connection timeout", SystemProperties.getOverrideConnectionTimeout());
		log.log("Read timeout", SystemProperties.getOverrideReadTimeout());
		log.log("CA certs", SystemProperties.getSwissSignerSystemCACertFilename());
		log.log("No Config", SystemProperties.getSwissSignerUseNoConfigFile());
		log.log("IncaMail Upload URL", SystemProperties.getSwissSignerIncaMailURL("https://im.post.ch/upload.d"));
		// The keystore flags are joined with trailing spaces: JKS and PKCS11 give "jks pkcs11 ",
		// and none gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (commandLine.hasKSJKS()) {
			sb.append("jks ");
		}
		if (commandLine.hasKSMSCAPI()) {
			sb.append("mscapi ");
		}
		if (commandLine.hasKSPKCS11()) {
			sb.append("pkcs11 ");
		}
		log.log("Keystores", sb.toString());
		log.log("PKCS11 Config file", SystemProperties.getSwissSignerPKCS11Configuration(null));
		log.log("Certificate cleanup by serial", SystemProperties.filterDuplicateCertificates());
		log.log("Certificate cleanup by QC", SystemProperties.filterNonQualifiedCertificates());
		log.log("Log level", SystemProperties.getLogLevel().getName());
		// all system properties
		log.info("System Properties", System.getProperties());
	}

	private final static void createVirtualKeystores(SwissSigner swissSigner, CommandLine commandLine) {
		// Adds keystores to the shared VirtualKeystores list in a fixed order: PKCS11, then
		// MSCAPI, then the Java keystore, each only when its conditions hold.
		KeystoreParams params = new KeystoreParams(swissSigner);
		boolean hasPKCS11 = commandLine.hasKSPKCS11();
		boolean hasMSCAPI = commandLine.hasKSMSCAPI();
		// On 64-bit Windows the PKCS11 and MSCAPI keystores are never created, whatever the
		// command line asks for.
		if (SystemProperties.is64Bit() && OperatingSystem.isWindows()) {
			hasPKCS11 = false;
			hasMSCAPI = false;
		}
		// PKCS11 is registered before MSCAPI
		if (hasPKCS11) {
			VirtualKeystores.INSTANCE().getKeystores().add(new PKCS11Keystore(swissSigner, commandLine, params));
		}
		// MSCAPI additionally needs OperatingSystem.isVM16OrBetter() and Windows.
		if ((hasMSCAPI) && (OperatingSystem.isVM16OrBetter()) && (OperatingSystem.isWindows())) {
			VirtualKeystores.INSTANCE().getKeystores()
					.add(new MSKeystore(params));
		}
		// The Java keystore is added only on macOS or when SystemProperties.getOverrideValidity()
		// is true.
		if ((commandLine.hasKSJKS()) && (OperatingSystem.isMac() || SystemProperties.getOverrideValidity())) {
			VirtualKeystores.INSTANCE().getKeystores()
					.add(new JavaKeystore());
		}
	}

	/**
	 * @param args
	 *          the command line arguments
	 */
	public static void main(String args[]) throws Exception {
		System.out.println("SwissSigner "+ SWISSSIGNER_VERSION);

		// These properties and the look and feel are set before the frame is built, so every
		// component created afterwards uses them.
		System.setProperty("com.apple.mrj.application.growbox.intrudes", "false");
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		/* Das Look&Feel des Standard-Looks verwenden */
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		// On macOS the OS handler is created, and a third-party look and feel replaces the system
		// one. If that fails, the system look and feel stays in place and the stack trace is
		// printed.
		if (OperatingSystem.isMac()) {
			/* Für spezielle OSX-Funktionalität */
			OSXHandler.getInstance();
			try {
				UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		CommandLine commandLine = new CommandLine(args);

		// first create frame, because all other dialog derive their parent
		// frame
		// from here
		final SwissSigner hotDog = new SwissSigner(commandLine);

		// Virtual keystores to support Certificate authentication
		createVirtualKeystores(hotDog, commandLine);

		// dump some commandline parameters
		logCommandLine(commandLine);

		// Installs the hardware worker before the frame is packed and shown.
		hotDog.initialize();
		// pack realizes the frame, and then the fixed size 1024x768 replaces the packed size.
		hotDog.pack();
		hotDog.setSize(1024, 768);
		DisplayMode displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDisplayMode();
		// Centres the frame on the default screen: on a 1920x1080 display it goes to (448, 156).
		// Without a display mode it keeps its default position.
		if (displayMode != null) {
			hotDog.setLocation((displayMode.getWidth() - hotDog.getWidth()) / 2, (displayMode.getHeight() - hotDog.getHeight()) / 2);
		}
		hotDog.setVisible(true);

		// The provider is added after the frame is visible and before checkCARoots loads any
		// certificates.
		Security.addProvider(bouncyCastleProvider);
		try {
			// Fixed arguments are passed, and a new hardware worker replaces the one installed by
			// initialize.
			hotDog.setHardwareSignatureCertificateAlias("ABACUS User Certificate", "siecap",
					"SiemensToken");

			// The progress dialog runs while the roots are checked. The finally block stops it
			// even when checkCARoots throws.
			ProgressDialog dlg = new ProgressDialog(hotDog);
			CertificateImportFailures failedCertificateImports = null;
			try {
				dlg.setMax(-1);
				dlg.start(null);
				dlg.setProgressText(GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.SignatureInfo,
						"checking and importing certificates"));
				failedCertificateImports = SwissSigner.checkCARoots();
			} finally {
				dlg.stop();
			}
			if (OperatingSystem.isMac()) {
				// On macOS, a file handed over by the OS handler replaces the command-line
				// document.
				if (OSXHandler.getInstance().getLastGotFile() != null) {
					commandLine.getDocument().setFileName(
							new File(OSXHandler.getInstance().getLastGotFile()));
				}
			}
			// A final copy, so that the runnable below can capture the import result.
			final CertificateImportFailures failures = failedCertificateImports;
			// Fonts are registered with FontFactory on a separate named thread, so startup does
			// not wait for the font directory scan.
			new Thread(new Runnable() {
				public void run() {
					Thread.currentThread().setName("Font Registration Thread");
					for (File file : FontHelper.getFontPathes()) {
						FontFactory.registerDirectory(file.getAbsolutePath());
					}
					System.out.println("All fonts registered");
				}
			}).start();

			// UI work on the event thread: the document is shown, the import result is posted,
			// 64-bit Windows gets a status-bar notice, and then the edition's startup popup
			// appears.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					hotDog.show(new FormStorage(commandLine.getDocument()));
					if (failures != null) {
						hotDog.getNotifications().userAction(new CouldNotImportTrustedRootsDisplayRequest(failures));
					}
					if (OperatingSystem.isWindows() && SystemProperties.is64Bit()) {
						hotDog.getNotifications().userAction(
							new SimpleStatusBarTextRequest(
								GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "win 64 not supported")
							)
						);
					}
					// calling startup code. can be overwritten.
					Edition.getEdition().doStartupPopup(hotDog);
				}
			};
			// Runs directly when main is already on the event dispatch thread; otherwise the work
			// is queued there.
			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				SwingUtilities.invokeLater(r);
			}
		} catch (NoSwissSignCARootsFoundException e) {
			// When the keystore could not be read, the frame is shown with a Document built from
			// two nulls, directly on the calling thread, and the partial result is posted.
			hotDog.show(new FormStorage(new Document(null, null)));
			hotDog.getNotifications().userAction(new CouldNotImportTrustedRootsDisplayRequest(e.getFailures()));
		}
	}
}
