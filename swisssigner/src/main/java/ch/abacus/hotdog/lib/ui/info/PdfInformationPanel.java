/*
 * Builds the information view for one decoded PDF page as a vertical stack of foldable sections:
 * metadata, fonts, page size and XMP. Each section is added only when the decoder supplies its
 * data. The XMP text is parsed while handling the metadata, but its section is added last, so the
 * order on screen stays fixed.
 */
package ch.abacus.hotdog.lib.ui.info;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.lib.util.NlsMap;

import electric.xml.Document;
import electric.xml.ParseException;

import java.util.logging.Level;

import javax.swing.JPanel;

import org.jpedal.PdfDecoder;
import org.jpedal.objects.PdfFileInformation;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.raw.PdfDictionary;

public class PdfInformationPanel
    extends    JPanel
{
    public PdfInformationPanel(final PdfDecoder decoder, final int page)
    {
        setLayout(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Left, 
                VerticalFlowLayout2.VAlignment.Top, 
                2, 2,
                true, true));
        
        // Section titles come from the Preview translation map.
        final NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview);

        // Stays null when there is no file information, no XML metadata or a parse error, and in
        // any of these cases the XMP section is omitted.
        Document xmlData = null;
        final PdfFileInformation fileInfos = decoder.getFileInformationData();
        if(fileInfos != null)
        {
            add(new PDFMetaDataPanel(decoder, nlsMap, fileInfos));
            final String xml = fileInfos.getFileXMLMetaData();
            if(xml != null)
            {
                try
                {
                    xmlData = new Document(xml);
                }
                catch(ParseException pe)
                {
                    // A malformed XMP string is only logged as a warning; the other sections are
                    // still built.
                    GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", pe);
                }
            }
        }
        
        final String fontData = decoder.getInfo(PdfDictionary.Font);
        if(fontData != null)
        {
            add(new PDFFontPanel(nlsMap, fontData));
        }
        
        final PdfPageData pageData = decoder.getPdfPageData();
        if(pageData != null)
        {
            // The page index is passed on unchanged to the page data lookup.
            add(new PDFPageSizePanel(nlsMap, pageData, page));
        }
    
        if(xmlData != null)
        {
            add(new PDFXMPPanel(nlsMap, xmlData));
        }
    }
}
