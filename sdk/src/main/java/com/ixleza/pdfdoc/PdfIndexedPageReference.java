package com.ixleza.pdfdoc;

/**
 * Represents a reference to a Page in a {@link PdfDocument PdfDocument's}
 * indexed collection of {@link Page pages}. This is a simple index based
 * lookup.
 */
public class PdfIndexedPageReference extends PdfPageReference {

    @Override
    public PdfPageReferenceType getReferenceType() { return PdfPageReferenceType.INDEXED; }
    
    public PdfIndexedPageReference(int pageIndex) {
        setPageIndex(pageIndex);
    }
    
    /**
     * Gets the page index.
     * This value is zero-based and therefore represents the second page if set to 1.
     */
    public final int getPageIndex() {
        return pageIndex;
    }
    
    /**
     * Sets the page index.
     * 
     * @see PdfIndexedPageReference#getPageIndex()
     */
    public final void setPageIndex(int value) {
        if (value < 0) {
            throw new IllegalArgumentException(message);
        }
        pageIndex = value;
    }
    
    private int pageIndex;
    
    private static final String message;
    
    // decodes the message string
    static  {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // a string of at most one character is decoded once before the length is checked
        boolean checkLength = length > 1;
        while (!checkLength || index < length) {
            chars[index] = ((char) (chars[index] ^ (("_=\u0016@/".charAt(index % 5)))));
            index++;
            checkLength = true;
        }
        message = new String(chars).intern();
    }
    
}
