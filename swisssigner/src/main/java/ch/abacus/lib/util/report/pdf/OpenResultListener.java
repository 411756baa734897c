/*
 * Callback that receives the OpenResult once an open attempt has been handled.
 */
package ch.abacus.lib.util.report.pdf;

public interface OpenResultListener {

    public void handled(OpenResult result);
}
