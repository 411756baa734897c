/*
 * Kinds of viewer events, covering startup, opening, paging, zoom, view stack, selection, links,
 * attachments, printing, failure, closing and exit.
 */
package ch.abacus.lib.util.report.pdf;

public enum PdfActionType {

    Starting,
    Opening,
    OpenPage,
    Opened,
    OpenedDocument,
    PageChanging,
    PageChanged,
    VirtualPageChanged,
    Closed,
    Closing,
    Exiting,
    OpenAttachment,
    OpenLink,
    SelectionChanged,
    ZoomChanged,
    StackAdded,
    StackRemoved,
    UserAction,
    PasswordChecked,
    Printing,
    Failed,
    PrimitiveClicked
}
