package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.StringTokenizer;

/** A command from the command line. */
class CommandLine {
    public final String line;
    /** The command. */
    public final int command;
    /** The arguments in string form. */
    public final String arguments;
    /** The arguments tokenized. */
    public final StringTokenizer tokens;
    /**
     * Reads a new command from the command line (or input stream).
     * @param in the input stream to read from.
     * @param all whether to return empty lines too, or to skip them.
     */
    public CommandLine(
        InputStream in, boolean all
    ) throws IOException {
        String line;
        do {
            StringBuffer sb = new StringBuffer();
            for (;;) {
                // Reads one byte at a time. Tabs become spaces, and anything outside 32 to 126,
                // such as carriage returns, is dropped.
                int c = in.read();
                if (c == -1) {
                    // End of input with nothing buffered gives null fields and command -1. A
                    // partial last line is still returned.
                    if (sb.length() == 0) {
                        this.line = null;
                        this.command = -1;
                        this.arguments = null;
                        tokens = null;
                        return;
                    } else {
                        line = sb.toString().trim();
                    }
                    break;
                }
                if (c == '\n') {
                    line = sb.toString().trim();
                    break;
                } else if (c == '\t') {
                    sb.append(' ');
                } else if (c >= 32 && c <= 126) {
                    sb.append((char) c);
                }
            }
        } while (!all && line.length() == 0);
        this.line = line;

        this.tokens = new StringTokenizer(this.line);

        Integer iObj;
        String key;
        if (tokens.hasMoreTokens()) {
            // Locale.US keeps the lookup independent of the default locale's case rules.
            key = tokens.nextToken().toLowerCase(Locale.US);
            iObj = (Integer) (SgfParser.getPropertyIds().get(key));
        } else {
            key = "";
            iObj = null;
        }
        // An empty line or an unknown first word gives command 29, with the whole line as
        // arguments.
        if (iObj == null) {
            command = 29;
            arguments = this.line;
        } else {
            command = iObj.intValue();
            // The line is trimmed and made of printable ASCII, so the lowercased key has the same
            // length as the word it came from.
            arguments = line.substring(key.length()).trim();
        }
    }
}
