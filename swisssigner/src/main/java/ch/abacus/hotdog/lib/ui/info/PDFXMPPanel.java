/*
 * Shows an XMP metadata document as text in a scrollable text area inside a foldable section.
 */
package ch.abacus.hotdog.lib.ui.info;

import ch.abacus.hotdog.lib.ui.DefaultPopup;
import ch.abacus.hotdog.lib.ui.PreviewScrollPane;
import ch.abacus.lib.util.NlsMap;

import electric.xml.Document;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JTextArea;

class PDFXMPPanel
    extends    FoldablePanel
{
    public PDFXMPPanel(NlsMap nlsMap, Document xmlData)
    {
        super(nlsMap);
        setTitle(getNlsMap().getText("pdf xmp panel"));
        init(xmlData);
    }

    public void init(final Document xmlData)
    {
        final JTextArea xml = new JTextArea();
        new DefaultPopup(xml);
        // Lines are not wrapped, so long XML lines keep their layout.
        xml.setLineWrap(false);
        xml.setText(xmlData.toString(2));

        final PreviewScrollPane scrollPane = new PreviewScrollPane(xml);
        // The fixed preferred size keeps a large XMP document from stretching the information
        // panel.
        scrollPane.setPreferredSize(new Dimension(200, 200));
        getPanel().add(scrollPane, BorderLayout.CENTER);
    }
}
