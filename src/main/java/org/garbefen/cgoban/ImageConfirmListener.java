/*
 * Accepts a previewed image: disposes the preview dialog first, then hands the stored bytes to the
 * controller.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.ActionStore;

class ImageConfirmListener implements ActionListener
{
    private final ActionStore callback;
    private final byte[] data;
    private final ImagePreviewDialog dialog;

    ImageConfirmListener(ImagePreviewDialog dialog,
			 ActionStore callback, byte[] data)
    {
	this.dialog = dialog;
	this.callback = callback;
	this.data = data;
    }

    public void actionPerformed(ActionEvent a)
    {
	dialog.dispose();
	// The whole array is passed, so its length serves as the byte count.
	callback.setImageData(data, data.length);
    }
}
