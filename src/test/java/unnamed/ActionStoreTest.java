/*
 * Opens Session objects against the server that StandIn starts for each test and awaits their
 * results. The cases are a login, a rejected password, a sync round trip, a stop by the user and a
 * lost connection.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import static unnamed.StandIn.onEdt;

import unnamed.StandIn.Session;

/** The session against the stand-in server of stubs/. */
class ActionStoreTest {
	@RegisterExtension
	final StandIn server = new StandIn();

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	@Test
	void loginReachesLoggedInWithOwnIdentifier() throws Exception {
		Session s = new Session(server.start(), "Alice", "secret");
		s.await(86);
		assertEquals("Alice", s.getCurrentUser().name);
		onEdt(s::close);
	}

	@Test
	void wrongPasswordEndsWithReason() throws Exception {
		int port = server.start();
		// The test first logs in the lower-case name with the right password. The wrong-password
		// session then ends with 87, and its data contains the name as typed.
		new Session(port, "bob", "right").await(86);
		Session s = new Session(port, "Bob", "wrong");
		assertTrue(((String) s.await(87).data).contains("Bob"));
		assertNull(s.getCurrentUser());
	}

	@Test
	void syncRoundTripRunsTask() throws Exception {
		Session s = new Session(server.start(), "carol");
		s.sync();
		onEdt(s::close);
	}

	@Test
	void stopByUserEndsWithoutReason() throws Exception {
		Session s = new Session(server.start(), "erin");
		onEdt(s::requestStop);
		// A stop asked for by the user ends with 87 and null data. A stopped server, below, ends
		// with non-null data.
		assertNull(s.await(87).data);
	}

	@Test
	void lostConnectionEnds() throws Exception {
		Session s = new Session(server.start(), "dave");
		server.stop();
		assertNotNull(s.await(87).data);
	}
}
