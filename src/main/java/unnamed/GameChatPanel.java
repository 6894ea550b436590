/*
 * Shows game messages as a log pane in the second tab of a tabbed pane, and lets the user click a
 * line and apply the change it describes to the target. Each shown line is recorded as a document
 * Position paired with its marker, so a click offset can be mapped back to the marker that wrote
 * it. A hold check box queues incoming markers instead of showing them, and unticking it replays
 * them. Selection is kept as two Positions (selStart, selEnd), shown with a background style and
 * cleared after an apply; applied lines are recolored with highlightStyle, which later clicks use
 * to refuse a second apply.
 */
package unnamed;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class GameChatPanel extends ConsolePane
{
	private static final SimpleAttributeSet selectionStyle = new SimpleAttributeSet();
	private static final SimpleAttributeSet normalStyle = new SimpleAttributeSet();
	/**
	 * Same background as normal text, with a darker foreground; that foreground is how
	 * onMouseClick recognizes lines already applied.
	 */
	private static final SimpleAttributeSet highlightStyle;
	static
	{
		StyleConstants.setBackground(selectionStyle, UIManager
				.getColor("org.garbefen.selTextBg"));
		StyleConstants.setBackground(normalStyle, UIManager
				.getColor("org.garbefen.outputBg"));
		highlightStyle = new SimpleAttributeSet(normalStyle);
		StyleConstants.setForeground(highlightStyle, UIManager
				.getColor("org.garbefen.stdBg").darker());
	}

	private JTabbedPane tabPane;
	/**
	 * Markers held while hold is ticked, capped at 100 with the oldest dropped.
	 */
	private final LinkedList pendingMessages = new LinkedList();
	/**
	 * One PositionEntry per shown line, in ascending offset order; applyPendingSelection depends
	 * on that order.
	 */
	private final LinkedList messages = new LinkedList();
	private final JCheckBox holdCheckBox = new JCheckBox(Messages
			.getString(-903340495));
	private final JButton applyButton = new JButton(Messages
			.getString(-903340541));
	private Position selStart;
	private Position selEnd;
	/**
	 * Set once a line has been written, and cleared by finishWrite after it appends a trailing
	 * space.
	 */
	private boolean suppressing = false;

	public GameChatPanel(ActionStore hub, GameObject target)
	{
		super(hub, target, 100);
		setFullNames(true);

		applyButton.addActionListener(new TabsActionListener(this));
		applyButton.setEnabled(false);
		holdCheckBox.setSelected(false);
		holdCheckBox.addActionListener(new TabsCommandListener(this));
		getTextPane().addMouseListener(new TabsClickListener(this));
	}

	private void setTabPane(JTabbedPane tabs)
	{
		tabPane = tabs;
		tabPane.addChangeListener(new TabSelectionListener(this));
	}

	public static JComponent createPanel(ActionStore hub,
			JComponent prequelComponent, GameObject target)
	{
		JTabbedPane tabs = new JTabbedPane();
		tabs.add(Messages.getString(-903340497), prequelComponent);

		String key = "a" + target.id;
		// One panel per target id is kept in the hub's map, so reopening a room reuses its log;
		// the reused panel is attached to the new tab pane.
		GameChatPanel panel = (GameChatPanel) hub.panelsByRoom.get(key);
		if (panel == null)
		{
			panel = new GameChatPanel(hub, target);
			panel.setTabPane(tabs);
			hub.panelsByRoom.put(key, panel);
		}
		else
		{
			panel.setTabPane(tabs);
			panel.finishWrite();
		}

		JPanel p2 = new JPanel(new TableLayout());
		p2.add("xSpan=2,xGrow=t,yGrow=t", panel);
		p2.add("x=0,xSpan=1,yGrow=f", panel.holdCheckBox);
		p2.add("xGrow=f", panel.applyButton);
		tabs.add(Messages.getString(-903340496), p2);

		return tabs;
	}

	protected void showLine(Marker2 marker)
	{
		if (!marker.visible || marker.hidden)
		{
			return;
		}
		// Marks this tab's background when a line arrives while another tab is showing.
		if (tabPane != null && tabPane.getSelectedComponent() != getParent())
		{
			int i = tabPane.indexOfComponent(getParent());
			if (i >= 0)
			{
				tabPane.setBackgroundAt(i, UIManager
						.getColor("org.garbefen.selTextBg"));
			}
		}
		if (holdCheckBox.isSelected())
		{
			// The check box is bolded only when the first marker is held, signalling unseen lines.
			if (pendingMessages.isEmpty())
			{
				holdCheckBox.setFont(holdCheckBox.getFont().deriveFont(
						Font.BOLD));
			}
			pendingMessages.add(marker);
			if (pendingMessages.size() > 100)
			{
				pendingMessages.removeFirst();
			}
		}
		else
		{
			suppressing = true;
			int selectionSize = -1;
			if (selStart != null)
			{
				// Remembered so the selection can be resized if the appended text moves selEnd.
				selectionSize = selEnd.getOffset() - selStart.getOffset();
			}

			int startOffset = getDocument().getLength();
			formatLine(marker);

			try
			{
				Position startPosition;
				if (messages.isEmpty())
				{
					startPosition = getDocument().getStartPosition();
				}
				else
				{
					/*
					 * The message has already been inserted; find the start
					 * of its line.
					 */
					int offset = getDocument().getLength()
							- (marker.value.length() + marker.identifier.name
									.length());
					while (offset > 0
							&& getDocument().getText(offset, 1).charAt(0) != '\n')
					{
						--offset;
					}
					// Offset 0 means no earlier newline was found, so the line starts the
					// document; otherwise it starts just after the newline.
					if (offset == 0)
					{
						startPosition = getDocument().createPosition(0);
					}
					else
					{
						startPosition = getDocument().createPosition(
								offset + 1);
					}
				}
				messages.add(new PositionEntry(startPosition, marker));
			}
			catch (BadLocationException e)
			{
				throw new RuntimeException();
			}

			// Entries at the front whose start equals the next entry's no longer mark a separate
			// line, as after the text between them has been removed, so the older one is dropped.
			while (messages.size() > 1
					&& ((PositionEntry) messages.get(1)).position.getOffset() == ((PositionEntry) messages
							.get(0)).position.getOffset())
			{
				messages.removeFirst();
			}

			// Text appended at selEnd's offset shifts that Position, so selEnd is recreated at the
			// old size.
			if (selectionSize >= 0
					&& selectionSize != selEnd.getOffset()
							- selStart.getOffset())
			{
				try
				{
					selEnd = getDocument().createPosition(
							selStart.getOffset() + selectionSize);
				}
				catch (BadLocationException e)
				{
					throw new RuntimeException(e.toString());
				}
			}
			// A selection shrunk to nothing is dropped and the apply button disabled.
			if (selStart != null && selStart.getOffset() == selEnd.getOffset())
			{
				selStart = null;
				selEnd = null;
				applyButton.setEnabled(false);
			}
		}
	}

	private void applyPendingSelection()
	{
		if (selStart == null)
		{
			return;
		}
		int offset = selStart.getOffset();
		int selSize = selEnd.getOffset() - offset;
		// Selections shorter than 4 characters are ignored.
		if (selSize < 4)
		{
			return;
		}
		Marker2 marker = null;
		// Keeps the last entry starting at or before the selection; the first entry starting after
		// it ends the scan.
		for (Iterator it = messages.iterator(); it.hasNext();)
		{
			PositionEntry pe = (PositionEntry) it.next();
			if (offset < pe.position.getOffset())
			{
				break;
			}
			marker = pe.target;
		}
		if (marker == null)
		{
			return;
		}

		getDocument().setCharacterAttributes(offset, selSize, highlightStyle,
				false);
		selStart = null;
		selEnd = null;
		// The selection is cleared before the change is sent, so a repeat click cannot apply the
		// same line twice.
		getTarget().applyChange(marker.identifier.name, marker.value);
		applyButton.setEnabled(false);
	}

	private void flushPending()
	{
		if (holdCheckBox.isSelected())
		{
			return;
		}
		holdCheckBox.setFont(holdCheckBox.getFont().deriveFont(Font.PLAIN));
		for (Iterator it = pendingMessages.iterator(); it.hasNext();)
		{
			// Hold is unticked by now, so each replayed marker is shown instead of being queued
			// again.
			showLine((Marker2) it.next());
		}
		pendingMessages.clear();
	}

	private void onMouseClick(MouseEvent e)
	{
		int offset = getTextPane().viewToModel(e.getPoint());
		Element pe = getDocument().getParagraphElement(offset);

		if (selStart != null)
		{
			int start = selStart.getOffset();
			// A click on another paragraph restores the old selection's normal background before a
			// new one is made.
			if (start != pe.getStartOffset())
			{
				getDocument().setCharacterAttributes(start,
						selEnd.getOffset() - start, normalStyle, false);
				selStart = null;
				selEnd = null;
			}
		}

		Element ce = getDocument().getCharacterElement(offset);
		// A click on a line already applied disables the button and selects nothing.
		if (StyleConstants.getForeground(highlightStyle).equals(
				StyleConstants.getForeground(ce.getAttributes())))
		{
			applyButton.setEnabled(false);
			return;
		}

		if (selStart == null)
		{
			int startOffset = pe.getStartOffset();
			int endOffset = pe.getEndOffset();
			try
			{
				selStart = getDocument().createPosition(startOffset);
				selEnd = getDocument().createPosition(endOffset);
			}
			catch (BadLocationException e2)
			{
				throw new RuntimeException(e2.toString());
			}
			getDocument().setCharacterAttributes(startOffset,
					endOffset - startOffset, selectionStyle, false);
		}

		applyButton.setEnabled(true);

		// A double click applies at once, without the button.
		if (e.getClickCount() == 2)
		{
			applyPendingSelection();
		}
	}

	protected void handleMessage(Event event)
	{
		if (event.type == 16)
		{
			// Event 16 drops this panel from the hub's map, so the next createPanel builds a fresh
			// one.
			context.panelsByRoom.remove("a" + getTarget().id);
		}
		else
		{
			super.handleMessage(event);
		}
	}

	private void finishWrite()
	{
		if (suppressing)
		{
			append2(" ");
		}

		if (!pendingMessages.isEmpty()
				&& ((Marker2) pendingMessages.getLast()).identifier != null)
		{
			// If the last held marker has an identifier, a marker built with a null identifier is
			// passed to showLine; with hold ticked it is queued after the others.
			showLine(new Marker2(null, false, true, null));
		}

		suppressing = false;
	}

	static void applySelection(GameChatPanel p)
	{
		p.applyPendingSelection();
	}

	static void flushPendingOf(GameChatPanel p)
	{
		p.flushPending();
	}

	static void handleClick(GameChatPanel p, MouseEvent e)
	{
		p.onMouseClick(e);
	}

	static JTabbedPane getTabPane(GameChatPanel p)
	{
		return p.tabPane;
	}
}
