/*
 * Base for commands bound to an ActionStore: the constructor puts the command in the store's
 * registry under one static key, where lookup and attachTo find it, and creates a WindowMenu that
 * starts disabled. Static helpers turn message events into ButtonDialogs, and loadResource shares
 * image loading across all commands through one static ReferenceCache keyed by identifier name.
 * Subclasses supply transform, build and create; addEntry, addCell and insert throw
 * UnsupportedOperationException unless overridden.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public abstract class ToolCommand {

    /**
     * Key under which a command registers itself in its store.
     */
    private static Object registryKey = new Object();

    public final WindowMenu menu;

    protected final ActionStore store;

    private static final ReferenceCache cache = new ReferenceCache();

    protected ToolCommand(final ActionStore store, final String title) {
        store.registry.put(registryKey, this);
        this.menu = new WindowMenu(title);
        this.menu.setEnabled(false);
        this.store = store;
    }

    public static ButtonDialog createBlockFor(final Event event, final Component component) {
        // event.data must be a String; the event type picks the dialog kind.
        return createBlock((String) event.data, event.type, component);
    }

    /**
     * Types 12, 13 and 14 select a title and a message type. Any other type gives a null title and
     * a plain message.
     */
    public static ButtonDialog createBlock(final String message, final int type, final Component component) {
        int messageType = JOptionPane.PLAIN_MESSAGE;
        String title = null;
        switch (type) {
            case 12:
                messageType = JOptionPane.INFORMATION_MESSAGE;
                title = Messages.getString(-903340709);
                break;
            case 13:
                messageType = JOptionPane.WARNING_MESSAGE;
                title = Messages.getString(-903340547);
                break;
            case 14:
                messageType = JOptionPane.ERROR_MESSAGE;
                title = Messages.getString(1436228515);
                break;
        }

        return new ButtonDialog(title, message, messageType, component);
    }

    public static void attachTo(final ActionStore store, final JFrame jFrame) {
        // Expects a command to be registered for the store already.
        lookup(store).menu.addFrame(jFrame);
    }

    public static ToolCommand lookup(final ActionStore store) {
        return (ToolCommand) store.registry.get(registryKey);
    }

    public void loadResource(final Identifier identifier, final Toolkit toolkit, final GameEventListener listener) {
        ImageLoader loader = null;
        // The cache holds either a loader still at work or a finished object: nothing cached
        // starts a new ImageLoader and registers it with the store, a cached loader gains the
        // listener, and any other object is delivered at once as an event of type 65536 from the
        // identifier.
        final Object object = cache.get(identifier.name);
        if (object == null) {
            loader = new ImageLoader(toolkit, identifier);
            cache.put(identifier.name, loader);
            loader.addListener(listener);
            this.store.registerLoader(identifier.name, loader);
        } else if (object instanceof ImageLoader) {
            ((ImageLoader) object).addListener(listener);
        } else {
            listener.onEvent(new Event(identifier, 65536, object));
        }
    }

    public void addEntry(final ManagedFrame frame, final String string, final String string2) {
        throw new UnsupportedOperationException();
    }

    public void addCell(final Component component, final GameRecord record, final Object object) {
        throw new UnsupportedOperationException();
    }

    public abstract ManagedFrame transform(final ManagedFrame frame);

    public void insert(final ActionItem item, final ManagedFrame frame, final boolean flag) {
        throw new UnsupportedOperationException();
    }

    public JMenuItem createMenuItem(final ManagedFrame frame) {
        // Each call builds a new item whose FrameActionListener holds this command and the frame.
        final JMenuItem jMenuItem = new JMenuItem(Messages.getString(-903340662));
        jMenuItem.addActionListener(new FrameActionListener(this, frame));
        return jMenuItem;
    }

    protected abstract void build(final ActionStore store, final ActionItem item, final JComponent component);

    protected abstract ManagedFrame create(final ActionStore store, final JComponent component);

    protected void refreshView(final JComponent component) {
        // The component argument is not used; the store's current context is refreshed instead.
        this.store.refresh(this.store.getCurrentContext());
    }

    static ReferenceCache getCache() {
        return cache;
    }
}
