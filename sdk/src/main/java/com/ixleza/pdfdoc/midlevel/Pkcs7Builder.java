/*
 * Assembles a DER-encoded PKCS#7 SignedData object around a signature value computed elsewhere.
 * The constructor fixes the digest algorithm and certificate list, and the first certificate
 * becomes the signer. setExternalDigest must be called before getEncodedData, because it supplies
 * both the signature bytes and the signature algorithm identifier written into the single
 * SignerInfo. getEncodedData then builds the certificate set and SignerInfo and wraps them in an
 * outer content-type sequence.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.joda.time.DateTime;

class Pkcs7Builder
{
	/**
	 * A copy of the constructor's collection; element 0 is the signer.
	 */
	private ArrayList<X509CertificateObject> certificates;
	/**
	 * Used as a set of digest OIDs; every value is null.
	 */
	private HashMap<String, Object> digestAlgorithms = new HashMap<String, Object>();
	private X509CertificateObject signingCertificate;
	private String digestOid;
	private String signatureAlgorithmOid;
	/**
	 * Written as-is as the SignerInfo's signature octets.
	 */
	private byte[] externalDigest;
	private static final String[] STRINGS;

	static
	{
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			decoded[i] = decode(encoded[i]);
		}
		STRINGS = decoded;
	}

	// Strings are stored XOR-encoded; this restores one of them.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 110;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * An empty certificate collection makes get(0) throw an IndexOutOfBoundsException.
	 */
	public Pkcs7Builder(Collection<X509CertificateObject> certificates,
		PdfContentDigestMethod method)
	{
		this.digestOid = method.getOid();
		this.certificates = new ArrayList<X509CertificateObject>(certificates);
		// Replaces the map from the field initializer, leaving exactly one digest OID.
		this.digestAlgorithms = new HashMap<String, Object>();
		this.digestAlgorithms.put(digestOid, null);
		this.signingCertificate = this.certificates.get(0);
	}

	public void setExternalDigest(byte[] digest)
	{
		// Keeps the caller's array reference, so later changes to it show up in the encoding.
		externalDigest = digest;
		signatureAlgorithmOid = STRINGS[2];
	}


	/**
	 * When authenticatedAttributesBytes is null, the signed-attributes field is left out entirely.
	 */
	public byte[] getEncodedData(
		byte[] authenticatedAttributesBytes, DateTime sigingDateTime)
		throws IOException
	{
		byte[] bytes = null;
		bytes = externalDigest;

		ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();

		// Each OID becomes an AlgorithmIdentifier with NULL parameters.
		for (String oid : this.digestAlgorithms.keySet())
		{
			ASN1EncodableVector algorithmIdentifier = new ASN1EncodableVector();
			algorithmIdentifier.add(new DERObjectIdentifier(oid));
			algorithmIdentifier.add(DERNull.INSTANCE);
			digestAlgorithms.add(new DERSequence(algorithmIdentifier));
		}

		// Carries only a content-type OID and no content octets, so the signed data is not
		// embedded.
		ASN1EncodableVector encapContent = new ASN1EncodableVector();
		encapContent.add(new DERObjectIdentifier(STRINGS[0]));
		DERSequence encapContentInfo = new DERSequence(encapContent);

		ASN1EncodableVector certificateChain = new ASN1EncodableVector();

		for (X509CertificateObject certificate : certificates)
		{
			ASN1InputStream certStream = null;
			try
			{
				// Each certificate is reparsed from its DER encoding into an ASN.1 object so it
				// can join the set. A certificate that fails to encode is left out of the set.
				certStream = new ASN1InputStream(new ByteArrayInputStream(certificate.getEncoded()));
				certificateChain.add(certStream.readObject());
			}
			catch (CertificateEncodingException e)
			{
			}
			finally
			{
				if (certStream != null)
				{
					certStream.close();
					certStream = null;
				}
			}
		}

		// This local shadows the certificates field from here on.
		DERSet certificates = new DERSet(certificateChain);

		ASN1EncodableVector signerInfo = new ASN1EncodableVector();

		// SignerInfo version
		signerInfo.add(new DERInteger(1));

		// SignerInfo issuerAndSerial
		ASN1EncodableVector issuerAndSerial = new ASN1EncodableVector();
		try
		{
			// Takes the issuer name from the TBS certificate and pairs it with the serial number
			// below to form IssuerAndSerialNumber.
			issuerAndSerial.add(readEmbeddedObject(signingCertificate.getTBSCertificate()));
		}
		catch (CertificateEncodingException e)
		{
		}
		issuerAndSerial.add(new DERInteger(signingCertificate.getSerialNumber()));
		signerInfo.add(new DERSequence(issuerAndSerial));

		// SignerInfo digestAlgorithm
		ASN1EncodableVector digestAlgorithm = new ASN1EncodableVector();
		digestAlgorithm.add(new DERObjectIdentifier(digestOid));
		digestAlgorithm.add(DERNull.INSTANCE);
		signerInfo.add(new DERSequence(digestAlgorithm));

		// SignerInfo authenticatedAttributes
		if (authenticatedAttributesBytes != null)
		{
			DERSet set =
				TimestampBuilder.buildSignedAttributes(authenticatedAttributesBytes,
					sigingDateTime, null, null);
			// The false flag makes the [0] tag implicit, as signed attributes require.
			signerInfo.add(new DERTaggedObject(false, 0, set));
		}

		// SignerInfo digestEncryptionAlgorithm
		ASN1EncodableVector digestEncryptionAlgorithm = new ASN1EncodableVector();
		digestEncryptionAlgorithm.add(new DERObjectIdentifier(signatureAlgorithmOid));
		digestEncryptionAlgorithm.add(DERNull.INSTANCE);
		signerInfo.add(new DERSequence(digestEncryptionAlgorithm));

		// SignerInfo Digest
		DEROctetString digestString = new DEROctetString(bytes);
		signerInfo.add(digestString);

		ASN1EncodableVector signedData = new ASN1EncodableVector();

		// Version
		signedData.add(new DERInteger(1));

		// DigestAlgorithms
		signedData.add(new DERSet(digestAlgorithms));

		// EncapsulatedContentInfo
		signedData.add(encapContentInfo);

		// Certificates
		signedData.add(new DERTaggedObject(false, 0, certificates));

		// Attach SignerInfo
		signedData.add(new DERSet(new DERSequence(signerInfo)));

		ASN1EncodableVector top = new ASN1EncodableVector();
		top.add(new DERObjectIdentifier(STRINGS[1]));
		// Single-argument tag constructor, so the SignedData sits under an explicit [0] tag after
		// the content-type OID.
		top.add(new DERTaggedObject(0, new DERSequence(signedData)));

		// ok, we now have the entire PKCS#7 object.
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		ASN1OutputStream dOut = new ASN1OutputStream(bOut);
		dOut.writeObject(new DERSequence(top));
		dOut.close();

		return bOut.toByteArray();
	}

	/**
	 * The TBS sequence holds an optional tagged version, then serial, signature algorithm and
	 * issuer. So the issuer sits at index 3 when the version tag is present and at index 2
	 * otherwise. Returns null on an IOException.
	 */
	private ASN1Object readEmbeddedObject(byte[] encoding)
	{
		ASN1Object embeddedObject = null;
		ASN1InputStream stream = null;
		try
		{
			stream = new ASN1InputStream(new ByteArrayInputStream(encoding));
			ASN1Sequence object = (ASN1Sequence) stream.readObject();
			int index;
			if (object.getObjectAt(0) instanceof ASN1TaggedObject)
				index = 3;
			else
				index = 2;
			embeddedObject = (ASN1Object) object.getObjectAt(index);
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return embeddedObject;
	}
}
