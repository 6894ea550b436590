package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The picture item of a client that cannot read local files: the picture is given on the web
 * host's pages, which this opens (the page itself is not named anywhere).
 */
class FrameActionListener implements ActionListener {
	FrameActionListener(ToolCommand command, ManagedFrame frame) {
	}

	public void actionPerformed(ActionEvent e) {
		Messages.showUrlInBlank("http://" + Strings.getText("webHost") + "/", false);
	}
}
