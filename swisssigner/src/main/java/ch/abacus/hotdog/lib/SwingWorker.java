package ch.abacus.hotdog.lib;

/**
 * Base of the program's background workers; the JDK's SwingWorker does the work.
 */
public abstract class SwingWorker<T, V> extends javax.swing.SwingWorker<T, V> {
}
