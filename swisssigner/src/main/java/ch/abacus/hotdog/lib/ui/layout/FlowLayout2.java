/*
 * Places a container's children in a single left-to-right row at their preferred sizes, centering
 * each one vertically against the tallest. The layout records nothing per component; every call
 * reads the container's current children. layoutContainer reuses calculateDimension to get the row
 * height. Only the last child is shrunk when the row would extend past the container's width minus
 * 16.
 */
package ch.abacus.hotdog.lib.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class FlowLayout2 implements LayoutManager{
	private int hgap;
	private int vgap;
	
	public FlowLayout2(int hgap,int vgap){
		this.vgap=vgap;
		this.hgap=hgap;
	}
	/**
	 * Nothing to record, since every call reads the children from the container itself.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return calculateDimension(parent, true);
		
	}

	/**
	 * Width is the sum of the child widths plus hgap between them, and height is the tallest child
	 * plus the vgap offset. With widths 40 and 60 and hgap 5 this reports 105.
	 */
	private Dimension calculateDimension(Container target, boolean preferredSize){
		Component[] components=target.getComponents();
		Dimension result=new Dimension();
		for(Component component:components){
			result.width+=preferredSize ? component.getPreferredSize(). width: component.getMinimumSize().width;
			result.height=Math.max(result.height, preferredSize ? component.getPreferredSize().height: component.getMinimumSize().height);
		}
		if(components.length>0){
			result.width+=hgap*(components.length-1);
			result.height+=vgap;
		}
		return result;
	}
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return calculateDimension(parent, false);
	}

	@Override
	public void layoutContainer(Container parent) {
		Component[] components=parent.getComponents();
		final Dimension preferredSize = calculateDimension(parent, true);
		int width=0;
		// The last component must end at least 16 pixels before the parent's right edge.
		final int maxWidth = parent.getWidth() - 16;
		for(Component component:components){
			// y centers the component in the space below the vgap offset: with a tallest child of
			// 30 and vgap 4 the row is 34 high, and a 20 high child lands at (34 - 4 - 20) / 2 + 4
			// = 9. x starts at 0, ignoring the parent's insets.
			component.setLocation(width,(preferredSize.height-vgap-component.getPreferredSize().height)/2 +vgap);
			component.setSize(new Dimension(component.getPreferredSize().width, component.getPreferredSize().height));
			// Example: parent width 200 gives maxWidth 184; a last child at x 150 with preferred
			// width 60 would end at 210, so it is cut to 34. Its width never goes below 5 pixels.
			if(component==components[components.length-1]){
				int componentWidth = component.getWidth();
				if (componentWidth + width > maxWidth) {
					componentWidth = Math.max(5, maxWidth - width);
				}
				component.setSize(new Dimension(componentWidth,component.getPreferredSize().height));
			}
			width+=component.getWidth()+hgap;
		}
		
	}

}
