package unnamed;

// ============================================================
/**
 * A view on a tree that remembers its position independently of the
 * position of its parent.
 */
public class WrappedView extends SgfTree implements GameEventListener
{
    private SgfTree owner;
    private EntryStore pendingSelection;
    /**
     * False until the constructor ends and while an owner event is applied; setCurrent is accepted
     * then.
     */
    private boolean ready;

    // ------------------------------------------------------------
    /**
     * Create a new view on the given tree.
     * @param owner the owner tree
     */
    public WrappedView(SgfTree owner)
    {
        super(owner);
        this.owner = owner;
        // From here on, the owner's events reach this view through onEvent.
        owner.addFilter(this);
        ready = true;
    }

    // ------------------------------------------------------------
    /**
     * Switch the view in or out of the owner.
     * @param active true to set the view in the owner, false to reset
     * the owner to the current position.
     */
    public void setActive(boolean active)
    {
        if (active) {
            // Keeps the first captured owner position; activating again does not overwrite it.
            if (pendingSelection == null) pendingSelection = owner.getCurrent();
        } else if (pendingSelection != null) {
            // Moves this view to its node with the saved board's id, then clears the saved
            // position.
            super.setCurrent(getNodeById(pendingSelection.id));
            pendingSelection = null;
        }
    }

    // ------------------------------------------------------------
    /**
     * Sets the current position of the tree.
     * @param board the new current board
     */
    public void setCurrent(EntryStore board)
    {
        // Allowed only while active or not ready; otherwise it throws.
        if ((pendingSelection != null) || !ready) super.setCurrent(board);
        else throw new IllegalStateException();
    }

    // ------------------------------------------------------------
    public void onEvent(Event ev)
    {
        // Clearing ready lets position changes made while applying the event pass setCurrent.
        ready = false;
        // While active, type 7 events only refresh the saved owner position; every other event is
        // cast to SgfProperty and applied.
        if ((ev.type == 7) && (pendingSelection != null))
            pendingSelection = owner.getCurrent();
        else
            applyRecord((SgfProperty) ev);
        ready = true;
    }
}
