/*
 * Builds a left-aligned zoom toolbar: three toggle buttons that request fixed zoom codes, zoom-out
 * and zoom-in buttons, a combo box of zoom factors, and a percentage label. Clicks and combo
 * selections write to the given zoomer. A PdfZoomBarDelegate, created last, listens to preview
 * events and pushes the current zoom back into the toggles, combo box and label. The AtomicBoolean
 * field is shared between the combo listener and the delegate to stop those updates from being
 * sent back to the zoomer.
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * X-Bar (Linux).
 *
 */
public class PdfZoomBarLinux extends JPanel {

    private JLabel labelZoom;
    private AbstractButton btnZoomReset;
    private AbstractButton btnZoomFitToPage;
    private AbstractButton btnZoomFitToWidth;
    private AbstractButton btnZoomIn;
    private AbstractButton btnZoomOut;
    private JComboBox cmbZoom;
    /**
     * Held true by the delegate while it pushes the current zoom into the widgets, so the combo
     * listener ignores the selection changes this causes.
     */
    private AtomicBoolean updating = new AtomicBoolean(false);

    /**
	 * Constructor.
	 *
     * @param zoomer
	 * @param listenerInterface
     * @param preview
     */
    public PdfZoomBarLinux(final PdfZoomInterface zoomer,
            PdfListenerInterface listenerInterface, PdfPreviewInterface preview) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);

        NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview);

        // The toggles write the codes the delegate reads back: 100 for actual size, -1 for fit to
        // page, -2 for fit to width; the delegate then re-selects whichever toggle matches the
        // current zoom.
        btnZoomReset = new PreviewToggleButton(ImageLoader.getImageIcon("glp_zoom_reset.png"));
        // The first, middle and last segment positions group the three toggles into one segmented
        // control in look and feels that honour this client property.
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

        // Only the zoom-in icon differs by operating system here; zoom-out always uses the same
        // image.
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


        // The items come straight from PdfZoomInterface.zoomFactors, and the listener parses their
        // text.
        cmbZoom = new JComboBox(PdfZoomInterface.zoomFactors);
        PdfBarButtonDecorator.decorateComboBox(cmbZoom, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Without this guard, showing a fit mode's scaling of, say, 87.5 in the combo
                // would fire this listener and replace fit-to-page with a fixed zoom of 87.
                if (updating.get()) {
                    return;
                }

                // The item's text is parsed as a float and truncated, so "150" gives 150.
                // Non-numeric text throws NumberFormatException, which is swallowed and leaves the
                // zoom unchanged.
                try {
                    Float z = Float.parseFloat(((JComboBox) e.getSource()).
                            getSelectedItem().toString());
                    zoomer.setZoom(z.intValue());
                } catch (NumberFormatException nfe) {
                    // Forget about it.
                }
            }
        });

        btnZoomOut = new PreviewButton(ImageLoader.getImageIcon("glp_zoomout.png"));
        PdfBarButtonDecorator.decorateButton(btnZoomOut, null, "first",
                nlsMap.getText("zoom out"), new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomer.zoomOut();
                    }
                });

        labelZoom = new JLabel("");

        // The add order fixes the left-to-right order in the FlowLayout, with a 15-pixel strut
        // between the toggle group and the step controls.
        add(btnZoomReset);
        add(btnZoomFitToPage);
        add(btnZoomFitToWidth);
        add(Box.createHorizontalStrut(15));
        add(btnZoomOut);
        add(cmbZoom);
        add(btnZoomIn);
        add(labelZoom);

        // Created after every widget exists because its constructor calls updateZoom at once. It
        // is not stored, since registering itself as a preview listener keeps it reachable. The
        // preview serves as both the file and the zoom interface, so state is read from the
        // preview while the buttons write through the zoomer.
        new PdfZoomBarDelegate(this, labelZoom, listenerInterface, preview,
                preview, btnZoomFitToWidth, btnZoomFitToPage, btnZoomReset, new SliderInterface() {

                    @Override
                    public void setEnabled(boolean state) {
                        cmbZoom.setEnabled(state);
                    }

                    @Override
                    public void setCurrentItem(Object item) {
                        // setSelectedItem fires the combo's action listener, which the shared
                        // updating flag short-circuits.
                        cmbZoom.setSelectedItem(item);
                    }
                }, updating);
    }
}
