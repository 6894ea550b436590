package unnamed;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 *
 *  Layout constraints can be specified as a comma separated list of
 *	<code>key=value</code> assignments.
 *	<table border="1" cellpadding="2" cellspacing="0">
 *	    <tr bgcolor="#ffcccc"><th align="left">Field</th><th align="left">Meaning</th><th align="left">Default</th><th align="left">Values</th></tr>
 *	    <tr><td align="left"><code>x</code></td><td align="left">Horizontal position of component</td><td align="left"><code>previous + xSpan</code></td><td align="left">Integer</td></tr>
 *	    <tr bgcolor="#eeeeee"><td align="left"><code>y</code></td><td align="left">Vertical position of component</td><td align="left"><code>previous</code></td><td align="left">Integer</td></tr>
 *	    <tr><td align="left"><code>xGrow</code></td><td align="left">Allow component to extend horizontally</td><td align="left"><code>f</code></td><td align="left">Boolean</td></tr>
 *	    <tr bgcolor="#eeeeee"><td align="left"><code>yGrow</code></td><td align="left">Allow component to extend vertically</td><td align="left"><code>f</code></td><td align="left">Boolean</td></tr>
 *	    <tr><td align="left"><code>fill</code></td><td align="left">Stretch component to fill unused space<br/>Takes values <code>l</code>, <code>r</code>, <code>h</code>, <code>t</code>, <code>b</code>, <code>v</code>, <code>1</code> or <code>0</code></td><td align="left"><code>1</code></td><td align="left">String</td></tr>
 *	    <tr bgcolor="#eeeeee"><td align="left"><code>xBorder</code></td><td align="left">Border on the x axis<br/>May be an integer, <code>s</code> or <code>l</code></td><td align="left">constructor argument</td><td align="left">Integer or enum</td></tr>
 *	    <tr><td align="left"><code>yBorder</code></td><td align="left">Border on the y axis<br/>May be an integer, <code>s</code> or <code>l</code></td><td align="left">constructor argument</td><td align="left">Integer or enum</td></tr>
 *	    <tr bgcolor="#eeeeee"><td align="left"><code>xSpan</code></td><td align="left">Number of columns occupied by the component</td><td align="left"><code>1</code></td><td align="left">Integer</td></tr>
 *	    <tr><td align="left"><code>ySpan</code></td><td align="left">Number of rows occupied by the component</td><td align="left"><code>1</code></td><td align="left">Integer</td></tr>
 *	    <tr bgcolor="#eeeeee"><td align="left"><code>sz</code></td><td align="left">Size flag; <code>0</code> sets it, <code>1</code> clears it</td><td align="left"><code>1</code></td><td align="left">0 or 1</td></tr>
 *	</table>
 *
 */
class LayoutConstraint {
	
	/**
	 * Maps each key name to its position in the list below. The case numbers in parse rely on this
	 * order, so reordering or inserting a name changes which field a key sets.
	 */
	private static final HashMap KEYS = buildKeys();
	
	private static HashMap buildKeys() {
		HashMap rv = new HashMap();
		StringTokenizer st = new StringTokenizer(
			"fill x xGrow xBorder xSpan y yGrow yBorder ySpan sz");
		for (int i = 0; st.hasMoreElements(); i++)
			rv.put(st.nextToken(), new Integer(i));
		return rv;
	}
	
	public int xPos = 0;	// Column position
	public int yPos = 0;	// Row position
	public boolean xGrow = false;	// Grow to fill space horizontally
	public boolean yGrow = false;	// Grow to fill space vertically
	
	public boolean sizeFlag = false;	// Set by sz=0, cleared by advanceX
	
	public int xBorder;	// size of border on x axis
	public int yBorder;	// size of border on Y axis
	
	public int xSpan = 1;
	public int ySpan = 1;
	
	/**
	 * These are the fill bits that parse assigns: l=1, r=2, h=3 (l and r), t=4, b=8, v=12 (t and
	 * b). 15 sets all four and 0 sets none.
	 */
	public int fill = 15;
	
	public LayoutConstraint(int border) {
		xBorder = border;
		yBorder = border;
	}
	
	/**
	 * Moves past the current span, e.g. xPos 2 with xSpan 3 becomes 5.
	 */
	public final void advanceX() {
		sizeFlag = false;
		xPos += xSpan;
	}
	
	
	/**
	 * Keys and values alternate, split on '=' and ','. A null string changes nothing. An unknown
	 * key throws RuntimeException, and a key with no value throws from nextToken. Fields that are
	 * not named keep their current values.
	 */
	public void parse(String s) {
		// dx stays true until a y is seen, and dy until an x is seen, so the result depends on
		// order. For example, "x=0" alone from xPos 4 moves to the next row, while "y=3,x=2"
		// resets x to 0 and then sets it to 2.
		boolean dx = true;
		boolean dy = true;
		if (s == null)
			return;

		for (StringTokenizer st = new StringTokenizer(s, "=,");
				st.hasMoreTokens();) {
			Integer i = (Integer) KEYS.get(st.nextToken());
			if (i == null)
				throw new RuntimeException();
			String v = st.nextToken();
			
			switch(i.intValue()) {
			case 0:
				// Only the first character counts; an unlisted one leaves fill unchanged.
				switch (v.charAt(0)) {
				case '0':
					fill = 0;
					break;
				case 'l':
					fill = 1;
					break;
				case 'r':
					fill = 2;
					break;
				case 'h':
					fill = 3;
					break;
				case 't':
					fill = 4;
					break;
				case 'b':
					fill = 8;
					break;
				case 'v':
					fill = 12;
					break;
				case '1':
					fill = 15;
					break;
				default:
				}
				break;
			case 1: {
				int i2 = Integer.parseInt(v);
				if (dx && i2 == 0 && xPos != 0)
					yPos++;
				xPos = i2;
				dy = false;
				break;
			}
			case 2:
				// Only the exact value "t" enables growth; any other value disables it.
				xGrow = v.equals("t");
				break;
			case 3:
				// A value starting with 's' or 'l' is read as that letter whatever follows;
				// anything else must parse as an integer.
				switch (v.charAt(0)) {
				case 's':
					xBorder = 2;
					break;
				case 'l':
					xBorder = -1;
					break;
				default:
					xBorder = Integer.parseInt(v);
				}
				break;
			case 4:
				xSpan = Integer.parseInt(v);
				break;
			case 5:
				yPos = Integer.parseInt(v);
				dx = false;
				if (dy)
					xPos = 0;
				break;
			case 6:
				yGrow = v.equals("t");
				break;
			case 7:
				switch (v.charAt(0)) {
				case 's':
					yBorder = 2;
					break;
				case 'l':
					yBorder = -1;
					break;
				default:
					yBorder = Integer.parseInt(v);
				}
				break;
			case 8:
				ySpan = Integer.parseInt(v);
				break;
			case 9:
				// Values starting with neither '0' nor '1' leave the flag unchanged.
				switch (v.charAt(0)) {
				case '1':
					sizeFlag = false;
					break;
				case '0':
					sizeFlag = true;
					break;
				}
				break;
			}
		}
	}
}
