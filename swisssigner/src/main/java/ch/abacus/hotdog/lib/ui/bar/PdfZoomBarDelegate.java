package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.lib.lang.AbaNumber;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfZoomInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Common functionality shared by different implementations of the ZoomBar.
 *
 */
public class PdfZoomBarDelegate implements PreviewListener {

    private AbstractButton btnZoomFitToWidth;

    private AbstractButton btnZoomFitToPage;

    private AbstractButton btnZoomReset;

    private SliderInterface sliderInterface;

    private JLabel labelZoom;

    private JComponent container;

    private AtomicBoolean updating;

    private PdfFileInterface fileInterface;

    private PdfZoomInterface zoomInterface;

    /**
     * Creates a common zoom bar.
	 * 
     * @param container
     *            Container for called invalidate().
     * @param labelZoom
     *            Label showing the zoom factor.
     * @param listenerInterface
     *            Interface for Preview.Listener events.
     * @param fileInterface
     *            Interface for stuff related to the actual file.
     * @param zoomInterface
     *            Interface for stuff related to the current zoom.
     * @param btnZoomFitToWidth
     *            Button to toggle fit to width.
     * @param btnZoomFitToPage
     *            Button to toggle fit to page.
     * @param btnZoomReset
     *            Button to toggle the normal 100%.
     * @param sliderInterface
     *            A slider or combobox.
     * @param updating
     *            An object to lock recursive updateZoom() calls.
     */
    public PdfZoomBarDelegate(JComponent container, JLabel labelZoom,
            PdfListenerInterface listenerInterface, PdfFileInterface fileInterface,
            PdfZoomInterface zoomInterface, AbstractButton btnZoomFitToWidth,
            AbstractButton btnZoomFitToPage, AbstractButton btnZoomReset,
            SliderInterface sliderInterface, AtomicBoolean updating) {

        this.container = container;
        this.fileInterface = fileInterface;
        this.zoomInterface = zoomInterface;
        this.btnZoomFitToWidth = btnZoomFitToWidth;
        this.labelZoom = labelZoom;
        this.btnZoomFitToPage = btnZoomFitToPage;
        this.btnZoomReset = btnZoomReset;
        this.sliderInterface = sliderInterface;
        this.updating = updating;

        listenerInterface.addPreviewListener(this);
        // Sync once at creation so the controls show the current state before the first preview
        // event arrives.
        updateZoom();
    }

    @Override
    public void actionOccured(PdfBasicAction action) {
        // Only these events can change the open state or the zoom; all others leave the bar as it
        // is.
        switch (action.getAction()) {
            case Starting:
            case OpenPage:
            case Opened:
            case OpenedDocument:
            case PageChanged:
            case Closed:
            case ZoomChanged:
                updateZoom();
                break;
            default:
        }
    }

    /**
     * The flag is shared with the owning bar's slider or combo listener. While it is set, that
     * listener ignores the selection made below, and nested calls here return at once, so syncing
     * the control never feeds back into setZoom.
     */
    private void updateZoom() {
        if (updating.get()) {
            return;
        }

        updating.set(true);
        try {
            if (!fileInterface.isOpen()) {
                // With no open file the controls are only disabled; their selection and the label
                // keep their last values.
                sliderInterface.setEnabled(false);
                btnZoomFitToPage.setEnabled(false);
                btnZoomFitToWidth.setEnabled(false);
                btnZoomReset.setEnabled(false);
            } else {
                // Zoom 100 is actual size; -1 and -2 are the fit-to-page and fit-to-width codes
                // the bar buttons send, so at most one toggle is selected.
                btnZoomReset.setSelected(zoomInterface.getZoom() == 100);
                btnZoomFitToPage.setSelected(zoomInterface.getZoom() == -1);
                btnZoomFitToWidth.setSelected(zoomInterface.getZoom() == -2);

                // In the fit modes the zoom value is a code, not a percentage, so the shown
                // percentage is taken from the real scaling factor.
                switch (zoomInterface.getZoom()) {
                    case -2:
                    case -1:
                        Float scaling = new Float(zoomInterface.getScaling());
                        // An infinite or NaN scaling would give an unusable percentage, so fall
                        // back to 100%.
                        if (scaling.isInfinite() || scaling.isNaN()) {
                            scaling = Float.valueOf(1.0f);
                        }

                        // Scaling 0.75 gives 75.0, shown as "75%". The slider receives the rounded
                        // value as a Double here, while fixed zooms pass an Integer.
                        AbaNumber number = new AbaNumber(new BigDecimal(scaling * 100.0));
                        sliderInterface.setCurrentItem(number.getRounded(AbaNumber.FIVE_HUNDREDTH).doubleValue());
                        labelZoom.setText((number.getRounded(AbaNumber.FIVE_HUNDREDTH).intValue() + "%"));
                        break;
                    default:
                        sliderInterface.setCurrentItem(zoomInterface.getZoom());
                        labelZoom.setText(zoomInterface.getZoom() + "%");
                }
                sliderInterface.setEnabled(true);
                btnZoomFitToPage.setEnabled(true);
                btnZoomFitToWidth.setEnabled(true);
                btnZoomReset.setEnabled(true);
                // The label text width may have changed, so the layout must be redone.
                container.invalidate();
            }
        } finally {
            // Cleared in finally so that an exception cannot leave the bar ignoring all later
            // updates.
            updating.set(false);
        }
    }
}
