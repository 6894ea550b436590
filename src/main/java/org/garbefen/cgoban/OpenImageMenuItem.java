package org.garbefen.cgoban;

import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import unnamed.ActionStore;
import unnamed.ManagedFrame;
import unnamed.Messages;
import unnamed.WindowHolder;

/**
 * A menu option that opens a window to choose a different image.
 * It is enabled only while the controller's state is not active.
 */
public class OpenImageMenuItem extends JMenuItem
{
    private final ManagedFrame owner;
    private final ActionStore controller;
    WindowHolder dispatcher = new WindowHolder();

    public OpenImageMenuItem(ManagedFrame owner, ActionStore controller)
    {
	super(Messages.getString(-903340662));
	this.owner = owner;
	this.controller = controller;
	// Starts disabled; the first paint sets the real state.
	setEnabled(false);
    }

    public void paint(Graphics g)
    {
	// Enabled state is refreshed on every paint, so the item follows the controller without a
	// listener: enabled only while the own user is not a guest (highlighted).
	if (isEnabled() == controller.getCurrentUser().isHighlighted())
	    setEnabled(!controller.getCurrentUser().isHighlighted());
	super.paint(g);
    }

    protected void fireActionPerformed(ActionEvent action)
    {
	// A new import frame is built on every activation.
	dispatcher.setWindow(new ImageImportFrame(owner, controller));
	super.fireActionPerformed(action);
    }
}
