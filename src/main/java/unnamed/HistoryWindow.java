package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * This class is responsible for displaying the history window.
 *
 */
public class HistoryWindow extends ButtonDialog2 implements ActionListener {
    private ActionStore game;
    private JButton stopButton;

    /** Key used to store the history in the Game's map. */
    private static final Object historyKey = new Object();

    /** Key used to store the component that is disabled while the
     * window is open in the Game's map. */
    public static final Object componentKey = new Object();

    /**
     * Displays a window with the history.
     * @param component The component over which this is displayed.
     * @param history the history list, or null if it is already attached
     * to the game.
     * @param game the game for the window.
     */
    public HistoryWindow(
        Component component, ArrayList history, ActionStore game
    ) {
        super(Messages.getString(-903340524), component);
        this.game = game;
        ToolCommand.attachTo(game, this);

        // A null history needs one stored earlier; otherwise the iteration below fails.
        if (history == null) {
            history = (ArrayList) game.values.get(historyKey);
        } else {
            // Storing the history lets a later window pass null, and makes hasHistory report true.
            game.values.put(historyKey, history);
        }
        JComponent owner = (JComponent) game.values.get(componentKey);
        if (owner != null) {
            // The owner stays disabled while this window is open; dispose decides whether to
            // re-enable it.
            owner.setEnabled(false);
        }

        JComponent box = getMainComponent();
        box.add("yGrow=f,xGrow=t",
            new WrappedTextArea(Messages.getString(-903340523), 40));
        ConsolePane cp = new ConsolePane(game, null, 0);
        box.add("x=0,yGrow=t", cp);

        // Reused for every entry; only the first two slots are filled.
        Object[] contents = new Object[3];
        Iterator it = history.iterator();
        while (it.hasNext()) {
            MoveRecord ver = (MoveRecord) it.next();
            contents[0] = ver.value.name;
            // The position is taken as milliseconds for the Date.
            contents[1] = new Date(ver.position);
            cp.appendText(
                Messages.getFormattedString(-903340515, contents), 1, true);
            cp.appendText(ver.label, 0, false);
        }

        addButton(Messages.getString(-903340522), this);
        stopButton = addButton(Messages.getString(-903340521), this);

        packRelativeTo(component);
        setVisible(true);
    }
    
    /** Handles button events; the stop button also clears the history. */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == stopButton) {
            game.deleteMessages();
            // Removing the history means the dispose below leaves the owner disabled.
            game.values.remove(historyKey);
        }
        dispose();
    }

    public void dispose() {
        JComponent owner = (JComponent) game.values.get(componentKey);
        if (owner != null) {
            owner.setEnabled(hasHistory(game));
        }
        super.dispose();
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        int height = d.height;
        // Keeps the width at no more than about 1.414 times the height. Width 1414 and height 500
        // become height (1414000+707)/1414 = 1000.
        if (height * 1414 < d.width * 1000) {
            height = (d.width * 1000 + 707) / 1414;
        }
        return new Dimension(d.width, height);
    }

    public static boolean hasHistory(ActionStore game) {
        return game.values.containsKey(historyKey);
    }

}
