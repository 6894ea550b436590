/*
 * Dialog for editing the game-information properties on the root of an SGF tree, with tabs for
 * labelled fields, a list editor, the rule set and a root comment. Field changes go through
 * parentListener, which by default is the window itself and so adds or removes moves on the root
 * directly. Ranks are typed as text and parsed against a list of formats from the message bundle
 * before being stored as integers. applyFields checks both ranks before writing anything, and
 * okAction stores the edited rules as property 0 and closes the window.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import org.garbefen.go.Rules;

public class GameInfoWindow extends ButtonDialog2 implements NodeListener {
	public final SgfTree gameRecord;

	/**
	 * Rank inputs indexed by colour 0 and 1; validateField accepts a null slot without checking
	 * it.
	 */
	private CommandField[] fieldBoxes = new CommandField[2];
	private JTextArea commentArea;
	private ListEditorPanel gameInfoPanel = null;
	private FilteredRulesModel ruleSetPanel;
	private PlayerSelector playerSelector;
	/**
	 * Components switched together by setFieldsEnabled; the constructor registers the comment area
	 * here, and getFieldComponents exposes the list within the package.
	 */
	private ArrayList fieldComponents = new ArrayList();
	private boolean enabled = true;
	/**
	 * Every LabeledField on the info tab, in the order added, so applyFields can tell each one to
	 * apply its value.
	 */
	private final ArrayList fieldList = new ArrayList();
	/**
	 * Receives property additions and removals; when no listener is given it is this window, whose
	 * handlers edit the node directly.
	 */
	private NodeListener parentListener;

	public GameInfoWindow(SgfTree sgf, Component parent, boolean showForeignRules) {
		// Shows the dialog as soon as it is built, with the window itself handling property
		// changes.
		this(Messages.getString(-478254166), sgf, parent, null, showForeignRules);
		setVisible(true);
	}
	
	public GameInfoWindow(SgfTree sgf, Component parent, NodeListener listener, boolean showForeignRules) {
		this(Messages.getString(-478254166), sgf, parent, listener, showForeignRules);
		setVisible(true);
	}

	/**
	 * Builds all four tabs and the three buttons before pack sizes the window; the public
	 * constructors then make it visible.
	 */
	private GameInfoWindow(String title, SgfTree sgf, Component window, NodeListener parentListener, boolean showForeignRules) {
		super(title, window);
		this.gameRecord = sgf;
		this.parentListener = parentListener == null ? this : parentListener;

		JTabbedPane tabs = new JTabbedPane();
		setMainComponent(tabs);

		JPanel infoTab = new JPanel(new TableLayout());
		tabs.add(Messages.getString(-478254152), infoTab);

		SplitLayout splitLayout = new SplitLayout();
		LabeledField c;
		infoTab.add("xGrow=t,yGrow=f", c = new LabeledField(this, -478254137, 2, 1, splitLayout)); fieldList.add(c);
		infoTab.add(c = new LabeledField(this, -478254174, 2, 0, splitLayout)); fieldList.add(c);
		// The colour-1 rank box is created and placed before the colour-0 box, each seeded by
		// getRankText and given its own focus listener.
		fieldBoxes[1] = new CommandField(getRankText(1), 15, new FocusAdvancer(this));
		infoTab.add("x=0", new LabeledPanel(Messages.getString(-478254139), fieldBoxes[1], splitLayout));
		fieldBoxes[0] = new CommandField(getRankText(0), 15, new FieldFocusListener(this));
		infoTab.add(new LabeledPanel(Messages.getString(-478254173), fieldBoxes[0], splitLayout));
		infoTab.add("x=0", c = new LabeledField(this, -478254138, 10, 1, splitLayout)); fieldList.add(c);
		infoTab.add(c = new LabeledField(this, -478254172, 10, 0, splitLayout)); fieldList.add(c);

		splitLayout = new SplitLayout();
		playerSelector = new PlayerSelector(sgf.root);
		infoTab.add("x=0,xSpan=2", new LabeledPanel(Messages.getString(-478254147), playerSelector, splitLayout));
		infoTab.add("x=0,xSpan=2", c = new LabeledField(this, -478254155, 1, -1, splitLayout)); fieldList.add(c);
		infoTab.add("x=0", c = new LabeledField(this, -478254157, 7, -1, splitLayout)); fieldList.add(c);
		infoTab.add("x=0", c = new LabeledField(this, -478254146, 8, -1, splitLayout)); fieldList.add(c);
		infoTab.add("x=0", c = new LabeledField(this, -478254151, 9, -1, splitLayout)); fieldList.add(c);
		infoTab.add("x=0", c = new LabeledField(this, -478254145, 11, -1, splitLayout)); fieldList.add(c);
		infoTab.add("x=0", c = new LabeledField(this, -478254165, 5, -1, splitLayout)); fieldList.add(c);
		infoTab.add("x=0", c = new LabeledField(this, -478254176, 12, -1, splitLayout)); fieldList.add(c);
		infoTab.add("x=0", c = new LabeledField(this, -478254143, 13, -1, splitLayout)); fieldList.add(c);

		tabs.add(Messages.getString(-478254161), gameInfoPanel = new ListEditorPanel(sgf));

		JPanel rulesTab = new JPanel(new TableLayout());
		tabs.add(Messages.getString(-451068487), rulesTab);
		// The rules editor works on a new Rules built from root property 0, so the root's rules
		// change only when okAction stores the panel's result.
		rulesTab.add("xGrow=t,yGrow=f", ruleSetPanel = new FilteredRulesModel(this, new Rules(getRules()), showForeignRules));
		rulesTab.add("x=0,yGrow=t", new JLabel());

		// The comment area starts from root property 6 and is registered in fieldComponents so
		// setFieldsEnabled covers it.
		commentArea = new JTextArea(getFieldText(6, -1), 3, 20);
		fieldComponents.add(commentArea);
		commentArea.setBackground(UIManager.getColor("org.garbefen.inputBg"));
		JScrollPane scrollPane = new JScrollPane(commentArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tabs.add(Messages.getString(-478254156), scrollPane);

		addButton(Messages.getString(1436228518), new OkListener(this));
		addButton(Messages.getString(1436228510), new InfoCancelListener(this));
		addButton(Messages.getString(1436228516), new HelpListener(this));
		pack();
	}

	/**
	 * Index -1 reads the unpaired form of the property; any other index reads the entry for that
	 * colour. A missing property yields an empty string, never null.
	 */
	public String getFieldText(int propertyId, int index) {
		Move p;
		if (index == -1) p = gameRecord.root.getProperty(propertyId); else p = gameRecord.root.getProperty(propertyId, index);
		if (p == null) return "";
		return p.getText();
	}

	/**
	 * Properties for which Move.hasColor is true are keyed by colour index as well. An empty value
	 * removes the current property if there is one; any other value is sent as a new Move through
	 * parentListener.
	 */
	private void setFieldValue(int propertyId, int index, String value) {
		boolean paired = Move.hasColor(propertyId);
		EntryStore b = gameRecord.root;

		if (value.length() == 0) {
			Move p = paired ? b.getProperty(propertyId, index) : b.getProperty(propertyId);
			if (p != null) parentListener.onPropertyRemoved(b, p);
		} else {
			parentListener.onPropertyAdded(b, paired ? new Move(propertyId, index, value) : new Move(propertyId, value));
		}
	}

	/**
	 * Turns the integer rank stored in property 3 for the colour into text via
	 * StoneUtils.rankLabel; empty when no rank is stored.
	 */
	private String getRankText(int color) {
		Move p = gameRecord.root.getProperty(3, color);
		if (p == null) return "";
		return org.garbefen.go.StoneUtils.rankLabel(p.getInt());
	}

	/**
	 * With okPress false this only checks the text; with okPress true it also writes property 3
	 * for that colour. An empty box means no rank and passes, removing the stored rank on okPress.
	 * Text that matches no format, or whose number is out of range, shows an error dialog and
	 * returns false.
	 */
	private boolean validateField(int index, boolean okPress) {
		Object[] result = null;
		int type = 0;
		if (fieldBoxes[index] == null) return true;
		String text = fieldBoxes[index].getText();
		if (text.equals("")) {
			if (okPress) {
				Move p = gameRecord.root.getProperty(3, index);
				if (p != null) parentListener.onPropertyRemoved(gameRecord.root, p);
			}

			return true;
		}

		// The index of the first format that parses picks the value range below
		for (StringTokenizer tokens = new StringTokenizer(Messages.getString(-478254150)); tokens.hasMoreElements(); type++) {
			try {
				result = new MessageFormat(tokens.nextToken()).parse(text);
			} catch (ParseException e) {
				result = null; continue;
			}

			// Leaving here skips the loop's type++, so type stays at the index of the format that
			// parsed.
			break;
		}

		int rank = -1;
		// The three formats map onto one integer scale: type 0 with 1..30 gives 31 minus the
		// number (1 becomes 30, 30 becomes 1), type 1 with 1..9 gives 31..39, and type 2 with 1..9
		// gives 40..48. Any other match leaves rank at -1.
		if (result != null) {
			int number = ((Number)result[0]).intValue();
			if (type == 0) {
				if ((number >= 1) && (number <= 30)) rank = (30 - number) + 1;
			} else if (type == 1) {
				if ((number >= 1) && (number <= 9)) rank = 30 + number;
			} else if (type == 2) {
				if ((number >= 1) && (number <= 9)) rank = 39 + number;
			}
		}

		if (rank == -1) {
			new MessageDialog2(Messages.getFormattedObject(-478254170, text), this);
			return false;
		}

		if (okPress) parentListener.onPropertyAdded(gameRecord.root, new Move(3, index, rank));

		return true;
	}

	/**
	 * Checks both ranks first without writing, so a bad rank aborts before any field changes. Then
	 * each LabeledField applies its value, the list editor saves, both ranks are written, and the
	 * comment is stored as property 6 with addMove or, when empty, removed.
	 */
	public boolean applyFields() {
		if (!validateField(1, false)) return false;
		if (!validateField(0, false)) return false;

		for (Iterator ieditor = fieldList.iterator(); ieditor.hasNext(); ((LabeledField)ieditor.next()).applyValue());
		if (gameInfoPanel != null) gameInfoPanel.save();

		validateField(1, true);
		validateField(0, true);

		if (commentArea != null) {
			String comment = commentArea.getText();
			if (comment.equals("")) gameRecord.root.removeProperties(6);
			else gameRecord.root.addMove(new Move(6, comment));
		}

		return true;
	}

	/**
	 * Validates the player selector in check-only mode and applies the rules panel before
	 * committing the selector, so a failure in either leaves the dialog open and the selector
	 * uncommitted. The rules go in as property 0 before the window is disposed.
	 */
	public void okAction() {
		if (!playerSelector.validate(false)) return;
		if (!ruleSetPanel.applyAll()) return;
		playerSelector.validate(true);
		gameRecord.root.addMove(new Move(0, ruleSetPanel.getRules()));
		dispose();
	}

	/**
	 * Assumes the root carries property 0; without it this throws a NullPointerException.
	 */
	private Rules getRules() {
		return gameRecord.root.getProperty(0).getRules();
	}

	protected String getHelpPage() {
		return "app/gameInfoWin.html";
	}

	/**
	 * Does nothing when the state is unchanged; otherwise every component in fieldComponents gets
	 * the new state.
	 */
	public void setFieldsEnabled(boolean newEnabled) {
		if (newEnabled == enabled) return;

		enabled = newEnabled;
		for (Iterator e = fieldComponents.iterator(); e.hasNext(); ((JComponent) e.next()).setEnabled(enabled));
	}

	public Dimension getNaturalSize() {
		return super.getNaturalSize();
	}

	/**
	 * Default property handlers, used when no listener was passed: they apply the change straight
	 * to the given node.
	 */
	public void onPropertyAdded(EntryStore current, Move p) {
		current.addMove(p);
	}

	public void onPropertyRemoved(EntryStore current, Move p) {
		current.removeMove(p);
	}

	/**
	 * Static accessors that let the window's helper listeners reach its private fields and
	 * methods.
	 */
	static boolean validateFieldOf(GameInfoWindow t, int index, boolean okPress) {
		return t.validateField(index, okPress);
	}

	static CommandField[] getFieldBoxes(GameInfoWindow t) {
		return t.fieldBoxes;
	}

	static ArrayList getFieldComponents(GameInfoWindow t) {
		return t.fieldComponents;
	}

	static void setFieldValueOf(GameInfoWindow t, int propertyId, int index, String value) {
		t.setFieldValue(propertyId, index, value);
	}
}
