/*
 * Transform parameters for a usage rights signature. The constructor sets V from a class-level
 * string. The class then holds PdfName arrays for document, annotation, form, signature and
 * embedded-file permissions, plus a message and a boolean P. All of them are PDF properties with
 * flags 4, and all but the message carry a minimum PDF version.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Description: Usage Rights signature
 * @exclude
 */
@AtalaInternal
public class UsageRights extends TransformParams
{
    public UsageRights() 
    {
    	// Relies on the static initializer having filled lookupString at class load.
    	setV(lookupString);
    }
    
    private PdfName[] _document;
    /**
     * Tagged with version 1.5, matching annots, form and signature; only EF and P require 1.6.
     */
    @PdfProperty(flags=4, version=1.5)
    public final PdfName[] getDocument() { return _document; }
    /**
     * Arrays are stored by reference, so later changes by the caller show through the getter.
     */
    public void setDocument(PdfName[] value) { _document = value; }
    
    private String _msg;
    @PdfProperty(flags=4)
    public final String getMsg() { return _msg; }
    public void setMsg(String value) { _msg = value; }
    
    private PdfName[] _annots;
    @PdfProperty(flags=4, version=1.5)
    public final PdfName[] getAnnots() { return _annots; }
    public void setAnnots(PdfName[] value) { _annots = value; }
    
    private PdfName[] _form;
    @PdfProperty(flags=4, version=1.5)
    public final PdfName[] getForm() { return _form; }
    public void setForm(PdfName[] value) { _form = value; }
    
    private PdfName[] _signature;
    @PdfProperty(flags=4, version=1.5)
    public final PdfName[] getSignature() { return _signature; }
    public void setSignature(PdfName[] value) { _signature = value; }

    private PdfName[] _embeddedFiles;
    @PdfProperty(flags=4, version=1.6)
    public final PdfName[] getEF() { return _embeddedFiles; }
    public void setEF(PdfName[] value) { _embeddedFiles = value; }

    /**
     * Defaults to false until setP is called.
     */
    private boolean _permitted;
    @PdfProperty(flags=4, version=1.6)
    public final boolean getP() { return _permitted; }
    public void setP(boolean value) { _permitted = value; }
    
    /**
     * Only delegates to the base class, so behavior matches TransformParams exactly.
     */
    @Override protected void solidifyInitialValues() 
    {
    	super.solidifyInitialValues();
    }
    
    /**
     * Assigned once in the static block below and shared by every instance.
     */
    private static final String lookupString;
    // Decodes the obfuscated string: each char is XORed with a repeating five-value key.
    static {
    	char[] bytes = "".toCharArray();
    	int i = 0;
    	do
    	{
    		int pos;
    		switch (i % 5)
    		{
    		case 0:
    			pos = 13;
    			break;
    		case 1:
    			pos = 101;
    			break;
    		case 2:
    			pos = 49;
    			break;
    		case 3:
    			pos = 77;
    			break;
    		default:
    			pos = 28;
    		}
    		bytes[i] = (char)(bytes[i] ^ pos);
    		i++;
    	}
    	while (i < bytes.length);
    	lookupString = new String(bytes).intern();
    }


}
