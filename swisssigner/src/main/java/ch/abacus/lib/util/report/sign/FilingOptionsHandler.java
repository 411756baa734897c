/*
 * Callback that receives a FilingOptions instance to act on.
 */
package ch.abacus.lib.util.report.sign;

import ch.abacus.lib.util.report.preview.FilingOptions;

public interface FilingOptionsHandler 
{
    public void handle(FilingOptions filingOptions);
        
}
