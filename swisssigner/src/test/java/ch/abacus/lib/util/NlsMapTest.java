/*
 * Loads each NLS type's English map through one shared GlobalStatusHolder and checks every listed
 * key against it, then checks that two arguments fill the x on y text in order. Class-level setup
 * registers the holder with an English command line and a listener that has no window, with the
 * config file switched off for the run. Teardown undoes only what setup itself did. Both tests
 * read the static GlobalStatusHolder.instance, so they rely on setup having run or on a holder
 * already being present.
 */
package ch.abacus.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.CommandLine;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfNotificationInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Checks that the English NLS files give a text for every key the program asks for, loaded the
 * way the program loads them: through GlobalStatusHolder.getNlsMap, i.e.
 * new NlsMap("hotdog.lib.nls." + type, locale).
 */
public class NlsMapTest {

    /**
     * The keys the code asks for, per NLS type. This includes keys built at run time: enum names
     * (PdfMessageDialog.Option, PdfCertificationLevel, RevocationState,
     * PdfSignatureProxy.CertificateType), the English language names of the signing dialog, the
     * PDF info field names, the edition name, and the OIDs the certificate viewer names.
     */
    private static final Map<NlsType, String[]> KEYS = new EnumMap<NlsType, String[]>(NlsType.class);

    static {
        // Each put pairs one NLS type with the keys looked up in that type's own file, so a key
        // such as cancel listed under several types is checked once per file. EnumMap iterates in
        // NlsType declaration order, so the failure report lists types in that order rather than
        // in the order of these puts.
        KEYS.put(NlsType.BookmarkPanel, new String[] {
            "bookmarks", "bookmarks.hint", "enter search text", "search" });
        KEYS.put(NlsType.DefaultPopup, new String[] {
            "copy", "cut", "delete", "paste", "select all", "undo" });
        KEYS.put(NlsType.EPayDialog, new String[] {
            "ausfuehrungsdatum", "belastungskonto", "buchungstext", "cancel", "pay", "title" });
        KEYS.put(NlsType.Edition, new String[] {
            "additional signature bar message", "popup text suisseid", "suisseid edition title" });
        KEYS.put(NlsType.FilingForm, new String[] {
            "blank signature info", "cancel", "certifiate viewer computer timestamped",
            "certificate invalid keyusage missing", "certificate invalid keyusage wrong",
            "certificate invalid keyusage wrong signing", "certificate invalid swisssign",
            "certificate not valid after", "certificate not valid before",
            "certificate viewer certificate eldiv", "certificate viewer certificate qualified",
            "certificate viewer certification level", "certificate viewer certification level formfilling",
            "certificate viewer certification level formfillingandannotations",
            "certificate viewer certification level nochangesallowed",
            "certificate viewer certification level notcertified", "certificate viewer close",
            "certificate viewer date", "certificate viewer detail title",
            "certificate viewer digest algorithm", "certificate viewer document is modified",
            "certificate viewer document is not modified", "certificate viewer hash",
            "certificate viewer incomplete certificate chain", "certificate viewer javascript",
            "certificate viewer location", "certificate viewer modification info",
            "certificate viewer ocsp contained", "certificate viewer ocsp info",
            "certificate viewer ocsp not contained", "certificate viewer reason", "certificate viewer subject",
            "certificate viewer substitured fonts", "certificate viewer timestamp info",
            "certificate viewer title", "certificate viewer tsa timestamped",
            "certificate viewer validate signature", "certificate without private key", "certification",
            "certification form", "certification form and annotations", "certification no changes",
            "certify cancel", "certify certification signature", "certify delete button",
            "certify make certification signature", "certify make personal signature", "certify ok",
            "certify ok post", "certify on page", "certify personal signature", "certifying",
            "client certificate", "could not create clean file", "could not read file",
            "create invisible signature", "digital sign", "duplicate alias", "encrypt", "error",
            "error encrypt", "error token dialog", "file", "file contains java script",
            "file contains no java script", "file contains no substituted fonts",
            "file contains substituted fonts", "filtered certificates", "filtered out",
            "found nonrep for existing cert", "incorrect pin check entry", "info", "issue personal signature",
            "justify same height", "justify same width", "justify same x", "justify same y", "justify with",
            "language", "language english", "language french", "language german", "language italian",
            "location", "my personal signature image", "no certificates", "no certificates found",
            "no keystores specified", "not conform", "ocsp state ex good", "ocsp state ex revocated",
            "ocsp state ex unknown", "ocsp state good", "ocsp state revocated", "ocsp state unknown", "ok",
            "owner password", "pdf info author", "pdf info creationdate", "pdf info creator",
            "pdf info keywords", "pdf info moddate", "pdf info producer", "pdf info subject", "pdf info title",
            "pdf info trapped", "reason", "reason agree", "reason approved", "reason attest", "reason author",
            "reason reviewed", "sign title", "signature exception", "signature expiration date expired",
            "signature expiration date invalid", "signature expiration date local time",
            "signature expiration date not yet valid", "signature field", "signature name already exists",
            "signature name conflicts with internal name", "signature picture empty or does not exist",
            "signature picture empty or does not exist info", "signature picture info text", "signature title",
            "subject already existing", "token login exception", "token unavailable", "user password",
            "validating", "validation date", "win 64 not supported", "x on y" });
        KEYS.put(NlsType.ImportDialog, new String[] {
            "cancel", "converting file page of max", "could not convert", "could not convert details", "error",
            "filename", "image count", "image format", "image height", "image information", "image width",
            "import title", "no conversion filter found for format", "no image information", "ok" });
        // These keys are looked up as the literal dotted strings shown.
        KEYS.put(NlsType.OID, new String[] {
            "1.3.6.1.5.5.7.1.3", "2.16.756.5.26.1.1.1", "2.16.756.5.26.1.1.2", "2.5.29.15", "2.5.29.32" });
        KEYS.put(NlsType.Preview, new String[] {
            "100 percent", "about", "about hotdog", "all supported files", "attachments hint", "button cancel",
            "button ok", "can not import file format", "certify invisible", "certify visible", "close",
            "close.hint", "compare pdf", "connection error ocsp", "connection error timestamp",
            "connection error timestamp and ocsp", "connection error unknown", "copy to clipboard.hint",
            "dialog option cancel", "dialog option no", "dialog option ok", "dialog option signagain",
            "dialog option signanyway", "dialog option yes", "diff", "diff.hint", "document",
            "enter user password", "error", "error dialog details", "error export", "error title",
            "error while certifying", "error while opening browser", "error while signing",
            "error while signing file in use", "exit", "file", "file cannot open", "file exists",
            "file has attachments", "file modified continue", "file modified query", "file not viewable",
            "file overwrite", "first", "fit to page", "fit to width", "help signature request first",
            "help signature request multiple", "inca connection error", "inca errors occured",
            "inca sending text", "info", "java properties key", "java properties title",
            "java properties value", "last", "mail to address", "menu help", "navigation backward",
            "navigation forward", "next", "next subreport", "no trusted roots from", "open", "open.hint",
            "page x of y", "password protected document", "pdf font panel", "pdf information title",
            "pdf meta panel", "pdf page size panel", "pdf xmp panel", "please wait", "prev subreport",
            "previous", "print", "print.hint", "progress certifying", "progress checking password",
            "progress closing", "progress creating reader", "progress creating signatures",
            "progress finding signature", "progress initializing certificates", "progress opening",
            "progress signing", "progress verifying signatures", "pseudonym", "release notes", "save as",
            "save as.hint", "save file is identical", "search", "search.hint", "send epay", "send epay.hint",
            "send incamail", "send incamail.hint", "send mail", "send mail.hint", "sidebar", "sidebar hint",
            "sign", "sign invisible", "sign simple", "sign simple.hint", "sign visible", "signatures hint",
            "signed by", "signed with", "signed with signature", "signed with signatures", "socket exception",
            "special", "timeout exception", "validate", "validate.hint", "validating", "view", "zoom in",
            "zoom out" });
        KEYS.put(NlsType.PreviewSearchPane, new String[] {
            "case sensitive", "column page", "column text", "search", "search in bookmarks", "search text",
            "too many results", "warning", "whole words" });
        KEYS.put(NlsType.SignatureInfo, new String[] {
            "all issuers valid", "certifiate viewer computer timestamped", "certificate viewer ocsp contained",
            "certificate viewer ocsp not contained", "certificate viewer tsa timestamped",
            "checking and importing certificates", "common name", "location", "mail footer",
            "ocsp certificate", "organisation", "page", "preambel mehrwertsteuer",
            "preambel nonswisssigncertificate", "preambel normal", "preambel qualified", "reason", "signature",
            "signature bar invalid", "signature bar ok", "signature bar ok eldiv",
            "signature bar ok qualified", "signature bar signature details", "signature bar valid",
            "signature invalid", "signature valid", "some issuers invalid", "thumbnails",
            "timestamp certificate", "used fonts in document" });
        KEYS.put(NlsType.SignaturePanel, new String[] {
            "algorithm", "blank signature 1 on page 2", "could not save validation report",
            "covers whole document", "date", "error", "info", "is verified", "issuer", "location", "name",
            "no", "reason", "revision", "revision of", "save validation report pdf", "serial number",
            "signature image browse", "signature image none", "signature panel hint", "signature panel title",
            "subject", "validation report postfix", "validity ends", "validity starts", "yes" });
        KEYS.put(NlsType.SubReportPanel, new String[] {
            "subreport", "subreport.hint" });
        KEYS.put(NlsType.ThumbnailPanel, new String[] {
            "thumbnails", "thumbnails.hint" });
        // UILocale keys are looked up exactly as written, dots and capitals included, so
        // FileChooser.openbutton and FileChooser.opentitle are separate lookups.
        KEYS.put(NlsType.UILocale, new String[] {
            "FileChooser.cancelButtonText", "FileChooser.detailsViewButtonToolTipText",
            "FileChooser.fileNameLabelText", "FileChooser.filesOfTypeLabelText",
            "FileChooser.listViewButtonToolTipText", "FileChooser.lookInLabelText",
            "FileChooser.newFolderToolTipText", "FileChooser.openbutton", "FileChooser.opentitle",
            "FileChooser.savebutton", "FileChooser.saveInLabelText", "FileChooser.savetitle",
            "FileChooser.upFolderToolTipText" });
    }

    /**
     * Name of the system property that setup sets to true and teardown restores to its earlier
     * state.
     */
    private static final String NO_CONFIG = "ch.abacus.swisssigner.noconfig";

    /**
     * True only when this class did the registering, so teardown never clears a holder that other
     * code set up.
     */
    private static boolean registered;
    /**
     * Value NO_CONFIG had before setup, or null when it was unset; teardown uses the null case to
     * clear the property instead of setting it.
     */
    private static String oldNoConfig;

    @BeforeClass
    public static void registerStatusHolder() {
        // A holder that is already registered is reused as it is: its locale and config settings
        // are left alone and registered stays false.
        if (GlobalStatusHolder.instance != null) {
            return;
        }
        // Keep the user's config file out of the test: IniFile then holds its entries in memory.
        oldNoConfig = System.getProperty(NO_CONFIG);
        // Set before register so the setting is already in place while the holder is built.
        System.setProperty(NO_CONFIG, "true");
        // locale=en is passed as a command-line argument, in the form the program receives its
        // own. NoWindowListener takes the place of the preview window.
        GlobalStatusHolder.register(new CommandLine(new String[] { "locale=en" }), new NoWindowListener());
        registered = true;
    }

    @AfterClass
    public static void unregisterStatusHolder() {
        // Nothing to undo when setup reused an existing holder.
        if (!registered) {
            return;
        }
        // After this, setup in any class that follows the same pattern finds null and registers a
        // fresh holder.
        GlobalStatusHolder.instance = null;
        registered = false;
        // A null saved value means the property was absent before setup, so it is removed rather
        // than set to a value.
        if (oldNoConfig == null) {
            System.clearProperty(NO_CONFIG);
        } else {
            System.setProperty(NO_CONFIG, oldNoConfig);
        }
    }

    /**
     * Always asks for Locale.ENGLISH explicitly, so the lookup does not depend on how the holder
     * reads the locale=en argument.
     */
    private static NlsMap englishMap(NlsType type) {
        return GlobalStatusHolder.instance.getNlsMap(type, Locale.ENGLISH);
    }

    @Test
    public void everyKeyTheCodeAsksForHasAnEnglishText() {
        // Misses are collected across all types so that one run reports every missing key instead
        // of stopping at the first.
        List<String> missing = new ArrayList<String>();
        for (Map.Entry<NlsType, String[]> entry : KEYS.entrySet()) {
            NlsMap map = englishMap(entry.getKey());
            for (String key : entry.getValue()) {
                // A key fails when the map lacks it, or when its text is the key wrapped in ###.
                // For key ok, a text of ###ok### counts as missing even though exists returned
                // true.
                if (!map.exists(key) || ("###" + key + "###").equals(map.getText(key))) {
                    // Each line names the type's file and the key, for example FilingForm_en.nls:
                    // ok when the type prints as its name.
                    missing.add(entry.getKey() + "_en.nls: " + key);
                }
            }
        }
        // The joined list becomes the failure message; when nothing is missing the message is
        // never shown.
        assertTrue("Keys without English text:\n" + join(missing), missing.isEmpty());
    }

    @Test
    public void placeholdersAreFilledInOrder() {
        // x on y is given two arguments, and the distinct marker words make their positions easy
        // to find in the result.
        String text = englishMap(NlsType.FilingForm).getText("x on y", "ALPHA", "BETA");
        // Passing text as the message shows the actual result on failure. If ALPHA is absent,
        // indexOf gives -1 and the first part fails. If BETA is absent or comes before ALPHA, as
        // in BETA on ALPHA, the second part fails.
        assertTrue(text, text.indexOf("ALPHA") >= 0 && text.indexOf("BETA") > text.indexOf("ALPHA"));
        // Any % sign left in the result fails the test, which rules out an unreplaced %-style
        // placeholder.
        assertFalse(text, text.contains("%"));
        // getNls takes the locale first, then type, key and arguments, and must return the same
        // string as the direct map call above.
        assertEquals("Should come through GlobalStatusHolder.getNls as well", text,
                GlobalStatusHolder.instance.getNls(Locale.ENGLISH, NlsType.FilingForm, "x on y", "ALPHA", "BETA"));
    }

    /**
     * Indents each entry by two spaces and ends it with a newline. An empty list gives an empty
     * string.
     */
    private static String join(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append("  ").append(line).append('\n');
        }
        return sb.toString();
    }

    /** Stands in for the preview window, which GlobalStatusHolder only registers with. */
    private static class NoWindowListener implements PdfListenerInterface {
        /**
         * Keeps listeners in the order they were added, and allows duplicates.
         */
        private final List<PreviewListener> listeners = new ArrayList<PreviewListener>();

        public void addPreviewListener(PreviewListener listener) {
            listeners.add(listener);
        }

        /**
         * List.remove drops only the first equal entry, and removing a listener that was never
         * added changes nothing.
         */
        public void removeNotifier(PreviewListener listener) {
            listeners.remove(listener);
        }

        public List<PreviewListener> getNotifiers() {
            // Returns the live list, not a copy, so callers see later additions and removals and
            // can change the list themselves.
            return listeners;
        }

        public PdfNotificationInterface getNotifications() {
            // Returns null because this listener has no notification object.
            return null;
        }
    }
}
