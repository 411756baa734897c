/*
 * Checked exception raised by PdfOCSPVerification.verify when a certificate has no OCSP URL or its
 * responder cannot be read.
 */
package ch.abacus.lib.util.report.sign;

public class NoOCSPURLException extends Exception 
{

    public NoOCSPURLException() 
    {
        super();
    }
    
    public NoOCSPURLException(String s) 
    {
        super(s);
    }
    
    public NoOCSPURLException(String s, Throwable x) 
    {
        super(s,x);
    }
    
    public NoOCSPURLException(Throwable x) 
    {
        super(x);
    }
    
}
