package com.prinodex.share;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

/**
 * A cols x rows grid. Constraints: "x, y, w, h" in grid units (decimals; w or h "p" = the
 * component's preferred size) or "+dx" (the previous constraint moved right by dx). At preferred
 * size a unit is one text cell (width of 'M', one line high); laying out scales to the container.
 */
public class Grid implements LayoutManager2 {
	private final int _cols, _rows;
	private final Map<Component, double[]> _map = new HashMap<>();
	private double[] _last = { 0, 0, 1, 1 };

	public Grid(int cols, int rows) {
		_cols = cols;
		_rows = rows;
	}

	public void addLayoutComponent(Component c, Object o) {
		String s = o.toString().trim();
		double[] d = new double[4];
		if (s.startsWith("+")) {
			d = _last.clone();
			d[0] += Double.parseDouble(s.substring(1));
		} else {
			String[] a = s.split(",");
			for (int i = 0; i < 4; i++) {
				String v = a[i].trim();
				d[i] = v.equals("p") ? -1 : Double.parseDouble(v);
			}
		}
		_map.put(c, _last = d);
	}

	public void addLayoutComponent(String name, Component c) {
		addLayoutComponent(c, name);
	}

	public void removeLayoutComponent(Component c) {
		_map.remove(c);
	}

	public Dimension preferredLayoutSize(Container p) {
		Font f = p.getFont();
		FontMetrics fm = p.getFontMetrics(f != null ? f : UIManager.getFont("Label.font"));
		Insets i = p.getInsets();
		return new Dimension(_cols * fm.charWidth('M') + i.left + i.right, _rows * fm.getHeight() + i.top + i.bottom);
	}

	public Dimension minimumLayoutSize(Container p) {
		return preferredLayoutSize(p);
	}

	public Dimension maximumLayoutSize(Container p) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container p) {
		Insets i = p.getInsets();
		double sx = (p.getWidth() - i.left - i.right) / (double) _cols, sy = (p.getHeight() - i.top - i.bottom) / (double) _rows;
		for (Component c : p.getComponents()) {
			double[] d = _map.get(c);
			if (d == null)
				continue;
			Dimension ps = c.getPreferredSize();
			c.setBounds(i.left + (int) Math.round(d[0] * sx), i.top + (int) Math.round(d[1] * sy),
					d[2] < 0 ? ps.width : (int) Math.round(d[2] * sx), d[3] < 0 ? ps.height : (int) Math.round(d[3] * sy));
		}
	}

	public float getLayoutAlignmentX(Container p) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container p) {
		return 0.5f;
	}

	public void invalidateLayout(Container p) {
	}
}
