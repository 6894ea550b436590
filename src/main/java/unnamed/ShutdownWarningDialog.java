/*
 * Collects a warning message and a countdown in seconds. On OK it sends the message, if one is
 * given, and a shutdown request with that countdown to the ActionStore. The dialog shows itself
 * from the constructor, and focus moves to the message field once it has loaded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Dialog for warning the server to shut down
 */
public class ShutdownWarningDialog extends ButtonDialog2 implements
														ActionListener {

	// private data
	private final JButton okButton;
	private final CommandField messageField =
	new CommandField("WARNING: Server will shut down in 30 seconds.");
	private final CommandField countdownField = new CommandField("30");
	private final ActionStore server;

	/**
	 * Create a shutdown warning dialog
	 * @param server The server to shut down
	 * @param parent The frame that owns this dialog
	 */
	public ShutdownWarningDialog(ActionStore server, ManagedFrame parent) {
		super(Messages.getString(-903340597), parent);
		this.server = server;

		getMainComponent().add("xSpan=2", new WrappedTextArea(
			Messages.getString(-903340803), 30));

		getMainComponent().add("x=0,xSpan=1",
			new JLabel(Messages.getString(-903340693)));
		getMainComponent().add("xGrow=t", messageField);

		getMainComponent().add("x=0,xGrow=f", new JLabel(
			Messages.getString(-903340582)));
		getMainComponent().add(countdownField);

		okButton = addButton(Messages.getString(1436228518), this);
		addButton(Messages.getString(1436228510), this);

		setResizable(false);
		pack();
		setVisible(true);
	}

	///////////////////////////////////////////////////////////////////////////
	// ActionListener methods
	///////////////////////////////////////////////////////////////////////////

	/** Action performed */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			String message = messageField.getText();
			String cdText = countdownField.getText();
			// -1 stays when the text isn't an integer, so non-numeric and negative input both show
			// the error dialog.
			int seconds = -1;
			try {
				seconds = Integer.parseInt(cdText);
			} catch (NumberFormatException ex) {
			}

			if (seconds < 0) {
				new MessageDialog2(
					Messages.getFormattedObject(-903340798, cdText));
				// Returns before dispose, so the dialog stays open for correction.
				return;
			}

			// An empty message skips setMessage, but the shutdown is still sent.
			if (message.length() > 0)
				server.setMessage(message);

			server.shutdown(seconds);
		}
		// Reached after a valid OK and from the second button, which only closes the dialog.
		dispose();
	}

	@Override
	public void onLoaded() {
		super.onLoaded();
		messageField.requestFocus();
	}
}
