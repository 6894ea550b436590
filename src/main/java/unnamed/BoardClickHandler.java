/*
 * Decides what a board click or pass means and carries it out, based on the flag bits and on the
 * score state the view's panel reports. scoreMove returns a small code, and executeMove uses it: a
 * non-pass click that scores 2 is dropped. With no score state, a confirmed click on an active
 * view selects the tree node found for that point, or rings the bell when no node is found. In the
 * BLACK state, moves go to the view's delegate rule, and the pending node list is sent once the
 * delegate returns.
 */
package unnamed;

import java.util.ArrayList;

import org.garbefen.go.StoneUtils;
import org.garbefen.go.Point2;

class BoardClickHandler extends BoardRule {

  BoardClickHandler(GameView view) {
    this.view = view;
  }
  
  public int scoreMove(Point2 point, int flags, boolean confirm) {
    // Flag bit 0x2 skips the score state: a pass, or a disabled pass button, gives 2, and anything
    // else gives 3.
    if ((flags & 0x2) != 0)
      return (point == Point2.PASS || !this.view.getBoardView().passButton.isEnabled()) ? 2 : 3; 
    ScoreState scoreState = GameView.panelOf(this.view).getCustomPropertyValue();
    // A null score state maps to -1, so it takes the default case and returns 2.
    switch ((scoreState == null) ? -1 : scoreState.code) {
      case 0:
        // Code 0: an unconfirmed click where moveStatus is 0 returns the current color; any other
        // click falls through to the shared result at the end.
        if (!confirm && this.view.getBoard().moveStatus(point) == 0)
          return this.view.getBoard().getCurrentColor(); 
        break;
      case 1:
        if (GameView.ruleOf(this.view) != null)
          return GameView.ruleOf(this.view).scoreMove(point, flags, confirm); 
        break;
      case 2:
        // Code 2: a pass gives 2 when the active property's color has passed and 0 otherwise; a
        // point whose colorAt isn't 2 returns the opponent of that color.
        if (point == Point2.PASS)
          return GameView.panelOf(this.view).isPassed(GameView.panelOf(this.view).getActiveProperty().colorCode) ? 2 : 0; 
        if (this.view.getBoard().colorAt(point) != 2)
          return StoneUtils.opponent(this.view.getBoard().colorAt(point));
        break;
      default:
        return 2;
    } 
    // Cases that break out give 3 only for a confirmed click on an active view, and 2 otherwise.
    return (confirm && this.view.isActive()) ? 3 : 2;
  }
  
  public boolean isEditable() {
    return false;
  }
  
  public boolean allowsUndo() {
    // Undo needs an active view or the stored setting set to true, and also that the board doesn't
    // report both players passed.
    return ((this.view.isActive() || Settings.get("sF)R3377", false)) && !this.view.getBoard().bothPassed());
  }
  
  public void executeMove(Point2 point, int flags, boolean confirm) {
    // Flag bits 0x3 equal to 2 (bit 1 set, bit 0 clear) play a non-pass point at once, without
    // looking at the score state.
    if (point != Point2.PASS && (flags & 0x3) == 2) {
      this.view.playAt(point);
      return;
    } 
    ScoreState scoreState = GameView.panelOf(this.view).getCustomPropertyValue();
    if (scoreState != null) {
      if (scoreState == ScoreState.BLACK && GameView.ruleOf(this.view) != null) {
        // A pending list is made before the delegate runs and reset to null once sendNodes has it;
        // with two players, the scores for colors 1 and 0 are sent next.
        if (GameView.pendingOf(this.view) == null)
          GameView.setPending(this.view, new ArrayList()); 
        GameView.ruleOf(this.view).executeMove(point, flags, confirm);
        GameView.panelOf(this.view).sendNodes(GameView.pendingOf(this.view));
        GameView.setPending(this.view, null);
        if (GameView.modeOf(this.view).getPlayerCount() == 2)
          GameView.panelOf(this.view).sendScores(this.view.getBoard().getScore(1), this.view.getBoard().getScore(0)); 
        return;
      } 
      if (point != Point2.PASS && scoreMove(point, flags, confirm) == 2)
        return; 
      if (scoreState == ScoreState.WHITE) {
        // WHITE: a pass sends a number, a confirmed click marks territory with false, an
        // unconfirmed click on a mark with bit 0x80 opens a dialog when none is busy, and any
        // other click marks with true.
        if (point == Point2.PASS) {
          GameView.panelOf(this.view).sendNumber();
        } else if (confirm) {
          GameView.panelOf(this.view).sendTerritoryMark(point, false);
        } else if ((this.view.getMarks().getMarkAt(point) & 0x80) != 0 && 
          !GameView.isBusy()) {
          // Busy is set before the dialog opens, so a second click can't open another one while
          // this one is up.
          GameView.setBusy(true);
          new ButtonDialog(Messages.getString(-903340709), Messages.getString(-903340540), 1, this.view);
        } else {
          GameView.panelOf(this.view).sendTerritoryMark(point, true);
        } 
      } else if (scoreState == ScoreState.NONE) {
        GameView.panelOf(this.view).sendMove(point);
      } 
    } else if (this.view.isActive() && confirm) {
      // The second argument is true when the point's colorAt is 2.
      EntryStore node = GameView.treeOf(this.view).findNodeByPosition(point, (this.view.getBoard().colorAt(point) == 2));
      if (node == null) {
        Messages.playBell();
      } else {
        this.view.selectNode(node);
      } 
    } 
  }
  
  private final GameView view;
}
