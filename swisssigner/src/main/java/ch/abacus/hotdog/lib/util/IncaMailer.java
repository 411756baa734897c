/*
 * Uploads a file as the form parameter "file" through ClientHttpRequest, optionally through a
 * proxy and with progress callbacks. It wraps the connection and the reply stream in an
 * IncaMailResponse, which reads the status, error codes and returned URL. main runs a single
 * upload with a fixed file path, address and HTTP proxy, then prints either the URL or every error
 * code.
 */
package ch.abacus.hotdog.lib.util;

import ch.abacus.hotdog.lib.util.auth.ClientHttpRequest;
import ch.abacus.hotdog.lib.util.auth.HttpClientProgressInterface;
import ch.abacus.lib.util.report.KeyValuePair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class IncaMailer
{
  public static final IncaMailResponse sendIncaMail(File file, String url, Proxy proxy, HttpClientProgressInterface progress) throws IOException, InterruptedException
  {
    ClientHttpRequest request = new ClientHttpRequest(new URL(url), proxy, progress);
    request.setParameter("file", file);
    InputStream is = request.post();
    // The response is built only after post(), because it reads the status code from this same
    // connection and consumes and closes the returned stream.
    return new IncaMailResponse(request.getConnection(), is);
  }
  
  public static final void main(String[] args) throws Exception
  {
    IncaMailResponse response = IncaMailer.sendIncaMail (new File("c:\\test.pdf"), "https://incamail-dev.post.ch/upload." , new Proxy (Proxy.Type.HTTP, InetSocketAddress.createUnresolved ("proxy", 8080)),
    new HttpClientProgressInterface () 
    { 
      @Override public boolean progress (long sent, long total) { return true; }
    });
    if (response.isOk())
      System.out.println("Request ok, URL=" + response.getURL());
    else
    {
      StringBuffer sb = new StringBuffer();
      for (KeyValuePair<Integer, String> error : response.getErrorCodes())
      {
        sb.append("Code " + error.getKey() + " with content " + error.getValue() + ", ");
      }
      System.out.println("Request failed, Codes=" + sb.toString());
    }
  }
}
