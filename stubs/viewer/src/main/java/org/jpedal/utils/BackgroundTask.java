// Stand-in for org.jpedal.utils.BackgroundTask of the PDF viewer library (outside code that no registry serves).
package org.jpedal.utils;

/** Work that the viewer runs off the event thread. */
public abstract class BackgroundTask {
    public abstract Object doInBackground();
}
