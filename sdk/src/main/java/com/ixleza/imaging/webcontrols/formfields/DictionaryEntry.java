package com.ixleza.imaging.webcontrols.formfields;

/**
 * One entry of a JSON object that the web page sent: its key and value.
 */
class DictionaryEntry {
    final String Key;
    final Object Value;

    DictionaryEntry(String key, Object value) {
        Key = key;
        Value = value;
    }
}
