/*
 * Writes timestamped lines to a single log file whose folder and on/off switch come from servlet
 * init parameters. The constructor decides once whether logging is enabled and opens the writer.
 * writeToAppLog and writeException check that flag and the writer, write one entry, flush at once
 * and swallow IOExceptions. close, called directly or through dispose, flushes the writer, closes
 * it and clears it, after which every write is skipped.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import com.ixleza.shared.Disposable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletConfig;

public class KicLogger implements Disposable {

	public KicLogger(ServletConfig config) {
		// A null config turns logging off and leaves logDirectory and writer null.
		if (config == null) {
			enabled = false;
			return;
		}
		String logDirectory = config.getInitParameter(_strings[9]);
		if (logDirectory == null) {
			try {
				// With no directory parameter, the absolute path of the process working directory
				// is used.
				logDirectory =  new File("").getAbsolutePath();  
			}
			catch (Exception e) {
				throw(e);
			}
		}
		this.logDirectory = logDirectory;
		// parseBoolean gives false for null or any text other than "true" in any case, so logging
		// stays off unless the parameter is set.
		enabled = Boolean.parseBoolean(config.getInitParameter(_strings[10]));
		if (enabled) {
			File folder = new File(this.logDirectory);
			// mkdir creates only the last folder and its result is unchecked. If the folder is
			// still missing, opening the file throws an IOException, which disables logging below.
			if (!folder.exists()) {
				folder.mkdir();
			}
			// The file path joins the directory, a table entry and the static logFileName as plain
			// strings.
			try {
				// The log file is overwritten each time a logger is created.
				this.writer = new FileWriter(this.logDirectory + "" + logFileName, false); 
			}
			catch (IOException ex) {
				// A file that cannot be opened leaves this logger disabled for its whole life.
				enabled = false;
			}
		}
	}

	private String logDirectory;
	private boolean enabled;
	/**
	 * Static and set in the static block, so every logger uses the same file name within its own
	 * directory.
	 */
	private static String logFileName;
	private Writer writer;

	/**
	 * Repeats one table entry indentLevel times; the builder capacity allows three characters per
	 * level.
	 */
	private final String indent() {		
		if (indentLevel == 0)
			return "";
		String indentItem = _strings[8];
		StringBuilder sb = new StringBuilder(indentLevel * 3);
		for (int i = 0; i < indentLevel; ++i) {
			sb.append(indentItem);
		}
		return sb.toString();
	}
	private int indentLevel;

	/**
	 * Writes a timestamped, indented message to the app log.
	 */
	public final void writeToAppLog(String message) {
		if (!enabled || writer == null) return;
		try {
			writer.write(timestamp() + _strings[7] + indent() + _strings[6] + message + _strings[5]);
			writer.flush();
		}
		catch (IOException ignore) {
		}
	}

	/**
	 * A null exception writes nothing, even when a message is given.
	 */
	public final void writeException(Exception ex, String message) {
		if (!enabled) {
			return;
		}
		if (ex == null) {
			return;
		}
		if (writer != null) {
    		StringBuilder sb = new StringBuilder();
            // An entry holds the timestamp, a separator and the indent, then the message joined to
            // the exception message, or the exception message alone. Only the direct cause's
            // message is added, not deeper causes.
            sb.append(timestamp() + _strings[3] + indent());
	       	if (message != null)
		       	sb.append(message + _strings[1] + ex.getMessage());
	       	else
	        	sb.append(ex.getMessage());
	       	if (ex.getCause() != null)
	        	sb.append(_strings[4] + ex.getCause().getMessage());
	       	try {
				writer.write(sb.toString() + _strings[2]);
				writer.flush();
			}
			catch (IOException ignore) {
			}
		}
	}
	
	private static String timestamp() {
		// A new formatter is made for each call, so threads never share one SimpleDateFormat,
		// which is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat(_strings[0]);
		return df.format(new Date());
	}
	
    public void close() {
        // Because writer is set to null afterwards, a second close or dispose does nothing.
        if (writer != null) {
			try {
				writer.flush();
				writer.close();
			} catch (IOException ignore) {
				// ignore
			}
			writer = null;
		}           
    }
    
    @Override
	public void dispose() {
		releaseResources(true);
	}

	private void releaseResources(boolean disposing) {
		if (disposing) {
			this.close();
		}
    }
	 private static final String[] _strings;
 static {
 // Encoded string table, decoded once when the class is loaded.
 String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
 String[] target = new String[encoded.length];
 for (int i = 0; i < encoded.length; i++) {
  target[i] = decode(encoded[i]);
 }
 _strings = target;
 // The same decoding also fills the static log file name before any logger is constructed.
 logFileName = decode("");
 }

 private static String decode(String encoded) {
 char[] pool = encoded.toCharArray();
 for (int i = 0; i < pool.length; i++) {
  int mask;
  switch (i % 5) {
  case 0: mask = 7; break;
  case 1: mask = 46; break;
  case 2: mask = 6; break;
  case 3: mask = 117; break;
  default: mask = 127; break;
  }
  pool[i] = (char) (pool[i] ^ mask);
 }
 return new String(pool).intern();
 }

}
