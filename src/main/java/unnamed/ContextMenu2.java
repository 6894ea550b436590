package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JPopupMenu;

public class ContextMenu2 extends JPopupMenu {
	private GameEventListener listener;

	private Object context = null;
	private Object source;

	public ContextMenu2() {
		super();
	}

	public ContextMenu2(String str) {
		super(str);
	}

	public void attachTo(Component comp) {
		comp.addMouseListener(new PopupDismissListener(this, null));
	}

	/**
	 * Shows this menu under the specified component.
	 */
	public void showRelativeTo(Component comp) {
		// avoid showing two times for the same event
		if (isVisible() || source == comp) {
			// source marks a component whose click just closed the menu, so one show for it is
			// swallowed. Either way, source is cleared.
			source = null;
			return;
		} else
			source = null;
		context = comp;
		setInvoker(comp);

		Dimension screen = comp.getToolkit().getScreenSize();
		Dimension compDim = comp.getSize();
		Dimension menuDim = getPreferredSize();
		Point compPos = comp.getLocationOnScreen();
		int suggestedX = 0;
		int suggestedY = compDim.height; // under the component
		// Right-aligns only when the menu is wider, would overflow the right edge and still fits
		// on the left. For example, at x=900, width 100, menu 200 and screen 1024, the menu goes
		// to -100.
		if (menuDim.width > compDim.width && compPos.x + menuDim.width > screen.width
				&& compPos.x + compDim.width - menuDim.width >= 0) {
			/* If the menu is wider and would leave the screen, align it to the right edge. */
			suggestedX = compDim.width - menuDim.width;
		}
		// Flips above the component only if the menu fits there.
		if (compPos.y + suggestedY + menuDim.height > screen.height && compPos.y - menuDim.height >= 0) {
			/* If it's too low, show the menu above if possible. */
			suggestedY = -menuDim.height;
		}
		super.show(comp, suggestedX, suggestedY);
	}

	/**
	 * Same as {@link JPopupMenu#show}, with the invoker as context.
	 */
	public void show(Component invoker, int x, int y) {
		showAt(invoker, x, y, invoker);
	}

	public void showAt(Component invoker, int x, int y, Object context) {
		// An invoker that isn't showing is skipped, since getLocationOnScreen would throw for it.
		if (isVisible() || source == invoker || !invoker.isShowing()) {
			source = null;
			return;
		} else
			source = null;
		this.context = context;
		setInvoker(invoker);
		Dimension screen = invoker.getToolkit().getScreenSize();
		Dimension menuDim = getPreferredSize();
		Point compPos = invoker.getLocationOnScreen();
		// On overflow, the menu opens to the left of or above the point instead.
		if (compPos.x + x + menuDim.width > screen.width) {
			x -= menuDim.width;
		}
		if (compPos.y + y + menuDim.height > screen.height) {
			y -= menuDim.height;
		}
		// The listener is told before showing, with the context as the event data.
		if (listener != null)
			listener.onEvent(new Event(this, 0, context));
		super.show(invoker, x, y);
	}

	public Object getContext() {
		return context;
	}

	static Object setSource(ContextMenu2 menu, Object source) {
		return menu.source = source;
	}

}
