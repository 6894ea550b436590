/*
 * Shows a Go board as a square background image with one ToolButton per intersection laid over it,
 * and acts as its own layout manager. refreshStones copies stone colours from the Game and
 * registers the panel's listener on it. addNotify and removeNotify pair up listener registration
 * with the board and the display settings. Point clicks go to the BoardRule handler set on each
 * button, and the pass button sends a pass move to that controller. Setting changes rebuild the
 * image and lay the buttons out again.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.garbefen.go.Game;
import org.garbefen.go.Point2;

public class BoardPanel extends JPanel implements LayoutManager, ActionListener {
    private Game board;
    public final JButton passButton = new JButton(Messages.getString(-1337055796));

    private BoardRule controller = null;
	private final ToolButton points[][];
	private int boardPixels = -1;    /* Size of board frame */
    private int offsetX, offsetY; /* Top-left corner of drawing area */
	private int cellPitch = -1;         /* Spacing between points */
    private BoardImage boardImage = null;
    private final GameEventListener boardListener = new MoveEventHandler(this);
    private final PropertyChangeListener propertyListener = new SettingChangeListener(this);

	/** Creates a new instance of BoardPanel. */
	public BoardPanel(Game b) {
        this.passButton.addActionListener(this);
        setLayout(this);
        setOpaque(false);

        board = b;
        final int numLines = b.size;
        points = new ToolButton[numLines][numLines];

        for (Iterator it = b.pointIterator(); it.hasNext(); ) {
			final Point2 p = (Point2) it.next();
			// The variant index is 8, plus a column part (0 at the left edge, 2 at the right edge,
			// else 1), plus a row part (0 at the top, 6 at the bottom, else 3). This gives 8 to
			// 16: corner (0,0) is 8, the opposite corner is 16 and an interior point is 12.
			ToolButton tp = new ToolButton(p, numLines, b.colorAt(p), 8 + (
				p.x == 0 ? 0 :(p.x == numLines-1 ? 2 : 1)) +
				(p.y == 0 ? 0 : (p.y == numLines-1 ? 6 : 3)));
			points[p.x][p.y] = tp;
			add(tp, 0);
		}

		// Every pairing of two handicap coordinates is marked, so three coordinates mark nine
		// points with colour index 17.
		int[] hp = Game.handicapPoints(numLines);
		for (int i = 0; i < hp.length; i++)
			for (int j = 0; j < hp.length; j++)
				points[hp[i]][hp[j]].setColorIndex(17);
        // Stays disabled until updateButtonState finds a controller that accepts a pass.
        this.passButton.setEnabled(false);
	}

	public Game getBoard() { return board; }

	/** Changes the board. */
	public void setBoard(Game newBoard) {
        // Detach from the old board first so its moves no longer reach this panel.
        if (board != null) {
            board.removeListener(boardListener);
        }
		board = newBoard;
		if (newBoard != null) {
			// The button grid is fixed at construction, so only a board of the same size fits.
			if (newBoard.size != points.length) {
				throw new IllegalArgumentException("Cannot change board size");
            }
            if (isDisplayable()) {
                refreshStones();
            }
        }
        // The controller is told even when the new board is null.
        if (controller != null) {
            controller.loadState(newBoard);
        }
	}

	public void clearStones() {
		for (int i = points.length; --i >= 0;)
			for (int j = points.length; --j >= 0;)
				points[i][j].clearFlags();
	}

	/** Does not handle pass */
	public int getMarkAt(Point2 p) {
		return points[p.x][p.y].getFlags();
	}

	/** Does not handle pass */
	public String getLabelAt(Point2 p) {
		return points[p.x][p.y].getText();
	}

	public ToolButton getPointAt(Point2 p) {
		return points[p.x][p.y];
	}

	public void setMarkAt(Point2 p, int i) {
		// A pass has no intersection, so it is ignored.
		if (p != Point2.PASS)
			points[p.x][p.y].setFlag(i);
	}


	public final void setStoneAt(Point2 p, int color) {
		if (p != Point2.PASS) {
			points[p.x][p.y].clearFlag(color);
		}
	}

	/** Does not handle pass */
	public void setLabelAt(Point2 p, String s) {
		points[p.x][p.y].setText(s);
	}

	public void setController(BoardRule c) {
		controller = c;
		// Every point forwards its clicks to the new controller; the pass button's state depends
		// on the controller too.
		for (int i = 0; i < points.length; i++)
			for (int j = 0; j < points.length; j++)
				points[i][j].setHandler(controller);
		updateButtonState();
	}

	/** Blits backing store image in. */
	public void paint(Graphics g) {
        // The image is drawn before super.paint so the point buttons appear on top of it.
        if (boardImage != null) {
            g.drawImage(boardImage.image, offsetX, offsetY, null);
        }
        super.paint(g);
	}

	// Required by interface; do nothing
	public void addLayoutComponent(String name, Component c) { }

	/** Positions/Resizes child components */
	public void layoutContainer(Container parent) {
		final Dimension size = getSize();
        final Insets pad = getInsets();
        final int pixelWidth = size.width - (pad.left + pad.right);
        final int pixelHeight = size.height - (pad.top + pad.bottom);
        // The board is a square whose side is the smaller inner side, centred: an inner 500 x 400
        // gives boardPixels 400, offsetX 50 and offsetY 0.
        if (pixelWidth > pixelHeight) {
            boardPixels = pixelHeight;
        } else {
            boardPixels = pixelWidth;
        }

        offsetX = (pixelWidth - boardPixels) / 2;
        offsetY = (pixelHeight - boardPixels) / 2;

        // The image is rebuilt only when its side changes; a side of 0 or less yields null, and
        // then nothing is positioned.
        if (boardImage == null || boardImage.size != boardPixels) {
            boardImage = createBoardImage(boardPixels);
        }
        if (boardImage == null) {
            return;
        }

        if (boardImage.pitch != cellPitch) {
            cellPitch = boardImage.pitch;
        }

        // Each button spans one pitch plus the shadow share, rounded up, so neighbouring buttons
        // overlap.
        final int toolWidth = (int)
            Math.ceil(cellPitch * (1+StoneImage.shadowRatio));

        for (int i = 0; i < points.length; i++) {
            // Point (i, j) sits at column i and row j, starting one border in from the image
            // corner.
            final int cx = offsetX + boardImage.border + i*cellPitch;
            for (int j = 0; j < points.length; j++) {
                final int cy = offsetY + boardImage.border + j*cellPitch;
				points[i][j].setBounds(cx, cy, toolWidth, toolWidth);
			}
		}
	}

	/** Determine the smallest allowable size of the container */
	public Dimension minimumLayoutSize(Container parent) {
		Insets pad = getInsets();
		Dimension d = points[0][0].getMinimumSize();
		// Both size methods take one point's size times the line count, plus the insets and a
		// border on each side.
		int n = 2 * BoardImage.borderWidth(points.length);
		d.width = d.width * points.length + pad.left + pad.right + n;
		d.height = d.height * points.length + pad.top + pad.bottom + n;
		return d;
	}

	/**
	 * Determines the optimal size for the container.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		Insets pad = getInsets();
		Dimension d = points[0][0].getPreferredSize();
		int n = 2 * BoardImage.borderWidth(points.length);
		d.width = d.width * points.length + pad.left + pad.right + n;
		d.height = d.height * points.length + pad.top + pad.bottom + n;
		return d;
	}

	// Required by interface; do nothing
	public void removeLayoutComponent(Component c) { }


	private BoardImage createBoardImage(int w) {
		// Both display settings are read only when the image is created, so a change needs a new
		// image (see onPropertyChanged).
		return w > 0? BoardImage.create(this, w, points.length,
			Settings.get("U&Z{<m;*", true),
			Settings.get("d][N'B&\"", true)
        ) : null;
	}


	public void removeNotify() {
		if (board != null)
			board.removeListener(boardListener);

		// Unregisters the same three keys that addNotify registers.
		Settings.removeListener("U&Z{<m;*", propertyListener);
		Settings.removeListener("d][N'B&\"", propertyListener);
        Settings.removeListener(
            ToolButton.settingKey, propertyListener);
        super.removeNotify();
	}

	public void addNotify() {
        refreshStones();
		Settings.addListener("U&Z{<m;*", propertyListener);
		Settings.addListener("d][N'B&\"", propertyListener);
        Settings.addListener(ToolButton.settingKey, propertyListener);

		super.addNotify();
	}

	public void refreshStones() {
		if (board != null) {
			// Adds the listener on every call, then copies each point's colour into its button.
			board.addListener(boardListener);
			for (Iterator i = board.pointIterator(); i.hasNext();) {
				Point2 p = (Point2) i.next();
				points[p.x][p.y].setVariant(board.colorAt(p));
            }
        }
	}


	public static void setShowHints(boolean newVal) {
        Settings.put("U&Z{<m;*", newVal);
	}

	public static void setShowCoords(boolean newVal) {
        Settings.put("d][N'B&\"", newVal);
	}

	public static final boolean isShowHints() {
		return Settings.get("U&Z{<m;*", true);
	}

	public static final boolean isShowCoords() {
		return Settings.get("d][N'B&\"", true);
	}

	public static final boolean isShowMoveNumbers() {
		return Settings.get(ToolButton.settingKey, true);
	}

	public static final void setShowMoveNumbers(boolean show) {
		Settings.put(ToolButton.settingKey, show);
	}

    public void actionPerformed(ActionEvent e) {
        // The pass button is this panel's only action source, and it is enabled only while a
        // controller is set.
        controller.executeMove(Point2.PASS, 0, false);
    }

    public void updateButtonState() {
        // A pass is offered only while a controller exists, the panel is enabled, and the
        // controller's scoreMove for a pass does not return 2.
        passButton.setEnabled(controller != null && isEnabled() &&
            controller.scoreMove(Point2.PASS, 0, false) != 2);
    }


	public final BoardRule getController () {
        return controller;
    }

	/** Disables focus traversal to child buttons */
	public boolean isFocusTraversable() { return false; }

	/** prevents auto-focus traversal */
	public boolean isManagingFocus() { return true; }

    public void installKeyBindings() {
        // Ctrl+L anywhere in the focused window runs a ToggleAction, bound under the same key
        // string as the first display setting.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke( KeyEvent.VK_L,
                InputEvent.CTRL_MASK), "U&Z{<m;*");
        getActionMap().put("U&Z{<m;*",new ToggleAction(this));
    }

    private void onPropertyChanged(String key) {
        // The move-number setting only needs a repaint. Either other setting rebuilds the image at
        // its current side, lays the buttons out again and resets every point's renderer; nothing
        // is rebuilt before the first layout has created an image.
        if (key.equals(ToolButton.settingKey)) {
            repaint();
		} else if (boardImage != null) {
            boardImage = createBoardImage(boardImage.size);
			layoutContainer(this);
            final int numLines = points.length;
			for (int i = 0; i < numLines; i++) {
				for (int j = 0; j < numLines; j++) {
					points[i][j].resetRenderer();
                }
            }
			repaint();
		}
	}

    public void setEnabled(final boolean value) {
        // Enabledness spreads to every point, and the pass button is checked again.
        super.setEnabled(value);
        final int numLines = points.length;
        for (int i = 0; i < numLines; i++) {
            for (int j = 0; j < numLines; j++) {
                points[i][j].setEnabled(value);
            }
        }
		updateButtonState();
	}

    public BoardImage getBoardImage() {
        return boardImage;
    }

    public int getOffsetX() {
        return offsetX;
    }

	public int getOffsetY() {
        return offsetY;
    }

    /**
     * These package-level accessors expose private state to other classes in the package.
     */
    static Game boardOf(BoardPanel panel) {
        return panel.board;
    }

    static ToolButton[][] pointsOf(BoardPanel panel) {
        return panel.points;
    }

    static void notifyPropertyChanged(BoardPanel panel, String key) {
        panel.onPropertyChanged(key);
    }
}
