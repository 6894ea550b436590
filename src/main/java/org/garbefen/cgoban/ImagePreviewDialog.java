/*
 * Shows the rescaled image at 141 by 200 under a text giving the size and the 7 KB limit. One
 * button passes the bytes to the controller through ImageConfirmListener; the other only closes
 * the dialog.
 */
package org.garbefen.cgoban;

import java.awt.BorderLayout;

import unnamed.ActionStore;
import unnamed.ButtonDialog2;
import unnamed.ManagedFrame;
import unnamed.Messages;
import unnamed.ScaledImagePanel;
import unnamed.WrappedTextArea;

public class ImagePreviewDialog extends ButtonDialog2
{
    public ImagePreviewDialog(ManagedFrame owner, ActionStore controller,
			      byte[] data)
    {
	super(Messages.getString(-382651082), owner);
	getMainComponent().setLayout(new BorderLayout());
	getMainComponent().add(BorderLayout.NORTH,
	    new WrappedTextArea(Messages.getFormattedString(
		    -382651080, new Object[] {
		    new Integer(141), new Integer(200), new Integer(7)}), 50));
	getMainComponent().add(new ScaledImagePanel(getToolkit()
		.createImage(data), 141, 200));
	addButton(Messages.getString(1436228518),
	    new ImageConfirmListener(this, controller, data));
	addButton(Messages.getString(1436228510),
	    new DialogCloseListener(this));
	pack();
	setVisible(true);
    }
}
