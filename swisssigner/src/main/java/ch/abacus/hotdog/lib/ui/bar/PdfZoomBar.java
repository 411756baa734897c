/*
 * Zoom toolbar for the preview: three segmented buttons set fixed zoom values, and a slider picks
 * a zoom from PdfBarButtonDecorator.sliderZoomFactors by index. Keeping the controls in step with
 * the preview is handed to PdfZoomBarDelegate, which gets the buttons, the zoom label, a
 * SliderInterface wrapper around the slider and the shared updating flag. The slider listener
 * ignores changes while that flag is set, so slider moves made during an update do not send a zoom
 * back to the zoomer.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.pdf.PdfZoomInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JToolBar;

public class PdfZoomBar extends JToolBar
{
	private JSlider slider;
	private JLabel labelZoom;
	private AbstractButton btnZoomReset;
	private AbstractButton btnZoomFitToPage;
	private AbstractButton btnZoomFitToWidth;
	/**
	 * The same instance is passed to PdfZoomBarDelegate; the slider listener checks it before
	 * calling the zoomer.
	 */
	private AtomicBoolean updating;

	public
		PdfZoomBar(final PdfZoomInterface zoomer, final PdfListenerInterface listenerInterface, final PdfPreviewInterface preview)
	{
		this.updating = new AtomicBoolean(false);
		setBorder(BorderFactory.createEmptyBorder());
		setOpaque(false);
		setFloatable(false);
		
		NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview);
		
		btnZoomReset = add(createAction(ImageLoader.getImageIcon("glp_zoom_reset.png")));
		PdfBarButtonDecorator.decorateButton(btnZoomReset, "JButton.segmentPosition", "first", nlsMap.getText("100 percent"), new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// The reset button sends 100, the fit-to-page button -1 and the fit-to-width
				// button -2.
				zoomer.setZoom(100);
			}
		});

		btnZoomFitToPage = add(createAction(ImageLoader.getImageIcon("glp_zoom_fit_page.png")));
		PdfBarButtonDecorator.decorateButton(btnZoomFitToPage, "JButton.segmentPosition", "middle", nlsMap.getText("fit to page"), new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				zoomer.setZoom(-1);
			}
		});

		btnZoomFitToWidth = add(createAction(ImageLoader.getImageIcon("glp_zoom_fit_width.png")));
		PdfBarButtonDecorator.decorateButton(btnZoomFitToWidth, "JButton.segmentPosition", "last", nlsMap.getText("fit to width"), new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				zoomer.setZoom(-2);
			}
		});

		slider = new JSlider(JSlider.HORIZONTAL);
		PdfBarButtonDecorator.decorateSlider(slider, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating.get()) {
					return;
				}
				// The slider value is an index into sliderZoomFactors, not a zoom percentage.
				zoomer.setZoom(PdfBarButtonDecorator.sliderZoomFactors[slider.getValue()]);
			}
		});

		labelZoom = new JLabel("");

		// Adding the buttons again moves them from where add(Action) placed them, so the final
		// order is the three buttons, a 15-pixel gap, the slider and the zoom label.
		add(btnZoomReset);
		add(btnZoomFitToPage);
		add(btnZoomFitToWidth);
		add(Box.createHorizontalStrut(15));
		add(slider);
		add(labelZoom);

		new PdfZoomBarDelegate(this
			, labelZoom
			, listenerInterface
			, preview
			, preview
			, btnZoomFitToWidth
			, btnZoomFitToPage
			, btnZoomReset
			, new SliderInterface()
			{
				@Override
				public void setEnabled(boolean state)
				{
					slider.setEnabled(state);
				}
				@Override
				public void setCurrentItem(Object item)
				{
					// Accepts an Integer or a Double; a Double is truncated, e.g. 87.9 becomes 87,
					// and any other type fails the cast.
					int currentZoom;
					if (item instanceof Integer) {
						currentZoom = (Integer)item;
					}
					else {
						currentZoom = ((Double)item).intValue();
					}
					// Zooms outside the factor range clamp to the first or last index; inside it
					// the first factor at or above the zoom wins, e.g. with factors 50, 75, 100 a
					// zoom of 80 selects index 2.
					if (currentZoom < PdfBarButtonDecorator.sliderZoomFactors[0].intValue()) {
						slider.setValue(0);
					}
					else if (currentZoom > PdfBarButtonDecorator.sliderZoomFactors[PdfBarButtonDecorator.sliderZoomFactors.length-1].intValue()) {
						slider.setValue(PdfBarButtonDecorator.sliderZoomFactors.length-1);
					}
					else { 
						for (int i = 0; i < PdfBarButtonDecorator.sliderZoomFactors.length; i++) {
							if (PdfBarButtonDecorator.sliderZoomFactors[i].intValue() >= currentZoom) {
								slider.setValue(i);
								break;
							}
						}
					}
				}
			}
			, updating
		);
	}

	/**
	 * Returns an action that only carries the icon under the "SmallIcon" key; its actionPerformed
	 * does nothing, and the click behavior comes from the listener given to decorateButton.
	 */
	private Action
		createAction(final Icon icon)
	{
		final Action action = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		};
		action.putValue("SmallIcon", icon);
		return action;
	}
}
