package unnamed;

import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ImagePanel extends ClockPanel implements GameEventListener
{
  private static final ComponentPairLayout sharedLayout = new ComponentPairLayout();
  private ScaledImagePanel imageView;

  public ImagePanel(int paramInt1, org.garbefen.go.Game paramGame, CountdownTimer paramCountdownTimer, String paramString, int paramInt2)
  {
    super(paramInt1, paramGame, paramCountdownTimer, paramString, paramInt2);
    setLayout(new ComponentPairLayout());
  }

  public void attachTo(Identifier paramIdentifier, ToolCommand paramToolCommand) {
    // The view starts empty. loadResource is given this panel as listener, and the image arrives
    // later through onEvent.
    this.imageView = new ScaledImagePanel(null);
    this.imageView.setToolTipText(Messages.getString(-903340544));
    new ThumbnailMenuItem(paramIdentifier.name, this.imageView);
    add(this.imageView);
    paramToolCommand.loadResource(paramIdentifier, getToolkit(), 
      this);
  }

  protected JComponent asComponent() {
    // Adds an empty placeholder when nothing has been added yet, so the call never fails before
    // attachTo.
    if (getComponentCount() == 0)
      add(new JPanel());
    return (JComponent)getComponent(0);
  }

  public void onEvent(Event paramEvent) {
    // Events arriving before attachTo has created the view are ignored.
    if ((paramEvent.type == 65536) && (this.imageView != null))
      this.imageView.loadImage((Image)paramEvent.data);
  }
}
