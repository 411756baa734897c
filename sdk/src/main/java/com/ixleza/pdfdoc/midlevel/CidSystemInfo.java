package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Description: CIDSystemInfo allows the specification of the CID Family that is used in a CID-keyed font. This
 * defines the registration authority (Registry), character collection (Ordering) and what
 * supplement to the collection is the in the actual glyph set being used (Supplement).
 * @exclude
 */
@AtalaInternal
public class CidSystemInfo extends DelayableObject
{
    private String _registry;
    private String _ordering;
    private int _supplement;

    /**
     * Initializes a new instance of the <see cref="CidSystemInfo">CidSystemInfo</see> class.
     */
    public CidSystemInfo() { }

    public CidSystemInfo(String registry, String ordering, int supplement)
    {
    	_registry = registry;
    	_ordering = ordering;
    	_supplement = supplement;
    }
    
    /**
     * The registrar of the font.
     * @return The registrar.
     */
    @PdfProperty
    public final String getRegistry() { return _registry; }
    public final void setRegistry(String value) {_registry = value;}

    /**
     * The ordering of the font file.
     * @return The order.
     */
    @PdfProperty
    public final String getOrdering() { return _ordering; }
    public final void setOrdering(String value) { _ordering = value; }

    /**
     * The version of the character collection.
     * @return The supplement number.
     */
    @PdfProperty
    public final int getSupplement() { return _supplement; }
    public final void setSupplement(int value) {_supplement = value;}

    /**
     * Creates a CidSystemInfo with the registry and ordering used for UCS, supplement 0.
     * @return A new CidSystemInfo.
     */
    public static CidSystemInfo getUCS() 
    { 
    	return new CidSystemInfo(lookupStrings[1], lookupStrings[0], 0);
    }

    private static final String[] lookupStrings = new String[2];
    // Decodes the obfuscated strings: each char is XORed with a repeating five-value key.
    static {
    	String[] strings = lookupStrings;
    	char[] bytes;
    	int p;
    	int n;
    	bytes = "".toCharArray();
    	p = 0;
    	do
    	{
    		switch (p % 5)
    		{
    		case 0:
    			n = 49;
    			break;
    		case 1:
    			n = 110;
    			break;
    		case 2:
    			n = 2;
    			break;
    		case 3:
    			n = 27;
    			break;
    		default:
    			n = 63;
    		}
    		bytes[p] = (char)(bytes[p] ^ n);
    		p++;
    	}
    	while (p < bytes.length);
    	strings[0] = new String(bytes).intern();
    	bytes = "".toCharArray();
    	p = 0;
    	do
    	{
    		switch (p % 5)
    		{
    		case 0:
    			n = 49;
    			break;
    		case 1:
    			n = 110;
    			break;
    		case 2:
    			n = 2;
    			break;
    		case 3:
    			n = 27;
    			break;
    		default:
    			n = 63;
    		}
    		bytes[p] = (char)(bytes[p] ^ n);
    		p++;
    	}
    	while (p < bytes.length);
    	strings[1] = new String(bytes).intern();
    }
}
