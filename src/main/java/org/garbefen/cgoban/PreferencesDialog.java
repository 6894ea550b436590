/*
 * Shows and saves user preferences: interface locale, server host and port, and a guest checkbox,
 * all read from and written to Settings. The constructor fills the fields from saved values and
 * makes the dialog visible. When OK is pressed, applySettings writes the values back, and an
 * invalid port stops the event from going further. An extra button opens a SoundTestDialog.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import unnamed.CommandField;
import unnamed.ButtonDialog;
import unnamed.ManagedFrame;
import unnamed.Messages;
import unnamed.MessageDialog2;
import unnamed.PrefsWindow;
import unnamed.Settings;
import unnamed.Strings;
import unnamed.WindowHolder;

/**
 * Dialog box to handle user preferences
 */
public class PreferencesDialog extends PrefsWindow
{
    private final JComboBox localeComboBox = new JComboBox();
    private final CommandField hostField, portField;
    private final JCheckBox guestCheckBox;

    private WindowHolder helper = new WindowHolder();

    /**
     * Combo box entries are added in this order, so a selected index is also an index into this
     * array; entry 0 is null and stands for the default locale.
     */
    private static final Locale[] LOCALES = {
        null, /* Default Locale */
        Locale.US,
        new Locale("bg", "BG"),
        new Locale("ca", "ES"),
        new Locale("cs", "CZ"),
        new Locale("da", "DK"),
        Locale.GERMANY,
        new Locale("el", "GR"),
        new Locale("es", "ES"),
        new Locale("eu", "ES"),
        new Locale("fi", "FI"),
        Locale.FRANCE,
        new Locale("hu", "HU"),
        Locale.ITALY,
        new Locale("iw", "IL"),
        Locale.JAPAN,
        Locale.KOREA,
        new Locale("lv", "LV"),
        new Locale("lt", "LT"),
        new Locale("pl", "PL"),
        new Locale("pt", "BR"),
        new Locale("ro", "RO"),
        new Locale("ru", "RU"),
        new Locale("sk", "SK"),
        new Locale("sr", "YU"),
        new Locale("sv", "SE"),
        new Locale("tr", "TR"),
        new Locale("uk", "UA"),
        new Locale("vi", "VN"),
        Locale.CHINA,
        Locale.TAIWAN,
    };

    /**
     * Set to the index whose Locale.toString equals the saved locale, otherwise stays 0.
     */
    private int selectedLocaleIndex = 0;

    public PreferencesDialog(ManagedFrame parent)
    {
        super(Messages.getString(-382651077), parent);

        panel.add(new JLabel(Messages.getString(-382651055)));
        panel.add("xGrow=t", localeComboBox);
        String localeString = Settings.get("w49,rOM\"", (String)null);
        for(int i = 0; i < LOCALES.length; ++i)
        {
            localeComboBox.addItem((i == 0) ?
            Messages.getString(-382651053) :
            LOCALES[i].getDisplayName());
            // Index 0 is skipped because its array entry is null; a saved value such as de_DE
            // matches Locale.GERMANY.
            if(localeString != null && i != 0 && localeString.equals(
            LOCALES[i].toString()))
            {
                localeComboBox.setSelectedIndex(i);
                selectedLocaleIndex = i;
            }
        }
        panel.add("x=0,xGrow=f", new JLabel(Messages.getString(-382651059)));
        panel.add("xGrow=t", hostField = new CommandField(
        Settings.get("n0&FI uj", Strings.getText("defaultHost"))));
        panel.add("x=0,xGrow=f", new JLabel(Messages.getString(-382651052)));
        panel.add(portField = new CommandField(Integer.toString(
        Settings.get("ia9sW4oV", Strings.getInt("defaultPort")))));
        panel.add("x=0", guestCheckBox = new JCheckBox(
        Messages.getString(-382651050), Settings.get("m'~8UDTe", false)));
        pack();
        setLocation(parent.getLocation());
        setResizable(false);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the OK button is validated; a failed applySettings returns early, so the event
        // never reaches PrefsWindow's handler.
        if(e.getSource() == okButton && !applySettings()) return;
        super.actionPerformed(e);
    }

    private boolean applySettings()
    {
        boolean success = true;
        int newIndex = localeComboBox.getSelectedIndex();
        // Choosing the default entry deletes the saved locale instead of storing a value.
        if(newIndex == 0)
        {
            Settings.remove("w49,rOM\"");
        } else {
            Settings.put("w49,rOM\"", LOCALES[newIndex].toString());
        }
        // Locale and host are stored before the port is checked, so they are kept even when the
        // port is rejected.
        Settings.put("n0&FI uj", hostField.getText());
        // Unparsable text leaves -1, which fails the range check; e.g. 70000 or abc both show the
        // error and make the method return false.
        int port = -1;
        try {
            port = Integer.parseInt(portField.getText());
        } catch(NumberFormatException newnf) {}
        if(port < 0 || port > 65535)
        {
            success = false;
            new MessageDialog2(Messages.getFormattedObject(-382651058,
            portField.getText()), this);
        } else
        Settings.put("ia9sW4oV", port);

        boolean guest = guestCheckBox.isSelected();
        // Acts only when the checkbox differs from the stored flag: turning it on shows a notice
        // dialog, turning it off stores an empty string under a second key.
        if(guest != Settings.get("m'~8UDTe", false))
        {
            Settings.put("m'~8UDTe", guest);
            if(guest)
            new ButtonDialog(Messages.getString(-903340547),
                Messages.getString(-382651049), 2);
            else Settings.put("W'*Diq8", "");
        }
        return success;
    }

    protected boolean hasExtraButton()
    {
        return true;
    }

    protected void extraButtonAction()
    {
        // A new sound test dialog is created each time the extra button is pressed and handed to
        // the WindowHolder.
        helper.setWindow(new SoundTestDialog());
    }
}
