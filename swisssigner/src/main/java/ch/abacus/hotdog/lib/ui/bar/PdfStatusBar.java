/*
 * Builds the preview's bottom bar from navigation, attachment, zoom and status widgets, picking
 * platform-specific variants, then reacts to preview events to drive the status label and the help
 * text. The constructor registers the bar as a preview listener, so actions routed through the
 * listener interface arrive in actionOccured. Document lifecycle actions switch the status label
 * between its progress bar and plain text. UserAction payloads are dispatched by their runtime
 * type to progress updates, signature hints, connection error messages or trusted-root notices.
 * Signature hints read shared state from GlobalStatusHolder: the last request mode, the virtual
 * signature list and the document counter.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.ConnectionErrorValidateRequest;
import ch.abacus.hotdog.lib.request.CouldNotImportTrustedRootsDisplayRequest;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.request.SignatureFieldSelectedRequest;
import ch.abacus.hotdog.lib.request.SignatureRequestStatusBarRefresh;
import ch.abacus.hotdog.lib.request.SimpleStatusBarTextRequest;
import ch.abacus.hotdog.lib.request.StatusbarHelpTextClicked;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.hotdog.lib.ui.subreport.PdfSubReportListenerInterface;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRootInterface;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.pdf.PdfZoomInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.pdf.action.PdfUserAction;
import ch.abacus.lib.util.system.OperatingSystem;

import javax.swing.Box;

@SuppressWarnings("FCBL_FIELD_COULD_BE_LOCAL")
public class PdfStatusBar extends JStatusBar implements PreviewListener
{
	/**
	 * Created in the constructor before the bar registers as a listener, so actionOccured never
	 * sees it null.
	 */
	private PdfStatusLabel statusLabel;
	/**
	 * Localized texts of the preview, looked up once and used for every help message below.
	 */
	private NlsMap nlsMap;
	
	public PdfStatusBar(
			  final PdfZoomInterface zoomer
			, final PdfListenerInterface listenerInterface
			, final PdfPreviewInterface preview
			, final PdfFileInterface fileInterface
			, final PdfMenubarAccessorInterface menubarInterface
			, final PdfSubReportListenerInterface subReportListener
			, final PdfCatalogInterface catalogInterface)
	{
		super(listenerInterface);
		this.nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview);

		// Windows gets the plain navigation and attachment bars, every other system the X
		// variants.
		addEntry(OperatingSystem.isWindows() ? new PdfNavigationBar(preview, listenerInterface) : new PdfNavigationBarX(preview, listenerInterface));
		addEntry(OperatingSystem.isWindows() ? new PdfAttachmentBar(listenerInterface, fileInterface, menubarInterface, subReportListener, catalogInterface) : new PdfAttachmentBarX(listenerInterface, fileInterface, menubarInterface, subReportListener, catalogInterface));
		addEntry(Box.createHorizontalStrut(20));
		// Zoom has three variants: Windows, Mac, and any other system falls through to the Linux
		// bar.
		if (OperatingSystem.isWindows()) {
			addEntry(new PdfZoomBar(zoomer, listenerInterface, preview));
		} else if (OperatingSystem.isMac()) {
			addEntry(new PdfZoomBarX(zoomer, listenerInterface, preview));
		} else {
			addEntry(new PdfZoomBarLinux(zoomer, listenerInterface, preview));
		}
		addEntry(Box.createHorizontalStrut(20));
		statusLabel = new PdfStatusLabel(listenerInterface);
		addEntry(statusLabel);
		// Registered last, after statusLabel exists, because any event delivered from here on
		// touches it.
		listenerInterface.addPreviewListener(this);
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="BC_UNCONFIRMED_CAST", justification="Die Casts d\u00fcrfen gemacht werden, die Instanzen *k\u00f6nnen* nichts anderes sein!")
	@Override
	public void actionOccured(PdfBasicAction action)
	{
		switch(action.getAction())
		{
			// Loading steps show the progress bar without changing its value or text.
			case Starting:
				// Absichtlicher fall-through
			case Opening:
				// Absichtlicher fall-through
			case OpenPage:
				statusLabel.progress();
				break;
			// setText switches the label card back into view, so clearing the text also hides the
			// progress bar.
			case Opened:
				// Absichtlicher fall-through
			case OpenedDocument:
				statusLabel.setText("");
				break;
			case PageChanging:
				statusLabel.progress();
				break;
			case PageChanged:
				statusLabel.setText("");
				break;
			// Closing, navigating away or changing the document stack drops both the help text and
			// the status text.
			case Closed:
				// Absichtlicher fall-through
			case Closing:
				// Absichtlicher fall-through
			case OpenAttachment:
				// Absichtlicher fall-through
			case OpenLink:
				// Absichtlicher fall-through
			case StackAdded:
				// Absichtlicher fall-through
			case StackRemoved:
				setHelpText(null, null, false);
				statusLabel.setText("");
				break;
			case SelectionChanged:
				// When no signature is needed the existing help text is left untouched; otherwise
				// one or more virtual signatures selects the "multiple" hint and none selects the
				// "first" hint.
				if(GlobalStatusHolder.instance.getLastMode() != SignatureRequestMode.NoneNeeded)
				{
					if(GlobalStatusHolder.instance.getVirtualSignatures().size() >= 1)
						setHelpText(nlsMap.getText("help signature request multiple"), null, false);
					else
						setHelpText(nlsMap.getText("help signature request first"), null, false);
				}
				break;
			case UserAction:
				final PdfUserAction userAction = (PdfUserAction)action;
				if(userAction.getData() instanceof PdfProgressEvent)
				{
					PdfProgressEvent event = (PdfProgressEvent)userAction.getData();
					// Finished clears the bar; FromCurrentPosition keeps the bar's current value
					// and changes only the text, e.g. a bar at 40 stays at 40 with the new text;
					// Indeterminate and any other state pass the event's own progress, where -1
					// makes the label show an indeterminate bar.
					switch(event.getState())
					{
						case Finished:
							statusLabel.setText("");
							break;
							
						case FromCurrentPosition:
							statusLabel.progress(statusLabel.getProgressValue(), event.getText());
							break;
							
						case Indeterminate:
						default:
							statusLabel.progress(event.getProgress(), event.getText());
							break;
					}
				}
				else if(userAction.getData() instanceof SignatureRequestMode)
				{
					SignatureRequestMode mode = (SignatureRequestMode)userAction.getData();
					
					// NoneNeeded clears the hint, InvisibleCertificationNeeded shows the
					// "multiple" hint, and every other mode shows the "first" hint.
					if(mode == SignatureRequestMode.NoneNeeded)
						setHelpText(null, null, false);
					else
						if(mode == SignatureRequestMode.InvisibleCertificationNeeded)
							setHelpText(nlsMap.getText("help signature request multiple"), null, false);
					else
						setHelpText(nlsMap.getText("help signature request first"), null, false);
				}
				else if(userAction.getData() instanceof SimpleStatusBarTextRequest)
				{
					SimpleStatusBarTextRequest request = (SimpleStatusBarTextRequest)userAction.getData();
					
					setHelpText(request.getText(), null, true);
				}
				else if(userAction.getData() instanceof SignatureRequestStatusBarRefresh)
				{
					// Either an existing virtual signature or a pending invisible certification
					// selects the "multiple" hint.
					if(	   (GlobalStatusHolder.instance.getVirtualSignatures().size() > 0)	|| 	
						(GlobalStatusHolder.instance.getLastMode() == SignatureRequestMode.InvisibleCertificationNeeded))
						setHelpText(nlsMap.getText("help signature request multiple"), null, false);
					else
						setHelpText(nlsMap.getText("help signature request first"), null, false);
				}
				else if(userAction.getData() instanceof ConnectionErrorValidateRequest)
				{
					ConnectionErrorValidateRequest request = (ConnectionErrorValidateRequest)userAction.getData();
					
					// Each mode builds the same shape of message: localized error text plus a link
					// whose href is "validate:", with the throwable, resource and alias attached
					// as ConnectionErrorInformation; modes without a case show nothing.
					switch(request.getMode())
					{
						case OCSP:
							setHelpText(nlsMap.getText("connection error ocsp") + " <a href=\"validate:\">" + nlsMap.getText("validate") + "</a>", new ConnectionErrorInformation(request.getThrowable(), request.getResource(), request.getAlias()), true);
							break;
							
						case Timestamp:
							setHelpText(nlsMap.getText("connection error timestamp") + " <a href=\"validate:\">" + nlsMap.getText("validate") + "</a>", new ConnectionErrorInformation(request.getThrowable(), request.getResource(), request.getAlias()), true);
							break;
							
						case TimestampAndOCSP:
							setHelpText(nlsMap.getText("connection error timestamp and ocsp") + " <a href=\"validate:\">" + nlsMap.getText("validate") + "</a>", new ConnectionErrorInformation(request.getThrowable(), request.getResource(), request.getAlias()), true);
							break;
							
						case Unknown:
							setHelpText(nlsMap.getText("connection error unknown") + " <a href=\"validate:\">" + nlsMap.getText("validate") + "</a>", new ConnectionErrorInformation(request.getThrowable(), request.getResource(), request.getAlias()), true);
							break;
							
						default:
							break;
					}
				}
				else if(userAction.getData() instanceof SignatureFieldSelectedRequest)
				{
					SignatureFieldSelectedRequest request = (SignatureFieldSelectedRequest)userAction.getData();
					
					// A request from an earlier document carries an older counter and leaves the
					// help text alone.
					if(request.getDocumentCounter() == GlobalStatusHolder.instance.getDocumentCounter())
					{
						setHelpText(null, null, false);							
					}
				}
				else if(userAction.getData() instanceof CouldNotImportTrustedRootsDisplayRequest)
				{
					CouldNotImportTrustedRootsDisplayRequest request = (CouldNotImportTrustedRootsDisplayRequest)userAction.getData();
					StringBuilder sb = new StringBuilder();
					// Joins the failed root ids with ", "; the two deletions then strip the
					// trailing separator, e.g. ids A and B give "A, B, " and end as "A, B".
					for(TrustedRootInterface root : request.getFailures().getFailedRoots())
						sb.append(root.getId()).append(", ");
					
					if(sb.length() > 0)
					{
						sb.deleteCharAt(sb.length() - 1);
						sb.deleteCharAt(sb.length() - 1);
					}
	
					String rootNotification = null;
					// With no failed roots the builder stays empty, no notification is built and
					// no help text is set.
					if(sb.length() > 0)
						rootNotification = nlsMap.getText("no trusted roots from", new String[]{sb.toString()});
					
					sb = new StringBuilder();
	
					if(rootNotification != null)
					{
						if(sb.length() > 0)
							sb.append("<br>");
						sb.append(rootNotification);
					}
					
					if(sb.length() > 0)
						setHelpText(sb.toString(), null, true);
				}
				else 
				{
					// Reads the payload from action rather than userAction; a click on a link with
					// href "attachments:" clears the help text.
					if(action.getData() instanceof StatusbarHelpTextClicked)
					{
						StatusbarHelpTextClicked clicked = (StatusbarHelpTextClicked)action.getData();
						if("attachments:".equals(clicked.getLink()))
							setHelpText(null, null, false);
					}
				}
				break;
			default: 
				break;
		}
	}
}
