// Stand-in for org.jpedal.examples.viewer.gui.popups.PrintPanelFX of the PDF viewer library (outside code):
// the settings of the JavaFX print dialog.
package org.jpedal.examples.viewer.gui.popups;

import javafx.print.Paper;

public class PrintPanelFX implements PrintPanel {
    private final Paper paper;
    private final int copies, scalingMode;
    private final boolean autoRotateAndCenter;

    public PrintPanelFX(Paper paper, int copies, int scalingMode, boolean autoRotateAndCenter) {
        this.paper = paper;
        this.copies = copies;
        this.scalingMode = scalingMode;
        this.autoRotateAndCenter = autoRotateAndCenter;
    }

    public Paper getSelectedPaper() {
        return paper;
    }

    public boolean usePdfPageSize() {
        return false;
    }

    public boolean isAutoRotateAndCenter() {
        return autoRotateAndCenter;
    }

    public boolean isReversed() {
        return false;
    }

    public int getCopies() {
        return copies;
    }

    public int getScalingMode() {
        return scalingMode;
    }

    /** left, right, top, bottom in points */
    public float[] getMargins() {
        return new float[] { 36, 36, 36, 36 };
    }
}
