package ch.abacus.hotdog.lib.ui.importdlg;

import ch.abacus.lib.io.FileTools;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;

/**
 * Class for converting any file in a PDF-Document with possible multiple pages.
 */
public abstract class AbstractEmbeddedReport {
    
    /** define cm as measure */
    private static final float cm = 28.346457f;
    
    /** page information we use */
    protected PageInfo pageInfo;
    
    /** absolute path to input file */
    protected File inputFile;
    
    /** progress listener after every image converted */
    protected ImageImportProgressListener progressListener;
    
    /** absolute path to output file */
    protected File outputFile;
    
    /**
     * Constructor.
     * 
     */
    public AbstractEmbeddedReport() {
        super();
    }

    /**
     * Convert cm in x-wise pixel.
     * 
     * @param in cm
     * 
     * @return pixel
     */
    protected float convertX(double in) {
        // Centimetres to PDF units at the page DPI: one inch is 2.54 cm, so 2.54 cm at 72 DPI
        // gives 72.
        return (float) (in * pageInfo.getDpi().x / 2.54f);
    }

    /**
     * Convert cm in y-wise pixel.
     * 
     * @param in cm
     * 
     * @return pixel
     */
    protected float convertY(double in) {
        // Same as convertX but uses the vertical DPI, so non-square pixels give different x and y
        // scales.
        return (float) (in * pageInfo.getDpi().y / 2.54f);
    }

    /**
     * Creates the report.
     * 
     * @param inputFile absolute path to input file
     * @param outputFile absolute path to output file
     * @param pageInfo page information
     * @param progressListener listener
     * @throws CannotConvertException
     */
    public abstract void createReport(File inputFile, File outputFile, PageInfo pageInfo, ImageImportProgressListener progressListener)
            throws CannotConvertException;

    /**
     * Adds some extra information to pdf.
     * @param file file
     * @param document document
     * @param writer writer
     */
    protected void addMetaData(File file, Document document, PdfWriter writer) {
        // Both report subclasses call this before document.open(), so the version and document
        // info are in place when the file is opened.
        writer.setPdfVersion(PdfWriter.VERSION_1_5);
        document.addProducer();
        document.addCreator("SwissSigner 1.2.4-336");
        document.addCreationDate();
        // The PDF title is taken from the input file's name.
        document.addTitle(FileTools.nameWithoutExtension(file));
    }

}
