/*
 * Builds a toolbar for moving through PDF attachments: a back button, a toggle for the attachment
 * view and a forward button. Back and forward send menu events 404 and 405 and the toggle sends
 * 420 through the menubar accessor. All three start disabled, and a PdfAttachmentBarDelegate
 * created at the end enables and selects them from sub-report, catalog and preview events.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.hotdog.lib.ui.subreport.PdfSubReportListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JToolBar;

public class PdfAttachmentBar extends JToolBar
{
	private AbstractButton btnPreviousAttachment;
	private AbstractButton btnNextAttachment;
	private PdfAttachmentBarToggleButton btnAttachments;
	private PdfMenubarAccessorInterface menuBar;

	public PdfAttachmentBar(final PdfListenerInterface listenerInterface,
			final PdfFileInterface fileInterface,
			PdfMenubarAccessorInterface menuBar,
			final PdfSubReportListenerInterface subReportListener,
			final PdfCatalogInterface catalogInterface)
	{
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
		setFloatable(false);
		this.menuBar = menuBar;

		// add(Action) creates the button and places it in the toolbar at once; the action itself
		// does nothing, and the click behavior is the listener handed to decorateButton.
		btnPreviousAttachment = this.add(createAction(ImageLoader.getImageIcon("glp_back.png")));
		PdfBarButtonDecorator.decorateButton(btnPreviousAttachment, "JButton.segmentPosition", "first",
				GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "navigation backward"), new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						PdfAttachmentBar.this.menuBar.abaMenuClicked(new AbaMenuBarEvent(404, null));
					}
				});

		btnNextAttachment = this.add(createAction(ImageLoader.getImageIcon("glp_forward.png")));
		PdfBarButtonDecorator.decorateButton(btnNextAttachment, "JButton.segmentPosition", "last",
				GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "navigation forward"), new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent e)
					{
						PdfAttachmentBar.this.menuBar.abaMenuClicked(new AbaMenuBarEvent(405, null));
					}
				});

		btnAttachments = new PdfAttachmentBarToggleButton(menuBar, 420,
				ImageLoader.getImageIcon("attachments.png"),
				GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "attachments hint"));

		this.add(Box.createHorizontalStrut(20));
		// Adding a component that is already in the toolbar moves it, so the final order is the
		// 20px strut, back, toggle, forward.
		this.add(btnPreviousAttachment);
		this.add(btnAttachments);
		this.add(btnNextAttachment);

		// Stay disabled until the delegate sees a file stack change that reports a next or
		// previous file.
		btnNextAttachment.setEnabled(false);
		btnPreviousAttachment.setEnabled(false);

		// The delegate is kept only by the listeners it registers on these interfaces, not by a
		// field here.
		new PdfAttachmentBarDelegate(subReportListener, catalogInterface, fileInterface, listenerInterface, btnAttachments, btnNextAttachment, btnPreviousAttachment);
	}

	/**
	 * Wraps the icon in an action whose actionPerformed is empty, used only to give the toolbar
	 * button its icon.
	 */
	private Action createAction(Icon icon)
	{
		Action action = new AbstractAction()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{}
		};
		action.putValue(Action.SMALL_ICON, icon);

		return action;
	}
}
