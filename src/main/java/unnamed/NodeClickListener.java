package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each instance carries a fixed index, which is passed on whenever its action fires.
 */
class NodeClickListener implements ActionListener {
    private final int index;
    private final GameWindow owner;

    public NodeClickListener(GameWindow owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public void actionPerformed(ActionEvent event) {
        owner.t().c().a.d(this.index);
    }
}
