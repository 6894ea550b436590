/*
 * Dialog that shows an OutputPane above a single button that closes it, and sizes itself as a
 * square. getNaturalSize squares only the area inside the window insets and then adds the insets
 * back.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Square dialog box with an output pane and a single closing button.
 */
public class SquareDialog extends ButtonDialog2 implements ActionListener {
	private final OutputPane panel;
	private final ManagedFrame owner;
	private final ActionStore session;

	public SquareDialog(ActionStore session, ManagedFrame owner) {
		super(Messages.getString(-903340687), owner);
		
		this.session = session;
		this.owner = owner;
		getMainComponent().add("xGrow=t,yGrow=t", panel = new OutputPane());
		addButton(Messages.getString(1436228518), this);
		pack();
		ToolCommand.attachTo(session, this);
		setVisible(true);
	}

	/**
	 * Make the dialog square
	 */
	public Dimension getNaturalSize() {
		Dimension d = super.getNaturalSize();
		Insets i = getInsets();
		d.width -= i.left + i.right;
		d.height -= i.top + i.bottom;
		// The larger side wins, e.g. an inner 300 by 200 becomes 300 by 300 before the insets are
		// added back.
		if (d.width < d.height)
			d.width = d.height;
		else
			d.height = d.width;
		d.width += i.left + i.right;
		d.height += i.top + i.bottom;
		return d;
	}


	// @implements ActionListener
	public void actionPerformed(ActionEvent ae) {
		dispose();
	}
}
