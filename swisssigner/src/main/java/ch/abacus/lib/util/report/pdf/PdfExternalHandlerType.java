/*
 * Kinds of external handler; the only value is a JavaScript handler.
 */
package ch.abacus.lib.util.report.pdf;

public enum PdfExternalHandlerType {

    JavaScriptHandler
}
