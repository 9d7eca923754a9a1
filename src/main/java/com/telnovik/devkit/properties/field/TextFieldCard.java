/*
 * Builds and drives a properties tab that edits one text field's definition: the read-only flag,
 * data type, conversion, currency or time zone, precision, input-required flag, maximum size and
 * validation. refreshComponents binds the tab to a DevField and fills every control from its
 * fieldDef. refreshData, given the control that fired, turns that control's value into a change
 * call or Memento on the field. The field reports applied edits back through editPerformed with an
 * edit id, and only the matching controls are reloaded; this tab's listener is detached while a
 * combo box is set, so the reload is not sent back as a new change. Which rows show depends on the
 * data type and attribute, so a data type or read-only change reruns the refresh helpers and
 * revalidates.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.Separator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;
import com.telnovik.util.Memento;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The configuration tab for a Text field.
 */
class TextFieldCard extends AbstractPropsTab
{  
  /**
   * The field being edited. refreshComponents sets it, and every refresh helper and refreshData
   * read it, so none of them may run before binding or after freeData or free clears it.
   */
  private DevField field;
  
  private JCheckBox   readOnly;
  private JComboBox   dataType;
  private JLabel      conversionLabel;
  private JComboBox   conversion;
  private JLabel      formatLabel;
  private JComboBox   format;  
  private JLabel      precisionLabel;
  /**
   * precisionPanel groups leftDigits, dotLabel and rightDigits, so refreshPrecision can hide the
   * whole precision row as one component.
   */
  private JPanel      precisionPanel;
  private WholeNumberField leftDigits;
  private JLabel      dotLabel;
  private WholeNumberField rightDigits; 
  /**
   * Unlike separator1, separator2 and separator3 are kept as fields because refreshReadOnly hides
   * them together with the input-required and validation controls.
   */
  private Separator   separator2;     
  private JCheckBox   inputRequired;
  private JLabel      maxCharsLabel;
  private WholeNumberField maxChars;
  private Separator   separator3;
  private JLabel      validationLabel;
  private JButton     validation;

  
  /**
   * Lays out labels in column 0 and controls spanning columns 1 to 3, over rows 0 to 11. One
   * PropsConstraints object is reused, so every property is reassigned before each setConstraints
   * call; a value left out would carry over from the previous component. Nothing here reads field,
   * so the controls stay empty until refreshComponents fills them.
   */
  public TextFieldCard() {
    PropsLayout       gridbag  = new PropsLayout();
    PropsConstraints  c        = new PropsConstraints();
    
    setLayout(gridbag);
    
    readOnly = new JCheckBox(Client.bundle.getString("PROPS_READONLY"));    
    readOnly.addActionListener(this);
    readOnly.setOpaque(false);
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 3;
    c.gridheight = 1;
    // The negative bottom inset pulls the next row up into the checkbox's own padding, and the
    // same trick is used above and below inputRequired.
    c.insets = new Insets(0, 0, -5, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(readOnly, c);
    add(readOnly);
    TipManager.setTip(readOnly, Client.bundle.getString("PROPS_TEXTFIELD_READONLY_TIP"));
    
    // separator1 spans all four columns and is never hidden, so it is left as a local.
    Separator separator1 = new Separator();
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 4;
    c.gridheight = 1;
    c.insets = new Insets(9, 5, 8, 5);
    c.anchor = GridBagConstraints.CENTER;
    c.fill   = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(separator1, c);
    add(separator1);
    
    JLabel dataTypeLabel = new JLabel(Client.bundle.getString("PROPS_DATA_TYPE"));
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0, 5, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(dataTypeLabel, c);
    add(dataTypeLabel);
    
    // No action listener is added to dataType here; refreshComponents attaches it only after the
    // model and selection are set, so the first fill never reaches refreshData.
    dataType = new JComboBox();
    dataType.setRenderer(SimpleCellRenderer.getRenderer());
    c.gridx = 1;
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.insets = new Insets(0, 0, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(dataType, c);
    add(dataType);
    TipManager.setTip(dataType, Client.bundle.getString("PROPS_DATA_TYPE_TIP"));
    
    conversionLabel = new JLabel(Client.bundle.getString("PROPS_CONVERSION"));
    c.gridx = 0;
    c.gridy = 3;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(5, 5, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(conversionLabel, c);
    add(conversionLabel);
    
    conversion = new JComboBox();
    conversion.setRenderer(SimpleCellRenderer.getRenderer());
    c.gridx = 1;
    c.gridy = 3;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.insets = new Insets(5, 0, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(conversion, c);
    add(conversion);
    TipManager.setTip(conversion, Client.bundle.getString("PROPS_CONVERSION_TIP"));
    
    // formatLabel starts with no text; refreshFormat sets it to the currency or time zone caption,
    // depending on the data type.
    formatLabel = new JLabel();
    c.gridx = 0;
    c.gridy = 4;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(5, 5, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(formatLabel, c);
    add(formatLabel);
    
    format = new JComboBox();
    format.setRenderer(SimpleCellRenderer.getRenderer());
    c.gridx = 1;
    c.gridy = 4;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.insets = new Insets(5, 0, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(format, c);
    add(format);
    
    precisionLabel = new JLabel(Client.bundle.getString("PROPS_PRECISION"));
    c.gridx = 0;
    c.gridy = 5;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(5, 5, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(precisionLabel, c);
    add(precisionLabel);
    
    // The precision row has its own GridBagLayout so the two digit boxes and the dot share the
    // width of column 1. Both boxes get weightx 1.0 and split any extra width evenly, while the
    // dot keeps its natural size.
    precisionPanel = new JPanel();
    GridBagLayout      pl = new GridBagLayout();
    GridBagConstraints pc = new GridBagConstraints();
    precisionPanel.setLayout(pl);
    
    c.gridx = 1;
    c.gridy = 5;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.insets = new Insets(5, 0, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(precisionPanel, c);
    add(precisionPanel);    
    
    // leftDigits is built with the bounds 1 and 20, and rightDigits with 1 and 10. Each box
    // listens for both focus and action events, so either kind of event can lead to refreshData.
    leftDigits = new WholeNumberField(1L, 20L);
    leftDigits.addFocusListener(this);
    leftDigits.addActionListener(this);
    pc.gridx = 0;
    pc.gridy = 0;
    pc.weightx = 1.0;
    pc.weighty = 0.0;
    pc.gridwidth = 1;
    pc.gridheight = 1;
    pc.insets = new Insets(0, 0, 0, 5);
    pc.anchor = GridBagConstraints.WEST;
    pc.fill   = GridBagConstraints.HORIZONTAL;
    pl.setConstraints(leftDigits, pc);
    precisionPanel.add(leftDigits);  
    TipManager.setTip(leftDigits, Client.bundle.getString("PROPS_PRECISION_TIP"));
    
    dotLabel = new JLabel(".");
    pc.gridx = 1;
    pc.gridy = 0;
    pc.weightx = 0.0;
    pc.weighty = 0.0;
    pc.gridwidth = 1;
    pc.gridheight = 1;
    pc.insets = new Insets(0, 0, 0, 5);
    pc.anchor = GridBagConstraints.CENTER;
    pc.fill   = GridBagConstraints.NONE;
    pl.setConstraints(dotLabel, pc);
    precisionPanel.add(dotLabel);
    
    rightDigits = new WholeNumberField(1L, 10L);
    rightDigits.addFocusListener(this);
    rightDigits.addActionListener(this);
    pc.gridx = 2;
    pc.gridy = 0;
    pc.weightx = 1.0;
    pc.weighty = 0.0;
    pc.gridwidth = 1;
    pc.gridheight = 1;
    pc.insets = new Insets(0, 0, 0, 0);
    pc.anchor = GridBagConstraints.WEST;
    pc.fill   = GridBagConstraints.HORIZONTAL;
    pl.setConstraints(rightDigits, pc);
    precisionPanel.add(rightDigits);  
    TipManager.setTip(rightDigits, Client.bundle.getString("PROPS_PRECISION_TIP"));
    
    separator2 = new Separator();
    c.gridx = 0;
    c.gridy = 6;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 4;
    c.gridheight = 1;
    c.insets = new Insets(9, 5, 8, 5);
    c.anchor = GridBagConstraints.CENTER;
    c.fill   = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(separator2, c);
    add(separator2);    
    
    inputRequired = new JCheckBox(Client.bundle.getString("PROPS_INPUT_REQUIRED"));
    inputRequired.addActionListener(this);
    inputRequired.setOpaque(false);
    c.gridx = 1;
    c.gridy = 7;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.insets = new Insets(-5, 0, -5, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(inputRequired, c);
    add(inputRequired);
    TipManager.setTip(inputRequired, Client.bundle.getString("PROPS_TEXTFIELD_INPUT_REQUIRED_TIP"));
    
    maxCharsLabel = new JLabel(Client.bundle.getString("PROPS_MAXIMUM_SIZE"));
    c.gridx = 0;
    c.gridy = 8;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(5, 5, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(maxCharsLabel, c);
    add(maxCharsLabel);    
    
    // maxChars is built with the bounds 0 and 255.
    maxChars = new WholeNumberField(0L, 255L);
    maxChars.addFocusListener(this);
    maxChars.addActionListener(this);
    c.gridx = 1;
    c.gridy = 8;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.insets = new Insets(5, 0, 0, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(maxChars, c);
    add(maxChars); 
    TipManager.setTip(maxChars, Client.bundle.getString("PROPS_TEXTFIELD_MAX_CHARS_TIP"));
    
    separator3 = new Separator();
    c.gridx = 0;
    c.gridy = 9;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 4;
    c.gridheight = 1;
    c.insets = new Insets(9, 5, 8, 5);
    c.anchor = GridBagConstraints.CENTER;
    c.fill   = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(separator3, c);
    add(separator3);    
    
    validationLabel = new JLabel(Client.bundle.getString("PROPS_VALIDATION"));
    c.gridx = 0;
    c.gridy = 10;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0, 5, 5, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(validationLabel, c);
    add(validationLabel);
    
    validation = new JButton(Client.bundle.getString("EDIT"));
    validation.addActionListener(this);
    c.gridx = 1;
    c.gridy = 10;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.insets = new Insets(0, 0, 5, 5);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(validation, c);
    add(validation);
    TipManager.setTip(validation, Client.bundle.getString("PROPS_TEXTFIELD_VALIDATION_TIP"));     
        
    // In row 11 the filler takes all spare vertical space through weighty 1.0, which keeps the
    // rows above packed at the top. Its zero preferred size means it adds no height of its own.
    JComponent filler = new JPanel();
    filler.setPreferredSize(new Dimension(0, 0));
    c.gridx = 0;
    c.gridy = 11;
    c.weightx = 0.0;
    c.weighty = 1.0;
    c.gridwidth = 4;
    c.gridheight = 1;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.NONE;
    gridbag.setConstraints(filler, c);
    add(filler);
  }

  
  /**
   * Receives the id of an edit already applied to the field and reloads only the controls that
   * show that property, reading from field or field.fieldDef. Ids that match no branch are
   * ignored.
   */
  public void editPerformed(int editId, AbstractEdit edit) {
    // Id 104 (FIELD_DATA_TYPE) means the data type changed. Conversion, format, precision and the
    // read-only section all depend on fldType, so each one is rebuilt, not just the combo box.
    if (editId == Edits.FIELD_DATA_TYPE) {
      // data type
      dataType.removeActionListener(this);
      // The listener is detached because JComboBox fires an ActionEvent when setSelectedIndex
      // changes the selection. With this tab attached, that event would be taken as a user choice
      // and sent back to the field.
      dataType.setSelectedIndex(FieldFactory.getIndexOfDataTypeFor(field.fieldDef.fldAttr, field.fieldDef.fldType));
      dataType.addActionListener(this);
      // refreshReadOnly runs here as well, because the data type decides whether the
      // input-required, validation and maximum-size rows appear.
      refreshReadOnly();
      refreshConversion();
      refreshFormat();
      refreshPrecision();
      // The refresh helpers above change visibility, so the layout must be recomputed for rows to
      // appear or collapse.
      revalidate();
    }
    else if (editId == Edits.FIELD_CONVERSION) {
      // conversion
      conversion.removeActionListener(this);
      conversion.setSelectedIndex(FieldFactory.getIndexOfConversionFor(field.fieldDef.fldType, (short)field.fieldDef.fldConv));
      conversion.addActionListener(this);
    }
    else if (editId == Edits.FIELD_FORMAT) {
      // format
      format.removeActionListener(this);
      // An empty fldFormat has no matching list entry, so the first entry is selected in its
      // place.
      if (field.fieldDef.fldFormat.equals(""))
        format.setSelectedIndex(0);
      else
        format.setSelectedItem(field.fieldDef.fldFormat);
      format.addActionListener(this);
    }
    else if (editId == Edits.FIELD_CURRENCY || editId == Edits.FIELD_TIMEZONE) {
      // currency or time zone
      format.removeActionListener(this);
      // A tzone_cur of three spaces is shown as the first entry. refreshData writes the same three
      // spaces back when index 0 is picked, so the two directions stay in step.
      if (field.fieldDef.tzone_cur.equals("   "))
        format.setSelectedIndex(0);
      else
        format.setSelectedItem(field.fieldDef.tzone_cur);
      format.addActionListener(this);
    }
    else if (editId == Edits.FIELD_PRECISION_LEFT) {
      // The left digit count is read from the DevField itself, while the right digit count comes
      // from fieldDef.dblScale.
      leftDigits.setValue(field.leftDigits);
    }
    else if (editId == Edits.FIELD_PRECISION_RIGHT) { 
      rightDigits.setValue(field.fieldDef.dblScale);
    }
    else if (editId == Edits.FIELD_READ_ONLY) {
      // field attribute
      refreshReadOnly();
      // A read-only change can show or hide several rows, so the layout is recomputed.
      revalidate();
    }
    else if (editId == Edits.FIELD_INPUT_REQUIRED) {
      // Only an inputReq of exactly 1 checks the box; any other value clears it.
      inputRequired.setSelected(field.fieldDef.inputReq == 1);
    }
    else if (editId == Edits.FIELD_FIELDSIZE) {
      maxChars.setValue(field.fieldDef.fldSize);
    }
  }
  
  /**
   * Tears down in order: super.free first, then the tooltips are cleared, then this tab's
   * listeners are removed from each control, then every reference is dropped. After this no event
   * reaches the tab and it holds neither the field nor its components. Any later refresh or edit
   * callback would hit null fields, so this must be the last call on the tab.
   */
  public void free() {
    super.free();
    TipManager.setTip(readOnly, null);
    TipManager.setTip(dataType, null);
    TipManager.setTip(conversion, null);
    TipManager.setTip(format, null);
    TipManager.setTip(leftDigits, null);
    TipManager.setTip(rightDigits, null);
    TipManager.setTip(inputRequired, null);
    TipManager.setTip(maxChars, null);
    TipManager.setTip(validation, null);
    readOnly.removeActionListener(this);
    inputRequired.removeActionListener(this);
    maxChars.removeFocusListener(this);
    maxChars.removeActionListener(this);
    validation.removeActionListener(this);
    dataType.removeActionListener(this);
    conversion.removeActionListener(this);
    format.removeActionListener(this);
    leftDigits.removeFocusListener(this);
    leftDigits.removeActionListener(this);
    rightDigits.removeFocusListener(this);
    rightDigits.removeActionListener(this);
    field         = null;
    readOnly      = null;
    dataType      = null;
    conversionLabel = null;
    conversion    = null;
    formatLabel   = null;
    format        = null;
    precisionLabel = null;
    precisionPanel = null;
    leftDigits    = null;
    dotLabel      = null;
    rightDigits   = null;
    separator2    = null;
    inputRequired = null;
    maxCharsLabel = null;
    maxChars      = null;
    separator3    = null;
    validation    = null;
    validationLabel = null;
  }

  /**
   * Drops only the field. Controls, tips and listeners stay in place, so the same tab can be bound
   * again through refreshComponents.
   */
  public void freeData() {
    super.freeData();
    this.field = null;
  }  
  
  /**
   * Binds the tab to a new object, which must be a DevField, or the cast fails. The dataType model
   * is rebuilt because the list of allowed types depends on fldAttr. The helpers below all read
   * field, so they run only after it is assigned.
   */
  public void refreshComponents(Object object) {
    super.refreshComponents(object);
    field = null; 
    field = (DevField)object;
    // The listener stays off across both setModel and setSelectedIndex, so neither of these
    // programmatic updates is forwarded to changeDataType.
    dataType.removeActionListener(this);
    dataType.setModel(FieldFactory.getDataTypesModelFor(field.fieldDef.fldAttr));
    dataType.setSelectedIndex(FieldFactory.getIndexOfDataTypeFor(field.fieldDef.fldAttr, field.fieldDef.fldType));
    dataType.addActionListener(this);
    refreshConversion();
    refreshFormat();
    refreshPrecision();
    refreshReadOnly();
    revalidate();
  }
  
  /**
   * Replaces the conversion list for the current data type. When FieldFactory reports zero
   * conversions, the combo and its label are hidden and disabled. Otherwise the stored fldConv,
   * narrowed to short, is mapped to its position in the new list.
   */
  private void refreshConversion() {    
    conversion.removeActionListener(this);    
    short datatype = field.fieldDef.fldType;
    conversion.setModel(FieldFactory.getConversionsModelFor(datatype));
    if (FieldFactory.getNumberOfConversionsFor(datatype) == 0) {
      conversion.setVisible(false);
      conversionLabel.setVisible(false);
      conversion.setEnabled(false);
    }
    else {
      conversion.setEnabled(true);
      conversion.setSelectedIndex(FieldFactory.getIndexOfConversionFor(datatype, (short)field.fieldDef.fldConv));
      conversionLabel.setVisible(true);
      conversion.setVisible(true);
    }
    conversion.addActionListener(this);
  }  
  
  /**
   * Takes the control that changed, reads its value and hands it to the matching DevField change
   * method or Memento. A combo index of -1 means nothing is selected, and such events send no
   * change at all.
   */
  protected void refreshData(Object source) {
    if (source == dataType) {      
      int i = dataType.getSelectedIndex();
      // The index is turned back into a data type through the same fldAttr that built the dataType
      // list, so it is read against the list that was shown.
      if (i != -1)
        field.changeDataType(FieldFactory.getDataTypeValueFor(field.fieldDef.fldAttr, i));
    }
    else if (source == conversion) {
      int i = conversion.getSelectedIndex();
      // The conversion index is decoded against the current fldType, the same key
      // refreshConversion used to build the list.
      if (i != -1)
        field.changeConversion(FieldFactory.getConversionValueFor(field.fieldDef.fldType, i));
    }
    else if (source == format) {
      short datatype = field.fieldDef.fldType;
      int i = format.getSelectedIndex();
      if (i != -1) {
        // Three families are checked in order: field formatting, then time zones, and anything
        // else is treated as currency. In every family index 0 sends three spaces as the empty
        // choice. For example, picking index 2 among the currencies sends that entry's string. For
        // field formatting only, the text comes from the combo's editor and not from the selected
        // item.
        if (FieldFactory.usesFieldFormatting(datatype)) {
          if (i == 0)
            field.changeFormat("   ");
          else
            field.changeFormat((String)format.getEditor().getItem());
        }
        else if (FieldFactory.usesTimeZones(datatype)) {
          if (i == 0)
            field.changeTimeZone("   ");
          else
            field.changeTimeZone((String)format.getSelectedItem());
        }
        else {
          if (i == 0)
            field.changeCurrency("   ");
          else
            field.changeCurrency((String)format.getSelectedItem());
        }
      }
    }
    else if (source == leftDigits) {      
      // Precision changes go through a Memento with id 149 (FIELD_PRECISION_LEFT) rather than a
      // direct setter. editPerformed handles id 149 to put field.leftDigits back into this box.
      Memento memento = new Memento(Edits.FIELD_PRECISION_LEFT);
      // The new count travels under the key newLeftDigits, narrowed to int, and field.perform
      // applies it. The resulting edit comes back through editPerformed.
      memento.addInt("newLeftDigits", (int)leftDigits.getValue());
      field.perform(memento);
    }
    else if (source == rightDigits) {
      // This uses id 150 (FIELD_PRECISION_RIGHT), the same id editPerformed handles to reload
      // rightDigits from fieldDef.dblScale.
      Memento memento = new Memento(Edits.FIELD_PRECISION_RIGHT);
      // This mirrors the left-digit case, with the key newRightDigits.
      memento.addInt("newRightDigits", (int)rightDigits.getValue());
      field.perform(memento);
    }
    else if (source == readOnly) 
      field.changeReadOnly(readOnly.isSelected());
    else if (source == inputRequired) {
      field.changeInputRequired(inputRequired.isSelected());
    }    
    else if (source == maxChars) {
      // maxChars is the only box that calls enforceRange before its value is read. The size passed
      // to changeFieldSize therefore comes after the box's own range handling.
      maxChars.enforceRange();
      field.changeFieldSize((int)maxChars.getValue());
    }    
    else if (source == validation) {
      // The properties panel stays locked while the modal validation editor is open. The dialog
      // edits fieldDef directly, so when it reports a change a FakeEdit with id 118
      // (FIELD_VALIDATION) is raised on the field to notify its listeners.
      Props.lock(); 
      // The lock brackets the modal dialog. Unlock runs after both a true and a false result, but
      // only a true result raises a validation edit.
      if (ValidationEditor.showDialog(field.fieldDef)) {
        // notify that the input validation has changed
        DevField.FakeEdit edit = field.new FakeEdit(Edits.FIELD_VALIDATION); 
        // The FakeEdit is created through field.new, so it is an inner instance tied to this
        // field. It is then passed straight to the field's own editPerformed.
        field.editPerformed(Edits.FIELD_VALIDATION, edit);
      }
      Props.unlock();
    }
  }
  

  /**
   * One combo serves as the currency list or the time zone list, depending on the data type. Types
   * that use field formatting, and types with neither currencies nor time zones, hide the row.
   * Currency is checked before time zone, so a type reporting both would get the currency list.
   */
  private void refreshFormat() {
    format.removeActionListener(this);    
    short datatype = field.fieldDef.fldType;  
    if (FieldFactory.usesFieldFormatting(datatype)) {    
      formatLabel.setVisible(false);
      format.setVisible(false);
      format.setEditable(false);
      format.setEnabled(false);
    }    
    else if (FieldFactory.usesCurrencies(datatype)) {
      formatLabel.setText(Client.bundle.getString("PROPS_CURRENCY"));
      format.setModel(FieldFactory.getCurrencyTypesModel());
      format.setEditable(false);
      format.setEnabled(true);
      if (field.fieldDef.tzone_cur.equals("   "))
        format.setSelectedIndex(0);
      else
        format.setSelectedItem(field.fieldDef.tzone_cur);
      formatLabel.setVisible(true);
      format.setVisible(true);
      // The tooltip is replaced on each refresh so the hover text matches the list currently
      // shown.
      TipManager.setTip(format, Client.bundle.getString("PROPS_CURRENCY_TIP"));
    }
    else if (FieldFactory.usesTimeZones(datatype)) {
      formatLabel.setText(Client.bundle.getString("PROPS_TIMEZONE"));
      format.setModel(FieldFactory.getTimeZonesModel());
      format.setEditable(false);
      format.setEnabled(true);
      if (field.fieldDef.tzone_cur.equals("   "))
        format.setSelectedIndex(0);
      else
        format.setSelectedItem(field.fieldDef.tzone_cur);
      formatLabel.setVisible(true);
      format.setVisible(true);      
      TipManager.setTip(format, Client.bundle.getString("PROPS_TIMEZONE_TIP"));
    }
    else {
      formatLabel.setVisible(false);
      format.setVisible(false);
      format.setEditable(false);
      format.setEnabled(false);
    }
    format.addActionListener(this);
  }  
  
  /**
   * Only FLDT_FLOAT, FLDT_DOUBLE and FLDT_ALPHAFLT show the precision row. Other types disable and
   * hide both boxes but leave their old values in place. Switching back to one of the three types
   * reloads leftDigits from field.leftDigits and rightDigits from dblScale.
   */
  private void refreshPrecision() {
    // only these data types have a precision
    if (field.fieldDef.fldType == Definitions.FLDT_FLOAT ||
        field.fieldDef.fldType == Definitions.FLDT_DOUBLE ||
        field.fieldDef.fldType == Definitions.FLDT_ALPHAFLT) {
      leftDigits.setEnabled(true);
      leftDigits.setValue(field.leftDigits);
      rightDigits.setEnabled(true);
      rightDigits.setValue(field.fieldDef.dblScale);
      precisionLabel.setVisible(true);
      precisionPanel.setVisible(true);
    }
    else {
      leftDigits.setEnabled(false);
      rightDigits.setEnabled(false);
      precisionLabel.setVisible(false);
      precisionPanel.setVisible(false);
    }
  }  
  
  /**
   * Makes three separate decisions: the checkbox state, the input-required and validation rows,
   * and the maximum-size row. For example, a read-only field hides all of them. A FLDT_BOOL field
   * that is not read-only hides input-required and validation, yet shows maximum size if
   * usesMaximumSize accepts FLDT_BOOL.
   */
  private void refreshReadOnly() {
    // attribute 2 (FLDA_TEXTRDONLY) marks a read-only field
    if (field.fieldDef.fldAttr == Definitions.FLDA_TEXTRDONLY)
      readOnly.setSelected(true);
    else
      readOnly.setSelected(false);
    
    // Read-only fields (attribute 2, FLDA_TEXTRDONLY) and data type 30 (FLDT_BOOL) show no
    // input-required or validation controls. Both separators are hidden with them so no empty
    // divider is left behind.
    if (field.fieldDef.fldAttr == Definitions.FLDA_TEXTRDONLY || field.fieldDef.fldType == Definitions.FLDT_BOOL) {
      separator2.setVisible(false);
      separator3.setVisible(false);
      inputRequired.setVisible(false);
      inputRequired.setEnabled(false);
      // The hidden box is also unchecked. A programmatic setSelected fires no ActionEvent, so this
      // sends no change to the field.
      inputRequired.setSelected(false);
      validationLabel.setVisible(false);
      validation.setVisible(false);
      validation.setEnabled(false);
    }
    else {
      separator2.setVisible(true);
      separator3.setVisible(true);
      inputRequired.setVisible(true);
      inputRequired.setEnabled(true);
      inputRequired.setSelected(field.fieldDef.inputReq == 1);
      validationLabel.setVisible(true);
      validation.setVisible(true);
      validation.setEnabled(true);      
    }
    
    if (field.fieldDef.fldAttr == Definitions.FLDA_TEXTRDONLY ||
        !FieldFactory.usesMaximumSize(field.fieldDef.fldType)) {
      maxCharsLabel.setVisible(false);
      maxChars.setVisible(false);
      maxChars.setEnabled(false);
      // The text is cleared instead of a value being set, so the box stays blank until setValue
      // fills it when the row shows again.
      maxChars.setText(null);
    }
    else {
      maxCharsLabel.setVisible(true);
      maxChars.setVisible(true);
      maxChars.setEnabled(true);
      maxChars.setValue(field.fieldDef.fldSize);
    }
  }
}
