package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 Dialog showing a list panel for a {@link RemoteGameObject}.
 */
public class GameInfoDialog2 extends ButtonDialog2
        implements GameEventListener, ActionListener {
    private final ActionStore owner;
    private final RemoteGameObject gameNode;
    private final ChatPanel panel;

    /** Make a new dialog.
     @param owner Context of the dialog.
     @param gameNode Object to show.
     @param parent Parent component.
     */
    public GameInfoDialog2(
        ActionStore owner, RemoteGameObject gameNode, Component parent
    ) {
        // The title is built from the object's info. The constructor packs and shows the dialog,
        // so it appears as soon as it is created.
        super(
            Messages.getFormattedObject(
                112,
                gameNode.getInfo().formatProperty(MessageBundle.current())
            ),
            parent
        );
        this.owner = owner;
        this.gameNode = gameNode;

        this.panel = new ChatPanel(
            owner,
            Messages.getString(-903340819)
        );
        getMainComponent().add("xGrow=t,yGrow=t", this.panel);
        this.panel.setListener(this);
        addButton(Messages.getString(1436228514), this);
        pack();
        setVisible(true);
    }

    /** Handle an event.
     @param evt Event to handle.
     */
    @Override public void onEvent(Event evt) {
        switch (evt.type) {
        // Reloads the list from the object's field map.
        case 23:
            this.panel.clearItems();
            this.panel.setItems(
                this.gameNode.getFieldMap().values()
            );
            break;
        case 25:
            // The data is a String; it becomes the panel's default text and is also shown in a
            // message.
            String s = (String)evt.data;
            this.panel.setDefaultText(s);
            new MessageDialog2(
                Messages.getFormattedObject(-903340718, s),
                this
            );
            break;
        case 130:
            this.gameNode.sendFlag((String)evt.data, true);
            break;
        case 131:
            // The data is an Identifier. The user's own name gets only a message. A seat allowed
            // for that name gets a message; otherwise the slot is cleared.
            Identifier user = (Identifier)evt.data;

            if (user.name.equals(owner.getCurrentUser().name)) {
                new MessageDialog2(
                    Messages.getString(-903340670), this
                );
                return;
            }
            if (this.gameNode.type.isAllowedFor(
                        this.gameNode.getInfo().findPropertyByName(user.name)
            )) {
                new MessageDialog2(
                    Messages.getFormattedObject(149, user.name),
                    this
                );
            } else {
                this.gameNode.sendFlag(user.name, false);
            }
            break;
        default:
            break;
        }
    }

    /** Close this dialog.
     @param evt The action event causing this.
     */
    @Override public void actionPerformed(ActionEvent evt) {
        // Only one button is added, so any action closes the dialog.
        dispose();
    }

    /** Add this dialog as a listener.
     */
    @Override public void addNotify() {
        // Events arrive only while the dialog is displayed, so the list is reloaded here.
        this.gameNode.addListener(this);
        this.panel.clearItems();
        this.panel.setItems(
            this.gameNode.getFieldMap().values()
        );
        super.addNotify();
    }

    /** Remove this dialog as a listener.
     */
    @Override public void removeNotify() {
        this.gameNode.removeListener(this);
        super.removeNotify();
    }

    /**
     * Fixed key for this dialog's saved state.
     */
    @Override protected String getStateKey() { return "JaX@ryJM"; }
}
