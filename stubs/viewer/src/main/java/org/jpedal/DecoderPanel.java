// Stand-in for org.jpedal.DecoderPanel of the PDF viewer library (outside code that no registry serves):
// the Swing page view. Reading and rendering are handed on to Apache PDFBox.
package org.jpedal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.examples.viewer.DecodeStatus;

/** Shows one page of a PDF at a scaling, with highlighted areas (PDF units, y upwards). */
public class DecoderPanel extends JPanel {
    protected PDDocument document;
    protected int pageNumber = 1;
    protected float scaling = 1;
    private int displayMode = 1;
    private final Highlights highlights = new Highlights();
    private final Display display = new Display();

    /** opens a PDF from its bytes; a null password opens a document without a user password */
    public void open(byte[] data, String password) throws IOException {
        close();
        document = Loader.loadPDF(data, password == null ? "" : password);
        pageNumber = 1;
        highlights.clear();
    }

    public void close() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
        document = null;
    }

    public int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public PDDocument getDocument() {
        return document;
    }

    public void setPageParameters(float scaling, int page) {
        this.scaling = scaling;
        pageNumber = page;
        if (document != null) {
            final BufferedImage image = getPageImage(page);
            setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
            revalidate();
        }
        repaint();
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public Highlights getHighlights() {
        return highlights;
    }

    public Display getDisplay() {
        return display;
    }

    /** the page rendered at the current scaling */
    public BufferedImage getPageImage(int page) {
        DecodeStatus.setDecoding(true);
        try {
            return new PDFRenderer(document).renderImage(page - 1, scaling);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            DecodeStatus.setDecoding(false);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (document == null || pageNumber < 1 || pageNumber > getPageCount())
            return;
        final BufferedImage image = getPageImage(pageNumber);
        g.drawImage(image, 0, 0, null);
        highlights.paint((Graphics2D) g, document, pageNumber, scaling);
    }

    /** highlighted areas by page, each int[]{x, y, w, h} */
    public static class Highlights {
        private final Map<Integer, List<int[]>> areas = new HashMap<Integer, List<int[]>>();

        public synchronized void clear() {
            areas.clear();
        }

        public synchronized void addHighlights(int[][] rects, boolean areaSelect, int page) {
            if (rects == null)
                return;
            List<int[]> list = areas.get(page);
            if (list == null)
                areas.put(page, list = new ArrayList<int[]>());
            for (int[] r : rects)
                list.add(r);
        }

        public synchronized int[][] getHighlightedAreas(int page) {
            final List<int[]> list = areas.get(page);
            return list == null ? new int[0][] : list.toArray(new int[0][]);
        }

        /** tints the page's areas on its image at the scaling (y from the crop box's lower edge) */
        public void paint(Graphics2D g2, PDDocument document, int page, float scaling) {
            g2.setColor(new Color(0, 0, 255, 80));
            final float height = document.getPage(page - 1).getCropBox().getHeight();
            for (int[] r : getHighlightedAreas(page)) {
                g2.fillRect((int) (r[0] * scaling), (int) ((height - r[1] - r[3]) * scaling), (int) (r[2] * scaling), (int) (r[3] * scaling));
            }
        }
    }

    /** the display of the panel */
    public class Display {
        public void refresh() {
            repaint();
        }
    }
}
