/*
 * A property card for editing a slider field: its orientation, minimum and maximum values,
 * snap-to-ticks flag and tick spacing. The constructor builds the controls once, and
 * refreshComponents loads them from a DevField. refreshData writes each user change back through
 * the field's change methods. editPerformed copies a single property back into its control when an
 * edit with that ID is performed. The minimum and maximum inputs bound each other, so the minimum
 * never exceeds the maximum. The field's type can narrow the outer range. free unregisters and
 * drops every control, so the card can't be refreshed again after it.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.Separator;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class SliderCard extends AbstractPropsTab
{
   /**
    * The slider being edited; it is set by refreshComponents and cleared by freeData and free, so
    * the handlers below assume a refresh has happened first.
    */
   private DevField field;
   private JRadioButton horizontal;
   private JRadioButton vertical;
   private WholeNumberField minimumValue;
   private WholeNumberField maximumValue;
   private JCheckBox snapToTicks;
   private WholeNumberField tickSpacing;

   public SliderCard()
   {
      JComponent spacer;
      ButtonGroup grp;
      Separator sep;
      JLabel label;
      // A single constraints object is reused for every component, so each block below sets all of
      // its properties again rather than relying on values left from the block before.
      PropsLayout card = new PropsLayout();
      PropsConstraints constraints = new PropsConstraints();

      super.setLayout(card);

      // The card is a grid with labels in column 0 and inputs in columns 1 to 3, laid out in rows
      // 2 to 9.
      horizontal = new JRadioButton(Client.bundle.getString("PROPS_HORIZ_SLIDER"));
      horizontal.setOpaque(false);
      horizontal.addActionListener(this);
      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.weightx = 1.0;
      constraints.weighty = 0;
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      card.setConstraints(horizontal, constraints);
      super.add(horizontal);
      TipManager.setTip(horizontal, Client.bundle.getString("PROPS_SLIDER_ORIENT_TIP"));

      vertical = new JRadioButton(Client.bundle.getString("PROPS_VERT_SLIDER"));
      vertical.setOpaque(false);
      vertical.addActionListener(this);
      constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.weightx = 1.0;
      constraints.weighty = 0;
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      // The negative top inset pulls the second radio button up against the first, so the two read
      // as one choice.
      constraints.insets = new Insets(-5, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      card.setConstraints(vertical, constraints);
      super.add(vertical);
      TipManager.setTip(vertical, Client.bundle.getString("PROPS_SLIDER_ORIENT_TIP"));

      // The group makes the two orientation buttons mutually exclusive. Without it, both could be
      // shown as selected at once.
      grp = new ButtonGroup();
      grp.add(horizontal);
      grp.add(vertical);

      sep = new Separator();
      constraints.gridx = 0;
      constraints.gridy = 4;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.gridwidth = 4;
      constraints.gridheight = 1;
      constraints.insets = new Insets(4, 5, 8, 5);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      card.setConstraints(sep, constraints);
      super.add(sep);

      label = new JLabel(Client.bundle.getString("PROPS_MINIMUM_VALUE"));
      constraints.gridx = 0;
      constraints.gridy = 5;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 5, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      card.setConstraints(label, constraints);
      super.add(label);

      // The default bounds are -2^30 to 2^30-1. refreshRanges narrows them once a field is loaded.
      minimumValue = new WholeNumberField(-1073741824L, 1073741823L);
      minimumValue.addFocusListener(this);
      minimumValue.addActionListener(this);
      constraints.gridx = 1;
      constraints.gridy = 5;
      constraints.weightx = 1.0;
      constraints.weighty = 0;
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      card.setConstraints(minimumValue, constraints);
      super.add(minimumValue);
      TipManager.setTip(minimumValue, Client.bundle.getString("PROPS_SLIDER_MIN_VALUE_TIP"));

      label = new JLabel(Client.bundle.getString("PROPS_MAXIMUM_VALUE"));
      constraints.gridx = 0;
      constraints.gridy = 6;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 5, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      card.setConstraints(label, constraints);
      super.add(label);

      maximumValue = new WholeNumberField(-1073741824L, 1073741823L);
      maximumValue.addFocusListener(this);
      maximumValue.addActionListener(this);
      constraints.gridx = 1;
      constraints.gridy = 6;
      constraints.weightx = 1.0;
      constraints.weighty = 0;
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      card.setConstraints(maximumValue, constraints);
      super.add(maximumValue);
      TipManager.setTip(maximumValue, Client.bundle.getString("PROPS_SLIDER_MAX_VALUE_TIP"));

      snapToTicks = new JCheckBox(Client.bundle.getString("PROPS_SNAP_TO_TICKS"));
      snapToTicks.addActionListener(this);
      constraints.gridx = 1;
      constraints.gridy = 7;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      card.setConstraints(snapToTicks, constraints);
      super.add(snapToTicks);
      TipManager.setTip(snapToTicks, Client.bundle.getString("PROPS_SLIDER_SNAP_TO_TICKS_TIP"));

      label = new JLabel(Client.bundle.getString("PROPS_TICK_SPACING"));
      constraints.gridx = 0;
      constraints.gridy = 8;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 5, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      card.setConstraints(label, constraints);
      super.add(label);

      // The spacing lower bound of 1 is never changed; refreshRanges only moves the upper bound.
      tickSpacing = new WholeNumberField(1L, 1073741823L);
      tickSpacing.addFocusListener(this);
      tickSpacing.addActionListener(this);
      constraints.gridx = 1;
      constraints.gridy = 8;
      constraints.weightx = 1.0;
      constraints.weighty = 0;
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 5, 5);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      card.setConstraints(tickSpacing, constraints);
      super.add(tickSpacing);
      TipManager.setTip(tickSpacing, Client.bundle.getString("PROPS_SLIDER_TICK_SPACING_TIP"));

      // This empty panel takes all spare height (weighty 1.0), which keeps the rows above packed
      // at the top of the card.
      spacer = new JPanel();
      spacer.setPreferredSize(new Dimension(0, 0));
      constraints.gridx = 0;
      constraints.gridy = 9;
      constraints.weightx = 0;
      constraints.weighty = 1.0;
      constraints.gridwidth = 4;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      card.setConstraints(spacer, constraints);
      super.add(spacer);
   }

   /**
    * Updates only the control for the property named by editId. Other IDs are ignored.
    */
   public void editPerformed(int editId, AbstractEdit edit)
   {
      if (editId == Edits.FIELD_ORIENTATION)
      {
         horizontal.setSelected(field.getOrientation());
         vertical.setSelected(!field.getOrientation());
      }
      else if (editId == Edits.FIELD_MINIMUM_VALUE)
      {
         // After the minimum changes, the maximum input's lower bound follows it. For example, a
         // new minimum of 10 makes 10 the lowest value the maximum input accepts.
         minimumValue.setValue((int)field.fieldDef.minValue);
         maximumValue.setMinimumValue(minimumValue.getValue());
      }
      else if (editId == Edits.FIELD_MAXIMUM_VALUE)
      {
         maximumValue.setValue((int)field.fieldDef.maxValue);
         minimumValue.setMaximumValue(maximumValue.getValue());
      }
      else if (editId == Edits.FIELD_SNAP_TO_TICKS)
         snapToTicks.setSelected(field.fieldDef.validate == 1);
      else if (editId == Edits.FIELD_TICK_SPACING)
         tickSpacing.setValue(field.fieldDef.fldSize);
   }

   /**
    * Tips are cleared and the same listeners added in the constructor are removed. Every control
    * reference is then nulled, so refreshComponents would fail with a NullPointerException after
    * this call.
    */
   public void free()
   {
      super.free();

      TipManager.setTip(horizontal, null);
      TipManager.setTip(vertical, null);
      TipManager.setTip(minimumValue, null);
      TipManager.setTip(maximumValue, null);
      TipManager.setTip(snapToTicks, null);
      TipManager.setTip(tickSpacing, null);

      horizontal.removeActionListener(this);
      vertical.removeActionListener(this);
      minimumValue.removeFocusListener(this);
      minimumValue.removeActionListener(this);
      maximumValue.removeFocusListener(this);
      maximumValue.removeActionListener(this);
      snapToTicks.removeActionListener(this);
      tickSpacing.removeFocusListener(this);
      tickSpacing.removeActionListener(this);

      field = null;
      horizontal = null;
      vertical = null;
      minimumValue = null;
      maximumValue = null;
      snapToTicks = null;
      tickSpacing = null;
   }

   /**
    * Drops only the edited field and keeps the controls, so the card can be loaded again with
    * other data.
    */
   public void freeData()
   {
      super.freeData();

      field = null;
   }

   /**
    * data must be a DevField; any other type fails the cast with a ClassCastException.
    */
   public void refreshComponents(Object data)
   {
      super.refreshComponents(data);

      field = null;
      field = (DevField)data;

      refreshRanges();

      // getOrientation true means horizontal, matching refreshData, where the horizontal button
      // sends true.
      horizontal.setSelected(field.getOrientation());
      vertical.setSelected(!field.getOrientation());
      minimumValue.setValue((int)field.fieldDef.minValue);
      maximumValue.setValue((int)field.fieldDef.maxValue);
      minimumValue.setMaximumValue(maximumValue.getValue());
      maximumValue.setMinimumValue(minimumValue.getValue());
      snapToTicks.setSelected(field.fieldDef.validate == 1);
      tickSpacing.setValue(field.fieldDef.fldSize);
   }

   /**
    * data is the control that fired, matched by identity against each input. A source that matches
    * none of them is ignored.
    */
   protected void refreshData(Object data)
   {
      if (data == horizontal)
         field.changeOrientation(true);
      else if (data == vertical)
         field.changeOrientation(false);
      else if (data == minimumValue)
      {
         // enforceRange is applied before the value is read, so the value passed to the field goes
         // through the input's current bounds first.
         minimumValue.enforceRange();
         field.changeMinimumValue(minimumValue.getValue());
      }
      else if (data == maximumValue)
      {
         maximumValue.enforceRange();
         field.changeMaximumValue(maximumValue.getValue());
      }
      else if (data == snapToTicks)
         field.changeSnapToTicks(snapToTicks.isSelected());
      else if (data == tickSpacing)
      {
         tickSpacing.enforceRange();
         // The value is cast to int because changeTickSpacing takes an int.
         field.changeTickSpacing((int)tickSpacing.getValue());
      }
   }

   /**
    * Sets outer bounds from the field type, for example -128 to 127 for type 31 (FLDT_BYTE). It
    * then caps the minimum field at the current maximum value and the maximum field at the current
    * minimum value.
    */
   private void refreshRanges()
   {
      // Types other than the two checked below keep the same default bounds the constructor gave
      // the inputs.
      int min = -1073741824;
      int max = 1073741823;
      short fldType = field.fieldDef.fldType;

      // byte and short sliders are limited to their type's range
      if (fldType == Definitions.FLDT_BYTE)
      {
         min = -0x80;
         max = 0x7F;
      }
      else if (fldType == Definitions.FLDT_SHORT)
      {
         min = -0x8000;
         max = 0x7FFF;
      }

      // For a byte-type field whose maximum input shows 50, the minimum input's range becomes -128
      // to 50. The maximum input's range becomes the shown minimum up to 127.
      minimumValue.setMinimumValue(min);
      minimumValue.setMaximumValue(maximumValue.getValue());

      maximumValue.setMinimumValue(minimumValue.getValue());
      maximumValue.setMaximumValue(max);

      // Tick spacing shares the type's upper bound, so type 32 (FLDT_SHORT) allows spacing from 1
      // to 32767.
      tickSpacing.setMaximumValue(max);
   }
}
