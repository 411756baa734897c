/*
 * Lists a PDF's version and its document information fields in a foldable section. Field names and
 * values are read as parallel arrays, date fields are converted to readable form, and only fields
 * that have a translation get a row, labelled with that translation.
 */
package ch.abacus.hotdog.lib.ui.info;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;
import ch.abacus.lib.util.NlsMap;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jpedal.PdfDecoder;
import org.jpedal.objects.PdfFileInformation;

class PDFMetaDataPanel
    extends    FoldablePanel
{
    public PDFMetaDataPanel(
            final PdfDecoder decoder, 
            final NlsMap nlsMap, 
            final PdfFileInformation pdf)
    {
        super(nlsMap);
        setTitle(getNlsMap().getText("pdf meta panel"));
        init(decoder, pdf);
    }

    public void init(final PdfDecoder decoder, final PdfFileInformation pdf)
    {
        final JPanel panel = new JPanel();
        panel.setLayout(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Left, 
                VerticalFlowLayout2.VAlignment.Top, 
                0, 0,
                true, false));
        final String[] fieldNames = PdfFileInformation.getFieldNames();
        final String[] values = pdf.getFieldValues();
        // Row labels come from the FilingForm translation map, while the map passed to the
        // constructor is used only for the section title.
        final NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm);
        // The version row is always added first and its label is not translated.
        panel.add(new KeyValueLabel("PDF Version", decoder.getPDFVersion()));
        for(int i = 0; i < fieldNames.length; i++)
        {
            final String key = fieldNames[i];
            // Values are matched to names by index, so the values array must be at least as long
            // as the field names.
            String value = values[i];
            if("ModDate".equals(fieldNames[i]) || "CreationDate".equals(fieldNames[i]))
            {
                // Only the two date fields carry raw PDF date strings, which the signature
                // renderer turns into a readable date.
                value = SignatureRenderer.convertPDFDateToRealDate(value);
            }
            // only fields with a translation are shown
            if(nlsMap.exists(("pdf info " + key).toLowerCase()))
            {
                // Example: field "Author" is looked up as "pdf info author", and the translated
                // text becomes the row label.
                panel.add(new KeyValueLabel(nlsMap.getText(("pdf info " + key).toLowerCase()), value));
            }
        }
        getPanel().add(panel, BorderLayout.CENTER);
    }
}
