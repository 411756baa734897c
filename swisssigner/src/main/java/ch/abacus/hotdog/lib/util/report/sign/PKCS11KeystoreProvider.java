/*
 * Adapts a PKCS11Provider to VirtualProviderInterface so that a virtual keystore can list, inspect
 * and sign with the provider's aliases. Before each provider call, an Alias is reduced to its
 * name. Names that come back are wrapped in Alias objects bound to this adapter. Each
 * CertificateFilter is wrapped in a FilterWrapper, which turns the provider's string-alias
 * callbacks back into Alias calls on the caller's filter. Apart from getParentKeystore, every
 * method forwards straight to the provider and caches nothing.
 */
package ch.abacus.hotdog.lib.util.report.sign;

import ch.abacus.hotdog.lib.sign.PKCS11CertificateFilter;
import ch.abacus.hotdog.lib.sign.pkcs11.PKCS11Provider;
import ch.abacus.lib.util.report.preview.CertificateFilter;
import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public class PKCS11KeystoreProvider implements VirtualProviderInterface {

	private PKCS11Provider provider;
	/**
	 * The owning virtual keystore, kept only so that getParentKeystore can return it.
	 */
	private VirtualKeystoreInterface keystore;
	
	public PKCS11KeystoreProvider(VirtualKeystoreInterface keystore, PKCS11Provider provider) {
		this.provider = provider;
		this.keystore = keystore;
	}

	public String getLibraryPath() {
		return provider.getLibrary().getLibraryPath();
	}
	
	@Override
	public PrivateKey getPrivatekey() {
		return provider.getPrivatekey();
	}

	@Override
	public Provider getProvider() {
		return provider.getProvider();
	}

	@Override
	public VirtualKeystoreInterface getParentKeystore() {
		return keystore;
	}

	@Override
	public void initializeCertificate(Alias alias) throws SignatureException {
		provider.initializeCertificate(alias.getName());

	}

	@Override
	public boolean isCertificateAcceptable(Certificate[] certificates, Alias alias, CertificateFilter filter) throws SignatureException {
		return provider.isCertificateAcceptable(certificates, alias.getName(), new FilterWrapper(filter));
	}

	@Override
	public List<Alias> getAliases(CertificateFilter filter) throws SignatureException {
		// The filter runs inside the provider during discovery, so rejected aliases never reach
		// this loop.
		List<String> aliases = provider.discoverAliases(new FilterWrapper(filter));
		List<Alias> result = new ArrayList<Alias>(aliases.size());
		for (String aliasName : aliases) {
			// Each name becomes an Alias tied to this adapter, in the order the provider listed
			// them.
			result.add(new Alias(this, aliasName));
		}
		return result;
	}

	@Override
	public Certificate getCertificateForAlias(Alias alias) throws SignatureException {
		return provider.getCertificateForAlias(alias.getName());

	}

	@Override
	public List<Certificate> getCertificateChain(Alias alias, CertificateFilter filter) throws SignatureException {
		return provider.discoverCertificates(alias.getName(), new FilterWrapper(filter));
	}

	@Override
	public CertificateStore[] getCertificateStores(Alias alias, CertificateFilter filter) throws SignatureException {
		return provider.getCertificateStores(alias.getName(), new FilterWrapper(filter));
	}

	@Override
	public List<byte[]> getCertificatesEncoded(Alias alias, CertificateFilter filter) throws SignatureException {
		return provider.getCertificatesEncoded(alias.getName(), new FilterWrapper(filter));
	}

	@Override
	public byte[] calculateSignature(byte[] data) throws SignatureException {
		return provider.calculateSignature(data);
	}

	@Override
	public byte[] signData(Alias alias, byte[] data) throws SignatureException {
		return provider.signData(alias.getName(), data);
	}

	@Override
	public boolean verifySignature(Alias alias, byte[] signature, byte[] data) throws SignatureException {
		return provider.verifySignature(alias.getName(), signature, data);
	}

	@Override
	public String getLinkDescription() {
		// Joins the provider id and slot index with ';', so id p on slot 0 gives "p;0".
		return provider.getId()+";"+provider.getSlotIndex();
	}
	
	/**
	 * Inner class, so it can build Alias objects that point at the enclosing adapter.
	 */
	private class FilterWrapper implements PKCS11CertificateFilter {

		private CertificateFilter filter;

		public FilterWrapper(CertificateFilter filter) {
			this.filter = filter;
		}

		@Override
		public boolean accept(String alias, Certificate[] chain, final Certificate certificate) {
			// A null filter accepts every certificate. Otherwise the name is rewrapped with the
			// outer adapter, so the filter sees the same Alias form that getAliases returns.
			return filter == null || filter.accept(new Alias(PKCS11KeystoreProvider.this, alias), chain, certificate);
		}
		
	}

}
