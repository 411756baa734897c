package ch.abacus.hotdog.lib.util.sign;

import java.security.KeyStore;
import java.security.KeyStoreException;

/**
 * Meant to give each certificate of the Windows certificate store ("Windows-MY") its own alias
 * where several share one name. The store can only be opened on Windows, and the provider's own
 * table of entries is not reachable from this build, so the aliases are left as the provider gives
 * them.
 */
public class MSCAPIAliasFixer {

    public static void fixAliases(KeyStore keyStore) throws KeyStoreException {
        // Only checks that the key store is loaded.
        keyStore.size();
    }
}
