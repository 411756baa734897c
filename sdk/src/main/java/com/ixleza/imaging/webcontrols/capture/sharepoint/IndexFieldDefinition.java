package com.ixleza.imaging.webcontrols.capture.sharepoint;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Definition of an index field, bound from XML attributes.
 */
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

    @XmlAttribute(name = "DisplayName")
    public String displayName;

    /**
     * Validates the index field definition to determine if all required fields and field types have a valid value.  Throws an exception if the field is not valid.
     */
    public void Validate(Locale clientLocale) throws IllegalArgumentException {

        //A field is not valid if
        //    - the field is required and there is not a value associated with it
        //    - the field is a numeric value, currency value or date and its value can't be parsed as that type
        if (null != required && required.toLowerCase().equals(strings[3])) {
            if (null == fieldValue || fieldValue.length() == 0)
                throw new IllegalArgumentException(
                        strings[5] + name
                                                   + strings[7]);
        }

        try {
            //Check some field types, it may be empty and that OK to not check its validation
            if (null == fieldValue || fieldValue.length() <= 0)
                return;

            //Try to match dates, currency and international number formats
            if (fieldTypeName.equals(strings[6])) 
                formatDateValue(fieldValue, clientLocale);

            else if (fieldTypeName.equals(strings[0]))
            {
                //Straight up number, no currency
                Double.parseDouble(fieldValue);
            } 
            else if (fieldTypeName.equals(strings[2]))
            {
              
                //Format as currency for the locale
                NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(clientLocale);
                
                currencyFormat.parse(fieldValue);
            }

        } catch (Exception noMatch) {
            throw new IllegalArgumentException(strings[1] + name + strings[4] + fieldValue);
        }

    }

    private void formatDateValue(String fieldValue1, Locale clientLocale) throws ParseException {
        String targetFormat = strings[8];

        if (fieldValue1 == null)
            return;

        DateFormat df;

        // Use the locale if supplied (coming from client).
        // Otherwise use the server's default
        if (clientLocale != null) {
            df = DateFormat.getDateInstance(DateFormat.SHORT, clientLocale);
        } else {
            df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }

        //Reject values that don't strictly match the date format
        df.setLenient(false);

        //Throws a ParseException if the value is not a valid date
        Date dt = df.parse(fieldValue1);

        //Transform all date types to our internal transport format
        SimpleDateFormat target = new SimpleDateFormat(targetFormat);

        fieldValue = target.format(dt);
    }

    //Decrypted strings
    private static final String[] strings;

    // Each string is stored XOR-ed with a repeating five-value key
    static {
        String[] encrypted = { "", "", "", "", "", "", "", "", "" };
        String[] strArray = new String[9];
        for (int i = 0; i < encrypted.length; i++) {
            char[] strchars = encrypted[i].toCharArray();
            for (int x = 0; x < strchars.length; x++) {
                int xorPower;
                switch (x % 5) {
                    case 0:
                        xorPower = 126;
                        break;
                    case 1:
                        xorPower = 64;
                        break;
                    case 2:
                        xorPower = 81;
                        break;
                    case 3:
                        xorPower = 47;
                        break;
                    default:
                        xorPower = 24;
                        break;
                }
                strchars[x] = (char) (strchars[x] ^ xorPower);
            }
            strArray[i] = new String(strchars).intern();
        }
        strings = strArray;
    }
}
