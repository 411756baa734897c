package ch.abacus.hotdog.lib;

/**
 * Which options are available depending on the used edition
 */
public enum EditionOption
{
	/**
	 * Queried through EditionInterface.hasOption; each edition decides which of these it grants.
	 */
	HasSign /** Whether the (un)signing of documents is possible */,
	HasCertify /** Whether the certification of documents is possible */,
	HasLanguages /** Whether the language dropdown is available */,
	HasPersonalSignature /** Whether the Checkbox for auto-signature is visible */,
	HasLocation /** Whether the signature location can be edited */,
	HasReason /** Whether the signature reason can be edited */,
	HasSignatureImage /** Whether the signature image can be edited */;
}
