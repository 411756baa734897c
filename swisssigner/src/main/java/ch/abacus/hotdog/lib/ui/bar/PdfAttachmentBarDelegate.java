/*
 * Keeps the attachment buttons' enabled and selected state in line with events from several
 * sources. The sub-report listener reports when links show up, which turns on hasAttachments and
 * enables the attachments toggle once per opened file. Catalog changes re-evaluate the toggle's
 * enabled and selected state, preview stack changes enable back and forward from the file stack,
 * and a Closed action clears hasAttachments so the next file starts over.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.SimpleStatusBarTextRequest;
import ch.abacus.hotdog.lib.request.StackChangedEvent;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.hotdog.lib.ui.subreport.PdfSubReportListenerInterface;
import ch.abacus.hotdog.lib.ui.subreport.PdfSubReportResultEvent;
import ch.abacus.hotdog.lib.ui.subreport.PdfSubReportResultListener;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.pdf.action.PdfUserAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

public class PdfAttachmentBarDelegate implements PreviewListener
{
	/**
	 * Set once any sub-report result has links and kept until a Closed action resets it; every
	 * enable check for the toggle combines it with fileInterface.isOpen.
	 */
	private boolean hasAttachments;
	private AbstractButton btnNextAttachment;
	private AbstractButton btnPreviousAttachment;
	private PdfFileInterface fileInterface;

	public PdfAttachmentBarDelegate(final PdfSubReportListenerInterface subReportListener,
			final PdfCatalogInterface catalogInterface,
			final PdfFileInterface fileInterface,
			final PdfListenerInterface listenerInterface, final AbstractButton btnAttachments,
			final AbstractButton btnNextAttachment,
			final AbstractButton btnPreviousAttachment)
	{
		this.fileInterface = fileInterface;
		this.btnNextAttachment = btnNextAttachment;
		this.btnPreviousAttachment = btnPreviousAttachment;

		btnAttachments.setEnabled(false);

		subReportListener.addResultListener(new PdfSubReportResultListener()
		{

			@Override
			public void update(PdfSubReportResultEvent event)
			{
				// True when this result carries at least one link.
				boolean stateEvent = event.getLinks().size() > 0 ? true : false;
				// Acts only on the first result with links after a reset, so the status message
				// and the deactivation run once per file.
				if (stateEvent && !PdfAttachmentBarDelegate.this.hasAttachments)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// Reads hasAttachments when the task runs on the event thread, after
							// the line below has already set it to true.
							btnAttachments.setEnabled(fileInterface.isOpen() && hasAttachments);
							// Stops further sub-report result events once attachments are known to
							// exist.
							subReportListener.setActive(false);
							listenerInterface.getNotifications().userAction(new SimpleStatusBarTextRequest(GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview,
									"file has attachments")));
						}
					});
				}
				// Sticky OR: a later result with no links does not clear the flag.
				hasAttachments |= stateEvent;
			}
		});

		catalogInterface.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				btnAttachments.setEnabled(fileInterface.isOpen() && hasAttachments);
				// Selected only while the catalog is active and showing the "subreports" catalog;
				// the same check runs on activation changes below.
				btnAttachments.setSelected(catalogInterface.isActive() && "subreports".equals(catalogInterface.getSelectedCatalog()));
			}
		});

		catalogInterface.addCatalogActivationListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				btnAttachments.setEnabled(fileInterface.isOpen() && hasAttachments);
				btnAttachments.setSelected(catalogInterface.isActive() && "subreports".equals(catalogInterface.getSelectedCatalog()));
			}
		});

		// Receives preview actions through actionOccured for stack changes and file closing.
		listenerInterface.addPreviewListener(this);
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Die Casts dürfen gemacht werden, die Instanzen *können* nichts anderes sein!")
	@Override
	public void actionOccured(PdfBasicAction action)
	{
		switch (action.getAction())
		{
		// Only user actions carrying a StackChangedEvent touch the buttons; other user actions are
		// ignored.
		case UserAction:
			PdfUserAction userAction = (PdfUserAction) action;
			if (userAction.getData() instanceof StackChangedEvent)
			{
				StackChangedEvent event = ((StackChangedEvent) userAction.getData());
				// Each button is enabled only while a file is open and the stack has a file in
				// that direction.
				this.btnNextAttachment.setEnabled(this.fileInterface.isOpen() && event.getFileStack().hasNext());
				this.btnPreviousAttachment.setEnabled(this.fileInterface.isOpen() && event.getFileStack().hasPrevious());
			}
			break;
		case Closed:
			// Clears the flag so the next opened file can enable the toggle and show the message
			// again.
			this.hasAttachments = false;
			break;
		default:
			break;
		}
	}
}
