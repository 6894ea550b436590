/*
 * Dialog listing entries from seven numbered channels of an ActionStore, with a detail panel for
 * the selected entry's name, description and members. The list holds Integer channel rows plus
 * ActionItem entries. handleCode toggles a channel, subscribing or unsubscribing this dialog on
 * that channel's WatchedObjectSet, and onEvent then adds, removes or refreshes entries as events
 * arrive. handleItem makes an entry current, and the buttons and context menu act on the current
 * or context entry. dispose detaches the listeners that were added.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

public class GameListDialog extends ButtonDialog2 implements GameEventListener,
        ActionListener {
    /**
     * Mixes Integer channel rows with ActionItem entries, so code that walks it must check the
     * type.
     */
    private final SortedList items = new SortedList(
            new MoveComparator2());

    private final ListCellRenderer2 selection = new ListCellRenderer2();

    private final ManagedFrame parent;
    private final ContextMenu2 menuBar;
    private final JMenuItem openItem;
    private final JMenuItem analyzeItem;
    private final JMenuItem reviewItem;

    private final WrappedTextArea infoArea = new WrappedTextArea("", 15);
    private final JLabel titleLabel = new JLabel(" ");
    private final PlayerList listView;

    private final ActionStore game;

    private JButton okButton;
    /**
     * Created only when the current user's kind is at least 4 and otherwise null, which is why
     * each use checks for null.
     */
    private JButton applyButton;

    /**
     * Entry shown in the detail panel, or null after a channel toggle; the OK and apply buttons
     * act on it.
     */
    private ActionItem current;
    
    /**
     * Subscription flag per channel 0 to 6, indexed by ActionItem.getType(), so an entry's type
     * outside that range makes the lookups throw.
     */
    private final boolean[] subscribed = new boolean[7];
    
    public GameListDialog(ActionStore game, ManagedFrame owner) {
        super(Messages.getString(-903340559), owner);
        this.game = game;
        this.parent = owner;
        
        menuBar = new ContextMenu2();
        menuBar.setLabel(Messages.getString(-903340615));
        menuBar.add(openItem = new JMenuItem(
                Messages.getString(-903340707)));
        openItem.addActionListener(this);
        analyzeItem = new JMenuItem(Messages.getString(-903340750));
        reviewItem = new JMenuItem(Messages.getString(-903340761));
        
        // The list starts with the channel numbers 0 to 6 as Integer entries. ActionItem entries
        // are added later by events.
        for (int i = 0; i < 7; i++) {
        	items.add(new Integer(i));
        	subscribed[i] = false;
        }
		updateMenu();
        
        EventForwarder forwarder = new EventForwarder(this);
        
        ListScrollPane l = new ListScrollPane(selection, 10, forwarder,
                items);

        JPanel p = new JPanel(new TableLayout());
        titleLabel.setFont(UIManager.getFont("Label.font").deriveFont(
                Font.BOLD));
        p.add("xSpan=2,yGrow=f,xGrow=f", titleLabel);
        p.add("x=0,xSpan=1", new JLabel(Messages.getString(-903340498)));
        JScrollPane scroller = new JScrollPane(this.infoArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setPreferredSize(new Dimension(10, titleLabel.getFont()
                .getSize() * 6));
        p.add("ySpan=2,xGrow=t", scroller);

        listView = new PlayerList(game, null);
        // Only displays the current entry's members, which refreshInfo fills in.
        listView.setEnabled(false);
        p.add("x=0,ySpan=1,yGrow=t,xGrow=f", listView);

        this.infoArea.setMinimumSize(new Dimension(10, 10));

        
        okButton = addButton(Messages.getString(-903340537), this);
        okButton.setEnabled(false);
        // Users of kind 4 or higher also get the apply button, which opens an EntryDialog for the
        // current entry.
        if (game.getCurrentUser().getKind() >= 4) {
        	applyButton = addButton(Messages.getString(-903340751), this);
        	applyButton.setEnabled(false);
        }
        addButton(Messages.getString(1436228510), this);
        getMainComponent().setLayout(new BorderLayout());
        JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, l, p);
        getMainComponent().add(sp);
        // All extra height goes to the list on top; the detail panel keeps its preferred size.
        sp.setResizeWeight(1);
        
        pack();
        ToolCommand.attachTo(game, this);
        setVisible(true);
    }

    /**
     * For lower kinds the menu holds only openItem. For kind 4 and up it has five components:
     * openItem, separator, analyzeItem, separator, reviewItem. The component count shows which
     * state the menu is in, so a repeat call adds no menu items twice, and a drop in kind strips
     * everything after openItem.
     */
    public void updateMenu() {
    	if (game.getCurrentUser().getKind() >= 4) {
    		if (menuBar.getComponentCount() == 1) {
    			menuBar.addSeparator();
    			menuBar.add(analyzeItem);
    			menuBar.addSeparator();
    			menuBar.add(reviewItem);
    			analyzeItem.addActionListener(this);
    			reviewItem.addActionListener(this);
    		}
    	} else {
    		while (menuBar.getComponentCount() > 1)
    				menuBar.remove(1);
    	}
    }
    
    // @implements ActionListener
    public void actionPerformed(ActionEvent ae) {
        Object source =ae.getSource();
        // Menu items act on the entry the context menu was opened for, and the OK and apply
        // buttons act on current. Any other source, such as the last added button, closes the
        // dialog.
        if (source == openItem)
        	((ActionItem) menuBar.getContext()).open();
        else if (source == analyzeItem)
            new EntryDialog(game, (ActionItem) menuBar.getContext(),
            	this);
        else if (source == reviewItem)
        	((ActionItem) menuBar.getContext()).update();
        else if (source == okButton) {
            if (current != null)
                current.open();
        } else if (source == applyButton) {
        	if (current != null)
        		new EntryDialog(game, current, parent);
        } else
            dispose();
    }

    protected String getStateKey() {
        return "e7q{]Q_Z";
    }

    /**
     * For each subscribed channel, the dialog leaves the channel set and every object now in it,
     * so none of them keeps this closed dialog as a listener.
     */
    public void dispose() {
    	for (int c = 0; c < 7; c++) {
    		if (subscribed[c]) {
    			WatchedObjectSet w = game.getChannelSet(c);
        		for (Iterator i = w.getObjects().values().iterator();
        		i.hasNext();) {
        			((ActionItem) i.next()).removeListener(this);
        		}
        		w.removeListener(this);
    		}
    	}
        super.dispose();
    }

    private void toggleChannel(int chan) {
    	// The selected entry may belong to the channel being removed, so the selection and the
    	// buttons that need it are cleared first.
    	current = null;
    	okButton.setEnabled(false);
    	if (applyButton != null)
    		applyButton.setEnabled(false);
		titleLabel.setEnabled(false);
		infoArea.setEnabled(false);
		WatchedObjectSet w = game.getChannelSet(chan);
    	if (subscribed[chan]) {
    	    w.removeListener(this);
    	    // Only ActionItem entries are checked, so the Integer channel entries stay.
    	    for (Iterator i = items.iterator(); i.hasNext();) {
        		Object o = i.next();
        		if (o instanceof ActionItem) {
        			ActionItem imv = (ActionItem) o;
        			if (imv.getType() == chan) {
        				i.remove();
        				imv.removeListener(this);
        			}
        		}
    	    }
    	    subscribed[chan] = false;
    	    selection.setLabelSelected(chan, false);
    	} else {
    	    subscribed[chan] = true;
    	    selection.setLabelSelected(chan, true);
    	    // Nothing is added to the list here; entries of the channel appear only as onEvent
    	    // adds them.
    	    w.addListener(this);
    	}
    	// Rebuilds the sorted view after the removals or the change to the row's selection mark.
    	items.rebuild();
    }
    
    private void setCurrent(ActionItem imv) {
		// Selecting the already current entry a second time opens it.
		if (current == imv)
			imv.open();
		else {
			current = imv;
			titleLabel.setEnabled(true);
			titleLabel.setText(imv.getName());
			okButton.setEnabled(true);
	    	if (applyButton != null)
	    		applyButton.setEnabled(true);
			refreshInfo();
			infoArea.setEnabled(true);
			infoArea.setText(imv.getDescription());
			// Puts the caret at the start so the description shows from its top.
			infoArea.setCaretPosition(0);				
		}
	}
    
    
    // @implements Listener
    public void onEvent(Event e) {
    	switch (e.type) {
    	// Each of these event types adds the event's source entry and calls update; 78 and 83 add
    	// too but call rebuild instead.
    	case 19:
    	case 20:
    	case 57:
    	case 58:
    	case 59:
    	case 74: {
			items.add(e.source);
			items.update();
    		break;
    	}
    	case 76: {
    		items.remove(e.source);
    		items.update();
    		break;
    	}
    	case 78: {
    		items.add(e.source);
			items.rebuild();
			break;
    	}
		case 80: {
			if (e.source == current) {
				infoArea.setText(current.getDescription());
				infoArea.setCaretPosition(0);
			}
			break;
		}
		case 81: {
			if (e.source == current)
				refreshInfo();
			break;
		}
		case 82: {
			if (e.source == current) {
				current.getDescription();
			}
			break;
		}
		case 83: {
			// Removing first and then adding is meant to leave the dialog registered once on the
			// entry even if it already listened.
			ActionItem imv = (ActionItem) e.data;
			imv.removeListener(this);
			imv.addListener(this);
			items.add(imv);
			items.rebuild();
			break;
		}
		case 84: {
			ActionItem imv = (ActionItem) e.data;
			int c = imv.getType();
			// Entries of subscribed channels stay in the list; others are dropped and detached.
			if (!subscribed[c]) {
				items.remove(imv);
				imv.removeListener(this);
				items.update();
			}
			break;
		}
		}
    }
    
    /** A click on a category's row (its number) or on a room. */
    static void handleCode(GameListDialog dialog, int category) {
        dialog.toggleChannel(category);
    }

    static void handleItem(GameListDialog dialog, ActionItem item) {
        dialog.setCurrent(item);
    }

    /**
     * Clears the member list first so members of a previously selected entry do not remain.
     */
    private void refreshInfo() {
    	((SortedList) listView.getItems()).clear();
		// Replaces the user list with the current entry's members; current must be set.
		for (Iterator i = current.getMembers().iterator(); i.hasNext();)
			listView.addUser((Identifier) i.next());
    }
}
