package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ChainedAction extends DelayableObject {
    
    /**
     * Performs this action and all actions chained to it.
     */
    public final void performAction(PdfDocument2 document) {
        if (performing) {
            // prevent cycles
            return;
        }
        try {
            performing = true;
            llPerformAction(document);
    
            if (getNext() != null) {
                for (Object act : getNext()) {
                    if(act instanceof ChainedAction) {
                        ((ChainedAction) act).performAction(document);
                    }
                }
            }
        } finally {
            performing = false;
        }
    }

    /**
     * Set while this action is being performed; guards against cycles in the action chain.
     */
    private boolean performing;

    // The core of the perform call to be implemented by derived classes to do the actual work for this type.
    protected void llPerformAction(PdfDocument2 document) {
        // base implementation does nothing
    }

    @Override
    protected void initializeProperty(PdfDocument2 document, String propertyname, PropertyAccessor propertytype, PropertyInfo prop, PdfObject pdf_obj, boolean isEncrypted, PdfDictionary dict, XrefEntry xrefentry)
    {
        if (propertyname.equals(strings[2]))
        {
            pdf_obj = document.dereferenceFileObjectIfNeeded(pdf_obj, new AtomicReference<XrefEntry>(xrefentry));
            if (pdf_obj.getType() == ObjectType.DICTIONARY)
                pdf_obj = new PdfArray(new PdfObject[] { pdf_obj });
            try {
                if (!(pdf_obj instanceof PdfArray))
                    throw new PdfException(strings[1] + pdf_obj.getType().toString());
            } catch (PdfException e) {
                throw e;
            }

            PdfArray a = (PdfArray)pdf_obj;
            OutputIntentList nexts = new OutputIntentList();
            for(int i = 0; i < a.length(); ++i) {
                // grab the elements and read the chained actions
                ChainedAction action = readChildAction(document, xrefentry, a.get(i));

                nexts.add(action);
            }
            setNext(nexts);
        }
        else
            super.initializeProperty(document, propertyname, propertytype, prop, pdf_obj, isEncrypted, dict, xrefentry);
    }

    private ChainedAction readChildAction(PdfDocument2 document, XrefEntry xrefentry, PdfObject childObject) {
        AtomicReference<XrefEntry> xref = new AtomicReference<XrefEntry>(xrefentry);
        childObject = document.dereferenceFileObjectIfNeeded(childObject, xref);
        try {
            if (childObject.getType() != ObjectType.DICTIONARY)
                throw new PdfException(strings[5] + childObject.getType().toString());
        } catch (PdfException e) {
            throw e;
        }
        DelayableObject subact = DelayableObject.fromFilePdfDict(document,
            (PdfDictionary)childObject, ChainedAction.class, xref.get());

        try {
            if (!(subact instanceof ChainedAction)) {
                throw new PdfException(strings[3] + ((subact == null) ? strings[4] : subact.getClass().getName()));
            }
        } catch (PdfException e) {
            throw e;
        }

        return (ChainedAction)subact;
    }
    
    @Override
    protected boolean writeCustomProperty(String propertyname, Object propertyvalue, PropertyInfo prop, HashMap<String, PdfPropertyValue> writtenstrings, XrefEntry xref_entry, WriteContext writer) throws IOException
    {
    	if (propertyname.equals(strings[0]))
        {
            if ((getNext() != null) && (getNext().size() != 0))
            {
                PdfNameWriter.writeName(propertyname, xref_entry, writer);
                PdfNameWriter.writeArrayOfReferences(getNext(), xref_entry, writer);
                return true;
            }
            else
                return false;
        }
        else
            return super.writeCustomProperty(propertyname, propertyvalue, prop, writtenstrings, xref_entry, writer);
    }
    
    @PdfProperty(flags = 8)
    /**
     * "The type of PDF object that this dictionary describes; if present must be
     * /Action for an action dictionary."
     */
    public final ObjectType getType() { return ObjectType.ACTION; }
    
    @PdfProperty(flags = 12)
    /**
     * "The type of action that this dictionary describes; the type determines
     * which action-specific indirect property are present and how
     * the action is executed."
     */
    public final ActionType getS() { return subtype; }
    ActionType subtype;
    public final void setS(ActionType value) { subtype = value; }
    
    @PdfProperty(flags = 6, version = 1.2 )
    /**
     * "An array of one or more immediate successor action dictionaries."
     * 
     * <b>WARNING: This should always be treated as read-only, as the chain may contain loops, which could 
     * cause infinite recursions if modified.</b>
     */
    public final OutputIntentList getNext() { return next; }
    private OutputIntentList next;
    public final void setNext(OutputIntentList value) { next = value; }

    private static final String[] strings = decode(new String[] { "", "", "", "", "", "" });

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
                return 115;
            case 1:
                return 85;
            case 2:
                return 111;
            case 3:
                return 88;
            default:
                return 120;
        }
    }
}
