/*
 * Reads the signatures of a PDF through the PDF library's AcroFields and records per-signature
 * data (dates, reasons, page position, integrity, chain errors) as PdfSignatureInformation
 * entries. Each signer's certificate chain is put in root-to-signer order by matching issuer and
 * subject names, with missing issuers taken from a trust keystore. verify must run first: it loads
 * that keystore into the instance and fills the signed and blank signature lists, which the
 * getters and validateSignatures then read. validateSignatures runs per-signature OCSP checks on a
 * background thread, reports progress to a listener, honours a cancel request and sets the
 * validating flag for the length of the run.
 */
package ch.abacus.lib.util.report.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.CancelValidationRequest;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.sign.PKCS11CertificateFilter;
import ch.abacus.hotdog.lib.ui.sign.PrincipalUtils;
import ch.abacus.hotdog.lib.util.js.JavaScriptRemover;
import ch.abacus.lib.util.StringTool;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.crl.CRLStore;
import ch.abacus.lib.util.report.sign.state.CertificateState;
import ch.abacus.lib.util.system.OperatingSystem;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.security.auth.x500.X500Principal;

/**
 * Holds the outcome of the latest verify call; each call replaces the keystore and clears both
 * signature lists before refilling them.
 */
public class PdfSignatureVerificationContainer
{
  /**
   * One entry per signed field, in the order AcroFields returns the signature names.
   */
  private List<PdfSignatureInformation> signatures = new ArrayList<PdfSignatureInformation>();
  /**
   * Unsigned signature fields; these entries carry only name, revision, dictionary texts and
   * position, with no PKCS#7 data or certificates.
   */
  private List<PdfSignatureInformation> blankSignatures = new ArrayList<PdfSignatureInformation>();
  /**
   * verify overwrites this by indexing PdfCertificationLevel.values() with the reader's numeric
   * level, so the enum's declaration order must follow that numbering.
   */
  private PdfCertificationLevel certificationLevel = PdfCertificationLevel.NotCertified;
  private int totalRevisions;
  /**
   * Trust store loaded by verify; used both to complete chains and as the trust anchor set for
   * verifyCertificates.
   */
  private KeyStore keystore;
  private boolean containsJavascript;
  private boolean hasSubstitutedFonts;
  /**
   * Atomic because it is set on the calling thread and cleared on the background validation
   * thread, while isValidating may be polled from yet another thread.
   */
  private AtomicBoolean validating = new AtomicBoolean(false);
  
  /**
   * Copies the input into a mutable ArrayList because completeChain may append keystore
   * certificates to it, and the array overload passes a fixed-size Arrays.asList view that would
   * reject add.
   */
  public static final SortedContainer sortCertificates(KeyStore keyStore, List<Certificate> certificates)
  {
    List<Certificate> list = new ArrayList<Certificate>();
    for (Certificate c : certificates)
    {
      list.add(c);
    }
    // Picks the starting point of the chain walk; null when no certificate's issuer is among the
    // given certificates, which sends completeChain down its keystore-only branch.
    Certificate anyvalidCertificate = findAnyValidCertificate(list);
    return completeChain(keyStore,anyvalidCertificate,certificates,list);
  }

  public static final SortedContainer completeChainFromSigner(Certificate validCertificate, List<Certificate> certificateChain)
  {
    Certificate issuerCertificate = validCertificate;
    List<Certificate> result = new ArrayList<Certificate>();
    do
    {
      Certificate previousIssuerCertificate = issuerCertificate;
      issuerCertificate = PdfSignatureVerificationContainer.findIssuerCertificateOf(issuerCertificate, certificateChain);
      if (issuerCertificate!=null)
      {
        // A self-signed root is its own issuer, so findIssuerCertificateOf returns it again;
        // without this check it would be added endlessly.
        if (!issuerCertificate.equals(previousIssuerCertificate))
        {
          result.add(issuerCertificate);
        }
        else
        {
          break;
        }
      }
      
    } while (issuerCertificate != null);
    result.add(0,validCertificate);
    Collections.reverse(result);
    return new SortedContainer(RootState.Complete, result);
  }
  
  /**
   * Works in three steps: climb from validCertificate through the issuers in certificateChain,
   * fetching any missing issuer from the keystore and appending it to certificateChain; climb
   * again to the top of the extended list; then walk down by subject links to build the result
   * root first. Example: [S, I] with R only in the keystore gives [R, I, S] and Complete.
   */
  public static final SortedContainer completeChain(KeyStore keyStore, Certificate validCertificate, List<Certificate> originalCertificates, List<Certificate> certificateChain)
  {
    List<Certificate> result = new ArrayList<Certificate>();
    
    Certificate lastValidCertificate = validCertificate;
    // Complete only while each keystore lookup for a missing issuer succeeds; it starts false when
    // no start certificate was found.
    boolean isCompleteRoot = validCertificate!=null;
    
    if (validCertificate!=null)
    {
      while (validCertificate!=null)
      {
        Certificate tempCertificate = validCertificate;
        validCertificate = PdfSignatureVerificationContainer.findIssuerCertificateOf(validCertificate, certificateChain);
        // No issuer in the list, so the chain is extended from the keystore by subject name until
        // the keystore has no match (making the root incomplete) or returns the same self-signed
        // certificate.
        if (validCertificate==null)
        {
          validCertificate = tempCertificate;

          do
          {
            tempCertificate = validCertificate;
            validCertificate = findCertificateInKeyStore(keyStore, null, null, ((X509Certificate)validCertificate).getIssuerX500Principal());
            isCompleteRoot&=validCertificate!=null;
            if (validCertificate!=null)
            {
              if (validCertificate.equals(tempCertificate))
              {
                validCertificate=null;
              }
              else
              {
                // Appended so that the later climb and descent over certificateChain can see
                // keystore certificates too.
                certificateChain.add(validCertificate);
              }
            }
          }
          while (validCertificate!=null);
            
        }
        else
        {
          // The start's issuer is itself, so it is already the self-signed root and the walk stops
          // with isCompleteRoot still true.
          if (validCertificate.equals(tempCertificate))
          {
            break;
          }
          else
          {
            // Only issuers found within the list move this forward; keystore additions are picked
            // up by the second climb instead.
            lastValidCertificate = validCertificate;
          }
        }
      }
    }
    else
    {
      // No certificate links to another, so only the issuer of the first certificate is tried in
      // the keystore; isCompleteRoot stays false in this branch.
      if (certificateChain.size()>0)
      {
        validCertificate = findCertificateInKeyStore(keyStore,null,null,((X509Certificate)certificateChain.get(0)).getIssuerX500Principal());
        if (validCertificate!=null)
        {
          certificateChain.add(validCertificate);
          lastValidCertificate = validCertificate;
        }
      }
    }
    // Second climb over the possibly extended list; it ends at a certificate with no issuer
    // present or at a self-signed one.
    if (lastValidCertificate!=null)
    {
      validCertificate = lastValidCertificate;
      Certificate tempCertificate;
      do
      {
        tempCertificate = validCertificate;
        validCertificate = PdfSignatureVerificationContainer.findIssuerCertificateOf(validCertificate, certificateChain);
        if (validCertificate!=null)
        {
          if (validCertificate.equals(tempCertificate))
          {
            validCertificate=null;
          }
          
        }
      } while (validCertificate!=null);
        
      // tempCertificate holds the last certificate visited, which is the top of the chain in both
      // stop cases.
      lastValidCertificate = tempCertificate;
      result.add(lastValidCertificate);
      Certificate subject = lastValidCertificate;
      // Descends one child at a time, so only a single path is kept; certificates on other
      // branches of the list are left out of the result.
      do
      {
        Certificate before = subject;
        subject = findSubjectCertificateOf(subject, certificateChain);
        if (subject!=null)
        {
          if (before.equals(subject))
          {
            subject=null;
          }
          else
          {
            result.add(subject);
          }
        }
      } while (subject!=null);
    }
    else
    {
      // Without any anchor the certificates are returned in their original order, marked
      // Incomplete.
      for (Certificate certificate : originalCertificates)
      {
        result.add(certificate);
      }
    }
    
    return new SortedContainer(isCompleteRoot ? RootState.Complete : RootState.Incomplete,result);
  }

  /**
   * This function walks through all certificates in a {@link KeyStore} and tries to find some entry, which
   * gets accepted by a {@link PKCS11CertificateFilter}
   * 
   * @param keystore {@link KeyStore}
   * @param filter {@link PKCS11CertificateFilter} 
   * @return
   * A {@link Certificate} entry in the keystore, which is accepted by the filter, or null, if there is none
   * @throws SignatureException 
   */
  public static final Certificate findCertificateInKeystore(final KeyStore keystore, final PKCS11CertificateFilter filter) throws SignatureException
  {
    try
    {
      Enumeration<String> aliases = keystore.aliases();
      while (aliases.hasMoreElements())
      {
        String alias = aliases.nextElement();
        Certificate certificate = keystore.getCertificate(alias);
        Certificate[] chain = keystore.getCertificateChain(alias);

        // Entries without a chain are passed to the filter as a one-element chain of their own
        // certificate, so the filter always receives a non-empty array.
        if (chain == null || chain.length == 0)
        {
          chain = new Certificate[]
          { certificate };
        }

        if (filter.accept(alias, chain, certificate))
        {
          // Returns the first accepted entry in alias enumeration order.
          return certificate;
        }
      }
    }
    catch (KeyStoreException e)
    {
      throw new SignatureException(e);
    }
    return null;
  }
  
  /**
   * Matches by distinguished name only, with no signature check, and returns the first hit in list
   * order; for a self-signed certificate present in the list it returns that certificate itself,
   * which the callers treat as the stop signal.
   */
  private static final Certificate findIssuerCertificateOf(Certificate certificate, List<Certificate> certificates)
  {
    for (Certificate temp : certificates)
    {
      if (((X509Certificate)temp).getSubjectX500Principal().equals(((X509Certificate)certificate).getIssuerX500Principal()))
      {
        return temp;
      }
    }
    return null;
  }
  
  /**
   * Returns the first certificate issued by the given certificate's subject, skipping self-issued
   * ones so a root is never reported as its own child.
   */
  private static final Certificate findSubjectCertificateOf(Certificate certificate, List<Certificate> certificates)
  {
    for (Certificate temp : certificates)
    {
      X500Principal issuer = ((X509Certificate)temp).getIssuerX500Principal();
      X500Principal subject = ((X509Certificate)certificate).getSubjectX500Principal();
      if (issuer.equals(subject) && !(issuer.equals(((X509Certificate)temp).getSubjectX500Principal())))
      {
        return temp;
      }
    }
    return null;
  }
  
  /**
   * Returns the first certificate in list order whose issuer is the subject of any certificate in
   * the list, the certificate itself included; for [signer, intermediate] it returns the signer,
   * while a self-signed root placed first is returned ahead of it.
   */
  private static final Certificate findAnyValidCertificate(List<Certificate> temp)
  {
    for (Certificate certificate1 : temp)
    {
      for (Certificate certificate2 : temp)
      {
        if (((X509Certificate)certificate1).getIssuerX500Principal().equals(((X509Certificate)certificate2).getSubjectX500Principal()))
        {
          return certificate1;
        }
      }
    }
    return null;
  }
  
  public static final SortedContainer sortCertificates(KeyStore keyStore, Certificate[] certificates)
  {
    // The fixed-size view from Arrays.asList is copied by the list overload before anything is
    // appended.
    return sortCertificates(keyStore,Arrays.asList(certificates));
  }
  
  /**
   * Compares the DER to-be-signed part of each X.509 keystore entry with that of the given
   * certificate, so the signature bytes do not take part; it stops at the first match, and a
   * certificate that is not X.509 never matches.
   */
  public static final boolean certificateExistsInKeystore(KeyStore keyStore, Certificate certificate) throws IOException, SignatureException
  {
    boolean result=false;
    try
    {
      Enumeration<String> aliases = keyStore.aliases();
      List<byte[]> serializedForm = new ArrayList<byte[]>();
      if (certificate instanceof X509Certificate)
      {
        serializedForm.add(((X509Certificate) certificate).getTBSCertificate());
      }
      while (aliases.hasMoreElements())
      {
        String alias = aliases.nextElement();
        Certificate keyCert = keyStore.getCertificate(alias);
        if (keyCert instanceof X509Certificate)
        {
          byte[] keyCertSerializedForm = ((X509Certificate) keyCert).getTBSCertificate();

          int index = 0;

          for (byte[] entry : serializedForm)
          {
            result |= Arrays.equals(keyCertSerializedForm, entry);
          }
          if (result)
          {
            break;
          }
        }
      }
    }
    catch (CertificateEncodingException e)
    {
      throw new SignatureException(e);
    }
    catch (KeyStoreException e)
    {
      throw new SignatureException(e);
    }
    return result;
  }

  /**
   * This function imports a {@link Certificate} into a {@link KeyStore} and saves it to disk
   * @param keyStore {@link KeyStore}
   * @param keystoreFile {@link File}, if this is a MAC OS, no saving to this file will be done
   * @param password if this is a MAC OS, no password will be necessary 
   * @param alias {@link String}
   * @param certificate {@link Certificate}
   * @return true, if saving to the file was successful, false otherwise
   * @throws IOException
   * @throws SignatureException
   */
  public static final boolean importCertificate(KeyStore keyStore, File keystoreFile, char[] password, String alias, Certificate certificate) throws IOException, SignatureException
  {
    try
    {
      // Removes any existing entry first, so the alias is replaced rather than rejected.
      if (keyStore.containsAlias(alias))
      {
        keyStore.deleteEntry(alias);
      }
      keyStore.setCertificateEntry(alias, certificate);
      // On macOS the keystore is stored with no stream or password and false is returned, since no
      // file is written there.
      if (OperatingSystem.isMac())
      {
        keyStore.store(null, null);
        
        return false;
      }
      else
      {
        // Opening the stream truncates the existing file before store writes the new contents.
        FileOutputStream fos = new FileOutputStream(keystoreFile);
        try
        {
          BufferedOutputStream bos = new BufferedOutputStream(fos);
          try
          {
            keyStore.store(bos, password);
            
            return true;
          }
          finally
          {
            bos.close();
          }
        }
        finally
        {
          fos.close();
        }
      }
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new SignatureException(e);
    }
    catch (CertificateException e)
    {
      throw new SignatureException(e);
    }
    catch (KeyStoreException e)
    {
      throw new SignatureException(e);
    }
  }
  
  /**
   * With a file, loads it as a JKS store with the given password; without one, uses the macOS
   * keychain store on Mac and the PDF library's cacerts store elsewhere. I/O errors from reading
   * the file propagate unchanged.
   */
  public static final KeyStore getKeystore(File keystoreFile, char[] password) throws IOException, SignatureException
  {
    KeyStore keystore;
    if (keystoreFile != null)
    {
      try
      {
        keystore = KeyStore.getInstance("JKS");
        FileInputStream fis = new FileInputStream(keystoreFile);
        try
        {
          keystore.load(fis, password);
        }
        finally
        {
          fis.close();
        }
      }
      catch (NoSuchAlgorithmException e)
      {
        throw new SignatureException(e);
      }
      catch (CertificateException e)
      {
        throw new SignatureException(e);
      }
      catch (KeyStoreException e)
      {
        throw new SignatureException(e);
      }
    }
    else
    {
      try
      {
        if (OperatingSystem.isMac())
        {
          keystore = KeyStore.getInstance("KeychainStore", "Apple");
          keystore.load(null, null);
        }
        else
        {
          keystore = PdfPKCS7.loadCacertsKeyStore();
        }
        
      }
      catch (NoSuchProviderException e)
      {
        GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",e);
        keystore = PdfPKCS7.loadCacertsKeyStore();
      }
      catch (KeyStoreException e)
      {
        GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",e);
        keystore = PdfPKCS7.loadCacertsKeyStore();
      }
      catch (NoSuchAlgorithmException e)
      {
        GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",e);
        keystore = PdfPKCS7.loadCacertsKeyStore();
      }
      catch (CertificateException e)
      {
        GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",e);
        keystore = PdfPKCS7.loadCacertsKeyStore();
      }
    }
    return keystore;
  }
  
  /**
   * With a principal, returns the first certificate issued by it; with null, the first self-signed
   * certificate, or failing that the first certificate whose subject issued some certificate in
   * the list.
   */
  private static final Certificate findCertificate2(List<Certificate> certificates, X500Principal principal)
  {
    for (Certificate cert : certificates)
    {
      X509Certificate certificate = ((X509Certificate) cert);
      if (principal==null)
      {
        if (certificate.getIssuerX500Principal().equals(certificate.getSubjectX500Principal()))
        {
          return certificate;
        }
      }
      else if (certificate.getIssuerX500Principal().equals(principal))
      {
        return certificate;
      }
      
    }
    if (principal==null)
    {
      for (Certificate cert : certificates)
      {
        X509Certificate certificate = ((X509Certificate) cert);
      
        for (Certificate subject : certificates)
        {
          if (((X509Certificate)subject).getIssuerX500Principal().equals(certificate.getSubjectX500Principal()))
          {
            return certificate;
          }
        }
      }
    }
    return null;
  }

  /**
   * Same search as findCertificate2, but when no principal is given and no self-signed certificate
   * exists, it returns the keystore issuer of the linked certificate instead of the certificate
   * itself, or null.
   */
  private static final Certificate findCertificate(KeyStore keyStore, List<Certificate> certificates, X500Principal principal)
  {
    for (Certificate cert : certificates)
    {
      X509Certificate certificate = ((X509Certificate) cert);
      if (principal==null)
      {
        if (certificate.getIssuerX500Principal().equals(certificate.getSubjectX500Principal()))
        {
          return certificate;
        }
      }
      else if (certificate.getIssuerX500Principal().equals(principal))
      {
        return certificate;
      }
    }
    if (principal==null)
    {
      for (Certificate cert : certificates)
      {
        X509Certificate certificate = ((X509Certificate) cert);
      
        for (Certificate subject : certificates)
        {
          if (((X509Certificate)subject).getIssuerX500Principal().equals(certificate.getSubjectX500Principal()))
          {
            //see if there is a certificate in the keystore
            Certificate temp = findCertificateInKeyStore(keyStore, certificate, certificates, certificate.getIssuerX500Principal());
            if (temp!=null)
            {
              // The list must be mutable here, because the keystore hit is appended to it.
              certificates.add(temp);
            }

            return temp;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Returns the first X.509 keystore entry whose subject equals the principal, in alias order; a
   * null principal never matches.
   */
  private static final Certificate findCertificateInKeyStore(KeyStore keyStore, Certificate temp, List<Certificate> certificates, X500Principal principal)
  {
    try
    {
      Enumeration<String> aliases = keyStore.aliases();
      while (aliases.hasMoreElements())
      {
        String alias = aliases.nextElement();
        Certificate cert = keyStore.getCertificate(alias);
        Certificate[] chain = keyStore.getCertificateChain(alias);
        if (chain == null || chain.length == 0)
        {
          chain = new Certificate[]
          { cert };
        }
        if (cert instanceof X509Certificate)
        {
          X509Certificate certificate = ((X509Certificate) cert);
          X500Principal issuer = certificate.getSubjectX500Principal();
          if (issuer.equals(principal))
          {
            return certificate;
          }
        }
      }
      return null;
    }
    catch (KeyStoreException e)
    {
      // Keystore errors are logged and turned into a null result rather than thrown, so callers
      // see the same outcome as "not found".
      GlobalStatusHolder.instance.getLogger().log(Level.WARNING,"",e);
    }
    
    return null;
  }
  
  /**
   * Steps run in a fixed order: load the trust store, clear the old results, read the
   * certification level and revisions, scan for JavaScript and substituted fonts, then process
   * signed fields, mark the newest one, and do the same for blank fields.
   */
  public void verify(PdfReader reader, File trustStore, char[] password) throws SignatureException, IOException
  {
    keystore = getKeystore(trustStore,password);

    signatures.clear();
    blankSignatures.clear();

    certificationLevel = PdfCertificationLevel.values()[reader.getCertificationLevel()];
    AcroFields acroFields = reader.getAcroFields();
    totalRevisions = acroFields.getTotalRevisions();
    ArrayList names = acroFields.getSignatureNames();
    
    JavaScriptRemover remover = new JavaScriptRemover(reader);
    // With removal switched off, process only detects JavaScript and leaves the document
    // unchanged.
    remover.setRemove(false);
    containsJavascript = remover.process();
    hasSubstitutedFonts = remover.containsSubstitutedFonts();
    
    for (int k = 0; k < names.size(); k++)
    {
      PdfSignatureInformation info = new PdfSignatureInformation();

      String name = (String) names.get(k);

      info.setSignatureName(name);
      info.setRevision(acroFields.getRevision(name));
      PdfDictionary dictionary = acroFields.getSignatureDictionary(name);
      if (dictionary != null)
      {
        PdfObject object = dictionary.get(PdfName.M);
        if (object != null)
        {
          info.setDate(PdfDate.decode(object.toString()));
        }
        object = dictionary.get(PdfName.NAME);
        if (object != null)
        {
          info.setName(object.toString());
        }
        object = dictionary.get(PdfName.REASON);
        if (object != null)
        {
          info.setReason(object.toString());
        }
        object = dictionary.get(PdfName.CONTACTINFO);
        if (object != null)
        {
          info.setContact(object.toString());
        }
        object = dictionary.get(PdfName.LOCATION);
        if (object != null)
        {
          info.setLocation(object.toString());
        }
      }

      info.setCoversWholeDocument(acroFields.signatureCoversWholeDocument(name));

      // The PDF library builds and checks the PKCS#7 for this field; when it returns null, the
      // entry keeps no certificates and only the dictionary data.
      PdfPKCS7 pkcs7 = acroFields.verifySignature(name);
      if (pkcs7 != null)
      {
        // A timestamp date replaces the /M signing time, so chain verification below is done at
        // the timestamped moment.
        if (pkcs7.getTimeStampToken() != null)
        {
          info.setDate(pkcs7.getTimeStampDate());
        }

        info.setPkcs7(pkcs7);
        info.setDigestAlgorithm(pkcs7.getDigestAlgorithm());
        info.setHashAlgorithm(pkcs7.getHashAlgorithm());
        
        info.setCRLs(new ArrayList<>(pkcs7.getCRLs()));
        Certificate[] signCertificateChain = pkcs7.getSignCertificateChain();
        if (signCertificateChain != null)
        {
          // The unordered chain from the signature is kept next to the sorted one.
          info.getOriginalCertificates().addAll(Arrays.asList(signCertificateChain));
          
          SortedContainer sortedContainer = sortCertificates(keystore, signCertificateChain);
          info.getCertificates().addAll(sortedContainer.getCertificates());
          info.setCompleteDocumentCertificateChain(sortedContainer.getDocumentRootState()==RootState.Complete);
          info.setCompleteCurrentCertificateChain(sortedContainer.getCurrentRootState()==RootState.Complete);
        }
        try
        {
          // A false result means the signed digest no longer matches the covered bytes; the JDK
          // SignatureException is wrapped in the package's own exception of the same simple name.
          info.setModified(!pkcs7.verify());
        }
        catch (java.security.SignatureException se)
        {
          throw new SignatureException(se);
        }
        info.setSubject(PdfPKCS7.getSubjectFields(pkcs7.getSigningCertificate()).toString());
      }

      Calendar cal = info.getDate();
      // Verifies the ordered chain against the trust store at the signature's date, with no CRLs
      // passed; each returned failure entry is converted to an error text.
      Object[] fails = PdfPKCS7.verifyCertificates(info.getCertificates().toArray(new Certificate[info.getCertificates().size()]), keystore, null, cal);
      List<String> errors = new ArrayList<String>();
      if (fails != null)
      {
        for (Object o : fails)
        {
          try
          {
            errors.add(o.toString());
          }
          catch (RuntimeException e)
          {
            errors.add("Could not verify signature due to an external error: " + StringTool.stackTrace(e));
          }
        }
      }
      info.setVerificationErrors(errors);

      // Index 0 is the page and 1 to 4 are the lower-left and upper-right corners of the field's
      // first widget.
      float[] positions = acroFields.getFieldPositions(name);

      info.setPage((int) positions[0]);

      Rectangle rectangle = new Rectangle(positions[1], positions[2], positions[3], positions[4]);
      int pageRotation = reader.getPageRotation(info.getPage());
      // For 0 and 180 degree rotation the rectangle is shifted by the crop box origin; example:
      // crop box at (10, 20) moves x 100..200 and y 50..80 to 90..190 and 30..60. Rotated pages of
      // 90 or 270 keep their raw coordinates.
      if (pageRotation == 0 || pageRotation == 180)
      {
        Rectangle cropBox = reader.getCropBox(info.getPage());

        rectangle.setLeft(rectangle.getLeft() - cropBox.getLeft());
        rectangle.setRight(rectangle.getRight() - cropBox.getLeft());

        rectangle.setTop(rectangle.getTop() - cropBox.getBottom());
        rectangle.setBottom(rectangle.getBottom() - cropBox.getBottom());
      }
      info.setPosition(rectangle);
      signatures.add(info);
      // The CRL store is built from the sorted chain and the signing certificate, after the entry
      // is added to the list.
      info.setCRLStore(new CRLStore(info.getCertificates(),(X509Certificate)info.getSigningCertificate()));
    }
    markLastSignature(signatures);

    // Blank fields get the same dictionary and position handling, without contact info or any
    // cryptographic checks.
    names = acroFields.getBlankSignatureNames();
    for (int k = 0; k < names.size(); k++)
    {
      PdfSignatureInformation info = new PdfSignatureInformation();

      String name = (String) names.get(k);

      info.setSignatureName(name);
      info.setRevision(acroFields.getRevision(name));

      PdfDictionary dictionary = acroFields.getSignatureDictionary(name);
      if (dictionary != null)
      {
        PdfObject object = dictionary.get(PdfName.M);
        if (object != null)
        {
          info.setDate(PdfDate.decode(object.toString()));
        }
        object = dictionary.get(PdfName.NAME);
        if (object != null)
        {
          info.setName(object.toString());
        }
        object = dictionary.get(PdfName.REASON);
        if (object != null)
        {
          info.setReason(object.toString());
        }
        object = dictionary.get(PdfName.LOCATION);
        if (object != null)
        {
          info.setLocation(object.toString());
        }
      }
      float[] positions = acroFields.getFieldPositions(name);

      info.setPage((int) positions[0]);

      Rectangle rectangle = new Rectangle(positions[1], positions[2], positions[3], positions[4]);
      int pageRotation = reader.getPageRotation(info.getPage());
      if (pageRotation == 0 || pageRotation == 180)
      {
        Rectangle cropBox = reader.getCropBox(info.getPage());

        rectangle.setLeft(rectangle.getLeft() - cropBox.getLeft());
        rectangle.setRight(rectangle.getRight() - cropBox.getLeft());

        rectangle.setTop(rectangle.getTop() - cropBox.getBottom());
        rectangle.setBottom(rectangle.getBottom() - cropBox.getBottom());
      }
      info.setPosition(rectangle);
      blankSignatures.add(info);
    }
    markLastSignature(blankSignatures);
  }

  /**
   * Sorts a copy by revision, so the caller's list keeps its order, and flags only the highest
   * revision; the stable sort means that among equal revisions the later entry wins, and an empty
   * list flags nothing.
   */
  private void markLastSignature(List<PdfSignatureInformation> signatures)
  {
    List<PdfSignatureInformation> temp = new ArrayList<PdfSignatureInformation>(signatures);
    Collections.sort(temp, new Comparator<PdfSignatureInformation>()
    {
      public int compare(PdfSignatureInformation o1, PdfSignatureInformation o2)
      {
        return o1.getRevision() - o2.getRevision();
      }
    });
    if (temp.size() > 0)
    {
      temp.get(temp.size() - 1).setIsLastRevision(true);
    }
  }

  public List<PdfSignatureInformation> getSignatures()
  {
    // Returns the internal list, so callers see and share later changes made by verify.
    return signatures;
  }
  
  public final List<PdfSignatureInformation> getBlankSignatures()
  {
    return blankSignatures;
  }
  
  public KeyStore getSystemKeystore()
  {
    return keystore;
  }

  public PdfCertificationLevel getCertificationLevel()
  {
    return certificationLevel;
  }

  public int getTotalRevisions()
  {
    return totalRevisions;
  }

  /**
   * Returns at once after starting a background thread; runnable is called on that thread once
   * validation ends, even if it throws, and only after the cancel listener is removed and
   * validating is cleared.
   */
  public void validateSignatures(final Runnable runnable, 
                                 final PdfListenerInterface listenerInterface, 
                                 final List<PdfSignatureInformation> signatures, 
                                 final boolean waitTwoSeconds)
  {
    validating.set(true);
    
    listenerInterface.getNotifications().userAction(
                                                    new PdfProgressEvent(100, ""));
    
    final AtomicBoolean stopValidation = new AtomicBoolean(false);
    final PreviewListener cancelListener = new PreviewListener()
    {
      public void actionOccured(PdfBasicAction action)
      {
        switch (action.getAction())
        {
          // Only a cancel request sent as a user action stops the loop; other actions are ignored.
          case UserAction:
            if (action.getData() instanceof CancelValidationRequest)
            {
              stopValidation.set(true);
            }
          
          break;
          default:
          break;
        }
      }
    };
    listenerInterface.addPreviewListener(cancelListener);

    // A progress value of -1 is sent before the thread starts, ahead of the stepped values sent
    // from the thread.
    listenerInterface.getNotifications().userAction(
                                                    new PdfProgressEvent(-1, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "validate")));
    new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          long time = System.currentTimeMillis();
          // Steps are based on the container's signature count plus two; with 3 signatures max is
          // 5, so the events read 20, then 40, 60 and 80 for each unvalidated signature, followed
          // by 86 and finally 100.
          int max = getSignatures().size()+2;
          listenerInterface.getNotifications().userAction(
                                                          new PdfProgressEvent(100/max,
                                                                               GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "validating", "")));
          int index=1;
          for (PdfSignatureInformation signature : signatures)
          {
            // Signatures that are already validated are skipped, so a repeat call only rechecks
            // the ones that failed before.
            if (!signature.isValidated())
            {
              String details = PrincipalUtils.getDisplayNameForCertificate(signature.getSigningCertificate());
              listenerInterface.getNotifications().userAction(
                                                              new PdfProgressEvent(100/max*(++index),
                                                                                   PdfProgressEvent.Context.Validating, details,
                                                                                   GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "validating", details)));
              signature.getSignatureState().validateOCSPState();
              // Cancellation is checked after the OCSP check, so the current signature's check
              // completes but its validated flag is left unchanged.
              if (stopValidation.get())
              {
                break;
              }
              // Validated is set only when the certificate state is Ok, so failed signatures are
              // tried again on the next run.
              signature.setValidated(signature.getSignatureState().getCertificateState() == CertificateState.Ok);
            }
          }
          listenerInterface.getNotifications().userAction(
                                                          new PdfProgressEvent(86, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "validate")));
          long elapsedTime = System.currentTimeMillis() - time;
          
          // When waitTwoSeconds is set, a fast run is padded to about two seconds; an interrupt
          // during the sleep ends the wait early and is ignored.
          if (elapsedTime > 0 && elapsedTime < 2000 && waitTwoSeconds)
          {
            try
            {
              Thread.sleep(2000-elapsedTime);
            }
            catch (InterruptedException ie)
            {
            }
          }
        }
        finally
        {
          String validationString = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "validate");
          listenerInterface.getNotifications().userAction(new PdfProgressEvent(100,
                                                                               PdfProgressEvent.Context.ValidationComplete, validationString, validationString));
          // Removing the listener here, in finally, keeps a finished run from reacting to later
          // cancel requests.
          listenerInterface.removeNotifier(cancelListener);
          validating.set(false);
          runnable.run();
        }
      }
    }).start();
  }
  
  public boolean isValidating()
  {
    return validating.get();
  }
  
  public boolean containsJavascript()
  {
    // Set by verify's scan; false before the first verify call.
    return containsJavascript;
  }
  
  public boolean containsSubstitutedFonts()
  {
    // Set by verify from the same scan that detects JavaScript.
    return hasSubstitutedFonts;
  }
}
