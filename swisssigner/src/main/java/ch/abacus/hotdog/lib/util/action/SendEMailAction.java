/*
 * Passes an e-mail to the desktop mail client through JDIC. sendMail starts a new thread, which
 * builds a Message from the subject, the body after two blank lines, the recipients and the
 * attachment paths, and then calls Desktop.mail. I/O, desktop and unsupported-operation errors end
 * in an error dialog on the given parent.
 */
package ch.abacus.hotdog.lib.util.action;

import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.lib.util.NlsMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;
import org.jdesktop.jdic.desktop.Message;

public class SendEMailAction {

	private NlsMap nlsMap;
	private JFrame parent;
	
	public SendEMailAction(JFrame parent, NlsMap nlsMap)
	{
		this.nlsMap = nlsMap;
		this.parent = parent;
	}
	
	/**
	 * Returns before the mail client opens. The to and attachments arrays must not be null,
	 * because the loops would then throw inside the worker thread, where only the three listed
	 * exceptions are caught.
	 */
	public void sendMail(final String from, final String[] to, final String subject,
			final String body, final String[] attachments) {
		
		(new Thread(new Runnable() {			

			@Override
			public void run() {
				try {
					Message message = new Message();
					message.setSubject(subject);
					message.setBody("\n\n" + body);

					List<String> parameters = new ArrayList<String>();

					for (String s : to) {
						parameters.add(s);
					}

					message.setToAddrs(parameters);
					parameters.clear();

					for (String s : attachments) {
						parameters.add(s);
					}		

					message.setAttachments(parameters);
					parameters.clear();

					parameters.add(nlsMap.getText("mail to address"));
					message.setToAddrs(parameters);

					Desktop.mail(message);
				} catch (IOException e) {
					PdfMessageDialog.showErrorDialog(parent,
							nlsMap.getText("error"), "",
							null, e);
				} catch (DesktopException e) {
					PdfMessageDialog.showErrorDialog(parent,
							nlsMap.getText("error"), "",
							null, e);
				}catch (UnsupportedOperationException e) {
					PdfMessageDialog.showErrorDialog(parent,
							nlsMap.getText("error"), "",
							null, e);
				}
			}
		})).start();
		
		
	}
}
