package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.UIManager;

/**
 * Each tick of a BlinkLabel's timer swaps its text between the normal colour and the background
 * colour, so the text blinks.
 */
class BlinkToggle implements ActionListener {
    private final BlinkLabel label;

    BlinkToggle(BlinkLabel label) {
        this.label = label;
    }

    public void actionPerformed(ActionEvent e) {
        String key = UIManager.getColor("org.garbefen.stdBg").equals(label.getForeground()) ?
            "Label.foreground" : "org.garbefen.stdBg";
        label.setForeground(UIManager.getColor(key));
    }
}
