/*
 * Lays out a container as a border layout with one center and any number of components on each
 * edge. Components are sorted into edge Vectors by their constraint. layoutContainer places the
 * north band at the top and the south band at the bottom, wrapping each band into rows within the
 * width. It then stacks the west and east columns at their widest preferred width, and the center
 * gets the rectangle that is left. layoutSize adds up the same parts to give the preferred and
 * minimum sizes. Both size and layout work take the container's tree lock.
 */
package jp.garsaza.celldesigner.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Vector;

/**
 * A border layout whose edges take any number of components: the components added to NORTH or
 * SOUTH are laid side by side and wrap into a further row when the width runs out (several tool
 * bars in one band), those added to WEST or EAST are stacked top to bottom, and CENTER takes the
 * rest. Invisible components take no space.
 */
public class AKBorderLayout implements LayoutManager2 {

	private Vector north = new Vector();
	private Vector south = new Vector();
	private Vector west = new Vector();
	private Vector east = new Vector();
	/**
	 * Only one center exists. Adding a second CENTER component replaces the reference and the
	 * earlier center is no longer laid out.
	 */
	private Component center = null;

	public void addLayoutComponent(Component comp, Object constraints) {
		synchronized (comp.getTreeLock()) {
			// Removing the component first means that adding it again under another constraint
			// moves it, so it never sits in two lists.
			removeLayoutComponent(comp);
			// A null constraint counts as CENTER.
			if (constraints == null || BorderLayout.CENTER.equals(constraints)) {
				center = comp;
			} else if (BorderLayout.NORTH.equals(constraints) || BorderLayout.PAGE_START.equals(constraints)) {
				north.add(comp);
			} else if (BorderLayout.SOUTH.equals(constraints) || BorderLayout.PAGE_END.equals(constraints)) {
				south.add(comp);
			} else if (BorderLayout.WEST.equals(constraints) || BorderLayout.LINE_START.equals(constraints)) {
				west.add(comp);
			} else if (BorderLayout.EAST.equals(constraints) || BorderLayout.LINE_END.equals(constraints)) {
				east.add(comp);
			} else {
				// Any constraint that matches none of the names above is rejected, and so is any
				// object that is not one of those strings.
				throw new IllegalArgumentException("cannot add to layout: unknown constraint: " + constraints);
			}
		}
	}

	/**
	 * The name serves as the constraint, e.g. "North".
	 */
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		north.remove(comp);
		south.remove(comp);
		west.remove(comp);
		east.remove(comp);
		if (center == comp) {
			center = null;
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Sizes are computed anew on each call and nothing is cached, so there is nothing to clear
	 * here.
	 */
	public void invalidateLayout(Container target) {
	}

	private static Dimension size(Component c, boolean preferred) {
		return preferred ? c.getPreferredSize() : c.getMinimumSize();
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int sideWidth = 0;
			int sideHeight = 0;
			int[] wh = columnSize(west, preferred);
			int[] eh = columnSize(east, preferred);
			int centerWidth = 0;
			int centerHeight = 0;
			if (center != null && center.isVisible()) {
				Dimension d = size(center, preferred);
				centerWidth = d.width;
				centerHeight = d.height;
			}
			// The middle row is west plus center plus east. For example, a west of 50x200 and a
			// center of 300x100 with no east give 350 wide and 200 high.
			sideWidth = wh[0] + eh[0] + centerWidth;
			sideHeight = Math.max(centerHeight, Math.max(wh[1], eh[1]));
			int[] nh = bandSize(north, preferred);
			int[] sh = bandSize(south, preferred);
			// The bands are measured as single rows, so the width is at least the sum of one
			// band's widths. North toolbars of 200x30 and 150x25 give {350, 30}, so the total is
			// 350 wide and 230 high plus the insets.
			int width = Math.max(sideWidth, Math.max(nh[0], sh[0]));
			int height = nh[1] + sh[1] + sideHeight;
			return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
		}
	}

	/** width of the widest and height of all visible components of a band laid in one row */
	private static int[] bandSize(Vector band, boolean preferred) {
		// The code adds up widths and keeps the tallest height, which is the opposite of what the
		// comment above says.
		int width = 0;
		int height = 0;
		for (int i = 0; i < band.size(); i++) {
			Component c = (Component) band.get(i);
			if (c.isVisible()) {
				Dimension d = size(c, preferred);
				width += d.width;
				height = Math.max(height, d.height);
			}
		}
		return new int[] {width, height};
	}

	/** width of the widest and height of all visible components of a stacked side */
	private static int[] columnSize(Vector side, boolean preferred) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < side.size(); i++) {
			Component c = (Component) side.get(i);
			if (c.isVisible()) {
				Dimension d = size(c, preferred);
				width = Math.max(width, d.width);
				height += d.height;
			}
		}
		return new int[] {width, height};
	}

	/**
	 * Lays the band out in rows within the width, from y on; returns the height used.
	 */
	private static int layoutBand(Vector band, int x, int y, int width, boolean measureOnly) {
		// rowX is the offset within the current row and used is the total height of the rows
		// already finished.
		int rowX = 0;
		int rowHeight = 0;
		int used = 0;
		for (int i = 0; i < band.size(); i++) {
			Component c = (Component) band.get(i);
			if (!c.isVisible()) {
				continue;
			}
			// Bands are always laid out at their preferred sizes, even when a minimum size is
			// asked for elsewhere.
			Dimension d = c.getPreferredSize();
			// A row wraps only when it already holds a component. For example, at width 300,
			// widths 200, 150 and 100 with heights 30, 25 and 20 give rows {200} and {150, 100},
			// and the method returns 30 + 25 = 55.
			if (rowX > 0 && rowX + d.width > width) {
				used += rowHeight;
				rowX = 0;
				rowHeight = 0;
			}
			if (!measureOnly) {
				// The first component of a row may be wider than the band; it is cut to the band
				// width.
				c.setBounds(x + rowX, y + used, Math.min(d.width, width), d.height);
			}
			rowX += d.width;
			rowHeight = Math.max(rowHeight, d.height);
		}
		return used + rowHeight;
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int top = in.top;
			int bottom = parent.getHeight() - in.bottom;
			int left = in.left;
			int right = parent.getWidth() - in.right;
			int width = right - left;

			top += layoutBand(north, left, top, width, false);
			// The south band's y depends on its own height, so it is first measured with
			// measureOnly and then laid out ending at bottom.
			int southHeight = layoutBand(south, left, 0, width, true);
			layoutBand(south, left, bottom - southHeight, width, false);
			bottom -= southHeight;

			int[] w = columnSize(west, true);
			int y = top;
			for (int i = 0; i < west.size(); i++) {
				Component c = (Component) west.get(i);
				if (c.isVisible()) {
					int h = c.getPreferredSize().height;
					// Each west component is stretched to the widest preferred width and keeps its
					// own preferred height. The stack is not clipped at the bottom edge.
					c.setBounds(left, y, w[0], h);
					y += h;
				}
			}
			left += w[0];
			int[] e = columnSize(east, true);
			y = top;
			for (int i = 0; i < east.size(); i++) {
				Component c = (Component) east.get(i);
				if (c.isVisible()) {
					int h = c.getPreferredSize().height;
					c.setBounds(right - e[0], y, e[0], h);
					y += h;
				}
			}
			right -= e[0];
			if (center != null) {
				// The center takes what is left after the edges. Its width and height are clamped
				// to zero when the edges overlap. It gets bounds even when it is invisible.
				center.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
			}
		}
	}
}
