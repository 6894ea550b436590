package unnamed;

import org.garbefen.go.Rules;

public class NewGameTask extends RoomPanel {
  public NewGameTask (
    final ActionItem         action,
    final ActionStore        context,
    final MainWindow         window,
    final MenuBuilder        menu)
  {
    super (action, context, window, menu);
  }

  public void startNewGame (
    final SgfTree tree,
    final String  description,
    final boolean scoreMarks)
  {
    // The description is stored under descriptionKey before the game is created.
    connection.properties.put (descriptionKey (), description);

    BinaryGameRecord game;
    game = new BinaryGameRecord (AppConfig.STANDARD);
    game.setLocked (true);

    // Rules are copied from the first child of the tree root. A time system from the file is
    // dropped: a game made from a file has no clock.
    Rules    rules = new Rules (tree.root.getChild (0).getRules ());

    if (rules.getTimeSystem () != 0)
      rules.setTimeSystem (0);

    game.setRules (rules);
    // The current user takes the owner seat.
    game.findChildByColour (StoneColor.OWNER).setValue (
      connection.getCurrentUser ());
    game.setFlag (scoreMarks);

    // The tree is stored under treeKey before createGame is called.
    connection.properties.put (treeKey (), tree);

    room.submit (game, "", true, new CancelListener (this));
  }

  protected ContextMenu createView (final int board) {
    return new TreeBoardView (room, connection, board);
  }

  protected Object descriptionKey () { return PropertyKeys.DESCRIPTION; }
  protected Object treeKey         () { return PropertyKeys.TREE;        }

  /**
   * Lets other classes read the protected connection field.
   */
  static ActionStore getConnection (final NewGameTask rm) { return rm.connection; }
}
