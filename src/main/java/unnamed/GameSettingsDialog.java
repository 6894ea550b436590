/*
 * Edits a packed integer of option flags read from the controller and writes the result back,
 * either as a new automatch request or as saved preferences. The constructor decodes the flags
 * into check boxes, a range-checked text field and, for some users, a rank combo box, then shows
 * the dialog. actionPerformed reverses the decoding. Both methods share one bit layout: the low
 * five bits hold the field's value, bits 26 to 31 hold the rank, and single bits from 0x20 to
 * 0x1000 map to the check boxes. A change to a mask in one method must be matched in the other.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.garbefen.go.Rules;
import org.garbefen.go.StoneUtils;

/**
 * Dialog that edits a set of game option flags.
 */
public class GameSettingsDialog extends ButtonDialog2 implements ActionListener {
    private JButton closeButton;

    private ArchiveFileStore settings;

    private final JCheckBox firstRuleBox = new JCheckBox(Messages.getString(-809883767));

    private final JCheckBox secondRuleBox = new JCheckBox(Messages.getString(-809883766));

    private final JCheckBox thirdRuleBox = new JCheckBox(Messages.getString(-809883751));

    private final ButtonedTextField handicapField;

    private final JCheckBox firstGroupBox = new JCheckBox(Messages.getString(-809883765));

    private final JCheckBox secondGroupBox = new JCheckBox(Messages.getString(-809883764));

    private final JCheckBox longClockBox = new JCheckBox(Messages.getString(-809883762));

    private final JCheckBox mediumClockBox = new JCheckBox(Messages.getString(-809883750));

    private final JCheckBox shortClockBox = new JCheckBox(Messages.getString(-809883763));

     private JComboBox<Object> rankCombo;

     /**
      * When true, OK starts an automatch with the flags; otherwise it only saves them as
      * preferences.
      */
     private boolean creating;

    public GameSettingsDialog(ActionStore controller, JComponent parent, boolean creating) {
        super(Messages.getString(-903340678), parent);
        // Kept as ArchiveFileStore because actionPerformed needs its automatch methods and its
        // stored flags; any other ActionStore throws ClassCastException here.
        settings = (ArchiveFileStore) controller;
        this.creating = creating;
        int params = controller.getFlags();
        // The first button added becomes the default button, so Enter acts as an OK press.
        getRootPane().setDefaultButton(addButton(Messages.getString(1436228518), this));
        closeButton = addButton(Messages.getString(1436228510), this);
        JComponent mainComponent = getMainComponent();
        JLabel label = new JLabel(Messages.getString(-809883769), SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        mainComponent.add(label);

        Identifier self = controller.getCurrentUser();
        // The warning appears only for a user whose number is 0 and who has a number; its text
        // depends on whether the user is highlighted.
        if (self.getNumber() == 0 && self.hasNumber()) {
            WrappedTextArea warning = new WrappedTextArea(Messages
                    .getString(self.isHighlighted() ? -809883756
                            : -809883755), 40);
            mainComponent.add("x=0,xGrow=t", warning);
            warning.setMinimumSize(new Dimension(10, 10));
        }

        // Rules
        JPanel panel = new JPanel(new TableLayout());
        mainComponent.add("x=0,xGrow=t", panel);
        LineBorder border = new LineBorder(Color.gray);
        panel.setBorder(new TitledBorder(border, Messages.getString(-809883768),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, Color.gray));

        panel.add("x=0,xSpan=2,xGrow=f", firstRuleBox);
        panel.add("x=0,xSpan=2,xGrow=f", secondRuleBox);
        panel.add("x=0,xSpan=2,xGrow=f", thirdRuleBox);
        // The field shows the low five bits clamped to 0..9, so low bits of 12 show "9"; the
        // parser accepts only 0 to 9 on commit.
        handicapField = new ButtonedTextField(new IntRangeParser(Messages
                .getString(-809883758), 0, 9), Integer.toString(Math.max(Math.min(
                params & 0x1f, 9), 0)), 2, this);
        handicapField.commit(false);
        panel.add("x=0,xSpan=1", handicapField);
        panel.add("xGrow=t", new JLabel(Messages.getString(-809883761)));
        if (self.getNumber() == 0) {
            Object[] items = new Object[30];
            for (int i = 0; i < 30; i++)
                items[i] = StoneUtils.rankLabel(i + 1);
            rankCombo = new JComboBox<Object>(items);
            // The rank is read from bits 26 to 31, clamped to 1..30 and shifted down by one to a
            // list index: bits worth 5 select index 4, and 0 falls back to index 0.
            rankCombo.setSelectedIndex(Math.max(Math.min(params
                    >> 26 & 0x3f, 30), 1) - 1);
            panel.add("x=0,xGrow=f", rankCombo);
            panel.add(new JLabel(Messages.getString(-809883757)));
        }

        // Groups
        JPanel groupPanel = new JPanel(new GridLayout(2, 1));
        groupPanel.setBorder(new TitledBorder(border, Messages.getString(-809883760),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, Color.gray));
        mainComponent.add("x=0", groupPanel);

        groupPanel.add("x=0", firstGroupBox);
        groupPanel.add("x=0", secondGroupBox);

        // Speeds
        JPanel clockPanel = new JPanel(new GridLayout(3, 1));
        clockPanel.setBorder(new TitledBorder(border, Messages
                .getString(-809883759), TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, null, Color.gray));
        mainComponent.add("x=0", clockPanel);

        // One Rules object serves all three tool tips, so each setting carries over unless it is
        // overwritten. The time system is set only after the first two tips are built, so it
        // affects only the short one.
        Rules rp = new Rules();
        clockPanel.add("x=0", longClockBox);
        rp.setMainTime(1500);
        rp.setByoYomiTime(30);
        rp.setByoYomiPeriods(5);
        longClockBox.setToolTipText(rp.getTimeDescription());

        clockPanel.add("x=0", mediumClockBox);
        rp.setMainTime(600);
        rp.setByoYomiTime(20);
        rp.setByoYomiPeriods(5);
        mediumClockBox.setToolTipText(rp.getTimeDescription());

        clockPanel.add("x=0", shortClockBox);
        rp.setTimeSystem(2);
        rp.setMainTime(60);
        rp.setByoYomiTime(10);
        rp.setByoYomiPeriods(3);
        shortClockBox.setToolTipText(rp.getTimeDescription());

        firstRuleBox.setSelected((params & 0x100) != 0);
        secondRuleBox.setSelected((params & 0x80) != 0);
        thirdRuleBox.setSelected((params & 0x800) != 0);
        longClockBox.setSelected((params & 0x400) != 0);
        mediumClockBox.setSelected((params & 0x1000) != 0);
        shortClockBox.setSelected((params & 0x200) != 0);
        secondGroupBox.setSelected((params & 0x20) != 0);
        firstGroupBox.setSelected((params & 0x40) != 0);

        // Users with number 0 always have the third rule on, and they cannot change it.
        if (self.getNumber() == 0) {
            thirdRuleBox.setSelected(true);
            thirdRuleBox.setEnabled(false);
        }
        // Users without a number, highlighted users and users above 39 have the group choice fixed
        // to the second group. actionPerformed detects this through the disabled first box.
        if (!self.hasNumber() || self.isHighlighted() || self.getNumber() > 39) {
            firstGroupBox.setSelected(false);
            firstGroupBox.setEnabled(false);
            secondGroupBox.setSelected(true);
            secondGroupBox.setEnabled(false);
        }
        mainComponent.add("x=0,yGrow=t", new JLabel());
        pack();
        setVisible(true);
        ToolCommand.attachTo(controller, this);
    }

    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == closeButton) {
            dispose();
            return;
        }
        // The field reports its own input problems as action events whose command is the message;
        // the message is shown and nothing is saved.
        if (ev.getSource() == handicapField) {
            new MessageDialog2(ev.getActionCommand());
            return;
        }
        if (!handicapField.commit(true))
            return;

        int flags = 0;
        if (firstRuleBox.isSelected())
            flags |= 0x100;
        if (secondRuleBox.isSelected())
            flags |= 0x80;
        // At least one of the first two rules is required (0x180 = 0x100 | 0x80); otherwise an
        // error is shown and nothing is saved.
        if ((flags & 0x180) == 0) {
            new MessageDialog2(Messages.getString(-809883753));
            return;
        }
        if (thirdRuleBox.isSelected())
            flags |= 0x800;

        if (longClockBox.isSelected())
            flags |= 0x400;
        if (mediumClockBox.isSelected())
            flags |= 0x1000;
        if (shortClockBox.isSelected())
            flags |= 0x200;
        // Mask 0x1600 covers the three clock bits 0x1000, 0x400 and 0x200, so at least one speed
        // is required.
        if ((flags & 0x1600) == 0) {
            new MessageDialog2(Messages.getString(-809883754));
            return;
        }

        if (secondGroupBox.isSelected())
            flags |= 0x20;
        if (firstGroupBox.isSelected())
            flags |= 0x40;
        if ((flags & 0x60) == 0) {
            new MessageDialog2(Messages.getString(-809883752));
            return;
        }

        if (!handicapField.commit(true))
            return;
        try {
            // The parsed value, 0 to 9, is ORed into the low five bits, which are still zero at
            // this point.
            flags |= (short) ((IntRangeParser) handicapField.getOwner()).parseValue(handicapField);
        } catch (RangeException re) {
            throw new RuntimeException();
        }

        // Bits 26 to 31 are cleared and replaced by the list index plus one, so index 4 stores 5
        // << 26. Without the combo box the rank bits stay zero.
        if (rankCombo != null)
            flags = flags & 0x3ffffff
                    | (rankCombo.getSelectedIndex() + 1) << 26;

        // When the group boxes are locked, their on-screen state is discarded and the group bits
        // of the stored flags are kept.
        if (!firstGroupBox.isEnabled())
            flags = (flags & ~0x60)
                    | settings.getFlags() & 0x60;

        if (creating)
            settings.startAutomatch(flags);
        else
            settings.saveAutomatchPreferences(flags);
        dispose();
    }

    protected String getStateKey() {
        return "Z1lMqztz";
    }
}
