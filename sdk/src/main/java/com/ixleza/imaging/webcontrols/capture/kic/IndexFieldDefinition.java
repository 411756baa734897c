/*
 * Describes one document index field as XML attributes and validates the value held in fieldValue
 * before import. A required field with a null or empty value is rejected first. Then a field whose
 * type matches a stored type constant must parse as a short-style date in the default locale. The
 * comparison constants and message texts come from STRINGS, built once at class load.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition {

    @XmlAttribute(name = "Name")
    public String name;

    @XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;

    @XmlAttribute(name = "Required")
    public String required;

    @XmlAttribute(name = "_2XReleaseID")
    public String _2XReleaseID;

    @XmlAttribute(name = "DefaultValue")
    public String defaultValue;

    @XmlAttribute(name = "Hidden")
    public String hidden;

    @XmlAttribute(name = "FieldValue")
    public String fieldValue;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // strings are stored XOR-encoded with a five-character rolling key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 38;
                    break;
                case 1:
                    k = 124;
                    break;
                case 2:
                    k = 14;
                    break;
                case 3:
                    k = 33;
                    break;
                default:
                    k = 89;
                    break;
            }
            // Uses the same scheme with a different key: index 3 uses 33, and index 9 (9 % 5 = 4)
            // uses 89.
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    public void Validate() throws IllegalArgumentException {
        // check to see if this field is required and has a value
        String rep = required;
        // Only fieldValue is checked; defaultValue is not consulted, so a required field that has
        // only a default value still fails.
        if (rep != null && rep.toLowerCase().equals(STRINGS[2]) && (fieldValue == null || fieldValue.length() == 0))
            throw new IllegalArgumentException(STRINGS[5] + name + STRINGS[3]);
        try {
            if (fieldTypeName.equals(STRINGS[1]))
                checkDate(fieldValue, null);
        } catch (Exception e) {
            throw new IllegalArgumentException(STRINGS[0] + name + STRINGS[4] + fieldValue);
        }
    }

    private void checkDate(String val, Locale locale) throws ParseException {
// get a date formatter instance
        if (val == null) {
            return;
        }
        DateFormat df = null;
        if (locale != null)
            df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        else
            df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
// make the parse effort a little more stringent
        df.setLenient(false);
        df.parse(val);
    }
}
