package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each tick of the talk blink timer swaps the title of the talk's window between its text and
 * nothing, until the window is active again; then the timer stops, so a new talk line can start
 * it again.
 */
class BlinkAction implements ActionListener {
	private final TalkPanel panel;
	private String title;

	BlinkAction(TalkPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		Frame frame = (Frame) panel.getTopLevelAncestor();
		if (frame == null || frame.isActive()) {
			if (frame != null && title != null)
				frame.setTitle(title);
			TalkPanel.getBlinkTimer().stop();
			TalkPanel.setBlinkTimer(null);
		} else if (title == null) {
			title = frame.getTitle();
			frame.setTitle("");
		} else {
			frame.setTitle(frame.getTitle().length() == 0 ? title : "");
		}
	}
}
