/*
 * Disposes the given MoveNumberDialog when an event of type 7 arrives and ignores every other
 * type.
 */
package unnamed;

class DialogCloserListener implements GameEventListener {
    private final MoveNumberDialog dialog;

    DialogCloserListener(MoveNumberDialog dialog) {
        this.dialog = dialog;
    }

    public void onEvent(Event w) {
        if (w.type == 7) {
            this.dialog.dispose();
        }

    }
}
