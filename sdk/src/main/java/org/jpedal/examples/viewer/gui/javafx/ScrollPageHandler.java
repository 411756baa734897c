/*
 * Turns drags of the page scroll bar into page previews and, on mouse release, into a real page
 * change. The listened value is treated as a zero-based page index and stored as a one-based
 * target page. While the bar is pressed, each change restarts a single 250 ms timeline whose tick
 * renders a preview of that page, so rapid changes render only once movement pauses. On release,
 * handle navigates to the target, refreshes the viewer and hides the preview. The seeking and
 * syncing flags keep value changes made during navigation from being treated as a new drag.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.awt.image.BufferedImage;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import org.jpedal.display.PageRenderer;
import org.jpedal.examples.viewer.gui.ViewerGUI;
import org.jpedal.utils.LogWriter;

public class ScrollPageHandler implements ChangeListener<Number>, EventHandler<MouseEvent> {
    
    private final ViewerGUI viewer;
    private final ScrollBar scrollBar;
    
    /**
     * One-based target page, clamped to the page count; it stays -1 until the first usable change.
     */
    private int pageIndex = -1;
    /**
     * The page last previewed or navigated to; displayPage renders nothing while it equals
     * pageIndex.
     */
    private int shownPage = -1;
    
    private final Timeline timeline;
    
    /**
     * handling blocks re-entry into handle; syncing marks the next change event as this class's
     * own echo so that it is ignored once.
     */
    private boolean handling = false, syncing = false;
    /**
     * True only while handle is navigating; changes arriving then are pushed back to their old
     * value.
     */
    private boolean seeking;

    /**
     * Three strings: the first two wrap the page number in the preview caption, and the third
     * prefixes logged exceptions.
     */
    private static final String[] TEXT;

    // decode the string table
    static {
        final String[] strings = {"", "", ""};
        for (int n = 0; n < strings.length; n++) {
            final char[] chars = strings[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // Same per-character XOR as elsewhere in this package, with five keys cycling by
                // index modulo 5, and each result interned.
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 108;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
        TEXT = strings;
    }
    
    public ScrollPageHandler(final ViewerGUI viewer, final ScrollBar scrollBar) {
        this.viewer = viewer;
        this.scrollBar = scrollBar;
        
        // One key frame at 250 ms, so each playFromStart calls displayPage once, 250 ms after the
        // latest restart.
        timeline = new Timeline(
                new KeyFrame(Duration.millis(250),
                (final ActionEvent actionEvent) -> {
                    displayPage();
                }));
        
        // Mouse releases on the bar reach handle below, which is where navigation happens.
        this.scrollBar.setOnMouseReleased(this);
    }
    
    private void notifyPage(final int pageNum) {
        // The page number is passed as a decimal string, as the only element of the argument
        // array.
        viewer.getCommands().executeCommand(56, new Object[]{Integer.toString(pageNum)});
    }
    
    @Override
    public void changed(final ObservableValue<? extends Number> observableValue, final Number number, final Number number2) {
        
        // A syncing event is the echo of the setValue below, so it clears the flag and is
        // swallowed; a null new value is also skipped.
        if (syncing || number2 == null) {
            syncing = false;
            return;
        }
        
        // Converts the zero-based bar value to a one-based page; for example, value 4 gives page
        // 5.
        final int current = number2.intValue() + 1;
        
        if (seeking) {
            // Reverting the value fires changed again, and that call is absorbed by the syncing
            // check above.
            syncing = true;
            scrollBar.setValue(number.intValue());
            return;
        }
        //dont scroll an extra page at end
        if (number2.intValue() >= 0 && pageIndex != current) {
            // Clamps past-the-end values: with 10 pages, value 10 gives current 11, so pageIndex
            // becomes 10.
            pageIndex = current > viewer.getDisplayPane().getPageCount() ? viewer.getDisplayPane().getPageCount() : current;
            // Stopping a running timeline cancels a pending preview, so only the latest position
            // renders.
            if (timeline.getStatus() == Animation.Status.RUNNING) {
                timeline.stop();
            }
            // dont render if it isn't dragging
            if (scrollBar.isPressed()) {
                // Changes made without the bar pressed update pageIndex but schedule no preview.
                timeline.setCycleCount(1);
                timeline.playFromStart();
            }
            
        }
    }
    
    /**
     * shownPage is set before rendering, so a page whose rendering throws is not retried until the
     * target changes.
     */
    public synchronized void displayPage() {
        if (shownPage != pageIndex) {
            shownPage = pageIndex;
            try {
                // If the page display is not a PageRenderer, the cast throws and the catch below
                // logs it.
                final BufferedImage bufferedImage = ((PageRenderer) viewer.getPageDisplay()).getPageImage(pageIndex);
                pageImage = bufferedImage;
                // The caption is TEXT[0], the page, TEXT[1], then the page count; page 3 of 10
                // puts 3 and 10 into those two slots.
                viewer.getDisplayPane().showPreview(bufferedImage, TEXT[0] + pageIndex + TEXT[1] + viewer.getDisplayPane().getPageCount());
                viewer.getDisplayPane().setPreviewPage(pageIndex);
            } catch (final Exception ex) {
                if (LogWriter.isLogging()) {
                    LogWriter.writeLog(TEXT[2] + ex);
                }
            }
        }
        
    }
    
    /**
     * The last preview image rendered; it keeps its previous value when rendering fails.
     */
    public BufferedImage pageImage;
    
    @Override
    public void handle(final MouseEvent mouseEvent) {
        if (!handling) {
            handling = true;
            // Does nothing before the first usable change, while pageIndex is still -1.
            if (pageIndex > 0) {
                seeking = true;
                // Marking the target as shown keeps a late timeline tick from previewing the page
                // just navigated to.
                shownPage = pageIndex;
                notifyPage(pageIndex);
                viewer.refreshDisplay();
                viewer.getDisplayPane().hidePreview();
                seeking = false;
            }
            handling = false;
        }
    }
}
