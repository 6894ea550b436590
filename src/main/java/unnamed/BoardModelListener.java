package unnamed;

/**
 * Listens to the board: the play tool shows the stone of the colour to play, in its item and in
 * the menu. Called with null to sync once.
 */
class BoardModelListener implements GameEventListener {
    private final ToolMenu owner;

    BoardModelListener(ToolMenu owner) {
        this.owner = owner;
    }

    public void onEvent(Event event) {
        if (ToolMenu.toolItemsOf(owner) != null)
            ToolMenu.toolItemsOf(owner)[0].setIcon(ToolMenu.getToolIcons()[
                ToolMenu.getGame(owner).getCurrentColor()]);
        ToolMenu.updateMenuIconOf(owner);
    }
}
