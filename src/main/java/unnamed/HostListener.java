package unnamed;

/**
 * Listens to the game panel: while it is active (event 1) the node list takes clicks and the
 * tools can be chosen.
 */
class HostListener implements GameEventListener {
    private final ToolMenu owner;

    HostListener(ToolMenu owner) {
        this.owner = owner;
    }

    public void onEvent(Event event) {
        if (event.type == 1) {
            boolean active = ToolMenu.hostOf(owner).isActive();
            ToolMenu.nodeListOf(owner).setActionListener(
                active ? ToolMenu.actionListenerOf(owner) : null);
            if (ToolMenu.toolItemsOf(owner) != null)
                for (int i = 0; i < ToolMenu.toolItemsOf(owner).length; i++)
                    ToolMenu.toolItemsOf(owner)[i].setEnabled(active);
        }
    }
}
