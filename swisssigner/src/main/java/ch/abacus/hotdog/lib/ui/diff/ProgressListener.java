/*
 * Callback that PdfDiffer invokes with a PdfProgressEvent holding percentage and text.
 */
package ch.abacus.hotdog.lib.ui.diff;

import ch.abacus.hotdog.lib.request.PdfProgressEvent;

public interface ProgressListener {
	void progress(PdfProgressEvent progressEvent);
}
