/*
 * Wraps one HttpURLConnection, which is opened at construction. setParameter collects files by
 * field name in insertion order, and a repeated name replaces the earlier file. post computes the
 * exact body length first. It then streams each part as header, file bytes and CRLF, followed by
 * the closing boundary, and returns the response stream. The progress listener is called after
 * each buffer, and a false answer stops the upload.
 */
package ch.abacus.hotdog.lib.util.auth;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts files as a multipart/form-data request and reports the bytes sent to a progress listener,
 * which may cancel the upload.
 */
public class ClientHttpRequest {
    private final HttpURLConnection connection;
    private final HttpClientProgressInterface progress;
    /**
     * Derived from the clock in base 36, so separate requests get different boundaries.
     */
    private final String boundary = "---------------------------" + Long.toString(System.nanoTime(), 36);
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    /**
     * A null proxy leaves proxy selection to the platform default.
     */
    public ClientHttpRequest(URL url, Proxy proxy, HttpClientProgressInterface progress) throws IOException {
        URLConnection con = proxy == null ? url.openConnection() : url.openConnection(proxy);
        this.connection = (HttpURLConnection) con;
        this.progress = progress;
    }

    public void setParameter(String name, File file) {
        files.put(name, file);
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * Sends the request and returns the answer's body (the error body for an error status).
     *
     * @throws InterruptedException when the progress listener cancels the upload
     */
    public InputStream post() throws IOException, InterruptedException {
        long total = 0;
        for (Map.Entry<String, File> entry : files.entrySet())
            total += header(entry.getKey(), entry.getValue()).length + entry.getValue().length() + 2;
        byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
        total += end.length;

        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // With fixed-length streaming the body is not buffered in memory, but the bytes written
        // must equal total exactly. Otherwise writing or closing fails, so the sum above must
        // follow the write loop byte for byte.
        connection.setFixedLengthStreamingMode(total);
        OutputStream out = connection.getOutputStream();
        long sent = 0;
        boolean cancelled = false;
        try {
            byte[] buffer = new byte[8192];
            for (Map.Entry<String, File> entry : files.entrySet()) {
                byte[] header = header(entry.getKey(), entry.getValue());
                out.write(header);
                sent += header.length;
                InputStream in = new FileInputStream(entry.getValue());
                try {
                    // The file is read in 8192-byte chunks, and its length was taken earlier. A
                    // file that changes size in between breaks the announced total.
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                        sent += n;
                        // sent includes header bytes, so the listener sees the same scale as
                        // total.
                        if (progress != null && !progress.progress(sent, total)) {
                            cancelled = true;
                            connection.disconnect();
                            throw new InterruptedException("Upload cancelled");
                        }
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(end);
        } finally {
            // After a cancel the stream is short of its announced length and closing it would fail
            // over the cancel; the connection is already dropped.
            if (!cancelled)
                out.close();
        }
        // For 4xx and 5xx responses getInputStream throws, so the error body is returned instead.
        // Callers tell the two apart through getConnection's response code.
        if (connection.getResponseCode() >= 400 && connection.getErrorStream() != null)
            return connection.getErrorStream();
        return connection.getInputStream();
    }

    private byte[] header(String name, File file) throws IOException {
        // The header is encoded as UTF-8 bytes, so a non-ASCII name counts as its byte length in
        // total, not its character count.
        return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
    }
}
