/*
 * Positions the four children of a GameViewPanel. A title strip (centerPanel) sits above the board
 * at the top left and the info panel sits at the top right. The footer from getControls goes under
 * the info panel when side by side, or spans the full width below the board otherwise. The measure
 * methods overwrite the four shared size fields that layoutChildren and computeSize read, so a
 * measure call must come before those fields are used.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JComponent;

/** Layout manager for a GameViewPanel*/
public class BoardLayout implements LayoutManager2 {
	private final GameViewPanel view;

	private Dimension titleSize;
	private Dimension sideSize;
	private Dimension boardSize;
	private Dimension footerSize;

	private boolean sideBySide = true;
	/**
	 * Starts true so the first layout or size query goes through setOrientation, and thus
	 * view.layoutBoard, even when the orientation stays side by side.
	 */
	private boolean dirty = true;

	public BoardLayout(GameViewPanel gp) {
		this.view = gp;
	}

	public void invalidateLayout(Container target) {
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void addLayoutComponent(Component comp, Object constraints) {
	}
	public void removeLayoutComponent(Component comp) {
	}

	public void layoutContainer(Container target) {
		final Dimension size = target.getSize();
		final Insets insets = target.getInsets();

		final boolean newSide = isWide(size, insets);
		// Re-orients only on first use or when the wide/tall test flips, so layoutBoard is not
		// called on every resize.
		if (dirty || newSide != sideBySide)
			setOrientation(newSide);
		layoutChildren(target, size, insets);
	}

	protected void layoutChildren(Container target, Dimension size, Insets insets) {
		// Tries preferred sizes first; if they don't fit, measureMinimum overwrites the size
		// fields, and size may grow past the container so children can extend beyond its edge.
		final Dimension prefSize = measurePreferred(sideBySide, insets);
		if (prefSize.width > size.width || prefSize.height > size.height) {
			final Dimension minSize = measureMinimum(sideBySide, insets);
			if (minSize.width > size.width)
				size.width = minSize.width;
			if (minSize.height > size.height)
				size.height = minSize.height;
		}

		// The board is capped by the height left under the title and its 2-pixel gap, and in
		// vertical mode also by the footer. Example, side by side: 800x600, zero insets, title
		// height 20, info panel 200 wide and a narrower footer give maxLength 578 and boardWidth
		// min(598, 578) = 578, so the right column starts at x 580.
		int maxLength = size.height - (insets.top + titleSize.height + 2 + insets.bottom);
		
		if (!sideBySide)
			maxLength -= 2 + footerSize.height;

		int sideSizeLocal = sideSize.width;
		if (sideBySide && footerSize.width > sideSizeLocal)
			sideSizeLocal = footerSize.width;

		int boardWidth = min(size.width - (insets.left + 2 + sideSizeLocal + insets.right), maxLength);
		int boardHeight;
		
		if (boardWidth > maxLength) 
			boardWidth = maxLength;

		boardHeight = maxLength;
		// In vertical mode a narrow board becomes square but is stretched so title plus board is
		// at least as tall as the info panel; e.g. 400x700, title 20, info 150x300, footer 100:
		// width 248, height raised from 248 to 278.
		if (!sideBySide && maxLength > boardWidth) {
			boardHeight = boardWidth;
			if (boardHeight + titleSize.height + 2 < sideSize.height)
				boardHeight = sideSize.height - (titleSize.height + 2);
		}

		view.centerPanel.setBounds(
			insets.left,
			insets.top,
			boardWidth,
			titleSize.height);

		getBoard().setBounds(
			insets.left,
			insets.top + titleSize.height + 2,
			boardWidth,
			boardHeight);

		int sideX = boardWidth + (insets.left + 2);

		view.infoPanel.setBounds(
			sideX,
			insets.top,
			size.width - (sideX + insets.right),
			sideSize.height);

		if (sideBySide) {
			getFooter().setBounds(
				sideX,
				insets.top + sideSize.height + 2,
				size.width - (sideX + insets.right),
				size.height - (insets.top + sideSize.height + 2 + insets.bottom));
		} else {
			getFooter().setBounds(
				insets.left,
				insets.top + titleSize.height + boardHeight + 4,
				size.width - (insets.left + insets.right),
				size.height - (insets.top + insets.bottom + titleSize.height + boardHeight + 4));
		}
	}

	public JComponent getFooter() {
		return view.getControls();
	}

	public JComponent getBoard() {
		return view.getBoardView();
	}

	public Dimension minimumLayoutSize(Container target) {
		if (dirty)
			setOrientation(sideBySide);
		return measureMinimum(sideBySide, target.getInsets());
	}

	// sets the dimension fields to minimum size.
	protected Dimension measureMinimum(boolean thisSideBySide, Insets insets) {
		titleSize = view.centerPanel.getMinimumSize();
		sideSize = view.infoPanel.getMinimumSize();
		boardSize = getBoard().getMinimumSize();
		footerSize = getFooter().getMinimumSize();
		return computeSize(thisSideBySide, insets);
	}

	public Dimension preferredLayoutSize(Container target) {
		if (dirty)
			setOrientation(sideBySide);
		return measurePreferred(sideBySide, target.getInsets());
	}

	// sets the dimension fields to preferred size.
	protected Dimension measurePreferred(boolean thisSideBySide, Insets insets) {
		titleSize = view.centerPanel.getPreferredSize();
		sideSize = view.infoPanel.getPreferredSize();
		boardSize = getBoard().getPreferredSize();
		footerSize = getFooter().getPreferredSize();

		return computeSize(thisSideBySide, insets);
	}

	private Dimension computeSize(boolean thisSideBySide, Insets insets) {
		int width, height;
		
		// Width is the wider of board and title, a 2-pixel gap, and the right column, which in
		// vertical mode still holds the info panel; e.g. board 400x400, title 300x20, info
		// 200x300, footer 250x150 side by side gives 652x452.
		width = boardSize.width;
		if (titleSize.width > width)
			width = titleSize.width;
		height = titleSize.height + 2 + boardSize.height;
		
		int sideSizeLocal = sideSize.width;
		if (thisSideBySide) {
			if (footerSize.width > sideSizeLocal)
				sideSizeLocal = footerSize.width;
			int sHeight = sideSize.height + 2 + footerSize.height;
			if (sHeight > height)
				height = sHeight;
		} else { // lay out vertically
			height += 2 + footerSize.height;
		}
		return new Dimension(insets.left + width + 2 + sideSizeLocal + insets.right, 
				insets.top + height + insets.bottom);
	}
	private boolean isWide(Dimension dim, Insets insets) {
		// Strict comparison, so a square inner area is laid out vertically.
		return dim.width - (insets.left + insets.right) > dim.height - (insets.top + insets.bottom);
	}

	protected void setOrientation(boolean wide) {
		dirty = false;
		sideBySide = wide;
		view.layoutBoard(wide);
	}

	public boolean isSideBySide() {
		return sideBySide;
	}

	protected int min(int a, int b) {
		return (b >= a ? a : b);
	}
}
