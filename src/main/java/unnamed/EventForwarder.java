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
        // Integer codes go to handleCode. Any other code is cast to ActionItem, and a different
        // type throws ClassCastException.
        if (ev.code instanceof Integer)
            GameListDialog.handleCode(this.dialog, ((Integer)ev.code).intValue());
        else
            GameListDialog.handleItem(this.dialog, (ActionItem)ev.code);
    }

} // class EventForwarder
