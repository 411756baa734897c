package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout manager for the upper bar.
 *
 */
public class ToolbarLayoutManager implements LayoutManager {

    /**
     * Each list keeps the order components were added; invisible members take no space in sizing
     * or layout.
     */
    private List<Component> leftComponents;

    private List<Component> centerComponents;

    private List<Component> rightComponents;

    /**
     * Extra height on Windows, 6 pixels, is added to the preferred and minimum height and split
     * evenly above and below the components.
     */
    private int maxSizeOffset;

    private enum Size {

        Minimum,
        Preferred,
        Maximum
    };

    /**
     * Creates a layout manager.
     */
    public ToolbarLayoutManager() {
        leftComponents = new ArrayList<>();
        centerComponents = new ArrayList<>();
        rightComponents = new ArrayList<>();
        maxSizeOffset = 0;

        if (OperatingSystem.isWindows()) {
            maxSizeOffset = 6;
        }
    }

    /**
     * Adds the specified component to the layout with the specified name.
     * @param name
     *            the name of the component to be added
     * @param comp
     *            the component to be added
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
        // A null or empty name means left, so a plain add(comp) lands on the left. Re-adding a
        // component to the same side is ignored, and an unknown name throws.
        if (name == null || name.length() == 0 || "left".equalsIgnoreCase(name)) {
            if (!leftComponents.contains(comp)) {
                leftComponents.add(comp);
            }
        } else {
            if ("center".equalsIgnoreCase(name)) {
                if (!centerComponents.contains(comp)) {
                    centerComponents.add(comp);
                }
            } else if ("right".equalsIgnoreCase(name)) {
                if (!rightComponents.contains(comp)) {
                    rightComponents.add(comp);
                }
            } else {
                throw new IllegalArgumentException(name + " is not a valid alignment (LEFT, CENTER, RIGHT)");
            }
        }
    }

    /**
     * Removes the specified component from the layout.
     * @param comp
     *            the component to be removed
     */
    @Override
    public void removeLayoutComponent(Component comp) {
        // The side is not known here, so the component is removed from all three lists; lists that
        // lack it are unchanged.
        leftComponents.remove(comp);
        centerComponents.remove(comp);
        rightComponents.remove(comp);
    }

    /**
     * Calculates the preferred size dimensions for the specified
     * container, given the components it contains.
     *
     * @param target
     *            the container to be laid out
     * @return the preferred dimension of the container.
     */
    @Override
    public Dimension preferredLayoutSize(Container target) {
        Dimension dimLeft = renderComponentList(leftComponents, Size.Preferred);
        Dimension dimCenter = renderComponentList(centerComponents, Size.Preferred);
        Dimension dimRight = renderComponentList(rightComponents, Size.Preferred);
        int maxHeight = Math.max(Math.max(dimLeft.height, dimCenter.height), dimRight.height);
        // Widths add up across the three groups; the height is the tallest group plus the platform
        // offset.
        return new Dimension(dimLeft.width + dimCenter.width + dimRight.width, maxHeight + maxSizeOffset);
    }

    /**
     * Calculates the minimum size dimensions for the specified
     * container, given the components it contains.
     *
     * @param target
     *            the container to be laid out
     * @return the minimum dimension of the container.
     */
    @Override
    public Dimension minimumLayoutSize(Container target) {
        Dimension dimLeft = renderComponentList(leftComponents, Size.Minimum);
        Dimension dimCenter = renderComponentList(centerComponents, Size.Minimum);
        Dimension dimRight = renderComponentList(rightComponents, Size.Minimum);
        int maxHeight = Math.max(Math.max(dimLeft.height, dimCenter.height), dimRight.height);
        return new Dimension(dimLeft.width + dimCenter.width + dimRight.width, maxHeight + maxSizeOffset);
    }

    /**
     * Sums the widths and takes the largest height of the visible components only; an empty or
     * all-hidden list gives 0 by 0.
     */
    private Dimension renderComponentList(List<Component> components, Size sizeConstraint) {
		Dimension result = new Dimension();
		for (Component c : components) {
			if (!c.isVisible()) {
				continue;
			}
			switch (sizeConstraint) {
            case Minimum:
                result.width += c.getMinimumSize().width;
                result.height = Math.max(result.height, c.getMinimumSize().height);
				break;
            case Maximum:
                result.width += c.getMaximumSize().width;
                result.height = Math.max(result.height, c.getMaximumSize().height);
				break;
            case Preferred:
                result.width += c.getPreferredSize().width;
                result.height = Math.max(result.height, c.getPreferredSize().height);
				break;
			}
		}
		return result;
	}

    /**
     * This is called when the panel is first displayed,
     * and every time its size changes.
     * @param target the specified component being displayed
     */
    @Override
    public void layoutContainer(Container target) {
        Dimension dimLeft = renderComponentList(leftComponents, Size.Preferred);
        Dimension dimRight = renderComponentList(rightComponents, Size.Preferred);
        int centerWidth = target.getSize().width - dimLeft.width - dimRight.width;

        Dimension temp = preferredLayoutSize(target);
        int componentHeight = temp.height;
        int totalComponentWidth = temp.width;

        int size = 0;
        int totalSize = 0;
        for (Component c : leftComponents) {
            if (!c.isVisible()) {
                continue;
            }

            // Components always get their preferred size; none is stretched or shrunk to fit the
            // bar.
            Dimension componentSize = c.getPreferredSize();
            // Left components run from x 0 and are centred vertically: with a height of 30, a 20
            // pixel button gets y 5.
            c.setBounds(size, (componentHeight - componentSize.height) / 2, componentSize.width, componentSize.height);
            size += componentSize.width;
        }
        totalSize += size;

        size = 0;
        for (Component c : rightComponents) {
            if (!c.isVisible()) {
                continue;
            }

            Dimension componentSize = c.getPreferredSize();
            // The width is added before placing, so x is the left edge and the first listed
            // component ends up rightmost. In a 500 wide bar, widths 30 then 40 go to x 470 and
            // 430.
            size += componentSize.width;
            c.setBounds(target.getSize().width - (size), (componentHeight - componentSize.height) / 2, componentSize.width, componentSize.height);
        }
        totalSize += size;

        size = 0;
        for (Component c : centerComponents) {
            if (!c.isVisible()) {
                continue;
            }

            Dimension componentSize = c.getPreferredSize();
            c.setBounds((centerWidth - (totalComponentWidth - dimLeft.width - dimRight.width)) / 2 + totalSize - dimRight.width, (componentHeight - componentSize.height) / 2, componentSize.width, componentSize.height);
            // Each center component is placed right after the previous one.
            totalSize += componentSize.width;
        }
    }
}
