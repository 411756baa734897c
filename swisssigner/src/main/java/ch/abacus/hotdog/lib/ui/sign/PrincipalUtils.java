/*
 * Static helpers that turn X.509 certificates into display strings and match certificates by their
 * subject fields. Names come from iText's PdfPKCS7 subject parsing, except the common name, which
 * comes from SigningUtilities. findNonRepAlias wraps each alias's certificate in a one-element
 * list for findSameCertificate, which compares subject fields one by one through hasSameProperty
 * and sameValue. It then checks the non-repudiation key usage bit.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.lib.util.report.preview.SignatureException;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.jce.X509Principal;

public class PrincipalUtils
{
	/**
	 * Concatenates all values the principal holds for the given OID; a principal without such
	 * values yields an empty string.
	 */
	public static final String getName(X509Principal principal, DERObjectIdentifier oid)
	{
		Vector v;
		v = principal.getValues(oid);
		StringBuilder sb = new StringBuilder();
		if (v != null)
		{
			for (Object o : v)
			{
				sb.append(o.toString()).append(" )");
			}
		}
		if (sb.length() > 0)
		{
			sb.delete(sb.length() - 2, sb.length());
		}
		return sb.toString();
	}

	/**
	 * Builds the name through SigningUtilities with an empty default and appends " (alias)" only
	 * when requested and the alias is non-null, for example "Name (myKey)".
	 */
	public static final String getDisplayNameForCertificate(X509Certificate certificate, String alias, boolean appendAlias)
	{
		String identifier = SigningUtilities.getTreeRenderName(certificate, "");
		if (appendAlias && alias != null)
		{
			identifier += " (" + alias + ")";
		}
		return identifier;
	}

	/**
	 * Yields "CN, O", just CN, just O, or an empty string when neither is present; null only when
	 * no subject fields could be read.
	 */
	public static final String getDisplayNameForAlias(Alias alias)
	{
		PdfPKCS7.X509Name nameField = PdfPKCS7.getSubjectFields(alias.getCertificate());
		if (nameField != null)
		{
			String commonName = nameField.getField("CN");
			String organization = nameField.getField("O");
			StringBuilder sb = new StringBuilder();
			if (commonName != null)
			{
				sb.append(commonName);
				if (organization != null)
					sb.append(", ").append(organization);
			}
			else if (organization != null)
			{
				sb.append(organization);
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Same format as getDisplayNameForAlias, except that the common name comes from
	 * SigningUtilities; the cast requires an X509Certificate.
	 */
	public static final String getDisplayNameForCertificate(Certificate certificate)
	{
		PdfPKCS7.X509Name nameField = PdfPKCS7.getSubjectFields((X509Certificate) certificate);
		if (nameField != null)
		{
			String commonName = SigningUtilities.extractCommonName(certificate);
			String organization = nameField.getField("O");
			StringBuilder sb = new StringBuilder();
			if (commonName != null)
			{
				sb.append(commonName);
				if (organization != null)
					sb.append(", ").append(organization);
			}
			else if (organization != null)
			{
				sb.append(organization);
			}
			return sb.toString();
		}
		return null;
	}

	public static final String getEmail(X509Certificate certificate)
	{
		PdfPKCS7.X509Name name = PdfPKCS7.getSubjectFields(certificate);
		return name.getField("E");
	}

	public static final String getSerialNumber(X509Certificate certificate)
	{
		PdfPKCS7.X509Name name = PdfPKCS7.getSubjectFields(certificate);
		return name.getField("SN");
	}

	/**
	 * Searches through the alias list and returns the first alias that appears to be a non repudiation of a signing certificate
	 */
	public static final Alias findNonRepAlias(List<Alias> aliases, X509Certificate thisCertificate) throws SignatureException
	{
		X509Certificate otherCertificate;
		List<X509Certificate> certificates;
		for (Alias alias : aliases)
		{
			certificates = new ArrayList<X509Certificate>();
			certificates.add(alias.getCertificate());
			otherCertificate = findSameCertificate(certificates, thisCertificate);
			if (otherCertificate != null)
			{
				if (isNonRepCertificate(otherCertificate))
					return alias;
			}
		}
		return null;
	}

	/**
	 * Searches through a List of X509 Certificates for the same certificate as the given certificate
	 */
	public static final X509Certificate findSameCertificate(List<X509Certificate> certificates, X509Certificate thisCertificate) throws SignatureException
	{
		Set<String> s = new HashSet<String>();
		boolean isSame;
		{
			// Field names of thisCertificate seed the set; each candidate's names are added in the
			// loop below, so a field present in only one certificate compares as unequal.
			Iterator<String> i = PdfPKCS7.getSubjectFields(thisCertificate).getFields().keySet().iterator();
			while (i.hasNext())
			{
				s.add(i.next());
			}
		}
		for (X509Certificate otherCertificate : certificates)
		{
			Iterator<String> i = PdfPKCS7.getSubjectFields(otherCertificate).getFields().keySet().iterator();
			while (i.hasNext())
			{
				s.add(i.next());
			}
			isSame = true;
			for (String property : s)
			{
				isSame &= hasSameProperty(property, thisCertificate, otherCertificate);
			}
			if (isSame)
			{
				return otherCertificate;
			}
		}
		return null;
	}

	public static final boolean isNonRepCertificate(X509Certificate certificate)
	{
		// Index 1 of the X.509 key usage array is the nonRepudiation bit; a certificate with no
		// key usage extension is not counted.
		return (certificate.getKeyUsage() != null && certificate.getKeyUsage().length > 1 && certificate.getKeyUsage()[1]);
	}

	/**
	 * Null-tolerant equality: both null is a match, exactly one null is not.
	 */
	private static final boolean sameValue(String s1, String s2)
	{
		if (s1 != null && s2 != null)
			return s1.equals(s2);
		else if (s1 == null && s2 == null)
			return true;
		return false;
	}

	private static final boolean hasSameProperty(String property, X509Certificate original, X509Certificate other)
	{
		String value1;
		String value2;
		// The common name goes through SigningUtilities instead of the parsed subject fields, as
		// in getDisplayNameForCertificate.
		if ("CN".equals(property))
		{
			value1 = SigningUtilities.extractCommonName(original);
			value2 = SigningUtilities.extractCommonName(other);
		}
		else
		{
			value1 = PdfPKCS7.getSubjectFields(original).getField(property);
			value2 = PdfPKCS7.getSubjectFields(other).getField(property);
		}
		return sameValue(value1, value2);
	}
}
