/*
 * Models a thread action: each new instance is given the THREAD action type, and one property, the
 * bead to go to, gets custom read and write handling. On loading, that property is dereferenced
 * and stored either as a bead object, through setB, or as a numeric index, through setBIndex. On
 * writing, whichever form is set is emitted. Every other property goes through the superclass.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ThreadAction extends ViewState {
    public ThreadAction() {
        // Setting the subtype in the constructor means the action type is already present before
        // any property is loaded.
        setS(ActionType.THREAD);
    }
    
    @Override
    protected void initializeProperty(PdfDocument2 document, String propertyname, PropertyAccessor propertytype, PropertyInfo prop,
            PdfObject pdf_obj, boolean isEncrypted, PdfDictionary dict,
            XrefEntry xrefentry)
    {
        // Only this one property name gets special handling. Every other name goes to the
        // superclass.
        if (propertyname.equals(""))
        {
            AtomicReference<XrefEntry> xref = new AtomicReference<XrefEntry>(xrefentry);
            pdf_obj = document.dereferenceFileObjectIfNeeded(pdf_obj, xref);
            // The entry that dereferencing leaves in the reference replaces the caller's entry.
            // The bead dictionary is then read against the entry of the object that was actually
            // resolved.
            xrefentry = xref.get();
            try {
                // A dictionary becomes the bead object. A number is narrowed to an int index, so a
                // value such as 3.7 would be cut to 3. Any other type throws a PdfException that
                // names that type.
                if (pdf_obj.getType() == ObjectType.DICTIONARY)
                    setB((DelayableObject) PdfNameWriter.fromFilePdfObject(document, pdf_obj, DelayableObject.class, isEncrypted, xrefentry));
                else if (pdf_obj.getType() == ObjectType.NUMBER)
                    setBIndex((int) ((PdfNumber) pdf_obj).getIValue());
                else 
                    throw new PdfException( errorPrefix + pdf_obj.getType().toString() );
            } catch (PdfException e) {
                throw e;
            }
        }
        else
            super.initializeProperty(document, propertyname, propertytype, prop, pdf_obj, isEncrypted, dict, xrefentry);
    }
    
    @Override
    protected boolean writeCustomProperty(String propertyname, Object propertyvalue, 
    		PropertyInfo prop, HashMap<String, PdfPropertyValue> writtenstrings, 
    		XrefEntry xref_entry, WriteContext writer) throws IOException
    {
    	if (propertyname.equals(""))
        {
            // Nothing is written when neither form is set, that is, when the bead is null and the
            // index is still below zero.
            if ((getB() == null) && (getBIndex() < 0))
                return false;
            else
            {
                // If both forms are set, the dictionary wins. It is written as the name followed
                // by a reference.
                if (getB() != null) {
                    PdfNameWriter.writeName(propertyname, xref_entry, writer);
                    PdfNameWriter.writeReferencedObject(getB(), xref_entry, writer);
                    return true;
                }
                else
                    return PdfNameWriter.writeNumberOptional(propertyname, getBIndex(), xref_entry, writer, true);
            }
        }
        else
            return super.writeCustomProperty(propertyname, propertyvalue, prop, writtenstrings, xref_entry, writer);
    }

    @PdfProperty(flags = 4)
    /// "The file whose destination is to be used to locate the thread’s first bead."
    public final String getF() { return fileSpec; }
    private String fileSpec;
    public final void setF(String value) { fileSpec = value; }

    @PdfProperty(flags = 6)
    /// The bead to go to, when it was given as a dictionary; see getBIndex for the
    /// numeric form.
    public final DelayableObject getB() { return bead; }
    private DelayableObject bead;
    public final void setB(DelayableObject value) { bead = value; }

    /**
     * Index of the bead, used when the bead was given as a number instead of
     * a dictionary; -1 when not set.
     */
    public final int getBIndex() { return beadIndex; }
    /**
     * -1 marks the index as absent. Any negative value counts as unset when writing.
     */
    private int beadIndex = -1;
    public final void setBIndex(int value) { beadIndex = value; }
    
    private static final String errorPrefix = decode("");

    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ mask(j));
        }
        return new String(chars).intern();
    }

    /**
     * The key repeats every five characters; for example, character 7 gives 7 % 5 = 2 and so uses
     * 65.
     */
    private static int mask(int index) {
        switch (index % 5) {
            case 0:
                return 29;
            case 1:
                return 96;
            case 2:
                return 65;
            case 3:
                return 29;
            default:
                return 56;
        }
    }
}
