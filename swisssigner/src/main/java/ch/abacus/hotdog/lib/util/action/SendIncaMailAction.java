/*
 * Uploads a file to IncaMail on a background thread while a progress dialog is shown. The progress
 * callback moves the bar and stops the upload once cancel is pressed. On success, the returned
 * address is opened in the browser; otherwise the server's error codes are listed in a message
 * dialog. The dialog is stopped on every path when the worker ends.
 */
package ch.abacus.hotdog.lib.util.action;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.ui.sign.ProgressDialog;
import ch.abacus.hotdog.lib.util.IncaMailResponse;
import ch.abacus.hotdog.lib.util.IncaMailer;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.auth.HttpClientProgressInterface;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.Browser;
import ch.abacus.lib.util.report.KeyValuePair;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;

public class SendIncaMailAction {

	private JFrame parent;
	private NlsMap nlsMap;
	
	public SendIncaMailAction(JFrame parent, NlsMap nlsMap) {
		this.parent = parent;
		this.nlsMap = nlsMap;
	}

	public void sendIncaMail(final File file) {

		final ProgressDialog dlg = new ProgressDialog(parent);
		// The cancel button runs on the Swing event thread while the worker reads the flag, so an
		// AtomicBoolean carries it between the threads.
		final AtomicBoolean cancel = new AtomicBoolean();
		// The upload address is read through SystemProperties with a built-in default.
		final String url = SystemProperties.getSwissSignerIncaMailURL("https://im.post.ch/upload.d");
		dlg.setProgressText("<html><center>" + nlsMap.getText("inca sending text", file.getName(), url) + "</center></html>");
		dlg.setTitle(nlsMap.getText("send incamail"));

		dlg.setCancel(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel.set(true);
			}
		});

		dlg.start(new Dimension(700, 350));		

		final boolean needsAppend = SystemProperties
			.getSwissSignerNeedsCertLogin();

		Thread thread = new Thread(new Runnable() {
			public void run() {

				try {

					String theURL = url;

					// When certificate login is needed, the same parameter is appended both to the
					// upload address and to the returned address opened in the browser.
					if (needsAppend) {
						theURL = theURL + "&na=certAuthDir";
					}

					IncaMailResponse response = IncaMailer.sendIncaMail(file, theURL,
						GlobalStatusHolder.instance.getCommandLine().getProxy(),
						new HttpClientProgressInterface() {

					@Override
					public boolean progress(long sent, long total) {

						dlg.setMax(100);
						// The percentage is computed in long, for example 512 of 2048 bytes gives
						// 25; a total of zero throws ArithmeticException, which ends as the
						// connection error dialog.
						int value = (int) ((sent * 100) / total);
						dlg.setValue(value);

						try {
							// Each progress call waits one second and ignores interrupts; the
							// callback returns false once cancel was pressed, which stops the
							// upload.
							Thread.sleep(1000);
						} catch (InterruptedException i) {
						}

						return !cancel.get();
					}
				});

					// Create message based on response
					if (response.isOk()) 
					{
						String responseURL = response.getURL().toString();

						if (needsAppend) {
							responseURL = responseURL + "&na=certAuthDir";
						}
						Browser.browseTo(responseURL);

					}else {


						// We have an issue 
						StringBuilder sb = new StringBuilder();
						// Builds an HTML list with one error per line, each shown as the bold code
						// followed by its text.
						sb.append(nlsMap.getText("inca errors occured") + "<br><br>" );
						for (KeyValuePair<Integer, String> entry: response.getErrorCodes())
						{
							sb.append("<b>")
							.append(entry.getKey())
							.append("</b>")
							.append("&nbsp;")
							.append(entry.getValue())
							.append("<br>");
						}

						PdfMessageDialog.showMessageDialog(parent,
								nlsMap.getText("inca connection error"), sb.toString(),
								null);
					}

				} catch (IOException e) {
					dlg.stop();
					PdfMessageDialog.showErrorDialog(parent,
							nlsMap.getText("error"), nlsMap.getText("error while opening browser"),
							null, e);
				} catch (InterruptedException i) {
					dlg.stop();
				} catch (RuntimeException r) {
					dlg.stop();
					PdfMessageDialog.showErrorDialog(parent,
							nlsMap.getText("error"), nlsMap.getText("inca connection error"),
							null, r);
				} finally {
					// The dialog is also stopped in each catch block, so it is closed before an
					// error dialog appears.
					dlg.stop();
				}
			}
		});
		thread.start();
	}
}
