/*
 * A disabled menu item of fixed size that paints its panel's preview image at the origin. It
 * registers as a mouse listener on the preview panel, and a click there builds a ContextMenu2
 * titled with title. That menu holds this item and opens at the click point.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;

/**
 * A menu item that paints itself with the preview image of its panel.
 */
public class ThumbnailMenuItem extends JMenuItem implements MouseListener {

    private final String title;
    private final ScaledImagePanel preview;

    public ThumbnailMenuItem(String title, ScaledImagePanel preview) {
        this.title = title;
        this.preview = preview;

        preview.addMouseListener(this);

        Dimension size = new Dimension(
                141, 200);
        setMinimumSize(size);
        setPreferredSize(size);

        // Disabled, so the item only shows the preview and cannot be chosen.
        setEnabled(false);
    }

    public void paint(Graphics g) {
        Image previewImage = preview.getImage();
        // Nothing is drawn while the panel has no image.
        if (previewImage != null) {
            g.drawImage(previewImage,  0, 0, null);
        }
    }

    public void mouseClicked(MouseEvent e) {
        ContextMenu2 contextMenu = new ContextMenu2(title);
        // A fresh menu is built on every click, and adding the item moves it out of any earlier
        // menu.
        contextMenu.add(this);

        contextMenu.show(preview, e.getX(), e.getY());
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
