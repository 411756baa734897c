// Stand-in for org.jpedal.objects.i of the PDF viewer library (obfuscated file information; outside code).
package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocumentInformation;

/** The document information dictionary: a() names its fields, c() gives their values, b() the title. */
public class i {
    private static final String[] FIELDS = { "Title", "Author", "Subject", "Keywords", "Creator", "Producer", "CreationDate", "ModDate", "Trapped" };

    private final String[] values = new String[FIELDS.length];

    public i(PDDocumentInformation info) {
        for (int f = 0; f < FIELDS.length; f++) {
            final Object value = info.getPropertyStringValue(FIELDS[f]);
            values[f] = value == null ? "" : value.toString();
        }
    }

    public static String[] a() {
        return FIELDS.clone();
    }

    public String[] c() {
        return values.clone();
    }

    public String b() {
        return values[0];
    }
}
