/*
 * Declares an empty class with no fields, methods or behavior.
 */
package ch.abacus.hotdog.lib.util.report.pdf.action;

public class PdfTitleEvent {

}
