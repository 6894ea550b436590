package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The frame all windows of the program are built on. It has the striped background, the default
 * icon and disposes itself on close. pack() sizes it to {@link #getNaturalSize()}. A frame whose
 * {@link #getStateKey()} is not null keeps its bounds in the settings under that key and comes
 * back where it was closed. A frame made with a ManagedFrame parent closes with that parent.
 */
public class ManagedFrame extends JFrame {
	private boolean restored = false;

	public ManagedFrame(String title) {
		this(title, (Component)null);
	}

	public ManagedFrame(Component parent) {
		this(null, parent);
	}

	public ManagedFrame(ManagedFrame parent) {
		this(null, parent);
	}

	public ManagedFrame(String title, ManagedFrame parent) {
		this(title, (Component)parent);
		if (parent != null) {
			WindowCloseListener l = new WindowCloseListener(this, parent);
			parent.addWindowListener(l);
			addWindowListener(l);
		}
	}

	public ManagedFrame(String title, Component parent) {
		super(title);
		setContentPane(new BackgroundPanel());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Image icon = (Image)UIManager.get("AFrame.defaultIcon");
		if (icon != null)
			setIconImage(icon);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				EventQueue.invokeLater(new TaskRunner(ManagedFrame.this));
			}
		});
	}

	/**
	 * The outer size (insets included) that pack() gives the frame. Subclasses adjust it.
	 */
	public Dimension getNaturalSize() {
		return getPreferredSize();
	}

	/**
	 * Sizes the frame to its natural size, or to the bounds saved under its state key.
	 */
	public void pack() {
		String key = getStateKey();
		Object saved = key == null ? null : Settings.get(key, (Object)null);
		if (saved instanceof Rectangle)
			setBounds((Rectangle)saved);	// the native window is made where it belongs
		super.pack();
		setSize(getNaturalSize());
		if (saved instanceof Rectangle) {
			setBounds((Rectangle)saved);
			restored = true;
		}
	}

	/**
	 * Packs the frame and centres it over the window of the given component (the screen if null),
	 * unless saved bounds put it somewhere already.
	 */
	public void packRelativeTo(Component parent) {
		pack();
		if (!restored)
			setLocationRelativeTo(parent);
	}

	/**
	 * The settings key under which the frame's bounds are kept; null keeps none.
	 */
	protected String getStateKey() {
		return null;
	}

	/**
	 * Runs once the frame has opened. Subclasses use it to request focus.
	 */
	public void onLoaded() {
	}

	public void dispose() {
		String key = getStateKey();
		if (key != null && isDisplayable())
			Settings.put(key, getBounds());
		super.dispose();
	}

	public static JPanel createPanel(LayoutManager layout) {
		JPanel panel = new JPanel(layout);
		decoratePanel(panel);
		return panel;
	}

	/**
	 * Gives a panel the opaque, bordered look of content on the striped frame background.
	 */
	public static void decoratePanel(JComponent panel) {
		panel.setOpaque(true);
		panel.setBackground(UIManager.getColor("org.garbefen.stdBg"));
		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createRaisedBevelBorder(),
			BorderFactory.createEmptyBorder(2, 2, 2, 2)));
	}
}
