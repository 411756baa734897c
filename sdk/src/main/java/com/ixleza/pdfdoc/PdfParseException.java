package com.ixleza.pdfdoc;

/**
 * The exception that is thrown when there is a PDF specific parsing error.
 * 
 */
public class PdfParseException extends PdfException {
    private static final long serialVersionUID = 1L;

    /**
     * Create a parsing exception with a default message.
     */
    public PdfParseException() {
        super(message);
    }
    
    public PdfParseException(String error) {
        super(error);
    }
    
    private static final String message;

    // decodes the default message string
    static  {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // a string of at most one character is decoded once before the length is checked
        boolean checkLength = length > 1;
        while (!checkLength || index < length) {
            chars[index] = ((char) (chars[index] ^ (("-\u001A0\u0015\f".charAt(index % 5)))));
            index++;
            checkLength = true;
        }
        message = new String(chars).intern();
    } 
}
