package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import org.garbefen.go.Rules;

/**
 Info on a single game object of a server.
 */
public class GameRecordNode extends RemoteGameObject {
    /** Game tree built from the records read. */
    private SgfTree tree;

    /** Board built from the rules. */
    private org.garbefen.go.Game board;

    /** Rules for this game. */
    private Rules rules;

    /**
     * Move number from the properties, used while there is no tree.
     */
    private int moveNumber;

    /** Has each color passed? */
    private final boolean[] passed = new boolean[2];

    /** The number to send next. */
    private int pendingNumber = 1;

    /** Last number sent, or -1. */
    private int sentNumber = -1;

    protected GameRecordNode(
        Connection connection, IndexedConstant type, int id, DataInputStream in
    ) throws IOException {
        super(connection, type, id, in);
    }

    /** Deliver Properties for this object.
     @param key Key of the property to process.
     @param in Stream to read the property from.
     */
    @Override protected void handleMessage(short key, DataInputStream in) {
        // Checked stream errors are rethrown unchanged through sneakyThrow, since this override
        // cannot declare them.
        try {
            switch (key) {
            case -254:
                dispatch(
                    13,
                    Messages.getString(-1772731644)
                );
                break;
            case -63:
                // The user is always read, keeping the stream aligned, but it is reported only
                // when it is not the connection root.
                Identifier user = this.connection.readItem(in);
                if (user != this.connection.getRoot()) {
                    dispatch(
                        13,
                        Messages.getFormattedObject(2031923679, user.name)
                    );
                }
                break;
            case -47:
                dispatch(65, new Short(in.readShort()));
                break;
            default:
                super.handleMessage(key, in);
                break;
            }
        } catch (Throwable thrown) {
            // passes stream errors on without declaring them
            throw sneakyThrow(thrown);
        }
    }

    @Override public Rules getRules() {
        return this.rules;
    }

    @Override public int getTypeCode() {
        // With a tree the current node's move number wins; without one, a root gives 0.
        return (this.tree == null) ?
                (isRoot() ? 0 : this.moveNumber)
                : this.tree.getCurrent().getMoveNumber();
    }

    /** Get the move number of a root node.
     @return Move number of this record.
     */
    @Override public short getFirstMoveNumber() {
        // Only valid on a root; the move number is cut to a short.
        if (!isRoot()) {
            throw new IllegalStateException();
        }
        return (short)this.moveNumber;
    }

    /** Send a move to the server.
     @param move Move to send.
     */
    @Override public void sendMove(org.garbefen.go.Point2 move) {
        ByteWriter msg = createMessage((short)30);
        msg.write(move.x);
        msg.write(move.y);
        this.connection.send(msg);
        // Pending items are cleared only after the move has been handed to the connection.
        getPendingItems().clear();
    }

    /** Send a toggle of a mark for this node.
     @param point Position of the mark.
     @param dead Sent negated to the server.
     */
    @Override public void sendTerritoryMark(org.garbefen.go.Point2 point, boolean dead) {
        ByteWriter msg = createMessage((short)255);
        // The server gets the flag inverted.
        msg.writeBoolean(!dead);
        msg.write(point.x);
        msg.write(point.y);
        this.connection.send(msg);
    }

    @Override protected void readProperties(DataInputStream in)
            throws IOException {
        super.readProperties(in);

        // All three bytes are read even when rules exist, so the move number that follows stays
        // aligned. Rules are built only once; komi comes in half points, so 13 gives 6.5.
        byte size = in.readByte();
        byte handicap = in.readByte();
        byte komi = in.readByte();
        if (this.rules == null) {
            this.rules = new Rules(size);
            this.rules.setHandicap(handicap);
            this.rules.setKomi(komi * 0.5f);
        }

        this.moveNumber = in.readShort();
    }

    @Override public SgfTree getRoot() {
        return this.tree;
    }

    /** Has one of the players passed?
     @param which The color asked about.
     @return <CODE>true</CODE> iff that color has passed.
     */
    @Override public boolean isPassed(int which) {
        return this.passed[which];
    }

    /** Send this node's number to the server, unless it was already sent.
     */
    public void sendNumber() {
        // Sends only when the number changed since the last send. After sending, this node's own
        // color, if it has one, is marked as passed.
        if (this.sentNumber != this.pendingNumber) {
            ByteWriter msg = createMessage((short)254);
            msg.writeShort((short)this.pendingNumber);
            this.connection.send(msg);

            if (getActiveProperty() != null && getActiveProperty().colorCode >= 0) {
                this.passed[getActiveProperty().colorCode] = true;
            }

            this.sentNumber = this.pendingNumber;
        }
    }

    @Override protected void readBody(DataInputStream in) throws IOException {
        // Records run until a -1 byte. A new tree is started only when at least one record is
        // present.
        boolean first = true;
        for (;;) {
            byte id = in.readByte();
            if (id == -1) {
                break;
            }
            if (first) {
                this.tree = new SgfTree();
                first = false;
            }
            this.tree.applyRecord(
                SgfProperty.readProperty(
                    in, id, this.tree.getCurrent().id
                )
            );
        }
        // Rules from the tree's first child replace those built in readProperties.
        this.rules = this.tree.root.getChild(0).getRules();
        super.readBody(in);
    }

    @Override protected void clearCustomProperties() {
        // The board is rebuilt lazily in readCustomProperties.
        this.tree = null;
        this.board = null;
        super.clearCustomProperties();
    }

    @Override protected CountdownTimer createSlot(Colour w) {
        // Only the two player slots get a timer from the rules.
        return (
            w == StoneColor.FIRST_PLAYER ||
            w == StoneColor.SECOND_PLAYER
        ) ? this.rules.createClock() : null;
    }

    @Override protected boolean readCustomProperties(DataInputStream in)
            throws IOException {
        // A board and its syncer are built once, and again after clearCustomProperties.
        if (this.board == null) {
            this.board = new org.garbefen.go.Game(this.rules);
            new BoardSyncer(
                this.tree, this.board,
                getSlot(StoneColor.FIRST_PLAYER),
                getSlot(StoneColor.SECOND_PLAYER)
            );
        }
        boolean out = super.readCustomProperties(in);
        switch (in.readByte()) {
        case 2:
            // Color 1 comes before color 0 in the stream. The shorts are half points: 13 gives
            // 6.5.
            this.passed[1] = in.readBoolean();
            this.passed[0] = in.readBoolean();

            this.board.setScore(1, in.readShort() * 0.5);
            this.board.setScore(0, in.readShort() * 0.5);

            this.pendingNumber = in.readShort();
            // A new number drops the sent marker, so it is sent even if it later matches the old
            // one.
            if (this.pendingNumber != this.sentNumber) {
                this.sentNumber = -1;
            }

            out = true;
            break;
        case 1:
            int at = this.moveNumber;
            this.moveNumber = in.readShort();
            // Reports a change only when the move number actually moved.
            if (at != this.moveNumber) {
                out = true;
            }
            break;
        default:
            break;
        }
        return out;
    }

    @Override protected void readExtra(DataInputStream in) throws IOException {
        // Extra records are only applied to an existing tree; without one, the rest of the stream
        // is left unread.
        if (this.tree == null) {
            return;
        }
        // Relies on available() reporting the unread bytes of this stream.
        while (in.available() > 0) {
            this.tree.applyRecord(
                SgfProperty.readProperty(
                    in, in.readByte(), this.tree.getCurrent().id
                )
            );
        }
    }

    /** True once the game is over: the server lists no player's state any more. */
    public boolean isFinished() {
        return getCustomProperties() != null && getCustomProperties().isEmpty();
    }

    @Override public org.garbefen.go.Game getBoard() {
        return this.board;
    }

    /** Send nodes to the server, split into messages of limited size.
     @param nodes The nodes to send.  If empty, this is a no-op.
     */
    @Override public void sendNodes(List nodes) {
        // A null or empty list also leaves the pending items untouched.
        if (nodes == null || nodes.isEmpty()) {
            return;
        }

        try {
            int start = 0;
            int stop = nodes.size();
            while (start < nodes.size()) {
                ByteWriter msg = createMessage((short)253);
                int at = start;
                while (at < stop) {
                    SgfProperty node = (SgfProperty)nodes.get(at);
                    node.writeTo(msg);

                    // Each message stays under 8192 bytes. If a node pushes it to 8192 or beyond,
                    // the message is dropped and rebuilt to end before that node.
                    if (msg.size() < 8192) {
                        at++;
                        continue;
                    }
                    // too big: retry with fewer nodes in this message
                    msg = null;
                    stop = at;
                    if (stop <= start) {
                        start++;
                        stop = nodes.size();
                    }
                    break;
                }

                if (msg != null) {
                    this.connection.send(msg);
                    start = stop;
                    stop = nodes.size();
                }
            }

            // Once every part is sent, the pending items are replaced by a single root/territory
            // pair.
            getPendingItems().clear();
            getPendingItems().add(
                new ItemTypePair(
                    this.connection.getRoot(),
                    ScoreState.WHITE_TERRITORY
                )
            );
            return;
        } catch (IOException ix) {
            throw new RuntimeException();
        }
    }

    @Override protected GameRecord readInfo(DataInputStream in)
            throws IOException {
        return SgfNode.read(in);
    }

    /**
     * A chat line applied in GameChatPanel is appended (record 2) to the comment of the current
     * node, in this tree and on the server.
     */
    @Override public void applyChange(String user, String text) {
        SgfProperty record = new SgfProperty(getRoot().getCurrent().id, 2,
            new Move(24, user + ": " + text + "\n"));
        getRoot().applyRecord(record);
        sendNodes(java.util.Collections.singletonList(record));
    }

    /** Describe this node.
     @return Description of this node.
     */
    @Override public String describe() {
        MessageBundle current = MessageBundle.current();

        // Index 1 shows the owner; 2 the owner and both players; 3 the owner and all four seats; 6
        // the four seats without an owner; anything else both players.
        switch (this.type.index) {
        case 1:
            return getProperty(StoneColor.OWNER).getLabel(current);
        case 2:
            return Messages.getFormattedString(
                -669080763,
                new Object[] {
                    getProperty(StoneColor.OWNER).getLabel(current),
                    getProperty(StoneColor.FIRST_PLAYER).getLabel(current),
                    getProperty(StoneColor.SECOND_PLAYER).getLabel(current)
                }
            );
        case 3:
            return Messages.getFormattedString(
                696435397,
                new Object[] {
                    getProperty(StoneColor.OWNER).getLabel(current),
                    getProperty(StoneColor.FIRST_PLAYER).getLabel(current),
                    getProperty(StoneColor.FIRST_PARTNER).getLabel(current),
                    getProperty(StoneColor.SECOND_PLAYER).getLabel(current),
                    getProperty(StoneColor.SECOND_PARTNER).getLabel(current)
                }
            );
        case 6:
            return Messages.getFormattedString(
                877402151,
                new Object[] {
                    getProperty(StoneColor.FIRST_PLAYER).getLabel(current),
                    getProperty(StoneColor.FIRST_PARTNER).getLabel(current),
                    getProperty(StoneColor.SECOND_PLAYER).getLabel(current),
                    getProperty(StoneColor.SECOND_PARTNER).getLabel(current)
                }
            );
        default:
            return Messages.getFormattedString(
                -1337055791,
                new Object[] {
                    getProperty(StoneColor.FIRST_PLAYER).getLabel(current),
                    getProperty(StoneColor.SECOND_PLAYER).getLabel(current)
                }
            );
        }
    }

    /** Set the parent of this object.  Copies the game tree from the parent
     if it has one.
     @param p Parent to set.
     */
    @Override protected void setParent(RemoteGameObject p) {
        // The parent's tree is copied before the parent is set. A parent with a tree must be a
        // GameRecordNode, or the cast throws.
        if (p.hasTree()) {
            this.tree = new SgfTree(((GameRecordNode)p).tree);
        }
        super.setParent(p);
    }

    /** Send two values to the server, doubled and stored as shorts.
     @param score1 Score of color 1.
     @param score0 Score of color 0.
     */
    @Override public void sendScores(double score1, double score0) {
        // Doubled and cut to a short: 6.5 is sent as 13, 6.3 as 12.
        ByteWriter msg = createMessage((short)252);
        msg.writeShort((short)(score1 * 2.0));
        msg.writeShort((short)(score0 * 2.0));
        this.connection.send(msg);
    }

    /**
     * The cast is unchecked, so any Throwable escapes without wrapping. This never returns; the
     * return type lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
        Throwable thrown
    ) throws T {
        throw (T)thrown;
    }
}

// end of GameRecordNode class
