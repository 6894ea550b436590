/*
 * When the pane is read-only, inserted text is split at the earliest match of any pane rule. The
 * text before the match goes in with the given attributes, and the rule's text goes in with the
 * rule's style. The loop then repeats on the remainder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * The document of a Clock pane: text inserted while the pane is read-only is shown through the
 * pane's rules, the earliest match first.
 */
class LinkDocument extends DefaultStyledDocument {
	private final Clock pane;

	LinkDocument(Clock pane) {
		this.pane = pane;
	}

	public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
		if (pane.isEditable()) {
			super.insertString(offset, text, a);
			return;
		}
		ArrayList rules = Clock.rulesOf(pane);
		while (text.length() > 0) {
			PatternRule first = null;
			Matcher firstMatch = null;
			for (int i = 0; i < rules.size(); i++) {
				PatternRule rule = (PatternRule) rules.get(i);
				Matcher m = PatternRule.getPattern(rule).matcher(text);
				// The strict less-than keeps the earlier rule in list order when two matches start
				// together.
				if (m.find() && (firstMatch == null || m.start() < firstMatch.start())) {
					first = rule;
					firstMatch = m;
				}
			}
			if (first == null) {
				super.insertString(offset, text, a);
				return;
			}
			String before = text.substring(0, firstMatch.start());
			String shown = first.getText(firstMatch);
			super.insertString(offset, before, a);
			super.insertString(offset + before.length(), shown, first.getStyle(a));
			// Offset advances by the inserted lengths, not the matched length: before "ab" and
			// shown "xyz" move it by 5.
			offset += before.length() + shown.length();
			text = text.substring(firstMatch.end());
		}
	}
}
