package com.ixleza.imaging.webcontrols.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.sharepoint.SharepointSite;
import stubs.web.ServletHost;

/**
 * A captured document goes by HTTP to SharepointHandler, which keeps the upload and hands the import to
 * SharepointControllerImpl and SharepointConnector. It stops there: Lists' service name is a hidden string
 * (blank), so making the connector fails with the web service's error, which the import answers, and the site
 * keeps nothing.
 */
public class SharepointCaptureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadIsKeptAndImportStopsAtTheConnector() throws Exception {
        String siteUrl;
        try (ServerSocket s = new ServerSocket(0)) {
            siteUrl = "http://127.0.0.1:" + s.getLocalPort() + "/sites/capture/";
        }
        SharepointSite site = SharepointSite.start(siteUrl);
        Map<String, String> init = new HashMap<String, String>();
        // the handler reads the site URL from the init parameter whose name is a hidden string, blank here
        init.put("", siteUrl);
        init.put("UploadPath", folder.getRoot().getPath());
        Server server = ServletHost.start(0, "/capture", SharepointHandler.class.getName(), init);
        try {
            String capture = "http://127.0.0.1:" + ServletHost.port(server) + "/capture?action=";
            byte[] scan = { '%', 'P', 'D', 'F', 1, 2, 3 };
            assertEquals(200, post(capture + "Upload&fileName=scan.pdf", scan).getResponseCode());
            assertArrayEquals(scan, Files.readAllBytes(new File(folder.getRoot(), "scan.pdf").toPath()));

            HttpURLConnection importing = post(capture + "ImportDocument&fileName=scan.pdf&displayName=Scan"
                    + "&contentType=Invoice&indexFields=" + URLEncoder.encode("{\"Amount\":\"12\"}", "UTF-8"), new byte[0]);
            assertEquals(500, importing.getResponseCode());
            String error = read(importing.getErrorStream());
            assertTrue(error, error.startsWith("java.lang.IllegalArgumentException: javax.xml.ws.WebServiceException"));
            assertTrue(site.items("Documents").isEmpty());
        } finally {
            server.stop();
            site.stop();
        }
    }

    private static HttpURLConnection post(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        return c;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;)
            out.write(b);
        return out.toString("UTF-8");
    }
}
