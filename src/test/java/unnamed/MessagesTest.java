/*
 * Exercises the bundle set in setUp: formatting by numeric id, the fallback for ids without an
 * entry, time text in both directions, shown rank labels against the rank input patterns, chart
 * drawing with extreme values, and config keys.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import org.garbefen.go.StoneUtils;

class MessagesTest {
	@BeforeAll
	static void setUp() {
		Messages.setBundle(new AprilFoolsSettings("org.garbefen.cgoban.res.Res", Locale.US, false));
	}

	@Test
	void formatsMessageByIdWithArguments() {
		// result: second side by 3.5 points
		assertEquals("-3.5", Messages.getFormattedString(-669080770, new Object[] { 1, 3.5f }));
	}

	@Test
	void idWithoutEntryShowsIdAndArguments() {
		// An id without an entry prints as the id itself; with arguments, each one is appended
		// after a space.
		assertEquals("1436228510", Messages.getString(1436228510));
		assertEquals("2031923652 refused 3", Messages.getFormattedString(2031923652, new Object[] { "refused", 3 }));
	}

	@Test
	void timeRoundTripAndTwoFieldForm() throws ParseException {
		// 3725 s is 1 h, 2 min and 5 s, so three fields; a two-field string is read as minutes and
		// seconds, 2 x 60 + 5 = 125.
		assertEquals("1:02:05", Messages.formatTime(3725));
		assertEquals(3725, Messages.parseTime(Messages.formatTime(3725)));
		assertEquals(125, Messages.parseTime("2:05"));
		assertThrows(ParseException.class, () -> Messages.parseTime("x"));
	}

	@Test
	void shownRankParsesBackAsItsForm() {
		// 5 kyu, 5 dan, 5 pro; GameInfoWindow takes the first input pattern that parses
		int[] ranks = { 26, 35, 44 };
		for (int form = 0; form < 3; form++) {
			String shown = StoneUtils.rankLabel(ranks[form]);
			// One tokenizer is shared by the inner loop, so each nextToken moves on a pattern:
			// form 2 must fail the first two patterns and parse 5 with the third.
			StringTokenizer tokens = new StringTokenizer(Messages.getString(-478254150));
			for (int type = 0; type < form; type++)
				assertThrows(ParseException.class, () -> new MessageFormat(tokens.nextToken()).parse(shown));
			assertEquals(5, assertDoesNotThrow(() -> (Number) new MessageFormat(tokens.nextToken()).parse(shown)[0]).intValue());
		}
	}

	@Test
	void drawsRankChart() {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		ChartComponent.drawChart(image.createGraphics(), 300, 200, new short[] { -1000, 32767, 250, 400 }, "t", MessageBundle.current());
	}

	@Test
	void readsConfigKeys() {
		assertEquals("localhost", Strings.getText("defaultHost"));
		assertTrue(Strings.getInt("defaultPort") > 0);
	}
}
