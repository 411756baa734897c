/*
 * Models a signature reference dictionary whose type is fixed and which holds a transform method
 * and its parameters as annotated properties. For one property name, getSuggestedType reads a name
 * entry from the same dictionary. It maps three of that entry's values to TransformParams2,
 * UsageRights or SigFieldLock, and every other case falls back to the inherited choice.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SignatureReference
    extends DelayableObject
{
    /**
     * Filled once in the static block. Index 2 is the property that triggers the lookup, index 4
     * is the dictionary key read for it, and indexes 0, 1 and 3 are the method names compared
     * against.
     */
    private static final String[] STRINGS;

    // The strings are stored masked and unmasked when the class loads.
    static
    {
        String[] strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        STRINGS = strings;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so the keys 114, 79, 79,
     * 105, 93 repeat; for example, index 7 gives 7 % 5 = 2 and key 79. The result is interned, so
     * equal strings share one instance.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    // Chooses the transform parameters class from the transform method name.
    @Override
    protected Class<?> getSuggestedType(PdfDocument2 document,
            String propertyName, PropertyAccessor propertyType,
            PdfObject currentObject, PdfDictionary dictionary,
            XrefEntry objectRef)
    {
        if (!propertyName.equals(STRINGS[2]))
            return super.getSuggestedType(document, propertyName,
                    propertyType, currentObject, dictionary, objectRef);
        // The name is looked up in the dictionary that holds the property being loaded; if it is
        // absent, the inherited choice applies.
        PdfName transformMethodName = dictionary.getAndDereference(
                PdfName.class, document, STRINGS[4], objectRef);
        if (transformMethodName == null)
            return super.getSuggestedType(document, propertyName,
                    propertyType, currentObject, dictionary, objectRef);
        // Comparisons are by string value and the first match wins, so an unknown name also
        // reaches super.
        if (STRINGS[1].equals(transformMethodName.getValue()))
            return TransformParams2.class;
        if (STRINGS[3].equals(transformMethodName.getValue()))
            return UsageRights.class;
        if (STRINGS[0].equals(transformMethodName.getValue()))
            return SigFieldLock.class;
        return super.getSuggestedType(document, propertyName,
                propertyType, currentObject, dictionary, objectRef);
    }
    public SignatureReference()
    {
    }

    /**
     * The type is constant and has no setter, so no field backs it.
     */
    @PdfProperty(flags = 8)
    public final ObjectType getType()
    {
        return ObjectType.SIG_REF; // SigRef
    }

    private TransformMethod transformMethod;
    @PdfProperty(flags = 8)
    public final TransformMethod getTransformMethod()
    {
        return transformMethod;
    }
    public final void setTransformMethod(TransformMethod transformMethod)
    {
        this.transformMethod = transformMethod;
    }

    private TransformParams transformParams;
    @PdfProperty(flags = 4)
    public final TransformParams getTransformParams()
    {
        return transformParams;
    }
    public final void setTransformParams(TransformParams transformParams)
    {
        this.transformParams = transformParams;
    }
}
