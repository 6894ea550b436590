/*
 * Replay view built on GameViewPanel. Its board and navigation hooks are empty. addCards adds the
 * playback slider's panels plus volume sliders for the stone sound and the AudioPlayer. Sliders
 * run from 0 to 1000 and stateChanged divides by 1000, so 250 becomes volume 0.25. onEvent plays
 * the stone sound for type-14 moves, and it finishes setting up the gain slider once the player
 * sends an event of type 0.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyleConstants;

public class VolumePanel extends GameViewPanel implements GameEventListener, ChangeListener
{
  private PlaybackSlider info;
  private SoundPlayer sound;
  private JSlider soundSlider;
  private JSlider gainSlider;
  private AudioPlayer control;
  private boolean suppressed = false;

  public VolumePanel(SgfTree paramSgfTree, PlaybackSlider paramPlaybackSlider, AudioPlayer paramAudioPlayer)
  {
    this.info = paramPlaybackSlider;
    this.control = paramAudioPlayer;
    this.sound = org.garbefen.go.StoneUtils.loadStoneSound(0);
    init(paramSgfTree, new BoardLayout(this));
    paramSgfTree.addFilter(this);
  }

  protected JComponent createControls() {
    MoveHistoryPane localMoveHistoryPane = new MoveHistoryPane(getGameState());
    StyleConstants.setForeground(localMoveHistoryPane.getStyle(2), 
      Color.black);
    return localMoveHistoryPane;
  }

  public void selectNode(EntryStore paramBoard)
  {
  }

  public void onPass() {
  }

  protected ManagedFrame createMenuContent() {
    return null;
  }

  protected String getFileName() {
    return null;
  }

  public void onPropertyAdded(EntryStore paramBoard, Move paramMove) {
  }

  public void onPropertyRemoved(EntryStore paramBoard, Move paramMove) {
  }

  public void onNodeChanged(EntryStore paramBoard, boolean paramBoolean) {
  }

  protected void setNavigable(boolean paramBoolean) {
  }

  protected boolean isNavigable(int paramInt) {
    return false;
  }

  protected void addCards(ArrayList paramArrayList)
  {
    paramArrayList.add(this.info);
    paramArrayList.add(this.info.createLabelPanel());
    paramArrayList.add(this.info.createButtonPanel());

    SplitLayout localSplitLayout = new SplitLayout();
    // Sliders are built while soundSlider is still null; updateSpeed, which returns true here,
    // decides whether the sound slider is made.
    if (this.soundSlider == null) {
      if (updateSpeed()) {
        this.soundSlider = new JSlider(0, 1000);
        // The listener is added before setValue. So when the value differs from the slider's
        // default of 500, setting it calls stateChanged and reapplies the volume. The int cast
        // truncates: 0.4567 becomes 456 and comes back as 0.456. A reading of 0 sets the slider to
        // 0 and passes 0 back to setVolume.
        this.soundSlider.addChangeListener(this);
        this.soundSlider.setValue((int)(1000.0F * this.sound.getVolume()));
      }
      if (this.control != null) {
        this.gainSlider = new JSlider(0, 1000);
        this.gainSlider.addChangeListener(this);
        // A player that is not open yet leaves its slider disabled and is listened to. onEvent
        // then enables the slider through updateButtons and unsubscribes.
        if (this.control.isOpen()) {
          this.gainSlider.setValue((int)(1000.0F * this.control.getVolume()));
          this.gainSlider.setEnabled(true);
        } else {
          this.gainSlider.setEnabled(false);
          this.control.addListener(this);
        }
      }
    }
    // The heading label appears only when at least one slider exists.
    if ((this.gainSlider != null) || (this.soundSlider != null))
      paramArrayList.add(new JLabel(Messages.getString(-2056691065), 
        JLabel.CENTER));
    if (this.gainSlider != null)
      paramArrayList.add(new LabeledPanel(Messages.getString(
        1603296930), this.gainSlider, localSplitLayout));
    if (this.soundSlider != null)
      paramArrayList.add(new LabeledPanel(Messages.getString(
        -193705247), this.soundSlider, localSplitLayout));
  }

  protected void layoutComponents(JPanel paramJPanel, ArrayList paramArrayList, boolean paramBoolean)
  {
    // The flag is always passed as false, whatever the caller gives.
    super.layoutComponents(paramJPanel, paramArrayList, false);
  }

  protected BoardPanel createBoardView(org.garbefen.go.Game paramGame)
  {
    return new CaptureIconPanel(paramGame);
  }

  public void onEvent(Event paramEvent) {
    if (paramEvent.source == this.control) {
      if (paramEvent.type == 0) {
        updateButtons();
        this.control.removeListener(this);
      }
    } else {
      // Events from any other source play a sound only for move type 14, only at a rate of exactly
      // 1.0, and only while not suppressed. Their data must be a Move.
      if ((paramEvent.type == 0) && (((Move)paramEvent.data).type == 14) && 
        (this.info.getRate() == 1.0D) && (!this.suppressed))
        this.sound.play();
    }
  }

  public void stateChanged(ChangeEvent paramChangeEvent)
  {
    // Only the two sliders register this listener, so any other source is treated as the gain
    // slider.
    if (paramChangeEvent.getSource() == this.soundSlider) {
      this.sound.setVolume(this.soundSlider.getValue() / 1000.0F);
    } else {
      this.control.setVolume(this.gainSlider.getValue() / 1000.0F);
    }
  }
  public void updateButtons() {
    this.gainSlider.setEnabled(true);
    this.gainSlider.setValue((int)(1000.0F * this.control.getVolume()));
  }

  /**
   * Lets callers silence the stone sound without changing its volume.
   */
  public void setSuppressed(boolean paramBoolean) {
    this.suppressed = paramBoolean;
  }

  protected boolean updateSpeed()
  {
    return true;
  }
}
