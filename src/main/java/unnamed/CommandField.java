/*
 * A text field that records its last text in a private copy, holds an ActionListener, and attaches
 * an EnterKeyListener to itself. Every constructor funnels into the four-argument one. If no
 * listener is passed, a FocusTransferListener built on the field is used instead. The
 * EnterKeyListener and other helpers reach the stored listener through the static getListener.
 * Changing editability swaps the background between the input and output colours from UIManager.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class CommandField extends JTextField {
    /**
     * Kept in step with the displayed text by the constructor and by setText.
     */
    private String text;
    private final ActionListener listener;

    public CommandField() {
        this("", 1, true, null);
    }

    public CommandField(String value) {
        // The column count defaults to the value's length, so a null value throws
        // NullPointerException here.
        this(value, value.length(), true, null);
    }

    public CommandField(int columns) {
        this("", columns, true, null);
    }

    public CommandField(String value, int columns) {
        this(value, columns, true, null);
    }

    public CommandField(String value, boolean editable) {
        this(value, value.length(), editable, null);
    }

    public CommandField(String value, int columns, boolean editable) {
        this(value, columns, editable, null);
    }

    public CommandField(ActionListener listener) {
        this("", 1, true, listener);
    }

    public CommandField(String value, ActionListener listener) {
        this(value, value.length(), true, listener);
    }

    public CommandField(int columns, ActionListener listener) {
        this("", columns, true, listener);
    }

    public CommandField(String value, int columns, ActionListener listener) {
        this(value, columns, true, listener);
    }

    /**
     * A read-only field starts with the output background colour.
     */
    public CommandField(String value, int columns, boolean editable, ActionListener listener) {
        super(value, columns);
        this.text = value;
        if (!editable) {
            this.setEditable(false);
            this.setBackground(UIManager.getColor("org.garbefen.outputBg"));
        }
        // The listener field is therefore never null.
        if (listener == null) {
            this.listener = new FocusTransferListener(this);
        } else {
            this.listener = listener;
        }
        this.addKeyListener(new EnterKeyListener(this));
    }

    public void setText(String s) {
        this.text = s;
        super.setText(s);
    }

    public void setEditable(boolean b) {
        // Calls that don't change the state do nothing, not even a recolour.
        if (b != this.isEditable()) {
            super.setEditable(b);
            // Only a background that is still a ColorUIResource is swapped, so a plain Color set
            // by code is kept.
            if (this.getBackground() instanceof ColorUIResource) {
                this.setBackground(UIManager.getColor(b ? "org.garbefen.inputBg" : "org.garbefen.outputBg"));
            }
        }
    }

    // Lets the helper listener classes reach the field's action listener.
    static ActionListener getListener(CommandField field) {
        return field.listener;
    }
}
