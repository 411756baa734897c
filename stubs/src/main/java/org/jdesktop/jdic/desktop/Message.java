// Stand-in for JDIC's org.jdesktop.jdic.desktop (not served by any registry): a mail message
// for Desktop.mail.
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A mail to be opened in the desktop mail client. The lists are copied, so the caller may reuse
 * its own.
 */
public class Message {

	private String subject;
	private String body;
	private List<String> toAddrs = Collections.emptyList();
	private List<String> attachments = Collections.emptyList();

	public Message() {
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<String> getToAddrs() {
		return toAddrs;
	}

	public void setToAddrs(List<String> toAddrs) {
		this.toAddrs = new ArrayList<String>(toAddrs);
	}

	public List<String> getAttachments() {
		return attachments;
	}

	/**
	 * Sets the files to attach, by path.
	 *
	 * @throws IOException if one of them is not a readable file
	 */
	public void setAttachments(List<String> attachments) throws IOException {
		for (String path : attachments) {
			File file = new File(path);
			if (!file.isFile() || !file.canRead())
				throw new FileNotFoundException("Attachment is not a readable file: " + path);
		}
		this.attachments = new ArrayList<String>(attachments);
	}
}
