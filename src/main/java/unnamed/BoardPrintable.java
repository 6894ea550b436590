package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import org.garbefen.go.Game;
import org.garbefen.go.Point2;

/**
 *  This class prints a game's board onto a single page
 */
public class BoardPrintable implements Pageable, Printable {
	private final SgfTree tree;
	
	/**
	 * Creates an object that prints a board
	 */
	public BoardPrintable(SgfTree tree) {
		this.tree = tree;
    }
    
	// @@Printable implementation
    /**
	 * We support printing only one page -- the board
	 */
	public int print(Graphics g, PageFormat af, int page) {
		// Only page 0 exists, matching getNumberOfPages.
		if (page != 0) {
			return NO_SUCH_PAGE;
		}
		// Uses the smaller imageable dimension so the square board fits, e.g. 468x648 points gives
		// 468.
		double bs = af.getImageableWidth();
		if (af.getImageableHeight() < bs)
			bs = af.getImageableHeight();
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(af.getImageableX(), af.getImageableY());
		
		// Builds a separate game, panel and controller just for printing, with the rules of the
		// root.
		Game gr = new Game(tree.root.getProperty(0).getRules());
		BoardPanel bp = new BoardPanel(gr);
		new BoardController(bp, tree, false, null, null);
		paintBoard(g2, bp, bs);
		return PAGE_EXISTS;
	}
	
	/**
	 * Paint the board
	 *
	 * @param g the Graphics context
	 * @param bp board panel with board
	 * @param bs size of board
	 */
	public static void paintBoard(Graphics2D g, BoardPanel bp, double bs) {
		bp.refreshStones();
		int size = bp.getBoard().size;
		// Sets the cell size and a font half a cell high, e.g. 468/19 gives about 24.6 and a font
		// near 12.3.
		double cs = bs / size;
		g.setFont(new Font("SansSerif", Font.PLAIN, 1)
				  .deriveFont((float) (0.5 * cs)));
		StoneIconShapes shapes = new StoneIconShapes(cs);
		// Paint each point
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// A copy per point keeps the translation from accumulating across the loop.
				Graphics2D g2 = (Graphics2D) g.create();
				g2.translate(x * cs, y * cs);
				ToolButton p = bp.getPointAt(Point2.get(x, y));

				// The intersection is skipped only for variant 2 with flag bit 2 set.
				if (p.getVariant() != 2
						|| (p.getFlags() & 2) == 0)
					shapes.paintIntersection(g2, p.point, size);
				shapes.drawWithFlags(g2, p.getVariant(),
						p.getFlags() & ~0x601,
						StoneIconShapes.sizeOf(0), p.getText(), 0);
				g2.dispose();
			}
		}
	}
	
	// @@Pageable implementation
	public int getNumberOfPages() {
		return 1;
	}

	public Printable getPrintable(int page) {
		if (page == 0)
			return this;
		throw new IndexOutOfBoundsException();
	}
	
	// @@Pageable implementation
	public PageFormat getPageFormat(int page) {
		// Each call returns a new default PageFormat, not the format that print receives.
		if (page == 0)
			return new PageFormat();
		throw new IndexOutOfBoundsException();
	}

}
