package org.jpedal.examples.viewer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javafx.print.Paper;

import org.jpedal.FxToolkit;
import org.jpedal.PdfDecoderNode;
import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.gui.popups.PrintPanel;
import org.jpedal.examples.viewer.gui.popups.PrintPanelFX;
import org.jpedal.gui.ViewerGui;
import org.junit.Test;

/** printDocument asks for the print settings with the printers of this machine and starts the print thread. */
public class PrintManagerTest implements ViewerGui {
    private String[] shownPrinters;
    private String chosenPrinter;

    @Test
    public void printDocumentShowsThePrintDialogAndStartsAJob() throws Exception {
        FxToolkit.start();
        final PdfDecoderNode decoder = new PdfDecoderNode();
        decoder.open(TestPdfs.make("t", null, new String[] { "one" }, new String[] { "two" }), null);
        new PrintManager().printDocument(decoder, this, null, "PDF");
        assertArrayEquals(PrintManager.getPrinterNames(null), shownPrinters);
        assertEquals("PDF", chosenPrinter);
        assertTrue(PrintManager.hasActiveJobs());
    }

    public PrintPanel showPrintDialog(String[] printerNames, String printerName) {
        shownPrinters = printerNames;
        chosenPrinter = printerName;
        return new PrintPanelFX(Paper.A4, 1, 1, true);
    }

    public void showMessageDialog(String message) { }
    public int showConfirmDialog(String message, String title, int options) { return 0; }
}
