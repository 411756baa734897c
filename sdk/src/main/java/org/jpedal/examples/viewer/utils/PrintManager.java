package org.jpedal.examples.viewer.utils;

import java.util.Iterator;

import javafx.collections.ObservableSet;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import javax.print.PrintService;

import org.jpedal.PdfDecoder2;
import org.jpedal.PdfDecoderNode;
import org.jpedal.exception.PdfException;
import org.jpedal.examples.viewer.gui.popups.PrintPanel;
import org.jpedal.examples.viewer.gui.popups.PrintPanelFX;
import org.jpedal.utils.Messages;

public class PrintManager implements PrintTask {

    private static int activeJobs;

    private int firstPage = 1,lastPage = 1;

    // 8 prints every page, 16 only odd pages, 32 only even pages
    private int sides = 8;
    private boolean finished;
    private boolean printing;

    private PrinterJob printerJob;

    public static boolean showErrors=true;

    private PrintPanel settings;

    public int pageCount =1;

    private static final String[] encodedStrings = {decode(""), decode("")};

    private static String decode(final String encoded) {

        final char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    public int getPageCount(){
        return pageCount;
    }

    @Override
    public void printDocument(final PdfDecoder2 decode_pdf, final org.jpedal.gui.ViewerGui currentGUI,
                              final String displayName, final String printerName) {

        final String selection = decode_pdf.getPageSelection();

        PrintManager.activeJobs++;
        this.settings = (PrintPanelFX) currentGUI.showPrintDialog(getPrinterNames(displayName), printerName);

        /*
         * Prints the selected pages ("first-last") on the named printer
         */
        class PrintThread extends Thread {
            private final String selection;
            private final org.jpedal.gui.ViewerGui gui;

            PrintThread(final PrintTask task, final String selection, final org.jpedal.gui.ViewerGui gui) {
                this.selection = selection;
                this.gui = gui;
            }

            @Override
            public void run() {
                try {
                    selectPrinter(printerName);
                    final String[] range = selection.split("-");
                    firstPage = Integer.parseInt(range[0].trim());
                    lastPage = Integer.parseInt(range[range.length - 1].trim());
                    printing = true;
                    printPage((PdfDecoderNode) decode_pdf, gui, firstPage);
                } catch (final Exception e) {
                    if (showErrors) {
                        gui.showMessageDialog(e.getMessage());
                    }
                } finally {
                    printing = false;
                    PrintManager.activeJobs--;
                }
            }
        }

        final Thread thread = new PrintThread(this, selection, currentGUI);
        thread.setDaemon(true);
        thread.start();


    }

    /**
     * Method that prints the selected range of pages with the current print settings
     * @param panel the node the pages are rendered into
     * @param currentGUI the GUI used to report completion
     * @param pageNumber the page rendered before the layout is calculated
     * @throws Exception
     */
    private void printPage(final PdfDecoderNode panel, final org.jpedal.gui.ViewerGui currentGUI, final int pageNumber) throws Exception {

        /*
         * Load and render the page
         */
        panel.selectPage(pageNumber);
        panel.preparePage();
        panel.renderPage(pageNumber);

        /*
         * Get the printer of the job
         */
        final Printer printer = printerJob.getPrinter(); // Get the printer
        /*
         * Papers supported by the printer
         */
        final Iterator<Paper> iterator = printer.getPrinterAttributes().getSupportedPapers().iterator();

        Paper paper = printer.getDefaultPageLayout().getPaper();
        double paperWidth=settings.getSelectedPaper().getWidth();
        double paperHeight=settings.getSelectedPaper().getHeight();

        if(settings.usePdfPageSize()){
            paperWidth=panel.getPdfPageData().getPageWidth(pageNumber);
            paperHeight=panel.getPdfPageData().getPageHeight(pageNumber);
        }

        //find paper size closest to requested size
        while(iterator.hasNext()){
            try{

                final Paper newPaper=iterator.next();

                if(Math.abs(paperWidth-newPaper.getWidth())<Math.abs(paperWidth-paper.getWidth())  &&
                        Math.abs(paperHeight-newPaper.getHeight())<Math.abs(paperHeight-paper.getHeight())){
                    paper=newPaper;
                }

            }catch(final Exception e){
                throw e;
            }
        }

        /*
         * Create layout using paper with the margins from the print settings
         */
        final float[] margins= ((PrintPanelFX) settings).getMargins();
        final PageLayout pageLayout = printer.createPageLayout(paper,
                PageOrientation.PORTRAIT, margins[0], margins[1], margins[2], margins[3]);

        /*
         * Check whether we need to rotate the PDF, which is the case when
         * its orientation differs from the orientation of the paper.
         */
        boolean rotate = false;

        try {
            if (settings.isAutoRotateAndCenter()) {
                rotate = (panel.getBoundsInParent().getWidth() > panel.getBoundsInParent()
                        .getHeight()) != (paper.getWidth() > paper.getHeight());
            }
        } catch (final Exception e) {
            throw e;
        }

        /*
         * Set the centre of rotation if we want to rotate the PDF.
         */
        double rotationCentreX = 0;
        double rotationCentreY = 0;

        if(settings.isAutoRotateAndCenter()){
            rotationCentreX = panel.getBoundsInParent().getWidth() / 2;
            rotationCentreY = panel.getBoundsInParent().getHeight() / 2;
        }

        /*
         * Position the PDF where we would like to print it
         */
        final int transformsBefore = panel.getTransforms().size();
        try {

            if(settings.isAutoRotateAndCenter()){
                panel.getTransforms().add(
                        new Translate((pageLayout.getPrintableWidth() - panel
                                .getBoundsInParent().getWidth())
                                / 2 , (pageLayout
                                .getPrintableHeight() - panel.getBoundsInParent()
                                .getHeight()) / 2));

                if (rotate) {
                    panel.getTransforms().add(
                            new Rotate(90, rotationCentreX, rotationCentreY));
                }
            }

        } catch (final Exception e) {
            throw e;
        }

        printerJob.getJobSettings().setPageLayout(pageLayout);

        /*
         * Set whether to print to the given pages, taking into account whether
         * the page range is in reverse
         */

        if(settings.isReversed()){
            final int temp=firstPage;
            firstPage=lastPage;
            lastPage=temp;
        }

        if (printerJob != null) {

            for (int copies = settings.getCopies(); copies > 0; copies--) {

                int page = firstPage;
                while (true) {

                    /*
                     * Print every page, only the odd pages or only the even pages
                     */
                    if (sides == 8 || (sides == 16 && page % 2 == 1) || (sides == 32 && page % 2 == 0)) {

                        applyScale(panel, pageLayout, page);

                        panel.selectPage(page);
                        panel.preparePage();
                        panel.renderPage(page);
                        printerJob.printPage(panel);
                    }

                    //the last page of the range is included
                    if (page == lastPage) {
                        break;
                    }

                    /*
                     * Move the page forward or backward depending on whether
                     * the range is reversed
                     */
                    if (settings.isReversed()) {
                        page--;
                    } else {
                        page++;
                    }
                }
            }
            printerJob.endJob();
        }
        panel.getTransforms().remove(transformsBefore, panel.getTransforms().size());

        if (!finished) {
            if(showErrors){
                currentGUI.showMessageDialog(Messages.getMessage(encodedStrings[1]));
            }
        }
    }

    private void applyScale(final PdfDecoder2 panel, final PageLayout pageLayout, final int page) {

        final double scaleX = pageLayout.getPrintableWidth() / panel.getPdfPageData().getVisibleWidth(page);
        final double scaleY = pageLayout.getPrintableHeight() / panel.getPdfPageData().getVisibleHeight(page);
        //noinspection UnusedAssignment
        double scale = 1;


        /*
         * What scaling option is selected?
         */
        switch(settings.getScalingMode()){

            case 1:
                scale = scaleX;
                if (scaleY < scaleX) {
                    scale = scaleY;
                }
                break;

            case 2:
                scale=scaleX;

                if (scaleY < scaleX) {
                    scale = scaleY;
                }

                /*
                 * Put an upper bound on the scale factor so that we don't scale pages up
                 */
                if(scale>1) {
                    scale = 1;
                }

                break;

            default:
                scale = 1;
                break;
        }

        panel.setPageScaling((float) scale, page);
    }

    /**
     * Method which returns array of different DeviceNames associated
     * with printers. A supplied regEx is used to remove any undesired
     * printer names.
     */
    public static String[] getPrinterNames(final String regEx) {

        final PrintService[] printers = java.awt.print.PrinterJob.lookupPrintServices();
        String[] PrinterNames = new String[printers.length];

        /**
         * If the regEx variable is not null remove all printers that match
         * the regEx string.
         */

        if (regEx != null) {
            final String[] regExs = regEx.split("");
            int i = 0;

            /**
             * Loop through detected printers and add them to the PrinterNames
             * array.
             */
            for (final PrintService printer : printers) {

                boolean add = true;

                /**
                 * Retrieves the device name of the printer
                 */
                final String deviceName = printer.getName();

                /**
                 * Check the device name against each of the supplied
                 * patterns and leave out any printer that matches.
                 */
                for (final String regExs1 : regExs) {
                    if (regExs1.contains("")) {
                        final String test = regExs1.replace("", "").trim();

                        if (deviceName.contains(test)) {
                            add = false;
                        }
                    } else if (deviceName.equalsIgnoreCase(regExs1.toLowerCase())) {
                        add = false;
                    }
                }

                if (add) {
                    PrinterNames[i] = deviceName;
                    i++;
                }
            }

            final String[] temp = PrinterNames;

            /**
             * Trim the PrinterNames array to the number of printers kept.
             */
            PrinterNames = new String[i];
            System.arraycopy(temp, 0, PrinterNames, 0, i);
        } else {
            /**
             * Loop through detected printers and add them to the PrinterNames
             * array.
             */
            for (int i = 0; i < PrinterNames.length; i++) {
                final String deviceName = printers[i].getName();

                PrinterNames[i] = deviceName;
            }
        }

        return PrinterNames;
    }

    /**
     * Returns true if there are active printing jobs.
     */
    public static boolean hasActiveJobs() {
        return PrintManager.activeJobs > 0;
    }


    /**
     *
     * Sets the printername to use.<br>
     * Defaults to looking for partial match and always
     * chooses first one found.
     *
     * @param printerName - the name of the printer device.
     */
    private void selectPrinter(final String printerName) throws PdfException {

        boolean found=false;

        final ObservableSet<Printer> printers= Printer.getAllPrinters();
        final Iterator<Printer> iterator = printers.iterator();

        while(iterator.hasNext() && !found){

            final Printer printer = iterator.next();

            if(printer != null && printer.getName().contains(printerName)){

                printerJob =PrinterJob.createPrinterJob(printer);
                found=true;
            }
        }

        if(!found){
            throw new PdfException(encodedStrings[0]+printerName);
        }

    }

}
