/*
 * Exposes the underlying implementation object without a type.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfNativeInterface {

    public Object getNativeObject();
}
