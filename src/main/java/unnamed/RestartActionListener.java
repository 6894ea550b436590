package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 Passes a fixed event code to its panel whenever an action happens.
 */
class RestartActionListener implements ActionListener {
    private final LayoutPanel target;

    RestartActionListener(LayoutPanel target) {
        this.target = target;
    }

    @Override public void actionPerformed(ActionEvent evt) {
        // Every action sends the same code, 65539; the event itself is ignored.
        this.target.fireEvent(65539);
    }
}
