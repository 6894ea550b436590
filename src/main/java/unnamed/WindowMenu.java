/*
 * A menu with one item per registered frame, keeping two maps that link each frame to its item and
 * back. The shared WindowCloseHandler listens for window events and title changes and calls
 * updateTitle to relabel items. Item text is the frame title with the configured prefix removed.
 * Choosing an item brings its frame to the front.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class WindowMenu extends JMenu implements ActionListener {
    private String prefix;
    private final HashMap itemsByFrame;
    private final HashMap framesByItem;
    private final WindowCloseHandler windowListener;

    public WindowMenu(String prefix) {
        super(Messages.getString(1436228512), true);
        this.itemsByFrame = new HashMap();
        this.framesByItem = new HashMap();
        this.windowListener = new WindowCloseHandler(this);
        this.prefix = prefix;
    }

    public void addFrame(JFrame frame) {
        // Adding a frame a second time is ignored, so no duplicate items or listeners appear.
        if (this.itemsByFrame.containsKey(frame)) {
            return;
        }

        frame.addWindowListener(this.windowListener);
        frame.addPropertyChangeListener("title", this.windowListener);

        JMenuItem item = new JMenuItem(this.stripPrefix(frame.getTitle()));
        item.addActionListener(this);
        this.itemsByFrame.put(frame, item);
        this.framesByItem.put(item, frame);

        super.add(item);
    }

    private void updateItem(Object frame, String newName) {
        JMenuItem item = (JMenuItem) this.itemsByFrame.get(frame);
        // Frames that were never added are ignored, and a null title leaves the text as it is.
        if (item != null) {
            String newText = this.stripPrefix(newName);

            if (newText != null && !newText.equals(item.getText())) {
                item.setText(newText);
            }

        }
    }

    private String stripPrefix(String text) {
        // With prefix "App: ", the title "App: Game 1" shows as "Game 1"; titles without the
        // prefix are unchanged.
        if (text != null && text.startsWith(this.prefix)) {
            text = text.substring(this.prefix.length());
        }

        return text;
    }

    public void actionPerformed(ActionEvent e) {
        ManagedFrame frame = (ManagedFrame) this.framesByItem.get(e.getSource());
        if (frame != null) {
            frame.toFront();
        }
    }

    public void removeFrame(ManagedFrame frame) {
        // Unregisters both listeners and drops both map entries for the frame.
        frame.removeWindowListener(this.windowListener);
        frame.removePropertyChangeListener("title", this.windowListener);

        JMenuItem item = (JMenuItem) this.itemsByFrame.remove(frame);
        super.remove(item);

        this.framesByItem.remove(item);
    }

    public Collection getFrames() {
        // A live view of the map's values, so it changes as frames are added or removed.
        return this.framesByItem.values();
    }

    // Lets the window listener update a menu item when a frame's title changes.
    static void updateTitle(WindowMenu menu, Object frame, String title) {
        menu.updateItem(frame, title);
    }
}
