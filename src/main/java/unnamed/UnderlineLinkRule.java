/*
 * Pattern rule that keeps the whole matched text as it is and shows it underlined.
 */
package unnamed;

import java.util.regex.Matcher;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class UnderlineLinkRule extends PatternRule {
    UnderlineLinkRule(String re) { super(re); }

    public String getText(Matcher m) {
        return m.group(0);
    }

    public AttributeSet getStyle(AttributeSet base) {
        // Copies the base attributes and adds underlining, leaving the caller's set unchanged.
        SimpleAttributeSet as = new SimpleAttributeSet(base);
        StyleConstants.setUnderline(as, true);
        return as;
    }
}
