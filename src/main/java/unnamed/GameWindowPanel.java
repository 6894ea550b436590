/*
 * Set-up dialog for a game whose settings live in a BinaryGameRecord, built on GameSetupDialog's
 * row and phase handling. readSettings builds the starting record, and getRulesPanel lazily
 * creates the rules editor that canStart, prepareGame, rebuildRows, setSettings and updateRows
 * then use. The row hooks keep seat stones, game type, flag, handicap and komi consistent as
 * players are picked. rebuildRows and syncRows decide, by phase and type, which rules controls and
 * type options are enabled.
 */
package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;

import org.garbefen.go.Rules;

public class GameWindowPanel extends GameSetupDialog {
	/**
	 * Created by getRulesPanel and read by later hooks without a null check.
	 */
	private FlashingTitleModel rulesPanel;

	/**
	 * Lets the phase-6 branch of rebuildRows attach the record and finish just once.
	 */
	private boolean firstUpdate = true;
	private BinaryGameRecord originalGame;

	public GameWindowPanel(ActionStore connection, ActionItem game, Component creator) {
		super(connection, game, creator);
	}

	/**
	 * The loaded record puts the connection's stone in seat 1; unless the type is fixed,
	 * applyMove is also called for that stone.
	 */
	public GameWindowPanel(ActionStore connection, ChunkReader sgf, Component creator) {
		super(connection, sgf, creator);

		getSettings().getChild(1).setValue(connection.getCurrentUser());
		if (sgf.getRoot().getProperties() != AppConfig.FIXED_TYPE) ((BinaryGameRecord)getSettings()).applyMove(connection.getCurrentUser());
		refresh();

	}

	/**
	 * Starts from a default-type record when data is null, else decodes the bytes. Handicap goes
	 * to 0 and komi to the default, and the modified mark is cleared. The flag is set for every
	 * type but UNFLAGGED_TYPE, and seat 0 gets the current user with every other seat emptied
	 * before validate runs.
	 */
	protected GameNode2 readSettings(byte[] data) throws IOException {
		BinaryGameRecord g = data == null ? new BinaryGameRecord(AppConfig.DEFAULT_TYPE) : new BinaryGameRecord(data, null);
		Rules r = g.getRules();
		r.setHandicap(0);
		r.setKomi(r.getDefaultKomi());
		g.setModified(false);
		// A tertiary type needs our own stone to pass canPlayRanked; otherwise the record drops to
		// unranked.
		if (g.getProperties().isTertiary() && !canPlayRanked(game.getCurrentUser())) g.setProperties(AppConfig.UNRANKED_TYPE);
		if (g.getProperties() != AppConfig.UNFLAGGED_TYPE) g.setFlag(true);
		((ValuePair)g.getChildren().get(0)).setValue(game.getCurrentUser());
		for (int i = 1; i < g.getChildren().size(); i++) {
			((ValuePair)g.getChildren().get(i)).setValue((Identifier) null);
		}
		g.validate((GameNode2) null, game.getCurrentUser());
		return g;
	}

	/**
	 * Built on first call; its settings are editable when creating, or when the type is neither
	 * FIXED_TYPE nor WEIGHTED_TYPE.
	 */
	protected JComponent getRulesPanel() {
		if (rulesPanel == null) {
			IndexedConstant t = getSettings().getProperties();
			rulesPanel = new FlashingTitleModel(((BinaryGameRecord)getSettings()).getRules(), creating || ((t != AppConfig.FIXED_TYPE) && (t != AppConfig.WEIGHTED_TYPE)));
		}

		return rulesPanel;
	}

	/**
	 * A null stone counts as eligible; otherwise the stone needs a plain number no greater than
	 * 39, so 39 passes and 40 fails.
	 */
	private boolean canPlayRanked(Identifier stone) {
		return stone == null || (stone.hasPlainNumber() && (stone.getNumber() <= 39));
	}

	/**
	 * rulesPanel is set only by getRulesPanel, so this and the other methods that use it need
	 * getRulesPanel to have run first.
	 */
	protected boolean canStart() {
		return rulesPanel.applyAll();
	}

	/**
	 * Takes the rules from the panel; for a flagged record, handicap and komi go back to 0 and the
	 * default before the rules are written into the settings.
	 */
	protected void prepareGame() {
		Rules r = rulesPanel.getRules();
		BinaryGameRecord g = (BinaryGameRecord) getSettings();
		if (g.isFlagSet()) {
			r.setHandicap(0);
			r.setKomi(r.getDefaultKomi());
		}

		g.setRules(r);
	}

	protected GameNode2 adjustSettings(GameNode2 g) {
		return new BinaryGameRecord((BinaryGameRecord) g);
	}

	/**
	 * After the base update, a stone without a plain number drops a tertiary type to unranked. If
	 * the session holds an earlier record under the stone's name, a weighted game applies the
	 * stone and, when the earlier seat 1 held the same stone, copies its count and weight into the
	 * row's seat. Other non-fixed types copy handicap, komi, both seat values and the flag from
	 * the earlier record. Returns whether anything changed.
	 */
	protected boolean updateRowSeat(StonePickPanel c) {
		boolean modified = super.updateRowSeat(c);
		if (c.getSelectedUser() != null) {
			BinaryGameRecord g = (BinaryGameRecord)getSettings();
			Identifier s = c.getSelectedUser();
			if ((!s.hasPlainNumber()) && g.getProperties().isTertiary()) {
				g.setProperties(AppConfig.UNRANKED_TYPE); modified = true;
			}
			BinaryGameRecord old = (BinaryGameRecord) getSession().getNode(c.getSelectedUser().name);
			if (old != null) {
				if (g.getProperties() == AppConfig.WEIGHTED_TYPE) {
					g.applyMove(c.getSelectedUser());
					WeightedCounter color = (WeightedCounter) old.getChild(1);
					if (color.getValue() == c.getSelectedUser()) {
						WeightedCounter c2 = (WeightedCounter) g.getChild(c.moveIndex);
						c2.setCount(color.getCount());
						c2.setWeight(color.getWeight());
					}
				}
				else if (g.getProperties() != AppConfig.FIXED_TYPE) {
					g.getRules().setHandicap(old.getRules().getHandicap());
					g.getRules().setKomi(old.getRules().getKomi());
					g.getChild(0).setValue(old.getChild(0).getValue());
					g.getChild(1).setValue(old.getChild(1).getValue());
					g.setFlag(old.isFlagSet());
					BinaryGameRecord defaultSettings = new BinaryGameRecord(g);
					defaultSettings.applyMove((Identifier) null);
					if (defaultSettings.getRules().getHandicap() == 0.0F && defaultSettings.getRules().getKomi() != 0.5F)
						defaultSettings.setFlag(g.isFlagSet());

					modified = true;
				}
			}
		}

		return modified;
	}

	/**
	 * When seat 0 is already FIRST_PLAYER, a set flag is cleared and the method stops after
	 * refresh, while an unset flag falls through. For any other seat-0 type the flag is set. Each
	 * seat's type is then remapped by index: 2 to SECOND_PLAYER, 3 to SECOND_PLAYER_MARK, 4 to
	 * FIRST_PLAYER, 5 to FIRST_PLAYER_MARK; any other index throws IllegalArgumentException.
	 */
	protected void applyRow(StonePickPanel c) {
		BinaryGameRecord g = (BinaryGameRecord)getSettings();
		List children = g.getChildren();
		if (((ValuePair)children.get(0)).getType() == StoneColor.FIRST_PLAYER) {
			if (g.isFlagSet()) {
				g.setFlag(false);
				refresh();
				return;
			}
		} else {
			g.setFlag(true);
		}

		for (int i = 0; i < children.size(); i++) {
			StoneColor s;
			switch (((WeightedCounter)children.get(i)).getType().index) {
			case 2: s = StoneColor.SECOND_PLAYER; break;
			case 3: s = StoneColor.SECOND_PLAYER_MARK; break;
			case 4: s = StoneColor.FIRST_PLAYER; break;
			case 5: s = StoneColor.FIRST_PLAYER_MARK; break;
			default: throw new IllegalArgumentException();
			}

			((ValuePair)children.get(i)).setType(s);
		}

		refresh();
	}

	/**
	 * Enables or disables each of the 11 game-type options by index; indices without a case stay
	 * disabled.
	 */
	protected void syncRows() {
		BinaryGameRecord g = (BinaryGameRecord)getSettings();
		BinaryGameRecord old = (BinaryGameRecord)getCurrentSettings();

		boolean unrankedSeat = false;
		// unrankedSeat is true once any seat holds a stone that fails canPlayRanked.
		for (int i = g.getChildren().size() - 1; i >= 0; i--) {
			if (!canPlayRanked(g.getChild(i).getValue())) {
				unrankedSeat = true;
				break;
			}
		}

		for (int i = 0; i < 11; i++) {
			IndexedConstant p = IndexedConstant.getByIndex(i);
			boolean e = false;
			switch (i) {
			case 1:	e = getPhase() == ScoreState.DAME; break;
			case 5:
			// Options 5 and 6 open in the DAME phase, or when the current settings already have
			// that type.
			case 6: if (getPhase() == ScoreState.DAME || (old.getProperties() == p)) e = true; break;
			case 8:
			case 7:
			case 4:
				// Options 4, 7 and 8 open in the DAME phase or when the current type is unflagged,
				// unranked or default. The default type also needs every seat eligible for ranked
				// play, a room that is not private and the option unchecked.
				if ((getPhase() == ScoreState.DAME) || (old.getProperties() == AppConfig.UNFLAGGED_TYPE) || (old.getProperties() == AppConfig.UNRANKED_TYPE) || (old.getProperties() == AppConfig.DEFAULT_TYPE)) {
					if ((p != AppConfig.DEFAULT_TYPE) || ((!unrankedSeat) && !connection.isPrivate() /* no ranked games in private rooms */ && !isOptionChecked())) e = true;
				}
				break;
			}

			setOptionEnabled(p, e);
		}
	}

	protected TreeNodeBase switchSession(TreeNodeBase sgf) {
		return (ChunkReader)sgf;
	}

	/**
	 * Phase codes choose which rules controls work. With no phase, the panel flashes and allows
	 * extras for an existing game that is neither fixed nor weighted. Code 3 enables basics, with
	 * extras only for EXTRA_TYPE. Code 4 does so only when a seat choice is needed, with extras
	 * for a complete non-weighted record. Code 6 follows creating, and other codes leave all three
	 * off.
	 */
	protected void rebuildRows() {
		super.rebuildRows();

		ScoreState phase = getPhase();
		boolean basic = false;
		boolean extra = false;
		boolean flashing = false;
		BinaryGameRecord g = (BinaryGameRecord)getSettings();
		rulesPanel.setRules(g.getRules());
		rulesPanel.setHideExtra(g.isFlagSet());
		IndexedConstant type = g.getProperties();
		switch (phase == null ? -1 : phase.code) {
		case -1: flashing = true; extra = !creating && (getSettings().getProperties() != AppConfig.FIXED_TYPE) && (getSettings().getProperties() != AppConfig.WEIGHTED_TYPE); break;
		case 3: basic = true; extra = type == AppConfig.EXTRA_TYPE; break;
		case 4: if (needsSeatChoice()) { basic = true; extra = type != AppConfig.WEIGHTED_TYPE && g.isComplete(); } break;
		case 6:
			basic = extra = creating;
			// When the settings equal the original game, the record is attached to the session as
			// node 61 and the dialog finished, just once because of firstUpdate.
			if (g.equals(originalGame) && firstUpdate) {
				firstUpdate = false;
				getSession().attachNode((short)61, g);
				finish();
			}
			break;
		}


		rulesPanel.setBasicEnabled(basic);
		rulesPanel.setExtraEnabled(extra);
		rulesPanel.setFlashing(flashing);
	}

	protected GoRulesPanel createRow(GameEventListener listener, GameNode2 sgf, int index) {
		return new GoRulesPanel(game, listener, creating, (BinaryGameRecord)sgf, index, getSession());
	}

	/**
	 * True when exactly one of two things holds: the type is WEIGHTED_TYPE, or row 1 exists and
	 * has rules. A weighted game whose second row has no rules is locked, and so is a non-weighted
	 * one whose second row has them.
	 */
	protected boolean isLocked() {
		return (getSettings().getProperties() == AppConfig.WEIGHTED_TYPE) != ((getRowCount() > 1) && (((GoRulesPanel)getRow(1)).hasRules()));
	}

	/**
	 * Pushes the new rules to the panel before the base class takes the settings.
	 */
	protected void setSettings(GameNode2 g) {
		BinaryGameRecord g2 = (BinaryGameRecord)g;
		rulesPanel.setRules(g2.getRules());
		super.setSettings(g2);
	}

	/**
	 * Except in FIXED_TYPE sessions, seat 1 gets the current user again and applyMove runs for
	 * that user before the base restart.
	 */
	protected void restart() {
		if (getSession().getRoot().getProperties() != AppConfig.FIXED_TYPE) {
			getSettings().getChild(1).setValue(game.getCurrentUser());
			((BinaryGameRecord)getSettings()).applyMove(game.getCurrentUser());
		}

		super.restart();
	}

	protected void updateRows(GameNode2 settings, int row) {
		BinaryGameRecord g = (BinaryGameRecord)settings;
		super.updateRows(g, row);
		// Null settings pass null rules to updateLocks.
		rulesPanel.updateLocks(g == null ? null : g.getRules());
	}
}
