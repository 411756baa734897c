/*
 * Builds the slider variant of the zoom toolbar: three toggle buttons for fixed zoom codes,
 * zoom-out and zoom-in buttons, a horizontal slider and a percentage label. User actions write to
 * the zoomer. A PdfZoomBarDelegate, created last, reads the preview on each preview event and
 * updates the toggles, label and slider. The slider stores an index into
 * PdfBarButtonDecorator.sliderZoomFactors rather than a percentage, and the adapter passed to the
 * delegate converts a zoom value to the nearest step at or above it. The shared AtomicBoolean
 * keeps the delegate's updates from being sent back as new zoom requests.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.PreviewButton;
import ch.abacus.hotdog.lib.ui.PreviewToggleButton;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.pdf.PdfZoomInterface;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * Bar (Java version).
 *
 */
public class PdfZoomBarX extends JPanel {

    private JSlider slider;
    private JLabel labelZoom;
    private AbstractButton btnZoomReset;
    private AbstractButton btnZoomFitToPage;
    private AbstractButton btnZoomFitToWidth;
    private AbstractButton btnZoomIn;
    private AbstractButton btnZoomOut;
    /**
     * Set by the delegate while it updates the widgets, so the slider listener can ignore those
     * programmatic moves.
     */
    private AtomicBoolean updating = new AtomicBoolean(false);

    /**
	 * Constructor.
	 *
	 * @param zoomer
	 * @param listenerInterface
     * @param preview
     */
    public PdfZoomBarX(final PdfZoomInterface zoomer,
            PdfListenerInterface listenerInterface, PdfPreviewInterface preview) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);

        NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview);

        // Same fixed codes the delegate reads back: 100 means actual size, -1 fit to page, -2 fit
        // to width.
        btnZoomReset = new PreviewToggleButton(ImageLoader.getImageIcon("glp_zoom_reset.png"));
        PdfBarButtonDecorator.decorateButton(btnZoomReset, "JButton.segmentPosition",
                "first", nlsMap.getText("100 percent"),
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomer.setZoom(100);
                    }
                });

        btnZoomFitToPage = new PreviewToggleButton(ImageLoader.getImageIcon("glp_zoom_fit_page.png"));
        PdfBarButtonDecorator.decorateButton(btnZoomFitToPage, "JButton.segmentPosition",
                "middle", nlsMap.getText("fit to page"),
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomer.setZoom(-1);
                    }
                });

        btnZoomFitToWidth = new PreviewToggleButton(ImageLoader.getImageIcon("glp_zoom_fit_width.png"));
        PdfBarButtonDecorator.decorateButton(btnZoomFitToWidth, "JButton.segmentPosition",
                "last", nlsMap.getText("fit to width"),
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomer.setZoom(-2);
                    }
                });

        // The icon set for both step buttons is chosen by operating system.
        if (OperatingSystem.isMac()) {
            btnZoomIn = new PreviewButton(ImageLoader.getImageIcon("preview_zoom_in.png"));
        } else {
            btnZoomIn = new PreviewButton(ImageLoader.getImageIcon("glp_zoomin.png"));
        }
        PdfBarButtonDecorator.decorateButton(btnZoomIn, null, "last",
                nlsMap.getText("zoom in"), new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomer.zoomIn();
                    }
                });

        // The slider's value is used as an index into sliderZoomFactors, not as a zoom percentage.
        slider = new JSlider(SwingConstants.HORIZONTAL);
        PdfBarButtonDecorator.decorateSlider(slider, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Without this, snapping the slider for a fit mode would send the snapped step
                // back as a fixed zoom and end the fit mode.
                if (updating.get()) {
                    return;
                }

                zoomer.setZoom(PdfBarButtonDecorator.sliderZoomFactors[slider.getValue()]);
            }
        });

        if (OperatingSystem.isMac()) {
            btnZoomOut = new PreviewButton(ImageLoader.getImageIcon("preview_zoom_out.png"));
        } else {
            btnZoomOut = new PreviewButton(ImageLoader.getImageIcon("glp_zoomout.png"));
        }
        PdfBarButtonDecorator.decorateButton(btnZoomOut, null, "first",
                nlsMap.getText("zoom out"), new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomer.zoomOut();
                    }
                });

        labelZoom = new JLabel("");

        // The add order gives the on-screen order: toggles, a 15-pixel gap, slider, then label.
        // Only the slider sits between the gap and the label, so the step buttons are created but
        // not added.
        add(btnZoomReset);
        add(btnZoomFitToPage);
        add(btnZoomFitToWidth);
        add(Box.createHorizontalStrut(15));
        add(slider);
        add(labelZoom);

        // Created after every widget because its constructor calls updateZoom at once. It stays
        // reachable through its own listener registration, and the preview serves as both its file
        // and zoom interface.
        new PdfZoomBarDelegate(this, labelZoom, listenerInterface, preview,
                preview, btnZoomFitToWidth, btnZoomFitToPage, btnZoomReset, new SliderInterface() {

                    @Override
                    public void setEnabled(boolean state) {
                        slider.setEnabled(state);
                    }

                    @Override
                    public void setCurrentItem(Object item) {
                        // The delegate passes an Integer for fixed zooms and a Double, rounded to
                        // five hundredths, for fit modes; intValue truncates, so 87.5 becomes 87.
                        int currentZoom;
                        if (item instanceof Integer) {
                            currentZoom = ((Integer) item).intValue();
                        } else {
                            currentZoom = ((Double) item).intValue();
                        }

                        // Zooms outside the factor range are clamped to the first or last slider
                        // position, so the loop below only runs for values it will match.
                        if (currentZoom < PdfBarButtonDecorator.sliderZoomFactors[0]) {
                            slider.setValue(0);
                        } else if (currentZoom > PdfBarButtonDecorator.sliderZoomFactors[PdfBarButtonDecorator.sliderZoomFactors.length - 1]) {
                            slider.setValue(PdfBarButtonDecorator.sliderZoomFactors.length - 1);
                        } else {
                            // Picks the first factor at or above the zoom, so the slider rounds up
                            // to the next step. With factors 50, 75 and 100, a zoom of 80 selects
                            // index 2. This relies on the factors being ascending.
                            for (int i = 0; i < PdfBarButtonDecorator.sliderZoomFactors.length; ++i) {
                                if (PdfBarButtonDecorator.sliderZoomFactors[i] >= currentZoom) {
                                    slider.setValue(i);
                                    break;
                                }
                            }
                        }
                    }
                }, updating);
    }
}
