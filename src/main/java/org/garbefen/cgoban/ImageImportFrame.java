/*
 * Lets the user pick an image file and turns it into image data for the controller. importImage
 * reads the file and decodes it with a MediaTracker. A picture that is exactly 141 by 200 pixels
 * and at most 7 KB goes straight to the controller. Any other picture is cropped, rescaled and
 * re-encoded as JPEG by scaleToJpeg, then shown in an ImagePreviewDialog for confirmation. Errors
 * appear in message dialogs, and the frame disposes itself on every path.
 */
package org.garbefen.cgoban;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.JPanel;

import unnamed.ActionStore;
import unnamed.ButtonDialog;
import unnamed.ManagedFrame;
import unnamed.Messages;
import unnamed.MessageDialog2;
import unnamed.Strings;
import unnamed.WrappedTextArea;

/**
 * A window that lets you choose an image file to import.
 */
public class ImageImportFrame extends ManagedFrame
{
    private final ManagedFrame parent;
    private final ActionStore callback;

    public ImageImportFrame(ManagedFrame parent, ActionStore callback)
    {
	super(Messages.getString(-382651082), parent);
	this.parent = parent;
	this.callback = callback;
	setContentPane(new JPanel(new BorderLayout()));
	getContentPane().add(BorderLayout.NORTH, new WrappedTextArea(
		    Messages.getString(-382651083), 30));
	getContentPane().add(new ImageFileChooser(this));
	packRelativeTo(parent);
	setVisible(true);
    }

    /**
     * Called from ImageFileChooser to actually import the image.
     */
    public void importImage(File file)
    {
	Image full;
	// The buffer is sized from the file length; imageBytes records how many bytes the read
	// returned.
	byte[] imageData = new byte[(int)file.length()];
	int imageBytes;

	// Stores the chosen file's folder in user.dir, which is also what CGoban.run resolves relative
	// paths against.
	System.setProperty("user.dir", file.getParentFile().toString());
	try {
	    FileInputStream image = new FileInputStream(file);
	    imageBytes = image.read(imageData);
	    image.close();
	    full = getToolkit().createImage(imageData, 0, imageBytes);
	    // Waiting on the tracker loads the image fully, so its width and height are known below.
	    MediaTracker tracker = new MediaTracker(this);
	    tracker.addImage(full, 0);
	    tracker.waitForAll();
	    // A file that is not a picture is refused by the last catch below.
	    if (tracker.isErrorAny())
		throw new IllegalArgumentException(file.toString());

	    // Example: a 141x200 file of 5000 bytes is used as is, while a 150x200 image or a 141x200
	    // file of 8000 bytes goes through scaling.
	    if (full.getWidth(null) != 141 || full.getHeight(null) != 200 ||
		imageBytes > 7*1024) {
		byte[] scaledImage;

		try {
		    scaledImage = scaleToJpeg(full, 141, 200, 7*1024);
		    new ImagePreviewDialog(parent, callback, scaledImage);
		    dispose();
		    return;
		} catch (Exception e) {
		    // The message is formatted with the file, the exception and the adminEmail text.
		    new MessageDialog2(Messages.getFormattedString(
			-382651079,
			new Object[] {
			    file, e, Strings.getText("adminEmail") }));
		    dispose();
		    return;
		}
	    }

	    // The size and byte count already fit, so the original bytes are used unchanged.
	    callback.setImageData(imageData, imageBytes);
	    new ButtonDialog(Messages.getString(-903340709),
		             Messages.getString(-382651081),
			     1, parent);
	} catch (IOException e) {
	    // Read failures are reported here. Decode errors and other exceptions fall to the next
	    // catch, which states the required 141 by 200 size.
	    new MessageDialog2(Messages.getFormattedString(
		-382651061, new Object[] { e, file }),
		parent);
	} catch (Exception e) {
	    new MessageDialog2(Messages.getFormattedString(
		-382651063, new Object[] {
		    file, new Integer(141), new Integer(200)}), parent);
	}
	dispose();
    }

    /**
     * Converts an image to a JPEG file of the given size, and at most
     * the given number of bytes. Returns null if that fails.
     */
    private static byte[] scaleToJpeg(Image source, int width, int height,
		    		      int byteLimit)
    {
	int iw = source.getWidth(null);
	int ih = source.getHeight(null);
	BufferedImage scaled;

	// The target is RGB without alpha, so any area the source leaves transparent comes out black.
	scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	Graphics2D g = (Graphics2D)scaled.getGraphics();

	if (iw == width && ih == height) {
	    g.drawImage(source, 0, 0, null);
	} else {
	    AffineTransform scale = new AffineTransform();
	    double widthRatio = (double) width / iw;
	    double heightRatio = (double) height / ih;
	    // Scales by the larger ratio so the image covers the whole target, then centres it and
	    // crops the overflow. Example: a 282x300 source has widthRatio 0.5 and heightRatio 0.667.
	    // It is scaled by 0.667 to 188x200 and shifted left by (188-141)/2 = 23.5 pixels.
	    if (widthRatio > heightRatio) {
		// In the composed transform the translation is applied after scaling, so the offset is in
		// target pixels.
		scale.translate(0, -(widthRatio*ih - height)*0.5);
		scale.scale(widthRatio, widthRatio);
	    } else {
		scale.translate(-(heightRatio*iw - width)*0.5, 0);
		scale.scale(heightRatio, heightRatio);
	    }

	    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
		RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	    g.drawImage(source, scale, null);
	}
	g.dispose();
	IIOImage iioImage = new IIOImage(scaled, null, null);

	ImageWriter writer = null;
	try {
	    writer = ImageIO.getImageWritersByMIMEType("image/jpeg")
		.next();
	    JPEGImageWriteParam param;
	    param=(JPEGImageWriteParam)writer.getDefaultWriteParam();
	    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
	    float quality = 0.9f;
	    // Starts at quality 0.9 and multiplies it by 0.9 after each try that is still too big.
	    // When quality drops below 0.05, after 28 tries, the loop ends and null is returned.
	    while (quality > 0.05f) {
		// Each try writes into a fresh buffer, so its size reflects only that encoding.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writer.setOutput(new MemoryCacheImageOutputStream(bytes));
		param.setCompressionQuality(quality);
		writer.write(null, iioImage, param);
		if (bytes.size() <= byteLimit)
		    return bytes.toByteArray();
		quality *= 0.9f;
	    }
	} catch (Exception e) {
	    // Any encoder failure yields null, including having no JPEG writer, since next() then
	    // throws.
	    return null;
	} finally {
	    if (writer != null)
		writer.dispose();
	}
	return null;
    }
}
