/*
 * Drives signing and certification of the PDF shown in a Swing preview, and supplies the
 * file-choosing helpers around it. addSignature and addCertification take the current document's
 * file from the form storage and pass it to signFile or certifyFile. Those methods show the
 * worker's dialog and ask for a target name through queryNewFilename and FileRunner. They then
 * close the open PDF, let the signature worker write the output with at most one retry, reopen the
 * result and select a signature field. postPrepareRequest turns timestamp or OCSP trouble into a
 * ConnectionErrorValidateRequest for the listener, and on success the new file is stored back.
 */
package ch.abacus.hotdog.lib.util;

import ch.abacus.hotdog.lib.Edition;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.ConnectionErrorValidateRequest;
import ch.abacus.hotdog.lib.request.SignatureFieldSelectedRequest;
import ch.abacus.hotdog.lib.request.SignatureRequest;
import ch.abacus.hotdog.lib.request.UndoRequest;
import ch.abacus.hotdog.lib.sign.AbortedException;
import ch.abacus.hotdog.lib.sign.ExtendedSignatureException;
import ch.abacus.hotdog.lib.sign.HashAlgorithm;
import ch.abacus.hotdog.lib.sign.SignatureWorkerInterface;
import ch.abacus.hotdog.lib.sign.SigningNotAllowedException;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.ui.bar.ActionCancelledException;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.ui.importdlg.PdfImportDialog;
import ch.abacus.hotdog.lib.ui.sign.PINDialogCancelledException;
import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.form.PdfFormField;
import ch.abacus.lib.util.report.pdf.PdfComponent;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfFormsInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.IdenticalKeyException;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureDataContainer;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.SigningStep;

import com.renvenix.govlink.FormStorageInterface;
import com.lowagie.text.ExceptionConverter;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.bouncycastle.tsp.TSPException;

/**
 * Instance state (cached chooser, last directory, last password) persists across calls, while the
 * static helpers need no instance.
 */
public class SignatureHelper {

   /**
    * Source of the current document, set through setFormStorage; queryNewFilename, addSignature
    * and addCertification dereference it without a null check, so it must be set before they run.
    */
   private FormStorageInterface formStorage;
   private JFrame parent;
   private PdfFileInterface fileInterface;
   private PdfFormsInterface formInterface;
   private SignatureWorkerInterface signatureWorker;
   private PdfListenerInterface listenerInterface;
   private PdfPreviewInterface preview;
   /**
    * Created on first use by createFileChooser and reused afterwards; each call resets its
    * filters, title, type and selection.
    */
   private JFileChooser cachedFileChooser;
   private NlsMap nlsMap;
   /**
    * Default folder for choosers opened without an explicit directory; the constructor replaces
    * this initial user-home value with the working directory.
    */
   private String lastDirectory = SystemProperties.getJavaUserHome();
   private static final String PDF_EXTENSION = ".pdf";
   /**
    * Used both when the worker signs and when a PDF is reopened; stays null until setLastPassword
    * is called.
    */
   private String lastPassword;

   /**
    * Image types offered for import besides PDF.
    */
   private static final String[] suffices = {"bmp", "gif", "jpg", "png", "tif"};
   /**
    * Shared PDF-only filter, reused by every chooser configuration.
    */
   private PhoenixFileFilter pdfFilter = new PhoenixFileFilter(new String[]{"pdf"});

   public SignatureHelper(JFrame parent, PdfPreviewInterface preview, PdfFileInterface fileInterface,
                          PdfFormsInterface formInterface, SignatureWorkerInterface signatureWorker, PdfListenerInterface listenerInterface,
                          NlsMap nlsMap, File workingDirectory) {
      this.parent = parent;
      this.preview = preview;
      this.listenerInterface = listenerInterface;
      this.fileInterface = fileInterface;
      this.formInterface = formInterface;
      this.signatureWorker = signatureWorker;
      this.nlsMap = nlsMap;
      // workingDirectory must not be null, since its path is read here.
      this.lastDirectory = workingDirectory.getAbsolutePath();
   }

   public void setFormStorage(FormStorageInterface formStorage) {
      this.formStorage = formStorage;
   }

   public void setLastDirectory(String lastDirectory) {
      this.lastDirectory = lastDirectory;
   }

   /**
    * A name ending in .pdf (any case) is returned unchanged without opening the import dialog.
    * Otherwise the converted file is returned only when the user confirmed and a file was
    * produced; null means the import was cancelled or produced nothing.
    */
   public static final File checkAndConvertFileToPDF(JFrame owner, PdfListenerInterface listenerInterface, SignatureHelper helper, File file) {
      if (file.getName().toLowerCase().endsWith(PDF_EXTENSION)) {
         return file;
      } else {
         PdfImportDialog dialog = new PdfImportDialog(owner, listenerInterface, file, helper);
         dialog.setVisible(true);
         if (dialog.isOk() && dialog.getConvertedFile() != null) {
            return dialog.getConvertedFile();
         } else {
            return null;
         }
      }
   }

   /**
    * The .pdf test sits inside the loop, so with an empty list every file, PDF included, yields
    * false. Example: "scan.JPG" with ["jpg"] is lowercased, matches ".jpg" and returns true.
    */
   public static final boolean isImportable(File file, List<String> importableSuffices) {
      boolean ok = false;
      String extensionName = file.getName().toLowerCase();
      for (String filter : importableSuffices) {
         ok = ok || extensionName.endsWith("." + filter) || extensionName.endsWith(PDF_EXTENSION);
      }
      return ok;
   }

   /**
    * Builds a new list on each call, dropping null or empty entries and sorting
    * case-insensitively; with the current array the result is bmp, gif, jpg, png, tif.
    */
   public static final List<String> getListOfImportableFileFilters() {
      List<String> importableExtensions = new ArrayList<String>();
      for (String suffix : suffices) {
         if (suffix != null && suffix.length() > 0) {
            importableExtensions.add(suffix);
         }
      }
      Collections.sort(importableExtensions, new Comparator<String>() {
         public int compare(String o1, String o2) {
            return o1.compareToIgnoreCase(o2);
         }
      });
      return importableExtensions;
   }

   /**
    * Reconfigures the cached chooser instead of creating a new one, and a null directory falls
    * back to lastDirectory. All existing filters are removed first, so filters from an earlier
    * call don't pile up. With importable suffixes, a combined filter is added and selected by
    * default, followed by the PDF filter and one filter per suffix. With null, only the PDF filter
    * is offered.
    */
   public JFileChooser createFileChooser(final boolean openDialog, final String currentFile, final String directory, List<String> importableSuffices) {
      if (cachedFileChooser == null) {
         cachedFileChooser = new JFileChooser();
      }
      cachedFileChooser.setCurrentDirectory(directory == null ? new File(lastDirectory) : new File(directory));
      cachedFileChooser.setLocale(nlsMap.getLocale());
      FileFilter[] filters = cachedFileChooser.getChoosableFileFilters();
      for (FileFilter filter : filters) {
         cachedFileChooser.removeChoosableFileFilter(filter);
      }
      if (importableSuffices != null) {
         PhoenixFileFilter allFilter = new PhoenixFileFilter();
         allFilter.addExtension("pdf");
         cachedFileChooser.addChoosableFileFilter(allFilter);
         cachedFileChooser.addChoosableFileFilter(pdfFilter);
         for (String filter : importableSuffices) {
            cachedFileChooser.addChoosableFileFilter(new PhoenixFileFilter(new String[]{filter}));
            allFilter.addExtension(filter);
         }
         // The description text receives the combined filter's pattern list as argument, e.g. "
         // (*.pdf,*.bmp,*.gif)" for suffixes bmp and gif.
         allFilter.setDescription(nlsMap.getText("all supported files", new String[]{allFilter.getFiltersPart()}));
         cachedFileChooser.setFileFilter(allFilter);
      } else {
         cachedFileChooser.addChoosableFileFilter(pdfFilter);
         cachedFileChooser.setFileFilter(pdfFilter);
      }

      // Title and button text come from the look-and-feel defaults and are chosen by openDialog.
      cachedFileChooser.setDialogTitle(openDialog ? UIManager.getString("FileChooser.opentitle") : UIManager.getString("FileChooser.savetitle"));
      cachedFileChooser.setApproveButtonText(openDialog ? UIManager.getString("FileChooser.openbutton") : UIManager.getString("FileChooser.savebutton"));
      cachedFileChooser.setDialogType(openDialog ? JFileChooser.OPEN_DIALOG : JFileChooser.SAVE_DIALOG);

      if (currentFile != null) {
         cachedFileChooser.setSelectedFile(new File(currentFile));
      }
      return cachedFileChooser;
   }

   /**
    * File.equals compares abstract paths, not contents; either argument being null gives false.
    */
   private boolean isSameFile(File original, File destination) {
      if (original != null && destination != null) {
         return original.equals(destination);
      }
      return false;
   }

   /**
    * With needsDialog, loops until the user picks a name that is neither declined at the overwrite
    * prompt nor the open document's own file; cancelling the chooser or the prompt throws
    * ActionCancelledException. Without it, returns oldFile's base name with .pdf in the Java
    * temporary directory, e.g. /docs/a.txt becomes <tmp>/a.pdf. The final changeFileExtension
    * forces a .pdf extension in both cases.
    */
   public File queryNewFilename(File oldFile, String defaultFilename, boolean needsDialog) throws ActionCancelledException {
      File newFile = oldFile;
      if (needsDialog) {
         boolean isSameFile = false;
         boolean needsNewFile = false;
         do {
            // When an override file is configured, no chooser is shown and the same path is taken
            // on every pass.
            String overrideFile = SystemProperties.getOverrideFile();
            if (overrideFile == null) {
               // Starts in the folder of the current document, or "." when the document has no
               // file name.
               JFileChooser fileChooser = createFileChooser(false, defaultFilename, formStorage.getDocument().getFileName() == null ? "." : formStorage.getDocument().getFileName().getParent(), null);
               switch (fileChooser.showDialog(parent, null)) {
                  case JFileChooser.ERROR_OPTION:
                     newFile = null;
                     break;
                  case JFileChooser.CANCEL_OPTION:
                     newFile = null;
                     break;
                  // Any other result, i.e. approval, takes the selected file.
                  default:
                     newFile = fileChooser.getSelectedFile();
                     break;
               }
            } else {
               newFile = new File(overrideFile);
            }
            if (newFile == null) {
               throw new ActionCancelledException();
            } else {
               // A missing .pdf suffix is appended in the same folder: "report" becomes
               // "report.pdf" and "report.txt" becomes "report.txt.pdf".
               if (!newFile.getName().toLowerCase().endsWith(PDF_EXTENSION)) {
                  newFile = new File(newFile.getAbsoluteFile().getParentFile().getAbsolutePath(), newFile.getName() + PDF_EXTENSION);
               }
            }
            // Saving onto the open document is rejected; FileRunner reports it and the loop asks
            // again.
            isSameFile = isSameFile(formStorage.getDocument().getFileName(), newFile);

            needsNewFile = false;
            // FileRunner asks about overwriting an existing file: Yes keeps this name, No forces
            // another pass and Cancel throws.
            FileRunner fileRunner = new FileRunner(parent, newFile, nlsMap, needsNewFile, isSameFile);
            fileRunner.run();
            needsNewFile = fileRunner.isNeedsNewFile();
            isSameFile = fileRunner.isSameFile();
         }
         while (needsNewFile || isSameFile);
      } else {
         String tempFileName = FileTools.extractFileName(FileTools.changeFileExtension(newFile.getAbsolutePath(), PDF_EXTENSION));
         newFile = new File(new File(SystemProperties.getJavaTemporaryPath()), tempFileName);
      }

      return new File(FileTools.changeFileExtension(newFile.getAbsolutePath(), PDF_EXTENSION));
   }

   /**
    * Returns true as soon as the open preview has one signature field; a closed preview gives
    * false.
    */
   public boolean hasMultipleSignatures() {
      if (!preview.isOpen()) {
         return false;
      }
      @SuppressWarnings("unchecked") PdfComponent<Component>[] components = preview.getFormComponents();
      for (PdfComponent component : components) {
         if (component.getComponentType() == PdfFormField.PdfComponentType.Signature) {
            return true;
         }
      }
      return false;
   }

   /**
    * Maps each signature field's name to its widget buttons and leaves out fields without
    * components. Every component is cast to JButton, so another component type throws
    * ClassCastException. If several fields share a name, only the last one's buttons are kept.
    */
   public static final Map<String, List<JButton>> readSignatureButtons(PdfFormsInterface formsInterface) {
      Map<String, List<JButton>> result = new HashMap<String, List<JButton>>();
      @SuppressWarnings("unchecked")
      PdfComponent<Component>[] pdfComponents = formsInterface.getFormComponents();
      for (PdfComponent<Component> pdfComponent : pdfComponents) {
         if (pdfComponent.getComponentType() == PdfFormField.PdfComponentType.Signature) {
            Component[] components = pdfComponent.getComponents();
            if (components != null && components.length > 0) {
               List<JButton> list = new ArrayList<JButton>();
               for (Component component : components) {
                  list.add((JButton) component);
               }
               result.put(pdfComponent.getName(), list);
            }
         }
      }
      return result;
   }

   public void addSignature(SignatureRequest signatureRequest) {
      boolean ok = true;
      File newFile = formStorage.getDocument().getFileName();
      if (ok) {
         // Only a non-null result, meaning a signed file was written, updates the document's file
         // name and saves it, so a cancelled or failed signing leaves the storage unchanged.
         newFile = signFile(formStorage.getDocument().getFileName(), fileInterface, signatureRequest);
         if (newFile != null) {
            formStorage.getDocument().setFileName(newFile);
            formStorage.save(formStorage.getDocument());
         }
      }
   }

   /**
    * Same flow as addSignature, for certification; a cancelled PIN dialog ends the call without
    * changing the storage.
    */
   public void addCertification(SignatureRequestMode mode, PdfSignatureDataContainer signatureDataContainer) {
      try {
         File oldFile = formStorage.getDocument().getFileName();
         File newFile = certifyFile(mode, formStorage.getDocument().getFileName(), fileInterface, signatureDataContainer);
         if (newFile != null) {
            formStorage.getDocument().setFileName(newFile);
            formStorage.save(formStorage.getDocument());
         }
      } catch (PINDialogCancelledException p) {
      }
   }

   public void setLastPassword(String lastPassword) {
      this.lastPassword = lastPassword;
   }

   /**
    * Any IOException subtype counts as retryable, as does a TSPException. An ExceptionConverter is
    * unwrapped and its inner exception tested recursively. Null gives false, so a
    * SignatureException without a cause is not retried.
    */
   public static boolean isValidRetryableException(Throwable t) {
      boolean retryable;
      retryable = t instanceof SocketException
            || t instanceof InterruptedIOException
            || t instanceof UnknownHostException
            || t instanceof ConnectException
            || t instanceof ProtocolException
            || t instanceof SSLException
            || t instanceof UnknownServiceException
            || t instanceof IOException
            || (Object) t instanceof TSPException;
      retryable |= t instanceof ExceptionConverter && isValidRetryableException((((ExceptionConverter) t).getException()));
      return retryable;
   }

   /**
    * Builds the suggested save path next to currentFile. If the name already carries a "(signed
    * by" marker, or failing that a "(signed with" marker, in any of the four preview languages and
    * followed by a later ")", everything from the marker on is replaced. Otherwise the marker is
    * appended after the base name with a leading space. The marker text uses filingOptions'
    * locale, with the singular wording only when the count is 1.
    */
   public static String getDefaultFilename(File currentFile, FilingOptions filingOptions) {
      Locale[] locales = new Locale[]{Locale.GERMAN, Locale.FRENCH, Locale.ITALIAN, Locale.ENGLISH};
      String filename = currentFile.getName();

      NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview, filingOptions.getLocale());
      // The count is the number of already verified signatures plus one; e.g. two verified
      // signatures give 3 and the plural key "signed with signatures".
      int signatureCount = GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() + 1;

      for (Locale locale : locales) {
         NlsMap localeMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview, locale);
         // Matching is case-insensitive: marker and name are both lowercased, and the index found
         // then cuts the original-case name.
         String signedBy = ("(" + localeMap.getText("signed by")).toLowerCase();
         int indexOfSignedBy = filename.toLowerCase().indexOf(signedBy);
         if (indexOfSignedBy != -1) {
            // A closing parenthesis must follow the marker; "x (signed by" with no ")" falls
            // through to the next check.
            int endKlammer = filename.lastIndexOf(")");
            if (endKlammer > indexOfSignedBy) {
               String realFilename = filename.substring(0, indexOfSignedBy);
               if (signatureCount == 1) {
                  realFilename += "(" + nlsMap.getText("signed with") + " " + signatureCount + " " + nlsMap.getText("signed with signature") + ").pdf";
               } else {
                  realFilename += "(" + nlsMap.getText("signed with") + " " + signatureCount + " " + nlsMap.getText("signed with signatures") + ").pdf";
               }
               currentFile = new File(currentFile.getParentFile(), realFilename);
               return currentFile.getAbsolutePath();
            }
         }
      }

      for (Locale locale : locales) {
         NlsMap localeMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview, locale);
         String signedWith = ("(" + localeMap.getText("signed with")).toLowerCase();
         int indexOfSignedBy = filename.toLowerCase().indexOf(signedWith);
         if (indexOfSignedBy != -1) {
            int endKlammer = filename.lastIndexOf(")");
            if (endKlammer > indexOfSignedBy) {
               String realFilename = filename.substring(0, indexOfSignedBy);
               if (signatureCount == 1) {
                  realFilename += "(" + nlsMap.getText("signed with") + " " + signatureCount + " " + nlsMap.getText("signed with signature") + ").pdf";
               } else {
                  realFilename += "(" + nlsMap.getText("signed with") + " " + signatureCount + " " + nlsMap.getText("signed with signatures") + ").pdf";
               }
               currentFile = new File(currentFile.getParentFile(), realFilename);
               return currentFile.getAbsolutePath();
            }
         }
      }

      // No marker found: with no verified signatures, "contract.pdf" becomes "contract (" +
      // signed-with text + " 1 " + singular text + ").pdf".
      String realFilename = FileTools.nameWithoutExtension(currentFile);
      if (signatureCount == 1) {
         realFilename += " (" + nlsMap.getText("signed with") + " " + signatureCount + " " + nlsMap.getText("signed with signature") + ").pdf";
      } else {
         realFilename += " (" + nlsMap.getText("signed with") + " " + signatureCount + " " + nlsMap.getText("signed with signatures") + ").pdf";
      }
      currentFile = new File(currentFile.getParentFile(), realFilename);
      return currentFile.getAbsolutePath();
   }


   /**
    * Returns the signed output file, or null when the dialog is declined, naming is cancelled,
    * signing is aborted or not allowed, or signing fails; in the last three cases the original
    * file is reopened. The wait cursor is restored in finally on every exit path.
    */
   private File signFile(File file, PdfFileInterface fileInterface, SignatureRequest request) {
      Cursor cursor = parent.getCursor();
      File outFile = null;
      // Remembered so the reopened document shows the same page.
      int page = preview.getPage();
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
         boolean needsSigning = signatureWorker.showDialog(request);
         if (!needsSigning) {
            return null;
         }
         try {
            outFile = queryNewFilename(file, getDefaultFilename(file, signatureWorker.getFilingOptions()), true);
            try {
               // Read while the document is still open and handed to the worker as xmp; getBytes()
               // without arguments uses the platform default charset.
               byte[] xmp = formInterface.getDocumentAsString().getBytes();
               // Closed before the worker runs; every later path reopens either the output or the
               // original file.
               fileInterface.close();
               boolean hadError = false;
               boolean tryAgain = false;
               Exception lastException = null;
               // An unreachable timestamp server makes signing proceed without a timestamp and
               // records a TSAPing error, which postPrepareRequest reports afterwards.
               boolean ignoreTimeStamp = !SigningUtilities.ping(SigningUtilities.Host.TSA);
               signatureWorker.setIgnoreTimestamp(ignoreTimeStamp);
               if (ignoreTimeStamp) {
                  hadError = true;
                  lastException = new ExtendedSignatureException(null, SigningStep.TSAPing);
               }
               final HashAlgorithm initialAlgorithm = GlobalStatusHolder.instance.getHashAlgorithm();
               // Retries at most once. The first SignatureException with a retryable cause
               // switches timestamps off and loops. A second SignatureException, or a
               // non-retryable one, is rethrown to the outer handler.
               do {
                  try {
                     outFile = signatureWorker.sign(file, outFile, xmp, lastPassword, request.getSignatureName());
                     fileInterface.open(outFile, lastPassword);
                     preview.select(page);
                     // With exactly one verified signature, that one is selected by its own name;
                     // otherwise the field named in the request is selected.
                     if (GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() == 1) {
                        selectSignature(((PdfSignatureInformation) GlobalStatusHolder.instance.getVerificationContainer().getSignatures().get(0)).getSignatureName());
                     } else {
                        selectSignature(request.getSignatureName());
                     }
                     refreshZoom();
                     tryAgain = false;
                  } catch (SigningNotAllowedException nse) {
                     PdfMessageDialog.showErrorDialog(parent, nlsMap.getText("error"), nlsMap.getText("error while signing"), null, nse);
                     fileInterface.open(file, lastPassword);
                     preview.select(page);
                     selectSignature(request.getSignatureName());
                     return null;
                  } catch (AbortedException ae) {
                     fileInterface.open(file, lastPassword);
                     preview.select(page);
                     selectSignature(request.getSignatureName());
                     return null;
                  } catch (SignatureException se) {
                     lastException = se;
                     if (tryAgain) {
                        throw se;
                     }
                     if (isValidRetryableException(se.getCause())) {
                        tryAgain = true;
                        hadError = true;
                        // tryAgain is true at this point, so the retry runs with timestamps
                        // ignored.
                        signatureWorker.setIgnoreTimestamp(tryAgain);
                     } else {
                        throw se;
                     }
                  }
               } while (tryAgain);
               // Reached only after a successful sign, and reports any connection problem seen
               // along the way.
               postPrepareRequest(signatureWorker, hadError, lastException, initialAlgorithm);
            } catch (SignatureException se) {
               // A FileNotFoundException cause gets the file-in-use message; other causes get the
               // generic signing error.
               if (se.getCause() instanceof FileNotFoundException) {
                  PdfMessageDialog.showErrorDialog(parent, nlsMap.getText("error"), nlsMap.getText("error while signing file in use"), null, se.getCause());
               } else {
                  PdfMessageDialog.showErrorDialog(parent, nlsMap.getText("error"), nlsMap.getText("error while signing"), null, se.getCause());
               }
               fileInterface.open(file, lastPassword);
               return null;
            }
         } catch (ActionCancelledException ac) {
            // Dialog cancelled
            return null;
         }
      } finally {
         parent.setCursor(cursor);
      }
      // Runs only after success, since every other exit has already returned.
      Edition.getEdition().doSignaturePopup(parent);
      return outFile;
   }

   /**
    * Follows signFile's flow for certification with the same result and cursor rules, except that
    * signing failures also send an UndoRequest to the listener.
    */
   private File certifyFile(SignatureRequestMode mode, File file, PdfFileInterface fileInterface, PdfSignatureDataContainer signatureDataContainer) {
      Cursor cursor = parent.getCursor();
      File outFile = null;
      int page = preview.getPage();
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
         boolean hasDialog;
         // With exactly one virtual signature in PostSpecialMode, the regular signing dialog is
         // shown for a visible signature at that signature's page, rectangle and name, instead of
         // the certification dialog.
         if (GlobalStatusHolder.instance.getVirtualSignatures().size() == 1 && mode == SignatureRequestMode.PostSpecialMode) {
            PdfSignatureData signatureData = (PdfSignatureData) GlobalStatusHolder.instance.getVirtualSignatures().get(0);
            SignatureRequest signatureRequest = new SignatureRequest(SignatureRequestMode.VisibleSignatureNeeded, signatureData.getPage(), preview, signatureData.getRectangle(), signatureData.getSignatureName());
            hasDialog = signatureWorker.showDialog(signatureRequest);
         } else {
            hasDialog = signatureWorker.showCertificationDialog(mode);
         }
         if (!hasDialog) {
            return null;
         }
         try {
            outFile = queryNewFilename(file, getDefaultFilename(file, signatureWorker.getFilingOptions()), true);
            // The first virtual signature's name is reselected after certifying unless exactly one
            // signature is verified. When there is none, nothing is reselected in that case.
            String selectedSignature = GlobalStatusHolder.instance.getVirtualSignatures().size() > 0 ? ((PdfSignatureData) GlobalStatusHolder.instance.getVirtualSignatures().get(0)).getSignatureName() : null;
            try {
               byte[] xmp = formInterface.getDocumentAsString().getBytes();
               fileInterface.close();
               boolean hadError = false;
               boolean tryAgain = false;
               Exception lastException = null;
               boolean ignoreTimeStamp = !SigningUtilities.ping(SigningUtilities.Host.TSA);
               signatureWorker.setIgnoreTimestamp(ignoreTimeStamp);
               if (ignoreTimeStamp) {
                  hadError = true;
                  lastException = new ExtendedSignatureException(null, SigningStep.TSAPing);
               }
               final HashAlgorithm initialAlgorithm = GlobalStatusHolder.instance.getHashAlgorithm();
               do {
                  try {
                     outFile = signatureWorker.certify(mode, signatureDataContainer, file, outFile, xmp, lastPassword);
                     fileInterface.open(outFile, lastPassword);
                     preview.select(page);
                     if (GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() == 1) {
                        selectSignature(((PdfSignatureInformation) GlobalStatusHolder.instance.getVerificationContainer().getSignatures().get(0)).getSignatureName());
                     } else if (selectedSignature != null) {
                        selectSignature(selectedSignature);
                     }
                     refreshZoom();
                     tryAgain = false;
                  } catch (SigningNotAllowedException nse) {
                     PdfMessageDialog.showErrorDialog(parent, nlsMap.getText("error"), nlsMap.getText("error while certifying"), null, nse);
                     fileInterface.open(file, lastPassword);
                     preview.select(page);
                     if (selectedSignature != null) {
                        selectSignature(selectedSignature);
                     }
                     return null;
                  } catch (AbortedException ae) {
                     fileInterface.open(file, lastPassword);
                     preview.select(page);
                     if (selectedSignature != null) {
                        selectSignature(selectedSignature);
                     }
                     return null;
                  } catch (SignatureException se) {
                     lastException = se;
                     if (tryAgain) {
                        throw se;
                     }
                     if (isValidRetryableException(se.getCause())) {
                        tryAgain = true;
                        hadError = true;
                        signatureWorker.setIgnoreTimestamp(tryAgain);
                     } else {
                        throw se;
                     }
                  }
               } while (tryAgain);
               postPrepareRequest(signatureWorker, hadError, lastException, initialAlgorithm);
            } catch (IdenticalKeyException se) {
               PdfMessageDialog.showErrorDialog(parent, nlsMap.getText("error"), getUserErrorMessageFromException(nlsMap.getText("error while certifying"), se), null, se);
               fileInterface.open(file, lastPassword);
               listenerInterface.getNotifications().userAction(new UndoRequest());
               return null;
            } catch (SignatureException se) {
               PdfMessageDialog.showErrorDialog(parent, nlsMap.getText("error"), getUserErrorMessageFromException(nlsMap.getText("error while certifying"), se), null, se);
               fileInterface.open(file, lastPassword);
               listenerInterface.getNotifications().userAction(new UndoRequest());
               return null;
            }
         } catch (ActionCancelledException ac) {
            // Dialog cancelled
            return null;
         }
      } finally {
         parent.setCursor(cursor);
      }
      Edition.getEdition().doSignaturePopup(parent);
      return outFile;
   }

   /**
    * Sends at most one ConnectionErrorValidateRequest. After an error, GettingTimestamp gives
    * TimestampAndOCSP with the OCSP throwable and URL when an OCSP response code exists, else
    * Timestamp. TSAPing gives the same two modes with the TSA ping URL, GettingOCSP gives
    * TimestampAndOCSP, and any other step or exception type gives Unknown. Without an error, only
    * an OCSP response code triggers an OCSP request.
    */
   private void postPrepareRequest(SignatureWorkerInterface signatureWorker, boolean hadError, Exception lastException, HashAlgorithm initialAlgorithm) {
      if (hadError) {
         if (lastException instanceof ExtendedSignatureException) {
            if (((ExtendedSignatureException) lastException).getSigningStep() == SigningStep.GettingTimestamp) {
               if (signatureWorker != null && signatureWorker.getOCSPResponseCode() != null) {
                  listenerInterface.getNotifications().userAction(new ConnectionErrorValidateRequest(ConnectionErrorValidateRequest.Mode.TimestampAndOCSP, signatureWorker.getOCSPResponseCode().getThrowable(), signatureWorker.getFilingOptions().getCertificateAlias(),
                        signatureWorker.getOCSPResponseCode().getUrl()));
               } else {
                  listenerInterface.getNotifications().userAction(new ConnectionErrorValidateRequest(ConnectionErrorValidateRequest.Mode.Timestamp, lastException, signatureWorker.getFilingOptions().getCertificateAlias(), null));
               }
            } else if (((ExtendedSignatureException) lastException).getSigningStep() == SigningStep.TSAPing) {
               if (signatureWorker.getOCSPResponseCode() != null) {
                  listenerInterface.getNotifications().userAction(new ConnectionErrorValidateRequest(ConnectionErrorValidateRequest.Mode.TimestampAndOCSP, lastException, signatureWorker.getFilingOptions().getCertificateAlias(), SigningUtilities.getPingURL(SigningUtilities.Host.TSA)));
               } else {
                  listenerInterface.getNotifications().userAction(new ConnectionErrorValidateRequest(ConnectionErrorValidateRequest.Mode.Timestamp, lastException, signatureWorker.getFilingOptions().getCertificateAlias(), SigningUtilities.getPingURL(SigningUtilities.Host.TSA)));
               }
            } else if (((ExtendedSignatureException) lastException).getSigningStep() == SigningStep.GettingOCSP) {
               listenerInterface.getNotifications().userAction(new ConnectionErrorValidateRequest(ConnectionErrorValidateRequest.Mode.TimestampAndOCSP, lastException, signatureWorker.getFilingOptions().getCertificateAlias(), SigningUtilities.getPingURL(SigningUtilities.Host.TSA)));
            } else {
               listenerInterface.getNotifications().userAction(new ConnectionErrorValidateRequest(ConnectionErrorValidateRequest.Mode.Unknown, lastException, signatureWorker.getFilingOptions().getCertificateAlias(), null));
            }
         } else {
            listenerInterface.getNotifications().userAction(new ConnectionErrorValidateRequest(ConnectionErrorValidateRequest.Mode.Unknown, lastException, signatureWorker.getFilingOptions().getCertificateAlias(), null));
         }
      } else if (signatureWorker != null && signatureWorker.getOCSPResponseCode() != null) {
         listenerInterface.getNotifications().userAction(new ConnectionErrorValidateRequest(ConnectionErrorValidateRequest.Mode.OCSP, signatureWorker.getOCSPResponseCode().getThrowable(), signatureWorker.getFilingOptions().getCertificateAlias(), signatureWorker.getOCSPResponseCode().getUrl()));
      }

   }

   /**
    * Asks the listener to mark the named signature field as selected.
    */
   private void selectSignature(String name) {
      listenerInterface.getNotifications().userAction(new SignatureFieldSelectedRequest(SignatureFieldSelectedRequest.Mode.Selected, name));
   }

   /**
    * Workaround: toggles the zoom to force the preview to refresh.
    */
   public void refreshZoom() {
      // Runs later on the Swing event thread and is skipped for an empty document. Raising then
      // lowering the zoom by one leaves its value unchanged, e.g. 100 to 101 and back to 100.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            if (!GlobalStatusHolder.instance.isEmptyDocument()) {
               preview.setZoom(preview.getZoom() + 1);
               preview.setZoom(preview.getZoom() - 1);
            }
         }
      });
   }

   /**
    * Only causes of a SignatureException are mapped: a socket timeout or a socket error gets its
    * own text, and anything else keeps defaultMsg.
    */
   private String getUserErrorMessageFromException(String defaultMsg, Throwable t) {
      if (t instanceof SignatureException) {
         if (t.getCause() instanceof SocketTimeoutException) {
            return nlsMap.getText("timeout exception");
         } else if (t.getCause() instanceof SocketException) {
            return nlsMap.getText("socket exception");
         }

      }
      return defaultMsg;
   }

   /**
    * A {@link FileFilter} accepting multiple extensions.
    */
   public static class PhoenixFileFilter extends FileFilter {

      /**
       * Insertion order sets the order in descriptions. addExtension lowercases entries and skips
       * duplicates, while the array constructor adds them unchanged.
       */
      private List<String> extensions = new ArrayList<String>();
      private String description;

      /**
       * Empty Constructor
       */
      public PhoenixFileFilter() {
      }

      /**
       * Constructor for multiple extensions.
       *
       * @param extensions all the extensions.
       */
      public PhoenixFileFilter(String[] extensions) {
         this.extensions.addAll(Arrays.asList(extensions));
      }

      /**
       * Stores the lowercase form, so "PDF" and "pdf" count as one entry.
       */
      public void addExtension(String extension) {
         if (!extensions.contains(extension.toLowerCase())) {
            extensions.add(extension.toLowerCase());
         }
      }

      /**
       * Directories are always accepted so the user can navigate. A file is accepted when its
       * lowercased name ends with any stored extension, compared without a leading dot.
       */
      @Override
      public boolean accept(File f) {
         boolean ok = false;
         for (String extension : extensions) {
            ok |= f.isFile() & f.getName().toLowerCase().endsWith(extension);
         }
         return f != null && (f.isDirectory() || ok);
      }

      public void setDescription(String description) {
         this.description = description;
      }

      /**
       * Creates a filter description from the extensions, e.g. "PDF,GIF".
       *
       * @return the filter description
       */
      protected String getDescriptionPart() {
         // Each extension is uppercased and followed by a comma, and the trailing comma is
         // removed; an empty list gives an empty string.
         StringBuilder sb = new StringBuilder();
         for (String extension : extensions) {
            sb.append(extension.toUpperCase()).append(",");
         }
         if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
         }
         return sb.toString();
      }

      /**
       * Example: extensions pdf and gif give " (*.pdf,*.gif)"; the leading space lets it follow
       * the uppercase list directly.
       */
      protected String getFiltersPart() {
         StringBuilder sb = new StringBuilder();
         sb.append(" (");
         for (String extension : extensions) {
            sb.append("*.").append(extension.toLowerCase()).append(",");
         }
         if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
         }
         sb.append(")");
         return sb.toString();
      }

      @Override
      public String getDescription() {
         // Built once and cached, and a value from setDescription takes precedence and is never
         // rebuilt. Example: a filter for pdf reads "PDF (*.pdf)".
         if (description == null) {
            final StringBuilder sb = new StringBuilder();
            sb.append(getDescriptionPart());
            sb.append(getFiltersPart());
            description = sb.toString();
         }
         return description;
      }
   }

   /**
    * Carries the two flags of one naming pass into run and back out through the getters, so
    * queryNewFilename can decide whether to ask again.
    */
   protected static class FileRunner {
      private File newFile;
      private JFrame parent;
      private NlsMap nlsMap;
      private boolean needsNewFile;
      private boolean isSameFile;

      public FileRunner(JFrame parent, File newFile, NlsMap nlsMap, boolean needsNewFile, boolean isSameFile) {
         this.parent = parent;
         this.newFile = newFile;
         this.nlsMap = nlsMap;
         this.needsNewFile = needsNewFile;
         this.isSameFile = isSameFile;
      }

      public boolean isNeedsNewFile() {
         return needsNewFile;
      }

      public boolean isSameFile() {
         return isSameFile;
      }

      /**
       * Without the override property, an existing file triggers the overwrite prompt. Option 0
       * (Yes) keeps the flags, 1 (No) requests another name and clears the same-file flag, and any
       * other answer throws. A same-file flag still set afterwards shows an error, so answering
       * Yes for the open document still ends in that message and the caller loops.
       */
      public void run() throws ActionCancelledException {
         boolean overrideFileRequest = SystemProperties.getOverrideRequest();
         if (!overrideFileRequest && newFile.exists() && newFile.isFile()) {
            switch (PdfMessageDialog.showConfirmDialog(parent, nlsMap.getText("file overwrite"), nlsMap.getText("file exists"), PdfMessageDialog.Option.Yes, PdfMessageDialog.Option.No, PdfMessageDialog.Option.Cancel)) {
               case 0:
                  break;
               case 1:
                  needsNewFile = true;
                  isSameFile = false;
                  break;
               default:
                  throw new ActionCancelledException();
            }
         }
         if (isSameFile) {
            JOptionPane.showMessageDialog(parent, nlsMap.getText("save file is identical"), nlsMap.getText("error"), JOptionPane.ERROR_MESSAGE);
         }
      }
   }

}
