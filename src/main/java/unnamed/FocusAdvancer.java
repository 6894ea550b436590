package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**Validates the second field and moves the focus on from it.*/
class FocusAdvancer
implements ActionListener
{

private final GameInfoWindow target;


FocusAdvancer(GameInfoWindow target)
{ this.target = target; }


public void actionPerformed(ActionEvent e)
{
   // Focus moves on only when field 1 passes validation; otherwise it stays put.
   if (GameInfoWindow.validateFieldOf(target, 1, false))
      GameInfoWindow.getFieldBoxes(target)[1].transferFocus();
}


} //class FocusAdvancer
