package unnamed;

import java.util.Locale;

// A named item whose state is held in a set of flag bits.
public class Identifier extends EventSource implements Comparable {

	public final String name;
	private volatile int flags;

	private String str;


	// Clears the bits in clear, sets those in set, and fires e unless it is -1.
	protected boolean updateFlags(int clear, int set, int e) {
		int old=flags;
		int flags2=(old&~clear)|set;
		// No change means no event and the cached text is kept.
		if(old==flags2) return false;
		flags=flags2;
		// The mask covers the number field (bits 20-29), number-present, offset and highlight
		// bits, all of which feed the label.
		if(((old^flags2)&0x3ff00308)!=0) str=null;  // Text affected
		if(e!=-1) fire(e);
		return true;
	}

	public Identifier(String n, int f) {
		name=n;
		flags=f;
	}

	public Identifier(String _name) {
		name=_name;
		// 4360 is 0x1108: highlight, number-present and inverted bits set, kind 0, number 0.
		flags=4360;
	}

	public boolean setFlags(int newFlags) {
		// A clear mask of -1 replaces all flags and always fires event 0 if anything changed.
		return updateFlags(-1,newFlags, 0);
	}

	public final int getKind() { return flags&0x0007; }
	public final boolean isHighlighted() { return (flags&0x0008)!=0; }
	public final boolean isMarked() { return (flags&0x0010)!=0; }
	public final boolean isDimmed() { return (flags&0x0020)!=0; }
	public final boolean isLocked() { return (flags&0x0040)!=0; }

  public boolean isHidden()     { return (flags&0x0080)!=0; }

	public final boolean hasNumber() { return (flags&0x0100)!=0; }
	public final boolean hasOffset() { return (flags&0x0200)!=0; }
	public final boolean isPlaced(){ return (flags&0x0400)!=0; }
	public final boolean isBold() { return (flags&0x2000)!=0; }

	public final boolean isItalic() { return (flags&0x4000)!=0; }
	public final boolean isUnderlined() { return (flags&0x8000)!=0; }
	public final boolean isCircled() { return (flags&0x10000)!=0; }
	public final boolean isEmphasized() { return (flags&0x800)!=0;}

	public int getNumber() {
		// The number occupies 10 bits, so it ranges 0 to 1023.
		return (flags&0x100)==0? 0 : (flags>>20)&0x3ff;
	}

	// True when a number is present and the highlight bit is clear.
	public boolean hasPlainNumber() {
		// Masks the number-present bit (256) and the highlight bit (8).
		return (flags&0x108)==256;
	}

	// Equal when the classes, names and flags all match.
	public boolean equals(Object o) {
		if(o==null || o.getClass()!=getClass()) return false;
		Identifier i=(Identifier)o;
		return name.equals(i.name) &&
		  flags==i.flags;
	}

	// Gets the number, plus 1024 if it has an offset.  Returns 0 if no number.
	public int getNumberWithOffset() {
		int n=flags&0x100;
		if(n==0) return 0;
		n=getNumber();
		// Number 5 with an offset gives 1029.
		if((flags&0x200)!=0) n+=1024;
		return n;
	}

	// Determines if the message is a valid identifier.
	// Must be 1..10 chars, all letters or digits, and must not start
	// with a digit.
	public static boolean isValidName(String msg) {
		// Only ASCII letters and digits pass; other letters are rejected.
		if(msg.length()<1 || msg.length()>10) return false;
		for(int i=0; i<msg.length(); i++) {
			char ch=msg.charAt(i);
			if(
			  // First letter must be a letter, all others letters or numbers
			  (i==0 && ch>='0' && ch<='9') || !(
			    (ch>='A' && ch<='Z') ||
			    (ch>='a' && ch<='z') ||
			    (ch>='0' && ch<='9')
			  )
			) return false;
		}
		return true;
	}

	// Returns a number based on an ID name, for use in hashing.
	public static long hashName(String name) {
		long h=0;
		for(int i=0; i<name.length(); i++) {
			// Case sensitive and wraps silently on overflow; "ab" gives 97*1055+98 = 102433.
			h=h*1055+name.charAt(i);
		}
		return h;
	}
	public boolean isInverted() { return (flags&0x1000)!=0; }

	// Returns a version of the name that can be compared with another
	// identifier name in a case-insensitive way.
	public String getLowerName() { return toLowerName(name); }
	public static String toLowerName(String name) {
		// A fixed locale keeps the result independent of the default locale, such as Turkish
		// dotted and dotless i.
		return name.toLowerCase(Locale.ENGLISH);
	}

	// Gets the current label.
	public String getLabel(MessageBundle bundle) {
		return buildLabel(bundle);
	}

	protected String buildLabel(MessageBundle bundle) {
		// A highlighted identifier shows its bare name without the number text.
		return isHighlighted()? name : formatLabel(name, getNumber(),
		  hasNumber(),hasOffset(), bundle);
	}

	public static String formatLabel(
	  String name, int number, boolean hasNumber, boolean hasOffset,
	  MessageBundle bundle) {
		return bundle.format(
		  -669080772,
		  new Object[]{name, bundle.formatMessage(number,hasNumber,hasOffset)}
		);
	}

	/**
	 * Changes no bits; only fires event 0.
	 */
	public void clearFlags() { fire(0); }

  public int compareTo(Object o) {
    Identifier i2=(Identifier)o;
    // Ordering ignores case and flags, unlike equals, so unequal identifiers can compare as 0.
    return name.compareToIgnoreCase(i2.name);
  }
}
