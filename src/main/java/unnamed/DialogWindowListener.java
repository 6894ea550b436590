package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 Listener for the window and the events of a {@link ContentWindow}.
 */
class DialogWindowListener extends WindowAdapter implements GameEventListener {
    private final ContentWindow window;

    /** Listen to a window for events.
     @param window The window to follow.
     */
    DialogWindowListener(ContentWindow window) {
        super();
        this.window = window;
    }

    /**
     * Type 2 must carry a GameViewPanel as its source, or the cast throws; type 0 passes its data
     * to the title.
     */
    @Override public void onEvent(Event evt) {
        switch (evt.type) {
        case 2:
            this.window.onContentClosed((GameViewPanel)evt.source);
            break;
        case 0:
            this.window.updateTitle(evt.data);
            break;
        default:
            break;
        }
    }

    /**
     * The window's close button asks the window to close.
     */
    @Override public void windowClosing(WindowEvent evt) {
        this.window.requestClose();
    }

}

// end of DialogWindowListener class
