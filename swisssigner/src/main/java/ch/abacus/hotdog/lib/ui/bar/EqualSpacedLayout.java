/*
 * Lays out the parent's children in one row from left to right. Every child except a Box.Filler
 * gets the same width and the tallest preferred height, while fillers keep their own width. The
 * add and remove callbacks do nothing because both sizing and layout read the parent's children
 * directly. The minimum size is the same as the preferred size.
 */
package ch.abacus.hotdog.lib.ui.bar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.Box;

/**
 * This layout will set the component sized to fit the whole panel width. Filler will keep their size.
 * 
 * 
 */
public class EqualSpacedLayout implements LayoutManager {
    /**
     * hgap is a leading margin that is also subtracted from each equal width; it defaults to 0.
     */
    private int hgap;

    public int getHgap() {
        return hgap;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Component[] components = parent.getComponents();

        Dimension result = new Dimension();
        Dimension largest = new Dimension();

        int componentCount = 0;
        for (Component component : components) {
            if (component instanceof Box.Filler) {
                result.width += component.getWidth();
                result.height = Math.max(result.height, component.getHeight());
                continue;
            } else {
                componentCount++;
            }

            Dimension preferredSize = component.getPreferredSize();
            largest.width = Math.max(largest.width, preferredSize.width);
            largest.height = Math.max(largest.height, preferredSize.height);
        }

        // For example, two fillers of 10 px and three buttons whose widest preferred width is 80
        // give 20 + 3 × 80 = 260.
        result.width += componentCount * largest.width;
        result.height = Math.max(result.height, largest.height);

        return result;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Component[] components = parent.getComponents();

        Dimension largest = new Dimension();
        int componentCount = 0;
        Dimension result = new Dimension();

        // first, get the maximum size of the components
        for (Component component : components) {
            if (component instanceof Box.Filler) {
                // Fillers are measured by their current width when working out the space left for
                // the others.
                result.width += component.getWidth();
                continue;
            } else {
                componentCount++;
            }

            Dimension preferredSize = component.getPreferredSize();
            largest.width = Math.max(largest.width, preferredSize.width);
            largest.height = Math.max(largest.height, preferredSize.height);
        }

        // then set all the components to the max size.
        int position = hgap;
        // For example, parent 300 wide, fillers totalling 20, three components and hgap 4 give 280
        // / 3 = 93 - 4 = 89, since integer division drops the remainder. With no non-filler
        // components, equalWidth is 0 and the division is skipped.
        int equalWidth = componentCount == 0 ? 0 : (parent.getWidth() - result.width) / componentCount - hgap;

        for (Component component : components) {
            // All components sit at y 0 and follow each other with no gap; position advances by
            // each component's width just assigned.
            component.setLocation(position, 0);

            if (!(component instanceof Box.Filler)) {
                component.setSize(equalWidth, largest.height);
            } else {
                // Fillers get their preferred width and a height of 1.
                component.setSize(component.getPreferredSize().width, 1);
            }

            position += component.getWidth();
        }
    }

}
