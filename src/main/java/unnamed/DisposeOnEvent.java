/*
 * Disposes its MarkingDialog when an event of type 7 arrives and ignores every other event.
 */
package unnamed;

class DisposeOnEvent
implements GameEventListener
{
  private final MarkingDialog window;

  DisposeOnEvent(MarkingDialog paramMarkingDialog)
  {
    this.window = paramMarkingDialog;
  }

  public void onEvent(Event paramEvent) {
    if (paramEvent.type == 7)
      this.window.dispose(); 
  }
}
