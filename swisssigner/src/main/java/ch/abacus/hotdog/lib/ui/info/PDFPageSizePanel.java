/*
 * Shows the crop box and media box of one page in centimetres, rounded to a tenth, inside a
 * foldable section.
 */
package ch.abacus.hotdog.lib.ui.info;

import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.lib.lang.AbaNumber;
import ch.abacus.lib.util.NlsMap;

import java.awt.BorderLayout;
import java.math.BigDecimal;

import javax.swing.JPanel;

import org.jpedal.objects.PdfPageData;

class PDFPageSizePanel
    extends    FoldablePanel
{
    public PDFPageSizePanel(
            final NlsMap nlsMap, 
            final PdfPageData pageData, 
            final int page)
    {
        super(nlsMap);
        setTitle(getNlsMap().getText("pdf page size panel"));
        init(pageData, page);
    }

    public void init(final PdfPageData pageData, final int page)
    {
        final JPanel panel = new JPanel();
        panel.setLayout(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Left, 
                VerticalFlowLayout2.VAlignment.Top, 
                0, 0,
                true, false));
        // PDF points (1/72 inch) converted to centimetres
        AbaNumber width = new AbaNumber(new BigDecimal(pageData.getCropBoxWidth(page) * 2.54 / 72.0)).getRounded(AbaNumber.ONE_TENTH);
        // Example: an A4 crop box of 595 x 842 points gives 595 × 2.54 / 72 ≈ 20.99 and 842 × 2.54
        // / 72 ≈ 29.70, shown as "21.0 x 29.7 cm".
        AbaNumber height = new AbaNumber(new BigDecimal(pageData.getCropBoxHeight(page) * 2.54 / 72.0)).getRounded(AbaNumber.ONE_TENTH);
        panel.add(new KeyValueLabel("Crop Box", width + " x " + height + " cm"));
        // The variables are reused for the media box; the crop box values were already turned into
        // the row text above.
        width = new AbaNumber(new BigDecimal(pageData.getMediaBoxWidth(page) * 2.54 / 72.0)).getRounded(AbaNumber.ONE_TENTH);
        height = new AbaNumber(new BigDecimal(pageData.getMediaBoxHeight(page) * 2.54 / 72.0)).getRounded(AbaNumber.ONE_TENTH);
        // The two rows can differ when the crop box is smaller than the full media box.
        panel.add(new KeyValueLabel("Media Box", width + " x " + height + " cm"));
        
        getPanel().add(panel, BorderLayout.CENTER);
    }
}
