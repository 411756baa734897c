// Stand-in for org.jpedal.utils.LogWriter of the PDF viewer library (outside code that no registry serves).
package org.jpedal.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The viewer's log, written to java.util.logging. */
public class LogWriter {
    private static final Logger LOG = Logger.getLogger("org.jpedal");

    public static boolean isOutput() {
        return LOG.isLoggable(Level.INFO);
    }

    public static boolean isLogging() {
        return isOutput();
    }

    public static boolean isLoggingEnabled() {
        return isOutput();
    }

    public static void writeLog(String message) {
        LOG.info(message);
    }
}
