/*
 * Holds process-wide viewer state in one shared instance that `register` creates, which also
 * subscribes that instance as a preview listener. Signature state lives in a working
 * `SignatureInformationKeeper`. A second keeper holds a snapshot taken on a `CertificationRequest`
 * and copied back on an `UndoRequest`. `actionOccured` also counts password checks and clears
 * per-document state on open and close. The class also caches localized text maps per type and
 * locale, and keeps the modified flag, the hash algorithm and the current file. `register` must
 * run before anything reads `instance`.
 */
package ch.abacus.hotdog.lib;

import ch.abacus.hotdog.lib.request.CertificationRequest;
import ch.abacus.hotdog.lib.request.SignaturePaintRequest;
import ch.abacus.hotdog.lib.request.UndoRequest;
import ch.abacus.hotdog.lib.sign.HashAlgorithm;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.report.pdf.action.PdfTitleEvent;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.report.sign.SignatureAppearanceRenderInterface;

import com.renvenix.govlink.FormStorageInterface;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

public final class GlobalStatusHolder implements PreviewListener {

    /**
     * Stays null until `register` runs, and is then never replaced.
     */
    public static GlobalStatusHolder instance;

    public static enum NlsType {
        BookmarkPanel, DefaultPopup, FilingForm, Preview, PreviewSearchPane, ProxySetings, SignatureInfo, SignaturePanel,
        SubReportPanel, ThumbnailPanel, UILocale, Calendar, ImportDialog, EPayDialog, OID, Edition
    }

    /**
     * Keyed by the enum name, an underscore and the locale string, for example "Preview_de_CH";
     * entries are never removed.
     */
    private Map<String, NlsMap> nlsMaps = new HashMap<String, NlsMap>();

    private Locale locale;
    private CommandLine commandLine;

    /**
     * Only grows: each `PasswordChecked` action adds one and nothing here resets it.
     */
    private int documentCounter;

    private PdfListenerInterface listenerInterface;

    private boolean modified;

    /**
     * `worker` is the live state behind all the signature getters and setters; `undo` only
     * receives snapshots and gives them back.
     */
    private SignatureInformationKeeper worker = new SignatureInformationKeeper();
    private SignatureInformationKeeper undo = new SignatureInformationKeeper();

    private SignatureAppearanceRenderInterface signatureRenderer;

    private FormStorageInterface formStorage;

    private boolean epay;

    private Logger logger;

    private File currentlyOpenedFile;

    /**
     * `setHashAlgorithm` changes only `hashAlgorithm`, so `getDefaultHashAlgorithm` keeps
     * returning SHA256.
     */
    private HashAlgorithm defaultHashAlgorithm = HashAlgorithm.SHA256;
    private HashAlgorithm hashAlgorithm = defaultHashAlgorithm;

    private PdfSignatureVerificationContainer verificationContainer = new PdfSignatureVerificationContainer();

    /**
     * The locale is read once from the command line here and has no setter, so later text lookups
     * without an explicit locale use it.
     */
    private GlobalStatusHolder(CommandLine commandLine, PdfListenerInterface listenerInterface) {
        this.listenerInterface = listenerInterface;
        locale = commandLine.getLocale();
        listenerInterface.addPreviewListener(this);
        this.commandLine = commandLine;

        logger = Logger.getAnonymousLogger();
        // The level comes from system properties, so log output can be tuned without code changes.
        logger.setLevel(SystemProperties.getLogLevel());
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * True only when all three hold: no blank signature fields, no signatures in the verification
     * container and no certification level.
     */
    public final boolean isEmptyDocument() {
        return worker.blankSignatures.size() == 0
                && verificationContainer.getSignatures().size() == 0
                && verificationContainer.getCertificationLevel() == PdfCertificationLevel.NotCertified;
    }

    public static final void register(CommandLine commandLine, PdfListenerInterface listenerInterface) {
        // A later call with different arguments is ignored, because the first call wins.
        if (instance == null) {
            instance = new GlobalStatusHolder(commandLine, listenerInterface);
        }
    }

    public Locale getLocale() {
        return locale;
    }

    public SignatureRequestMode getLastMode() {
        return worker.lastMode;
    }

    public void setSignatureAppearanceRenderInterface(SignatureAppearanceRenderInterface signatureRenderer) {
        this.signatureRenderer = signatureRenderer;
    }

    public SignatureAppearanceRenderInterface getSignatureRenderer() {
        return signatureRenderer;
    }

    /**
     * 
     * Convenience for getNlsMap(NlsType type, Locale locale)
     * 
     * use default locale
     * 
     */
    public NlsMap getNlsMap(NlsType type) {
        return this.getNlsMap(type, locale);
    }

    /**
     * 
     * Returns the localized NlsMap for given key and locale.
     * NlsMaps are internally buffered and loaded if needed.
     * 
     */
    public NlsMap getNlsMap(NlsType type, Locale l) {
        // For type Preview and a German locale the key is "Preview_de"; a miss loads bundle
        // "hotdog.lib.nls.Preview" once, and later calls reuse it.
        NlsMap map = nlsMaps.get(type + "_" + l.toString());
        if (map == null) {
            map = new NlsMap("hotdog.lib.nls." + type.name(), l);
            nlsMaps.put(type + "_" + l.toString(), map);
        }
        return map;
    }

    public PdfSignatureVerificationContainer getVerificationContainer() {
        return verificationContainer;
    }

    /**
     * Convenience access to a certain NlsType with a variable number of patches.
     */
    public String getNls(NlsType type, String keyName, String... patches) {
        return this.getNls(locale, type, keyName, patches);
    }

    /**
     * Convenience access to a certain NlsType with a variable number of patches.
     */
    public String getNls(Locale l, NlsType type, String keyName, String... patches) {
        NlsMap map = getNlsMap(type, l);
        // Null or empty patches fall back to the plain lookup, so callers may omit them.
        if (patches != null && patches.length != 0) {
            return map.getText(keyName, patches);
        } else {
            return map.getText(keyName);
        }
    }

    public void setActiveSignature(PdfSignatureData activeSignature) {
        worker.activeSignature = activeSignature;
    }

    public PdfSignatureData getActiveSignature() {
        return worker.activeSignature;
    }

    public void setCertificationSignature(PdfSignatureData certificationSignature) {
        worker.certificationSignature = certificationSignature;
    }

    public PdfSignatureData getCertificationSignature() {
        return worker.certificationSignature;
    }

    public void setPersonalSignature(PdfSignatureData personalSignature) {
        worker.personalSignature = personalSignature;
    }

    public PdfSignatureData getPersonalSignature() {
        return worker.personalSignature;
    }

    public int getDocumentCounter() {
        return documentCounter;
    }

    /**
     * Reacts to viewer actions; actions not listed below leave the state unchanged.
     */
    public void actionOccured(PdfBasicAction action) {
        switch (action.getAction()) {
        case PasswordChecked:
            documentCounter++;
            break;
        case OpenedDocument:
            // Only the personal signature is cleared on open; the other signature fields are reset
            // on close.
            worker.personalSignature = null;
            break;
        // Closing clears `modified` directly, without the title event that `setModified` sends,
        // and keeps `personalSignature` and `lastMode`.
        case Closed:
            worker.certificationSignature = null;
            worker.activeSignature = null;
            this.modified = false;
            worker.blankSignatures.clear();
            worker.virtualSignatures.clear();
            worker.signatureRequest = null;
            break;
        case UserAction:
            if (action.getData() instanceof UndoRequest) {
                // After the snapshot is restored, a `SignaturePaintRequest` is broadcast so
                // listeners can redraw the signatures.
                undo();
                listenerInterface.getNotifications().userAction(new SignaturePaintRequest());
            } else if (action.getData() instanceof CertificationRequest) {
                // Snapshots the current signature state so that a later `UndoRequest` can return
                // to it.
                saveUndoInformation();
            } else if (action.getData() instanceof SignatureRequestMode) {
                // Records the mode that `getLastMode` reports.
                worker.lastMode = (SignatureRequestMode) action.getData();
            }
            break;
        default:
            break;
        }
    }

    public void setEPay(boolean epay) {
        this.epay = epay;
    }

    public boolean isEPay() {
        return epay;
    }

    private void saveUndoInformation() {
        // Copies from the working state into the snapshot, replacing any earlier snapshot.
        worker.copyTo(undo);
    }

    private void undo() {
        // Copies the snapshot back over the working state and marks the document modified, without
        // sending a title event.
        undo.copyTo(worker);
        this.modified = true;
    }

    public List<PdfSignatureData> getBlankSignatures() {
        // Returns the live working list, so changes made by callers become state that later
        // snapshots capture.
        return worker.blankSignatures;
    }

    public List<PdfSignatureData> getVirtualSignatures() {
        return worker.virtualSignatures;
    }

    public PdfSignatureData getSignatureRequest() {
        return worker.signatureRequest;
    }

    public void setSignatureRequest(PdfSignatureData signatureRequest) {
        worker.signatureRequest = signatureRequest;
    }

    public void setModified(boolean modified) {
        // The title event is sent on every call, even when the value does not change.
        this.modified = modified;
        listenerInterface.getNotifications().userAction(new PdfTitleEvent());
    }

    public boolean isModified() {
        return modified;
    }

    public void setFormStorage(FormStorageInterface formStorage) {
        this.formStorage = formStorage;
    }

    public FormStorageInterface getFormStorage() {
        return formStorage;
    }

    public CommandLine getCommandLine() {
        return commandLine;
    }

    public HashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(HashAlgorithm hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    public HashAlgorithm getDefaultHashAlgorithm() {
        return defaultHashAlgorithm;
    }

    public File getCurrentlyOpenedFile() {
        return currentlyOpenedFile;
    }

    public void setCurrentlyOpenedFile(File currentlyOpenedFile) {
        this.currentlyOpenedFile = currentlyOpenedFile;
    }

    public void sendGlobalAction(Object data) {
        // Hands any payload to the listeners' user-action notification unchanged.
        listenerInterface.getNotifications().userAction(data);
    }
}
