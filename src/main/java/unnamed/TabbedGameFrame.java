/*
 * Shows GameView panels as tabs and tints a tab while its game needs a move from the record's
 * colour. With the auto-next box checked, when the selected tab loses its tint the selection moves
 * to another tinted tab, or selCycling is set so the next tab to gain the tint is selected.
 * Closing saves the panels only when every game is finished or both players have passed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import org.garbefen.go.Game;

public class TabbedGameFrame extends ContentWindow {
	private final JTabbedPane tabs = new JTabbedPane();
	private final JCheckBox autoNextBox =
		new JCheckBox(Messages.getString(-903340818));
	private boolean selCycling = false;


	public TabbedGameFrame(ManagedFrame parent, GameView panel) {
		// Restores the checkbox from Settings, unchecked by default, and adds the first panel
		// before pack so the frame is sized with it.
		super(-903340719, parent, null);
		setTitle(Messages.getString(-903340816));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs);
		getContentPane().add("South", autoNextBox);

		tabs.addChangeListener(new ChangeHandler(this));

		autoNextBox.setSelected(Settings.get(prefKey, false));
		autoNextBox.setBorderPainted(true);
		autoNextBox.setBorderPaintedFlat(false);

		addTab(panel);
		pack();
		setVisible(true);
	}


	public void addTab(GameView panel) {
		GameRecordNode game = panel.getRecord();
		panel.setLayout(new BoardLayout(panel));
		// The tab title is the name of the property belonging to the opponent of the record's
		// active colour.
		tabs.add(
			game.getProperty(StoneColor.opponentOf(game.getActiveProperty())).name,
			panel);
		setupTab(panel);
	}


	public void setContent(GameViewPanel oldPanel, GameViewPanel newPanel) {
		GameView p = (GameView)newPanel;
		if (oldPanel == null) {
			if (p != null) addTab(p);
			return;
		}
		GameView oldp = (GameView)oldPanel;
		// The replacement keeps the old tab's index and title, and the old panel stops notifying
		// this frame before the new one is wired up.
		oldp.removeListener(getListener());

		int i = tabs.indexOfComponent(oldp);
		tabs.setComponentAt(i, p);

		setupTab(p);
		validate();
	}


	private void setupTab(final GameView panel) {
		panel.addListener(getListener());
		panel.getGame().addListener(new ExceptFourHandler(this, panel));
		panel.getRecord().addListener(new OnFortyHandler(this, panel));
		updateTabState(panel);
	}


	private void updateTabState(GameView panel) {
		int i = tabs.indexOfComponent(panel);
		if (i == -1) return;

		GameRecordNode record = panel.getRecord();
		if (!record.isReady()) return;
		Colour playerColor = record.getActiveProperty();
		Game game = panel.getGame();

		// Highlight only for an unfinished record whose colour is one of the two players, and only
		// when that colour is to move or has passed while both players have passed.
		boolean highlight = !record.isFinished() && (
			(playerColor == StoneColor.SECOND_PLAYER) ||
			(playerColor == StoneColor.FIRST_PLAYER)
		) && (
			(game.bothPassed() && record.isPassed(playerColor.colorCode)) ||
			game.getCurrentColor() == playerColor.colorCode
		);

		Color selTextBgColor = UIManager.getColor("org.garbefen.selTextBg");
		Color oldColor = tabs.getBackgroundAt(i);
		// Read before the background is reset: true when the tab was tinted until now, so the code
		// below acts only when a tint goes away.
		boolean needsAttention = selTextBgColor.equals(oldColor);

		tabs.setBackgroundAt(i, highlight ? selTextBgColor : null);

		int selIndex = tabs.getSelectedIndex();
		// A cycle left pending by an earlier update selects the first tab that gains the tint
		// afterwards.
		if (highlight && selCycling) {
			if (i != selIndex) tabs.setSelectedIndex(i);
			selCycling = false;
			return;
		}
		if (highlight || !needsAttention) return;

		if (i != selIndex) return;
		if (!autoNextBox.isSelected()) return;

		// need to move someplace else
		selCycling = false;
		int count = tabs.getTabCount();
		// Scans the other tabs in a cycle starting with the next one; with four tabs and i = 2 it
		// checks 3, 0, 1.
		for (int j = (i + 1); ; j++) {
			if (j == count) j = 0;
			if (j == i) break;
			if (selTextBgColor.equals(tabs.getBackgroundAt(j))) {
				tabs.setSelectedIndex(j);
				return;
			}
		}
		selCycling = true;
	}


	protected void requestClose() {
		// Nothing is saved if any tab holds an unfinished game for which bothPassed is
		// false. A message dialog is shown instead.
		for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
			GameView panel = (GameView)tabs.getComponentAt(i);
			Game game = panel.getGame();
			GameRecordNode record = panel.getRecord();
			if (!game.bothPassed() && !record.isFinished()) {
				new MessageDialog2(Messages.getString(-903340788), this);
				return;
			}
		}
		for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
			GameView panel = (GameView)tabs.getComponentAt(i);
			panel.save();
		}
	}


	protected void updateTitle(Object pageID) {
	}


	protected void onContentClosed(GameViewPanel panel) {
		int i = tabs.indexOfComponent(panel);
		if (i < 0) return;
		// Closing the last tab disposes the whole frame instead of leaving it empty.
		if (tabs.getTabCount() == 1)
			dispose();
		else
			tabs.remove(panel);
	}


	public void dispose() {
		// Stores the checkbox under prefKey so the next frame starts with the same choice.
		if (autoNextBox != null) Settings.put(prefKey,
			autoNextBox.isSelected());
		super.dispose();
	}


	/**
	 * Static hooks for other classes: one sets selCycling, the other reruns the tint update for a
	 * panel.
	 */
	static boolean setAutoSelect(TabbedGameFrame frame, boolean value) {
		frame.selCycling = value;
		return value;
	}


	static void updateTab(TabbedGameFrame frame, GameView panel) {
		frame.updateTabState(panel);
	}


	private final String prefKey = "ng,<[MI{";
}
