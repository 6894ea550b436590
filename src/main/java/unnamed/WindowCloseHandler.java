package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WindowCloseHandler extends WindowAdapter implements PropertyChangeListener {
   private final MenuItem registry;

   /**
    * Removes closed views from the registry and forwards view property changes; new values must be
    * strings.
    */
   public WindowCloseHandler(MenuItem registry) {
      super();
      this.registry = registry;
   }

   public void windowClosed(WindowEvent e) {
      // The window source must be a BoardView.
      this.registry.removeView((BoardView) e.getSource());
   }

   public void propertyChange(PropertyChangeEvent e) {
      MenuItem.viewPropertyChanged(this.registry, e.getSource(), (String) e.getNewValue());
   }
}
