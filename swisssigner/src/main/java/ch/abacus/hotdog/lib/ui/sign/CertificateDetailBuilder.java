/*
 * Turns X.509 certificates and PDF signature data into display text for the certificate viewer.
 * buildCertificationDetails is the main entry: it appends Chunk objects for version, algorithm,
 * serial, validity, key usage and extensions, then subject and issuer summaries from getOIDInfoMap
 * that getOIDInfo expands, with HTML rules between the sections. The generateSignatureInformation
 * methods copy the certificates of a signature's timestamp token or OCSP response out of a
 * PdfPKCS7 into a new PdfSignatureInformation. Their wrapper overloads reorder that list against
 * the verification container's system keystore. OIDs are shown through the global OID language
 * map, falling back to the raw OID.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.util.report.Chunk;
import ch.abacus.lib.util.report.KeyValuePair;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.report.sign.SortedContainer;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.OCSPException;

public class CertificateDetailBuilder {

	/**
	 * Maps key-usage flags by array index to labels joined with ", ". For {true, false, true} the
	 * result is "Digital Signature, Key Encipherment"; a null or all-false array gives "".
	 */
	public final static String getKeyUsageString(final boolean[] bits) {
		StringBuilder sb = new StringBuilder();
		if (hasBit(bits, 0)) {
			sb.append("Digital Signature, ");
		}
		if (hasBit(bits, 1)) {
			sb.append("Non Repudiation, ");
		}
		if (hasBit(bits, 2)) {
			sb.append("Key Encipherment, ");
		}
		if (hasBit(bits, 3)) {
			sb.append("Data Encipherment, ");
		}
		if (hasBit(bits, 4)) {
			sb.append("Key Agreement, ");
		}
		if (hasBit(bits, 5)) {
			sb.append("Certificate Signature, ");
		}
		if (hasBit(bits, 6)) {
			sb.append("CRL Signature, ");
		}
		if (hasBit(bits, 7)) {
			sb.append("Encipherment Only, ");
		}
		if (hasBit(bits, 8)) {
			sb.append("Decipher Only, ");
		}
		// Every label ends in ", ", so removing the last two characters drops only the final
		// separator.
		if (sb.length() > 0) {
			sb.delete(sb.length() - 2, sb.length());
		}
		return sb.toString();
	}

	public final static String oidsToString(final Collection<String> oids) {
		return oidsToString(oids, true);
	}

	/**
	 * With createHTML each OID becomes a link whose href and text are both its display name;
	 * without it the names are only comma-joined. A null collection yields "".
	 */
	public final static String oidsToString(final Collection<String> oids, boolean createHTML) {
		final StringBuilder sb = new StringBuilder();
		if (oids != null) {
			if (createHTML) {
				for (final String oid : oids) {
					sb.append("<a href=\"").append(getOIDString(oid)).append("\">").append(getOIDString(oid))
							.append("</a>, ");
				}
			} else {
				for (final String oid : oids) {
					sb.append(getOIDString(oid)).append(", ");
				}
			}
		}
		if (sb.length() > 0) {
			sb.delete(sb.length() - 2, sb.length());
		}
		return sb.toString();
	}

	/**
	 * Strips only the exact tags <html>, </html> and <br>; any other markup stays. rep must not be
	 * null.
	 */
	public final static String removeHTML(String rep) {
		rep = rep.replace("<html>", "");
		rep = rep.replace("</html>", "");
		rep = rep.replace("<br>", "");
		return rep;
	}

	/**
	 * Uses the OID entry of the global language map when one exists for this OID, otherwise
	 * returns the OID unchanged.
	 */
	private final static String getOIDString(final String oid) {
		return GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.OID).exists(oid)
				? GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.OID, oid) : oid;
	}

	/**
	 * Adds one sub-chunk per distinguished-name attribute of the issuer or subject to addendum,
	 * e.g. key "O: " with value "X, Y" for an attribute holding X and Y.
	 */
	public final static void getOIDInfo(final X509Certificate cert, final Chunk addendum, final boolean useIssuer) {
		PdfPKCS7.X509Name x509 = null;
		if (useIssuer) {
			x509 = PdfPKCS7.getIssuerFields(cert);
		} else {
			x509 = PdfPKCS7.getSubjectFields(cert);
		}
		for (final Map.Entry<String, List<String>> entry : ((Map<String, List<String>>) x509.getFields()).entrySet()) {
			final StringBuilder sb = new StringBuilder();
			// Values of a repeated attribute are joined with ", " and no trailing separator.
			for (int i = 0; i < entry.getValue().size(); i++) {
				sb.append(entry.getValue().get(i));
				if (i < entry.getValue().size() - 1) {
					sb.append(", ");
				}
			}
			addendum.getChunks().add(new Chunk(entry.getKey() + ": ", sb.toString()));
		}

	}

	/**
	 * Builds a one-line "KEY: values, KEY: values" summary of the issuer or subject: priority keys
	 * first in the order of predefinedPriority, then all other attributes in the map's iteration
	 * order. For fields CN=[A], O=[X, Y] and priority [cn], the result is "CN: A, O: X, Y".
	 */
	public final static String getOIDInfoMap(final X509Certificate cert, final boolean useIssuer, final List<String> predefinedPriority) {
		PdfPKCS7.X509Name x509 = null;
		if (useIssuer) {
			x509 = PdfPKCS7.getIssuerFields(cert);
		} else {
			x509 = PdfPKCS7.getSubjectFields(cert);
		}


		StringBuilder result = new StringBuilder();
		// The priority list drives the outer loop, so its order, not the map's, decides which keys
		// come first; matching ignores case.
		for (String priorityKey : predefinedPriority) {
			for (final Map.Entry<String, List<String>> entry : ((Map<String, List<String>>) x509.getFields()).entrySet()) {
				if (priorityKey.equalsIgnoreCase(entry.getKey())) {
					final StringBuilder sb = new StringBuilder();
					for (int i = 0; i < entry.getValue().size(); i++) {
						sb.append(entry.getValue().get(i));
						if (i < entry.getValue().size() - 1) {
							sb.append(", ");
						}
					}
					result.append(entry.getKey() + ": " + sb.toString() + ", ");
				}
			}
		}


		// Now the rest of the items
		for (final Map.Entry<String, List<String>> entry : ((Map<String, List<String>>) x509.getFields()).entrySet()) {
			// This test lower-cases the attribute name and uses contains, so it only excludes
			// priority entries written in lower case, as the callers pass them.
			if (predefinedPriority.contains(entry.getKey().toLowerCase())) {
				// Skip priority keys
				continue;
			}
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < entry.getValue().size(); i++) {
				sb.append(entry.getValue().get(i));
				if (i < entry.getValue().size() - 1) {
					sb.append(", ");
				}
			}
			result.append(entry.getKey() + ": " + sb.toString() + ", ");
		}

		// Remove trailing comma, if any
		if (result.length() > 0) {
			// Each entry ends in ", ", so this cuts the final separator; with no attributes the
			// result is "".
			result = result.delete(result.length() - 2, result.length());
		}

		return result.toString();
	}

	/**
	 * Treats a null array or an index past its end as an unset bit, so short or null key-usage
	 * arrays read as unset instead of throwing.
	 */
	private final static boolean hasBit(final boolean[] wert, final int bit) {
		return wert != null && bit < wert.length && wert[bit];
	}

	public static PdfSignatureInformation generateSignatureInformationForTimestamp(final PdfSignatureInformation signatureInformation) {
		PdfSignatureInformation temp = generateSignatureInformationForTimestamp(signatureInformation.getPkcs7());
		return createSignatureWrapper(temp);
	}

	/**
	 * Collects the certificates that the timestamp token names as its signer, through its signer
	 * ID, into a new PdfSignatureInformation; without a token the list stays empty.
	 */
	public static PdfSignatureInformation generateSignatureInformationForTimestamp(final PdfPKCS7 pcks7) {
		PdfSignatureInformation returnValue = new PdfSignatureInformation();
		try {
			if (pcks7.getTimeStampToken() != null) {
				// Asks for a "Collection" cert store from the "BC" provider, so the Bouncy Castle
				// provider must be registered or NoSuchProviderException is thrown.
				CertStore certStore = pcks7.getTimeStampToken().getCertificatesAndCRLs("Collection", "BC");
				Collection<? extends java.security.cert.Certificate> col = certStore.getCertificates(pcks7.getTimeStampToken().getSID());
				for (Iterator<? extends java.security.cert.Certificate> iter = col.iterator(); iter.hasNext();) {
					java.security.cert.Certificate c = iter.next();
					returnValue.getCertificates().add(c);
				}
			}
		} catch (NoSuchProviderException e) {
			// Each failure is only logged as a warning; the caller then gets whatever certificates
			// were added before it, possibly none.
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
		} catch (NoSuchAlgorithmException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
		} catch (CMSException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
		} catch (CertStoreException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
		}
		return returnValue;
	}

	/**
	 * Copies every certificate embedded in the signature's OCSP response into a new
	 * PdfSignatureInformation; no response, or a logged provider or OCSP error, leaves the list
	 * empty.
	 */
	public static PdfSignatureInformation generateSignatureInformationForOCSP(final PdfPKCS7 pcks7) {
		PdfSignatureInformation returnValue = new PdfSignatureInformation();
		try {
			BasicOCSPResp ocsp = pcks7.getOcsp();
			if (ocsp != null) {
				java.security.cert.X509Certificate x509[] = ocsp.getCerts("BC");
				for (Certificate c : x509) {
					returnValue.getCertificates().add(c);
				}
			}
		} catch (NoSuchProviderException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
		} catch (OCSPException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
		}
		return returnValue;
	}

	/**
	 * Replaces the list's contents in place with the order computed against the system keystore,
	 * so the returned object is the one passed in.
	 */
	private static PdfSignatureInformation createSignatureWrapper(PdfSignatureInformation temp) {
		// Sort certificate in the correct order
		SortedContainer sorted = PdfSignatureVerificationContainer.sortCertificates(
				GlobalStatusHolder.instance.getVerificationContainer().getSystemKeystore(), temp.getCertificates());
		temp.getCertificates().clear();
		for (Certificate certificate : sorted.getCertificates()) {
			temp.getCertificates().add(certificate);
		}
		return temp;
	}

	/**
	 * After sorting, a single OCSP certificate is taken as the starting point and its chain is
	 * completed from the signature's own certificates; with zero or several certificates the
	 * sorted list is kept.
	 */
	public static PdfSignatureInformation generateSignatureInformationForOCSP(final PdfSignatureInformation signatureInformation) {
		PdfSignatureInformation temp = generateSignatureInformationForOCSP(signatureInformation.getPkcs7());
		createSignatureWrapper(temp);
		if (temp.getCertificates().size() == 1) {
			SortedContainer signer = PdfSignatureVerificationContainer.completeChainFromSigner(temp.getCertificates().get(0),
					signatureInformation.getCertificates());
			// Clearing and re-adding keeps the same list instance that temp holds.
			temp.getCertificates().clear();
			for (Certificate certificate : signer.getCertificates()) {
				temp.getCertificates().add(certificate);
			}
		}
		return temp;
	}

	/**
	 * Assembles the details view as one string built from the string forms of Chunk objects;
	 * additionalInfos may be null and otherwise adds key/value rows after a third separator.
	 */
	public final static String buildCertificationDetails(final X509Certificate cert, final List<KeyValuePair<String, String>> additionalInfos) {
		final StringBuilder sb = new StringBuilder();
		sb.append(new Chunk("Version:", String.valueOf(cert.getVersion())));
		sb.append(new Chunk("Algorithm:", cert.getSigAlgName() + " (" + cert.getSigAlgOID() + ")"));
		// Serial number in hexadecimal, so 255 shows as "ff".
		sb.append(new Chunk("Serial Number:", cert.getSerialNumber().toString(16)));
		sb.append(new Chunk("Validity starts:", SignatureRenderer.getFullCalendarString(cert.getNotBefore())));
		sb.append(new Chunk("Validity ends:", SignatureRenderer.getFullCalendarString(cert.getNotAfter())));
		sb.append(new Chunk("Key Usage:", getKeyUsageString(cert.getKeyUsage())));
		// A parsing failure from getExtendedKeyUsage also skips the extension lines after it in
		// this block; each getter returns null when the certificate has no such extensions, which
		// omits that line.
		try {
			// This identifies the purposes for which the certified public key in the X.509 certificate may be used
			List<String> oids = cert.getExtendedKeyUsage();
			if (oids != null) {
				sb.append(new Chunk("Extended Key Usage:", oidsToString(oids)));
			}

			Set<String> critical = cert.getCriticalExtensionOIDs();
			if (critical != null) {
				sb.append(new Chunk("Critical Extensions:", oidsToString(critical)));
			}
			Set<String> noncritical = cert.getNonCriticalExtensionOIDs();
			if (noncritical != null) {
				sb.append(new Chunk("Non-Critical Extensions:", oidsToString(noncritical)));
			}
		} catch (CertificateParsingException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
		}

		// Subject
		final Chunk subjectInfo = new Chunk("Subject:",
				getOIDInfoMap(cert, false, Arrays.asList(new String[] { "cn", "e", "sn" })));
		// The subject chunk carries the summary line, with cn, e and sn first, as its value and
		// one row per attribute as sub-chunks.
		getOIDInfo(cert, subjectInfo, false);
		sb.append("<hr color=black>");
		sb.append(subjectInfo);

		// Issuer
		final Chunk issuerInfo = new Chunk("Issuer:",
				getOIDInfoMap(cert, true, Arrays.asList(new String[] { "cn", "e", "sn" })));
		getOIDInfo(cert, issuerInfo, true);
		sb.append("<hr color=black>");
		sb.append(issuerInfo);

		// Without additional info no third separator is written.
		if (additionalInfos != null) {
			sb.append("<hr color=black>");
			for (KeyValuePair<String, String> info : additionalInfos) {
				sb.append(new Chunk(info.getKey(), info.getValue()));
			}
		}
		return sb.toString();
	}

	/**
	 * Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
	 * two digits are kept; a single digit such as "a" for 10 is padded to "0a".
	 */
	private final static String toHex(final byte value) {
		final String result = Integer.toHexString(value);
		if (result.length() == 1) {
			return "0" + result;
		}
		return result.substring(result.length() - 2, result.length());
	}

	/**
	 * Writes space-separated hex for at most size bytes from begin, stopping at the buffer end:
	 * begin 40 and size 20 on 50 bytes prints bytes 40 to 49.
	 */
	private final static String toHex(final byte[] buffer, final int begin, final int size) {
		final StringBuffer sb = new StringBuffer();
		for (int i = begin; i < Math.min(begin + size, buffer.length); i++) {
			sb.append(toHex(buffer[i])).append(" ");
		}
		return sb.toString();
	}

	/**
	 * Adds the encoded public key as rows of 20 hex bytes in code markup; a 45-byte key gives rows
	 * at offsets 0, 20 and 40. The do-while writes one row even for an empty encoding.
	 */
	private final static void addMissingKeyParts(final Chunk chunk, final PublicKey publicKey) {
		int currentPos = 0;
		byte[] content = publicKey.getEncoded();
		do {
			chunk.getChunks().add(new Chunk("", "<code>" + toHex(content, currentPos, 20) + "</code>"));
			currentPos += 20;
		} while (currentPos < content.length);
	}

}
