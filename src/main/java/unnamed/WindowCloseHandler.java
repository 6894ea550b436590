/*
 * Keeps a WindowMenu current: a closed window is removed from it, and a property change passes the
 * source and its new value on as a title.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WindowCloseHandler extends WindowAdapter implements PropertyChangeListener {
   private final WindowMenu registry;

   public WindowCloseHandler(WindowMenu registry) {
      super();
      this.registry = registry;
   }

   public void windowClosed(WindowEvent e) {
      // The window source must be a ManagedFrame.
      this.registry.removeFrame((ManagedFrame) e.getSource());
   }

   public void propertyChange(PropertyChangeEvent e) {
      // The new value must be a String or null, or this cast throws.
      WindowMenu.updateTitle(this.registry, e.getSource(), (String) e.getNewValue());
   }
}
