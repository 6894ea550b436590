package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 Listener for the window and the events of a {@link ContentWindow}.
 */
class DialogWindowListener extends WindowAdapter implements GameEventListener {
    private final ContentWindow listener;

    /** Listen to a window for events.
     @param listener The window to follow.
     */
    DialogWindowListener(ContentWindow listener) {
        super();
        this.listener = listener;
    }

    /**
     * Type 2 must carry a GameViewPanel as its source, or the cast throws; type 0 passes its data
     * to the title.
     */
    @Override public void onEvent(Event evt) {
        switch (evt.type) {
        case 2:
            this.listener.onContentClosed((GameViewPanel)evt.source);
            break;
        case 0:
            this.listener.updateTitle(evt.data);
            break;
        default:
            break;
        }
    }

    /**
     * Bounds are saved only on a close request; other ways of hiding the window do not save them.
     */
    @Override public void windowClosing(WindowEvent evt) {
        this.listener.saveBounds();
    }

}

// end of DialogWindowListener class
