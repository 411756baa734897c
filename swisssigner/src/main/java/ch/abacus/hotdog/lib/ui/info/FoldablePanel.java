/*
 * Provides a collapsible section: a coloured header label sits above a content panel, and clicking
 * the header flips the folded state. setFolded swaps the header icon and hides or shows the
 * content panel, so the section shrinks to its header when folded. Subclasses set the title, fill
 * the panel returned by getPanel, and read translations through getNlsMap. Each instance starts
 * unfolded.
 */
package ch.abacus.hotdog.lib.ui.info;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.lib.util.NlsMap;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;

public class FoldablePanel
    extends    JPanel
{
    /**
     * Defaults to false, which matches the unfolded icon the header is created with.
     */
    private boolean folded;
    
    /**
     * Both icons are loaded for every instance, so setFolded only swaps references.
     */
    private ImageIcon iconFolded = ImageLoader.getImageIcon("tree_collapsed.png");
    private ImageIcon iconUnfolded = ImageLoader.getImageIcon("tree_expanded.png");
    
    private JPanel panel;

    private JLabel btnFolder;
    
    private NlsMap nlsMap;
    
    public FoldablePanel(NlsMap nlsMap)
    {
        this.nlsMap = nlsMap;
        setLayout(new BorderLayout(0, 2));
        
        // A plain label serves as the clickable header; it has no button behaviour of its own
        // beyond the mouse listener added below.
        btnFolder = new JLabel(iconUnfolded);
        btnFolder.setBorder(BorderFactory.createLineBorder(new ColorUIResource(139, 146, 226)));
        btnFolder.setOpaque(true);
        btnFolder.setBackground(new ColorUIResource(181, 190, 215));
        btnFolder.setHorizontalAlignment(SwingConstants.LEFT);
        btnFolder.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                // Routes through setFolded so that the icon and the content visibility stay in
                // step with the flag.
                setFolded(!folded);
            }
        });
        // Content area that subclasses fill through getPanel; it is the only part that hides when
        // the section folds.
        panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        
        add(btnFolder, BorderLayout.NORTH);
        add(panel, BorderLayout.CENTER);
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return btnFolder.getText();
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final String title)
    {
        btnFolder.setText(title);
    }

    /**
     * @return the panel
     */
    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * @return the folded
     */
    public boolean isFolded()
    {
        return folded;
    }

    /**
     * @param folded the folded to set
     */
    public void setFolded(final boolean folded)
    {
        // Public, so code can also fold or unfold the section without a click; setting the current
        // value again just re-applies the same icon and visibility.
        this.folded = folded;
        
        if(this.folded)
        {
            btnFolder.setIcon(iconFolded);
        }
        else
        {
            btnFolder.setIcon(iconUnfolded);
        }

        // BorderLayout skips invisible components, so hiding the content leaves only the NORTH
        // header in the layout.
        panel.setVisible(!this.folded);
    }
    
    /**
     * Gibt die eingebundene <code>NlsMap</code> zurück.
     *
     * @return NlsMap
     */
    protected NlsMap getNlsMap() { return nlsMap; }
}
