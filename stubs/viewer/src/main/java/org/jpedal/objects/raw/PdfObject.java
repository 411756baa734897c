// Stand-in for org.jpedal.objects.raw.PdfObject of the PDF viewer library (outside code that no registry serves).
package org.jpedal.objects.raw;

import java.util.HashMap;
import java.util.Map;

/** A parsed PDF object: values by key id. */
public class PdfObject {
    private final Map<Integer, Object> values = new HashMap<Integer, Object>();

    public void setBoolean(int key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(int key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public int getInt(int key) {
        final Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : -1;
    }
}
