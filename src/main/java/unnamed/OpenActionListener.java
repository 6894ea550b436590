/*
 * On any action, builds a new DateRangePanel for the host store and main window and gives it to
 * the window holder.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenActionListener implements ActionListener {
    private final WindowHolder holder;
    private final ActionStore host;
    private final MainWindow owner;

    OpenActionListener(MainWindow owner, WindowHolder holder, ActionStore host) {
        this.owner = owner;
        this.holder = holder;
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        holder.setWindow(new DateRangePanel(host, owner));
    }
}
