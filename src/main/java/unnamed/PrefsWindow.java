/*
 * Preferences dialog whose controls start from ClockPanel options, Settings entries and BoardPanel
 * display flags, and are written back only when OK passes validation. The width and height fields
 * also save on their own action, and the sound checkbox takes effect at once, enabling or
 * disabling the two controls that depend on it. When Messages.isAppletMissing() is true, an extra
 * panel and a font-size field are added and the constructor neither packs nor shows the window.
 * Subclasses can add one more button through hasExtraButton and extraButtonAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** The window for setting prefs. */
public class PrefsWindow
extends ButtonDialog2 implements ActionListener {
    protected final JButton okButton;
    private final JButton cancelButton;
    private final JButton helpButton;
    private final CommandField widthField;
    private final CommandField heightField;
    private final CommandField fontSizeField;
    private final JCheckBox rememberCheck;
    /**
     * Three entries whose index maps to two boolean settings: 0 means both false, 1 means only the
     * first true, 2 means both true.
     */
    private final JComboBox orderCombo = new JComboBox();
    private final JComboBox styleCombo;
    private final JCheckBox subOptionCheck;
    private final JCheckBox enableCheck;
    private JButton extraButton;
    private final JCheckBox hintsCheck;
    private final JCheckBox coordsCheck;
    private final JCheckBox moveNumbersCheck;

    /** Extra panel; only present when {@link Messages#isAppletMissing()} is true, else null. */
    protected final JPanel panel;

    /** Constructor.  */
    public PrefsWindow(ManagedFrame parent) {
        this(Messages.getString(-903340558), parent);
    }
    /** Constructor.  */
    public PrefsWindow(String header, ManagedFrame parent) {
        super(header, parent);

        if (Messages.isAppletMissing()) {
            panel = new JPanel(new TableLayout());
            getMainComponent().add("xSpan=2", panel);
        } else {
            panel = null;
        }

        getMainComponent().add("x=0,xSpan=1",
            new JLabel(Messages.getString(-903340580)));
        // The field gets this window as its listener; actionPerformed saves ClockPanel option 1
        // whenever this field is the event source.
        getMainComponent().add("xGrow=t",
            widthField = new CommandField(
                Integer.toString(
                    ClockPanel.readOption(1)),
                this));
        getMainComponent().add("x=0,xSpan=1",
            new JLabel(Messages.getString(-903340791)));
        getMainComponent().add("xGrow=t",
            heightField = new CommandField(
                Integer.toString(
                    ClockPanel.readOption(2)),
                this));
        getMainComponent().add("x=0,xGrow=f",
            new JLabel(Messages.getString(-903340546)));
        styleCombo = new JComboBox(
            new Object[] {
                Messages.getString(-903340671),
                Messages.getString(-903340738),
                Messages.getString(-903340796),
                Messages.getString(-903340792)
            });
        // readFlags must return 0 to 3 here, since setSelectedIndex throws
        // IllegalArgumentException for an index outside the four entries.
        styleCombo.setSelectedIndex(ClockPanel.readFlags());
        getMainComponent().add(styleCombo);
        if (Messages.isAppletMissing()) {
            getMainComponent().add("x=0,xGrow=f",
                new JLabel(Messages.getString(-903340737)));
            getMainComponent().add(fontSizeField = new CommandField(
                Integer.toString(Settings.get("v.93.DUX", 12))));
        } else {
            fontSizeField = null;
        }
        getMainComponent().add(
            "x=0,xSpan=2", rememberCheck = new JCheckBox(
                Messages.getString(-903340686),
                Settings.get("sF)R3377", false)));
        // Read once; it sets the initial state of the checkbox below and the enabled state of
        // subOptionCheck and orderCombo.
        boolean isSoundEnabled = Messages.isSoundEnabled();
        getMainComponent().add(
            "x=0", enableCheck = new JCheckBox(
                Messages.getString(-903340510), isSoundEnabled));
        enableCheck.addActionListener(this);
        getMainComponent().add(
            "x=0,xSpan=1",
             new JLabel(Messages.getString(-903340590)));
        getMainComponent().add(orderCombo);
        orderCombo.addItem(Messages.getString(-903340674));
        orderCombo.addItem(Messages.getString(-903340682));
        orderCombo.addItem(Messages.getString(-903340807));
        // With the first setting false the combo keeps its first item, whatever the second is, so
        // a stored false/true pair shows as index 0 and is saved back as false/false.
        if (Settings.get("bPL-wjB5", true)) {
            if (Settings.get("$gr^6i1Q", false)) {
                orderCombo.setSelectedIndex(2);
            } else {
                orderCombo.setSelectedIndex(1);
            }
        }
        getMainComponent().add(
            "x=0,xSpan=2", subOptionCheck = new JCheckBox(
                Messages.getString(-903340809),
                Settings.get(":14_`9Lf", true)
            ));
        subOptionCheck.setEnabled(isSoundEnabled);
        orderCombo.setEnabled(isSoundEnabled);
        getMainComponent().add(
            "x=0", hintsCheck = new JCheckBox(
                Messages.getString(-903340478),
                BoardPanel.isShowHints()));
        getMainComponent().add(
            "x=0", coordsCheck = new JCheckBox(
                Messages.getString(-903340659),
                BoardPanel.isShowCoords()));
        getMainComponent().add(
            "x=0", moveNumbersCheck = new JCheckBox(
                Messages.getString(-903340599),
                BoardPanel.isShowMoveNumbers()));
        // hasExtraButton is false here, so extraButton stays null. An override returning true must
        // also override extraButtonAction, which throws here.
        if (hasExtraButton()) {
            getMainComponent().add("x=0",
                extraButton =
                    new JButton(Messages.getString(-903340503)));
            extraButton.addActionListener(this);
        }
        okButton = addButton(Messages.getString(1436228518), this);
        cancelButton = addButton(Messages.getString(1436228510), this);
        helpButton = addButton(Messages.getString(1436228516), this);
        // Only the plain variant is packed and shown here; with the extra panel present the window
        // stays hidden after construction.
        if (panel == null) {
            packRelativeTo(parent);
            setVisible(true);
        }
    }

    /** Handles button events.  */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Pressing Enter in a size field saves that value at once, without OK; invalid text shows
        // an error dialog instead.
        if (source == widthField) {
            saveValue(widthField, 1);
        } else if (source == heightField) {
            saveValue(heightField, 2);
        } else if (source == okButton) {
            // Font size must parse as a short between 8 and 32; text that is not a number, or is
            // outside the short range such as 70000, becomes -1 and is rejected. On rejection an
            // error dialog opens and nothing at all is saved. A value of 14 while the label font
            // is 12 opens a notice dialog and is then stored.
            if (fontSizeField != null) {
                short s;
                try {
                    s = Short.parseShort(fontSizeField.getText());
                } catch(NumberFormatException x) {
                    s = -1;
                }
                if (s < 8 || s > 32) {
                    new MessageDialog2(
                        Messages.getFormattedObject(
                            -903340794, fontSizeField.getText()
                        ),
                        this);
                    return;
                } else if (s != UIManager.getFont("Label.font").getSize()) {
                    new ButtonDialog(Messages.getString(-903340709),
                        Messages.getString(-903340736),
                        1);
                }

                Settings.put("v.93.DUX", s);
            }
            // Font size has already been stored, and the width is written before the height is
            // checked, so an invalid height stops OK only after those two values are saved; the
            // dialog then stays open.
            if (!saveValue(widthField, 1) ||
                !saveValue(heightField, 2))
                return;

            Settings.put("sF)R3377",rememberCheck.isSelected());
            // Index 1 writes true/false and index 2 writes true/true, the inverse of the selection
            // rule in the constructor.
            Settings.put(
                "bPL-wjB5", orderCombo.getSelectedIndex() > 0);
            Settings.put("$gr^6i1Q",
                orderCombo.getSelectedIndex() > 1);
            BoardPanel.setShowHints(hintsCheck.isSelected());
            BoardPanel.setShowCoords(coordsCheck.isSelected());
            BoardPanel.setShowMoveNumbers(moveNumbersCheck.isSelected());
            Settings.put(":14_`9Lf",
                subOptionCheck.isSelected());
            ClockPanel.writeFlags(styleCombo.getSelectedIndex());

            dispose();
        } else if (source == cancelButton) {
            dispose();
        } else if (source == extraButton) {
            extraButtonAction();
        } else if (source == enableCheck) {
            // Applies the sound choice at once and stores it; Cancel does not undo it.
            boolean enabled = enableCheck.isSelected();
            Settings.put("?x,`>/$bI_", enabled);
            Messages.setSoundEnabled(enabled);
            subOptionCheck.setEnabled(enabled);
            orderCombo.setEnabled(enabled);
        } else {
            ResourceUtil.showHelp("setPrefsWin.html");
        }
    }

    /**
     * Parses the field as an int and writes it to ClockPanel option index; "0" is accepted, while
     * "-5" or non-numeric text opens an error dialog and returns false without writing.
     */
    private boolean saveValue(CommandField field, int index) {
        int val;
        String s = field.getText();
        try {
            val = Integer.parseInt(s);
        } catch(NumberFormatException x) {
            val = -1;
        }
        if (val < 0) {
            new MessageDialog2(
                Messages.getFormattedObject(-903340793, s), this
            );
            return false;
        }
        ClockPanel.writeOption(index, val);
        return true;
    }

    protected boolean hasExtraButton() {
        return false;
    }

    protected void extraButtonAction() {
        throw new UnsupportedOperationException();
    }
}
