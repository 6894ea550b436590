/*
 * Parses comma-separated key=value strings into a LayoutConstraint. The tests check that each
 * parse changes only the keys it names, how x=0 and y start rows, which letters set the fill and
 * size flags, and what null and bad input do.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LayoutConstraintTest {

	@Test
	void keysSetTheirFieldsAndValuesCarryOver() {
		LayoutConstraint c = new LayoutConstraint(5);
		c.parse("x=1,y=2,xSpan=3,ySpan=2,xGrow=t,yGrow=t,fill=h,xBorder=s,yBorder=l");
		assertEquals(1, c.xPos);
		assertEquals(2, c.yPos);
		assertEquals(3, c.xSpan);
		assertEquals(2, c.ySpan);
		assertTrue(c.xGrow);
		assertTrue(c.yGrow);
		// h sets left and right, 1 | 2 = 3; v below sets top and bottom, 4 | 8 = 12.
		assertEquals(3, c.fill);
		assertEquals(2, c.xBorder);
		assertEquals(-1, c.yBorder);

		// The next component keeps what is not named.
		c.advanceX();
		c.parse("xGrow=f,fill=v,xBorder=7");
		// advanceX moves past the span: x 1 plus xSpan 3 gives 4.
		assertEquals(4, c.xPos);
		assertEquals(2, c.yPos);
		assertEquals(3, c.xSpan);
		assertFalse(c.xGrow);
		assertTrue(c.yGrow);
		assertEquals(12, c.fill);
		assertEquals(7, c.xBorder);
		assertEquals(-1, c.yBorder);
	}

	@Test
	void xZeroBreaksTheRowUnlessAYIsGiven() {
		LayoutConstraint c = new LayoutConstraint(0);
		c.parse("x=4");
		// x=0 without y starts a new row, taking y from 0 to 1.
		c.parse("x=0");
		assertEquals(0, c.xPos);
		assertEquals(1, c.yPos);

		c.parse("x=3");
		c.parse("y=3,x=2");
		assertEquals(2, c.xPos);
		assertEquals(3, c.yPos);

		// y given alone resets x to 0.
		c.parse("y=5");
		assertEquals(0, c.xPos);
		assertEquals(5, c.yPos);
	}

	@Test
	void fillAndSizeFlags() {
		LayoutConstraint c = new LayoutConstraint(0);
		assertEquals(15, c.fill);
		c.parse("fill=0");
		assertEquals(0, c.fill);
		c.parse("fill=l");
		assertEquals(1, c.fill);
		c.parse("fill=r");
		assertEquals(2, c.fill);
		c.parse("fill=t");
		assertEquals(4, c.fill);
		c.parse("fill=b");
		assertEquals(8, c.fill);
		// An unknown fill letter leaves the old value.
		c.parse("fill=z");
		assertEquals(8, c.fill);

		c.parse("sz=0");
		assertTrue(c.sizeFlag);
		c.advanceX();
		// advanceX clears the size flag, and sz=1 clears it too.
		assertFalse(c.sizeFlag);
		c.parse("sz=0");
		c.parse("sz=1");
		assertFalse(c.sizeFlag);
	}

	@Test
	void nullChangesNothingAndBadInputThrows() {
		LayoutConstraint c = new LayoutConstraint(2);
		c.parse(null);
		assertEquals(0, c.xPos);
		// The constructor's value, 2, is the starting xBorder.
		assertEquals(2, c.xBorder);
		assertThrows(RuntimeException.class, () -> c.parse("width=3"));
		assertThrows(RuntimeException.class, () -> c.parse("x"));
		assertThrows(NumberFormatException.class, () -> c.parse("xBorder=q"));
	}
}
