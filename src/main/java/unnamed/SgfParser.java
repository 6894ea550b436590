/*
 * Parses a line-based game record into an SgfTree. Keywords map to numeric ids through
 * propertyIds. parseFile first runs parseHeader for game information, then calls parseNodes
 * repeatedly until it gets command -1 or 0. parseNodes recurses for variations by moving the
 * current node to its parent. Comment and user blocks are gathered line by line as text until
 * their end keyword.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import org.garbefen.go.Point2;
import org.garbefen.go.Rules;

public class SgfParser {

	/**
	 * Filled by the static block and exposed through getPropertyIds.
	 */
	private static HashMap propertyIds = new HashMap();

	static {
		// Tokens alternate between name and number, and each pair becomes one entry.
		StringTokenizer st = new StringTokenizer(
		 " event 0 analysis 1 black 2 date 3 handicap 4 komi 5 place 6 recorder 7 result 8 rules 9 source 10 timelimit 11 white 12 b 13 boardsize 14 com 15 diagram 16 endcom 17 enduser 18 endvar 19 hide 20 mark 21 prisoner 22 remark 23 setup 24 unmark 25 user 26 var 27 w 28");
		while (st.hasMoreTokens()) {
			String name = st.nextToken();
			propertyIds.put(name, new Integer(Integer.parseInt(st.nextToken())));
		}
	}

	public static SgfTree parseFile(File file)
	 throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			SgfTree result = new SgfTree();
			CommandLine cl = parseHeader(result, in);
			// Read from root property 0 after the header is parsed; every move coordinate is
			// flipped against this size.
			int size = result.root.getProperty(0).getRules().getSize();
			while (cl.command != -1 && cl.command != 0)
				cl = parseNodes(result, cl, in, size);
			return result;
		}
		finally {
			in.close();
		}
	}

	private static CommandLine parseHeader(SgfTree result, InputStream in)
	 throws IOException {
		// Starts at size 19, before any header lines change it.
		Rules rules = new Rules(19);
		result.applyChange(new Move(0, rules));
		CommandLine cl = new CommandLine(in, false);
		// skip leading "remark" lines
		while (cl.command == 23)
			cl = new CommandLine(in, false);
		// skip an "event" line
		if (cl.command == 0)
			cl = new CommandLine(in, false);
		for (;;) {
			switch (cl.command) {
				case 1: // analysis
					result.applyChange(new Move(12,
					 cl.arguments));
					break;
				case 2: // black
					result.applyChange(new Move(2, 0,
					 cl.arguments));
					break;
				case 3: // date
				case 7: // recorder
				case 8: // result
				case 9: // rules
				case 10: // source
				case 11: // timelimit
					break;
				case 4: // handicap
					rules.setHandicap(Integer.parseInt(
					 cl.arguments));
					break;
				case 5: // komi
					rules.setKomi(Float.parseFloat(
					 cl.arguments));
					break;
				case 6: // place
					result.applyChange(new Move(9,
					 cl.arguments));
					break;
				case 12: // white
					result.applyChange(new Move(2, 1,
					 cl.arguments));
					break;
				case 14: // boardsize
					rules.setSize(Integer.parseInt(
					 cl.arguments));
					break;
				case 15: // com
					parseCommentBlock(result, cl, in);
					break;
				default:
					// The first unrecognised command ends the header and is handed back as the
					// first node's line.
					return cl;
			}
			cl = new CommandLine(in, false);
		}
	}

	private static CommandLine parseNodes(SgfTree result, CommandLine cl,
	  InputStream in, int size)
	 throws IOException {
		// Each call opens a new child node before reading its lines.
		result.addChild();
		CommandLine first = cl;
		// "remark" lines
		while (cl.command == 23) {
			// Remark lines become type 24 text, one line each, with a newline appended.
			result.applyChangeOrSkip(new Move(24,
			  new StringBuffer().append(cl.arguments).append('\n').toString()), true);
			cl = new CommandLine(in, false);
		}
		switch (cl.command) {
			case 13: // b
				parseMoveValue(0, result, cl.tokens, size);
				break;
			case 16: // diagram
			case 24: // setup
				break;
			case 28: // w
				parseMoveValue(1, result, cl.tokens, size);
				break;
			default:
				// An unknown command after remarks is returned unconsumed. When it is the first
				// line, a com or user block is read instead. The block parser returns its
				// terminator, so a fresh line is read past it.
				if (cl != first)
					return cl;
				if (cl.command == 15) // com
					parseCommentBlock(result, cl, in);
				else if (cl.command == 26) // user
					parseUserBlock(result, cl, in);
				return new CommandLine(in, false);
		}
		CommandLine nextCl;
		while (true) {
			nextCl = new CommandLine(in, false);

			switch (nextCl.command) {
				case 15: // com
					parseCommentBlock(result, nextCl, in);
					break;
				case 22: // prisoner
					break;
				case 26: // user
					parseUserBlock(result, nextCl, in);
					break;
				case 27: { // var
					EntryStore start = result.getCurrent();
					// Moving to the parent makes the nested nodes siblings of start; restoring
					// start afterwards continues the main line.
					result.setCurrent(start.parent);
					CommandLine variationCl
					  = new CommandLine(in, false);
					while (variationCl.command != -1 &&
					  variationCl.command != 19)
						variationCl = parseNodes(result,
						  variationCl, in, size);
					result.setCurrent(start);
					break;
				}
				case -1:
				case 13: // b
				case 16: // diagram
				case 19: // endvar
				case 24: // setup
				case 28: // w
					// These begin another node or end the sequence, so they are handed back to the
					// caller.
					return nextCl;
				default:
					// Any other command aborts the whole parse.
					throw new RuntimeException();
			}
		}
	}

	private static void parseMoveValue(int player, SgfTree result,
	  StringTokenizer st, int size) {
		// The first token is skipped; the second holds the coordinate.
		st.nextToken();
		Point2 pt = parseCoordinate(st.nextToken(), size);
		result.applyChange(new Move(14, player, pt));
	}

	private static Point2 parseCoordinate(String c, int size) {
		c = c.toLowerCase(Locale.US);
		if (c.equals("pass"))
			return Point2.PASS;
		// Letter a gives column 0, and letters after i shift down by one. For example, "j10" gives
		// column 8 and row 10, which on size 19 becomes Point2.get(8, 9).
		int col = c.charAt(0);
		col -= 'a';
		// there is no column "i"
		if (col > 8)
			--col;
		int row = Integer.parseInt(c.substring(1));
		return Point2.get(col, size - row);
	}

	private static CommandLine parseCommentBlock(SgfTree result,
	  CommandLine beginsCl, InputStream in)
	 throws IOException {
		// Text after the keyword on the opening line is kept when it is not empty.
		if (beginsCl.arguments.length() > 0)
			result.applyChangeOrSkip(new Move(24,
			  new StringBuffer().append(beginsCl.arguments).append('\n').toString()), true);
		CommandLine cl = new CommandLine(in, true);
		while (cl.command != -1 && cl.command != 17) {
			result.applyChangeOrSkip(new Move(24,
			 new StringBuffer().append(cl.line).append('\n').toString()), true);
			cl = new CommandLine(in, true);
		}
		return cl;
	}

	private static CommandLine parseUserBlock(SgfTree result,
	  CommandLine beginsCl, InputStream in)
	 throws IOException {
		CommandLine cl = new CommandLine(in, true);
		// Collects lines until enduser (18) or end of input.
		while (cl.command != -1 && cl.command != 18) {
			result.applyChangeOrSkip(new Move(24,
			  new StringBuffer().append(cl.line).append('\n').toString()), true);
			cl = new CommandLine(in, true);
		}
		return cl;
	}

	static HashMap getPropertyIds() {
		return propertyIds;
	}

}
