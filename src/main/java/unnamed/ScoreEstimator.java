/*
 * Estimates a 19x19 game's score and shows it in a ScoreDialog as an export action. The position
 * is copied onto a separate estimator board, and each point is classified as colour 0, colour 1 or
 * neutral. The score is totalled with positive values favouring colour 1, and points whose
 * estimate differs from their actual content are flagged in the dialog's view.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;

import org.garbefen.go.Point2;
import org.garbefen.go.Rules;

public class ScoreEstimator implements RegionListener, Exporter {
	public void export(org.garbefen.go.Game game, Component parent, String filename) {
		ScoreDialog dialog = null;
		try {
			GoBoard b = buildEstimateBoard(game);
			Rules r = game.getRules();
			// Starts from komi plus colour 1's captures minus colour 0's; with komi 6.5 and
			// captures 3 and 1 that is 8.5.
			float score = r.getKomi() + game.getCaptures(1) - game.getCaptures(0);
			for (Iterator pointIterator = game.pointIterator(); pointIterator.hasNext();) {
				Point2 point = (org.garbefen.go.Point2)pointIterator.next();
				int estimate = classifyPoint(b, point);
				if (game.colorAt(point) == 2) {
					if (estimate == 0) --score; else if (estimate == 1) ++score;
				} else if (r.isTerritoryScoring()) {
					// A stone estimated as anything but its own colour moves the score by 2: one
					// of colour 0 adds 2, one of colour 1 subtracts 2.
					if (estimate != game.colorAt(point)) {
						if (game.colorAt(point) == 0) score += 2; else score -= 2;
					}
				} else {
					// Under area scoring, each stone counts one point for the colour it is estimated as.
					if (estimate == 0) --score; else if (estimate == 1) ++score;
				}
			}

			dialog = new ScoreDialog(game, parent, filename, score);
			for (Iterator i = game.pointIterator(); i.hasNext();) {
				Point2 p0 = (Point2)i.next();
				int estimate = classifyPoint(b, p0);
				if (game.colorAt(p0) != estimate) {
					int type;
					// Differing points get flag 128 when neutral, 32 when estimated as colour 0
					// and 64 when estimated as colour 1.
					if (estimate == 2) type = 128; else type = estimate == 0 ? 32 : 64;
					dialog.view.getPointAt(p0).setFlag(type);
				}
			}
		} catch (Exception e) {
			// Any failure disposes a dialog already built and shows an error message instead.
			if (dialog != null) dialog.dispose();
			new MessageDialog2(Messages.getString(1096335305), parent);
		}
	}

	/**
	 * Copies the stones with one-based coordinates and colours shifted to 1 and 2, and sets the
	 * side to move the same way. It then turns off listener notification and calls buildBoardText;
	 * this class's onRegionChanged ignores updates in any case.
	 */
	private GoBoard buildEstimateBoard(org.garbefen.go.Game game) {
		GoBoard g = new GoBoard(this);
		for (Iterator it = game.pointIterator(); it.hasNext();) {
			Point2 p0 = (Point2)it.next();
			switch (game.colorAt(p0)) {
			case 0:	g.placeStone(p0.x + 1, p0.y + 1, 1); break;
			case 1:	g.placeStone(p0.x + 1, p0.y + 1, 2); break;
			}
		}

		g.setupPosition(game.getCurrentColor() == 0 ? 1 : 2);
		g.setNotifyListener(false);
		g.buildBoardText();

		return g;
	}

	private static final int[] NEIGHBOUR_ORDER = { 2, 0, 1 };

	// Maps the estimator's letter for a point to 0, 1 or 2 (neutral)
	protected int classifyPoint(GoBoard g, Point2 point) {
		// Any symbol not listed counts as neutral.
		switch (g.symbolAt(point.x + 1, point.y + 1)) {
		case 69: case 70: case 71: case 72: case 73: case 76:
		case 77: case 78: case 79: case 82: case 83: case 86:
		case 87: case 88: case 89: return 2;
		
		case 65: case 68: case 74: case 80: case 84: return 0;
		case 66: case 67: case 75: case 81: case 85: return 1;
		default: return 2;
		}
	}

	public void onRegionChanged(int x1, int y1, int x2, int y2) {}

	/**
	 * Only 19x19 games can be exported.
	 */
	public boolean canExport(org.garbefen.go.Game game) {
		return game.size == 19;
	}
}
