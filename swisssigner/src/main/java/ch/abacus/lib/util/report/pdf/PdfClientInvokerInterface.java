/*
 * Dispatches a named call with any number of untyped arguments.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfClientInvokerInterface {

    public void invokeCall(String name, Object... objects);
}
