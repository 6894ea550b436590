/*
 * A VolumePanel for a GameWindow2 whose menu holds an optional save item, then play and help
 * items. Play and help are enabled only when Messages.isAppletMissing is true. Play hands the
 * owner's record peer and move queue to the session's ToolCommand. Help opens a ContentWindow over
 * a new GameWindow built from the move queue. A pass closes the owner's game record, and the
 * controls show the move history.
 */
package unnamed;

import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

class PlaybackPanel extends VolumePanel
{
private JMenuItem playButton;
private JMenuItem helpButton;
private final GameWindow2 owner;

public PlaybackPanel(GameWindow2 owner, SgfTree file,
 PlaybackSlider slider)
{
   super(file, slider, null);
   this.owner = owner;
   setSuppressed(true);
}


protected void init(SgfTree file, LayoutManager2 slider)
{
   super.init(file, slider);
   boolean noApplet = Messages.isAppletMissing();
   ArrayList menuItems = new ArrayList();
   // The save item, followed by a null entry, is added only when both saveMenuItem and exporter
   // exist.
   if (saveMenuItem != null && exporter != null)
   {
      menuItems.add(saveMenuItem);
      menuItems.add(null);
   }
   playButton = new JMenuItem(Messages.getString(-903340612));
   playButton.addActionListener(this);
   playButton.setEnabled(noApplet);
   menuItems.add(playButton);
   helpButton = new JMenuItem(Messages.getString(-903340570));
   helpButton.addActionListener(this);
   helpButton.setEnabled(noApplet);
   menuItems.add(helpButton);
   addMenuItems((JMenuItem[])menuItems.toArray(new JMenuItem[0]));
   // A tool panel is created for this panel, and its action listener is set to null.
   new ToolMenu(this).createPanel().setActionListener(null);
}


protected JComponent createControls()
{ return new MoveHistoryPane(getGameState()); }


protected void addCards(ArrayList cards)
{
   // Help and more come before the base cards; pass comes after them.
   cards.add(helpPageButton);
   cards.add(moreButton);
   super.addCards(cards);
   cards.add(passButton);
}


public void actionPerformed(ActionEvent evt)
{
   if (evt.getSource() == playButton)
      ToolCommand.lookup(GameWindow2.accessSession(owner))
       .addCell(this, GameWindow2.accessGameRecord(owner).peer,
       GameWindow2.accessMoveQueue(owner));
   else if (evt.getSource() == helpButton)
      new ContentWindow(
       1096335315, null,
       new GameWindow(new SgfFile(new SgfTree(GameWindow2.accessMoveQueue(
       owner)))));
   else super.actionPerformed(evt);
}


protected String getFileName()
{ return "playback.html"; }


public void onPass()
{ GameWindow2.accessGameRecord(owner).close(); }


protected boolean updateSpeed()
{ return false; }


} //class PlaybackPanel
