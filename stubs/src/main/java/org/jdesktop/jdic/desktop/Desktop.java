// Stand-in for JDIC's org.jdesktop.jdic.desktop (not served by any registry): the browser and
// mail client of the desktop, handed on to java.awt.Desktop or to a configured mail command.
package org.jdesktop.jdic.desktop;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens URLs and mails through java.awt.Desktop.
 */
public class Desktop {

	private Desktop() {
	}

	/** Shows the URL in the default browser. */
	public static void browse(URL url) throws DesktopException {
		try {
			desktop(java.awt.Desktop.Action.BROWSE).browse(url.toURI());
		} catch (URISyntaxException e) {
			throw new DesktopException("Not a valid URI: " + url, e);
		} catch (IOException e) {
			throw new DesktopException("Cannot open the browser: " + e.getMessage(), e);
		}
	}

	/**
	 * Opens a new mail in the default mail client, addressed and filled from the message. With the
	 * system property org.jdesktop.jdic.desktop.mailer set to a mail command that takes xdg-email's
	 * arguments (for example "xdg-email"), that command is started with the subject, body,
	 * attachments and recipients. Otherwise the mail goes through a mailto: URI, which cannot carry
	 * attachments, so the message's attachments are not added.
	 */
	public static void mail(Message message) throws DesktopException {
		String mailer = System.getProperty("org.jdesktop.jdic.desktop.mailer");
		if (mailer != null) {
			List<String> command = new ArrayList<String>(Arrays.asList(mailer.trim().split("\\s+")));
			if (message.getSubject() != null)
				command.addAll(Arrays.asList("--subject", message.getSubject()));
			if (message.getBody() != null)
				command.addAll(Arrays.asList("--body", message.getBody()));
			for (String attachment : message.getAttachments())
				command.addAll(Arrays.asList("--attach", attachment));
			for (String to : message.getToAddrs())
				if (to.length() > 0)
					command.add(to);
			try {
				new ProcessBuilder(command).inheritIO().start();
			} catch (IOException e) {
				throw new DesktopException("Cannot start the mail command " + mailer + ": " + e.getMessage(), e);
			}
			return;
		}
		URI uri;
		try {
			uri = new URI(mailtoUri(message));
		} catch (URISyntaxException e) {
			throw new DesktopException("Cannot build the mailto URI: " + e.getMessage(), e);
		}
		try {
			desktop(java.awt.Desktop.Action.MAIL).mail(uri);
		} catch (IOException e) {
			throw new DesktopException("Cannot open the mail client: " + e.getMessage(), e);
		}
	}

	/** The platform desktop, if it supports the action. */
	private static java.awt.Desktop desktop(java.awt.Desktop.Action action) throws DesktopException {
		if (!java.awt.Desktop.isDesktopSupported() || !java.awt.Desktop.getDesktop().isSupported(action))
			throw new DesktopException("The desktop does not support " + action, null);
		return java.awt.Desktop.getDesktop();
	}

	/**
	 * mailto:a@x.ch,b@y.ch?subject=...&body=... as in RFC 6068: UTF-8, percent-encoded, line
	 * breaks as CRLF.
	 */
	private static String mailtoUri(Message message) {
		StringBuilder sb = new StringBuilder("mailto:");
		List<String> to = message.getToAddrs();
		for (int i = 0; i < to.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(encode(to.get(i), "@"));
		}
		char separator = '?';
		if (message.getSubject() != null) {
			sb.append(separator).append("subject=").append(encode(message.getSubject(), ""));
			separator = '&';
		}
		if (message.getBody() != null) {
			String body = message.getBody().replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\r\n");
			sb.append(separator).append("body=").append(encode(body, ""));
		}
		return sb.toString();
	}

	/** Percent-encodes the UTF-8 bytes of s, except letters, digits, "-._~" and the kept characters. */
	private static String encode(String s, String keep) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| "-._~".indexOf(c) >= 0 || (c < 0x80 && keep.indexOf(c) >= 0))
				sb.append(c);
			else
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
		}
		return sb.toString();
	}
}
