package org.garbefen.cgoban;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Shows folders and the picture files the import can read: JPEG, PNG and GIF. */
class ImageFileFilter extends FileFilter
{
    ImageFileFilter(ImageFileChooser chooser, ImageImportFrame imageFrame)
    {
    }

    public boolean accept(File f)
    {
	String name = f.getName().toLowerCase();
	return f.isDirectory() || name.endsWith(".jpg") || name.endsWith(".jpeg")
	    || name.endsWith(".png") || name.endsWith(".gif");
    }

    public String getDescription()
    {
	return "*.jpg, *.jpeg, *.png, *.gif";
    }
}
