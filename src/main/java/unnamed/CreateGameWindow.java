/*
 * Dialog that gathers a name, description, message, privacy flag and type, checks them with
 * GameInfoDialog.validateFields, and sends them to an ActionStore through register. After sending,
 * it listens to that store: an event of type 123 closes the window and leaves the given component
 * disabled, while type 124 re-enables both buttons so the user can try again. The submitted and
 * disposed flags decide who re-enables the component: dispose does it unless a request is pending,
 * and a 124 event does it if the window was already closed while waiting.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/** The window that handles creating a game. */
public class CreateGameWindow
extends ButtonDialog2 implements GameEventListener, ActionListener {
    private final ActionStore host;
    private final CommandField nameField = new CommandField();
    private final CommandField descriptionField = new CommandField();
    private final OutputTextArea messageArea = new OutputTextArea();
    /**
     * True from sending a request until a 124 event arrives; while true, dispose leaves the
     * component disabled.
     */
    private boolean submitted = false;
    private final JComponent component;
    /**
     * Set by dispose, so that a late 124 event knows it must re-enable the component itself.
     */
    private boolean disposed = false;
    private final JCheckBox privateCheck =
        new JCheckBox(Messages.getString(-903340714));
    private final JComboBox typeCombo =
        new JComboBox(new Object[] {
            Messages.getString(-903340675),
            Messages.getString(-903340711)
        });
    private final JButton okButton;
    private final JButton cancelButton;

    /** Constructor.
     * @param parent the parent component.
     * @param host the store the request is sent to.
     * @param component the component to re-enable when the window closes
     * without a game having been created.
     */
    public CreateGameWindow(
        ManagedFrame parent, ActionStore host, JComponent component
    ) {
        super(Messages.getString(-903340627), parent);
        this.host = host;
        this.component = component;
        JComponent content = getMainComponent();

        content.add("xGrow=f,yGrow=f,xSpan=2", new WrappedTextArea(
            Messages.getString(-903340631), 20
        ));
        
        content.add("x=0,xSpan=1",
            new JLabel(Messages.getString(-903340634)));
        content.add("xGrow=t", nameField);
        
        content.add("x=0,xGrow=f",
            new JLabel(Messages.getString(-903340747)));
        content.add(descriptionField);
        
        content.add("x=0,xSpan=2", privateCheck);
        
        content.add("x=0,xSpan=1",
            new JLabel(Messages.getString(-903340607)));
        content.add(typeCombo);
        // The second entry is the default; register gets true exactly when it is selected.
        typeCombo.setSelectedIndex(1);

        content.add("x=0,xSpan=2",
            new JLabel(Messages.getString(-903340672)));
        content.add("x=0,yGrow=t", new JScrollPane(messageArea,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
        
        okButton = addButton(Messages.getString(1436228518), this);
        cancelButton = addButton(Messages.getString(1436228510), this);

        packRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Cancel just closes the window; if validation fails nothing happens and the window stays open
     * as it is. The listener is added before register so that an event raised during the call is
     * not missed, and both buttons are disabled so that the same request cannot be sent twice. The
     * trimmed description is passed first, then the untrimmed name.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            dispose();
        } else if (!GameInfoDialog.validateFields(
            nameField.getText(), descriptionField.getText(),
            messageArea.getText(), false
        )) {
        } else {
            host.addListener(this);
            host.register(
                descriptionField.getText().trim(), nameField.getText(),
                messageArea.getText(), privateCheck.isSelected(),
                typeCombo.getSelectedIndex() == 1);
            okButton.setEnabled(false);
            cancelButton.setEnabled(false);
            submitted = true;
        }
    }

    public void onEvent(Event e) {
        // submitted is still true here, so the dispose below does not re-enable the component,
        // which was just disabled.
        if (e.type == 123) {
            component.setEnabled(false);
            host.removeListener(this);
            new ButtonDialog(Messages.getString(-903340709),
                Messages.getString(-903340810),
                1, null
                );
            dispose();
        } else if (e.type == 124) {
            if (disposed) {
                component.setEnabled(true);
            }
            okButton.setEnabled(true);
            cancelButton.setEnabled(true);
            host.removeListener(this);
            submitted = false;
            new ButtonDialog(Messages.getString(1436228515),
                Messages.getString(-903340800),
                0, this
                );
        }
    }

    /**
     * Enlarges the packed size by half in each direction, so 300x200 becomes 450x300.
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return new Dimension(d.width*3/2, d.height*3/2);
    }

    public void dispose() {
        disposed = true;
        if (!submitted) {
            component.setEnabled(true);
        }
        super.dispose();
    }
}
