package ch.abacus.lib.util.report.pdf;

import ch.abacus.lib.util.report.preview.SoftLink;

import java.io.File;

/**
 * Opens and closes viewer documents. Each open variant reports its outcome as an OpenResult, with
 * the password passed per call.
 */
public interface PdfFileInterface extends PdfDocumentAccessInterface {

    public OpenResult open(File file, String password);

    public OpenResult open(byte[] data, String password);

    public OpenResult open(SoftLink softLink, String password);

    public OpenResult openStream(Object streamObject, String password);

    public OpenResult open(String basePath, String fileName, String password, boolean archive);

    /**
     * Öffnet einen Anhang.
     *
     * @param focusFile
     * @param name
     * @param mimeType
     */
    public OpenResult openAttachment(String focusFile, String name, String mimeType);

    /**
     * Diese Methode überprüft das Password erneut für das aktuelle Dokument
     *
     * @param document
     * @param password
     */
    public OpenResult checkPassword(Object document, String password);

    /**
     * Tells whether the open document is encrypted. The password checks below refine this.
     */
    public boolean isEncrypted();

    /**
     * Dieses Password wurde das letzte Mal als Alternative verwendet
     */
    public String getLastUsedUserPassword();

    /**
     * Sets the value later returned by getLastUsedUserPassword.
     */
    public void setLastUsedUserPassword(String password);

    /**
     * Überprüft ob das Dokument ein User-Password hat
     */
    public boolean hasUserPassword();
    
    /**
     * Überprüft ob das Dokument ein Owner-Password hat
     */
    public boolean hasOwnerPassword();
    
    public void close();

    public boolean isOpen();
}
