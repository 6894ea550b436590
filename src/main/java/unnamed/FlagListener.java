/*
 * Hands a game event to the owning dialog's confirm-and-join step: source as item, data as game
 * record, and whether the type is 1.
 */
package unnamed;

class FlagListener implements GameEventListener {
   private final GameInfoDialog owner;

   FlagListener(GameInfoDialog owner) {
      this.owner = owner;
   }

   public void onEvent(Event event) {
      GameInfoDialog.confirmAndJoinFor(this.owner, (ActionItem) event.source, (GameRecord) event.data,
            event.type == 1);
   }
}
