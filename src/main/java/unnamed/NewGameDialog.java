package unnamed;

import javax.swing.JTextField;

import org.garbefen.go.Rules;

/** A dialog which creates a new SGF tree. */
public class NewGameDialog extends ButtonDialog2 {
   /** The input fields. */
   private final JTextField[] fields = new JTextField[2];

   /** The rules panel. */
   private final RulesPanel rulesPanel;

   /** The tree built from the inputs. */
   private SgfTree result = null;

   /** Constructs the dialog. */
   public NewGameDialog() {
      super(Messages.getString(1096335308));
      String[] defaults = new String[] {
         Settings.get("L]Zlr1^O", Messages.getString(-451068516)),
         Settings.get("2z<g~G~d", Messages.getString(-451068474)),
      };
      // The saved rules are reused, but the handicap always starts at zero.
      Rules rules = (Rules)Settings.get("rY'[w.1`", new Rules());
      rules.setHandicap(0);
      SplitLayout layout = new SplitLayout();

      // Each field starts with its saved value, or a localized default when none is saved.
      this.fields[0] = new JTextField(defaults[0], 15);
      this.fields[1] = new JTextField(defaults[1], 15);
      // fields[1] is placed above fields[0], so the on-screen order is the reverse of the index
      // order.
      getMainComponent().add("xGrow=t,yGrow=f",
         new LabeledPanel(Messages.getString(-478254137), this.fields[1], layout));

      getMainComponent().add("x=0",
         new LabeledPanel(Messages.getString(-478254174), this.fields[0], layout));

      rulesPanel = new RulesPanel(rules, true, false, true);
      getMainComponent().add("x=0,yGrow=t", rulesPanel);

      addButton(Messages.getString(1436228518),
         new ConfirmCloseListener(this));
      addButton(Messages.getString(1436228510),
         new CloseListener(this));

      pack();
      setResizable(false);
      setVisible(true);
   }

   /** Builds the tree from the user's inputs and saves the inputs. */
   private void buildResult() {
      result = new SgfTree();
      Rules r = rulesPanel.getRules();
      // The rules move goes on the root first. Each non-empty field then adds a type 2 move tagged
      // with its index, and empty fields add nothing.
      result.applyChange(new Move(0, r));
      for (int i = 0; i < 2; i++) {
         if (fields[i].getText().length() > 0) {
            result.applyChange(new Move(2, i, fields[i].getText()));
         }
      }
      // The handicap chosen here is saved with the rules, although the constructor resets it to
      // zero on the next open.
      Settings.put("rY'[w.1`", r);
      Settings.put("L]Zlr1^O", fields[0].getText());
      Settings.put("2z<g~G~d", fields[1].getText());
      // Stones are placed only for a fixed handicap above zero.
      if (r.getHandicap() > 0 && r.isFixedHandicap()) {
         result.addStartingStones(r.getSize(), r.getHandicap());
      }
   }

   /**
    * Returns the tree that was created, or <code>null</code> if none was.
    */
   public SgfTree getGame() { return result; }

   /** Gives the button listeners access to the rules panel. */
   static RulesPanel rulesPanelOf(NewGameDialog dialog) { return dialog.rulesPanel; }

   /** Gives the button listeners access to building the result. */
   static void buildResultOf(NewGameDialog dialog) { dialog.buildResult(); }
}
