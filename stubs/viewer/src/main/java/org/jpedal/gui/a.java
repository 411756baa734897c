// Stand-in for org.jpedal.gui.a of the PDF viewer library (obfuscated Swing viewer GUI; outside code).
package org.jpedal.gui;

/** r() the viewer's settings (b(key) a setting), y() the split pane of the viewer, c() shows a message, a() sets two values. */
public interface a {
    v r();

    Object y();

    void c(String message);

    void a(int first, int second);

    interface v {
        int b(int key);
    }
}
