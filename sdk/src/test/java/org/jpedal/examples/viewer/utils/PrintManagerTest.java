package org.jpedal.examples.viewer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.print.Paper;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;

import org.jpedal.FxToolkit;
import org.jpedal.PdfDecoderNode;
import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.gui.popups.PrintPanel;
import org.jpedal.examples.viewer.gui.popups.PrintPanelFX;
import org.jpedal.gui.ViewerGui;
import org.junit.Test;

/** printDocument asks for the print settings with the printers of this machine and prints the pages on the one named. */
public class PrintManagerTest implements ViewerGui {
    private String[] shownPrinters;
    private String chosenPrinter;
    private final List<String> messages = new CopyOnWriteArrayList<String>();

    @Test
    public void printDocumentPrintsEveryPageOnTheNamedPrinter() throws Exception {
        FxToolkit.start();
        // The JDK's PostScript stream service, offered to the lookup behind a plain PrintService.
        final ByteArrayOutputStream ps = new ByteArrayOutputStream();
        final StreamPrintService stream = StreamPrintServiceFactory
                .lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0]
                .getPrintService(ps);
        PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PrintService.class }, (proxy, method, args) -> {
                    if (method.getName().equals("equals"))
                        return proxy == args[0];
                    if (method.getName().equals("hashCode"))
                        return System.identityHashCode(proxy);
                    try {
                        return method.invoke(stream, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        final PdfDecoderNode decoder = new PdfDecoderNode();
        decoder.open(TestPdfs.make("t", null, new String[] { "one" }, new String[] { "two" }), null);

        new PrintManager().printDocument(decoder, this, null, stream.getName());
        assertArrayEquals(PrintManager.getPrinterNames(null), shownPrinters);
        assertEquals(stream.getName(), chosenPrinter);
        waitForTheJob();
        final String out = new String(ps.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(out, out.contains("%%EOF"));
        assertEquals(2, out.split("%%Page: ").length - 1);
        // each page (crop box 500 x 700) rendered scaled to the printable width of A4 less the margins (523)
        assertEquals(2, out.split("523 732 8\\[").length - 1);
        // the centring and rotation for the print are taken off the decoder again
        assertTrue(decoder.getTransforms().isEmpty());

        // a printer that isn't there is named in the error message, and nothing more is printed
        messages.clear();
        new PrintManager().printDocument(decoder, this, null, "no such printer");
        waitForTheJob();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).endsWith("no such printer"));
    }

    private static void waitForTheJob() throws InterruptedException {
        for (int i = 0; i < 600 && PrintManager.hasActiveJobs(); i++)
            Thread.sleep(100);
        assertTrue("the print job has not ended", !PrintManager.hasActiveJobs());
    }

    public PrintPanel showPrintDialog(String[] printerNames, String printerName) {
        shownPrinters = printerNames;
        chosenPrinter = printerName;
        return new PrintPanelFX(Paper.A4, 1, 1, true);
    }

    public void showMessageDialog(String message) {
        messages.add(message);
    }

    public int showConfirmDialog(String message, String title, int options) { return 0; }
}
