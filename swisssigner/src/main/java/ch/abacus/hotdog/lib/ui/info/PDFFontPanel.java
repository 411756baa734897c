/*
 * Turns a newline-separated font listing into one key/value row per line inside a foldable
 * section.
 */
package ch.abacus.hotdog.lib.ui.info;

import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.lib.util.NlsMap;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class PDFFontPanel
    extends    FoldablePanel
{
    public PDFFontPanel(NlsMap nlsMap, String fonts)
    {
        super(nlsMap);
        setTitle(getNlsMap().getText("pdf font panel"));
        init(fonts);
    }

    public void init(String fontData)
    {
        final JPanel panel = new JPanel();
        panel.setLayout(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Left, 
                VerticalFlowLayout2.VAlignment.Top, 
                0, 0,
                true, false));
        
        // Each line of the font text becomes one row, including empty lines.
        final String[] fonts = fontData.split("\n");
        
        for(final String font : fonts)
        {
            String key;
            String value;
            try 
            {
                // second part is the font name, the remaining parts form the description
                final String[] fontParts = font.split("  ");
                key = fontParts[1];
                // Blanking the first two entries keeps the leading part and the name out of the
                // description; their empty strings only add spaces that the final trim removes.
                fontParts[0] = "";
                fontParts[1] = "";
                final StringBuilder sb = new StringBuilder();
                
                for(final String data : fontParts)
                {
                    sb.append(data).append(" ");
                }
                
                // Example: "  Helvetica  Type1  WinAnsi" splits into "", "Helvetica", "Type1",
                // "WinAnsi", giving key "Helvetica" and value "Type1 WinAnsi".
                value = sb.toString().trim();
            } 
            catch (final RuntimeException rte) 
            {
                // A line without a double-space separator has no second part, so the index access
                // throws; the whole line then becomes the key with an empty value.
                key = font;
                value = "";
            }
            panel.add(new KeyValueLabel(key, value));
        }
        getPanel().add(panel, BorderLayout.CENTER);
    }
}
