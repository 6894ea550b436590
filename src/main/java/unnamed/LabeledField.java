/*
 * Ties a labeled text field to one (row, column) cell of a GameInfoWindow. The field starts with
 * that cell's text and is registered in the window's field list, and applyValue writes the edited
 * text back to the cell.
 */
package unnamed;

class LabeledField extends LabeledPanel {
    private final int row;
    private final int column;
    /**
     * Index 1 is the field the LabeledPanel constructor adds after the label; field initializers
     * run after super(), so it already exists.
     */
    private final CommandField field = (CommandField)getComponent(1);
    private final GameInfoWindow window;

    public LabeledField(GameInfoWindow window, int messageKey, int row, int column, SplitLayout rows) {
        super(Messages.getString(messageKey), new CommandField(window.getFieldText(row, column), 15), rows);
        this.window = window;
        GameInfoWindow.getFieldComponents(window).add(field);
        this.row = row;
        this.column = column;
    }
    
    public void applyValue() {
        GameInfoWindow.setFieldValueOf(window, row, column, field.getText());
    }
}
