package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

import org.garbefen.go.Point2;

/**
 * The wooden board behind the points of a BoardPanel (and the tiled background of the tree view):
 * a square image of the given size with a border around lines x lines cells of side pitch. The
 * grid lines themselves are drawn by each point's StoneImage overlay.
 */
public class BoardImage {
	public final BufferedImage image;
	public final int size;
	public final int pitch;
	public final int border;

	private BoardImage(int size, int lines, boolean labels, boolean grained) {
		this.size = size;
		// Coordinate labels take about one more cell, half on each side.
		int p = size / (labels ? lines + 1 : lines);
		if (p < 1)
			p = 1;
		if ((size - lines * p) / 2 < borderWidth(lines))
			p = Math.max(1, (size - 2 * borderWidth(lines)) / lines);
		pitch = p;
		border = (size - lines * pitch) / 2;
		image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		paintWood(grained);
		if (labels && lines > 1)
			paintLabels(lines);
	}

	/**
	 * @param c      the component the image is for (unused beyond the caller's paint)
	 * @param size   side of the image in pixels
	 * @param lines  number of lines of the board
	 * @param labels whether the coordinates are written in the border
	 * @param grained wood grain (true) or a plain wood colour
	 */
	public static BoardImage create(Component c, int size, int lines, boolean labels,
			boolean grained) {
		return new BoardImage(size, lines, labels, grained);
	}

	/** Smallest border, in pixels, kept around the points of a board of that many lines. */
	public static int borderWidth(int lines) {
		return lines > 1 ? 2 : 0;
	}

	private void paintWood(boolean grained) {
		// A light wood colour; the grain is a sine of x bent by a slow wave in y, plus noise.
		final int r = 0xdc, g = 0xb0, b = 0x64;
		java.util.Random random = new java.util.Random(size);
		double phase = random.nextDouble() * 6.28;
		for (int y = 0; y < size; y++) {
			double bend = 6.0 * Math.sin(y / 37.0 + phase);
			for (int x = 0; x < size; x++) {
				double shade = 1.0;
				if (grained)
					shade = 0.93 + 0.05 * Math.sin((x + bend) / 3.1)
							+ 0.03 * Math.sin((x + 2 * bend) / 11.3) + 0.015 * random.nextDouble();
				image.setRGB(x, y, (clip(r * shade) << 16) | (clip(g * shade) << 8)
						| clip(b * shade));
			}
		}
	}

	private static int clip(double v) {
		return v > 255 ? 255 : (int) v;
	}

	private void paintLabels(int lines) {
		Graphics2D gr = image.createGraphics();
		gr.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Font font = UIManager.getFont("Label.font");
		if (font == null)
			font = new Font("SansSerif", Font.PLAIN, 12);
		float fontSize = Math.max(6f, Math.min(border * 0.7f, pitch * 0.5f));
		gr.setFont(font.deriveFont(fontSize));
		gr.setColor(Color.black);
		FontMetrics fm = gr.getFontMetrics();
		int mid = pitch / 2;
		for (int i = 0; i < lines; i++) {
			String label = Point2.get(i, i).formatLabel(lines);
			String col = label.substring(0, 1);
			String row = label.substring(1);
			int cx = border + i * pitch + mid;
			int cy = border + i * pitch + mid + fm.getAscent() / 2;
			// Letters above and below the board, numbers left and right.
			gr.drawString(col, cx - fm.stringWidth(col) / 2, (border + fm.getAscent()) / 2);
			gr.drawString(col, cx - fm.stringWidth(col) / 2,
					size - border + (border + fm.getAscent()) / 2);
			gr.drawString(row, (border - fm.stringWidth(row)) / 2, cy);
			gr.drawString(row, size - (border + fm.stringWidth(row)) / 2, cy);
		}
		gr.dispose();
	}
}
