/*
 * Asks the owning dialog to join the game record carried as the event's data.
 */
package unnamed;

class SelectionListener2 implements GameEventListener {
   private final GameInfoDialog owner;

   SelectionListener2(GameInfoDialog owner) {
      this.owner = owner;
   }

   public void onEvent(Event event) {
      this.owner.joinGame((GameRecord) event.data);
   }
}
