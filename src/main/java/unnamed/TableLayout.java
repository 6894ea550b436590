package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.UIManager;

/**
 * Lays components out in a grid of rows and columns. Each component is added with a
 * {@link LayoutConstraint} string (or none); values not named carry over from the previous
 * component, and the column advances past the previous component's span.
 */
public class TableLayout implements LayoutManager2 {
	private LayoutConstraint cursor = new LayoutConstraint(-1);
	private final ArrayList components = new ArrayList();
	private final HashMap constraints = new HashMap();

	public void addLayoutComponent(Component comp, Object constraint) {
		if (!components.isEmpty())
			cursor.advanceX();
		cursor.parse((String)constraint);
		LayoutConstraint l = new LayoutConstraint(0);
		l.xPos = cursor.xPos;
		l.yPos = cursor.yPos;
		l.xGrow = cursor.xGrow;
		l.yGrow = cursor.yGrow;
		l.sizeFlag = cursor.sizeFlag;
		l.xBorder = cursor.xBorder;
		l.yBorder = cursor.yBorder;
		l.xSpan = cursor.xSpan;
		l.ySpan = cursor.ySpan;
		l.fill = cursor.fill;
		components.add(comp);
		constraints.put(comp, l);
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		components.remove(comp);
		constraints.remove(comp);
		// An emptied table starts again from the first cell.
		if (components.isEmpty())
			cursor = new LayoutConstraint(-1);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}

	/** The measured grid: column widths and row heights, preferred and minimum. */
	private static class Grid {
		ComponentInfo[] infos;
		LayoutConstraint[] cons;
		int[] prefW, minW, prefH, minH;
		boolean[] growX, growY;
	}

	private Grid measure() {
		int cols = 0, rows = 0;
		int n = components.size();
		Grid g = new Grid();
		g.infos = new ComponentInfo[n];
		g.cons = new LayoutConstraint[n];
		for (int i = 0; i < n; i++) {
			LayoutConstraint l = (LayoutConstraint)constraints.get(components.get(i));
			g.cons[i] = l;
			cols = Math.max(cols, l.xPos + l.xSpan);
			rows = Math.max(rows, l.yPos + l.ySpan);
		}
		// "l" (-1) is the large border, half a line of text.
		int large = UIManager.getInt("org.garbefen.fontH") / 2;
		g.prefW = new int[cols];
		g.minW = new int[cols];
		g.prefH = new int[rows];
		g.minH = new int[rows];
		g.growX = new boolean[cols];
		g.growY = new boolean[rows];
		for (int i = 0; i < n; i++) {
			ComponentInfo ci = new ComponentInfo((Component)components.get(i), g.cons[i], cols, rows);
			g.infos[i] = ci;
			if (g.cons[i].xGrow && ci.width == 1)
				g.growX[g.cons[i].xPos] = true;
			if (g.cons[i].yGrow && ci.height == 1)
				g.growY[g.cons[i].yPos] = true;
		}
		// Spanning components grow all their columns (rows) unless one of them grows already.
		for (int i = 0; i < n; i++) {
			LayoutConstraint l = g.cons[i];
			if (l.xGrow && !any(g.growX, l.xPos, l.xSpan))
				for (int c = 0; c < l.xSpan; c++)
					g.growX[l.xPos + c] = true;
			if (l.yGrow && !any(g.growY, l.yPos, l.ySpan))
				for (int r = 0; r < l.ySpan; r++)
					g.growY[l.yPos + r] = true;
		}
		// Single cells first, then spans share out what they still lack.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < n; i++) {
				ComponentInfo ci = g.infos[i];
				LayoutConstraint l = g.cons[i];
				if ((ci.width == 1) == (pass == 0)) {
					int gap = ci.gapRight < 0 ? large : ci.gapRight;
					spread(g.prefW, g.growX, l.xPos, ci.width, ci.preferredSize.width + gap);
					spread(g.minW, g.growX, l.xPos, ci.width, ci.minimumSize.width + gap);
				}
				if ((ci.height == 1) == (pass == 0)) {
					int gap = ci.gapBottom < 0 ? large : ci.gapBottom;
					spread(g.prefH, g.growY, l.yPos, ci.height, ci.preferredSize.height + gap);
					spread(g.minH, g.growY, l.yPos, ci.height, ci.minimumSize.height + gap);
				}
			}
		}
		return g;
	}

	private static boolean any(boolean[] b, int from, int len) {
		for (int i = from; i < from + len; i++)
			if (b[i])
				return true;
		return false;
	}

	/** Widens the spanned cells so they hold size; the growing ones take the extra. */
	private static void spread(int[] sizes, boolean[] grow, int from, int len, int size) {
		int missing = size - sum(sizes, from, len);
		if (missing <= 0)
			return;
		int count = 0;
		for (int i = from; i < from + len; i++)
			if (grow[i])
				count++;
		boolean all = count == 0;
		if (all)
			count = len;
		for (int i = from; i < from + len; i++)
			if (all || grow[i]) {
				int part = missing / count--;
				sizes[i] += part;
				missing -= part;
			}
	}

	private static int sum(int[] sizes, int from, int len) {
		int s = 0;
		for (int i = from; i < from + len; i++)
			s += sizes[i];
		return s;
	}

	private Dimension size(Container parent, boolean preferred) {
		Grid g = measure();
		Insets in = parent.getInsets();
		int[] w = preferred ? g.prefW : g.minW;
		int[] h = preferred ? g.prefH : g.minH;
		return new Dimension(sum(w, 0, w.length) + in.left + in.right,
			sum(h, 0, h.length) + in.top + in.bottom);
	}

	/**
	 * Space beyond the preferred size goes to the growing columns (rows); too little space
	 * shrinks every column (row) from its preferred toward its minimum size.
	 */
	private static int[] fit(int[] pref, int[] min, boolean[] grow, int avail) {
		int[] out = pref.clone();
		int extra = avail - sum(pref, 0, pref.length);
		if (extra > 0) {
			spread(out, grow, 0, out.length, avail);
		} else if (extra < 0) {
			int slack = sum(pref, 0, pref.length) - sum(min, 0, min.length);
			int cut = Math.min(-extra, slack);
			for (int i = 0; i < out.length && slack > 0; i++) {
				int part = (int)((long)cut * (pref[i] - min[i]) / slack);
				out[i] -= part;
				cut -= part;
				slack -= pref[i] - min[i];
			}
		}
		return out;
	}

	public void layoutContainer(Container parent) {
		Grid g = measure();
		Insets in = parent.getInsets();
		int[] w = fit(g.prefW, g.minW, g.growX, parent.getWidth() - in.left - in.right);
		int[] h = fit(g.prefH, g.minH, g.growY, parent.getHeight() - in.top - in.bottom);
		int large = UIManager.getInt("org.garbefen.fontH") / 2;
		for (int i = 0; i < g.infos.length; i++) {
			ComponentInfo ci = g.infos[i];
			LayoutConstraint l = g.cons[i];
			int cx = in.left + sum(w, 0, l.xPos);
			int cy = in.top + sum(h, 0, l.yPos);
			int cw = sum(w, l.xPos, ci.width) - (ci.gapRight < 0 ? large : ci.gapRight);
			int ch = sum(h, l.yPos, ci.height) - (ci.gapBottom < 0 ? large : ci.gapBottom);
			int pw = Math.min(ci.preferredSize.width, cw);
			int ph = Math.min(ci.preferredSize.height, ch);
			// fill bits: 1 left, 2 right, 4 top, 8 bottom; both bits of an axis stretch it.
			int x = cx, y = cy;
			switch (ci.alignment & 3) {
			case 0: x = cx + (cw - pw) / 2; cw = pw; break;
			case 1: cw = pw; break;
			case 2: x = cx + cw - pw; cw = pw; break;
			}
			switch (ci.alignment & 12) {
			case 0: y = cy + (ch - ph) / 2; ch = ph; break;
			case 4: ch = ph; break;
			case 8: y = cy + ch - ph; ch = ph; break;
			}
			ci.component.setBounds(x, y, Math.max(cw, 0), Math.max(ch, 0));
		}
	}
}
