/*
 * When Enter or Return is pressed, takes the field's text at that moment and hands it to an
 * ActionFireRunnable queued on the Swing event thread.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

class EnterKeyListener extends KeyAdapter {
	private final CommandField field;
	EnterKeyListener(CommandField _field) {
		field=_field;
	}
	public void keyPressed(KeyEvent e) {
		char ch=e.getKeyChar();
		if(ch!='\n' && ch!='\r') return;
		String msg=field.getText();
		SwingUtilities.invokeLater(new ActionFireRunnable(this,msg));
	}
	static CommandField getField(EnterKeyListener l) {
		return l.field;
	}
}
