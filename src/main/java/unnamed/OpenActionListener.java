package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows a new DateRangePanel in the holder on each action.
 */
class OpenActionListener implements ActionListener {
    private final WindowHolder bus;
    private final ActionStore host;
    private final MainWindow owner;

    OpenActionListener(MainWindow mainwindow, WindowHolder holder, ActionStore store) {
        owner = mainwindow;
        bus = holder;
        host = store;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        bus.setWindow(new DateRangePanel(host, owner));
    }
}
