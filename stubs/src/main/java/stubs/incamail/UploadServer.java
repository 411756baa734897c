/*
 * Stand-in for the IncaMail upload server (an outside service that cannot be had here): a small
 * working HTTP server on 127.0.0.1 that takes the program's multipart upload (parameter "file"),
 * keeps the file in a folder and answers as the program's IncaMailResponse reads it: status 200
 * and a URL in the body; on failure an error status, the codes in the header
 * X-PSHP-Xferupload-Status ("code text", comma-separated) and again a URL in the body. The URL
 * shows a page naming the received file. A plain socket server, because the JDK's HttpServer
 * changes the case of header names and the program matches that header's name exactly.
 * Start it with `java -cp "swisssigner/target/lib/*" stubs.incamail.UploadServer [port] [folder]` (see
 * README) and name it to the program with -Dch.abacus.swisssigner.incamail.url=<printed URL>.
 */
package stubs.incamail;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes uploads on any path by POST and keeps them as <number>-<file name> in the folder. Errors:
 * code 1 "NoFile" (no or an empty "file" part), code 2 "NotPdf" (the file is not a PDF). Mail n is
 * shown at /mail/n.
 */
public class UploadServer {

	public static final String STATUS_HEADER = "X-PSHP-Xferupload-Status";

	private final File folder;
	private final AtomicInteger mails = new AtomicInteger();
	private final Map<Integer, File> received = new HashMap<Integer, File>();
	private ServerSocket server;

	public UploadServer(File folder) {
		this.folder = folder;
	}

	/** Starts serving on the port (0 takes a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}, "upload").start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "upload server");
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	/** The URL of a path on this server, e.g. url("/upload.d"). */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getLocalPort() + path;
	}

	private void serve(Socket socket) {
		try {
			try {
				InputStream in = new BufferedInputStream(socket.getInputStream());
				String[] request = readLine(in).split(" ");
				Map<String, String> headers = new HashMap<String, String>();
				for (String line; (line = readLine(in)).length() > 0;) {
					int colon = line.indexOf(':');
					if (colon > 0)
						headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
				byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
				for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0;)
					n += r;
				OutputStream out = socket.getOutputStream();
				if ("POST".equals(request[0]))
					upload(headers.get("content-type"), body, out);
				else
					page(request.length > 1 ? request[1] : "/", out);
				out.flush();
			} finally {
				socket.close();
			}
		} catch (IOException e) {
			System.err.println("upload server: " + e);
		}
	}

	private void upload(String contentType, byte[] body, OutputStream out) throws IOException {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int part = boundary.find() ? text.indexOf("name=\"file\"") : -1;
		int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
		int end = start < 0 ? -1 : text.indexOf("\r\n--" + boundary.group(1), start + 4);
		if (end <= start + 4) {
			answer(out, "400 Bad Request", "1 NoFile", url("/"));
			return;
		}
		if (!text.startsWith("%PDF", start + 4)) {
			answer(out, "415 Unsupported Media Type", "2 NotPdf", url("/"));
			return;
		}
		Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(part, start));
		int mail = mails.incrementAndGet();
		File file = new File(folder, mail + "-" + (name.find() ? new File(name.group(1)).getName() : "upload.pdf"));
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(body, start + 4, end - start - 4);
		} finally {
			fos.close();
		}
		synchronized (received) {
			received.put(mail, file);
		}
		System.out.println("received " + file + " (" + file.length() + " bytes)");
		answer(out, "200 OK", null, url("/mail/" + mail));
	}

	private void page(String path, OutputStream out) throws IOException {
		Matcher m = Pattern.compile("^/mail/(\\d+)").matcher(path);
		File file = null;
		if (m.find())
			synchronized (received) {
				file = received.get(Integer.valueOf(m.group(1)));
			}
		String html = file == null ? "<html><body>IncaMail upload stand-in</body></html>"
				: "<html><body>IncaMail: " + file.getName().substring(file.getName().indexOf('-') + 1) + " received (" + file.length()
						+ " bytes)</body></html>";
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 " + (file == null && path.startsWith("/mail/") ? "404 Not Found" : "200 OK") + "\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
	}

	private static void answer(OutputStream out, String status, String codes, String url) throws IOException {
		byte[] bytes = url.getBytes(StandardCharsets.ISO_8859_1);
		out.write(("HTTP/1.1 " + status + "\r\n" + (codes == null ? "" : STATUS_HEADER + ": " + codes + "\r\n")
				+ "Content-Type: text/plain\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0 && c != '\n';)
			if (c != '\r')
				line.write(c);
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8778;
		File folder = new File(args.length > 1 ? args[1] : ".");
		UploadServer server = new UploadServer(folder);
		server.start(port);
		System.out.println("IncaMail upload stand-in: " + server.url("/upload.d"));
		System.out.println("keeps uploads in " + folder.getAbsolutePath());
		System.out.println("start the program with -Dch.abacus.swisssigner.incamail.url=" + server.url("/upload.d"));
		Thread.currentThread().join();
	}
}
