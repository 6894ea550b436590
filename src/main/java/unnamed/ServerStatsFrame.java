/*
 * Shows the server's statistics text in a read-only area. The constructor and every button except
 * close call session.requestStats with this frame as listener, and onEvent replaces the area's
 * whole text with the event's data.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

/**
 * The server's statistics, asked for when the window opens and again with its refresh button.
 */
public class ServerStatsFrame extends ButtonDialog2 implements ActionListener, GameEventListener {
	private final ActionStore session;
	private final OutputTextArea text = new OutputTextArea();
	private final javax.swing.JButton closeButton;

	public ServerStatsFrame(ActionStore session, ManagedFrame parent) {
		super(Messages.getString(-903340606), parent);
		this.session = session;
		text.setEditable(false);
		text.setColumns(30);
		text.setRows(8);
		getMainComponent().add("xGrow=t,yGrow=t", new JScrollPane(text));
		addButton(Messages.getString(1436228518), this);
		closeButton = addButton(Messages.getString(1436228514), this);
		// The frame is passed as listener, so the reply is expected in onEvent.
		session.requestStats(this);
		packRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * Any source other than closeButton, including the first button, asks again.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton)
			dispose();
		else
			session.requestStats(this);
	}

	/**
	 * The event's data must be a String or the cast fails.
	 */
	public void onEvent(Event e) {
		text.setText((String) e.data);
	}
}
