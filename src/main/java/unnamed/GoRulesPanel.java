package unnamed;

import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.garbefen.go.Rules;

/**
 * Stone picking panel that can also edit rules.
 */
public class GoRulesPanel extends StonePickPanel
{
    /**
     * The holder for the live rules, or null if we're not filling in a
     * rules node yet.
     */
    private FlashingTitleModel rulesHolder;

    // ------------------------------------------------------------
    /**
     * Create a new panel.
     * @param game the store
     * @param handler the game event handler
     * @param allowPick can we pick stones from the board
     * @param record the record being edited
     * @param moveIndex the index of the stone we are editing
     * @param stoneSource a stone source record
     */
    public GoRulesPanel(ActionStore game,
        GameEventListener handler, boolean allowPick,
        BinaryGameRecord record, int moveIndex, TreeNodeBase stoneSource)
    {
        super(game, handler, allowPick, record, moveIndex, stoneSource);
    }

    // ------------------------------------------------------------
    /**
     * Create the icon for the given node.
     * @param node the node
     * @param isFront whether or not to show the front
     * @return the icon
     */
    protected Icon createIcon(GameNode2 node, boolean isFront)
    {
        BinaryGameRecord info = (BinaryGameRecord) node;
        // ANY maps to 1 on the front and 0 on the back; either first-player colour maps to 1;
        // every other colour maps to 0.
        Colour colour = info.getChild(moveIndex).getType();
        int color;
        if (colour == StoneColor.ANY)
            color = (isFront ? 1 : 0);
        else if ((colour == StoneColor.FIRST_PLAYER)
            || (colour == StoneColor.FIRST_PLAYER_MARK))
            color = 1;
        else
            color = 0;

        // Hidden records ignore the colour and get a marked icon labelled "?". The second argument
        // is moveIndex * 2 plus 1 for the front: move 3 gives 7 front, 6 back.
        if (info.isFlagSet()) {
            StoneIcon ret = new StoneIcon(1,
                moveIndex * 2 + (isFront ? 1 : 0), 2, "?", 2.0);
            ret.setMarked(true);
            return ret;
        } else
            return new StoneIcon(color, moveIndex * 2 + (isFront ? 1 : 0),
                0, null, 2.0);
    }

    // ------------------------------------------------------------
    /**
     * Does this node show the front?
     * @param node the node
     * @return true if the front is shown
     */
    protected boolean showsFront(GameNode2 node)
    {
        // The front shows for RULES or FIXED nodes, or when picking is off and the stone source
        // has a selection.
        IndexedConstant props = node.getProperties();
        return (props == AppConfig.RULES) || (props == AppConfig.FIXED)
            || (!allowPick && (getStoneSource().getActiveNode() != null));
    }

    // ------------------------------------------------------------
    /**
     * @return true if this panel edits a fixed position
     */
    protected boolean isFixed()
    {
        // Move 0 is always fixed.
        return (moveIndex == 0)
            || (!allowPick && (getStoneSource().getActiveNode() != null));
    }

    // ------------------------------------------------------------
    /**
     * Create an extra component to put into this panel. This version
     * puts the rules editing panel in.
     * @param node the owner node
     * @return the component
     */
    protected JComponent createExtraComponent(GameNode2 node)
    {
        IndexedConstant props = node.getProperties();
        // Rules editors exist only for RULES nodes past move 0. Everywhere else rulesHolder stays
        // as it was, and hasRules, isAvailable, refresh and onUpdate branch on it being null.
        if ((props == AppConfig.RULES) && (moveIndex != 0)) {
            JPanel ret = new JPanel(new GridLayout(1, 2));
            rulesHolder = new FlashingTitleModel(new Rules(), true);

            // Both labelled panels get the same SplitLayout instance.
            SplitLayout splitter = new SplitLayout();
            ret.add(new LabeledPanel(
               Messages.getString(-809883776), rulesHolder.getField(2),
               splitter));
            ret.add(new LabeledPanel(
                Messages.getString(-809883775),
                rulesHolder.getField(3), splitter));
            return ret;
        } else return null;
    }

    // ------------------------------------------------------------
    protected boolean differsAt(GameNode2 a, GameNode2 b)
    {
        BinaryGameRecord ai = (BinaryGameRecord) a;
        BinaryGameRecord bi = (BinaryGameRecord) b;
        // When a is null, only the superclass comparison counts.
        return (((ai != null) && (ai.isFlagSet() != bi.isFlagSet()))
            || super.differsAt(ai, bi));
    }

    // ------------------------------------------------------------
    /**
     * Initialize the contents of the panel with the contents of the given
     * node.
     * @param node the node
     * @param scoreTab the score tab
     * @param modifiable can the node be modified?
     */
    public void refresh(GameNode2 node, ScoreState scoreTab,
        boolean modifiable)
    {
        BinaryGameRecord info = (BinaryGameRecord) node;
        super.refresh(node, scoreTab, modifiable);

        // The superclass refresh runs first; then the child's count and weight are copied into the
        // rules editor.
        WeightedCounter child = (WeightedCounter) info.getChild(moveIndex);
        if (rulesHolder != null) {
            Rules rules = rulesHolder.getRules();
            rules.setHandicap(child.getCount());
            rules.setKomi(child.getWeight());
            // Stores the changed rules back so the holder takes the new values.
            rulesHolder.setRules(rules);

            // Extra controls are enabled only with a selected stone and a tab of PLAY, null, or
            // REMOVE with picking allowed.
            rulesHolder.setExtraEnabled((getSelectedUser() != null)
                && ((scoreTab == ScoreState.PLAY)
                    || ((scoreTab == ScoreState.REMOVE) && allowPick)
                    || (scoreTab == null)));
        }
    }

    // ------------------------------------------------------------
    /**
     * Update the visuals under the given cursor location.
     * @param oldCursor the old cursor
     * @param newCursor the new cursor
     */
    public void updateHighlight(GameNode2 oldCursor, GameNode2 newCursor)
    {
        BinaryGameRecord oldInfo = (BinaryGameRecord) oldCursor;
        BinaryGameRecord newInfo = (BinaryGameRecord) newCursor;

        // A cursor without a child at moveIndex changes nothing, not even the superclass
        // highlight.
        if (moveIndex >= newInfo.getChildren().size())
            return;
        super.updateHighlight(oldInfo, newInfo);
        if (rulesHolder == null)
            return;
        if (oldInfo != null) {
            // Searches the old record for the child holding the selected stone. Its count and
            // weight over the old record's rules become the lock reference.
            for (int i = 0; i < oldInfo.getChildren().size(); i++) {
                WeightedCounter child = (WeightedCounter) oldInfo.getChild(i);
                if (child.getValue() == getSelectedUser()) {
                    Rules rules = new Rules(oldInfo.getRules());
                    rules.setHandicap(child.getCount());
                    rules.setKomi(child.getWeight());

                    // The editor takes count and weight from the new record's child at moveIndex.
                    child =
                        (WeightedCounter) newInfo.getChild(moveIndex);
                    rulesHolder.getRules().setHandicap(child.getCount());
                    rulesHolder.getRules().setKomi(child.getWeight());
                    rulesHolder.updateLocks(rules);
                    return;
                }
            }
        }
        // With no old cursor or no matching child, locks are cleared.
        rulesHolder.updateLocks((Rules) null);
    }

    // ------------------------------------------------------------
    public boolean isAvailable()
    {
        // An invalid rules editor makes the panel unavailable.
        return super.isAvailable()
            && ((rulesHolder == null) || rulesHolder.applyAll());
    }

    // ------------------------------------------------------------
    /**
     * Update the given node according to the results of this panel.
     * @param node the node
     */
    public void onUpdate(GameNode2 node)
    {
        BinaryGameRecord info = (BinaryGameRecord) node;
        super.onUpdate(info);

        WeightedCounter child = (WeightedCounter) info.getChild(moveIndex);
        // Without a rules editor, count and weight are reset to 0 and 0.
        if (rulesHolder == null) {
            child.setCount(0);
            child.setWeight(0F);
        } else {
            Rules rules = rulesHolder.getRules();
            child.setCount(rules.getHandicap());
            child.setWeight(rules.getKomi());
        }
    }

    // ------------------------------------------------------------
    protected boolean canSelect(GameNode2 node, ScoreState tab)
    {
        BinaryGameRecord info = (BinaryGameRecord) node;
        IndexedConstant props = info.getProperties();
        // RULES and FIXED are never selectable. OPEN defers to the superclass. With picking on,
        // child 1 must hold a stone. Otherwise selection is allowed only when tab is null.
        if ((props == AppConfig.RULES) || (props == AppConfig.FIXED))
            return false;
        else if (props == AppConfig.OPEN)
            return super.canSelect(info, tab);
        else if (allowPick)
            return (info.getChild(1).getValue() != null) && super.canSelect(info, tab);
        else
            return tab == null;
    }

    // ------------------------------------------------------------
    /**
     * Do we have rules?
     * @return true if we have rules
     */
    public boolean hasRules() { return rulesHolder != null; }
}
