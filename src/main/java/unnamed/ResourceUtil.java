package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Images from the class path, help pages on the web host and text cut to a width.
 */
public class ResourceUtil {
	private ResourceUtil() {}

	/**
	 * Loads an image from the class path and waits until it is fully loaded.
	 */
	public static Image loadImage(String path) {
		return new ImageIcon(ResourceUtil.class.getClassLoader().getResource(path)).getImage();
	}

	/**
	 * Opens a page of the help pages on the web host, the same way HelpLinkListener opens web
	 * pages: the applet browser, else the provider, else a dialog naming the address.
	 */
	public static void showHelp(String page) {
		String url = "http://" + Strings.getText("webHost") + "/help/" + page;
		if (!Messages.isAppletMissing())
			Messages.showUrlInBlank(url, false);
		else if (ProviderLoader.isAvailable()) {
			try {
				ProviderLoader.supports(new URL(url));
			} catch (MalformedURLException mue) {
				throw new RuntimeException(url);
			}
		} else {
			new ButtonDialog(Messages.getString(-903340709), url, 1);
		}
	}

	/**
	 * Returns the text, cut and ended with "..." if it is wider than width.
	 */
	public static String truncateToWidth(String text, Font font, FontRenderContext frc, int width) {
		if (font.getStringBounds(text, frc).getWidth() <= width)
			return text;
		for (int n = text.length() - 1; n > 0; n--) {
			String cut = text.substring(0, n) + "...";
			if (font.getStringBounds(cut, frc).getWidth() <= width)
				return cut;
		}
		return "";
	}

	public static String truncateToWidth(String text, Graphics g, int width) {
		return truncateToWidth(text, g.getFont(), ((Graphics2D)g).getFontRenderContext(), width);
	}
}
