package ch.abacus.hotdog.lib.ui.importdlg;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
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
 * Class for converting Image-File in a PDF-Document with just one page.
 */
public abstract class SinglePictureEmbeddedReport extends AbstractEmbeddedReport {

    
    /** {@inheritDoc} */
    @Override
    public void createReport(File inputFile, File outputFile, PageInfo pageInfo, ImageImportProgressListener progressListener) throws CannotConvertException {
        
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
    private int buildReport(File inputFile, File outputFile, PageInfo pageInfo) throws CannotConvertException {
        
        this.pageInfo = pageInfo;
        
        // The borders are added to the image area, so the page is larger than the image. The
        // document itself has no margins.
        Document document = new Document(new Rectangle(convertX(pageInfo.getWidth() + pageInfo.getBorderLeft() + pageInfo.getBorderRight()),
                convertY(pageInfo.getHeight() + pageInfo.getBorderBottom() + pageInfo.getBorderTop())));
        
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            FileInputStream fis = new FileInputStream(inputFile);
            try {
                // Metadata is set before open(), as the multi-page report also does.
                addMetaData(inputFile, document, writer);

                document.open();
                
                PdfContentByte content = writer.getDirectContent();
                
                // The subclass reads the whole image from the stream.
                Image img = readImageFromBuffer(fis);
            
                //xresolution (per rectangle) of image too big
                if( img.getScaledWidth() > convertX(pageInfo.getWidth())){
                    // Shrinks only images wider than the image area between the borders. A
                    // 1200-wide image on a 600-wide area gives 50 percent.
                    img.scalePercent(100 / (img.getScaledWidth() / convertX(pageInfo.getWidth())));
                }
                
                // Offset from the bottom-left origin by the left and top borders. With zero
                // borders the image sits at the origin.
                img.setAbsolutePosition(convertX(pageInfo.getBorderLeft()), convertY(pageInfo.getBorderTop()));
                content.addImage(img);
                
                // Progress is reported once as 1 of 1, which a percent listener shows as 100.
                progressListener.importedPage(inputFile, outputFile, 1, 1);
                
                return 1;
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
        } finally {
            // The document is closed on every path, including failures.
            document.close();
        }
    }
    
    /**
     * Method reads the image from bufferd input stream.
     * 
     * @param fis buffered input stream to read
     * @throws IOException
     * @throws BadElementException 
     * 
     * @return image
     */
    protected abstract Image readImageFromBuffer(final InputStream fis) throws IOException, BadElementException;
}
