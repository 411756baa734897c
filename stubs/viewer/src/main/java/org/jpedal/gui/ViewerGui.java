// Stand-in for org.jpedal.gui.ViewerGui of the PDF viewer library (outside code): the viewer's dialogs.
package org.jpedal.gui;

import org.jpedal.examples.viewer.gui.popups.PrintPanel;

public interface ViewerGui {
    void showMessageDialog(String message);

    int showConfirmDialog(String message, String title, int options);

    /** shows the print dialog for the printers named, with one chosen, and returns its settings */
    PrintPanel showPrintDialog(String[] printerNames, String printerName);
}
