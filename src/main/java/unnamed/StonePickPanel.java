package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * One seat of a challenge dialog: the seat's stone, which swaps the colours when pressed (event
 * 0 to the handler), and the user sitting there, chosen among those who answered the challenge
 * (event 1 when the choice changes); subclasses may add an editor for the seat's own settings.
 */
public abstract class StonePickPanel extends JPanel implements ActionListener {
	public final int moveIndex;
	/** True when the user of this dialog chooses who sits here. */
	public final boolean allowPick;
	protected final ActionStore game;
	private final GameEventListener handler;
	private TreeNodeBase stoneSource;
	private final JButton stoneButton = new JButton();
	private final JComboBox choices = new JComboBox();
	/** While the list is being filled, changes of the choice are not reported. */
	private boolean filling = false;
	/** The user last reported as chosen. */
	private Identifier reported;

	protected StonePickPanel(ActionStore game, GameEventListener handler, boolean allowPick,
			GameNode2 settings, int moveIndex, TreeNodeBase stoneSource) {
		super(new TableLayout());
		this.game = game;
		this.handler = handler;
		this.allowPick = allowPick;
		this.moveIndex = moveIndex;
		this.stoneSource = stoneSource;
		add("xGrow=f", stoneButton);
		add("xGrow=t", choices);
		JComponent extra = createExtraComponent(settings);
		if (extra != null)
			add("x=0,xSpan=2", extra);
		stoneButton.addActionListener(this);
		choices.addActionListener(this);
		filling = true;
		setSelectedUser(settings.getChild(moveIndex).getValue());
		filling = false;
		reported = getSelectedUser();
	}

	protected abstract Icon createIcon(GameNode2 node, boolean isFront);

	protected abstract boolean showsFront(GameNode2 node);

	/** A component for the seat's own settings, or null. */
	protected JComponent createExtraComponent(GameNode2 node) {
		return null;
	}

	/** True for a seat whose user is fixed: the first seat is the challenge's owner's. */
	protected boolean isFixed() {
		return moveIndex == 0;
	}

	/** Whether the user may be chosen in this phase (null: a challenge being made). */
	protected boolean canSelect(GameNode2 node, ScoreState phase) {
		return allowPick && !isFixed();
	}

	/** Shows the settings; modifiable when the dialog's user may change them. */
	public void refresh(GameNode2 node, ScoreState phase, boolean modifiable) {
		stoneButton.setIcon(createIcon(node, showsFront(node)));
		stoneButton.setEnabled(allowPick && (phase == null || phase == ScoreState.DAME
			|| phase == ScoreState.PLAY));
		setSelectedUser(node.getChild(moveIndex).getValue());
		choices.setEnabled(canSelect(node, phase));
	}

	/** False while the seat's settings cannot be used. */
	public boolean isAvailable() {
		return true;
	}

	/** Puts the seat's user into the settings. */
	public void onUpdate(GameNode2 node) {
		node.getChild(moveIndex).setValue(getSelectedUser());
	}

	/** Marks the seat where other differs from the settings shown. */
	public void updateHighlight(GameNode2 other, GameNode2 settings) {
		setBackground(differsAt(other, settings) ? UIManager.getColor("org.garbefen.highlightBg")
			: null);
	}

	protected boolean differsAt(GameNode2 a, GameNode2 b) {
		if (a == null)
			return false;
		if (moveIndex >= a.getChildren().size())
			return true;
		ValuePair x = a.getChild(moveIndex), y = b.getChild(moveIndex);
		return x.getValue() != y.getValue() || x.getType() != y.getType();
	}

	public void setStoneSource(TreeNodeBase source) {
		stoneSource = source;
	}

	public TreeNodeBase getStoneSource() {
		return stoneSource;
	}

	public void addChoice(Identifier user) {
		for (int i = 0; i < choices.getItemCount(); i++)
			if (((Choice) choices.getItemAt(i)).user == user)
				return;
		Identifier selected = getSelectedUser();
		boolean was = filling;
		filling = true;
		choices.addItem(new Choice(user));
		// the list selects the first user added to it; the seat stays as it was
		if (selected == null)
			choices.setSelectedIndex(-1);
		filling = was;
	}

	public void removeChoice(Identifier user) {
		for (int i = 0; i < choices.getItemCount(); i++)
			if (((Choice) choices.getItemAt(i)).user == user) {
				boolean was = filling;
				filling = true;
				choices.removeItemAt(i);
				filling = was;
				return;
			}
	}

	public void setSelectedUser(Identifier user) {
		if (user != null)
			addChoice(user);
		int index = -1;
		for (int i = 0; i < choices.getItemCount(); i++)
			if (((Choice) choices.getItemAt(i)).user == user)
				index = i;
		choices.setSelectedIndex(index);
	}

	public Identifier getSelectedUser() {
		Choice c = (Choice) choices.getSelectedItem();
		return c == null ? null : c.user;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == stoneButton)
			handler.onEvent(new Event(this, 0));
		else if (!filling && getSelectedUser() != reported) {
			reported = getSelectedUser();
			handler.onEvent(new Event(this, 1));
		}
	}

	/** A user in the list, shown by name. */
	private static class Choice {
		final Identifier user;

		Choice(Identifier user) {
			this.user = user;
		}

		public String toString() {
			return user.name;
		}
	}
}
