/*
 * Maps lower-case file extensions to the report class that converts such files into a PDF, using
 * one static table filled once when the class loads. queryReportClass lower-cases the requested
 * extension before the lookup, so "JPG" and "jpg" find the same class.
 */
package ch.abacus.hotdog.lib.ui.importdlg;

import ch.abacus.hotdog.lib.ui.importdlg.bmp.BmpEmbeddedReport;
import ch.abacus.hotdog.lib.ui.importdlg.gif.GifEmbeddedReport;
import ch.abacus.hotdog.lib.ui.importdlg.jpg.JpgEmbeddedReport;
import ch.abacus.hotdog.lib.ui.importdlg.png.PngEmbeddedReport;
import ch.abacus.hotdog.lib.ui.importdlg.tiff.TifEmbeddedReport;

import java.util.HashMap;

/**
 * Factory class to convert given file into pdf.
 */
public class EmbeddedReportFactory {

    /** all possible file formats */
    private static final HashMap<String, Class<? extends AbstractEmbeddedReport>> recognizedFileFormats = 
        new HashMap<String, Class<? extends AbstractEmbeddedReport>>();
    
    static {
        // Keys must be lower case to match the lowered lookup; tif and tiff share one class, as do
        // jpg and jpeg.
        recognizedFileFormats.put("bmp", BmpEmbeddedReport.class);
        recognizedFileFormats.put("tif", TifEmbeddedReport.class);
        recognizedFileFormats.put("tiff", TifEmbeddedReport.class);
        recognizedFileFormats.put("jpg", JpgEmbeddedReport.class);
        recognizedFileFormats.put("jpeg", JpgEmbeddedReport.class);
        recognizedFileFormats.put("png", PngEmbeddedReport.class);
        recognizedFileFormats.put("gif", GifEmbeddedReport.class);
    }
    
    
    
    /**
     * Query matching report class.
     * 
     * @param fileFormat file format in question
     * @return report class
     */
    public static Class<? extends AbstractEmbeddedReport> queryReportClass(String fileFormat) {
        // Returns null for an extension not in the table; a null argument fails with a
        // NullPointerException from toLowerCase.
        return recognizedFileFormats.get(fileFormat.toLowerCase());
    }
}
