package unnamed;

/**
 * Edits one cell of the info window's field table.
 */
class LabeledField extends LabeledPanel {
    private final int row;
    private final int column;
    /**
     * Child 1 is the field because LabeledPanel adds the label first. The super constructor has
     * already run here.
     */
    private final CommandField field = (CommandField)getComponent(1);
    private final GameInfoWindow board;

    public LabeledField(GameInfoWindow board, int messageKey, int row, int column, SplitLayout rows) {
        super(Messages.getString(messageKey), new CommandField(board.getFieldText(row, column), 15), rows);
        this.board = board;
        GameInfoWindow.getFieldComponents(board).add(field);
        this.row = row;
        this.column = column;
    }
    
    public void applyValue() {
        GameInfoWindow.setFieldValueOf(board, row, column, field.getText());
    }
}
