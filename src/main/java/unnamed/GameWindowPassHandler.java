/*
 * Extends the board controller so that pass moves close a pending dialog and play a sound, and
 * comment moves update markers, before the usual event handling runs. The constructor registers an
 * EventForwarder4 on the game's board and copies both scores into the controller's view game.
 * syncBoardOf lets package code repeat that copy. The pass sound is loaded at most once and shared
 * by all instances.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AudioClip;

import org.garbefen.go.Game;
import org.garbefen.go.Point2;
import org.garbefen.go.StoneUtils;

/**
 * Score dialog for a game window that also plays the pass sound and updates the markers.
 */
public class GameWindowPassHandler extends BoardController {

    /** When true, the pass sound does not depend on the second sound setting */
    private boolean autoPass;

    /** true if we should play sound */
    private boolean playSound = false;

    private MarkerSet markers;

    /**
     * Set before the load is attempted, so a missing resource leaves passSound null and the load
     * is not retried.
     */
    private static boolean soundLoaded = false;

    private static AudioClip passSound = null;

    private GameRecordNode game;

    private ManagedFrame dialog;

    public GameWindowPassHandler(GameRecordNode game, BoardPanel bp,
                                 SgfTree sgfTree) {
        super(bp, sgfTree, true, null, null);
        this.game = game;
        game.getBoard().addListener(new EventForwarder4(this));
        syncBoard();
    }

    /**
     * Copies the scores for both sides (indices 0 and 1) from the game's board into the view game;
     * does nothing while there is no view game.
     */
    private void syncBoard() {
        Game dialogGame = getGameView();
        if (dialogGame != null) {
            Game gameGame = game.getBoard();
            dialogGame.setScore(0, gameGame.getScore(0));
            dialogGame.setScore(1, gameGame.getScore(1));
        }
    }

    public void setAutoPass(boolean autoPass) {
        this.autoPass = autoPass;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public void setMarkers(MarkerSet markers) {
        this.markers = markers;
    }

    public void setGame(GameRecordNode game) {
        this.game = game;
    }

    protected void handleEvent(Event ev) {
        switch (ev.type) {
            case 0: {
                Move move = ((Move) ev.data);
                // Type 14 moves always close a pending dialog. They play a sound only when all of
                // these hold: sound is on for this handler and globally, the first setting
                // (default on) is set, and either autoPass or the second setting (default off) is
                // set.
                if (move.type == 14) {
                    if (dialog != null)
                        dialog.dispose();
                    dialog = null;
                    if (playSound && Messages.isSoundEnabled() && Settings.get("bPL-wjB5", true)
                            && (autoPass || Settings.get("$gr^6i1Q", false))) {
                        loadPassSound();
                        // A pass plays the loaded pass clip; any other point plays stone sound 0.
                        if (move.getPoint().equals(Point2.PASS)) {
                            if (passSound != null)
                                passSound.play();
                        } else
                            StoneUtils.loadStoneSound(0).play();
                    }
                } else if (move.type == 24) {
                    Game dialogGame = getGameView();
                    if (dialogGame != null) {
                        // The marker for the comment text gets -1 once both sides have passed or
                        // the game is finished, otherwise the id of the node that sent the event.
                        // setMarkers must have been called before this runs.
                        markers.setMarker(move.getText(), dialogGame.bothPassed()
                                || game.isFinished() ? -1 : ((EntryStore) ev.source).id);
                    }
                }
                break;
            }

            case 2: {
                Move move = ((Move) ev.data);
                if (move.type == 24) {
                    Game dialogGame = getGameView();
                    if (dialogGame != null) {
                        markers.setMarker(move.getText(), dialogGame.bothPassed()
                                || game.isFinished() ? -1 : ((EntryStore) ev.source).id);
                    }
                }
                break;
            }

        }
        // Runs for every event, after the cases above.
        super.handleEvent(ev);
    }

    public void setDialog(ManagedFrame dialog) {
        this.dialog = dialog;
    }

    private void loadPassSound() {
        if (!soundLoaded) {
            soundLoaded = true;
            passSound = Applet.newAudioClip(getClass().getClassLoader()
                    .getResource("org/garbefen/garbefen/client/swing/sounds/pass.au"));
        }
    }

    static void syncBoardOf(GameWindowPassHandler handler) {
        handler.syncBoard();
    }
}
