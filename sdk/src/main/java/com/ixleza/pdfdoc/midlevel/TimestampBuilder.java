/*
 * Writes a signature dictionary carrying a CMS signature over the finished file by reserving space
 * and patching it later. writeProperties signs dummy data to size a placeholder, writes it and
 * records its offsets. It then lets the superclass write the other entries, where the byte range
 * entry is printed with its last length left open, and registers a deferred task.
 * completeWritingHash must run after the rest of the file is written: it patches that length,
 * hashes the two covered ranges, signs them and overwrites the placeholder in place.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.Digest;
import com.ixleza.pdfdoc.internals.DigestUtil;
import com.ixleza.pdfdoc.internals.PdfSigner;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertParser;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.util.StreamParsingException;
import org.joda.time.DateTime;

@AtalaInternal
public class TimestampBuilder extends SignatureDictionary {

	/**
	 * Offset just after '<', where the placeholder and later the final signature start.
	 */
	long contentsStart;
	long contentsLength;
	/**
	 * Offset just after the placeholder, where '>' is printed; contentsEnd + 1 is the start of the
	 * second signed range.
	 */
	long contentsEnd;
	/**
	 * Offset where completeWritingHash later prints the second range's length.
	 */
	long byteRangeValuePosition;
	/**
	 * Dummy signature length plus 8; a final signature longer than this is rejected.
	 */
	int reservedSize;

	BaseSignature signature;
	/**
	 * Offset of '<', which is also the length of the first signed range, starting at 0.
	 */
	long signatureObjectStart;
	/**
	 * Offset just after '>'; the second range's length is the file length minus this.
	 */
	long byteRangeEnd;
	DateTime signingTime;

	private static final String[] STRINGS;

	// The strings are stored masked and unmasked when the class loads.
	static {
		String[] strings = new String[16];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		STRINGS = strings;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 71;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * The current time is only a starting value; writeProperties replaces it with the context's
	 * signing time before anything is signed.
	 */
	public TimestampBuilder(BaseSignature signature) {
		this.signature = signature;
		signingTime = DateTime.now();
	}

	@Override
	protected void writeProperties(XrefEntry objectRef, WriteContext context)
        throws IOException
    {
		// The time is set before the placeholder is sized, so the sizing pass and the final pass
		// sign the same time, and the M entry carries it too.
		this.signingTime = context.getSigningTime();
		setM(signingTime);
		// The placeholder comes before the inherited properties so signatureObjectStart and
		// contentsEnd are already set when the byte range entry, which prints them, is written.
		writeSignaturePlaceholder(objectRef, context);
		super.writeProperties(objectRef, context);
		// Completion is deferred because it needs the final file length; the task receives this
		// builder.
		context.getCloneServices().registerDeferredTask(
				new DeferredTask<>(
						new DeferredSignatureTask(this),
						context));
	}

	private void writeSignaturePlaceholder(XrefEntry objectRef, WriteContext context) throws IOException
    {
		try {
			// Encryption is suspended for the placeholder and resumed in the finally block even if
			// sizing or writing fails.
			context.suspendEncryption();
			
			PdfNameWriter.writeName(STRINGS[15], objectRef, context);
			
			// Sign dummy data once to learn how much room the signature needs.
			byte[] dummyData = new byte[1024];
			ImageInputStream iis = new ByteArrayImageInputStream(dummyData);
			byte[] encoded = computeCmsSignature(dummyData, iis);
			// For example, a 3000-byte dummy signature reserves 3008 zero bytes, so a final
			// signature of up to 3008 bytes is accepted.
			this.reservedSize = 8 + encoded.length;
			byte[] contents = new byte[this.reservedSize];
			
			// Each flush before getStreamPosition makes the recorded offset match bytes actually
			// in the base stream.
			context.getWriter().flush();
			this.signatureObjectStart = context.getWriter().getBaseStream().getStreamPosition();
			context.getWriter().print('<');
			context.getWriter().flush();
			this.contentsStart = context.getWriter().getBaseStream().getStreamPosition();
			String placeholder = PdfStringEncoder.toPdfString(contents, false);
			context.getWriter().print(placeholder);
			context.getWriter().flush();
			this.contentsEnd = context.getWriter().getBaseStream().getStreamPosition();
			this.contentsLength = this.contentsEnd - this.contentsStart;
			
		
			context.getWriter().print('>');
			context.getWriter().flush();
			// As '>' is one byte, this equals contentsEnd + 1, where the second range begins.
			this.byteRangeEnd = context.getWriter().getBaseStream().getStreamPosition();
			context.getWriter().println();
		} finally {
			context.resumeEncryption();
		}
	}

	@Override
	protected boolean isPropertyCustomStreamed(String propertyName,
    		PropertyInfo propertyInfo) {
    	// Marks one extra property as custom-streamed; all others follow the inherited rule.
    	if (STRINGS[4].equals(propertyName))
    		return true;
    	return super.isPropertyCustomStreamed(propertyName, propertyInfo);
    }

	/**
	 * Writes the byte range entry; its last value is patched in later by
	 * {@link #completeWritingHash(WriteContext)}.
	 */
	@Override
	protected boolean writeCustomProperty(String propertyName,
			Object propertyValue, PropertyInfo propertyInfo,
			HashMap<String, PdfPropertyValue> pdfProperties,
			XrefEntry objectRef, WriteContext context) throws IOException {
		// Returns true without writing anything for this property.
		if(STRINGS[9].equals(propertyName)){
			// Ignore
			return true;
		}
		if(STRINGS[6].equals(propertyName)){
			PdfNameWriter.writeName(STRINGS[8], objectRef, context);
			// Prints the second range's start, just past '>', after signatureObjectStart; the
			// closing length is unknown until the file ends.
			context.getWriter().print(STRINGS[7] + this.signatureObjectStart + " " + (this.contentsEnd + 1) + " ");
			context.getWriter().flush();
			// The flush makes this offset exact; completeWritingHash seeks here and prints the
			// length over what follows.
			this.byteRangeValuePosition = context.getWriter().getBaseStream().getStreamPosition();
			String suffix = STRINGS[5];
			context.getWriter().println(suffix);
			return true;
		}
		return super.writeCustomProperty(propertyName, propertyValue, propertyInfo,
				pdfProperties, objectRef, context);
	}

	/**
	 * Takes the current position as the file length, so it must run once everything is written.
	 * For example, with signatureObjectStart 1000, contentsEnd 5001, byteRangeEnd 5002 and a
	 * 9000-byte file, the patched length is 3998 and the signed bytes are 0–999 and 5002–8999.
	 */
	public void completeWritingHash(WriteContext context) throws IOException {
		context.getWriter().flush();
		long totalLength = context.getWriter().getBaseStream().getStreamPosition();
		long tail = this.byteRangeEnd;
		long endOfFile = totalLength - tail;
		int byteRangeEnd = (int) endOfFile;
		
		try {
			// The digits overwrite bytes in place rather than inserting them, and they are written
			// before hashing, so they are part of the signed bytes.
			context.getWriter().getBaseStream().seek(this.byteRangeValuePosition);
			context.getWriter().print(endOfFile);
			context.getWriter().flush();
			long[] byteRange = new long[] {0, (int) this.signatureObjectStart, (int) (this.contentsEnd + 1),(int) byteRangeEnd};
			ImageInputStream hashStream = getContentInfoDataAsStream(byteRange, context.getWriter().getBaseStream(), STRINGS[1]);
			byte[] encoded = computeCmsSignature(null, hashStream);
			// A larger signature would run past the reserved space into the following bytes, so it
			// fails instead.
			if (encoded.length > this.reservedSize) {
				throw new PdfException(STRINGS[0]);
			}
			// Replace signature placeholder
			context.getWriter().getBaseStream().seek(this.contentsStart);
			String contents = PdfStringEncoder.toPdfString(encoded, false);
			context.getWriter().print(contents);
			context.getWriter().flush();
		} finally {
			// Returns to the end of the file whether or not signing succeeded, so later writes
			// append.
			context.getWriter().getBaseStream().seek(totalLength);
		}
		
	}

	/**
	 * Builds a stream that reads the (start, length) pairs of the given byte range
	 * one after another.
	 */
	public static ImageInputStream getContentInfoDataAsStream(long[] byteRange, ImageInputStream stream, String typeName)
	{
		List segments = new ArrayList();
        for (int x=0; x<(byteRange.length/2); x++)
        {
            long segmentStart = byteRange[2*x];
            int segmentLength = (int)byteRange[2*x+1];
            segments.add(new SubStreamSegment(stream, segmentStart, segmentLength));
        }
 
        return new SegmentedImageInputStream(segments);
	}
	
	/**
	 * Calculate the CMS signature value.
	 * @param cmsSignature Not used.
	 * @param hashStream The content to hash.
	 * @return The CMS signature.
	 * @throws IOException
	 */
	private byte[] computeCmsSignature(byte[] cmsSignature, ImageInputStream hashStream)
			throws IOException {
		// Any failure, whether in certificate parsing, digest lookup or signing, is rethrown as
		// PdfException with the original message appended.
		try {
			List<X509CertificateObject> bouncyCastleCerts = parseCertificates(signature.getCmsInformation().getCertificates());
			PdfContentDigestMethod contentDigestMethod = signature.getCmsInformation().getContentDigestMethod();
			Digest digest = DigestUtil.getDigest(contentDigestMethod.getHashName());
			Pkcs7Builder pkcs7 = new Pkcs7Builder(bouncyCastleCerts,contentDigestMethod);
	        byte[] hash = DigestUtil.digest(hashStream, digest);
	        // Ensure that we check always against the same signing time:
	        DateTime signingTime = this.signingTime;
	        DERSet signedAttribute = createSignedAttributes(hash, signingTime, null, null);
	        // The private key signs these DER-encoded attributes, not the content hash; the hash
	        // and time are passed again to build the container.
	        byte[] encodedSig = signedAttribute.getEncoded(STRINGS[2]);
	        // Sign the encoded signed attributes:
	        PdfSigner signService = new PdfSigner(this.signature.getCmsInformation().getSignerPrivateKey(), contentDigestMethod);
	        byte[] signature = signService.sign(encodedSig);
	        pkcs7.setExternalDigest(signature);
	        // Build the PKCS # / CMS container as byte array
			byte[] encodedCms = pkcs7.getEncodedData(hash, signingTime);
			return encodedCms;
		} catch(Exception exception){
			throw new PdfException(STRINGS[3] + exception.getMessage());
		}
	}
	
	
	/**
	 * Re-parses each certificate from its encoded form into a BouncyCastle object and keeps the
	 * input order; a certificate whose encoding fails is left out.
	 */
	private static List<X509CertificateObject> parseCertificates(List<X509Certificate> certificates) throws StreamParsingException {
		List<X509CertificateObject> result = new ArrayList<X509CertificateObject>();
		for( X509Certificate javaCert : certificates){
			X509CertParser certParser = new X509CertParser();
			try {
				certParser.engineInit(new ByteArrayInputStream(javaCert.getEncoded()));
				X509CertificateObject certObject = (X509CertificateObject)certParser.engineRead();
				result.add(certObject);
			} catch (CertificateEncodingException e) {
				// Just ignore broken certificates.
			}
		}
		return result;
	}

	/**
	 * Returns a SET of attribute SEQUENCEs, each an identifier followed by a SET of values: an
	 * identifier-valued attribute, the signing time as UTCTime, the digest as an octet string and,
	 * optionally, revocation data.
	 */
	private static DERSet createSignedAttributes(byte[] secondDigest,
			DateTime signingTime, byte[] ocsp, Collection<byte[]> crlBytes) {

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERObjectIdentifier(STRINGS[13]));
        v.add(new DERSet(new DERObjectIdentifier(STRINGS[12])));
        
        ASN1EncodableVector mimeInfo = new ASN1EncodableVector();
        mimeInfo.add(new DERSequence(v));

        // signing-time attribute
        v = new ASN1EncodableVector();
        v.add(new DERObjectIdentifier(STRINGS[14]));
        v.add(new DERSet(new DERUTCTime(signingTime.toDate())));
        mimeInfo.add(new DERSequence(v));

        v = new ASN1EncodableVector();
        v.add(new DERObjectIdentifier(STRINGS[10]));
        v.add(new DERSet(new DEROctetString(secondDigest)));
        mimeInfo.add(new DERSequence(v));

        // CRLs count only if at least one entry is present.
        boolean hasCrl = false;
        // For example, crlBytes [null, x] sets hasCrl, while [null] or an empty list does not;
        // with ocsp also null, no revocation attribute is added.
        if (crlBytes != null) {
        	for (byte[] crl : crlBytes) {
        		if (crl != null) {
        			hasCrl = true;
        			break;
        		}
        	}
        }
        
        // Revocation info: CRLs tagged [0], OCSP responses tagged [1].
        if((ocsp != null) || hasCrl){
        	v = new ASN1EncodableVector();
        	v.add(new DERObjectIdentifier(STRINGS[11])); // Revocation Info
        	ASN1EncodableVector revocInfo = new ASN1EncodableVector();
        	ASN1EncodableVector crlElements = null;
        	if(hasCrl){
        		crlElements = new ASN1EncodableVector();
        		for (Iterator encodedCrlIterator = crlBytes.iterator(); encodedCrlIterator.hasNext(); ) {
        			byte[] crlBytesEnc = (byte[]) encodedCrlIterator.next();
        			if (crlBytesEnc == null)
        				continue;
        	        // Each CRL is parsed as one ASN.1 object; the stream is closed in finally, and
        	        // errors on close are ignored.
        	        ASN1InputStream tempStream = new ASN1InputStream(crlBytesEnc);          
        			try {
        				crlElements.add(tempStream.readObject());
        			} catch (IOException e) {
        				// Unreadable entries are skipped.
        			}finally {
        				try {
							tempStream.close();
						} catch (IOException e) {
						
						}
        			}
        		}
        		revocInfo.add(new DERTaggedObject(true, 0, new DERSequence(crlElements)));
        	}
        	if(ocsp != null){
        		// The OCSP bytes are wrapped as a response with status 0 whose [0] body is a
        		// SEQUENCE of the basic-response identifier and the raw bytes.
        		DEROctetString doctet = new DEROctetString(ocsp);
        		ASN1EncodableVector ocspEnVector = new ASN1EncodableVector();

        		ASN1EncodableVector vo1 = new ASN1EncodableVector();
        		vo1.add(OCSPObjectIdentifiers.id_pkix_ocsp_basic);
        		vo1.add(doctet);
        		DEREnumerated den = new DEREnumerated(0);
        		ASN1EncodableVector v2 = new ASN1EncodableVector();
        		v2.add(den);
        		v2.add(new DERTaggedObject(true, 0, new DERSequence(vo1)));
        		ocspEnVector.add(new DERSequence(v2));
        		revocInfo.add(new DERTaggedObject(true, 1, new DERSequence(ocspEnVector)));
        	}
        	v.add(new DERSet(new DERSequence(revocInfo)));

        	mimeInfo.add(new DERSequence(v));
        }

        return new DERSet(mimeInfo);
	}

	/**
	 * Package-level entry to the same builder that accepts an untyped collection.
	 */
	static DERSet buildSignedAttributes(byte[] secondDigest,
			DateTime signingTime, byte[] ocsp, Collection crlBytes) {
		return createSignedAttributes(secondDigest, signingTime, ocsp, crlBytes);
	}
}
