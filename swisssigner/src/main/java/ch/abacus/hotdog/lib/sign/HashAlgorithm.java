package ch.abacus.hotdog.lib.sign;

/**
 * All possible hash algorithms
 *
 */
public enum HashAlgorithm {
	/**
	 * Digest names are written without separators, e.g. SHA256 for SHA-256.
	 */
	MD2, MD5, SHA1, SHA224, SHA256, SHA384, SHA512, RIPEMD128, RIPEMD160, RIPEMD256
}
