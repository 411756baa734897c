/*
 * Holds one batch-level field as XML attributes and checks its value before import. Validate first
 * rejects a required field whose value is null or empty. Then, when the field type matches a
 * stored type constant, it parses the value as a short-style date in the default locale. The
 * comparison constants and message texts come from STRINGS, which is filled once when the class
 * loads.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class BatchTypeBatchField {

    @XmlAttribute(name = "Name")
    public String name;

    @XmlAttribute(name = "Value")
    public String value;

    @XmlAttribute(name = "Required")
    public String required;

    @XmlAttribute(name = "Hidden")
    public String hidden;

    @XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;

    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;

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
        // Each character is XORed with the key chosen by its position modulo 5; for example, index
        // 7 gives 7 % 5 = 2 and uses 13. Applying XOR with the same key again restores the
        // character.
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 1;
                    break;
                case 1:
                    k = 83;
                    break;
                case 2:
                    k = 13;
                    break;
                case 3:
                    k = 8;
                    break;
                default:
                    k = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    public void Validate() throws IllegalArgumentException {
        // check to see if this field is required and has a value
        String rep = required;
        // The required flag is lowercased before the comparison, so its letter case does not
        // matter; a null flag means the field is treated as optional.
        if (rep != null && rep.toLowerCase().equals(STRINGS[4]) && (value == null || value.length() == 0)) {
            throw new IllegalArgumentException(STRINGS[1] + name + STRINGS[2]);
        }
        try {
            // A null fieldTypeName also throws inside this try, so it surfaces as the same
            // IllegalArgumentException as an unparseable date.
            if (fieldTypeName.equals(STRINGS[3])) {
                checkDate(value, null);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(STRINGS[5] + name + STRINGS[0] + value);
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
