/*
 * Opens in the user's home directory and filters files with ImageFileFilter. An approved file goes
 * to the import frame, and cancelling disposes that frame.
 */
package org.garbefen.cgoban;

import java.io.File;

import javax.swing.JFileChooser;

/**
 *  Little extension to JFileChooser that sends approved files to
 * an ImageImportFrame object.
 */
public class ImageFileChooser extends JFileChooser
{
    private final ImageImportFrame imageFrame;

    public ImageFileChooser(ImageImportFrame imageFrame)
    {
	super();
	this.imageFrame = imageFrame;
	setDialogType(JFileChooser.OPEN_DIALOG);
	setFileFilter(new ImageFileFilter(this, imageFrame));
	setCurrentDirectory(new File(System.getProperty("user.home")));
    }

    public void approveSelection()
    {
	// Approval does not close anything here; importImage disposes the frame when it finishes.
	imageFrame.importImage(getSelectedFile());
    }

    public void cancelSelection()
    {
	imageFrame.dispose();
    }
}
