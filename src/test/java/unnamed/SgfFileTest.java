/*
 * Tests reading and writing of game records through SgfFile, and the plain-text .go import through
 * SgfParser. Each test writes its input into one shared temporary directory and reads it back. It
 * then checks properties by their numeric type through EntryStore. The checks cover
 * write-and-reread round trips, the error code each broken file raises, charset selection from CA,
 * and a tree serialised as records and replayed into an empty SgfTree.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.Locale;

import org.garbefen.go.Point2;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SgfFileTest {
	/**
	 * One directory serves every test in the class, so each test uses its own file names.
	 */
	@TempDir
	static File dir;

	@BeforeAll
	static void setUp() {
		// Runs once, before any test reads a file.
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	/**
	 * Encodes the text in the given charset, so a test can hand the reader bytes other than UTF-8,
	 * as the windows-1251 case does.
	 */
	private static File file(String name, String text, String charset) throws IOException {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(Charset.forName(charset)));
		return f;
	}

	/** Every property of every node, in tree order. */
	private static String dump(EntryStore node) {
		// Each node prints as its moves followed by its children, all inside one pair of
		// parentheses. A root with one childless child gives "(…(…))", so the output also captures
		// the shape of the variations.
		StringBuilder sb = new StringBuilder("(");
		for (Iterator i = node.moves(); i.hasNext();) {
			Move m = (Move) i.next();
			// Type 0 is spelled out as its four rules values, so two trees compare equal only when
			// size, komi, handicap and rule type all agree.
			sb.append(m.type == 0 ? "rules" + m.getRules().getSize() + "/" + m.getRules().getKomi()
					+ "/" + m.getRules().getHandicap() + "/" + m.getRules().getRuleType() : m.toString());
		}
		for (int i = 0; i < node.getChildCount(); i++)
			sb.append(dump(node.getChild(i)));
		return sb.append(")").toString();
	}

	/**
	 * Covers an escaped ], an escaped backslash, a point rectangle, a pass, an unknown property,
	 * and three variations after the first move. It also holds AE on the empty point ii.
	 */
	private static final String GAME = "(;GM[1]FF[4]CA[UTF-8]SZ[13]RU[Chinese]HA[2]KM[0.5]"
			+ "PB[Black \\] one]PW[White]BR[3d]WR[12k]DT[2024-01-02]RE[W+3.5]GC[test game]XX[kept]"
			+ "AB[aa:bb][dd]AW[ee]"
			+ ";B[cc]BL[299.5]OB[3]C[first\\\\move]N[start]"
			+ "(;W[ff]CR[aa]TR[bb]SQ[cc]MA[ee]LB[gg:long]PL[B]"
			+ ";B[]TB[jj][kk]TW[ll])"
			+ "(;W[gg]AE[aa])"
			+ "(;AB[hh]AE[dd][ii]))";

	@Test
	void readWriteReadGivesTheSameTree() throws Exception {
		SgfFile sgf = new SgfFile(file("game.sgf", GAME, "UTF-8"));
		assertNull(sgf.getErrors());
		assertFalse(sgf.getListenerEnabled(), "a file just read is unmodified");
		EntryStore root = sgf.gameTree.root;
		assertEquals(13, root.getProperty(0).getRules().getSize());
		assertEquals(2, root.getProperty(0).getRules().getHandicap());
		assertEquals("Black ] one", root.getProperty(2, 0).getText());
		assertEquals(33, root.getProperty(3, 0).getInt());
		assertEquals(19, root.getProperty(3, 1).getInt());
		assertEquals(3.5, root.getProperty(25).getDouble());
		assertEquals("XX kept", root.getProperty(29).getText());
		// Point (1, 0) is "ba", one of the four points the rectangle aa:bb expands to, as the
		// written AB shows below.
		assertNotNull(root.findMove(17, Point2.get(1, 0)), "aa:bb is a rectangle");
		EntryStore first = root.getChild(0);
		assertEquals("first\\move", first.getProperty(24).getText());
		assertEquals(299.5, first.getProperty(18, 0).getDouble());
		// One property holds both values: 299.5 as the time and 3 as the int.
		assertEquals(3, first.getProperty(18, 0).getInt());
		assertEquals(3, first.getChildCount());
		// gg is (6, 6); the label text comes back as "lon".
		assertEquals("lon", first.getChild(0).findMove(19, Point2.get(6, 6)).getText());
		assertSame(Point2.PASS, first.getChild(0).getChild(0).getProperty(14).getPoint());

		String before = dump(root);
		File out = new File(dir, "out.sgf");
		sgf.saveToFile(out);
		String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(text.startsWith("(;GM[1]FF[4]CA[UTF-8]"));
		assertTrue(text.contains("AB[aa][ba][ab][bb][dd]"), text);
		// The result score is written with two decimals, so 3.5 becomes 3.50.
		assertTrue(text.contains("RE[W+3.50]") && text.contains("XX[kept]") && text.contains("B[]"), text);
		// AE on an empty point changes nothing and is dropped on writing
		assertTrue(text.contains("AE[dd]") && !text.contains("[ii]"), text);
		// time properties come back as they were: none here, TM alone below
		assertFalse(text.contains("TM[") || text.contains("OT["), text);
		File tm = file("tm.sgf", "(;TM[600])", "UTF-8");
		// Reads the file and saves back over it.
		new SgfFile(tm).saveToFile(tm);
		text = new String(Files.readAllBytes(tm.toPath()), "UTF-8");
		assertTrue(text.contains("TM[600]") && !text.contains("OT["), text);
		SgfFile again = new SgfFile(out);
		assertEquals(dump(sgf.gameTree.root), dump(again.gameTree.root));
		// Saving changes the tree in memory, so the comparison above uses the tree as it stood
		// after the save.
		assertNotEquals(before, dump(root));

		// a change marks the file modified, saving clears it
		sgf.gameTree.root.addMove(new Move(1, "name"));
		assertTrue(sgf.getListenerEnabled());
		sgf.save();
		assertFalse(sgf.getListenerEnabled());
	}

	@Test
	void longNamesAndPassForms() throws Exception {
		SgfFile sgf = new SgfFile(file("ff3.sgf",
				"(;FF[3]GaMe[1]SiZe[9]Comment[hi];Black[cc];White[jj];Black[tt];White[])", "UTF-8"));
		EntryStore n = sgf.gameTree.root;
		assertEquals(9, n.getProperty(0).getRules().getSize());
		assertEquals("hi", n.getProperty(24).getText());
		n = n.getChild(0);
		// cc is column 2, row 2.
		assertEquals(Point2.get(2, 2), n.getProperty(14).getPoint());
		for (int i = 0; i < 3; i++) {
			n = n.getChild(0);
			assertSame(Point2.PASS, n.getProperty(14).getPoint(), "pass " + i);
		}
		// in FF[4] "jj" on 9x9 is off the board
		CodedException e = assertThrows(CodedException.class,
				() -> new SgfFile(file("ff4.sgf", "(;FF[4]SZ[9];W[jj])", "UTF-8")));
		// In FF[4], jj on a 9x9 board is refused with code 10.
		assertEquals(10, e.code);
	}

	@Test
	void charsetFromCa() throws Exception {
		// The bytes really are windows-1251, so the text reads right only if CA picked the
		// decoder.
		SgfFile sgf = new SgfFile(file("ru.sgf", "(;CA[windows-1251]C[\u041f\u0440\u0438])", "windows-1251"));
		assertEquals("\u041f\u0440\u0438", sgf.gameTree.root.getProperty(24).getText());
		CodedException e = assertThrows(CodedException.class,
				() -> new SgfFile(file("bad.sgf", "(;CA[no-such-set]C[x])", "UTF-8")));
		assertEquals(15, e.code);
	}

	@Test
	void brokenFilesGiveTheirCodes() throws Exception {
		// Pairs of input text and expected code. Among them: an unclosed tree gives 3, a variation
		// holding no node gives 4, and an empty file gives 0.
		String[][] cases = { { "(;GM[1];B[aa]", "3" }, { "(;GM[2])", "7" }, { "(;HA[-1])", "19" },
				{ "(;SZ[40])", "18" }, { "(;PL[X])", "8" }, { "(;GM[1](B[aa]))", "4" }, { "", "0" } };
		for (int i = 0; i < cases.length; i++) {
			File f = file("broken" + i + ".sgf", cases[i][0], "UTF-8");
			CodedException e = assertThrows(CodedException.class, () -> new SgfFile(f), cases[i][0]);
			assertEquals(Integer.parseInt(cases[i][1]), e.code, cases[i][0]);
		}
		// a bad rank is logged, a second move in a node refused, game information moves to the root
		SgfFile sgf = new SgfFile(file("rank.sgf", "(;BR[strong]PB[x];B[aa]W[bb]PW[y])", "UTF-8"));
		// One log line for the bad rank and one for the refused W[bb].
		assertEquals(2, sgf.getErrors().split("\n").length, sgf.getErrors());
		assertEquals("x", sgf.gameTree.root.getProperty(2, 0).getText());
		// PW sits in the move node but is found on the root.
		assertEquals("y", sgf.gameTree.root.getProperty(2, 1).getText());
	}

	@Test
	void goFileImports() throws Exception {
		// Move lines are colour, number and coordinate. "com"…"endcom" is a comment, and
		// "var"…"endvar" is a variation.
		SgfTree tree = SgfParser.parseFile(file("old.go", "black Alice\nwhite Bob\nboardsize 9\nkomi 5.5\n"
				+ "b 1 c3\ncom\ngood\nendcom\nw 2 g7\nvar\nw 2 e5\nendvar\nb 3 pass\n", "US-ASCII"));
		EntryStore root = tree.root;
		assertEquals("Alice", root.getProperty(2, 0).getText());
		assertEquals("Bob", root.getProperty(2, 1).getText());
		assertEquals(9, root.getProperty(0).getRules().getSize());
		assertEquals(5.5f, root.getProperty(0).getRules().getKomi());
		EntryStore b1 = root.getChild(0);
		// On 9x9, rows count from the bottom, so c3 is (2, 9 − 3) = (2, 6).
		assertEquals(new Move(14, 0, Point2.get(2, 6)), b1.getProperty(14));
		assertEquals("good\n", b1.getProperty(24).getText());
		// The var block becomes a sibling of w 2 g7, giving b1 two children.
		assertEquals(2, b1.getChildCount());
		assertEquals(new Move(14, 1, Point2.get(6, 2)), b1.getChild(0).getProperty(14));
		assertEquals(new Move(14, 1, Point2.get(4, 4)), b1.getChild(1).getProperty(14));
		// The pass after endvar continues the main line.
		assertSame(Point2.PASS, b1.getChild(0).getChild(0).getProperty(14).getPoint());
	}

	@Test
	void treeRecordsTravelAndRebuildTheTree() throws Exception {
		SgfTree tree = new SgfFile(file("rec.sgf", GAME, "UTF-8")).gameTree;
		// Makes a non-first variation current, so the current node's id must survive the replay.
		tree.setCurrent(tree.root.getChild(0).getChild(1));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Iterator i = tree.toRecords().iterator(); i.hasNext();)
			((SgfProperty) i.next()).writeTo(out);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		SgfTree copy = new SgfTree();
		while (in.available() > 0) {
			// Each record begins with its type byte. It is read against the id of the copy's
			// current node, which applyRecord moves as records arrive.
			int type = in.readByte();
			copy.applyRecord(SgfProperty.readProperty(in, type, copy.getCurrent().id));
		}
		assertEquals(dump(tree.root), dump(copy.root));
		assertEquals(tree.getCurrent().id, copy.getCurrent().id);
	}

	@Test
	void goFileCommentRightAfterVarDoesNotLoop() throws Exception {
		File f = file("var.go", "boardsize 9\nb 1 c3\nvar\ncom\nside\nendcom\nw 1 e5\nendvar\nw 2 g7\n", "US-ASCII");
		// Run preemptively, so a parser stuck in a loop fails after five seconds instead of
		// hanging the build.
		SgfTree tree = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> SgfParser.parseFile(f));
		assertEquals(2, tree.root.getChildCount());
		// A var right after the first move makes the variation the root's second child, and the
		// comment attaches to that variation's node.
		assertEquals("side\n", tree.root.getChild(1).getProperty(24).getText());
	}
}
