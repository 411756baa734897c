/*
 * Splits a file location, given as a URL or a string, into drive, server, share, directory path,
 * base name and extension, and builds strings back from those parts. Each extract call clears all
 * fields first. File URLs and plain strings are parsed by internalExtract, while other URLs take
 * their host and path directly and are marked non-local. The two builders join the parts with the
 * platform separator and switch to forward slashes when a non-file protocol is set.
 */
package ch.abacus.lib.util.report;

import ch.abacus.lib.util.report.fire.FileLocator;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

public class FileNameInformation {

	/**
	 * Java escaping makes this two backslashes, the UNC share prefix.
	 */
	private static String SHARE = "\\\\";
	/**
	 * The char value 0 marks "no drive letter".
	 */
	private static char NODRIVE = 0;

	public char drive = NODRIVE;
	public String server = "";
	public String share = "";
	public String path = "";
	public String fileName = "";
	public String extension = "";
	public String protocol = "";
	public boolean local = true;
	public boolean isDFFile = false;

	public String toExternalForm() {
		// Example on Windows: drive 'C', path "data", fileName "a" and extension "txt" give
		// "C:\data\a.txt". With no drive and no server, the result starts with a separator.
		String result = (path.length() > 0 ? path + File.separator : "") + fileName + (extension.length() > 0 ? "." + extension : "");
		String temp = protocol.length() == 0 || protocol.equals("file") ? "" : protocol + ":";
		if (server.length() == 0) {
			if (drive == NODRIVE) {
				result = temp + File.separatorChar + result;

			} else {
				result = temp + drive + ":" + File.separatorChar + result;
			}
		} else {
			// Windows or Unix (between server and serverShareName is File.separator)
			result = temp + SHARE + server + File.separator + (share.length() > 0 ? share + File.separator : "") + result;
		}

		if (temp.length() > 0) {
			// with a protocol prefix the result is a URL, so use forward slashes
			return result.replace('\\', '/');
		} else {
			return result;
		}
	}

	public String getCompleteFileName() {
		String result = fileName + (extension.length() > 0 ? "." + extension : "");
		return result;
	}

	public String getCompleteFilePath() {
		String result = (path.length() > 0 ? path + File.separator : "");
		// Unlike in toExternalForm, the protocol here only chooses the slash style and is never
		// prepended.
		String temp = protocol.length() == 0 || protocol.equals("file") ? "" : protocol + ":";
		if (server.length() == 0) {
			if (drive == NODRIVE) {
				result = File.separatorChar + result;

			} else {
				result = drive + ":" + File.separatorChar + result;
			}
		} else {
			// Windows or Unix (between server and serverShareName is File.separator)
			result = SHARE + server + File.separator + (share.length() > 0 ? share + File.separator : "") + result;
		}

		if (temp.length() > 0) {
			// with a protocol prefix the result is a URL, so use forward slashes
			return result.replace('\\', '/');
		} else {
			return result;
		}
	}

	public void clear() {
		drive = NODRIVE;
		server = "";
		protocol = "";
		share = "";
		path = "";
		fileName = "";
		extension = "";
		local = true;
		isDFFile = false;
	}

	public void extract(URL url) {
		clear();
		protocol = url.getProtocol();
		if (protocol.equals("file")) {
			// Drops "file:" and uses the platform separator, so "file:/C:/x" continues as "/C:/x".
			internalExtract(url.toExternalForm().substring(protocol.length() + 1).replace('/', File.separatorChar));
		} else {
			// For non-file URLs the host becomes the server and the URL path is split directly;
			// drive and share stay empty.
			server = url.getHost();
			path = url.getPath();
			path = path.replace('/', File.separatorChar);
			extractFileNamePath(path);
			local = false;
		}
	}

	public void extract(String in) {
		clear();
		internalExtract(in);
	}

	/**
	 * Without a colon, a string starting with "\\" takes its first token as server and its second
	 * as share. With a colon, the drive is the character before the first colon, and parsing
	 * continues after the next separator; if none follows, only the drive is set. Example on
	 * Windows: "C:\docs\r.pdf" gives drive 'C', path "docs", fileName "r" and extension "pdf".
	 */
	private void internalExtract(String in) {
		StringTokenizer st;
		int iPos = in.indexOf(':');
		if (iPos == -1) {
			// might be some kind of share...
			st = new StringTokenizer(in, File.separator);
			if (in.startsWith(SHARE)) {
				local = false;
				server = st.nextToken();
				if (st.hasMoreTokens()) {
					share = st.nextToken();
				}
			}
		} else {
			drive = in.charAt(iPos - 1);
			iPos = in.indexOf(File.separator, iPos);
			if (iPos == -1) {
				return;
			} else {
				in = in.substring(iPos + 1);
				st = new StringTokenizer(in, File.separator);
			}
		}

		// Empty tokens from doubled separators are skipped, and every remaining token is prefixed
		// with a separator.
		while (st.hasMoreTokens()) {
			path = path + File.separator + st.nextToken();
		}

		extractFileNamePath(path);
	}

	/**
	 * Splits at the last separator and then at the last dot of the name. A value without any
	 * separator stays entirely in path, leaving fileName empty. isDFFile is checked against the
	 * untrimmed argument.
	 */
	private void extractFileNamePath(String thepath) {
		path = thepath;
		int iPos = path.lastIndexOf(File.separator);
		if (iPos != -1) {
			fileName = path.substring(iPos + 1);
			path = path.substring(0, iPos);
			iPos = fileName.lastIndexOf(".");
			if (iPos != -1) {
				extension = fileName.substring(iPos + 1);
				fileName = fileName.substring(0, iPos);
			}
		}
		if (path.startsWith(File.separator)) {
			path = path.substring(1);
		}
		isDFFile = FileLocator.isAbacDf(thepath);
	}

	public final static void main(String[] args) throws Exception {
		FileNameInformation fi = new FileNameInformation();
		fi.extract(new URL("file", "", "/opt/reportsuite/df/fibu/linuxisapieceoffuckingshit.lcx"));
		System.out.println("fi: " + fi);
	}
}
