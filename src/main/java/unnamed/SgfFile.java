package unnamed;

import java.io.BufferedWriter;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.garbefen.go.Board;
import org.garbefen.go.Point2;
import org.garbefen.go.Rules;

/**
 * General wrapper for an SgfTree which supports loading/saving of the 
 * tree to an .sgf file.
 * NOTE:  the File constructor will turn off listening; save() will turn
 * it off too.  Otherwise, turning listening on/off must be done explicitly.
 */
public class SgfFile
{
	// Value of the ST property.
	private int fileFormat = 2;
	
	// indexed by the ruleset number of Rules.
	private static final String[] ruleNames = {
				"Japanese", 
				"Chinese", 
				"AGA",
				"NZ"
			};
	
	// Our source, or null if created w/ an existing SgfTree.
	private File file = null;
	
	// These are populated by the static block below.
	private static final HashMap propTypesByCode = new HashMap();
	private static final ArrayList codesByType = new ArrayList();

	static {
		// Each "|"-separated group is one property type, starting at -5;
		// "-" leaves a type number unused.
		int type = -5;
		// Types are numbered by position, starting at -5: CA is -5, the SZ group is 0, "B W ?" is
		// 14, "x" is 29 and MA is 30. Within a group, codes without "?" are numbered from 0 in
		// order (BL 0, WL 1, OB 2, OW 3). That number reaches parseProperty as argNum.
		// parseProperty, formatValue and the order of rootPropsSeen rely on these numbers, so
		// groups must not be moved or reordered.
		StringTokenizer st = new StringTokenizer("CA|ST|AP|GM|FF|SZ RU TM HA KM OT|GN|PB PW P?|BR WR ?R|DT|CP|GC|EV|RO|PC|BT WT ?T|SO|AN|US|B W ?|CR|-|AB AW AE A?|BL WL OB OW|L LB|M TR|SQ|TB TW T?|-|C|RE|PL|MN|N|x|MA|",
				"|");
		while (st.hasMoreElements()) {
			String names = st.nextToken();
			if (!names.equals("-")) {
				registerCodes(type, names);
			}
			type++;
		}
	}
	
	// This is used to keep track of how to interpret text parsed from the file.
	// The SZ property may supply the board size; before that arrives, we're
	// interpreting locations as being done on a 19x19 board.
	protected Rules rules;
	
	// Set upon parsing the first point coordinate in FF[4] mode.
	private boolean coordsSeen = false;

	private boolean ff4Mode = true; // Whether we parse point coords per FF[4]
									// spec.
	
	// Root properties we've already seen, to report duplicates.
	private final boolean rootPropsSeen[] = {
			false, // SZ (size)
			false, // RU (Ruleset)
			false, // TM (main time)
			false, // HA (handicap)
			false, // KM (komi)
			false, // OT (overtime)
	};

	// Some presets.
	private final NumberFormat numberFormat = createNumberFormat();
	protected final NumberFormat komiFormat = createKomiFormat();
	
	public final SgfTree gameTree;
	
	private boolean listenerEnabled = true;
	
	private String lastWrittenName = null; // Used to suppress successive
										   // outputs
							// of the same property code.  This is set and read
							// by writeProp().
	
	private StringBuffer errorLog = new StringBuffer(); // Used to store errors
													// from parsing.

	// The filter added to the tree while listening is off.
	private final GameEventListener treeListener = new ModifiedListener(this);

	/**
	 * Creates wrapper around an existing SgfTree.
	 */
	public SgfFile(SgfTree gameTree)
	{
		this.gameTree = gameTree;
		Move root = gameTree.root.getProperty(0);
		// A tree without a game prop on its root is treated as 19x19.
		rules = root==null ? new Rules(19) : root.getRules();
	}

	/**
	 * Creates an SgfFile/SgfTree pair from the specified file. Any errors in
	 * format generate an CodedException.
	 * 
	 * @param file
	 *            the file to open. If null, an empty game is created with a
	 *            default file name.
	 */
	public SgfFile(File file) throws IOException, CodedException {
		this.gameTree = new SgfTree();
		if (file == null)
		{
			this.file = new File(Messages.getString(720104014));
			gameTree.applyChange(new Move(0, new Rules()));
		} else
		{
			this.file = file;
			PositionReader reader = new PositionReader(file);
			try {
				parseTree(gameTree.root, reader);
				addTree(gameTree.root);
				if (gameTree.root.getProperty(0) == null) {
				    // Make sure the root has a game prop.
				    gameTree.root.addMove(new Move(0, new Rules()));
				}
			} catch (CharConversionException e) {
				throw new CodedException(1, Messages
						.getFormattedString(720104004, 
        				new Object[] { reader.getEncoding(), 
						new Integer(reader.getLineNumber()) }));
			} finally {
				reader.close();
			}
		}
		// fileFormat now holds the file's ST value, default 2.
		addVariationLabels(fileFormat);
		gameTree.setCurrent(gameTree.root);
		// Turning listening off adds treeListener to the tree.
		setListening(false);
		// rules only guides parsing and is dropped once the file is read.
		rules=null;
	}

	/**
	 * Parses nodes and variations into parent until the closing paren of
	 * this variation.
	 */
	protected void parseTree(EntryStore parent, PositionReader in)
			throws IOException, CodedException {
		ArrayList contents = new ArrayList(); // Will be cleared at the
											     // beginning of each iteration,
											 // and holds the properties
											 // of the node being read.
		if (parent == gameTree.root) {
		    // Start root node with a 19x19 ruleset prop.
		    contents.add(new Move(0, rules = new Rules(19)));
		    rules.setTimeSystem(0);
		}
		
		while (true)
		{
			contents.clear();
			int tokenType = parseNode(in, contents);
			
			for (Iterator i = contents.iterator(); i.hasNext();) {
                Move prop = (Move) i.next();
                try {
                    // A prop the node refuses is logged with its code and the stream position, and
                    // parsing goes on.
                    if (!parent.addMove(prop, true, true)) {
                        errorLog.append(Messages.getFormattedString(
                        		720104003, new Object[] {
						        		getCode(prop),
						        		new Integer(in.getLineNumber()) }))
						        		.append('\n');
                    }
                } catch (MoveException ex) {
                    // Props that raise MoveException are put on the root instead.
                    gameTree.root.addMove(prop);  
                }
            }

			// Make sure no moves are outside the board if SZ was not set.
			if (!rootPropsSeen[0]) {
				validateMoves();
			}

			switch (tokenType) {
            case 2:  // ';'
                // ';' starts the next node of this sequence, so parent becomes the new node.
                parent = gameTree.createChild(parent);
                break;

            case 3:  // '('
                // '(' opens a variation as a new child of the current node. When it returns, this
                // loop goes on with further variations or the ')' of the same node.
                parseTree(gameTree.createChild(parent), in);
                break;

            case 4:  // ')'
                return;

            case 5:  // EOF
                throw new CodedException(3,
                        Messages.getFormattedObject(
                        		720104021, 
                        		in.getLineNumber()));

			}
		}
	}

	protected int parseNode(PositionReader in, Collection props) throws IOException, CodedException 
	{
		IntPair propInfo = null;
		String origCode = null;
		int argNum = 0; // 1-based number of duplicate argument this is.
		boolean seenMoveOrSetup=false;
		while (true) {
			int tokenType = readTokenType(in);
			int position = in.getLineNumber();
			switch (tokenType) {
			case 0:  // property code
				argNum = 0;
				origCode = readPropertyName(in);
				propInfo = (IntPair) propTypesByCode.get(origCode);
				// A CA value is not read here. The next token is then its '[', which case 1 reads
				// and passes to parseProperty, where type -5 does nothing.
				if (propInfo == null) {
					// We don't know what this is; just save it in a generic
					// prop that will be written out unchanged.
					props.add(new Move(29, origCode + ' '
							+ readPropertyValue(in)));
				} else if (propInfo.first != -5) {
					// Don't parse ignored props but make sure their arg is
					// still skipped...
					parseProperty(propInfo.first, propInfo.second,
							readPropertyValue(in), position, 0, props);
				}
				// rules is the same object that SZ, RU and the other root props change in place,
				// so later root props in this node still show up in this one game prop.
				// seenMoveOrSetup keeps it to one per node.
				if (propInfo != null && propInfo.first == 0 && !seenMoveOrSetup) {
					// Add on a game property.		
					props.add(new Move(0, rules));
					seenMoveOrSetup = true;
				}
				break;

			case 1:  // further value of the same property
				if (propInfo == null) {
					if (origCode == null)
						throw new CodedException(
								2,
								Messages.getFormattedObject(
										720104017,
										in.getLineNumber()));
					props.add(new Move(29, origCode + ' '
							+ readPropertyValue(in)));
				} else {
					// parseProperty's argNum gets the code's index within its group
					// (propInfo.second). Its nonDupArgNum gets this 1-based count of extra values;
					// the first value of a code passes 0.
					parseProperty(propInfo.first, propInfo.second,
							readPropertyValue(in), position, ++argNum, props);
				}
				break;

			default:
				return tokenType;
			}
		}
	}

	/**
	 * Called while no SZ prop has been seen; complains if there are moves
	 * in the root outside a 19x19 board.
	 */
	private void validateMoves() throws CodedException
	{
		// Marks SZ as seen, so this check runs only once, after the first node. An SZ in any later
		// node is then reported as a duplicate, and from here on parsePoint rejects off-board
		// points whatever the flag.
		rootPropsSeen[0] = true;
		
		for (Iterator i = gameTree.root.moves(); i.hasNext();) {
            Move prop = (Move) i.next();
            if(prop.hasPoint()) {
                Point2 p = prop.getPoint();
                if (p.x >= 19 || p.y >= 19)
                    throw new CodedException(10,
                            Messages.getFormattedString(
                            		720104009, 
                            new Object[] { formatPoint(p), new Integer(1) }));
            }
        }
	}

	/**
	 * Advances to either the next property code or the first semicolon
	 * encountered that aren't inside parens. Does not allow chars in an
	 * open/close paren block besides semicolons and whitespace.
	 * ';' -> 2 
	 * '(' -> 3
	 * ')' -> 4
	 * [A-Za-z] -> 0
	 * '[' -> 1
	 * EOF -> 5
	 */
	private int readTokenType(PositionReader in) throws IOException,
			CodedException {
		int initPos = in.getLineNumber(); // The error cursor will report this
									       // position for all errors.
		int i;

		while (true) {
			i = in.read();
			if (i == -1)
				return 5;
			else if (i == ';')
				return 2;
			else if (i == ')')
				return 4;
			else if (i == '(') {
				int lParenPos = in.getLineNumber();
				for (;;) {
					int j = in.read();
					// '(' must be followed by ';' with only whitespace between. The ';' is
					// consumed here, so parseTree starts the child node directly.
					if (j == ';') {
						return 3;
					} else if (j != -1 && Character.isWhitespace((char) j)) {
						continue;
					} else {
						throw new CodedException(4,
								Messages.getFormattedObject(
										720104005,
										lParenPos));
					}
				}
			} else if (i >= 'A' && i <= 'Z' || i >= 'a' && i <= 'z') {
				// The letter or '[' is pushed back for readPropertyName or readPropertyValue to
				// read.
				in.unread();
				return 0;
			} else if (i == '[') {
				in.unread();
				return 1;
			} else if (!Character.isWhitespace((char) i))
				throw new CodedException(5, Messages
						.getFormattedObject(720104002, initPos));

		}
	}

	/**
	 * Reads in a property code; lower-case letters are skipped. When the
	 * routine returns, position will have advanced to the character just
	 * after the code.
	 */
	private String readPropertyName(PositionReader in) throws IOException,
			CodedException {
		int initPos = in.getLineNumber(); // The error cursor will report this
						// position for all errors.

		StringBuffer out = new StringBuffer(2);

		int c;
		do {
			c = in.read();
			// Lowercase letters are skipped, so a long name such as "AddBlack" reads as AB.
			if (c >= 'A' && c <= 'Z') {
				out.append((char) c);
			}
		} while ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'));
		if (c != -1)
			in.unread();
		if (out.length() == 0)
			throw new CodedException(6, Messages
					.getFormattedObject(720104000, initPos));
		else {
			return out.toString();
		}
	}

	/**
	 * Interprets the value s of a property of type propType and adds the
	 * resulting props to dest.
	 */
	protected void parseProperty(int propType, int argNum, String s,
			int position, int nonDupArgNum, Collection dest)
			throws CodedException {
		switch (propType) {
        case -5:   // CA
            break;

        case -4:   // ST
            fileFormat = parseIntValue(s, position);
            break;

        case -3:   // AP
            setCharset(s);
            break;

        case -2:   // GM
            int game = parseIntValue(s, position);
            if (game != 1)
                throw new CodedException(7, 
                        Messages.getFormattedObject(
                        		720104007, truncate(s)));
            break;

        case -1:   // FF
            setVariantMode(parseIntValue(s, position));
            break;

        case 0:    // SZ RU TM HA KM OT
            applyRootProperty(argNum, s, position);
            break;

        case 1:
        case 2:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 24:
        case 28:
            if (Move.hasColor(propType)) {
                dest.add(new Move(propType, argNum, s));
            } else {
                dest.add(new Move(propType, s));
            }
            break;

        case 3:    // BR WR
            // A bad rank is logged and skipped so the load continues; RE below does the same.
            try {
                dest.add(new Move(3,
                        argNum, parseRank(s, position)));
            } catch (CodedException ex) {
                errorLog.append(ex.getMessage()).append('\n');
            }
            break;

        case 14:   // B W
            // An empty B[] or W[] is a pass.
            dest.add(new Move(14, argNum, parsePoint(s, position)));
            break;
            
        case 15:
        case 17:
        case 20:
        case 21:
        case 22:
        case 23:
        case 30:
            // Move param is a location, but there are multiple locations
            for (Iterator i = parsePointList(s, position); i.hasNext();) {
                Point2 p = (Point2) i.next();
                if (Move.hasColor(propType)) {
                    dest.add(new Move(propType, argNum, p));
                }
                else
                    dest.add(new Move(propType, p));
            }
            break;
            
        case 18:   // BL WL OB OW
            // Bit 0 of argNum is the color and bit 1 selects overtime: BL (0) and WL (1) are time
            // left, OB (2) and OW (3) are overtime counts.
            addClock(dest, argNum & 1, (argNum & 2)==0, s, position);
            break;
            
        case 19:   // L LB
            if (argNum == 0) {
                // Plain "L" values; label them A, B, C... in order.
            	int labelNum = nonDupArgNum;
                // Plain L values are lettered by their order in the node: L[aa][bb] labels A and
                // B. From the 26th value on, every label is Z.
                if (nonDupArgNum > 25) 
                    labelNum = 25;
                dest.add(
                    new Move(19,
                        parsePoint(s, position),
                        					"" + (char) ('A' + labelNum)));
            } else
                dest.add(parseLabel(s, position));
            break;
            
        case 25:   // RE
            try {
                dest.add(parseResult(s, position));
            } catch (CodedException ex) {
                errorLog.append(ex.getMessage()).append('\n');
            }
            break;
            
        case 26:   // PL
            String resp = s.trim();
            // "B" or "1" gives color 0, "W" or "2" gives 1; anything else is an error.
            if (resp.equals("B") || resp.equals("1")) {
            	dest.add(new Move(26, 0));
            } else if (resp.equals("W") || resp.equals("2")) {
                dest.add(new Move(26, 1));
            } else
                throw new CodedException(8,
                        Messages.getFormattedString(
                        		720103996,
                        new Object[] { truncate(resp),
                                new Integer(position) }));
            break;

        case 27:   // MN
            dest.add(new Move(propType, parseIntValue(s, position)));
            break;
            
        default:
            throw new IllegalArgumentException(
                "Don't know how to read type " + propType);
        } // switch (propType)
    } // parseProperty()

	private String readPropertyValue(PositionReader in) throws IOException,
			CodedException {
		int initPos = in.getLineNumber(); // The error cursor will report this
								     // position for all errors.

		int i;
		do {
			i = in.read();
			if (i == '[')
				break;
			else if (i == -1 || !Character.isWhitespace((char)i)) {
				throw new CodedException(9, Messages
						.getFormattedObject(720104016, initPos));
			}
		} while (true);

		StringBuffer out = new StringBuffer();
		boolean escaped = false; // Whether the preceding char was an
							     // unescaped
							     // escape ('\') char.
		int position = in.getLineNumber(); // For any errors that arise.
		boolean isFinished = false; // Becomes true upon reading closing ']'.

		do {
			i = in.read();
			// A backslash makes the next char literal: "\]" gives "]" and "\\" gives "\". A
			// backslash just before EOF still reaches the EOF error.
			if (escaped && i != -1) {
				out.append((char) i);
				escaped = false;
			} else
				switch (i) {
				case -1:
				    throw new CodedException(3,
				    Messages.getFormattedObject(
				    		720104011, 
				    		position));

				case '\\':
				    escaped = true;
				    break;

				case ']':
				    isFinished = true;
				    break;

				default:
				    out.append((char) i);
                }
		} while (!isFinished);

		return out.toString();
	}

	/**
	 * Save to the preset filename.
	 */
	public final void save() throws IOException {
		saveToFile(null);
	}
	
	/**
	 * Saves the file.  newFile can be null, to save to the same file we were
	 * loaded from.  Will throw an exception in the event newFile is null and
	 * we don't have a file.
	 */
	public void saveToFile(File newFile) throws IOException {
		if (newFile == null) {
			if (file == null)
				throw new IllegalStateException("Saving with null file name!");
			newFile = file; 
		} else // Will be saved to newFile, so this will be our primary file.
			file = newFile;
		
		writeTo(new FileOutputStream(newFile));
		
		try {
			Writer out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(newFile), "UTF-8"));
			try {
				out.write("(;");
				writeHeader(out);
				writeTree(out, gameTree.root);
				out.write("\n");
			} finally {
				out.close();
			}
		} catch (SecurityException ex) {
	 		throw new IOException(
	 				Messages.getString(720104019)); 
	 	} 
		
		setListening(false);
	}

	/**
	 * Writes the file out to the supplied stream, and closes the stream
	 * when finished.
	 */
	public void writeTo(OutputStream out) throws IOException
	{
		// This removes props from the tree itself, not just from the output.
		cleanupSetups(gameTree);
		Writer w = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
		try {
			w.write("(;");
			writeHeader(w);
			writeTree(w, gameTree.root);
			w.write("\n");
		} finally {
			w.close();
		}
	}
	
	/**
	 * Writes the file's header.  Callers do:
	 *    out.write("(;");
	 *    writeHeader(out);
	 *    writeTree(out, tree.root);
	 */
	protected void writeHeader(Writer out) throws IOException {
		// CA[UTF-8] matches the UTF-8 writers in writeTo and saveToFile.
		out.write("GM[1]FF[4]CA[UTF-8]AP[");
		out.write(getAppName());
		out.write("]ST[");
		out.write(Integer.toString(getFormatVersion()));
		out.write("]");
	}

	/**
	 * Writes the node and its subnodes. Properties are listed
	 * in the same order as in the node.
	 */
	private void writeTree(Writer out, EntryStore node)
			throws IOException {
		while (true) {
			// Without this reset, a node starting with the same code as the previous node's last
			// prop would lose its code.
			resetLastWrittenName();
			for (Iterator i = node.moves(); i.hasNext();)
				writeProperty(out, (Move) i.next());
			
			// Each call writes exactly one ")" to close the "(;" written before it. A single child
			// continues the same sequence after "\n;". With several children, each gets its own
			// "(;" and its own ")".
			switch (node.getChildCount()) {
            case 0:  // No children
                out.write(")");
                return;

            case 1:  // Just one child; inline
                out.write("\n;");
                node = node.getChild(0);
                break; // Needed so we don't return below

            default: // Multiple children
                for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
                    out.write("\n(;");
                    writeTree(out, (EntryStore) i.next());
                }
                out.write(")");
                return;
            }
		}
	}
	
	/**
	 * Writes the text form of prop. resetLastWrittenName()
	 * is called before the first property of each node.
	 */
	protected void writeProperty(Writer out, Move prop) throws IOException {
		switch(prop.type) {
		case 29:  // Unknown prop, stored as "code value"
		    // The text is always the code, a space, then the value (see parseNode). Codes hold
		    // only letters, so the first space is the split even when the value has spaces.
		    int i = prop.getText().indexOf(' ');
		    writeProp(out,
		        prop.getText().substring(0, i),
		        prop.getText().substring(i + 1));
		    break;
		case 0:  // Write out the whole set of ruleset props
			Rules r = prop.getRules();
		    
			out.write('\n');
			// getRuleType() must be in 0..3, the range of ruleNames.
			writeProp(out, "RU", ruleNames[r.getRuleType()]);
			writeProp(out, "SZ", Integer.toString(r.getSize()));
			if (r.getHandicap() != 0)
				writeProp(out, "HA", Integer.toString(r.getHandicap()));
			writeProp(out, "KM", komiFormat.format(r.getKomi()));
			if (r.getTimeSystem() != 0)
				writeProp(out, "TM", Integer.toString(r.getMainTime()));
			// OT is written in the forms applyRootProperty reads: system 2 as "5x30 byo-yomi",
			// system 3 as "25/600 Canadian".
			if (r.getTimeSystem() == 2)
				writeProp(out, "OT", Integer.toString(r.getByoYomiPeriods()) + 'x' +
						r.getByoYomiTime() + " byo-yomi");
			else if (r.getTimeSystem() == 3)
				writeProp(out, "OT", Integer.toString(r.getByoYomiStones()) + '/' +
						r.getByoYomiTime() + " Canadian");
			out.write('\n');
			break;
			
		case 18:  // Clock
		    char color = "BW".charAt(prop.getColor());
		    writeProp(out, color + "L", 
		            numberFormat.format(prop.getDouble()));
		    if (prop.getInt() != 0)
		        writeProp(out, "O" + color, 
		                Integer.toString(prop.getInt()));
		    break;
		
		default:
		    // A prop without a code is not written.
		    if (getCode(prop) != null)
		        writeProp(out,
			        getCode(prop), formatValue(prop));
		}
	}
	
	/**
	 * Formats the prop's arguments for writing.
	 * @throws IllegalArgumentException if type isn't recognized.
	 */
	protected String formatValue(Move prop) {
		switch (prop.type) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 24:
		case 28:
		    return prop.getText();

		case 3:   // Rank
		    return formatRank(prop.getInt());
		    
		case 14:
		case 15:
		case 17:
		case 20:
		case 21:
		case 22:
		case 30:
            return formatPoint(prop.getPoint());

		case 19:  // Label
		    return formatPoint(prop.getPoint()) + ':' + prop.getText();
		    
		case 25:  // Result
            String bw;
            // A positive value means White won. The output is the form parseResult reads: -3.5
            // gives "B+3.50".
            if (prop.getDouble() > 0)
                bw = "W+";
            else
                bw = "B+";
            switch (prop.getInt()) {
            case 0 :
                    // A zero score with type 0 is a draw, written as "0". parseResult reads "0",
                    // "J" and "D" as this.
                    if (prop.getDouble() == 0) 
                        return "0";
                    else
                        return bw + komiFormat.format(
                                Math.abs(prop.getDouble()));
            case 1 :
                return bw + "Resign";
            case 2 :
                return bw + "Time";
            case 3 :
                return bw + "Forfeit";
            case 4 :
                return "Void";
            case 5 : 
                return  "?";
            default :
                throw new IllegalArgumentException(
                        "Result int val " + prop.getInt());
            }
		    
		case 26:  // Player to move
		    return prop.getColor() == 0 ? "B" : "W";
		    
		case 27:  // Move number
		    return Integer.toString(prop.getInt());
		    
		default:
		    throw new IllegalArgumentException(
					"Don't know how to format arg for param " + prop);
		}
	}

	/**
	 * Writes the specified property, prefixed with code (if it's necessary).
	 * Remembers code and won't spit it out again if it's the same as last one
	 * generated by this method.
	 */
	protected final void writeProp(Writer out, String code, String value)
			throws IOException {
		if (code.length() == 0)
			throw new IllegalArgumentException();
		
		// A repeated code is dropped so consecutive values form a list: AB[aa] then AB[bb] write
		// "AB[aa][bb]".
		if (!code.equals(lastWrittenName))
			out.write(code);
		out.write(escapeValue(value));
		lastWrittenName = code;
	}
	
	/**
	 * Adds special escape prefix to ] and \ in string.
	 */
	private static String escapeValue(String v) {
		// "a]b\c" becomes "[a\]b\\c]", the form readPropertyValue undoes.
		StringBuffer out = new StringBuffer();
		out.append('[');
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' || c == ']')
				out.append('\\');
			out.append(c);
		}
		out.append(']');
		return out.toString();
	}

	/**
	 * Adds a set of tokens to the static table used to convert between strings
	 * and parameter types.
	 * 
	 * @param type
	 *            the parameter type code.
	 * @param names
	 *            a set of tokens; parsing accepts any token without a "?",
	 *            and the index of the token is passed along as argument.
	 *            Outputting uses the LAST token, where a "?" is replaced
	 *            by the color letter.
	 */
	protected static void registerCodes(int type, String names) {
		String code = null;
		int index=0;
		for (StringTokenizer st = new StringTokenizer(names); st
				.hasMoreElements();) {
			code = st.nextToken();
			// Codes with "?" are output templates only. They get no index, so "B W ?" gives B 0
			// and W 1.
			if (code.indexOf('?') == -1) { // Only use a code if there's no "?"
								         // in it
				if (propTypesByCode.put(code, new IntPair(type, index++)) != null)
					throw new IllegalArgumentException("SGF code " + code
							+ " maps to multiple parameters!");
			}
		}
		if (type>=0) {
			while (codesByType.size() < type+1) {
				codesByType.add(null);
			}
			// Only the last token is kept for output ("A?" for AB AW AE), so each type may be
			// registered once.
			if (codesByType.get(type) != null) {
				throw new IllegalArgumentException(
						"Prop type "+type+" has multiple codes.");
			} else
				codesByType.set(type, code);
		}
	}

	protected Point2 parsePoint(String s, int position) throws CodedException {
		s = s.trim();
		if (s.length() == 0) {
			return Point2.PASS;
		} else if (s.length() == 2) {
			Point2 p = Point2.get(letterToIndex(s.charAt(0)), letterToIndex(s
					.charAt(1)));
			// Records a coordinate read while the flag was set. An SZ other than 19 after this is
			// refused, since such points were checked against 19x19.
			coordsSeen |= ff4Mode;

			// A point just off the board, or "tt" on boards up to 19x19,
			// is a pass.
			if (ff4Mode && p.x == rules.getSize() && p.y == rules.getSize()
					|| (p.x == 19 && p.y == 19 && rules.getSize() <= 19)) {
				// Pass forms: with the flag set, the point one past the last line ("nn" on 13x13);
				// and "tt" (19,19) on boards up to 19x19 whatever the flag.
				return Point2.PASS;
			} else if (p.x >= 0 && p.y >= 0
					&& (!ff4Mode && !rootPropsSeen[0]
							|| p.x < rules.getSize() && p.y < rules.getSize())) {
				// While the flag is clear and no SZ has been seen, any point with non-negative
				// coordinates is kept; otherwise the point must lie on the board. A non-letter
				// gives -1 and is rejected.
				return p;
			}
		}
		throw new CodedException(10, Messages
				.getFormattedString(720104009, new Object[] {
						truncate(s), new Integer(position) }));
	}
	
	/**
	 * Returns the points of the rectangle given as "xy" or "xy:xy".
	 */
	protected Iterator parsePointList(String points, int position) 
	throws CodedException {
		// "aa:cc" covers the 3x3 square from aa to cc, with corners in either order. Pass points
		// are not allowed in a list.
		int colon = points.indexOf(':');
	    Point2 left, right;
		
		if (colon == -1) {
			right = left = parsePoint(points, position);
		} else {
			left = parsePoint(points.substring(0, colon), position);
			right = parsePoint(points.substring(colon + 1), position);
		}
		if (left == Point2.PASS || right == Point2.PASS)
			throw new CodedException(10, Messages
					.getFormattedString(720104009,
							new Object[] { truncate(points),
									new Integer(position) }));
		
		int x1, x2, y1, y2;
		x1 = left.x < right.x ? left.x : right.x;
		x2 = left.x < right.x ? right.x : left.x;
		y1 = left.y < right.y ? left.y : right.y;
		y2 = left.y < right.y ? right.y : left.y;
		return new PointRange(this, x1,y1,x2,y2);
	}

	private int letterToIndex(char ch) {
		if (ch >= 'a' && ch <= 'z')
			return ch - 'a';
		else if (ch >= 'A' && ch <= 'Z')
			return ch - 'A' + 26;
		else
			return -1;
	}

	private int parseRank(String str, int position) throws CodedException {
		String r = str.trim();

		if (r.length() >= 2) {
		    // go thru leading digits and trailing spaces
            int i;
            for (i=0; i<r.length() && r.charAt(i)>='0' && r.charAt(i)<='9'; i++);
            int j;
            for (j=i; j<r.length() && r.charAt(j)==' '; j++);

            if (i > 0 && j < r.length()) {
                char dan = Character.toLowerCase(r.charAt(j));
                try {
                    // Ranks share one int scale: 30k is 1, 1k is 30, 1d is 31, 9d is 39, 1p is 40.
                    // A dan number above 9 is read as professional, so "12d" gives 51, written
                    // back as "12p". Anything after the letter is ignored, so "5kyu" reads as 5k.
                    int val = Integer.parseInt(r.substring(0,i));                    
                    if (dan=='k' && val<=30 && val>0)
                        return 30-val+1;
                    else if (dan=='d' && val<=9 && val>0)
                        return 30 + val;
                    else if ((dan=='p' || dan=='d') && val>0)
                        return 39 + val;
                } 
                catch (NumberFormatException ex) { }	}
		} else if (r.length() == 1 && r.equals("?")) {
			return 0;
		}

		throw new CodedException(11, Messages
				.getFormattedString(720104023,
						new Object[] { truncate(r), new Integer(position) }));
	}

	private static String formatRank(int i) {
		// Inverse of parseRank: 26 gives "5k", 35 gives "5d", 42 gives "3p", and 0 is unknown.
		if (i == 0) {
			return "?";
		} else if (i <= 30) {
			return Integer.toString(31 - i) + "k";
		} else if (i <= 39) {
			return Integer.toString(i - 30) + "d";
		} else
			return Integer.toString(i - 39) + "p";
	}
	
	Move parseResult(String resultStr,
			int position) throws CodedException {
		String parsePart = resultStr.trim().toUpperCase();		
		double winner = -1;

        // An empty result falls through to the error below.
        if (parsePart.length() == 0)
            // got nothing, not even a space
            ;
		else
			switch (parsePart.charAt(0)) {

		case '?':
			return new Move(25, 5, 0.0);

		case 'W':
			// W sets the sign to +1 and falls into the B case, so Black wins are negative. "B+3.5"
			// gives -3.5, and "W+R" gives a resignation with +1.
			winner = 1;
		//$FALL-THROUGH$
		case 'B':
			// Only the letter after '+' is checked, so "B+Resign" written by formatValue reads
			// back as a resignation. "B+" alone is an error.
			if (parsePart.length() >= 3 && parsePart.charAt(1) == '+') {
				switch (parsePart.charAt(2)) {
				case 'R':
					return new Move(25, 1, winner);

				case 'T':
					return new Move(25, 2, winner);

				case 'F':
					return new Move(25, 3, winner);

				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					return new Move(25, 0, winner
							* parseDoubleValue(parsePart.substring(2), position));

				}
			}
			break;

		case 'N':
		case 'V':
			return new Move(25, 4, 0.0);

		case 'J':
		case 'D':
		case '0':
			return new Move(25, 0, 0.0);
		}
		throw new CodedException(11, Messages
				.getFormattedString(720104024, new Object[] {
						truncate(parsePart), new Integer(position) }));
	}

	protected String truncate(String s) {
        // Values longer than 20 chars are cut to 20 before going into a message.
        if (s.length() > 20)
            return Messages.getFormattedObject(720103995, s.substring(0, 20));
        else
            return s;
    }
	
	private void addClock(Collection dest, int color, boolean isTime, 
			String value, int position) throws CodedException {
	    try {
            double time = 0;
            int oT = 0;
            Move prop = null;
            for (Iterator i=dest.iterator(); i.hasNext();) {
            	Move p = (Move) i.next();
                // Merges BL and OB (or WL and OW) of one node into a single clock prop, whichever
                // comes first. BL[300]OB[5] gives color 0, time 300.0, count 5. Only props already
                // gathered for the current node are searched.
                if (p.type==18 && p.getColor()==color) {
                    i.remove();
                    prop = p;
                    break;
                }
            }
            if (prop!=null) {
                time = prop.getDouble();
                oT = prop.getInt();
            }
            if (isTime)
                time = numberFormat.parse(value.trim()).doubleValue();
            else
                oT = Integer.parseInt(value);
            dest.add(new Move(18, color, oT, time));
        } catch (Exception ex) {
            throw new CodedException(11,
                    Messages.getFormattedString(
                    		720104013,
                    new Object[] { truncate(value),
                            new Integer(position) }));
        }
	}
	
	protected int parseIntValue(String str, int position)
	throws CodedException
	{
		try
		{
			return Integer.parseInt(str.trim());
		}
		catch(NumberFormatException e)
		{
			throw new CodedException(12,
				Messages.getFormattedString(
						720103997, 
						new Object[]{truncate(str), 
							new Integer(position)}));
		}
	}
	
	protected double parseDoubleValue(String str, int position)
		throws CodedException
	{
		try
		{
			return Double.parseDouble(str.trim());
		}
		catch(NumberFormatException e)
		{
			throw new CodedException(13,
				Messages.getFormattedString(
						720103998, 
						new Object[]{truncate(str), 
							new Integer(position)}));
		}
	}
	
	private Move parseLabel(String str, int position)
		throws CodedException
	{
		String label = str;
		int i=0, l=str.length();
		while (i<l && Character.isWhitespace(label.charAt(i))) i++;
		if (i>0) {
			label = label.substring(i);
			l = label.length();
		}
				
		// At least one character of text must follow "xy:". The text keeps at most three
		// characters: "aa:Hello" gives "Hel".
		if (l >= 4 && label.charAt(2) == ':')
		{
			// Label text is cut to at most three characters.
			return new Move(19,
				parsePoint(label.substring(0, 2), position),
				label.substring(3, l > 6 ? 6 : l));
		}
		else
			throw new CodedException(14,
					Messages.getFormattedString(720104015,
							new Object[] {truncate(label), 
									new Integer(position)}));
	}
	
    private void addTree(EntryStore parent) {
        int count;
        while ((count = parent.getChildCount()) == 1) {
            parent = parent.getChild(0);
        }
        
        if (count == 0)
            gameTree.setCurrent(parent);
        else {
            while (--count >= 0)
                addTree(parent.getChild(count));
        }
    }

    public boolean getListenerEnabled()
    {
        return listenerEnabled;
    }
    
    public final File getFile() {
		return file;
	}

    /**
	 * @param labelsType  0 to add the variation labels to the branching
	 * node, 1 to add them to each of its children; other values do nothing.
	 */
	protected void addVariationLabels(int labelsType) {
        // The constructor passes the ST value, so ST[0] or ST[1] adds labels and the default 2
        // adds none.
        if (labelsType == 0 || labelsType == 1) {
            TreeIterator i = gameTree.nodeIterator();
            while (i.hasNext()) {
                EntryStore branch = i.nextNode();
                if (branch.getChildCount() > 1) {
                    // Only the first 26 children are labelled, A for the first. Children with a
                    // pass or no B/W move get no label.
                    for (int j = 0; 
                            j < branch.getChildCount() && j < 26; j++) {
                        Move pl = branch.getChild(j).getProperty(14);
                        if (pl != null
                                && pl.getPoint() != Point2.PASS) {
                            Move label = new Move(19, pl
                                    .getPoint(), "" + (char) ('A' + j));
                            if (labelsType == 0) {
                                // A label equal to one already present is not added again.
                                if (!branch.hasMove(label))
                                    branch.addMove(label);
                            } else {
                                for (int k = 0; k < branch
                                        .getChildCount(); k++) {
                                    if (!branch.getChild(k).hasMove(
                                            label)) {
                                        branch.getChild(k)
                                                .addMove(label);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public String getErrors() 
    {
        // Returns null, not "", when nothing was logged.
        return errorLog.length() == 0 ? null : errorLog.toString();
    }

    protected void resetLastWrittenName()
    {
        lastWrittenName = null;
    }
    
    private static NumberFormat createNumberFormat()
    {
        // Locale.US with no grouping gives "1234.5" rather than "1,234.5" or "1234,5". At most
        // three decimals are kept: 12.3456 gives "12.346".
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(3);
        nf.setGroupingUsed(false);
        return nf;
    }
    
    private static NumberFormat createKomiFormat()
    {
        // Exactly two decimals: komi 6.5 is written "6.50", and 0 as "0.00".
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        return nf;
    }

    public void setListening(boolean value) 
    {
        // Only a change acts, so the filter is never added twice: off adds it, on removes it.
        if (value != listenerEnabled) {
            listenerEnabled = value;
            if (listenerEnabled)
                gameTree.removeFilter(treeListener);
            else
                gameTree.addFilter(treeListener);
        }
    }
    
    protected final String getCode(Move prop)
    {
        String out;
        try {
            // Types past the table's end or below 0 have no code, and neither do the unused slots
            // 16 and 23.
            out = (String) codesByType.get(prop.type);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
        // Colors 0, 1 and 2 turn "?" into B, W or E: "A?" becomes AB, AW or AE, and "?R" becomes
        // BR or WR.
        if (prop.isColorDependent() && out!=null)
            out = out.replace('?', "BWE".charAt(prop.getColor()));
        return out;
    }
    
    /**
     * Removes add-stone props that don't change the board from every node
     * of the tree, then restores the current node.
     */
    private static void cleanupSetups(SgfTree tree) {
        EntryStore start = tree.getCurrent();
        for (TreeIterator i = tree.nodeIterator(); i.hasNext();) {
            EntryStore node = i.nextNode();
            if (node.getProperty(17) != null)
                cleanupNode(tree, node);
        }
        tree.setCurrent(start);
    }
    
    private static void cleanupNode(SgfTree tree, EntryStore node) {
        if (node.setupParent != null) {
            // A stone prop whose color already matches the board at setupParent changes nothing
            // and is removed.
            Board board = BoardSyncer.buildBoard(tree, node.setupParent);
            for (Iterator i = node.moves(); i.hasNext();) {
                Move prop = (Move) i.next();
                if (prop.type==17 && prop.getColor() ==
                        board.colorAt(prop.getPoint()))
                    i.remove();
            }
        } else {
            // No earlier position: only empty-point props are superfluous.
            for (Iterator i = node.moves(); i.hasNext();) {
                Move prop = (Move) i.next();
                // With no earlier position, only color 2 (AE, per getCode's "BWE") changes
                // nothing.
                if (prop.type==17 && prop.getColor() == 2)
                    i.remove();
            }
        }
    }
    
    /*         * * * * * * * * * * * * * * * * * * * * * * * *         */
        // OVERRIDEABLE METHODS FOLLOW //
    /*         * * * * * * * * * * * * * * * * * * * * * * * */
    
	protected String getAppName()
	{
		return "CGoban:3";
	}
	
	protected int getFormatVersion()
	{
		return 2; // "ST[2]"
	}
	
	protected void setCharset(String prop) {}
    
    protected void setVariantMode(int variant)
    	throws CodedException
    {
    	if (variant < 1 || variant > 4)
    		throw new CodedException(16, 
    				Messages.getFormattedObject(720104006,
    						variant));
    	// The flag is false only after FF[4]. FF[1] to FF[3] set it, and it is also true when no
    	// FF is given.
    	ff4Mode = (variant != 4);
    } 

    private int indexOfRules(String r)
    {
    	for (int i=0; i<ruleNames.length; i++)
    		if (r.equals(ruleNames[i]))
    			return i;
    	return -1;
    }

    protected static String formatPoint(Point2 p) {
        if (p.equals(Point2.PASS))
            return "";
        else
            return new StringBuffer(2).
                append((char) (p.x<26 ? 'a'+p.x : 'A'+(p.x-26))).
                append( (char) (p.y<26 ? 'a'+p.y : 'A'+(p.y-26))).
                toString();
    }
    
    private void applyRootProperty(int type, String value, int position)
	throws CodedException 
	{
    	int i;
    	
    	value = value.trim();

    	// Each root prop may appear once per parse. type is the code's position in "SZ RU TM HA KM
    	// OT".
    	if (rootPropsSeen[type])
    		throw new CodedException(17, Messages
    				.getFormattedObject(720104018, position));
    	
    	rootPropsSeen[type] = true;
    	switch (type) {
        case 0:    // Size
            i = parseIntValue(value, position);
            // Board size must be 2 to 38.
            if (i > 38 || i < 2)
                throw new CodedException(18, 
                        Messages.getFormattedString(
                        		720104001,
                        new Object[] { truncate(value),
                                new Integer(position)}));
            // Earlier coordinates were validated against 19x19, so a different size can't be
            // applied after them.
            if (i != 19 && coordsSeen)
                throw new IllegalStateException(Messages.getString(
                		720104020));
            rules.setSize(i);
            break;

        case 1:    // Ruleset
            i = indexOfRules(value.trim());
            // An unknown ruleset name leaves the ruleset unchanged.
            if (i != -1) {
            	rules.setRuleType(i);
            }
            break;
        case 2:    // Main time
            // An empty TM means no time system. A main time of 0 sets system 3; any other value
            // sets system 1 only if no system was set. A non-number is ignored.
            if (value.length() == 0) {
                rules.setTimeSystem(0);
                break;
            }
            try {
                i = Integer.parseInt(value);
                if (rules.getTimeSystem() == 0)
                    rules.setTimeSystem(1);
                if (i == 0)
                    rules.setTimeSystem(3);
                rules.setMainTime(i);
            } catch (NumberFormatException ex) { }
            break;
        case 3:    // Handicap
            int handicap = parseIntValue(value, position);
            if (handicap < 0) {
                throw new CodedException(
                		19, Messages
                        .getFormattedString(
								720104010, 
								new Object[] { truncate(value),
                                new Integer(position)}));
            }
            
            // A handicap of 1 is not stored.
            if (handicap != 1)
                rules.setHandicap(handicap);
            break;
        case 4:    // Komi
            float myKomi = (float) parseDoubleValue(value, position);

            rootPropsSeen[4] = true;
            rules.setKomi(myKomi);
            break;
        case 5:    // Overtime
            String delim = null;

            // 'x' is tried before '/'. "5x30 byo-yomi" gives 5 periods of 30; "25/600 Canadian"
            // gives 25 stones in 600. Both numbers are parsed before any setter runs, so a
            // non-numeric value leaves the time settings unchanged.
            if (value.indexOf('x') != -1) {
                delim = "x ";
                i = 2;
            } else if (value.indexOf('/') != -1) {
                delim = "/ ";
                i = 3;
            } else
                break;

            try {
                StringTokenizer st = new StringTokenizer(
                        value, delim);
                int amount = Integer.parseInt(st.nextToken());
                int time = Integer.parseInt(st.nextToken());
                rules.setTimeSystem(i);
                rules.setByoYomiTime(time);
                if (i == 3)
                    rules.setByoYomiStones(amount);
                else
                    rules.setByoYomiPeriods(amount);
            } catch (NumberFormatException ex) {
                break;
            } catch (IllegalArgumentException ex) {
                break;
            }
        }

	}

}
