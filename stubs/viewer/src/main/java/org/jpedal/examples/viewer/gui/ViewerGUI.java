// Stand-in for org.jpedal.examples.viewer.gui.ViewerGUI of the PDF viewer library (outside code): the JavaFX viewer's
// window parts that page scrolling uses.
package org.jpedal.examples.viewer.gui;

import java.awt.image.BufferedImage;

import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.StackPane;

import org.jpedal.PdfDecoder2;

public class ViewerGUI {
    private final DisplayPane displayPane;
    private final Commands commands;
    private final Object pageDisplay;

    public ViewerGUI(DisplayPane displayPane, Commands commands, Object pageDisplay) {
        this.displayPane = displayPane;
        this.commands = commands;
        this.pageDisplay = pageDisplay;
    }

    public Commands getCommands() {
        return commands;
    }

    public DisplayPane getDisplayPane() {
        return displayPane;
    }

    public Object getPageDisplay() {
        return pageDisplay;
    }

    public void refreshDisplay() {
        displayPane.decoder.decodePage(1, displayPane.decoder.getPageNumber());
    }

    /** the viewer's commands by id (56: go to the page given as text) */
    public interface Commands {
        void executeCommand(int id, Object[] args);
    }

    /** the pane with the decoder and a page preview shown over it while scrolling */
    public static class DisplayPane extends StackPane {
        final PdfDecoder2 decoder;
        private final ImageView preview = new ImageView();
        private final Label previewLabel = new Label();
        private int previewPage;

        public DisplayPane(PdfDecoder2 decoder) {
            this.decoder = decoder;
            getChildren().add(decoder);
        }

        public int getPageCount() {
            return decoder.getPageCount();
        }

        public void showPreview(BufferedImage image, String text) {
            final int w = image.getWidth(), h = image.getHeight();
            final WritableImage fx = new WritableImage(w, h);
            fx.getPixelWriter().setPixels(0, 0, w, h, PixelFormat.getIntArgbInstance(), image.getRGB(0, 0, w, h, null, 0, w), 0, w);
            preview.setImage(fx);
            previewLabel.setText(text);
            if (!getChildren().contains(preview))
                getChildren().addAll(preview, previewLabel);
        }

        public void setPreviewPage(int page) {
            previewPage = page;
        }

        public int getPreviewPage() {
            return previewPage;
        }

        public void hidePreview() {
            getChildren().removeAll(preview, previewLabel);
        }

        public boolean isPreviewShown() {
            return getChildren().contains(preview);
        }
    }
}
