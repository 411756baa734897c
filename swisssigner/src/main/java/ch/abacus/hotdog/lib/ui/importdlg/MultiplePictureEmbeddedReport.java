/*
 * Converts an image file that may hold several pictures into a PDF with one page per picture, and
 * leaves the reading of the pictures to subclasses. createReport stores the files and the listener
 * in the inherited fields and hands over to buildReport. buildReport opens the input stream,
 * passes it to initializeBuffer, asks countImages for the total and then calls getImage for each
 * index, putting every non-null image on its own page. initializeBuffer always runs before
 * countImages and getImage, and closeBuffer runs only when the loop ends without an exception.
 */
package ch.abacus.hotdog.lib.ui.importdlg;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class for converting an image file in a PDF-Document with multiple pages.
 */
public abstract class MultiplePictureEmbeddedReport extends AbstractEmbeddedReport {

    /** {@inheritDoc} */
    @Override
    public void createReport(File inputFile, File outputFile, PageInfo pageInfo, ImageImportProgressListener progressListener)
            throws CannotConvertException {

        // The fields are set before building so subclass hooks can read inputFile, outputFile and
        // progressListener; the page count from buildReport is not passed on.
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.progressListener = progressListener;
        
        buildReport(inputFile, outputFile, pageInfo);
    }
    
    /**
     * Build pdf file.
     * 
     * @param inputFile input file
     * @param outputFile output file
     * @param pageInfo info about the pdf result
     * @return pages
     * @throws CannotConvertException 
     */
    private int buildReport(File inputFile, File outputFile, PageInfo pageInfo) 
    throws CannotConvertException {
 
        int pages = 0;
       
        this.pageInfo = pageInfo;

        FileInputStream fis;
        try {
            // An opening failure is wrapped here because the outer try, whose finally closes fis,
            // only starts once the stream exists.
            fis = new FileInputStream(inputFile);
        } catch (IOException io) {
            throw new CannotConvertException(io);
        }

        try {
            try {
                initializeBuffer(fis);
            
                int subTiffs = countImages();
          
                Image img = getImage(0);
                // Page size and margins come from PageInfo in cm and are converted with its DPI;
                // the margins do not move the images, which are drawn on the direct content at
                // absolute positions.
                Document document = new Document(new Rectangle(convertX(pageInfo.getWidth()), convertY(pageInfo.getHeight())), 
                                              convertX(pageInfo.getBorderLeft()), convertX(pageInfo.getBorderRight()), 
                                              convertY(pageInfo.getBorderTop()), convertY(pageInfo.getBorderBottom()));
                
                PdfWriter writer = PdfWriter.getInstance(document,
                        new FileOutputStream(outputFile));
                
                addMetaData(inputFile, document, writer);
                document.open();
 
                PdfContentByte content = writer.getDirectContent();
                
                document.open();
                try {
                    for (int i = 0; i < subTiffs; i++) {
                       
                        img = getImage(i);
                    
                        if (img != null) {
                            if(i > 0){
                                // Only pages after the first are started explicitly, since opening
                                // the document already provides the first page.
                                document.newPage();
                            }
                            
                            //xresolution (per rectangle) of image too big
                            if( img.getScaledWidth() > document.getPageSize().getWidth()){
                                // Example: a 2000-wide image on a 1440-wide page gives 100 / (2000
                                // / 1440) = 72 percent, so it just fits; narrower images keep
                                // their size.
                                img.scalePercent(100 / (img.getScaledWidth() / document.getPageSize().getWidth()));
                            }
                            
                            // In PDF coordinates the origin is the lower-left corner, so each
                            // image is anchored at the bottom left of its page.
                            img.setAbsolutePosition(0, 0);
                            content.addImage(img);
                            pages++;
                        }
                        // Progress is reported for every index, skipped null images included, and
                        // the index is zero-based, so with 4 images the listener sees 0 to 3 of 4.
                        progressListener.importedPage(inputFile, outputFile, i, subTiffs);
                    }
                    
                    closeBuffer();
                } finally {
                    // When no image was added, because all were null or because an exception
                    // stopped the loop, a text paragraph gives the document a page so that it can
                    // be closed.
                    if (pages == 0) {
                        document.add(new Paragraph("No pages."));
                    }
                    
                    document.close();
                }
            } finally {
                fis.close();
            }
    
        }
        catch (FileNotFoundException fnf) {
            throw new CannotConvertException(fnf);
        }
        catch (DocumentException de) {
            throw new CannotConvertException(de);
        }
        catch (IOException io) {
            throw new CannotConvertException(io);
        }
        catch (RuntimeException re) {
            throw new CannotConvertException(re);
        }
      
        // The placeholder page counts as one, so the result is never below 1.
        return pages == 0 ? 1 : pages;
    }

    /**
     * Return a image depending on the count.
     * 
     * @param count count
     * 
     * @return image
     * 
     */
    protected abstract Image getImage(int count) throws IOException;
    
    /**
     * Initialize the buffer after input-file is open.
     * 
     * @param fis input stream of input-file
     * @throws IOException 
     */
    protected abstract void initializeBuffer(InputStream fis) throws IOException;
    
    /**
     * Return total count of images.
     * 
     * @return image count
     */
    protected abstract int countImages();
    
    /**
     * Close buffer.
     * @throws IOException 
     */
    protected abstract void closeBuffer() throws IOException;
}
