/*
 * Clock panel for a player that can also show an image. attachTo adds a ScaledImagePanel and asks
 * the ToolCommand to load the player's resource with this panel as listener. The image arrives
 * later as an event of type 65536 and is ignored if attachTo never ran.
 */
package unnamed;

import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ImagePanel extends ClockPanel implements GameEventListener
{
  private static final ComponentPairLayout sharedLayout = new ComponentPairLayout();
  private ScaledImagePanel imageView;

  public ImagePanel(int color, org.garbefen.go.Game game, CountdownTimer clock, String playerName, int rank)
  {
    super(color, game, clock, playerName, rank);
    setLayout(new ComponentPairLayout());
  }

  public void attachTo(Identifier player, ToolCommand command) {
    this.imageView = new ScaledImagePanel(null);
    this.imageView.setToolTipText(Messages.getString(-903340544));
    new ThumbnailMenuItem(player.name, this.imageView);
    add(this.imageView);
    command.loadResource(player, getToolkit(), 
      this);
  }

  protected JComponent asComponent() {
    // Adds an empty JPanel when the panel has no children, so component 0 always exists.
    if (getComponentCount() == 0)
      add(new JPanel());
    return (JComponent)getComponent(0);
  }

  public void onEvent(Event event) {
    if ((event.type == 65536) && (this.imageView != null))
      this.imageView.loadImage((Image)event.data);
  }
}
