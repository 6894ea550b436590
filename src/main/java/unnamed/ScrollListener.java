/*
 * Watches the output pane's vertical scroll bar and records whether it sits at the bottom as the
 * pane's auto-scroll setting, but only while the pane's line count is zero.
 */
package unnamed;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScrollListener implements ChangeListener {
  private final OutputPane2 view;

  ScrollListener (final OutputPane2 view) {
    this.view = view;
  }
  
  public void stateChanged (final ChangeEvent e) {
    if (OutputPane2.getLineCount (view) != 0)
      return;
      
    final BoundedRangeModel model = view.getVerticalScrollBar ().getModel ();
    // At the bottom when value reaches maximum minus extent: with maximum 500 and extent 100, a
    // value of 400 gives true.
    OutputPane2.setAutoScroll (view,
      model.getValue () >= model.getMaximum () - model.getExtent ());
  }      
}
