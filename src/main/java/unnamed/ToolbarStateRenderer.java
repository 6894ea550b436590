package unnamed;

import java.awt.Component;

/**
 Determines the context menu contents at a particular point.
 */
class ToolbarStateRenderer extends ContextMenu2 {
    private final GameInfoDialog owner;

    public ToolbarStateRenderer(GameInfoDialog owner) {
        super();
        this.owner = owner;
    }

    @Override public void showAt(
        Component src, int x, int y, Object item
    ) {
        GameRecord record = (GameRecord)item;
        // Label precedence: a null record and a record with a result share one label; flag 2 wins
        // over flag 1, which wins over a result.
        int msg;
        if (record == null) {
            msg = -903340728;
        } else if (record.hasFlag2()) {
            msg = -903340730;
        } else if (record.hasFlag1()) {
            msg = -903340729;
        } else if (record.hasResult()) {
            msg = -903340728;
        } else {
            msg = -903340731;
        }

        GameInfoDialog.getArchiveItem(owner).setEnabled(
            record != null && !record.hasFlag1()
        );
        setLabel(Messages.getString(msg));

        Identifier user = GameInfoDialog.getConnection(owner).getCurrentUser();

        // code is 1 for no record, or for a flag-1 record whose board state does not allow the
        // current user's property.
        int code = (
            record == null || (
                record.hasFlag1() &&
                !record.getBoardState().isAllowedFor(
                    record.findPropertyByName(user.name)
                )
            )
        ) ? 1 : 0;

        // canOpen is false whenever record is null, so every record dereference that follows it
        // short-circuits.
        boolean canOpen = code == 0;
        GameInfoDialog.getOpenItem(owner).setEnabled(
            canOpen && record.hasFlag2()
        );

        GameInfoDialog.getArchiveItem(owner).setEnabled(
            record != null && !record.hasFlag1()
        );

        // Moving needs a record without flag 2, and either a non-primary state or a record
        // with a result; moving down also needs a non-tertiary state or a result.
        boolean canMove = canOpen &&
            !record.hasFlag2() &&
            (!record.getBoardState().isPrimary() || record.hasResult());

        GameInfoDialog.getMoveUpItem(owner).setEnabled(canMove);
        if (record != null) {
            GameInfoDialog.getMoveUpItem(owner).updateFor(record);
        }
        GameInfoDialog.getMoveDownItem(owner).setEnabled(
            canMove && (
                !record.getBoardState().isTertiary() ||
                record.hasResult()
            )
        );
        if (record != null) {
            GameInfoDialog.getMoveDownItem(owner).updateFor(record);
        }

        // The items are set before the menu is shown, so it opens with the current states.
        super.showAt(src, x, y, item);
    }
}

// end of ToolbarStateRenderer class
