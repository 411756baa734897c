/*
 * Saves the values of a displayed PDF form into a new file, and signs a PDF with the certificate
 * chosen in the filing options. saveForm clears and refills the formFields map through a
 * PdfFormConverter over the forms interface, then passes that map to PdfFormSaver. getFormFields
 * returns the same instance, so it shows the fields of the most recent save. Read, document and
 * I/O failures come back as PdfSaveException, whose message names the stage that failed.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.report.form.PdfFormField;
import ch.abacus.lib.util.report.form.PdfFormSaver;
import ch.abacus.lib.util.report.pdf.PdfFormsInterface;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.PdfSignatureFatImpl;

import com.lowagie.text.DocumentException;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jpedal.exception.PdfException;

public class PdfFormWorker {

    /**
     * Passed to each PdfFormConverter and to PdfFormSaver during saveForm; getFormFields returns
     * this instance itself, not a copy.
     */
    private Map<String, PdfFormField> formFields = new HashMap<String, PdfFormField>();

    public PdfFormWorker() {
        super();
    }

    public Map<String, PdfFormField> getFormFields() {
        return formFields;
    }

    public File saveForm(PdfFormsInterface<Component> formsInterface, File inputFile, File outputFile, boolean flattenFile, String password) {
        // Cleared first so that entries left from an earlier call are not saved together with this
        // document's fields.
        formFields.clear();
        PdfFormConverter formConverter = new PdfFormConverter(formsInterface, formFields);
        try {
            // A document without form fields is only copied to outputFile, so the method still
            // returns a file at the requested path.
            if (formsInterface.isForm()) {
                formConverter.convert();
                // A null password stays null; otherwise getBytes encodes it with the platform
                // default charset.
                PdfFormSaver.saveReport(inputFile.getAbsolutePath(), outputFile, formFields, flattenFile,
                        password == null ? null : password.getBytes(),
                        null);
            } else {
                FileTools.copy(inputFile, outputFile);
            }
            return outputFile;
        } catch (final PdfException e) {
            throw new PdfSaveException("Cannot read PDF Form fields", e);
        } catch (final DocumentException e) {
            throw new PdfSaveException("Cannot read original PDF file", e);
        } catch (IOException e) {
            throw new PdfSaveException("Cannot store changes to filesystem", e);
        }
    }

    public File signForm(File file, FilingOptions filingOptions) throws SignatureException {
        // The certificate is initialized by its own provider before signing. The same provider
        // then supplies the certificate stores, with null as the second argument. Any
        // SignatureException is propagated to the caller.
        filingOptions.getCertificateAlias().getProvider().initializeCertificate(filingOptions.getCertificateAlias());
        PdfSignatureFatImpl signer = new PdfSignatureFatImpl();
        String fileNameIn = file.getAbsolutePath();
        // The signed copy is written to the path that FileTools.changeFileExtension derives from
        // the input path with the suffix _signed.pdf; that path is also the return value.
        String fileNameOut = new File(FileTools.changeFileExtension(file.getAbsolutePath(), "_signed.pdf")).getAbsolutePath();
        signer.signDocument(filingOptions, filingOptions.getCertificateAlias().getProvider().getCertificateStores(filingOptions.getCertificateAlias(), null),
                fileNameIn, fileNameOut);
        return new File(fileNameOut);
    }

}
