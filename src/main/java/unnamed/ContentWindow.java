package unnamed;

import java.awt.Component;

/**
 * A {@link ManagedFrame} containing a {@link GameViewPanel}.
 *
 */
public class ContentWindow extends ManagedFrame {
    private GameViewPanel content;

    private boolean shown = false;

    private final DialogWindowListener windowListener = new DialogWindowListener(this);

    private final int titleKey;

    /** Create a new content window with the given title key and content */
    public ContentWindow(int titleKey, Component parent, GameViewPanel content) {
        super(parent);
        this.titleKey = titleKey;
        // Closing is handled through windowListener, not by the default operation.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setContent(null, content);
        addWindowListener(windowListener);
    }

    /** Sets the content of the window, builds a new title */
    public void setContent(GameViewPanel oldChild, GameViewPanel child) {
        // oldChild must be the current content, which is null during construction; otherwise this
        // throws IllegalArgumentException.
        if (oldChild != content)
            throw new IllegalArgumentException();
        if (content != null) {
            content.removeListener(windowListener);
            getContentPane().remove(content);
        }
        content = child;
        if (content != null) {
            child.addListener(windowListener);
            getContentPane().add(child);
            updateTitle(child.buildTitle());
            // The first content packs and shows the window once. Later content only revalidates,
            // keeping the current size.
            if (shown)
                validate();
            else {
                pack();
                setVisible(true);
                shown = true;
            }
        }
    }

    protected String getStateKey() {
        return "9MX~JG~b";
    }

    /** Builds a new title using the title key and the given parameter */
    protected void updateTitle(Object parameter) {
        setTitle(Messages.getFormattedObject(titleKey, parameter));
    }

    protected GameEventListener getListener() {
        return windowListener;
    }

    /**
     * A close request is handed to the content's onPass.
     */
    protected void requestClose() {
        content.onPass();
    }

    /**
     * Disposes the whole window, whichever content closed.
     */
    protected void onContentClosed(GameViewPanel content) {
        dispose();
    }

}
