package org.jpedal.objects.javascript;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.Test;

/** The PDF JavaScript dialogs, answered by the test in the Xvfb window. */
public class JsDialogsTest {

    /** acts on the next dialog that is shown */
    private static void answer(Consumer<JDialog> action) {
        final Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // after the dialog's shown event, which resets the option pane's answer
                        final Timer later = new Timer(200, e -> action.accept((JDialog) w));
                        later.setRepeats(false);
                        later.start();
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                find((Container) child, type, found);
        }
        return found;
    }

    private static Consumer<JDialog> press(int button) {
        return d -> find(d, JButton.class, new ArrayList<JButton>()).get(button).doClick();
    }

    @Test
    public void confirmAnswersAreGivenInTheScriptsCodes() {
        answer(press(0)); // yes of a yes/no group
        assertEquals(4, JsDialogs.showConfirm("Sure?", 1, 2, "title"));
        answer(press(1)); // cancel of an ok/cancel group
        assertEquals(2, JsDialogs.showConfirm("Sure?", 0, 1));
        answer(JDialog::dispose); // closed without an answer
        assertEquals(1, JsDialogs.showConfirm("Sure?", 3, 0));
        answer(d -> { // the last button: no of a yes/no group
            final List<JButton> buttons = find(d, JButton.class, new ArrayList<JButton>());
            buttons.get(buttons.size() - 1).doClick();
        });
        assertEquals(1, JsDialogs.confirm("Sure?"));
    }

    /** the prompt stops before it is shown: its panel lays out its parts under blank hidden names */
    @Test(expected = IllegalArgumentException.class)
    public void promptStopsAtTheBlankLayoutNames() {
        JsDialogs.promptText("Name?", "default");
    }
}
