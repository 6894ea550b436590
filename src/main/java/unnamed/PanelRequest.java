package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * A user's details as the server sent them, for the user's info window. New details fire 32, a
 * second request for an open window 33. On the wire after the Identifier: UTF name, UTF email,
 * UTF info, boolean email private, boolean alternate, boolean flagged, long registered, long last
 * on, UTF language, short count and that many rank graph values (0 for none).
 */
public class PanelRequest extends EventSource2 {
	public final Identifier identifier;
	private final ActionStore store;
	private final boolean host;
	private String name;
	private String email;
	private String notes;
	private boolean hidden;
	private boolean alternate;
	private boolean flagged;
	private long registered;
	private long lastOn;
	private Locale locale;
	private short[] values;

	PanelRequest(ActionStore store, Identifier identifier, boolean host, DataInputStream in)
			throws IOException {
		this.store = store;
		this.identifier = identifier;
		this.host = host;
		readFields(in);
	}

	private void readFields(DataInputStream in) throws IOException {
		name = in.readUTF();
		email = in.readUTF();
		notes = in.readUTF();
		hidden = in.readBoolean();
		alternate = in.readBoolean();
		flagged = in.readBoolean();
		registered = in.readLong();
		lastOn = in.readLong();
		locale = new Locale(in.readUTF());
		int count = in.readShort();
		values = count == 0 ? null : new short[count];
		for (int i = 0; i < count; i++)
			values[i] = in.readShort();
	}

	void read(DataInputStream in) throws IOException {
		readFields(in);
		fire(32);
	}

	void toFront() {
		fire(33);
	}

	/** True when these are the own details. */
	public boolean isHost() {
		return host;
	}

	public boolean isFlagged() {
		return flagged;
	}

	/** True when the email is shown only to its owner. */
	public boolean isPrivate() {
		return hidden;
	}

	public boolean isAlternate() {
		return alternate;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getNotes() {
		return notes;
	}

	public Date getRegistered() {
		return new Date(registered);
	}

	public Date getLastOn() {
		return new Date(lastOn);
	}

	/** The records of a paid account's periods; null for none. */
	public GameRecord[] getHistory() {
		return null;
	}

	public Locale getLocale() {
		return locale;
	}

	/** The rank graph, one value a day; null when there is none. */
	public short[] getValues() {
		return values;
	}

	public boolean differs(String name, boolean rated, String email, boolean hidden,
			boolean alternate, String info, boolean flagged, int level) {
		return !name.equals(this.name) || rated != identifier.hasNumber()
			|| !email.equals(this.email) || hidden != this.hidden || alternate != this.alternate
			|| !info.equals(notes) || flagged != this.flagged || level != identifier.getKind();
	}

	public void save(String name, boolean rated, String email, boolean hidden,
			boolean alternate, String info, boolean flagged, int level) {
		store.saveDetails(this, name, rated, email, hidden, alternate, info, flagged, level);
	}

	void write(ByteWriter out, String name, boolean rated, String email, boolean hidden,
			boolean alternate, String info, boolean flagged, int level) {
		out.writeUTF(name);
		out.writeBoolean(rated);
		out.writeUTF(email);
		out.writeBoolean(hidden);
		out.writeBoolean(alternate);
		out.writeUTF(info);
		out.writeBoolean(flagged);
		out.write(level);
	}

	/** The window is closed: later details open a new one. */
	public void release() {
		store.releaseDetails(this);
	}
}
