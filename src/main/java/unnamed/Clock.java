/*
 * Text pane whose LinkDocument is bound to this pane and whose pattern rules, kept in the order
 * added, are open to the package through rulesOf. The constructor installs the document, a
 * ClickAdapter and the date and link rules. openLinkAt finds the link under a single click in a
 * read-only pane and hands its URL on. setText replaces the whole document, and getText strips
 * carriage returns.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This class is for Component text areas which have some of the text as links.
 */
public class Clock extends JTextPane {

	@Override
	public void setEditable(boolean editable) {
		// Turning editing on clears the underline attribute across the whole document, from 0 to
		// its length, before the superclass call; turning it off does not restore the underline
		// here.
		if (editable && getDocument() != null
				&& getDocument() instanceof LinkDocument) {
			SimpleAttributeSet a = new SimpleAttributeSet();
			StyleConstants.setUnderline(a, false);
			((LinkDocument) getDocument()).setCharacterAttributes(0,
					getDocument().getLength(), a, false);
		}
		super.setEditable(editable);
	}

	private static final PatternRule linkRule = new UnderlineLinkRule(
			"https?://[^\\s\u00a0]+");

	private static final GregorianCalendar gmtCalendar = new GregorianCalendar(
			TimeZone.getTimeZone("GMT"));

	public Clock() {
		setDocument(new LinkDocument(this));
		addMouseListener(new ClickAdapter(this));
		addRule(dateRule);
		addRule(linkRule);
	}

	public void addRule(PatternRule rule) {
		rules.add(rule);
	}

	protected boolean openLinkAt(MouseEvent e) {
		if (isEditable())
			return false;
		if (e.getClickCount() == 1) {
			DefaultStyledDocument doc = (DefaultStyledDocument) getDocument();
			int offset = viewToModel(e.getPoint());
			Element paraElement = doc.getParagraphElement(offset);
			if (offset <= paraElement.getStartOffset()
					|| offset >= paraElement.getEndOffset())
				return false;
			String line;
			try {
				line = doc.getText(paraElement.getStartOffset(),
						paraElement.getEndOffset() - paraElement.getStartOffset());
			} catch (BadLocationException e1) {
				throw new RuntimeException(e1.toString());
			}
			int charOffset = offset - paraElement.getStartOffset();

			Matcher matcher = PatternRule.getPattern(linkRule).matcher(line);
			while (matcher.find()) {
				if (charOffset >= matcher.start() && charOffset < matcher.end()) {
					try {
						// Only the first match containing the click is tried: showUrlInBlank
						// first, then ProviderLoader.supports. Either one returning true gives
						// true, and a malformed URL gives false; otherwise the loop breaks and
						// false is returned.
						if (Messages.showUrlInBlank(matcher.group(0), false))
							return true;
						else {
							if (ProviderLoader.supports(new URL(matcher.group(0)))) {
								return true;
							}
						}
					} catch (MalformedURLException e2) {
						return false;
					}
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Replaces the document's text with the given string.
	 */
	public void setText(String content) {
		try {
			Document d = getDocument();
			d.remove(0, d.getLength());
			if (!content.equals(""))
				d.insertString(0, content, new SimpleAttributeSet());
		} catch (BadLocationException e2) {
			throw new RuntimeException();
		}
	}

	/**
	 * Overridden to remove carriage returns from the text.
	 */
	public String getText() {
		String text = super.getText();
		int size = text.length();
		// Nothing is copied unless a '\r' exists. From the first one on, every '\r' is deleted in
		// the buffer, so "a\r\nb\r\n" becomes "a\nb\n".
		for (int i = 0; i < size; i++)
			if (text.charAt(i) == '\r') {
				StringBuffer buf = new StringBuffer(text);
				buf.deleteCharAt(i);
				while (i < buf.length()) {
					if (buf.charAt(i) == '\r')
						buf.deleteCharAt(i);
					else
						i++;
				}
				return buf.toString();
			}
		return text;
	}

	public static final PatternRule dateRule = new DateTimeRule(
			"<gmt>(\\d{4})-(\\d?\\d)-(\\d?\\d) (\\d?\\d):(\\d\\d)</gmt>");

	static GregorianCalendar getGmtCalendar() {
		return gmtCalendar;
	}

	private ArrayList rules = new ArrayList();

	static ArrayList rulesOf(Clock t) {
		return t.rules;
	}

}
