/*
 * Keeps a list of DateInfo entries parsed from the comma-separated text of property 4 in the SGF
 * root, and writes them back on save. Each token is parsed with the entry before it passed in, and
 * the result is bubble-sorted. Save formats each entry relative to its predecessor and replaces
 * property 4 only when the text changed. Static accessors let the package's listener classes reach
 * the list, model, buttons and editor dialog.
 */
package unnamed;

import java.awt.Dimension;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

/**
 * Lists the entries kept in the store's property of type 4 and lets the user
 * add, edit and remove them.
 */
public class ListEditorPanel extends JPanel {
	private JList list;

	private DefaultListModel model = new DefaultListModel();

	private JButton deleteButton, editButton;

	/**
	 * openEditor disposes any previous dialog before it stores a new one, so no more than one
	 * stays open from this panel.
	 */
	private EntryEditorDialog editor = null;

	private EntryStore store;

	public ListEditorPanel(SgfTree sgf) {
		super(new TableLayout());

		store = sgf.root;
		loadEntries();
		list = new JList(model);
		// The list takes the first column and spans the three button rows; it scrolls only
		// vertically.
		add("xGrow=t,ySpan=3", new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
		list.addListSelectionListener(new SelectionEnabler(this));
		list.addMouseListener(new DoubleClickAdapter(this));
		list.setCellRenderer(new ListItemRenderer(this));
		list.setForeground(UIManager.getColor("org.garbefen.activeBg"));

		ResetActionListener listener = new ResetActionListener(this);
		JButton b0 = new JButton(Messages.getString(-478254177));
		this.add("x=2,y=0,ySpan=1,xGrow=f,yGrow=t", b0);
		b0.addActionListener(listener);

		this.add("x=2,y=1", editButton = new JButton(Messages.getString(-478254158)));
		editButton.addActionListener(new SelectionListener(this));
		// Edit and delete start disabled, since nothing is selected when the panel is built.
		editButton.setEnabled(false);

		RemoveItemListener removeItemListener = new RemoveItemListener(this);
		this.add("x=2,y=2", deleteButton = new JButton(Messages.getString(-478254149)));
		deleteButton.addActionListener(removeItemListener);
		deleteButton.setEnabled(false);
	}

	/**
	 * Load entries
	 */
	private void loadEntries() {
		Move c = store.getProperty(4);
		if (c == null) {
			return;
		}

		DateInfo last = null;
		for (StringTokenizer st = new StringTokenizer(c.getText(), ","); st.hasMoreElements();) {
			try {
				// The previous entry is passed in, so the order of tokens matters to how each is
				// read.
				DateInfo ai = new DateInfo(st.nextToken(), last);
				model.addElement(ai);
				last = ai;
			} catch (ParseException e) {
				// A bad token clears every entry read so far, but the loop goes on, so later
				// tokens are still added after the clear.
				model.clear();
			}
		}
		// An empty model makes sortEntries return at once.
		sortEntries();
	}

	/**
	 * Writes the entries back into the store.
	 */
	public void save() {
		// With no entries the property is removed, not written as empty text.
		if (model.size() == 0) {
			store.removeProperties(4);
			return;
		}

		StringBuffer s = new StringBuffer();
		DateInfo last = null;

		for (Enumeration e = model.elements(); e.hasMoreElements();) {
			DateInfo ai = (DateInfo) e.nextElement();
			// Formatting mirrors loadEntries by working relative to the previous entry; last
			// advances even when the result is null, so a skipped entry still serves as the
			// reference for the next.
			String str = ai.formatRelativeTo(last);
			last = ai;
			if (str != null) {
				s.append(str).append(',');
			}
		}

		// Drops the trailing comma left by the loop.
		s.setLength(s.length() - 1);
		String str = s.toString();
		Move c = store.getProperty(4);
		if (c != null) {
			// Unchanged text leaves the store alone; changed text removes the old move before a
			// new Move of type 4 is added, so the old value isn't kept beside the new one.
			if (!str.equals(c.getText())) {
				store.removeMove(c);
			} else {
				return;
			}
		}
		store.addMove(new Move(4, str));
	}

	/**
	 * Bubble sorts the entries by their own ordering.
	 */
	private void sortEntries() {
		if (model.isEmpty()) {
			return;
		}
		// Repeats passes until one makes no swap. Only a strict isBefore swaps, so equal
		// entries keep their order.
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			// ai1 always holds the entry now at position i-1: after a swap it is the same entry
			// moved up one, otherwise it advances. With isBefore ordering like numbers, the first
			// pass turns [3,1,2] into [1,3,2] and then [1,2,3], and a second pass with no swap
			// ends the loop.
			DateInfo ai1 = (DateInfo) model.get(0);
			for (int i = 1; i < model.size(); ++i) {
				DateInfo ai2 = (DateInfo) model.get(i);
				if (ai2.isBefore(ai1)) {
					swapped = true;
					model.set(i - 1, ai2);
					model.set(i, ai1);
				} else {
					ai1 = ai2;
				}
			}
		}
	}

	/**
	 * Suggest a preferred size.
	 */
	public Dimension getPreferredSize() {
		// Preferred size equals minimum size, so the panel never asks layouts for extra room.
		return getMinimumSize();
	}

	private void openEditor(int index) {
		DateInfo ai = null;
		// Index -1 passes a null entry to the dialog.
		if (index != -1) {
			ai = (DateInfo) model.get(index);
		}
		if (editor != null) {
			editor.dispose();
		}
		ButtonRefreshListener listener = new ButtonRefreshListener(this);
		// The dialog gets the shared model, so it works on the same entries the list shows.
		editor = new EntryEditorDialog(ai, this, model, listener);
		editor.addWindowListener(new EditorWindowListener(this));
	}


	/**
	 * These static accessors expose private state to the package's listener classes.
	 */
	static JButton getDeleteButton(ListEditorPanel panel) {
		return panel.deleteButton;
	}

	static JButton getEditButton(ListEditorPanel panel) {
		return panel.editButton;
	}

	static JList getList(ListEditorPanel panel) {
		return panel.list;
	}

	static void openEditorFor(ListEditorPanel panel, int index) {
		panel.openEditor(index);
	}

	static DefaultListModel getModel(ListEditorPanel panel) {
		return panel.model;
	}

	static void triggerSort(ListEditorPanel panel) {
		panel.sortEntries();
	}

	static EntryEditorDialog getEditor(ListEditorPanel panel) {
		return panel.editor;
	}

	/**
	 * Returns the editor it stored, so a caller can assign and use it in one expression.
	 */
	static EntryEditorDialog setEditor(ListEditorPanel panel, EntryEditorDialog newEditor) {
		panel.editor = newEditor;
		return newEditor;
	}

}
