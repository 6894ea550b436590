package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.garbefen.go.Point2;
import org.garbefen.go.Rules;

/**
 * One property of a game tree node (see the type table in SgfFile): 0 rules, 1-13 game
 * information, 14 move, 15 circle, 16 stone removed by a setup, 17 setup stone, 18 time left,
 * 19 label, 20 triangle, 21 square, 22 territory, 23 dead mark, 24 comment, 25 result, 26 colour
 * to play, 27 move number, 28 node name, 29 unknown ("CODE value"), 30 cross. Immutable.
 */
public class Move {
	public final int type;
	/** Colour or index. */
	private final int color;
	/** Rank, overtime count, result kind, move number. */
	private final int num;
	/** Time left in seconds, or the score of a result (positive when White wins). */
	private final double value;
	private final String text;
	private final Point2 point;
	private final Rules rules;

	private Move(int type, int color, int num, double value, String text, Point2 point, Rules rules) {
		this.type = type;
		this.color = color;
		this.num = num;
		this.value = value;
		this.text = text;
		this.point = point;
		this.rules = rules;
	}

	public Move(int type, Rules rules) { this(type, 0, 0, 0, null, null, rules); }

	public Move(int type, String text) { this(type, 0, 0, 0, text, null, null); }

	public Move(int type, int index, String text) { this(type, index, 0, 0, text, null, null); }

	public Move(int type, Point2 p) { this(type, 0, 0, 0, null, p, null); }

	public Move(int type, int color, Point2 p) { this(type, color, 0, 0, null, p, null); }

	public Move(int type, Point2 p, String label) { this(type, 0, 0, 0, label, p, null); }

	/** Colour to play (26) or move number (27). */
	public Move(int type, int value) { this(type, value, value, 0, null, null, null); }

	/** Rank (3): colour and rank. */
	public Move(int type, int color, int rank) { this(type, color, rank, 0, null, null, null); }

	/** Result (25): kind and score. */
	public Move(int type, int kind, double score) { this(type, 0, kind, score, null, null, null); }

	/** Time left (18): colour, overtime count and seconds. */
	public Move(int type, int color, int periods, double time) {
		this(type, color, periods, time, null, null, null);
	}

	/** Reads the form writeTo writes after the type byte. */
	public Move(byte type, DataInput in) throws IOException {
		this(type, read(type, in));
	}

	private Move(int type, Move m) {
		this(type, m.color, m.num, m.value, m.text, m.point, m.rules);
	}

	/** True for the types that take a colour or index: PB PW, ranks, teams, B W, AB AW AE, clocks, TB TW. */
	public static boolean hasColor(int type) {
		return type == 2 || type == 3 || type == 10 || type == 14 || type == 17 || type == 18
				|| type == 22;
	}

	public boolean isColorDependent() { return hasColor(type); }

	/** True for the types that change the position or the clocks. */
	public boolean isRelevant() {
		return type == 0 || type == 14 || type == 16 || type == 17 || type == 18 || type == 26;
	}

	public boolean hasPoint() { return point != null; }

	boolean hasText() { return text != null; }

	Move withText(String t) { return new Move(type, color, num, value, t, point, rules); }

	public Rules getRules() { return rules; }

	public String getText() { return text; }

	public Point2 getPoint() { return point; }

	public int getColor() { return color; }

	public int getInt() { return num; }

	public double getDouble() { return value; }

	/** Time left in milliseconds. */
	public long getTimeLeft() { return Math.round(value * 1000); }

	public void writeTo(DataOutput out) throws IOException {
		out.writeByte(type);
		if (rules != null) {
			out.writeByte(rules.getRuleType());
			out.writeByte(rules.getSize());
			out.writeByte(rules.getHandicap());
			out.writeFloat(rules.getKomi());
			out.writeByte(rules.getTimeSystem());
			out.writeInt(rules.getMainTime());
			out.writeInt(rules.getByoYomiTime());
			out.writeInt(rules.getByoYomiPeriods());
			out.writeInt(rules.getByoYomiStones());
			return;
		}
		out.writeByte(color);
		out.writeInt(num);
		out.writeDouble(value);
		out.writeBoolean(point != null);
		if (point != null) {
			out.writeByte(point.x);
			out.writeByte(point.y);
		}
		out.writeBoolean(text != null);
		if (text != null) {
			byte[] b = text.getBytes("UTF-8");
			out.writeInt(b.length);
			out.write(b);
		}
	}

	private static Move read(int type, DataInput in) throws IOException {
		if (type == 0) {
			Rules r = new Rules();
			r.setRuleType(in.readByte());
			r.setSize(in.readByte());
			r.setHandicap(in.readByte());
			r.setKomi(in.readFloat());
			r.setTimeSystem(in.readByte());
			r.setMainTime(in.readInt());
			r.setByoYomiTime(in.readInt());
			r.setByoYomiPeriods(in.readInt());
			r.setByoYomiStones(in.readInt());
			return new Move(type, r);
		}
		int color = in.readByte(), num = in.readInt();
		double value = in.readDouble();
		Point2 p = in.readBoolean() ? Point2.get(in.readByte(), in.readByte()) : null;
		String t = null;
		if (in.readBoolean()) {
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			t = new String(b, "UTF-8");
		}
		return new Move(type, color, num, value, t, p, null);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Move)) return false;
		Move m = (Move) o;
		return type == m.type && color == m.color && num == m.num && value == m.value
				&& point == m.point && (text == null ? m.text == null : text.equals(m.text))
				&& (rules == null ? m.rules == null : rules.equals(m.rules));
	}

	public int hashCode() {
		return ((type * 31 + color) * 31 + num) * 31 + (point == null ? 0 : point.hashCode())
				+ (text == null ? 0 : text.hashCode());
	}

	public String toString() {
		return "Move[" + type + "," + color + "," + num + "," + value
				+ (point == null ? "" : "," + point.x + ":" + point.y)
				+ (text == null ? "" : "," + text) + "]";
	}
}
