/*
 * Derives display states for one PDF signature from a PdfSignatureInformation: revocation through
 * embedded OCSP, online OCSP or downloaded CRLs; qualified and ELDIV status from the signer
 * certificate and its trusted root; hash strength; modification; and time-stamp trust. The
 * revocation result is cached under a lock. getCertificateState and getValidationCertificateState
 * combine that cached result with getHashState, which itself consults getQualifiedState.
 * validateOCSPState clears and recomputes the cache, and the revocation check adds the data source
 * it used to a set.
 */
package ch.abacus.lib.util.report.sign.state;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.sign.HashAlgorithm;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.sign.CertificateDetailBuilder;
import ch.abacus.hotdog.lib.util.OcspClientBouncyCastle;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRootInterface;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRoots;
import ch.abacus.lib.util.report.sign.NoOCSPURLException;
import ch.abacus.lib.util.report.sign.PdfOCSPVerification;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.crl.CRLFetchException;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.tsp.TimeStampToken;

public class SignatureState {
  private PdfSignatureInformation signature;
  
  /**
   * Serialises getOcspState so only one caller at a time inspects the cache and runs the
   * revocation check.
   */
  private Lock lock = new ReentrantLock();
  
  /**
   * Entries are only added, never removed, so after repeated validateOCSPState calls the set may
   * hold several sources.
   */
  private Set<RevocationObjectState> revocationObjectState = new HashSet<RevocationObjectState>();
  
  /**
   * Null means undefined, in this case the state will be retrieved first time
   * when the state is read
   */
  private RevocationState ocspState = RevocationState.Unknown;

  /**
   * From this year on a qualified signature using a SHA1 hash algorithm is considered as weak.
   */
  private final static int INVALID_YEAR = 2015;

  public SignatureState(PdfSignatureInformation signature) {
    this.signature = signature;
  }
  
  /**
   * Runs checkOCSPCertificate only when the cache is null. The field starts as Unknown, so without
   * a prior validateOCSPState this returns Unknown without checking. If the check throws
   * NoSuchProviderException or OCSPException, the cache stays null and Unknown is returned; the
   * next call then retries.
   */
  public RevocationState getOcspState() {
    try  {
      // Acquired inside the outer try and released by the inner finally before any exception
      // reaches the catch blocks below.
      lock.lock();
      try {
        if (ocspState == null) {
          ocspState = checkOCSPCertificate(signature).getState();
        }
        return ocspState;
      } finally {
        lock.unlock();
      }
    } catch (NoSuchProviderException e) {
      GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
      return RevocationState.Unknown;
    } catch (org.bouncycastle.ocsp.OCSPException e) {
      GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
      return RevocationState.Unknown;
    }
  }
  
  /**
   * Clears the cache so the following getOcspState call runs a fresh revocation check and stores
   * its result.
   */
  public void validateOCSPState() {
    ocspState = null;
    getOcspState();
  }
  
  /**
   * Without an embedded OCSP response, asks the responder found in the certificates and falls back
   * to downloaded CRLs when no OCSP URL exists. With an embedded response, validates that response
   * offline.
   */
  private RevocationInformation checkOCSPCertificate(PdfSignatureInformation signature) throws NoSuchProviderException, OCSPException {
    RevocationInformation result = new RevocationInformation();
    BasicOCSPResp ocsp = signature.getPkcs7().getOcsp();
    if (ocsp == null) {
      PdfOCSPVerification verifier = new PdfOCSPVerification();
      // Reverses a copy, so the signature's own certificate list keeps its order.
      List<Certificate> certificates = new ArrayList<Certificate>(signature.getCertificates());
      Collections.reverse(certificates);
      try {
        result = verifier.verify(certificates, signature.getSigningCertificate(), signature.getSigningIssuerCertificate());
        // Without a complete current chain, the verifier's state is replaced by Unknown while its
        // two flags are kept.
        if (!signature.hasCompleteCurrentCertificateChain()) {
          result.setState(RevocationState.Unknown);
        }
        revocationObjectState.add(RevocationObjectState.OCSPChecked);
      } catch (NoOCSPURLException e) {
        //If no OCSP URL is found then fall back to the CRLs.
        try {
          signature.getCRLStore().readCRLs();
          // Unknown remains the result when readCRLs yields no CRL list.
          result.setState(RevocationState.Unknown);
          if (signature.getCRLStore().isHasCRLList()) {
            revocationObjectState.add(RevocationObjectState.DownloadedCRL);
            // Good is assumed once CRLs exist and is overturned by the first CRL that lists the
            // signing certificate. With two CRLs where only the second lists it, the loop ends on
            // the second with Revocated.
            result.setState(RevocationState.Good);
            for (X509CRL x509crl : signature.getCRLStore().getCrls()) {
              if (x509crl.getRevokedCertificate((X509Certificate) signature.getSigningCertificate()) != null) {
                //The signing certificate is listed as revoked.
                result.setState(RevocationState.Revocated);
                break;
              }
            }
          }
        } catch (CRLFetchException e1) {
          //in case nothing is found CRL/OCSP set it to unknown and not matching, etc.
          result.setAuthentic(false);
          result.setMatches(false);
          result.setState(RevocationState.Unknown);
        }
      }
    } else {
      revocationObjectState.add(RevocationObjectState.EmbeddedOCSP);
      //embedded OCSP response, use BouncyCastle validation
      X509Certificate cert = (X509Certificate) CertificateDetailBuilder.generateSignatureInformationForOCSP(signature).getCertificates().get(0);
      result = OcspClientBouncyCastle.validateCertificateWithOCSP(ocsp, Arrays.asList(signature.getPkcs7().getSignCertificateChain()), cert);
    }
    return result;
  }
  
  /**
   * QualifiedSwiss needs both a qualified signer certificate and a root provider able to validate
   * qualified certificates. A qualified certificate with no provider, or with one that cannot
   * validate them, gives QualifiedOther; an unqualified one gives NotQualified regardless of the
   * root.
   */
  public QualifiedState getQualifiedState() {
    Certificate certificate = signature.getSigningCertificate();
    TrustedRootInterface root = TrustedRoots.getProviderOf((X509Certificate)certificate, signature.getCertificates());
    boolean canRenderQC = root != null && root.canValidateQualifiedCertificates();
    boolean isQualified = SigningUtilities.isQualifiedCertificate(certificate);
    if (isQualified) {
      if (canRenderQC) {
        return QualifiedState.QualifiedSwiss;
      }
      return QualifiedState.QualifiedOther;
    }
    return QualifiedState.NotQualified;
  }
  
  /**
   * Same decision as getQualifiedState, using the ELDIV test and the root's ELDIV capability
   * instead.
   */
  public EldivState getEldivState() {
    Certificate certificate = signature.getSigningCertificate();
    TrustedRootInterface root = TrustedRoots.getProviderOf((X509Certificate)certificate, signature.getCertificates());
    boolean canRenderELDIV = root != null && root.canValidateEIDIVCertificates();
    boolean isELDIV = SigningUtilities.isELDIVCertificate(certificate);
    if (isELDIV) {
      if (canRenderELDIV) {
        return EldivState.ElDivAuthorised;
      }
      return EldivState.ElDiv;
    }
    return EldivState.NotEldiv;
  }

  /**
   * With Good revocation, a Green or Blue hash gives Ok when the signature verified and
   * ValidButWeak otherwise; any other hash gives RevocatedOrInvalid. Ok is then lowered to
   * ValidButWeak when the expiration type at the signing date is not Valid and the signature has a
   * trusted time stamp. Ok is also lowered when the document contains JavaScript. Revocated maps
   * to RevocatedOrInvalid, and Unknown to ValidButWeak.
   */
  public CertificateState getCertificateState() {
    RevocationState ocspState = getOcspState();
    if (ocspState == RevocationState.Good) {
      CertificateState result;
      switch(getHashState()) {
        case Green:
          if (signature.isVerified()) {
            result = CertificateState.Ok;
          } else {
            result = CertificateState.ValidButWeak;
          }
          break;
        // Blue is handled exactly like Green, so a qualified SHA1 signature dated in or after
        // INVALID_YEAR does not by itself lower the verdict.
        case Blue:
          if (signature.isVerified()) {
            result = CertificateState.Ok;
          } else {
            result = CertificateState.ValidButWeak;
          }
          break;
        default:
          result = CertificateState.RevocatedOrInvalid;
      }
      SigningUtilities.ExpirationType expirationType = SigningUtilities.getExpirationType(signature.getDate(), (X509Certificate)signature.getSigningCertificate()); 
      if (expirationType != SigningUtilities.ExpirationType.Valid &&
          result == CertificateState.Ok &&
          SigningUtilities.isTimestamped(signature) && SigningUtilities.isTrustedTSA(signature)) {
        result = CertificateState.ValidButWeak;
      }
      // JavaScript in the document turns an Ok result into ValidButWeak; an invalid one stays invalid.
      if (result != CertificateState.RevocatedOrInvalid && GlobalStatusHolder.instance.getVerificationContainer().containsJavascript()) {
        result = CertificateState.ValidButWeak;
      }
      return result;
    } else {
      // Good was handled above, so with the current enum values only Revocated and Unknown reach
      // this switch.
      switch(ocspState) {
        case Revocated: 
          return CertificateState.RevocatedOrInvalid;
        case Unknown:
          return CertificateState.ValidButWeak;
        default:
          throw new IllegalArgumentException("RevocationState is unknown: " + ocspState.name());
      }
    }
  }

  /**
   * Same mapping as getCertificateState but without the time-stamp and JavaScript downgrades, so
   * it can return Ok where getCertificateState gives ValidButWeak.
   */
  public CertificateState getValidationCertificateState() {
    RevocationState ocspState = getOcspState();
    if (ocspState == RevocationState.Good) {
      CertificateState result;
      switch(getHashState()) {
        case Green:
          if (signature.isVerified()) {
            result = CertificateState.Ok;
          } else {
            result = CertificateState.ValidButWeak;
          }
          break;
        case Blue:
          if (signature.isVerified()) {
            result = CertificateState.Ok;
          } else {
            result = CertificateState.ValidButWeak;
          }
          break;
        default:
          result = CertificateState.RevocatedOrInvalid;
      }
      return result;
    } else {
      switch(ocspState) {
        case Revocated: 
          return CertificateState.RevocatedOrInvalid;
        case Unknown:
          return CertificateState.ValidButWeak;
        default:
          throw new IllegalArgumentException("RevocationState is unknown: " + ocspState.name());
      }
    }
  }

  /**
   * True exactly when getHashState would return Blue: a SHA1 hash on a qualified signature (Swiss
   * or other) whose date year is at least INVALID_YEAR. An unrecognised algorithm gives false
   * here, while getHashState rates it Red.
   */
  public boolean isWeakHashState() {
    HashAlgorithm hashAlgorithm = SigningUtilities.getHashAlgorithmFromString(signature.getHashAlgorithm());
    if (hashAlgorithm == null) {
      return false;
    }
    switch (hashAlgorithm) {
      case SHA1:
        if (getQualifiedState() != QualifiedState.NotQualified && signature.getDate().get(Calendar.YEAR) >= INVALID_YEAR) {
          return true;
        }
        return false;
      default:
        return false;
    }
  }



  /**
   * Unrecognised names and unlisted algorithms give Red, and the SHA-2 and RIPEMD variants give
   * Green. SHA1 gives Green unless the isWeakHashState condition holds, in which case it gives
   * Blue. Example: SHA1 with QualifiedOther in year INVALID_YEAR gives Blue, while the same
   * signature one year earlier gives Green.
   */
  public HashState getHashState() {
    HashAlgorithm hashAlgorithm = SigningUtilities.getHashAlgorithmFromString(signature.getHashAlgorithm());
    if (hashAlgorithm == null) {
      return HashState.Red;
    }
    switch (hashAlgorithm) {
      case SHA1:
        if (getQualifiedState() != QualifiedState.NotQualified && signature.getDate().get(Calendar.YEAR) >= INVALID_YEAR) {
          return HashState.Blue;
        }
        return HashState.Green;
      case SHA224:
      case SHA256:
      case SHA384:
      case SHA512:
      case RIPEMD128:
      case RIPEMD160:
      case RIPEMD256:
        return HashState.Green;
      default:
        return HashState.Red;
    }
  }
  
  /**
   * An explicit modification wins. Otherwise a signature is Ok if it covers the whole document or
   * is not the last revision, so only a last-revision signature that does not cover the whole
   * document counts as Modified.
   */
  public ModificationState getModificationState() {
    if (signature.isModified()) {
      return ModificationState.Modified;
    }
    if (signature.coversWholeDocument() || !signature.isLastRevision()) {
      return ModificationState.Ok;
    }
    return ModificationState.Modified;
  }
  
  /**
   * Ok needs three checks to pass: the PKCS#7 signature verifies, the time stamp is trusted via
   * the system keystore, and its imprint matches. With a token, a failed check gives Revocated and
   * a crypto exception gives CannotValidate. Without a token, the result is always NotEmbedded.
   */
  public TSAState getTsaState() {
    boolean hasTimestampToken = signature.getPkcs7().getTimeStampToken() != null;
    try {
      boolean ok = signature.getPkcs7().verify();
      // hasTimestampToken short-circuits, so isTrustedTimestamp never receives a null token.
      ok &= hasTimestampToken && isTrustedTimestamp(signature.getPkcs7().getTimeStampToken(), GlobalStatusHolder.instance.getVerificationContainer().getSystemKeystore());
      ok &= signature.getPkcs7().verifyTimestampImprint();
      if (signature.getPkcs7().getTimeStampToken() != null) {
        return ok ? TSAState.Ok : TSAState.Revocated;
      } else {
        return TSAState.NotEmbedded;
      }
    } catch (NoSuchAlgorithmException e) {
      return hasTimestampToken ? TSAState.CannotValidate : TSAState.NotEmbedded;
    } catch (SignatureException e) {
      return hasTimestampToken ? TSAState.CannotValidate : TSAState.NotEmbedded;
    }
  }

  /**
   * iText only trusts an authority whose own certificate is in the system keystore. The authority
   * is trusted too when its certificate, valid at the time stamp's date, signed the time stamp and
   * was issued by a certificate of the system keystore, as for the signer's certificates.
   */
  private static boolean isTrustedTimestamp(TimeStampToken token, KeyStore keystore) {
    if (PdfPKCS7.verifyTimestampCertificates(token, keystore, "BC")) {
      return true;
    }
    try {
      // Takes the certificate matching the token's signer ID. If the store has none, next()
      // throws, and the outer catch logs the exception and returns false.
      X509Certificate certificate = (X509Certificate) token.getCertificatesAndCRLs("Collection", "BC").getCertificates(token.getSID()).iterator().next();
      token.validate(certificate, "BC");
      // Only one level is tried: the time-stamp certificate must verify directly against the
      // public key of a certificate entry, and the first match returns true. Key entries are
      // skipped.
      for (Enumeration<String> aliases = keystore.aliases(); aliases.hasMoreElements();) {
        String alias = aliases.nextElement();
        try {
          if (keystore.isCertificateEntry(alias)) {
            certificate.verify(keystore.getCertificate(alias).getPublicKey());
            return true;
          }
        } catch (Exception e) {
          // not the issuer
        }
      }
    } catch (Exception e) {
      GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
    }
    return false;
  }
}
