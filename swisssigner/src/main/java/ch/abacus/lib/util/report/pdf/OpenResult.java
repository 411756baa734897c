/*
 * Outcomes an open attempt can report: success or one of four other states.
 */
package ch.abacus.lib.util.report.pdf;

public enum OpenResult {

    Successful,
    IsPasswordProtected,
    IsNotViewable,
    CannotOpen,
    NoLinkProvider
}
