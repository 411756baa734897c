/*
 * Wraps a form action together with an optional callback that a listener fires by calling accept
 * or reject; with a null callback both calls do nothing.
 */
package ch.abacus.lib.util.report.form.action;

public class PdfDelayedActionEvent extends PdfFormActionEvent {

    private PdfDelayedRunnableInterface runnable;
    
    public PdfDelayedActionEvent(PdfFormActionType action, PdfDelayedRunnableInterface runnable) {
        super(action);
        this.runnable = runnable;
    }

    public void accept() {
        if (runnable != null) {
            runnable.accepted();
        }
    }

    public void reject() {
        if (runnable != null) {
            runnable.rejected();
        }
    }
}
