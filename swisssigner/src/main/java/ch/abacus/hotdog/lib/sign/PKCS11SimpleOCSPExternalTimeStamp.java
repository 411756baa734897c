/*
 * Signs or certifies a PDF in two phases with an external RSA key. beginCertification or
 * beginSignature opens the source with a PdfReader, writes to the output file through a
 * PdfStamper, sets up the signature appearance and dictionary, and reserves a fixed-size Contents
 * hole via preClose. endSignature then hashes the byte-range stream, builds a detached PKCS#7 with
 * an optional OCSP response and timestamp, and fills the hole. Reader, appearance, certificates
 * and the size estimate are kept in fields between the phases, so a begin call must come before
 * endSignature on the same instance. signingStep records the current phase for error reports,
 * ocspResponseCode keeps the outcome of the last OCSP attempt, and the close helpers delete the
 * partial output on failure.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.util.OcspClientBouncyCastle;
import ch.abacus.hotdog.lib.util.system.FileUtil;
import ch.abacus.lib.util.report.preview.BadPasswordException;
import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.BaseInvoker;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.SignatureAppearanceRenderInterface;
import ch.abacus.lib.util.report.sign.SignatureRenderMode;
import ch.abacus.lib.util.report.sign.SignerKeystore;
import ch.abacus.lib.util.report.sign.SigningInvokerInterface;
import ch.abacus.lib.util.report.sign.SigningStep;

import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.OcspClient;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.TSAClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.HashMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import sun.security.x509.X500Name;

public class PKCS11SimpleOCSPExternalTimeStamp extends BaseInvoker implements SigningInvokerInterface {

	/**
	 * Byte length reserved for the encoded PKCS#7 signature; set by the begin methods and used
	 * again in endSignature, where the signature is zero-padded to exactly this length.
	 */
	private int contentEst;
	private File outputFile;
	private PdfSignatureAppearance appearance;
	private String fullName;
	/**
	 * Value returned by the begin methods: a 20000-byte zero array when ignoreTimeStamp is set,
	 * otherwise whatever the field held before, which is null on a new instance.
	 */
	private byte hash[];
	private SignerKeystore signerKeyStore;
	private Certificate[] certificates;
	private TSAClient tsaClient;
	private PdfReader reader;
	private boolean ignoreTimeStamp;
	private HashAlgorithm hashAlgorithm;
	private SignatureAppearanceRenderInterface signatureRenderer;
	/**
	 * Phase marker handed to ExtendedSignatureException so a failure can be attributed to opening,
	 * OCSP, signing, timestamp or closing.
	 */
	private SigningStep signingStep = SigningStep.OpeningSigning;
	/**
	 * Null before any OCSP query and after a successful one; set when the OCSP host is unreachable
	 * or the query throws.
	 */
	private OCSPResponseCode ocspResponseCode;
	private KeyStore systemKeystore;
	
	public PKCS11SimpleOCSPExternalTimeStamp(String fullName,
											 SignerKeystore signerKeyStore,
											 KeyStore systemKeystore,
											 TSAClient tsaClient,
											 SignatureAppearanceRenderInterface signatureRenderer,
											 boolean ignoreTimeStamp,
											 HashAlgorithm algorithm) {
		super();
		this.fullName = fullName;
		this.tsaClient = tsaClient;
		this.hashAlgorithm = algorithm;
		this.ignoreTimeStamp = ignoreTimeStamp;
		this.systemKeystore = systemKeystore;
		this.signerKeyStore = signerKeyStore;
		this.signatureRenderer = signatureRenderer;
		// Security.addProvider does not add a provider whose name is already installed, so
		// building several instances registers BouncyCastle once.
		Security.addProvider(new BouncyCastleProvider());
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(
			value = "EI_EXPOSE_REP",
			justification = "Ich *brauche* den Hash als byte[]!")
	public byte[] beginCertification(
			CertificateStore[] certificateStrings,
			FilingOptions filingOptions,
			File outFile,
			byte[] xmp) throws SignatureException {
		// reader is a field so endSignature can close it later; the stamper stays local because
		// only its appearance is needed afterwards.
		reader = null;
		PdfStamper stamper = null;
		
		try {
			this.ocspResponseCode = null;
			outputFile = outFile;
			signingStep = SigningStep.OpeningCertifying;
			// The owner password is passed only for documents that need encryption; otherwise the
			// reader opens without a password.
			reader = new PdfReader(fullName, filingOptions.getNeedsEncryption() ? filingOptions.getOwnerPassword() : null);
			// Append is false, so the certified output is a full rewrite of the document, which
			// allows encryption to be set below.
			stamper = PdfStamper.createSignature(reader, null, '\0', outFile, false);
			if (needsEncryption(filingOptions)) {
				stamper.setEncryption(
						filingOptions.getUserPassword(),
						filingOptions.getOwnerPassword(),
						stamper.getReader().getPermissions(),
						true);
			}
			appearance = stamper.getSignatureAppearance();
			
			PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
			dic.setDate(new PdfDate(appearance.getSignDate()));
			dic.setLocation(filingOptions.getLocation());
			dic.setReason(filingOptions.getReason());
			dic.setContact(filingOptions.getContact());
			// The enum ordinal is used directly as the certification level, so the order of that
			// enum's constants must match the level values PdfSignatureAppearance expects.
			appearance.setCertificationLevel(filingOptions.getSignatureData().getCertificationLevel().ordinal());
			
			// certificates[0] is treated as the signer certificate here and in genOcsp; a non-RSA
			// key makes the cast below throw ClassCastException, which lands in the
			// RuntimeException branch.
			certificates = deserializeCertificates(systemKeystore, certificateStrings);
			renderSignature(SignatureRenderMode.RenderCertificationSignature, appearance, signatureRenderer, certificates, filingOptions);
			appearance.setCrypto(null, certificates, null, PdfSignatureAppearance.SELF_SIGNED);
			
			// Platzhalter für die externe RSA-Signatur in Schlüssellänge
			int keyLen = ((RSAPublicKey)certificates[0].getPublicKey()).getModulus().bitLength() / 8;
			// The placeholder signature is sized to the RSA modulus, e.g. a 2048-bit key gives
			// 2048 / 8 = 256 bytes, plus a 20-byte digest placeholder; the real PKCS#7 is written
			// later by endSignature.
			appearance.setExternalDigest(new byte[keyLen], new byte[20], "RSA");
			
			// Leere Signaturfelder für alle weiteren Signaturen anlegen
			for(PdfSignatureData signature:filingOptions.getSignatureData().getSignatures()) {
				if(signature != filingOptions.getSignatureData().getCertificationSignature()) {
					PdfFormField sig = PdfFormField.createSignature(stamper.getWriter()); 
					int rotation = reader.getPageRotation(signature.getPage());
					Rectangle cropBox = reader.getCropBox(signature.getPage());
					// For 90 or 270 degree rotation the page width serves as the vertical
					// reference and the rectangle is rebuilt with top and bottom passed in swapped
					// argument positions; no crop box offset is applied in this branch.
					if(rotation != 0 && rotation != 180) {
						// Seite ist um 90 oder 270 Grad gedreht
						Rectangle rectangle = signature.getRectangle().toPDFRectangle(reader.getPageSize(signature.getPage()).getWidth());
						sig.setWidget(new Rectangle(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom()), null); 
					} else {
						// Seite ist nicht gedreht, Position relativ zur CropBox
						Rectangle rectangle = signature.getRectangle().toPDFRectangle(cropBox.getBottom() + cropBox.getHeight());
						rectangle.setLeft(rectangle.getLeft() + cropBox.getLeft());
						rectangle.setRight(rectangle.getRight() + cropBox.getLeft());
						sig.setWidget(rectangle, null);
					}
					// Flag 4 is the PDF annotation Print flag; the default appearance selects
					// Helvetica at automatic size (0) with black fill.
					sig.setFlags(4);
					sig.put(PdfName.DA, new PdfString("/Helv 0 Tf 0 g"));
					sig.setFieldName(signature.getSignatureName());
					sig.setPage(signature.getPage());
					stamper.addAnnotation(sig, signature.getPage());
				}
			}
			
			// The certification signature, when present, becomes the visible field named
			// "Signature1"; without it no visible rectangle is set for the certification.
			if(filingOptions.getSignatureData().getCertificationSignature() != null) {
				int rotation = reader.getPageRotation(filingOptions.getSignatureData().getCertificationSignature().getPage());
				PdfSignatureData signature = filingOptions.getSignatureData().getCertificationSignature();
				Rectangle cropBox = reader.getCropBox(signature.getPage());
				if(rotation != 0 && rotation != 180) {					
					// Seite ist um 90 oder 270 Grad gedreht
					Rectangle rectangle = signature.getRectangle().toPDFRectangle(reader.getPageSize(signature.getPage()).getWidth());
					rectangle = new Rectangle(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom());
					appearance.setVisibleSignature(rectangle, signature.getPage(), "Signature1");
				} else {
					// Seite ist nicht gedreht, Position relativ zur CropBox
					PdfSignatureData certificationSignature = filingOptions.getSignatureData().getCertificationSignature();
					Rectangle rectangle = certificationSignature.getRectangle().toPDFRectangle(
							cropBox.getBottom() + cropBox.getHeight());
					rectangle.setLeft(rectangle.getLeft() + cropBox.getLeft());
					rectangle.setRight(rectangle.getRight() + cropBox.getLeft());
					appearance.setVisibleSignature(rectangle, certificationSignature.getPage(), "Signature1");
				}
			}
			appearance.setCryptoDictionary(dic);
			
			// With ignoreTimeStamp set, the estimate is 20000 bytes plus the TSA token estimate
			// when a TSA client exists; otherwise a flat 20000 bytes is reserved.
			if (ignoreTimeStamp) {
				hash = estimatePKCS7SignatureSize(certificates);
				contentEst = hash.length + (tsaClient == null ? 0 : tsaClient.getTokenSizeEstimate());
			} else {
				contentEst = 20000;
			}
			HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
			// Contents is written as a hex string in angle brackets, so each byte needs two
			// characters plus two delimiters: 20000 bytes reserve 40002 characters.
			exc.put(PdfName.CONTENTS, Integer.valueOf(contentEst * 2 + 2));
			appearance.preClose(exc);
			return hash;
		} catch (DocumentException e) {
			forceCloseQuietly(e, stamper, reader, outFile);
			throw new ExtendedSignatureException(e, signingStep);
		} catch (IOException e) {
			forceCloseQuietly(e, stamper, reader, outFile);
			throw new ExtendedSignatureException(e, signingStep);
		} catch (CertificateException e) {
			forceCloseQuietly(e, stamper, reader, outFile);
			throw new ExtendedSignatureException(e, signingStep);
		} catch (RuntimeException r) {
			// Stamper und Reader schliessen und die Ausgabedatei löschen
			deeplyForceCloseFile(r, stamper, reader, outFile);
			throw r;
		}
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(
			value = "EI_EXPOSE_REP",
			justification = "Ich *brauche* den Hash als byte[]!")
	public byte[] beginSignature(
			CertificateStore[] certificateStrings,
			FilingOptions filingOptions,
			File outFile,
			byte[] xmp) throws SignatureException {
		byte metadata[];
		try {
			this.ocspResponseCode = null;
			signingStep = SigningStep.OpeningSigning;
			// The source path is made absolute before opening; the reader is kept in the field for
			// endSignature.
			String outputName = new File(fullName).getAbsolutePath();
			reader = new PdfReader(outputName, filingOptions.getNeedsEncryption() ? filingOptions.getOwnerPassword() : null);
			metadata = reader.getMetadata();
			if(xmp != null) {
				metadata = xmp;
			}
		} catch (IOException e) {
			// The message text is the only distinction made here: "Bad user password" yields
			// BadPasswordException, any other IOException a generic SignatureException.
			if("Bad user password".equals(e.getMessage())) {
				throw new BadPasswordException("Bad Password", e);
			} else {
				throw new SignatureException("Can not initialize the PDF reader", e);
			}
		}
		
		AcroFields acroFields = reader.getAcroFields();
		// Any signed field switches createSignature to append mode, so earlier revisions and their
		// signatures stay unchanged in the output.
		boolean hasSignature = acroFields.getSignatureNames().size() > 0;
		PdfStamper stamper;
		try {
			outputFile = outFile;
			stamper = PdfStamper.createSignature(reader, null, '\0', outputFile, hasSignature);
			// Verschlüsselung nur setzen, wenn das Dokument noch keine Signatur hat
			if (!hasSignature && needsEncryption(filingOptions)) {
				stamper.setEncryption(
						filingOptions.getUserPassword(),
						filingOptions.getOwnerPassword(),
						stamper.getReader().getPermissions(),
						true);
			}
			// XMP passed by the caller replaces the document's own metadata; with null xmp the
			// reader's metadata is written back.
			stamper.setXmpMetadata(metadata);
		} catch (Exception exception) {
			// Only the reader is closed before the failure is wrapped.
			reader.close();
			throw new SignatureException("Can not initialize the PDF stamper", exception);
		}
		try {
			certificates = deserializeCertificates(systemKeystore, certificateStrings);
			appearance = stamper.getSignatureAppearance();
			appearance.setCrypto(null, certificates, null, PdfSignatureAppearance.SELF_SIGNED);
			// A blank signature field named in the options is reused as the visible signature, and
			// the rectangle placement below is then skipped.
			if(filingOptions.getSignatureData() != null && filingOptions.getSignatureData().getBlankSignature() != null) {
				appearance.setVisibleSignature(filingOptions.getSignatureData().getBlankSignature());
			}
			
			Certificate certificate = certificates[0];
			
			renderSignature(SignatureRenderMode.RenderSigningSignature, appearance, signatureRenderer, certificates, filingOptions);
			
			// Without a blank field, only the first entry of the signature list is placed, using
			// the same rotation and crop box rules as beginCertification and that entry's own
			// field name.
			if(   filingOptions.getSignatureData() != null
			   && filingOptions.getSignatureData().getSignatures().size() > 0
			   && filingOptions.getSignatureData().getBlankSignature() == null)
			{
				PdfSignatureData signature = filingOptions.getSignatureData().getSignatures().get(0);
				int rotation = reader.getPageRotation(signature.getPage());
				Rectangle cropBox = reader.getCropBox(signature.getPage());
				if(rotation != 0 && rotation != 180) {
					// Seite ist um 90 oder 270 Grad gedreht
					Rectangle rectangle = signature.getRectangle().toPDFRectangle(reader.getPageSize(signature.getPage()).getWidth());
					appearance.setVisibleSignature(
							new Rectangle(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom()), 
							signature.getPage(), 
							signature.getSignatureName());
				} else {
					// Seite ist nicht gedreht
					Rectangle rectangle = signature.getRectangle().toPDFRectangle(
							cropBox.getBottom() + cropBox.getHeight());
					rectangle.setLeft(rectangle.getLeft() + cropBox.getLeft());
					rectangle.setRight(rectangle.getRight() + cropBox.getLeft());
					appearance.setVisibleSignature(rectangle, signature.getPage(), signature.getSignatureName());
				}
			}
			
			PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
			dic.setReason(filingOptions.getReason());
			dic.setContact(filingOptions.getContact());
			dic.setLocation(filingOptions.getLocation());
			// The subject DN is cast to the JDK-internal X500Name to read its common name as the
			// signer name.
			if (certificate instanceof X509Certificate) {
				dic.setName(((X500Name) ((X509Certificate) certificate).getSubjectDN()).getCommonName());
			}
			dic.setDate(new PdfDate(appearance.getSignDate()));
			appearance.setCryptoDictionary(dic);
			
			if (ignoreTimeStamp) {
				hash = estimatePKCS7SignatureSize(certificates);
				contentEst = hash.length + (tsaClient == null ? 0 : tsaClient.getTokenSizeEstimate());
			} else {
				contentEst = 20000;
			}
			HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
			exc.put(PdfName.CONTENTS, Integer.valueOf(contentEst * 2 + 2));
			appearance.preClose(exc);
			return hash;
		} catch (RuntimeException r) {
			// siehe auch certify
			deeplyForceCloseFile(r, stamper, reader, outFile);
			throw new ExtendedSignatureException(
					"Can not initialize the appearance of the PDF signature",
					r,
					signingStep);
		} catch (Exception exception) {
			forceCloseQuietly(exception, stamper, reader, outFile);
			throw new ExtendedSignatureException(
					"Can not initialize the appearance of the PDF signature",
					exception,
					signingStep);
		}
	}
	
	/**
	 * Schliesst Appearance, Stamper und Reader und löscht die Ausgabedatei.
	 * Scheitert das Schliessen, wird die ursprüngliche Exception weitergeworfen.
	 * @param originalException
	 * @param stamper
	 * @param reader
	 * @param outFile
	 */
	private void deeplyForceCloseFile(
			RuntimeException originalException,
			PdfStamper stamper,
			PdfReader reader,
			File outFile)
	{
		// close ends the field appearance first, swallowing its errors; then the stamper's
		// appearance is pre-closed and closed with an empty dictionary so the stamper finishes
		// writing.
		close();
		try {
			if(stamper != null) {
				PdfDictionary dic = new PdfDictionary();
				stamper.getSignatureAppearance().preClose();
				stamper.getSignatureAppearance().close(dic);				
			}
		} catch (DocumentException de) {
			throw originalException;
		} catch (IOException e) {
			throw originalException;
		} catch (RuntimeException rte) {
			throw originalException;
		} finally {
			if(reader != null) {
				reader.close();
			}
			FileUtil.delete(outFile);
		}
	}
	
	/**
	 * Wraps a checked exception in ExceptionConverter so it fits the RuntimeException parameter of
	 * deeplyForceCloseFile, then discards it if rethrown; the caller throws its own exception
	 * afterwards.
	 */
	private void forceCloseQuietly(Exception e, PdfStamper stamper, PdfReader reader, File outFile) {
		try {
			deeplyForceCloseFile(new ExceptionConverter(e), stamper, reader, outFile);
		} catch (ExceptionConverter ignored) {
			// Ignore in any case - we are closing
		}
	}
	
	/**
	 * Returns a zero-filled 20000-byte array whose length the begin methods use as the size
	 * estimate.
	 */
	private byte[] estimatePKCS7SignatureSize(Certificate[] certificates) throws CertificateEncodingException {
		return new byte[20000];
	}
	
	protected byte[] genPKCS7Signature(InputStream data,TSAClient tsc) throws Exception {
		// The PKCS#7 object takes the signer's private key and the stored chain; the uppercased
		// algorithm name, e.g. SHA256, also selects the MessageDigest below.
		PdfPKCS7 sgn = new PdfPKCS7(
				signerKeyStore.getPrivateKey(),
				certificates,
				null,
				hashAlgorithm.name().toUpperCase(),
				null,
				false);
		MessageDigest messageDigest = MessageDigest.getInstance(hashAlgorithm.name().toUpperCase());
		byte buf[] = new byte[8192];
		int n;
		// Digests the byte-range stream in 8 KB chunks until read yields no more bytes; the stream
		// excludes the reserved Contents hole.
		while ((n = data.read(buf)) > 0) {
			messageDigest.update(buf, 0, n);
		}
		byte[] hash = messageDigest.digest();
		// The same Calendar and OCSP bytes go into the authenticated attributes and into
		// getEncodedPKCS7, so the signed attributes and the encoded ones match.
		Calendar cal = Calendar.getInstance();
		byte[] ocsp = null;
		// OCSP-Antwort nur abfragen, wenn der OCSP-Server erreichbar ist
		if(! SigningUtilities.ping(SigningUtilities.Host.OCSP)) {
			this.ocspResponseCode = new OCSPResponseCode(SigningUtilities.getPingURL(SigningUtilities.Host.OCSP), null);
		} else {
			signingStep = SigningStep.GettingOCSP;
			try {
			    ocsp = genOcsp();
			    this.ocspResponseCode = null;
			} catch (OCSPResponseException e) {
				this.ocspResponseCode = new OCSPResponseCode(e.getUrl(), e.getCause());
			}			
		}
		// The private key signs these authenticated attribute bytes through update, not the
		// document hash directly.
		byte[] sh = sgn.getAuthenticatedAttributeBytes(hash, cal, ocsp);
		signingStep = SigningStep.Signing;
		sgn.update(sh, 0, sh.length);
		signingStep = SigningStep.GettingTimestamp;		
		// With a TSA client, an unreachable TSA host aborts signing with UnknownHostException
		// carrying the ping URL; without one, no timestamp is requested.
		if(tsc != null) {
			if(! SigningUtilities.ping(SigningUtilities.Host.TSA)) {
				throw new UnknownHostException(SigningUtilities.getPingURL(SigningUtilities.Host.TSA));
			}
		}
		return sgn.getEncodedPKCS7(hash, cal, tsc, ocsp);
	}
	/** 
	 * Liefert den OCSP-Status der letzten Signatur; null, wenn die
	 * OCSP-Abfrage erfolgreich war oder noch nicht stattgefunden hat.
	 * @return
	 */
	public OCSPResponseCode getOCSPResponseCode() {
		return this.ocspResponseCode;
	}
	
	public boolean endSignature(byte[] signature) throws SignatureException {
		try {
			// The range stream covers the whole output except the reserved Contents value, so it
			// is only valid after preClose in a begin method.
			byte[] encodedSig = genPKCS7Signature(appearance.getRangeStream(), tsaClient);
			signingStep = SigningStep.Closing;			
			// The encoded signature must fit the space reserved by preClose, which cannot grow at
			// this point.
			if(contentEst < encodedSig.length) {
				throw new SignatureException("Timestamp size estimate " +
						contentEst +
						" is too low for actual " +
						encodedSig.length);
			}
			// Zero padding keeps the value exactly contentEst bytes, e.g. a 7000-byte signature in
			// 20000 reserved bytes gets 13000 trailing zeros, matching the 40002 hex characters
			// reserved.
			byte paddedSig[] = new byte[contentEst];
			System.arraycopy(encodedSig, 0, paddedSig, 0, encodedSig.length);
			PdfDictionary dic2 = new PdfDictionary();
			dic2.put(PdfName.CONTENTS, new PdfString(paddedSig).setHexWriting(true));
			// Closing the appearance writes the Contents value and finishes the output; the reader
			// is closed only on this success path.
			appearance.close(dic2);
			reader.close();
			return true;
		} catch (DocumentException e) {
			throw new ExtendedSignatureException(
					"Can not finalize the appearance of the PDF signature",
					e,
					signingStep);
		} catch (IOException e) {
			throw new ExtendedSignatureException(
					"Can not finalize the appearance of the PDF signature",
					e,
					signingStep);
		} catch (ExceptionConverter e) {
			close();
			FileUtil.delete(outputFile);
			if (e.getException() instanceof IOException)
				throw new ExtendedSignatureException(
						"Can not finalize the appearance of the PDF signature",
						e.getException(),
						signingStep);
			else
				throw new ExtendedSignatureException(
						"Can not finalize the appearance of the PDF signature",
						e,
						signingStep);
		} catch (Exception e) {
			close();
			FileUtil.delete(outputFile);
			throw new ExtendedSignatureException(
					"Can not finalize the appearance of the PDF signature",
					e,
					signingStep);
		}
	}
	
	/**
	 * Ends the appearance with no dictionary and swallows document, I/O and null-pointer errors,
	 * so it can also be called when no begin method has set the appearance.
	 */
	public void close() {
		try {
			appearance.close(null);
		} catch (DocumentException e) {
			// Ignore in any case - we are closing
		} catch (IOException e) {
			// Ignore in any case - we are closing
		} catch (NullPointerException npe) {
			// Ignore in any case - we are closing
		}
	}
	
	protected byte[] genOcsp() throws OCSPResponseException {
		String url = null;
		try {
			Certificate[] cert = certificates;
			// No query is made with fewer than two certificates or when the signer certificate
			// names no OCSP URL; cert[1] serves as the issuer of cert[0].
			if (cert == null || cert.length < 2) {
				return null;
			}
			url = OcspClientBouncyCastle.getOCSPURL((X509Certificate)cert[0]);
			if (url == null || url.length() == 0) {
				return null;
			}
			OcspClient client = new OcspClientBouncyCastle(
					(X509Certificate)cert[0],
					(X509Certificate)cert[1],
					url);
			((OcspClientBouncyCastle) client).setProxy(GlobalStatusHolder.instance.getCommandLine().getProxy());
			return client.getEncoded();
		} catch (ExceptionConverter e) {
			throw new OCSPResponseException(e.getException(), url);
		} catch (CertificateParsingException e) {
			throw new OCSPResponseException(e, url);
		} catch (RuntimeException rte) {
			throw new OCSPResponseException(rte, url);
		}
	}
}
