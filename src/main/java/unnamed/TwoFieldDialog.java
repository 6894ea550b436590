/*
 * Lays out an explanatory text, two labelled fields and two buttons. Both buttons lead to
 * actionPerformed, which sends the names to the RemoteGameObject only for the OK button and
 * disposes the dialog in either case.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
	Asks the user for two player names.
*/
public class TwoFieldDialog extends ButtonDialog2
	implements ActionListener
{
	public TwoFieldDialog(
		RemoteGameObject controller,
		JFrame parent
	) {
		super(Messages.getString(-809883780), parent);
		this.controller = controller;
		getMainComponent().add("xSpan=2,xGrow=f,yGrow=t",
			new WrappedTextArea(Messages.getString(-809883779), 30));
		getMainComponent().add("x=0,xSpan=1,yGrow=f",
			new JLabel(Messages.getString(-478254137)));
		getMainComponent().add("xGrow=t",
			nameField = new JTextField());
		getMainComponent().add("x=0,xGrow=f",
			new JLabel(Messages.getString(-478254174)));
		getMainComponent().add(secondField = new JTextField());

		addButton(Messages.getString(1436228510), this);
		// Only this button is kept, so the other one reaches actionPerformed but just closes the
		// dialog.
		okButton = addButton(Messages.getString(1436228518), this);
		packRelativeTo(parent);
	}


	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == okButton) {
			String player1 = Identifier.toLowerName(
				nameField.getText().trim());
			String player2 = Identifier.toLowerName(
				secondField.getText().trim());
			// Names that are equal after trimming and Identifier.toLowerName are sent once for
			// StoneColor.ANY; different names go as a pair for FIRST_PLAYER and SECOND_PLAYER.
			if (player1.equals(player2)) {
				controller.sendSlotString(player1, StoneColor.ANY);
			} else {
				controller.sendSlotStrings(
					new String[] { player1, player2 },
					new Colour[] { StoneColor.FIRST_PLAYER,
						StoneColor.SECOND_PLAYER });
			}
		}
		dispose();
	}


	private final RemoteGameObject controller;
	private JTextField nameField;
	private JTextField secondField;
	private JButton okButton;
}
