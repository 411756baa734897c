/*
 * Scales grid-unit renderables by five and shows them in one panel that has no layout manager.
 * Subclasses fill renderables and then call render once. Items whose isRenderable is false get a
 * Swing component, which is created, added and indexed by id; the other items are painted in list
 * order on every paintComponent. setContent and setAdditionalContent then reach those components
 * through the id map.
 */
package ch.abacus.hotdog.lib.ui.epay;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DrawingPanel extends JPanel {
    protected List<Renderable> renderables = new ArrayList<Renderable>();

    private Map<String, JComponent> map = new HashMap<String, JComponent>();
    /**
     * Pixels per grid unit; every location and size is multiplied by it before a component is
     * created or an item is painted.
     */
    private static final int SIZE = 5;

    public DrawingPanel() {
        // With a null layout each component keeps the absolute bounds it set for itself in create.
        setLayout(null);
        setBorder(BorderFactory.createEmptyBorder());
    }

    public void render() {
        Dimension size = new Dimension(0, 0);
        for (Renderable renderable : renderables) {
            if (!renderable.isRenderable()) {
                // Only items that are not painted supply components. These are keyed by getId, so
                // two items with one id leave only the later component in the map, though both
                // stay added to the panel.
                JComponent component = renderable.create(new Point(renderable.getLocation().x * SIZE, renderable.getLocation().y * SIZE), new Dimension(renderable.getSize().width * SIZE, renderable.getSize().height * SIZE));
                add(component);
                map.put(renderable.getId(), component);
            }
            // The panel size is the largest scaled size, not location plus size. For the slip's
            // 131 by 92 outline this is 655 by 460, and the increments below make it 656 by 461,
            // so the right and bottom edges of a drawRect of that size fit.
            size.width = Math.max(size.width, renderable.getSize().width * SIZE);
            size.height = Math.max(size.height, renderable.getSize().height * SIZE);
        }
        size.width++;
        size.height++;
        setMinimumSize(size);
        setPreferredSize(size);
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (Renderable r : renderables) {
            // The factor is handed over before each paint, but the scaled position and size are
            // computed here, not by the item.
            r.setFactor(SIZE);
            if (r.isRenderable()) {
                r.render((Graphics2D) g, new Point(r.getLocation().x * SIZE, r.getLocation().y * SIZE), new Dimension(r.getSize().width * SIZE, r.getSize().height * SIZE));
            }
        }
    }

    /**
     * Unknown ids and components of other types are ignored without error.
     */
    public void setContent(String id, String content) {
        JComponent component = map.get(id);
        if (component instanceof JTextField) {
            ((JTextField) component).setText(content);
        } else if (component instanceof JComboBox) {
            ((JComboBox) component).setSelectedItem(content);
        }
    }

    /**
     * Replaces the whole list of choices; ignored when the id does not map to a combo box.
     */
    public void setAdditionalContent(String id, String[] content) {
        JComponent component = map.get(id);
        if (component instanceof JComboBox) {
            ((JComboBox) component).setModel(new DefaultComboBoxModel(content));
        }
    }
}
