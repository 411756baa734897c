package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class FormField extends DelayableObject {
    
    // Whether this field may be null; set from the field dictionary while loading.
    private boolean nullAllowed = false;

    private FieldType fieldType = FieldType.NONE;

    @PdfProperty(flags = 60)
    public final FieldType getFT() { return fieldType; }

    public final void setFT(FieldType value) { fieldType = value; }

    @Override
    protected void initializeFromFilePdfDict(PdfDocument2 owningDoc, PdfDictionary dict, boolean isEncrypted, XrefEntry xrefentry)
    {
        // decide from the dictionary whether this field may be null
        PdfObject o = (PdfObject) SafeCast.as(dict.getValue().get(new PdfName(strings[2])), PdfObject.class);
        if (o != null)
        {
            PdfName n = (PdfName) SafeCast.as(owningDoc.dereferenceFileObjectIfNeeded(o,
                    new AtomicReference<XrefEntry>(xrefentry)), PdfName.class);
            if (n != null)
            {
                nullAllowed = n.getValue().equals(strings[1]);
            }
        }

        super.initializeFromFilePdfDict(owningDoc, dict, isEncrypted, xrefentry);
    }


    
    @Override
    protected boolean invalidNullProperty(PdfDocument2 owningDoc, PdfDictionary dict, String name,
            PropertyInfo prop, XrefEntry xrefentry)
    {
        if (name == strings[0])
            return !nullAllowed;
        else
            return super.invalidNullProperty(owningDoc, dict, name, prop, xrefentry);
    }

    @Override
    protected DelayableObject loadParent()
    {
        // we need a reference to our parent
        return getParent();
    }
    
    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument2 owningDoc,
            String name, PropertyAccessor ptype, PropertyInfo prop, Object value)
    {
        //
        // set V
        //
        if (name.equals(""))
        {
            setV(value);
            return true;
        }
        //
        // set DV
        //
        else if (name.equals(strings[3]))
        {
            setDV(value);
            return true;
        }
        //
        // other properties use the default handling
        //
        else
            return super.initializePropertyFromRealizedObject(owningDoc, name, ptype, prop, value);
    }
    
    @PdfProperty(flags = 5)
    /// The field that is the immediate parent of this one (a nonterminal field represents an
    /// ancestor in the field hierarchy). Present in all but root fields in a hierarchical structure.
    public final DelayableObject getParent() { return parent; }
    
    private DelayableObject parent;
    
    public final void setParent(DelayableObject value) { parent = value; }
    
    @PdfProperty(flags = 256)
    /// An array of indirect references to the immediate children of this field.
    public final OutputIntentList getKids() { return kids; }
    
    private OutputIntentList kids;
    
    public final void setKids(OutputIntentList value) { kids = value; }
    
    @PdfProperty(flags = 4)
    /// The partial field name.
    public final String getT() { return partialName; }
    
    private String partialName;
    
    public final void setT(String value) { partialName = value; }
    
    @PdfProperty(flags = 4, version=1.3)
    /// An alternate field name to be used in place of the actual field name wherever
    /// the field must be identified in the user interface (such as in error or status
    /// messages referring to the field). This text is also useful when extracting the
    /// document's contents in support of accessibility to disabled users or for other
    /// purposes.
    public final String getTU() { return alternateName; }
    
    private String alternateName;
    
    public final void setTU(String value) { alternateName = value; }
    
    @PdfProperty(flags = 4, version=1.3)
    /// The mapping name of the field.
    public final String getTM() { return mappingName; }
    
    private String mappingName;
    
    public final void setTM(String value) { mappingName = value; }
    
    /**
     * The flags that are legal for this sort of field.
     */
    protected EnumSet<FieldFlag> getLegalFlags() { return FieldFlag.all(); }
    
    @PdfProperty(flags = 548, elementClass=FieldFlag.class)
    /// A set of flags specifying various characteristics of the field.
    public final EnumSet<FieldFlag> getFf() { return flags; }
    
    private EnumSet<FieldFlag> flags = EnumSet.noneOf(FieldFlag.class);
    
    public final void setFf(EnumSet<FieldFlag> value) { flags = EnumSet.copyOf(value); }
    
    public static EnumSet<FieldFlag> defaultFf() {
        return EnumSet.<FieldFlag>noneOf(FieldFlag.class);
    }
    
    @PdfProperty(flags = 36)
    /// The field’s value, whose format varies depending on the field type.
    public final Object getV() { return value; }
    
    private Object value;
    
    public final void setV(Object value) { this.value = value; }

    @PdfProperty(flags = 36)
    /// The default value to which the field reverts when a reset-form action is executed. 
    /// The format of this value is the same as that of V.
    public final Object getDV() { return defaultValue; }
    
    private Object defaultValue;
    
    public final void setDV(Object value) { this.defaultValue = value; }
    
    
    @PdfProperty(flags = 4, version=1.2)
    /// Additional actions defining the field's behaviour in response to various
    /// trigger events.
    public final AdditionalActions getAA() { return additionalActions; }
    
    private AdditionalActions additionalActions;
    
    public final void setAA(AdditionalActions value) { additionalActions = value; }
    
    @PdfProperty(flags = 36)
    /// A set of instructions for generating the field’s appearance in the absence of 
    /// an appearance stream.
    public final String getDA() { return defaultAppearance; }
    
    private String defaultAppearance;
    
    public final void setDA(String value) { this.defaultAppearance = value; }
    
    @PdfProperty(flags = 516)
    /// A code specifying the form of quadding (justification) to be used in displaying
    /// the text.
    public final Quadding getQ() { return quadding; }
    
    private Quadding quadding;
    
    public final void setQ(Quadding value) { quadding = value; }
    
    public static Quadding defaultQ() {
        return Quadding.LEFT_JUSTIFIED;
    }
    
    @PdfProperty(flags = 36, version=1.4)
    /// An array of options to be presented to the user.
    public final OutputIntentList getOpt() { return options; }
    
    private OutputIntentList options;
    
    public final void setOpt(OutputIntentList value) { options = value; }
    
    @PdfProperty(flags = 36)
    /// The maximum length of the field’s text, in characters.
    public final int getMaxLen() { return maxLen; }
    
    private int maxLen;
    
    public final void setMaxLen(int value) { maxLen = value; }

    private static final String[] strings = decode(new String[] { "", "", "", "" });

    // Strings are stored masked with a repeating five-value XOR key.
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ mask(j));
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    private static int mask(int index) {
        switch (index % 5) {
            case 0:
                return 14;
            case 1:
                return 14;
            case 2:
                return 24;
            case 3:
                return 112;
            default:
                return 120;
        }
    }
}
