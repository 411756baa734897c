package com.ixleza.pdfdoc.midlevel;

/**
 * The encryption of a document as the writer holds it (its dictionary is EncryptionDictionary).
 */
public abstract class Encryption extends DelayableObject {
}
