/*
 * A single shared instance forwards macOS application callbacks to its registered
 * OperatingSystemActionHandler listeners. The constructor registers four of its public methods
 * with OSXAdapter by reflection. When one of these callbacks fires, it calls fireActionHandler
 * with a matching OperatingSystemAction. The listener list and lastGotFile are shared state,
 * guarded by the instance monitor.
 */
package ch.abacus.hotdog.lib.os;

import ch.abacus.hotdog.lib.util.OSXAdapter;
import ch.abacus.hotdog.lib.util.OperatingSystemAction;
import ch.abacus.hotdog.lib.util.OperatingSystemActionHandler;

import java.util.ArrayList;
import java.util.List;

public class OSXHandler {

  private static OSXHandler instance;

  private String lastGotFile = null;

  private List<OperatingSystemActionHandler> listeners = new ArrayList<OperatingSystemActionHandler>();

  /**
   * Creation is lazy and synchronized, so the adapter registration in the constructor runs only
   * once.
   */
  public static synchronized final OSXHandler getInstance() {
    if (instance == null) {
      instance = new OSXHandler();
    }
    return instance;
  }

  private OSXHandler() {
    try {
      // The method names in these getMethod calls must match the handler methods below. After a
      // rename, NoSuchMethodException is only printed and the remaining registrations in the block
      // are skipped.
      OSXAdapter.setFileHandler(this, getClass().getMethod("osxOpenHandler", new Class[] { Object.class }));
      OSXAdapter.setApplicationHandler(this, getClass().getMethod("osxApplicationHandler", new Class[] {}));
      OSXAdapter.setAboutHandler(this, getClass().getMethod("osxAboutHandler", new Class[] {}));
      OSXAdapter.setQuitHandler(this, getClass().getMethod("osxQuitHandler", new Class[] {}));
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  public synchronized void addActionListener(OperatingSystemActionHandler listener) {
    // A listener that is already registered is not added again, so it is notified once per event.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }
  
  private synchronized void fireActionHandler(OperatingSystemAction action, String file) {
    // Listeners are called while the monitor is held, so a concurrent addActionListener waits
    // until every listener has returned.
    for (OperatingSystemActionHandler listener : listeners) {
      listener.eventOccured(action, file);
    }
  }

  public void osxOpenHandler(Object objects) {
    // The cast fails with ClassCastException if the adapter passes anything other than a String.
    String currentFile = (String) objects;
    // The file is stored before the listeners run, so getLastGotFile already returns it inside
    // their callbacks.
    setLastGotFile(currentFile);
    fireActionHandler(OperatingSystemAction.Open, currentFile);
  }

  private synchronized void setLastGotFile(String file) {
    lastGotFile = file;
  }
  
  public synchronized String getLastGotFile(){ 	
    return lastGotFile;
  }
  
  public void osxApplicationHandler() {
    // fires when the application is started
    fireActionHandler(OperatingSystemAction.ApplicationStarted, null);
  }

  public void osxQuitHandler() {
    fireActionHandler(OperatingSystemAction.Quit, null);
  }

  public void osxAboutHandler() {
    fireActionHandler(OperatingSystemAction.About, null);
  }
  
  public void osxPreferencesHandler(){
    fireActionHandler(OperatingSystemAction.Preferences, null);
  }
}
