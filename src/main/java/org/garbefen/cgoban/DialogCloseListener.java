/*
 * Disposes the given ImagePreviewDialog on any action; the preview uses it for the button that
 * discards the scaled image.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the ImagePreviewDialog.
 */
class DialogCloseListener implements ActionListener
{
    private final ImagePreviewDialog dialog;

    DialogCloseListener(ImagePreviewDialog dialog)
    {
	this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent a)
    {
	dialog.dispose();
    }
}
