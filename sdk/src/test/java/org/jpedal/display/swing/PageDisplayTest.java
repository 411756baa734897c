package org.jpedal.display.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jpedal.TestPdfs;
import org.jpedal.k;
import org.junit.Test;

/**
 * The Swing page display in a viewer window. Its constructor stops where it adds itself to the
 * decoder under a hidden (blank) layout name: BorderLayout refuses the name, so the display is
 * a child of the decoder that is never laid out, and the error path runs.
 */
public class PageDisplayTest implements org.jpedal.gui.a, org.jpedal.gui.a.v {
    private final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
    private String message;
    private int[] called;

    public v r() { return this; }
    public int b(int key) { return 100 * key; }
    public Object y() { return split; }
    public void c(String m) { message = m; }
    public void a(int first, int second) { called = new int[] { first, second }; }

    @Test
    public void displayIsSetUpButNotAddedUnderTheBlankName() throws Exception {
        final k decoder = new k(false);
        decoder.a(TestPdfs.make("t", null, new String[] { "one" }, new String[] { "two" }));
        split.getRightComponent().setSize(400, 300);
        final PageDisplay[] display = new PageDisplay[1];
        SwingUtilities.invokeAndWait(() -> display[0] = new PageDisplay(this, decoder));

        assertEquals(new Dimension(398, 300), decoder.getSize());
        assertEquals(display[0], decoder.getComponent(0));
        assertNull(((BorderLayout) decoder.getLayout()).getLayoutComponent(BorderLayout.CENTER)); // never laid out
        assertTrue(message, message.startsWith(" " + IllegalArgumentException.class.getName()));
        assertArrayEquals(new int[] { 1, 2 }, called);

        // the display follows the decoder's scaling and shows the page asked for
        a.b(2.5);
        display[0].a(0f);
        assertEquals(1.0, a.n().get(), 0);
        display[0].a(1f, 2, 0, null, false);
        assertEquals(2, decoder.getPageNumber());
        assertArrayEquals(new int[] { 398, 300 }, display[0].b(2));
    }
}
