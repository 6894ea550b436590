package org.garbefen.cgoban;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

import unnamed.AdImagePanel;
import unnamed.LoginPanel;
import unnamed.ManagedFrame;
import unnamed.Messages;
import unnamed.Strings;

/**
 * A window with an AdImagePanel across the top and a login panel
 * under it.
 */
public class AdBannerFrame extends ManagedFrame
{
    public final LoginPanel loginPanel;
    private AdImagePanel banner;

    public AdBannerFrame(ManagedFrame owner)
    {
	super(Messages.getString(-382651054), owner);
	/* Listener for the button */
	DialogCloseListener2 l = new DialogCloseListener2(this);
	getContentPane().add(loginPanel = new LoginPanel(l));
	// The 468x60 size must match the size requested in loadAd's URL.
	banner = new AdImagePanel(null, (byte)0, 468, 60, null, null);
	// two pixels of space below the banner
	banner.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
	getContentPane().add(BorderLayout.NORTH, banner);

	final Toolkit toolkit = getToolkit();
	// The ad loads on its own thread, so the window appears without waiting for the network.
	Thread imageThread = new Thread(new Runnable() {
	    public void run() { loadAd(toolkit); }
	});
	imageThread.start();
	packRelativeTo(owner);
	setVisible(true);
    }

    public void addLoginListener(ActionListener l)
    {
	loginPanel.setListener(l);
    }

    public Dimension getNaturalSize()
    {
	// Grows one side so the content area has ratio sqrt(2), about 1.414; it never shrinks.
	// Example: 300x300 content becomes 424x300.
	Dimension d = super.getNaturalSize();
	Insets i = getInsets();
	int dx = d.width - (i.left + i.right);
	int dy = d.height - (i.top + i.bottom);
	double imageRatio = Math.sqrt(2);
	if (dx < dy * imageRatio) {
	    dx = (int) (dy * imageRatio);
	} else {
	    dy = (int) (dx / imageRatio);
	}
	d.width = dx + i.left + i.right;
	d.height = dy + i.top + i.bottom;
	return d;
    }

    /**
     * Tries to retrieve an advertisement from the web server and show
     * it in the banner. Any failure is ignored. This runs in its own
     * thread so the network access does not block.
     */
    private void loadAd(Toolkit toolkit)
    {
	ObjectInputStream in = null;
	try {
	    URL location = new URL("http://" + Strings.getText("webHost") +
		"/servlet/adId/" + Messages.getString(2031923656) + "-"
		+ 468 + "x" + 60);
	    URLConnection connection = location.openConnection();
	    in = new ObjectInputStream(new BufferedInputStream(
		connection.getInputStream()));
	    // The stream holds an int id followed by an image URL string, read in that order.
	    final int adId = in.readInt();
	    final Image image = toolkit.getImage(new URL(in.readUTF()));
	    // The banner is updated on the event thread because this code runs on the loader thread.
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() { banner.setImageWithId(image, adId); }
	    });
	} catch (Exception e) {
	} finally {
	    // The stream is closed on every path; close errors are ignored.
	    try { if (in != null) in.close(); } catch (IOException i) {}
	}
    }
}
