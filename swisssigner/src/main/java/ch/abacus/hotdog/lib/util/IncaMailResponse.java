/*
 * Parses the reply to an HTTP file upload, all inside the constructor. A status outside 2xx marks
 * the response failed and collects error codes from one response header. The body is then read in
 * full, closed and turned into a URL, and callers only query the stored results afterwards.
 */
package ch.abacus.hotdog.lib.util;

import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.report.KeyValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IncaMailResponse
{
  private static final String ERROR_HEADER = "X-PSHP-Xferupload-Status";
  private boolean ok;
  private List<KeyValuePair<Integer, String>> errorCodes = new ArrayList<KeyValuePair<Integer,String>>();
  private URL url;
  
  public IncaMailResponse(HttpURLConnection connection, InputStream is) throws IOException
  {
    // Integer division by 100 yields the status class, so 200 to 299 count as success and 302 or
    // 404 do not.
    ok = (connection.getResponseCode() / 100) == 2;
    if (!ok)
    {
      for (Iterator<Map.Entry<String, List<String>>> iterator = connection.getHeaderFields().entrySet().iterator(); iterator.hasNext();)
      {
        Map.Entry<String, List<String>> entry = iterator.next();
        if (ERROR_HEADER.equals(entry.getKey()))
        {
          for (String code : entry.getValue())
          {
            if (code != null)
            {
              String codes[] = code.split(",");
              if (codes != null)
              {
                for (String errorCode : codes)
                {
                  if (errorCode != null)
                  {                  
                    // Each comma-separated entry is expected as "number text": "12 abc" stores 12
                    // with "abc", words after the second are dropped, and a non-numeric first word
                    // stores -1 with the whole entry.
                    String[] parts = errorCode.split(" ");
                    try
                    {
                      errorCodes.add(new KeyValuePair<Integer, String>(Integer.parseInt(parts[0].trim()), parts.length > 1 ? parts[1] : ""));
                    }
                    catch (NumberFormatException nfe)
                    {
                      errorCodes.add(new KeyValuePair<Integer, String>(-1, errorCode));
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    try
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      FileTools.copyStream(is, bos);
      // The body is read on success and failure alike; a body that is not a valid URL throws
      // MalformedURLException here, and the finally block still closes the stream.
      url = new URL(new String(bos.toByteArray()));
    }
    finally
    {
      is.close();
    }
  }
  
  public boolean isOk()
  {
    return ok;
  }
  
  public List<KeyValuePair<Integer, String>> getErrorCodes()
  {
    return errorCodes;
  }
  
  public URL getURL()
  {
    return url;
  }
}
