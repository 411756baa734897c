/*
 * Form action kinds that mark the start and end of saving all.
 */
package ch.abacus.lib.util.report.form.action;

public enum PdfFormActionType {
    SaveAllStarting,
    SaveAllEnding
}
