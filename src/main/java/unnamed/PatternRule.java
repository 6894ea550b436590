package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;

/**
 * A kind of text that a Clock pane shows its own way: what matches the pattern is shown as
 * getText gives it, in the style getStyle gives.
 */
public abstract class PatternRule {
	private final Pattern pattern;

	protected PatternRule(String re) {
		pattern = Pattern.compile(re);
	}

	public abstract String getText(Matcher m);

	public abstract AttributeSet getStyle(AttributeSet base);

	static Pattern getPattern(PatternRule rule) {
		return rule.pattern;
	}
}
