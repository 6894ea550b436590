package unnamed;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
	A panel that fills its clip with the look and feel's frame background
	paint before painting its children.
*/
public class BackgroundPanel extends JPanel {
	public BackgroundPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}


	/**
	 * Children are painted over the fill. If the look and feel defines no paint, the current paint
	 * of g is used. The border is not painted here.
	 */
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		UIDefaults ui = UIManager.getDefaults();
		Paint p = (Paint)ui.get("AFrame.backgroundPaint");
		if (p != null) g2.setPaint(p);
		Shape r = g2.getClip();
		g2.fill(r);
		paintChildren(g);
	}
}
