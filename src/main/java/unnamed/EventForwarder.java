/*
 * Passes each event to the dialog's static handlers: Integer data goes to handleCode as an int,
 * and any other data is cast to ActionItem for handleItem.
 */
package unnamed;

class EventForwarder implements GameEventListener
{
    private final GameListDialog dialog;

    EventForwarder(GameListDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public void onEvent(Event ev)
    {
        if (ev.data instanceof Integer)
            GameListDialog.handleCode(this.dialog, ((Integer)ev.data).intValue());
        else
            GameListDialog.handleItem(this.dialog, (ActionItem)ev.data);
    }

} // class EventForwarder
