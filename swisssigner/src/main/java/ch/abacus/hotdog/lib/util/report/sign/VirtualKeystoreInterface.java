package ch.abacus.hotdog.lib.util.report.sign;

import ch.abacus.hotdog.lib.sign.HashAlgorithm;
import ch.abacus.lib.util.report.preview.CertificateFilter;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.awt.Image;
import java.util.List;

import javax.swing.JFrame;

/**
 * Groups virtual providers. Each provider points back to its group through getParentKeystore.
 */
public interface VirtualKeystoreInterface {
	/**
	 * HIGH is 0 and LOW is 2, so sorting ascending puts high priority first.
	 */
	public static final int HIGH_PRIORITY = 0;
	public static final int MEDIUM_PRIORITY = 1;
	public static final int LOW_PRIORITY = 2;
	
	public boolean isSmartCard();
	
	public List<VirtualProviderInterface> getVirtualProviders();
	
	public HashAlgorithm getBestPossibleAlgorithmFor(HashAlgorithm hashAlgorithm);
	
	public VirtualProviderInterface findProvider(String key);
	
	public Image getImage();
	
	public int sortOrder();

	/**
	 * sets up the virtual keystore so it can deliver its virtual providers 
	 */
	public void initialize() throws SignatureException; 
	
	/**
	 * frees all resources.
	 */
	public void uninitialize();
	
	/**
	 * fetches the private key password if necessary
	 * @return returns true if (enough) password has been loaded (authorization successful)
	 */
	public boolean fetchPrivateKeyPassword(JFrame owner, Alias alias);

	/**
	 * returns true if this keystore can be configured by an administrator
	 */
	public boolean isConfigurable();
	
	/**
	 * returns the aliases drawn from all providers inside this virtual keystore.
	 */
	public List<Alias> getAliases(CertificateFilter filter) throws SignatureException;

	/**
	 * returns the description; also used as the keystore id in lookups
	 */
	public String getDescription();
}
