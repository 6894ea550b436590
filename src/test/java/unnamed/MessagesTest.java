package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MessagesTest {
	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	@Test
	void formatsMessageByIdWithArguments() {
		// rank form 2 (dan) with number 5
		assertEquals("5+", Messages.getFormattedString(-1337055795, new Object[] { 2, 5, 1 }));
	}

	@Test
	void idWithoutEntryShowsIdAndArguments() {
		assertEquals("1436228510", Messages.getString(1436228510));
		assertEquals("2031923652 refused 3", Messages.getFormattedString(2031923652, new Object[] { "refused", 3 }));
	}

	@Test
	void timeRoundTripAndTwoFieldForm() throws ParseException {
		assertEquals("1:02:05", Messages.formatTime(3725));
		assertEquals(3725, Messages.parseTime(Messages.formatTime(3725)));
		assertEquals(125, Messages.parseTime("2:05"));
		assertThrows(ParseException.class, () -> Messages.parseTime("x"));
	}

	@Test
	void shownRankParsesBackAsItsForm() throws ParseException {
		// GameInfoWindow takes the first pattern that parses; its index is the form less one
		for (int form = 1; form <= 3; form++) {
			String shown = Messages.getFormattedString(-1337055795, new Object[] { form, 7, 1 });
			StringTokenizer tokens = new StringTokenizer(Messages.getString(-478254150));
			int type = 0;
			Object[] result = null;
			for (; tokens.hasMoreTokens() && result == null; type++) {
				try {
					result = new MessageFormat(tokens.nextToken()).parse(shown);
				} catch (ParseException e) {
				}
			}
			assertEquals(form, type);
			assertEquals(7, ((Number) result[0]).intValue());
		}
	}

	@Test
	void readsConfigKeys() {
		assertEquals("localhost", Strings.getText("defaultHost"));
		assertTrue(Strings.getInt("defaultPort") > 0);
	}
}
