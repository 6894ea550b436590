package unnamed;

import java.util.HashMap;

public class HtmlUtil {
	/**
	 * &nbsp; maps to a plain space and &mdash; to a hyphen.
	 */
	private static final HashMap ENTITIES = new HashMap();

	static {
		ENTITIES.put("&amp;", new Character('&')); //$NON-NLS-1$
		ENTITIES.put("&nbsp;", new Character(' ')); //$NON-NLS-1$
		ENTITIES.put("&lt;", new Character('<')); //$NON-NLS-1$
		ENTITIES.put("&quot;", new Character('"')); //$NON-NLS-1$
		ENTITIES.put("&gt;", new Character('>')); //$NON-NLS-1$
		ENTITIES.put("&mdash;", new Character('-'));
		ENTITIES.put("&agrave;", new Character('à')); //$NON-NLS-1$
		ENTITIES.put("&eacute;", new Character('é')); //$NON-NLS-1$
		ENTITIES.put("&egrave;", new Character('è')); //$NON-NLS-1$
		ENTITIES.put("&iacute;", new Character('í')); //$NON-NLS-1$
		ENTITIES.put("&scaron;", new Character('š')); //$NON-NLS-1$
	}

	private HtmlUtil() {
	}

	public static String escapeHtml(String str, boolean useBr, boolean wrap) {
		StringBuffer sb = new StringBuffer();
		if (wrap)
			sb.append("<html>");
		// useBr selects the "<br/>" form; otherwise "<br>" is used.
		boolean shouldRewrite = escapeInto(str, sb, useBr ? "<br/>" : "<br>");
		if (wrap)
			sb.append("</html>");
		// When nothing was escaped and there is no wrapping, the original string is returned as
		// is.
		if (shouldRewrite || wrap)
			return sb.toString();
		return str;
	}

	/**
	 * Appends the escaped str to sb, replacing newlines with br. Returns true if
	 * the result differs from str (newlines only count when br isn't "\n").
	 */
	private static boolean escapeInto(String str, StringBuffer sb, String br) {
		char c;
		boolean shouldRewrite = false;
		// When br is "\n", newlines are copied unchanged and don't force a rewrite. Single quotes
		// are never escaped; "a<b" becomes "a&lt;b".
		boolean brIsNewline = br.equals("\n");
		int len = str.length();
		for (int i = 0; i < len; i++) {
			c = str.charAt(i);
			switch (c) {
			case '<':
				shouldRewrite = true;
				sb.append("&lt;");
				break;
			case '>':
				shouldRewrite = true;
				sb.append("&gt;");
				break;
			case '"':
				shouldRewrite = true;
				sb.append("&quot;");
				break;
			case '&':
				shouldRewrite = true;
				sb.append("&amp;");
				break;
			case '\n':
				if (!brIsNewline)
					shouldRewrite = true;
				sb.append(br);
				break;
			default:
				sb.append(c);
			}
		}
		return shouldRewrite;
	}
}
