package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;

/**
 * Shows an ad image received through the event source; clicking it opens the
 * page of that ad.
 */
public class AdImagePanel extends ScaledImagePanel implements MouseListener {

	/**
	 * Only type 26 events whose first element equals this byte are read.
	 */
	private final byte channel;
	private int adId = -1;
	private byte[] pendingData;
	private JComponent host; // Set to null when we're added to a host.
	private Object constraints;

	public AdImagePanel(EventSource2 events, byte channel, int width, int height, JComponent host, Object constraints) {
		super(width, height);
		addMouseListener(this);
		this.channel = channel;
		if (events != null) {
			events.addListener(this);
		}
		this.host = host;
		this.constraints = constraints;
	}

	/**
	 * Add an image, with the given ad id to this panel.
	 *
	 * @param img
	 *            - the image
	 * @param id
	 *            - the ad id of that image, or -1 if no valid id.
	 */
	public void setImageWithId(Image img, int id) {
		adId = id;
		loadImage(img);
	}

	@Override
	public void onEvent(Event e) {
		if (e.type == 26) {
			Object[] pair = (Object[]) e.data;
			// data is a pair: the channel as a Byte, then the stream holding the ad.
			if (((Byte) pair[0]).byteValue() == channel) {
				readAd((DataInputStream) pair[1]);
			}
		}
		// Type 16 detaches this panel from the source that sent it.
		if (e.type == 16) {
			((EventSource2) e.source).removeListener(this);
		}
	}

	private void readAd(DataInputStream in) {
		try {
			// The payload is a 4-byte ad id followed by the image bytes; everything still
			// available is taken as the image.
			adId = in.readInt();
			byte[] data = new byte[in.available()];
			in.readFully(data);

			// May not be in hierarchy yet.
			Toolkit toolkit = getToolkit();
			if (toolkit == null) {
				// Kept until addNotify supplies a toolkit.
				pendingData = data;
			} else {
				loadImage(toolkit.createImage(data));
			}

			// We need to delay this until we have the data, and we should
			// only be added if we were able to read the data without exception.
			if (host != null) {
				host.add(this, constraints);
				host.revalidate();
				host = null;
				constraints = null;
			}
		} catch (IOException e) {
			// The panel is not added to its host, because this is thrown before that step.
			throw new RuntimeException();
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();

		// Complete adding the image stuff now that we know we have a toolkit.
		if (pendingData != null) {
			Toolkit toolkit = getToolkit();
			if (toolkit != null) {
				loadImage(toolkit.createImage(pendingData));
				// Cleared so a later addNotify doesn't load the image again.
				pendingData = null;
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// -1 means no valid ad id, so the click does nothing.
		if (adId == -1) {
			return;
		}
		try {
			String surl = "http://" + Strings.getText("webHost") + "/servlet/ad/" + adId;
			System.err.println("URL = " + surl);
			// When the URL can't be shown in a new window, it falls back to ProviderLoader; a
			// malformed URL is ignored.
			if (!Messages.showUrlInBlank(surl, false)) {
				ProviderLoader.supports(new URL(surl));
			}
		} catch (MalformedURLException x) {
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

}
