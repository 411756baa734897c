/*
 * Adds and removes preview listeners, lists the registered ones, and gives the notification
 * callbacks that report viewer events.
 */
package ch.abacus.lib.util.report.pdf;

import java.util.List;

public interface PdfListenerInterface {

    public void addPreviewListener(PreviewListener listener);

    public void removeNotifier(PreviewListener listener);

    public List<PreviewListener> getNotifiers();

    public PdfNotificationInterface getNotifications();
}
