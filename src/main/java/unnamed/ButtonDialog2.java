/*
 * Builds a frame whose content pane holds a main panel, with a row of buttons placed "South" below
 * it. Buttons can be appended to that row at any time. The main panel can be swapped for another
 * component, and getMainComponent casts whatever is current to JPanel.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ButtonDialog2 extends ManagedFrame {

    private JComponent mainComponent;
    private final JPanel buttonPanel;

    public ButtonDialog2(String titleKey) {
        this(titleKey, null);
    }

    public ButtonDialog2(String titleKey, Component localizer) {
        super(titleKey, localizer);
        // Relies on the superclass giving the frame a JPanel content pane; anything else throws
        // ClassCastException here.
        JPanel panel = (JPanel) getContentPane();

        mainComponent = createPanel(new TableLayout());
        panel.add(mainComponent);

        buttonPanel = new JPanel(new TableLayout());
        panel.add("South", buttonPanel);
        // The 2-pixel top border keeps the buttons from touching the main area.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        // Non-opaque, so the frame's own background shows between the buttons.
        buttonPanel.setOpaque(false);
    }

    public JButton addButton(String labelKey, ActionListener listener) {
        JButton button = new JButton(labelKey);
        button.addActionListener(listener);
        buttonPanel.add("xGrow=t", button);
        return button;
    }

    public void addButton(JButton button) {
        buttonPanel.add("xGrow=t", button);
    }

    public final JPanel getMainComponent() {
        // Throws ClassCastException if setMainComponent was given something other than a JPanel.
        return (JPanel) mainComponent;
    }

    protected void setMainComponent(JComponent component) {
        // The old component is removed first, so the pane never holds two main components beside
        // the button row.
        getContentPane().remove(mainComponent);
        Container panel = getContentPane();
        mainComponent = component;
        panel.add(mainComponent);
    }
}
