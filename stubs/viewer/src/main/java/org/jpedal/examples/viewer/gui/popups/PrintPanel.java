// Stand-in for org.jpedal.examples.viewer.gui.popups.PrintPanel of the PDF viewer library (outside code): print settings.
package org.jpedal.examples.viewer.gui.popups;

import javafx.print.Paper;

public interface PrintPanel {
    Paper getSelectedPaper();

    boolean usePdfPageSize();

    boolean isAutoRotateAndCenter();

    boolean isReversed();

    int getCopies();

    /** 0 none, 1 fit to the printable area, 2 shrink to it */
    int getScalingMode();
}
