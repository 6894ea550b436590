/*
 * Paints one game-list entry as a row of columns, left to right: a status label, the player names
 * or a combined title, the coordinates, the scale, the result and the date. Column widths come
 * from the UIManager font height org.garbefen.fontH and from MoveListRenderer.getRowWidth.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.UIManager;

public class GameListCellRenderer extends ListItemRenderer2 {
	/**
		Two-row entries get a fixed size; all others use the default.
	*/
	public Dimension getMinimumSize() {
		// With rowHeight 16, a two-row entry asks for 2 + 16 * 18 = 290 by 32 pixels.
		return (value != null && value.getBoardState() == AppConfig.TWO_ROW)?
			new Dimension(
				2 + rowHeight * 18,
				rowHeight * 2
			):
			super.getMinimumSize();
	}


	protected void paintValue(Graphics g, GameRecord v) {
		SgfNode g2 = (SgfNode)v;
		boolean isMulti = (g2 != null && g2.getBoardState() == AppConfig.TWO_ROW);

		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		int x = 2;
		int a = g.getFontMetrics().getAscent();
		int y = a;
		// In two-row entries, single-line columns drop by half a row so they sit between the name
		// line and the mark line.
		if (isMulti) y += rowHeight / 2;
		int h = UIManager.getInt("org.garbefen.fontH");
		// The stone marker's diameter is half the font height, rounded up: h 13 gives r 7, drawn
		// (13 - 7) / 2 = 3 pixels below the top of the text.
		int r = (h + 1) / 2;

		// Bold wins when hasFlag2 holds; italic marks entries that have no result and whose board
		// state is not secondary.
		if (g2.hasFlag2()) g.setFont(boldFont);
		else if (!g2.hasResult() && !g2.getBoardState().isSecondary())
			g.setFont(italicFont);
		else
			g.setFont(labelFont);
		g.setColor(UIManager.getColor("Label.foreground"));
		// The label is a fixed message when hasFlag1 holds; otherwise the message key is offset by
		// the board state's index.
		g.drawString(
			Messages.getString(g2.hasFlag1()? -903340635: -266865813 + g2.getBoardState().index),
			x, y
		);

		x += h;
		int tw = MoveListRenderer.getRowWidth(false);

		MessageBundle msgs = MessageBundle.current();
		// Name-only states draw one title across both name columns, 2 * tw + r wide, truncated to
		// fit only in the three- and five-name cases.
		if (g2.getBoardState() == AppConfig.ONE_NAME) {
			x += r;
			g.drawString(
				g2.getProperty(StoneColor.ANY).getLabel(msgs),
				x, a
			);
			x += tw * 2 + r;
		} else if (g2.getBoardState() == AppConfig.THREE_NAMES) {
			String title = Messages.getFormattedString(-669080763, new Object[] {
				g2.getProperty(StoneColor.ANY).getLabel(msgs),
				g2.getProperty(StoneColor.FIRST_PLAYER).getLabel(msgs),
				g2.getProperty(StoneColor.SECOND_PLAYER).getLabel(msgs)
			});
			x += r;
			g.drawString(
				ResourceUtil.truncateToWidth(title, g, tw * 2 + r),
				x, a
			);
			x += tw * 2 + r;
		} else if (g2.getBoardState() == AppConfig.FIVE_NAMES) {
			String title = Messages.getFormattedString(696435397, new Object[] {
				g2.getProperty(StoneColor.ANY).getLabel(msgs),
				g2.getProperty(StoneColor.FIRST_PLAYER).getLabel(msgs),
				g2.getProperty(StoneColor.FIRST_PLAYER_MARK).getLabel(msgs),
				g2.getProperty(StoneColor.SECOND_PLAYER).getLabel(msgs),
				g2.getProperty(StoneColor.SECOND_PLAYER_MARK).getLabel(msgs)
			});
			x += r;
			g.drawString(
				ResourceUtil.truncateToWidth(title, g, tw * 2 + r),
				x, a
			);
			x += tw * 2 + r;
		} else {
			// The filled oval marks the player whose colour getStoneColor returns.
			if (g2.getStoneColor() == StoneColor.FIRST_PLAYER)
				g.fillOval(x, y - a + (h - r) / 2, r, r);
			x += r;
			g.drawString(g2.getProperty(StoneColor.FIRST_PLAYER).getLabel(msgs), x, a);
			if (isMulti)
				g.drawString(g2.getProperty(StoneColor.FIRST_PLAYER_MARK).getLabel(msgs), x, a + rowHeight);
			x += tw;
			if (g2.getStoneColor() == StoneColor.SECOND_PLAYER)
				g.fillOval(x, y - a + (h - r) / 2, r, r);
			x += r;
			g.drawString(g2.getProperty(StoneColor.SECOND_PLAYER).getLabel(msgs), x, a);
			if (isMulti)
				g.drawString(g2.getProperty(StoneColor.SECOND_PLAYER_MARK).getLabel(msgs), x, a + rowHeight);
			x += tw;
		}
		g.drawString(
			Messages.getFormattedString(-669080762, new Object[] {
				new Integer(g2.getXCoord()),
				new Integer(g2.getYCoord()),
				null
			}),
			x, y
		);
		x += 11 * h / 2;
		g.drawString(Messages.getFormattedObject(-903340706, g2.getScale()), x, y);
		x += 4 * h;
		// Results are drawn only outside the three name-only states, but the column's width is
		// always skipped.
		if (g2.hasResult() &&
			(g2.getBoardState() != AppConfig.ONE_NAME) &&
			(g2.getBoardState() != AppConfig.THREE_NAMES) &&
			(g2.getBoardState() != AppConfig.FIVE_NAMES)
		)
			g.drawString(msgs.formatResult(g2.getResult()), x, y);
		x += 5 * h;
		g.drawString(
			DateFormat.getDateTimeInstance(
				DateFormat.SHORT,
				DateFormat.MEDIUM
			).format(new Date(g2.timestamp)),
			x, y
		);
	}
}
