/*
 * Keeps a process-wide three-level map from token to identity to key to value. Inner maps are
 * created on the first setData for that token and identity. getData returns null when any level is
 * missing or when the stored value is null.
 */
package com.ixleza.products;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata that the library keeps per token, product identity and key.
 */
@AtalaInternal
public final class ProductMetadata {
    /**
     * ProductToken and Identity do not override equals, so lookups match the same instances, not
     * equal contents.
     */
    private static final Map<ProductToken, Map<Identity, Map<String, String>>> data =
            new HashMap<ProductToken, Map<Identity, Map<String, String>>>();

    private ProductMetadata() {
    }

    /**
     * Both methods synchronize on the class, so they never see a map half-built by the other.
     */
    public static synchronized void setData(ProductToken token, Identity identity, String key, String value) {
        Map<Identity, Map<String, String>> byIdentity = data.get(token);
        if (byIdentity == null) {
            byIdentity = new HashMap<Identity, Map<String, String>>();
            data.put(token, byIdentity);
        }
        Map<String, String> values = byIdentity.get(identity);
        if (values == null) {
            values = new HashMap<String, String>();
            byIdentity.put(identity, values);
        }
        // A repeated key overwrites the earlier value.
        values.put(key, value);
    }

    public static synchronized String getData(ProductToken token, Identity identity, String key) {
        Map<Identity, Map<String, String>> byIdentity = data.get(token);
        if (byIdentity == null)
            return null;
        Map<String, String> values = byIdentity.get(identity);
        return values == null ? null : values.get(key);
    }
}
