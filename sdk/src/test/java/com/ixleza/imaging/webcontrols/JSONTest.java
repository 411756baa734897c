/*
 * Parses JSON text with JSON.parse and checks the Java types values come back as: objects as
 * JsonObject readable as a Hashtable, arrays as JsonArray, numbers as Double and true as Boolean.
 * It then checks that malformed text throws IllegalArgumentException.
 */
package com.ixleza.imaging.webcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;

/** The JSON that capture requests (index fields, document ids) and form fields come in. */
public class JSONTest {

    @Test
    public void readsNestedValuesAsTheFormFieldsCastThem() {
        JSON.JsonObject o = (JSON.JsonObject) JSON.parse(
                " {\"Items\": [{\"Text\": \"a\\\"b\\u00e9\", \"Checked\": true}, 1.5e1, null], \"Gone\": null}");
        ArrayList<Object> items = ((JSON.JsonArray) o.get("Items")).getArrayList();
        Hashtable<?, ?> item = (Hashtable<?, ?>) items.get(0);
        assertEquals("a\"b\u00e9", item.get("Text"));
        assertEquals(Boolean.TRUE, item.get("Checked"));
        // The exponent form 1.5e1 parses to the Double 15.0.
        assertEquals(15.0, items.get(1));
        assertEquals(null, items.get(2));
        // A member whose value is null is left out of the object, while a null array element keeps
        // its slot.
        assertEquals(false, o.getHashMap().containsKey("Gone"));
        // The four inputs are a missing colon, an unclosed array, trailing text and an
        // unterminated string.
        for (String bad : new String[] { "{\"a\" 1}", "[1,", "{\"a\":1} x", "\"open" }) {
            try {
                JSON.parse(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
