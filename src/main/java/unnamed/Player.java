package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A private talk with one other user. The server announces it to both users (event 94 of the
 * session); each side takes part once it opens it, and sees the lines written before. Leaving
 * closes it for both.
 */
public class Player extends GameObject {
	/** The other user. */
	public final Identifier peer;

	/** True when this user started the talk. */
	public final boolean flagged;

	private boolean closed = false;

	/** A line to send as soon as the talk is open. */
	private String message;

	Player(Connection connection, int id, Identifier peer, boolean flagged) {
		super(connection, id);
		this.peer = peer;
		this.flagged = flagged;
		connection.pendingSyncs.put(new Integer(id), this);
	}

	/** Listens to the talk and opens it if that is not done yet. */
	public void attach(GameEventListener listener) {
		addListener(listener);
		accept();
	}

	/** Takes part in the talk. */
	public void accept() {
		if (!closed && !isLoaded() && !isBusy())
			load();
	}

	/** Refuses the talk; the other user sees it closed. */
	public void reject() {
		close();
	}

	/** Sends the text as the first line once the talk is open. */
	public void setMessage(String text) {
		if (isLoaded())
			send(text);
		else
			message = text;
	}

	public void send(String text) {
		sendText(text, false);
	}

	public boolean isClosed() {
		return closed;
	}

	/** Leaves the talk; later calls do nothing. */
	public void close() {
		if (!closed) {
			closed = true;
			connection.pendingSyncs.remove(new Integer(id));
			unload();
		}
	}

	protected void readBody(DataInputStream in) throws IOException {
		super.readBody(in);
		if (message != null) {
			send(message);
			message = null;
		}
	}

	protected void handleMessage(short code, DataInputStream in) {
		if (code == CLOSED) {
			closed = true;
			connection.pendingSyncs.remove(new Integer(id));
		}
		super.handleMessage(code, in);
	}
}
