/*
 * Runnable that moves the pane's vertical scroll bar to its maximum, so the end of the output
 * shows.
 */
package unnamed;

class ScrollToBottom implements Runnable {
  private final OutputPane2 view;

  ScrollToBottom (final OutputPane2 view) {
    this.view = view;
  }
  
  public void run () {
    view.getVerticalScrollBar ().setValue (view.getVerticalScrollBar ()
      .getMaximum ());
  }
}
