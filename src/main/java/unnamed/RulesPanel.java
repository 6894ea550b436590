/*
 * Edits a Rules object through nine indexed fields: 0 rule type, 1 to 3 size, handicap and komi, 4
 * time system, and 5 to 8 main time, byo-yomi time, periods and stones. buildLayout creates the
 * rules section, the time section or both. refreshField copies values from the rules into each
 * field and enables it by time system, and applyChanges parses editor text back into the rules.
 * One shared listener handles field and rules events, and static accessors let other classes in
 * the package reach private state and methods.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.garbefen.go.Rules;

public class RulesPanel extends JPanel {   
   
   // Message key per field index; 0 where a field has none
   private static final int[] messageKeys = new int[9];
   
   static {
      // Fields 5 and 6 share one key and fields 7 and 8 share another; fields 0, 2, 3 and 4 keep
      // 0.
      messageKeys[1] = -451068514;
      messageKeys[5] = -451068509;
      messageKeys[6] = -451068509;
      messageKeys[7] = -451068513;
      messageKeys[8] = -451068513;
   }
   
   // Minimum and maximum per field index, two entries each
   private static final int[] limits = new int[] {
      -1, -1,
      2, 2 + 6 * 6,
      0, 0,
      0, 0,
      -1, -1,
      0, Integer.MAX_VALUE,
      1, Integer.MAX_VALUE,
      1, Integer.MAX_VALUE,
      1, Integer.MAX_VALUE
   };
   
   /**
    * At most one error dialog per field: showError disposes the previous one before replacing it.
    */
   private final MessageDialog2[] errorDialogs = new MessageDialog2[9];
   
   private final JComponent[] fields = new JComponent[9];
   private final JLabel[] valueLabels = new JLabel[9];
   private final JLabel[] nameLabels = new JLabel[9];
   /**
    * cardPanel holds fields 7 and 8 as cards named "7" and "8", added in that order, so first
    * shows periods and last shows stones.
    */
   private final CardLayout cards = new CardLayout();
   private final JPanel cardPanel = new JPanel(cards);
   
   /**
    * When true, the two choices are combo boxes and the value fields are range editors; when
    * false, every field is a read-only CommandField.
    */
   private final boolean useChoices;
   private NumberFormat numberFormat = NumberFormat.getNumberInstance();

   protected final TitledBorder titledBorder = BorderFactory.createTitledBorder(Messages.getString(-451068480));
   /**
    * One listener serves combo actions, editor and document text changes, and the rules' own
    * change events.
    */
   private final ComboAndDocumentListener listener = new ComboAndDocumentListener(this, null);
   private Rules rules;
   /**
    * True only while refreshField writes values into the fields; other classes read it through
    * isUpdating.
    */
   private boolean updating = false;
   private boolean errorShown = false;


   /**
    * Builds no components, so a caller using this constructor must call buildLayout itself, or the
    * panel stays empty.
    */
   protected RulesPanel(Rules rules, boolean useChoices) {
      this.rules = rules;
      this.useChoices = useChoices;
   }

   /**
    * configCombo becomes useChoices, so it decides between combo boxes with editors and read-only
    * text fields.
    */
   public RulesPanel(Rules rules, boolean advanced, boolean includeGlobal, boolean configCombo) {
      this(rules, configCombo);
      this.buildLayout(advanced, includeGlobal);
   }

   protected void buildLayout(boolean advanced, boolean includeGlobal) {
      // With includeGlobal and advanced, the rules and time sections sit side by side. With
      // includeGlobal alone, only the time section is built, on this panel itself. Without
      // includeGlobal, only the rules section is built.
      if (includeGlobal) {
         if (advanced) {
            this.setLayout(new GridLayout(1, 2));
            JPanel rulesSection = new JPanel();
            this.buildSection(rulesSection, true);
            this.add(rulesSection);
            JPanel timeSection = new JPanel();
            this.buildSection(timeSection, false);
            this.add(timeSection);
         } else {
            this.buildSection(this, false);
         }
         this.showCurrentCard();
      } else {
         this.buildSection(this, true);
      }
   }

   /**
    * Reached through handleChoice. Any combo other than field 0 is treated as the time system
    * choice.
    */
   private void onChoiceChanged(JComboBox source) {
      int selectedIndex = source.getSelectedIndex();
      if (source == this.fields[0]) {
         this.rules.setRuleType(selectedIndex);
         // A new rule type can change the handicap limit between 9 and 10000, so the handicap
         // editor's range and prompt are reset; the "{0}" argument leaves a placeholder in the
         // formatted text. The cast needs field 2 to be a range editor, which holds whenever
         // combos are built.
         OptionRangeModel rangeModel = (OptionRangeModel)((ButtonedTextField) this.fields[2]).getOwner();
         rangeModel.setRange(0, this.getMaxHandicap());
         rangeModel.setFormat(Messages.getFormattedString(-451068512, new Object[]{"{0}", new Integer(this.getMaxHandicap())}));
         this.valueLabels[0].setText(source.getSelectedItem().toString());
      }
      else {
         this.rules.setTimeSystem(selectedIndex);
         this.valueLabels[4].setText(source.getSelectedItem().toString());
      }
   }

   protected void buildSection(JPanel container, boolean includeRules) {
      container.setLayout(new TableLayout());
      container.setBorder(includeRules ? BorderFactory.createTitledBorder(Messages.getString(-451068486)) : this.titledBorder);
      // The rules section fills fields 0 to 3 and the time section fills fields 4 to 8.
      int fieldOffset = includeRules ? 0 : 4;
      
      if (!this.useChoices) {
         CommandField field;
         // Read-only text field showing the current choice
         field = new CommandField(this.valueText(fieldOffset));
         field.setEditable(false);
         field.getDocument().addDocumentListener(this.listener);
         this.fields[fieldOffset] = field;
         container.add("x=0,xGrow=t,yGrow=f", field);
      } else {
         JComboBox combo = new JComboBox();
         this.fields[fieldOffset] = combo;
         // Items are added in token order, and refreshField selects by the rule type or time
         // system number, so token positions must match those numbers.
         StringTokenizer labels = new StringTokenizer(includeRules ? Messages.getString(-451068485) : Messages.getString(-451068479), "|");
         while (labels.hasMoreElements()) {
            combo.addItem(labels.nextToken());
         }
         this.refreshField(fieldOffset);
         combo.addActionListener(this.listener);
         // Label shown in place of the combo box while it is disabled
         this.valueLabels[fieldOffset] = new JLabel();
         this.valueLabels[fieldOffset].setOpaque(true);
         this.valueLabels[fieldOffset].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(10066329)), BorderFactory.createEmptyBorder(0, 3, 3, 0)));
         this.valueLabels[fieldOffset].setEnabled(false);
         // The combo is the first card and the label the last; refreshField switches between them
         // by the combo's enabled state, not by card name.
         CardLayout cardLayout = new CardLayout();
         JPanel fieldCards = new JPanel(cardLayout);
         fieldCards.add("|", combo);
         fieldCards.add("x=0", this.valueLabels[fieldOffset]);
         container.add("x=0,xGrow=t,yGrow=f", fieldCards);
      }
      
      ++fieldOffset;
      int[] messageKeys = includeRules
         ? new int[] {-451068515, -451068502, -451068501}
         : new int[] {-451068497, -451068507, -451068508, -451068481};
      for (int i = 0; i < messageKeys.length; ++i) {
         this.nameLabels[fieldOffset] = new JLabel(Messages.getString(messageKeys[i]), JLabel.CENTER);
         if (this.useChoices) {
            this.fields[fieldOffset] = this.createEditor(fieldOffset);
         } else {
            CommandField lastField = new CommandField();
            lastField.setEditable(false);
            this.fields[fieldOffset] = lastField;
         }
         // Fields 7 and 8 share one spot, switched by the time system
         if (fieldOffset >= 7) {
            JPanel card = new JPanel(new TableLayout());
            this.cardPanel.add(Integer.toString(fieldOffset), card);
            card.add("x=0,yGrow=f,xGrow=t", this.nameLabels[fieldOffset]);
            card.add("x=0", this.fields[fieldOffset]);
         } else {
            container.add("x=0,yGrow=f", this.nameLabels[fieldOffset]);
            container.add("x=0,yGrow=t", this.fields[fieldOffset]);
         }
         // Each field is refreshed as soon as it exists, so its initial text and enabled state
         // match the rules.
         this.refreshField(fieldOffset);
         ++fieldOffset;
      }
      if (this.cardPanel != null) {
         container.add("x=0,yGrow=f", this.cardPanel);
      }
   }

   private JComponent createEditor(int fieldIndex) {
      OptionRangeModel range = new OptionRangeModel(this, fieldIndex);
      ButtonedTextField field = new ButtonedTextField(range, "", 3, new ActionCommandListener2(this, fieldIndex));
      field.addTextListener(this.listener);
      return field;
   }

   public boolean applyAll() {
      return this.applyChanges(true);
   }

   /**
    * Walks the fields in index order and writes each parsed value into the rules at once. On a
    * failure the earlier fields are already applied and the later ones are not. Combo boxes,
    * read-only fields and fields inactive under the current time system are skipped. Returns false
    * on the first failure and shows a dialog only when detailed is true.
    */
   public boolean applyChanges(boolean detailed) {
      for (int i = 0; i < 9; ++i) {
         if (this.fields[i] == null || !(this.fields[i] instanceof ButtonedTextField) || !this.isFieldActive(i)) continue;
         ButtonedTextField field = (ButtonedTextField) this.fields[i];
         OptionRangeModel range = (OptionRangeModel) field.owner;
         try {
            int value = range.parseValue(field);
            switch (i) {
               case 1: {
                  this.rules.setSize(value);
                  break;
               }
               case 2: {
                  this.rules.setHandicap(value);
                  break;
               }
               case 3: {
                  // Komi is entered in half points: a parsed 13 sets 6.5.
                  this.rules.setKomi(0.5F * value);
                  break;
               }
               case 5: {
                  this.rules.setMainTime(value);
                  break;
               }
               case 6: {
                  this.rules.setByoYomiTime(value);
                  break;
               }
               case 7: {
                  this.rules.setByoYomiPeriods(value);
                  break;
               }
               case 8: {
                  this.rules.setByoYomiStones(value);
               }
            }
         }
         catch (IllegalArgumentException e) {
            if (detailed) {
               this.showError(i, Messages.getString(-451068465));
            }
            return false;
         }
         catch (RangeException e) {
            if (detailed) {
               this.showError(i, e.getMessage());
            }
            return false;
         }
      }
      return true;
   }

   private void showCurrentCard() {
      if (this.cardPanel != null) {
         // Time system 2 shows the periods card and any other value shows the stones card,
         // matching isFieldAllowed for fields 7 and 8.
         if (this.rules.getTimeSystem() == 2) {
            this.cards.first(this.cardPanel);
         } else {
            this.cards.last(this.cardPanel);
         }
      }
   }

   /**
    * A null field, one not built in this layout, is skipped. Fields disallowed by the time system
    * are disabled and keep their old text.
    */
   protected void refreshField(int i) {
      JComponent fe = this.fields[i];
      if (fe == null) {
         return;
      }
      boolean allowed = this.isFieldAllowed(i);
      // A read-only CommandField stays enabled whenever it is allowed, even if isFieldActive is
      // overridden to return false.
      fe.setEnabled(allowed && (this.isFieldActive(i) || fe instanceof CommandField));
      if (this.nameLabels[i] != null) {
         this.nameLabels[i].setEnabled(allowed);
      }
      if (this.valueLabels[i] != null) {
         // For a combo, the parent is the card panel from buildSection: enabled shows the combo,
         // and disabled shows the label carrying the same text.
         Container parent = fe.getParent();
         CardLayout layout = (CardLayout)parent.getLayout();
         if (fe.isEnabled()) {
            layout.first(parent);
         } else {
            layout.last(parent);
         }
      }
      if (!allowed) {
         return;
      }
      // Raised around the writes below and cleared in finally, even if one of them throws.
      this.updating = true;
      try {
         String val = this.valueText(i);
         if (fe instanceof CommandField) {
            ((CommandField) fe).setText(val);
         } else if (fe instanceof ButtonedTextField) {
            ((ButtonedTextField) fe).setText(val);
         } else {
            JComboBox combo = (JComboBox) fe;
            combo.setSelectedIndex(i == 0 ? this.rules.getRuleType() : this.rules.getTimeSystem());
            if (this.valueLabels[i] != null) {
               this.valueLabels[i].setText((String) combo.getSelectedItem());
            }
         }
      }
      finally {
         this.updating = false;
      }
   }

   private String valueText(int offset) {
      switch (offset) {
         case 0: {
            StringTokenizer ruleChoices = new StringTokenizer(Messages.getString(-451068485), "|");
            // Skips one token per rule type number, so type 2 returns the third token; a number
            // past the token count throws NoSuchElementException.
            for (int i = 0; i < this.rules.getRuleType(); ++i) {
               ruleChoices.nextToken();
            }
            return ruleChoices.nextToken();
         }
         case 1: {
            return this.numberFormat.format(this.rules.getSize());
         }
         case 2: {
            return this.numberFormat.format(this.rules.getHandicap());
         }
         case 3: {
            return this.numberFormat.format(this.rules.getKomi());
         }
         case 4: {
            StringTokenizer timeChoices = new StringTokenizer(Messages.getString(-451068479), "|");
            for (int i = 0; i < this.rules.getTimeSystem(); ++i) {
               timeChoices.nextToken();
            }
            return timeChoices.nextToken();
         }
         case 5: {
            return Messages.formatTime(this.rules.getMainTime());
         }
         case 6: {
            return Messages.formatTime(this.rules.getByoYomiTime());
         }
         case 7: {
            return this.numberFormat.format(this.rules.getByoYomiPeriods());
         }
         case 8: {
            return this.numberFormat.format(this.rules.getByoYomiStones());
         }
      }
      throw new IllegalArgumentException();
   }

   /**
    * Subclasses may override this to narrow which allowed fields are editable and applied; here it
    * equals isFieldAllowed.
    */
   protected boolean isFieldActive(int i) {
      return this.isFieldAllowed(i);
   }

   /**
    * Only fields 5 to 8 depend on the time system, and every other index is always allowed. Time
    * system 3 allows 5, 6 and 8 but not 7, and time system 0 allows none of them.
    */
   protected boolean isFieldAllowed(int i) {
      switch (i) {
         case 5: {
            return this.rules.getTimeSystem() != 0;
         }
         case 6: {
            return this.rules.getTimeSystem() > 1;
         }
         case 7: {
            return this.rules.getTimeSystem() == 2;
         }
         case 8: {
            return this.rules.getTimeSystem() == 3;
         }
      }
      return true;
   }

   @Override
   public void removeNotify() {
      this.rules.removeListener(this.listener);
      super.removeNotify();
   }

   @Override
   public void addNotify() {
      // Refreshes every field before reattaching the listener, so changes made to the rules while
      // the panel was detached appear.
      for (int i = 0; i < 9; ++i) {
         this.refreshField(i);
      }
      this.rules.addListener(this.listener);
      super.addNotify();
   }

   protected float getMaxKomi() {
      return 1444.0f;
   }

   protected int getMaxHandicap() {
      if (this.rules.isHandicapLimited()) {
         return 9;
      }
      return 10000;
   }

   private void showError(int offset, String error) {
      if (this.errorDialogs[offset] != null) {
         this.errorDialogs[offset].dispose();
      }
      // The top-level ancestor must be a JFrame or null, or this cast throws.
      this.errorDialogs[offset] = new MessageDialog2(error, (JFrame) this.getTopLevelAncestor());
   }

   public Rules getRules() {
      return this.rules;
   }

   public void setRules(Rules rules) {
      // Passing the current rules does nothing; otherwise the listener moves to the new rules
      // before every field and the card are refreshed.
      if (rules == this.rules) {
         return;
      }
      this.rules.removeListener(this.listener);
      this.rules = rules;
      this.rules.addListener(this.listener);
      for (int i = 0; i < 9; ++i) {
         this.refreshField(i);
      }
      this.showCurrentCard();
   }

   public void setHighlight(int fieldIndex, boolean highlighted) {
      if (this.fields[fieldIndex] instanceof ButtonedTextField) {
         ButtonedTextField field = (ButtonedTextField) this.fields[fieldIndex];
         field.getField().setBackground(highlighted ? UIManager.getColor("org.garbefen.highlightBg") : UIManager.getColor("org.garbefen.inputBg"));
      } else if (this.fields[fieldIndex] instanceof JComboBox) {
         Color background = highlighted ? UIManager.getColor("org.garbefen.highlightBg") : UIManager.getColor("ComboBox.background");
         this.fields[fieldIndex].setBackground(background);
         this.valueLabels[fieldIndex].setBackground(background);
      } else {
         this.fields[fieldIndex].setBackground(highlighted ? UIManager.getColor("org.garbefen.highlightBg") : UIManager.getColor("ComboBox.background"));
      }
   }

   protected void addFieldListener(int fieldIndex, ActionListener l) {
      // Anything that is not a combo is cast to ButtonedTextField, so a read-only CommandField
      // here throws ClassCastException.
      if (this.fields[fieldIndex] instanceof JComboBox) {
         ((JComboBox) this.fields[fieldIndex]).addActionListener(l);
      } else {
         ((ButtonedTextField) this.fields[fieldIndex]).addTextListener(l);
      }
   }

   public JComponent getField(int i) {
      return this.fields[i];
   }

   // Accessors used by the listener and range model classes
   static void reportError(RulesPanel panel, int offset, String error) {
      panel.showError(offset, error);
   }

   static boolean isErrorShown(RulesPanel panel) {
      return panel.errorShown;
   }

   static void updateCard(RulesPanel panel) {
      panel.showCurrentCard();
   }

   static boolean isUpdating(RulesPanel panel) {
      return panel.updating;
   }

   static void handleChoice(RulesPanel panel, JComboBox source) {
      panel.onChoiceChanged(source);
   }

   static boolean setErrorShown(RulesPanel panel, boolean shown) {
      panel.errorShown = shown;
      return shown;
   }

   static int[] getMessageKeys() {
      return messageKeys;
   }

   /**
    * Field i's bounds are at indices 2i and 2i + 1, so size (field 1) ranges from 2 to 38 and main
    * time (field 5) from 0 to Integer.MAX_VALUE.
    */
   static int[] getLimits() {
      return limits;
   }

   static Rules rulesOf(RulesPanel panel) {
      return panel.rules;
   }

   static NumberFormat numberFormatOf(RulesPanel panel) {
      return panel.numberFormat;
   }
}
