package unnamed;

import java.awt.Component;

import org.garbefen.go.Game;

/**
 * An interface for things that are capable of exporting games.
 */
public interface Exporter {
    /** No exporter. */
    Exporter NONE = null;

    /**
     * Performs the Exportation.
     * @param game The game to export
     * @param parent The parent component for displaying errors
     * @param name The name to use for the export.
     */
    void export(Game game, Component parent, String name);

    /**
     * Say whether we can currently do our export.
     * @param game The game we'd like to export.
     */
    boolean canExport(Game game);
}
