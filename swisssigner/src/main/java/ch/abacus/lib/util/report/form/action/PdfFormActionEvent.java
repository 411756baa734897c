/*
 * Read-only holder for one form action type, which PdfDelayedActionEvent extends with accept and
 * reject callbacks.
 */
package ch.abacus.lib.util.report.form.action;

public class PdfFormActionEvent {

    private PdfFormActionType action;

    public PdfFormActionEvent(PdfFormActionType action) {
        this.action = action;
    }

    public PdfFormActionType getAction() {
        return action;
    }
}
