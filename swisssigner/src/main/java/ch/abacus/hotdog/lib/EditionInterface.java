package ch.abacus.hotdog.lib;

import ch.abacus.hotdog.lib.util.report.sign.Alias;

import java.awt.Component;

/**
 * Interface for the different Editions of the Swisssigner product. This enables us to customize the
 * SwissSigner in different ways as i.e. the Trial or the SuisseID edition.
 */
public interface EditionInterface
{
	void doNotSuitableCertificatePopup( Component parent );
	
	void doStartupPopup( Component parent );
	
	void doSignaturePopup( Component parent );
	
	/**
	 * Rejects an unsuitable alias by throwing NotSuitableCertificateException rather than
	 * returning a flag.
	 */
	void checkSelectedCertificate( Component parent, Alias alias ) throws NotSuitableCertificateException;
	
	String getWindowTitle();
	
	/**
	 * Decides from the issuer name alone whether this edition may sign with such a certificate.
	 */
	boolean mayIssueSignature( String issuer );
	
	/** Whether there must be at least one catch-all certificate provider */
	boolean hasCatchAllProvider();
	
	String getAboutMessage();
	
	String getAdditionalSignatureBarMessage();
	
	boolean publishMenuItem( int mnemonic );
	
	boolean hasOption( EditionOption option );
	
	void toggleOneClickEdition();
	
	String getName();
}
