/*
 * Callback pair that PdfDelayedActionEvent calls when its event is accepted or rejected.
 */
package ch.abacus.lib.util.report.form.action;

public interface PdfDelayedRunnableInterface {

    public void accepted();

    public void rejected();
}
