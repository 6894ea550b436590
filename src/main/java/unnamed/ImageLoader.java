/*
 * On each event, decodes the event's bytes into an image, caches it under the target's name and
 * dispatches a type-65536 event carrying it. Null data or data beginning with GIF gets a blank 141
 * by 200 image instead.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

class ImageLoader extends EventSource2	implements GameEventListener {
	public ImageLoader(Toolkit toolkit, Identifier target) {
		this.toolkit = toolkit;
		this.target = target;
	}


	public void onEvent(Event ev) {
		byte[] data = (byte[])ev.data;
		Image newImage;
		if (data == null || data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
			newImage = new BufferedImage(141, 200, BufferedImage.TYPE_INT_RGB);
		} else {
			newImage = toolkit.createImage(data);
		}
		ToolCommand.getCache().put(target.name, newImage);
		dispatchEvent(new Event(
			target,
			65536,
			newImage
		));
	}


	private Toolkit toolkit;
	private Identifier target;
}
