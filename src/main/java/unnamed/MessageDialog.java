/*
 * Builds a dialog with a fixed message above the given text, which sits in a vertically scrolling
 * area, and one button that disposes the dialog. The constructor shows the dialog at once, so
 * create returns a visible dialog, or null when the text is null.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

/** A dialog showing multiline text */
public class MessageDialog extends ButtonDialog2
{
    private MessageDialog(String initialText, Component parent)
    {
        super(Messages.getString(1436228513), parent);
        getMainComponent().add("xGrow=t,yGrow=f",
            new WrappedTextArea(Messages.getString(1096335320), 10));
        JScrollPane sp = new JScrollPane(new WrappedTextArea(initialText, 10),
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        int h = UIManager.getInt("org.garbefen.fontH");
        sp.setMinimumSize(new Dimension(h * 10, h * 10));
        sp.setPreferredSize(new Dimension(h * 10, h * 10));
        getMainComponent().add("x=0,yGrow=t", sp);
        addButton(Messages.getString(1436228518), new DisposeListener2(this));
        packRelativeTo(parent);
        setVisible(true);
    }

    public static MessageDialog create(String initialText, Component parent)
    {
        return initialText == null ? null
            : new MessageDialog(initialText, parent);
    }

    public Dimension getNaturalSize()
    {
        Dimension d = super.getNaturalSize();
        // Forces a 2:1 shape by growing the short side: 300x200 becomes 400x200, and 500x100
        // becomes 500x250.
        if (d.width < 2 * d.height)
            d.width = 2 * d.height;
        else
            d.height = (d.width + 1) / 2;
        return d;
    }

} // class MessageDialog
