/*
 * Decides whether a certificate may be used for signing, and derives labels and classifications
 * from certificates and PDF signatures. checkCertificate first enforces the critical key usage
 * bits. It then optionally accepts test certificates through a system-property override. Otherwise
 * it calls checkCertificateChain, which tries the certificate's own chain against trusted roots
 * and then every chain in the keystore, throwing SigningNotAllowedException if none passes.
 * Classification helpers compare extension content with fixed OIDs or normalized text. Name
 * helpers choose CN, pseudonym, email or full DN, and ping probes the OCSP or TSA endpoint.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.resources.CertificateLoader;
import ch.abacus.hotdog.lib.ui.sign.CertificateDetailBuilder;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRootInterface;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRoots;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedTSARoots;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;

import com.lowagie.text.pdf.PdfPKCS7;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;

import org.bouncycastle.asn1.DERObjectIdentifier;

import sun.security.x509.CertificatePoliciesExtension;
import sun.security.x509.CertificatePolicyId;
import sun.security.x509.PolicyInformation;
import sun.security.x509.X509CertImpl;

/**
 * General signing utilities
 */
public class SigningUtilities {
	/**
	 * Searched for among the non-critical extension OIDs by isQualifiedCertificate.
	 */
	private final static String					QC_STATEMENT_OID					= "1.3.6.1.5.5.7.1.3";
	/**
	 * Registered in PdfPKCS7's default symbol table so the subject field can be looked up by the
	 * name "Pseudonym".
	 */
	private static final DERObjectIdentifier	OID_PSEUDONYM						= new DERObjectIdentifier("2.5.4.65");
	/**
	 * Its raw extension bytes are scanned as text by isELDIVCertificate.
	 */
	private static final String					POLICY_OID							= "2.5.29.32";
	/**
	 * Normalized by filterString and lower-cased, exactly like the extension bytes it is compared
	 * with, so spaces, punctuation and encoding bytes cannot break the containment test.
	 */
	private static final String					ELDIV_TAG							= filterString(new StringBuilder("gestuetzt auf Art. 2 Abs. 2 ElDI-V"
																							+ ", en vertu de l'art. 2 al. 2 OelDI"
																							+ ", visto l'art. 2 cpv. 2 OelDI"
																							+ ", based on art. 2 para. 2 OelDI"
																							+ ", SR 641.201.1 / RS 641.201.1 Schweiz/Suisse/Svizzera/Switzerland")).toLowerCase();
	private final static String					SUISSEID_QUALIFIED_STATEMENT		= filterString(new StringBuilder("SuisseID qualified certificate")).toLowerCase();
	private final static String					SUISSEID_AUTHENTIFICATION_STATEMENT	= filterString(new StringBuilder("SuisseID identity & authentication certificate")).toLowerCase();
	/**
	 * isSuisseIDCertificate compares this against policy identifiers when qualified is true, and
	 * the next constant when it is false.
	 */
	private final static String					SUISSEID_QUALIFIED_OID				= "2.16.756.5.26.1.1.1";
	private final static String					SUISSEID_AUTHENTIFICATION_OID		= "2.16.756.5.26.1.1.2";

	/**
	 * Chooses the endpoint in getPingURL, where every value other than OCSP resolves to the TSA
	 * address.
	 */
	public enum Host {
		OCSP, TSA
	}

	public enum ExpirationType {
		NotYetValid, NotAnymoreValid, Valid
	}

	/**
	 * Key usage problems throw with code 1, and chain problems throw with code 6 from
	 * checkCertificateChain. Messages come from the FilingForm NLS map.
	 */
	public static void checkCertificate(final Alias alias, final Certificate[] certificates, final X509Certificate certificate) throws SigningNotAllowedException {
		final NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm);
		// 2.5.29.15 is the key usage extension
		final boolean hasCriticalKeyUsage = certificate.getCriticalExtensionOIDs() != null && certificate.getCriticalExtensionOIDs().contains("2.5.29.15");
		// The key usage bits are enforced only when the extension is marked critical; a
		// certificate without it, or with a non-critical one, goes straight on to the override and
		// chain checks.
		if (hasCriticalKeyUsage) {
			final boolean keyUsage[] = certificate.getKeyUsage();
			// A null array, or one with zero or one entry, lands in the missing-key-usage branch
			// below.
			if (keyUsage != null && keyUsage.length > 1) {
				if (keyUsage.length >= 1) {
					// Rejects only if both bit 0 (digitalSignature) and bit 1 (nonRepudiation) are
					// clear, so for example [false, true, ...] passes.
					if (((keyUsage[1] != true) && (keyUsage[0] != true))) {
						GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Filtered " + certificate.getSubjectX500Principal().toString() + ": wrong key usage");
						throw new SigningNotAllowedException(nlsMap.getText("certificate invalid keyusage wrong"), alias, 1, certificate);
					}
				} else {
					if (keyUsage[0] != true) {
						GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Filtered " + certificate.getSubjectX500Principal().toString() + ": wrong signing bit");
						throw new SigningNotAllowedException(nlsMap.getText("certificate invalid keyusage wrong signing"), alias, 1, certificate);
					}
				}
			} else {
				GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Filtered " + certificate.getSubjectX500Principal().toString() + ": missing key usage");
				throw new SigningNotAllowedException(nlsMap.getText("certificate invalid keyusage missing"), alias, 1, certificate);
			}
		}
		// When the override property is set, a CN containing either fixed substring
		// (case-insensitive) returns early and skips the chain check; without a CN, the alias name
		// is tested instead.
		if (SystemProperties.getOverrideFuggly()) {
			if (PdfPKCS7.getSubjectFields(certificate).getField("CN") != null) {
				if ((PdfPKCS7.getSubjectFields(certificate).getField("CN").toLowerCase().contains("fuggly") || PdfPKCS7.getSubjectFields(certificate).getField("CN").toLowerCase().contains("mustermann"))) {
					GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Accepted " + certificate.getSubjectX500Principal() + " because of global override");
					return;
				}
			} else {
				if (alias.getName().toLowerCase().contains("fuggly")) {
					GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Accepted " + certificate.getSubjectX500Principal() + " because of global override");
					return;
				}
			}
		}
		// The chain is checked against the system keystore held by the global verification
		// container.
		checkCertificateChain(GlobalStatusHolder.instance.getVerificationContainer().getSystemKeystore(), nlsMap, alias, certificates, certificate);
	}

	public final static ExpirationType getExpirationType(final Calendar verificationDate, final X509Certificate certificate) {
		return getExpirationType(SignatureRenderer.calendarToDate(verificationDate), certificate);
	}

	/**
	 * Before and after are strict comparisons, so a verification date equal to notBefore or
	 * notAfter counts as Valid.
	 */
	public final static ExpirationType getExpirationType(final Date verificationDate, final X509Certificate certificate) {
		if (verificationDate.before(certificate.getNotBefore())) {
			return ExpirationType.NotYetValid;
		}
		if (verificationDate.after(certificate.getNotAfter())) {
			return ExpirationType.NotAnymoreValid;
		} else {
			return ExpirationType.Valid;
		}
	}

	/**
	 * Sorts the chain with the keystore, then asks TrustedRoots for a provider using the unsorted
	 * chain. Without a provider the result is false.
	 */
	private static final boolean verifyCertificateAgainstCertificateChain(final KeyStore keystore, final X509Certificate certificate, final Certificate[] chain) {
		final List<Certificate> certList = PdfSignatureVerificationContainer.sortCertificates(keystore, chain).getCertificates();
		final int certIndex = certList.indexOf(certificate);
		final TrustedRootInterface root = TrustedRoots.getProviderOf(certificate, Arrays.asList(chain));
		// does the original chain contain a trusted root?
		if (root == null) {
			GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Filtered " + certificate.getSubjectX500Principal().toString() + ": cannot find trusted root!");
			return false;
		}
		// The starting result is true only if the root issued the certificate directly and is
		// allowed to sign.
		boolean ok = root.isIssuerOf(certificate);
		ok &= root.canSign();
		// Walks the sorted list from the certificate's position down to index 0, and any entry the
		// root issued adds root.canSign(). Example: the root can sign and issued the intermediate
		// at index 0, so the result becomes true even though the certificate itself was not issued
		// by the root. A certificate missing from the sorted list (index -1) relies on the direct
		// check alone.
		if (certIndex != -1) {
			for (int i = certIndex; i >= 0; i--) {
				if (root.isIssuerOf((X509Certificate) certList.get(i))) {
					ok |= root.canSign();
				}
			}
		}
		if (!ok) {
			GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Filtered " + certificate.getSubjectX500Principal().toString() + ": trusted root does not allow signing!");
		}
		return ok;
	}

	/**
	 * Keeps only ASCII letters and digits; "art. 2 al. 2" becomes "art2al2".
	 */
	private final static String filterString(final StringBuilder in) {
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The raw DER bytes are decoded with the platform default charset and then normalized.
	 * Non-X.509 certificates, or certificates without the extension, give false.
	 */
	public static boolean isELDIVCertificate(final Certificate certificate) {
		if (certificate instanceof X509Certificate) {
			final byte[] array = ((X509Certificate) certificate).getExtensionValue(POLICY_OID);
			if (array != null) {
				final String eldivStatement = filterString(new StringBuilder(new String(array))).toLowerCase();
				return eldivStatement.contains(ELDIV_TAG);
			}
		}
		return false;
	}

	@SuppressWarnings("restriction")
	private static boolean isSuisseIDCertificate(Certificate cert, boolean qualified) {
		if (cert == null) {
			return false;
		}
		// The cast fails with ClassCastException for any other Certificate class, which is why the
		// public wrappers convert first.
		final CertificatePoliciesExtension cpe = ((X509CertImpl) cert).getCertificatePoliciesExtension();
		String OID;
		if (cpe != null) {
			@SuppressWarnings("unchecked")
			final Enumeration<String> eln = cpe.getElements();
			if (qualified) {
				OID = SUISSEID_QUALIFIED_OID;
			} else {
				OID = SUISSEID_AUTHENTIFICATION_OID;
			}
			while (eln.hasMoreElements()) {
				final String name = eln.nextElement();
				try {
					final Object extension = cpe.get(name);
					if (extension instanceof List) {
						@SuppressWarnings("unchecked")
						final List<Object> extensionList = (List<Object>) extension;
						for (Object policy : extensionList) {
							if (policy instanceof PolicyInformation) {
								PolicyInformation pi = (PolicyInformation) policy;
								CertificatePolicyId cpid = pi.getPolicyIdentifier();
								if (cpid != null && cpid.getIdentifier() != null && OID.equals(cpid.getIdentifier().toString())) {
									return true;
								}
							}
						}
					}
				} catch (IOException io) {
					// ignore, could not properly decode the object
				}
			}
		}
		return false;
	}

	public static boolean isSuisseIDAuthentificationCertificate(final Certificate certificate) {
		return isSuisseIDCertificate(toJavaCertificate(certificate), false);
	}

	public static boolean isSuisseIDQualifiedCertificate(final Certificate certificate) {
		return isSuisseIDCertificate(toJavaCertificate(certificate), true);
	}

	public final static boolean isTimestamped(final PdfSignatureInformation signature) {
		return signature.getPkcs7() != null && signature.getPkcs7().getTimeStampToken() != null;
	}

	/**
	 * Builds signature information for the embedded timestamp token and asks TrustedTSARoots about
	 * its highest issuer. Signatures without a token are never trusted.
	 */
	public static boolean isTrustedTSA(final PdfSignatureInformation signature) {
		if (isTimestamped(signature)) {
			final PdfSignatureInformation tsaSignature = CertificateDetailBuilder.generateSignatureInformationForTimestamp(signature);
			Certificate certificate = tsaSignature.getHighestIssuerCertificate();
			return TrustedTSARoots.isTrustedTSA((X509Certificate) certificate);
		}
		return false;
	}

	/**
	 * Reads the named resource through CertificateLoader and parses it with the supplied factory.
	 */
	public final static Certificate loadCertificate(final CertificateFactory factory, final String name) throws CertificateException {
		return factory.generateCertificate(CertificateLoader.loadResource(name));
	}

	/**
	 * An X509CertImpl is returned unchanged. Any other X.509 certificate is re-encoded and parsed
	 * by the standard X.509 factory, taking the first result. Encoding or parse failures are
	 * logged at SEVERE and give null.
	 */
	private static Certificate toJavaCertificate(final Certificate other) {
		if (other instanceof X509CertImpl) {
			return other;
		}
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			final Collection<? extends Certificate> collection = factory.generateCertificates(new ByteArrayInputStream(((X509Certificate) other).getEncoded()));
			List<Certificate> certificates = new ArrayList<Certificate>();
			for (final Certificate c : collection) {
				certificates.add(c);
			}
			return certificates.get(0);
		} catch (CertificateEncodingException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.SEVERE, "Could not create java certificate", e);
		} catch (CertificateException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.SEVERE, "Could not create java certificate", e);
		}
		return null;
	}

	public final static boolean isQualifiedCertificate(final Certificate certificate) {
		return certificate instanceof X509Certificate && ((X509Certificate) certificate).getNonCriticalExtensionOIDs() != null && ((X509Certificate) certificate).getNonCriticalExtensionOIDs().contains(SigningUtilities.QC_STATEMENT_OID);
	}

	/**
	 * If the certificate's own chain fails, each X.509 certificate in it is tried against every
	 * keystore alias. The alias's chain is used if present, otherwise its single certificate, and
	 * aliases with neither are skipped.
	 */
	public final static void checkCertificateChain(final KeyStore keystore, final NlsMap nlsMap, final Alias theAlias, final Certificate[] certificates, final X509Certificate certificate) {
		boolean ok = verifyCertificateAgainstCertificateChain(keystore, certificate, certificates);
		if (!ok) {
			try {
				for (final Certificate cert : certificates) {
					final KeyStore systemKeystore = keystore;
					if (cert instanceof X509Certificate) {
						final Enumeration<String> aliases = systemKeystore.aliases();
						while (aliases.hasMoreElements()) {
							final String alias = aliases.nextElement();
							Certificate[] chain = systemKeystore.getCertificateChain(alias);
							if (chain == null) {
								final Certificate systemCert = systemKeystore.getCertificate(alias);
								if (systemCert != null) {
									chain = new Certificate[] { systemCert };
								}
							}
							if (chain == null) {
								continue;
							}
							ok |= verifyCertificateAgainstCertificateChain(keystore, (X509Certificate) cert, chain);
							if (ok) {
								// Leaves only the alias loop; the outer loop keeps going, but ok
								// stays true because it is only ever ORed.
								break;
							}
						}
					}
				}
			} catch (KeyStoreException e) {
				// After a KeyStoreException, ok keeps its value, so an unverified chain still
				// throws below.
				GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
			}
		}
		if (!ok) {
			GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Filtered " + certificate.getSubjectX500Principal() + ": invalid certificate chain");
			throw new SigningNotAllowedException(nlsMap.getText("certificate invalid swisssign"), theAlias, 6, certificate);
		}
	}

	/**
	 * Each default address passes through a SystemProperties getter, which can replace it.
	 */
	public final static String getPingURL(final Host host) {
		if (host == Host.OCSP) {
			return SystemProperties.getOverrideURLOCSP("http://ocsp.swisssign.net");
		} else {
			return SystemProperties.getOverrideURLTSA("http://tsa.swisssign.net");
		}
	}

	/**
	 * Uses the command-line proxy when there is one, with timeouts in milliseconds parsed from
	 * system properties. Opening and closing the output stream forces a connection; no response is
	 * read, so success only means the connection was made. A bad URL returns false without
	 * logging, and an I/O failure is logged and returns false.
	 */
	public final static boolean ping(final Host hostToCheck) {
		try {
			final String host = getPingURL(hostToCheck);
			URL url = new URL(host);
			final Proxy proxy = GlobalStatusHolder.instance.getCommandLine().getProxy();
			final HttpURLConnection con;
			if (proxy == null) {
				con = (HttpURLConnection) url.openConnection();
			} else {
				con = (HttpURLConnection) url.openConnection(proxy);
			}
			final int connectionTimeout = Integer.parseInt(SystemProperties.getOverrideConnectionTimeout());
			final int readTimeout = Integer.parseInt(SystemProperties.getOverrideReadTimeout());
			con.setConnectTimeout(connectionTimeout);
			con.setReadTimeout(readTimeout);
			con.setDoOutput(true);
			try {
				con.getOutputStream().close();
			} finally {
				con.disconnect();
			}
			return true;
		} catch (MalformedURLException e) {
			return false;
		} catch (IOException e) {
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
			return false;
		}
	}

	private static boolean isValidString(final String s) {
		return s != null && s.length() > 0;
	}

	public static String getTreeRenderName(final PdfSignatureInformation sigInfo, final String defaultString) {
		return getTreeRenderName(sigInfo.getSigningCertificate(), defaultString);
	}

	/**
	 * Cuts each marker, matched case-insensitively, together with the one character before it.
	 * Example: "ABC Sign (Authentication)" becomes "ABC Sign". Expects at least one character
	 * before a marker.
	 */
	public static String cleanupQualifiedAndAuthentificationGarbage(String commonName) {
		if (commonName == null) {
			return commonName;
		}
		final int qualiIndex = commonName.toLowerCase().indexOf("(qualified signature)");
		if (qualiIndex != -1) {
			commonName = commonName.substring(0, qualiIndex - 1);
		}
		final int authIndex = commonName.toLowerCase().indexOf("(authentication)");
		if (authIndex != -1) {
			commonName = commonName.substring(0, authIndex - 1);
		}
		commonName = commonName.trim();
		return commonName;
	}

	/**
	 * Prefixes the cleaned name with the localized "pseudonym" label from the Preview NLS map.
	 */
	public static String cleanupPseudonymName(String pseudo) {
		return GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "pseudonym") + ": " + cleanupQualifiedAndAuthentificationGarbage(pseudo);
	}

	/**
	 * Writes to PdfPKCS7's shared static symbol table on every call. Four spellings of the
	 * pseudonym field are tried in turn; a match is labelled, otherwise the raw E field is used,
	 * and otherwise the full subject DN.
	 */
	public static String getPseudonymOrEmailOrFullDNFromCertificate(final Certificate certificate) {
		PdfPKCS7.X509Name.DefaultSymbols.put(OID_PSEUDONYM, "Pseudonym");
		String commonName = PdfPKCS7.getSubjectFields((X509Certificate) certificate).getField("pseudonym");
		if (commonName == null) {
			commonName = PdfPKCS7.getSubjectFields((X509Certificate) certificate).getField("Pseudonym");
		}
		if (commonName == null) {
			commonName = PdfPKCS7.getSubjectFields((X509Certificate) certificate).getField("pseudo");
		}
		if (commonName == null) {
			commonName = PdfPKCS7.getSubjectFields((X509Certificate) certificate).getField("Pseudo");
		}
		if (commonName == null) {
			commonName = PdfPKCS7.getSubjectFields((X509Certificate) certificate).getField("E");
			if (commonName == null) {
				commonName = ((X509Certificate) certificate).getSubjectX500Principal().toString();
			}
		} else {
			commonName = cleanupPseudonymName(commonName);
		}
		return commonName;
	}

	/**
	 * Falls back to the pseudonym, email or DN when there is no CN. The result is always run
	 * through the suffix cleanup, even when it already has the pseudonym label.
	 */
	public final static String extractCommonName(final Certificate certificate) {
		String commonName = PdfPKCS7.getSubjectFields((X509Certificate) certificate).getField("CN");
		if (commonName == null) {
			commonName = getPseudonymOrEmailOrFullDNFromCertificate(certificate);
		}
		return cleanupQualifiedAndAuthentificationGarbage(commonName);
	}

	/**
	 * With CN "ABC Sign" and O "ABC" the result is "ABC Sign, ABC". If they are equal ignoring
	 * case, only O is used. With no CN but an O, O is appended directly to defaultString. A null
	 * certificate yields defaultString.
	 */
	public static String getTreeRenderName(final Certificate certificate, final String defaultString) {
		String content = defaultString;
		if (certificate != null) {
			final String commonName = extractCommonName(certificate);
			final String organizationalName = PdfPKCS7.getSubjectFields((X509Certificate) certificate).getField("O");
			if (isValidString(commonName)) {
				if (isValidString(organizationalName)) {
					if (!organizationalName.equalsIgnoreCase(commonName)) {
						content = commonName + ", " + organizationalName;
					} else {
						content = organizationalName;
					}
				} else {
					content = commonName;
				}
			} else {
				if (isValidString(organizationalName)) {
					content += organizationalName;
				}
			}
		}
		return content;
	}

	/**
	 * Matches enum constant names ignoring case; unknown or null names give the global default
	 * algorithm.
	 */
	public final static HashAlgorithm getHashAlgorithmFromStringWithDefault(final String algorithm) {
		for (final HashAlgorithm algo : HashAlgorithm.values()) {
			if (algo.name().equalsIgnoreCase(algorithm)) {
				return algo;
			}
		}
		return GlobalStatusHolder.instance.getDefaultHashAlgorithm();
	}

	/**
	 * Same lookup as above, but returns null when nothing matches.
	 */
	public final static HashAlgorithm getHashAlgorithmFromString(final String algorithm) {
		for (final HashAlgorithm algo : HashAlgorithm.values()) {
			if (algo.name().equalsIgnoreCase(algorithm)) {
				return algo;
			}
		}
		return null;
	}
}
