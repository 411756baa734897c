package ch.abacus.hotdog.lib.util.report.sign;

import ch.abacus.lib.util.report.preview.CertificateFilter;
import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.List;

/**
 * A signing source inside a virtual keystore. The aliases it hands out carry this provider as
 * their owner.
 */
public interface VirtualProviderInterface {

	/**
	 * Takes no alias. The PKCS11 implementation returns its underlying provider's key directly.
	 */
	public PrivateKey getPrivatekey();
	
	/**
	 * The java.security.Provider that backs this signing source.
	 */
	public Provider getProvider();
	
	/**
	 * The keystore this provider was created for, as passed in by the implementation's
	 * constructor.
	 */
	public VirtualKeystoreInterface getParentKeystore();
	
	/**
	 * Library path of the backing module. The PKCS11 implementation reads it from its provider's
	 * library object.
	 */
	public String getLibraryPath();

	/**
	 * if the provider must be initialized, do it here for the given certificate alias
	 * @param alias
	 * @throws SignatureException
	 */
	public void initializeCertificate(Alias alias) throws SignatureException;
	
	/**
	 * checks whether the given certificate chain is acceptable for the alias and filter
	 * @param chain
	 * @param alias
	 * @param filter
	 * @throws SignatureException
	 */
	public boolean isCertificateAcceptable(Certificate[] chain, Alias alias, CertificateFilter filter) throws SignatureException;

	/**
	 * returns the list of aliases available from the provider
	 * 
	 * @param filter
	 */
	public List<Alias> getAliases(CertificateFilter filter) throws SignatureException;

	/**
	 * finds the certificate for the given alias.
	 * @param alias
	 * @throws SignatureException
	 */
	public Certificate getCertificateForAlias(Alias alias) throws SignatureException;

	/**
	 * finds the certificate chain identified by the given alias
	 * @param alias
	 * @param filter
	 * @throws SignatureException
	 */
	public List<Certificate> getCertificateChain(Alias alias, CertificateFilter filter) throws SignatureException;

	/**
	 * @param alias
	 * @param filter
	 */
	public CertificateStore[] getCertificateStores(Alias alias, CertificateFilter filter) throws SignatureException;
	
	/**
	 * gathers a certificate chain in encoded form for a given certificate alias.
	 * An additional certificate filter can be specified.
	 * 
	 * @param alias
	 * @param filter
	 * @throws SignatureException
	 */
	public List<byte[]> getCertificatesEncoded(Alias alias, CertificateFilter filter) throws SignatureException;
	
	/**
	 * calculates the signature.
	 * @param data
	 */
	public byte[] calculateSignature(byte[] data) throws SignatureException;
	
	/**
	 * signs the data with the given alias
	 * @param alias
	 * @param data
	 * @throws SignatureException
	 */
	public byte[] signData(Alias alias, byte[] data) throws SignatureException;
	
	/**
	 * verifies the signature
	 * @param alias
	 * @param signature
	 * @param data
	 */
	public boolean verifySignature(Alias alias, byte[] signature, byte[] data) throws SignatureException;

	/**
	 * returns the provider.getId() and the provider.getSlotIndex(), separated by ';'
	 */
	public String getLinkDescription();

}
