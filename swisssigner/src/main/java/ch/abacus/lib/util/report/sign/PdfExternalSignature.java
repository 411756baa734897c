/*
 * Runs a two-step external signature or certification of the PDF at fullName. A begin call may
 * write a copy stripped of JavaScript, hands the path to the invoker and returns the bytes to be
 * signed; endSignature then passes back the externally computed signature, and close releases the
 * invoker. The copy's path is kept in removedJavascriptFilename, and the copy is deleted after
 * endSignature, on close, or at once when the begin step fails. A begin method must run before
 * endSignature or close, since only a begin method sets invoker.
 */
package ch.abacus.lib.util.report.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.util.js.JavaScriptRemover;
import ch.abacus.hotdog.lib.util.system.FileUtil;
import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class PdfExternalSignature
{
    /**
     * Path of the PDF being processed; it points at the cleaned copy while one exists and is
     * restored when a begin step fails.
     */
    private String fullName;
    /**
     * Last SHA-1 digest from calculateHashFromStream, null until that method runs.
     */
    private byte[] hash;
    private File outputFile;
    private FilingOptions filingOptions;
    /**
     * Copied from externalInvoker by each begin method; endSignature and close use it.
     */
    private SigningInvokerInterface invoker;
    private SigningInvokerInterface externalInvoker;

    /**
     * Absolute path of the copy written by removeExternalReferences, or null when no copy was
     * made.
     */
    private String removedJavascriptFilename;

    /**
     * Constructor
     *
     * @param fullName String
     * @param externalInvoker SigningInvokerInterface
     */
    public PdfExternalSignature(String fullName,SigningInvokerInterface externalInvoker)
    {
        this.fullName = fullName;
        this.externalInvoker=externalInvoker;
    }

    /**
     * Constructor
     *
     * @param fullName String
     */
    public PdfExternalSignature(String fullName)
    {
        this.fullName = fullName;
    }

    /**
     * Reads the file at fullName in 8 KB chunks into a SHA-1 digest, stores the 20-byte result in
     * hash and returns that same array, not a copy. Any failure, such as a missing file or
     * algorithm, becomes a SignatureException, and the stream is closed even when reading fails.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification="Wir brauchen das []!")
    public byte[] calculateHashFromStream() throws SignatureException {
        try {
            MessageDigest implementation = MessageDigest.getInstance("SHA1");
            byte[] buffer = new byte[8192];

            FileInputStream fis = new FileInputStream(fullName);

            try {
                // The loop ends when read returns -1 at end of file, and only the count bytes
                // actually read reach the digest.
                for (int count = fis.read(buffer);count > 0;count = fis.read(buffer))
                    implementation.update(buffer, 0, count);

                hash = implementation.digest();
            }
            finally {
                fis.close();
            }
            return hash;
        }
        catch (Exception exception) {
             throw new SignatureException("Can not calculate the PDF hash", exception);
        }
    }

    /**
     * Makes a cleaned copy only when the global verification container reports JavaScript or
     * substituted fonts and the document has no signatures yet; otherwise it returns null. The
     * copy is written next to the input under the name FileTools gives for the ".$$$" extension.
     * Read and write failures become IllegalStateException with a localized message from the
     * filing-form NlsMap.
     */
    private String removeExternalReferences(String inName, FilingOptions filingOptions) {
        StringBuilder sb = new StringBuilder();

        if((GlobalStatusHolder.instance.getVerificationContainer().containsJavascript() || GlobalStatusHolder.instance.getVerificationContainer().containsSubstitutedFonts()) && GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() == 0) {
            NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm);
            try {
                // The owner password from the options is passed so that an encrypted input can be
                // opened.
                PdfReader reader = new PdfReader(inName, filingOptions.getOwnerPassword());
                try {
                    JavaScriptRemover remover = new JavaScriptRemover(reader);
                    remover.setRemove(true);
                    remover.process();

                    File fileOut = new File(FileTools.changeFileExtension(inName,".$$$"));
                    try {
                        remover.createCleanFile(fileOut);
                        return fileOut.getAbsolutePath();
                    } catch (IOException io) {
                        sb.append(nlsMap.getText("could not create clean file") + "\n");
                        // This IllegalStateException is not an IOException, so it passes the outer
                        // catch blocks unchanged.
                        throw new IllegalStateException(sb.toString(), io);
                    }
                } finally {
                    // The reader is closed whether or not the clean file was written.
                    reader.close();
                }
            } catch (IOException io) {
                sb.append(nlsMap.getText("could not read file"));
               throw new IllegalStateException(sb.toString(), io);
            }

            catch (DocumentException de) {
                sb.append(nlsMap.getText("could not create clean file"));
                throw new IllegalStateException(sb.toString(), de);
            }
        } else {
            return null;
        }
    }

    /**
     * begin certification
     * @param filingOptions the filing options
     * @param store the certificate
     * @param fileNameIn in file name
     * @param fileNameOut out file name
     * @param xmp the metadata
     * @return the hash to sign
     * @throws SignatureException if the certification fails
     */
    public byte[] certifyDocument(FilingOptions filingOptions, CertificateStore[] store, String fileNameIn, String fileNameOut, byte[] xmp) throws SignatureException
    {
        // Same flow as the four-argument beginSignature, but asks the invoker to begin a
        // certification that writes to fileNameOut.
        this.filingOptions=filingOptions;
        outputFile = new File(fileNameOut);
        invoker=externalInvoker;
        String originalName = fullName;
        try {
            removedJavascriptFilename = removeExternalReferences(fullName,filingOptions);
        } catch (IllegalStateException ise) {
            // A failure in the cleaning step is rethrown as the checked SignatureException and
            // keeps its localized message.
            throw new SignatureException(ise.getMessage(), ise);
        }
        if(removedJavascriptFilename != null) {
            fullName = removedJavascriptFilename;
        }
        // started stays false if the invoker throws, and the finally block then deletes the copy
        // and restores fullName to the input path. On success the copy must remain until
        // endSignature or close.
        boolean started = false;
        try {
            invoker.setFullName(fullName);
            byte[] result = invoker.beginCertification(store,filingOptions, new File(fileNameOut),xmp);
            started = true;
            return result;
        } finally {
            if (!started) {
                deleteCleanFile();
                fullName = originalName;
            }
        }
    }
    
    /**
     * Begin signature of pdf specified in constructor
     *
     * @param certificateStrings CertificateStore[]
     * @param filingOptions FilingOptions
     * @param outFile File
     * @throws SignatureException
     * @return byte[]
     */
    public byte[] beginSignature(CertificateStore[] certificateStrings,FilingOptions filingOptions,File outFile) throws SignatureException
    {
        return beginSignature(certificateStrings,filingOptions, outFile, null);
    }

    /**
     * Begin signature of pdf specified in constructor
     *
     * @param certificateStrings CertificateStore[]
     * @param filingOptions FilingOptions
     * @param outFile File
     * @param xmp the metadata
     * @throws SignatureException
     * @return byte[]
     */
    public byte[] beginSignature(CertificateStore[] certificateStrings,FilingOptions filingOptions,File outFile,byte[] xmp) throws SignatureException
    {
        // Records the options and output file for the getters, then cleans, delegates and rolls
        // back exactly as certifyDocument does.
        this.filingOptions = filingOptions;
        outputFile = outFile;
        invoker=externalInvoker;
        String originalName = fullName;
        try {
            removedJavascriptFilename = removeExternalReferences(fullName,filingOptions);
        } catch (IllegalStateException ise) {
            throw new SignatureException(ise.getMessage(), ise);
        }
        if(removedJavascriptFilename != null) {
            fullName = removedJavascriptFilename;
        }
        boolean started = false;
        try {
            invoker.setFullName(fullName);
            byte[] result = invoker.beginSignature(certificateStrings,filingOptions, outFile,xmp);
            started = true;
            return result;
        } finally {
            if (!started) {
                deleteCleanFile();
                fullName = originalName;
            }
        }
    }

    /**
     * Begin signature of pdf specified in constructor
     *
     * @param certificateStrings CertificateStore[]
     * @param filingOptions FilingOptions
     * @throws SignatureException
     * @return byte[]
     */
    public byte[] beginSignature(CertificateStore[] certificateStrings,FilingOptions filingOptions) throws SignatureException
    {
        // The output goes next to the input: the absolute input path, with its extension removed
        // by FileTools, plus "_signed.pdf".
        String outputName = new File(fullName).getAbsolutePath();
        outputName = FileTools.removeFileExtension(outputName) + "_signed.pdf";

        return beginSignature(certificateStrings,filingOptions,new File(outputName));
    }

    /**
     * Get output file
     *
     * @return File
     */
    public File getOutputFile()
    {
        return outputFile;
    }

    /**
     * Get filing options
     *
     * @return FilingOptions
     */
    public FilingOptions getFilingOptions()
    {
        return filingOptions;
    }
    
    /**
     * End signature of pdf specified in constructor with signature byte array from begin signature.
     *
     * @param signature byte[]
     * @throws SignatureException
     * @return boolean
     */
    public boolean endSignature(byte[] signature) throws SignatureException
    {
        // The finally block removes the cleaned copy even when the invoker throws or returns
        // false. removedJavascriptFilename stays set, and the exists check keeps a later close
        // from acting on the deleted file.
        try {
            return invoker.endSignature(signature);
        }
        finally {
            if(removedJavascriptFilename != null) {
                File file = new File(removedJavascriptFilename);
                if (file.exists() && file.isFile()) {
                    FileUtil.delete(file);
                }
            }
        }
    }
    
    /**
     * Close
     */
    public void close()
    {
        // Closes the invoker first, then removes any cleaned copy still on disk.
        invoker.close();
        deleteCleanFile();
    }

    private void deleteCleanFile()
    {
        if(removedJavascriptFilename != null) {
            File file = new File(removedJavascriptFilename);
            if (file.exists() && file.isFile()) {
                FileUtil.delete(file);
            }
        }
    }
}
