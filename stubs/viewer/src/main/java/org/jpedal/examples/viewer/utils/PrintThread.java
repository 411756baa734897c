// Stand-in for org.jpedal.examples.viewer.utils.PrintThread of the PDF viewer library (outside code): the thread a
// print task starts with the page selection. Plain stand-in: it is handed neither the decoder nor the printer, and
// the print steps of PrintManager (selectPrinter, printPage) are private to it, so nothing is printed (README).
package org.jpedal.examples.viewer.utils;

public class PrintThread extends Thread {
    public PrintThread(PrintTask task, String selection, org.jpedal.gui.ViewerGui gui) {
        super("print " + selection);
    }
}
