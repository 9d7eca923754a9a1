package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldTabCol;
import com.telnovik.message.data.FieldVal;
import com.telnovik.util.AbstractEdit;
import com.telnovik.util.Memento;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.table.AbstractTableModel;

/**
 * A tab in the form field properties editor that displays and edits information
 * about a Table field.
 */
class TableCard extends AbstractPropsTab implements ListPanelListener {

  // Real instance attributes
  private DevField field;

  // GUI component attributes
  private ListPanel visibleColumnsPanel;
  private VisibleColumnsModel visibleColumnsModel;
  private ListPanel invisibleColumnsPanel;
  private InvisibleColumnsModel invisibleColumnsModel;
  private JCheckBox variableRows;
  private JRadioButton useRowHeaders;
  private JLabel eventTypeLabel;
  private JComboBox eventType;
  private ListPanel rowHeadersPanel;
  private RowHeadersModel rowHeadersModel;
  private JRadioButton noRowHeaders;
  private JLabel numRowsLabel;
  private WholeNumberField numRows;
  private JPanel invisible;

  /**
   * Construct a TableCard: a panel displaying information about a Table field.
   */
  public TableCard() {
    // Initialize superclass
    super();

    // Get a Layout manager and use it
    PropsLayout layout = new PropsLayout();
    // One constraints object is reused for every component on the card. Each component sets all
    // fields again, so no value carries over from the previous one.
    PropsConstraints constraints = new PropsConstraints();
    this.setLayout(layout);

    // Create a tabbed pane to manage popup list fields
    JTabbedPane tabs = new JTabbedPane();
    // The tabs span all four columns and take all spare space. The event label and combo box share
    // the row below.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.gridwidth = 4;
    constraints.gridheight = 1;
    constraints.insets = new Insets(4, 5, 5, 5);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.BOTH;
    layout.setConstraints(tabs, constraints);
    this.add(tabs);

    // Create manager for visible column tab
    GridBagLayout managerLayout = new GridBagLayout();
    // managerConstraints is shared by all three tabs, while each tab gets its own GridBagLayout.
    GridBagConstraints managerConstraints = new GridBagConstraints();

    // Set attributes
    visibleColumnsModel = new VisibleColumnsModel(this);

    // Add a tab for visible column manipulation
    JPanel visibleColumnsTab = new JPanel();
    visibleColumnsTab.setLayout(managerLayout);
    tabs.addTab(
        Client.bundle.getString("PROPS_VISIBLE_COLUMNS"), visibleColumnsTab);

    // Add a popup list panel for editing the visible columns
    visibleColumnsPanel = new ListPanel(this, 1);
    managerConstraints.gridx = 0;
    managerConstraints.gridy = 0;
    managerConstraints.weightx = 1.0;
    managerConstraints.weighty = 1.0;
    managerConstraints.gridwidth = 1;
    managerConstraints.gridheight = 1;
    managerConstraints.insets = new Insets(5, 5, 5, 5);
    managerConstraints.anchor = GridBagConstraints.CENTER;
    managerConstraints.fill = GridBagConstraints.BOTH;
    managerLayout.setConstraints(visibleColumnsPanel, managerConstraints);
    visibleColumnsTab.add(visibleColumnsPanel);
    visibleColumnsPanel.setTip(
        Client.bundle.getString("PROPS_VISIBLE_COLUMNS_TIP"));

    // Create manager for invisible column tab

    // Set attributes
    invisibleColumnsModel = new InvisibleColumnsModel(this);

    // Add a tab for invisible column manipulation
    JPanel invisibleColumnsTab = new JPanel();
    managerLayout = new GridBagLayout();
    invisibleColumnsTab.setLayout(managerLayout);
    tabs.addTab(
        Client.bundle.getString("PROPS_INVISIBLE_COLUMNS"),
        invisibleColumnsTab);

    // Add a popup list panel for editing the invisible columns
    invisibleColumnsPanel = new ListPanel(this);
    // Every constraint is set again, because managerConstraints still holds the values used for
    // the visible columns panel.
    managerConstraints.gridx = 0;
    managerConstraints.gridy = 0;
    managerConstraints.weightx = 1.0;
    managerConstraints.weighty = 1.0;
    managerConstraints.gridwidth = 1;
    managerConstraints.gridheight = 1;
    managerConstraints.insets = new Insets(5, 5, 5, 5);
    managerConstraints.anchor = GridBagConstraints.CENTER;
    managerConstraints.fill = GridBagConstraints.BOTH;
    managerLayout.setConstraints(invisibleColumnsPanel, managerConstraints);
    invisibleColumnsTab.add(invisibleColumnsPanel);
    invisibleColumnsPanel.setTip(
        Client.bundle.getString("PROPS_INVISIBLE_COLUMNS_TIP"));

    // Create row header tab
    JPanel rowsTab = new JPanel();
    managerLayout = new GridBagLayout();
    rowsTab.setLayout(managerLayout);
    tabs.addTab(Client.bundle.getString("PROPS_ROWS"), rowsTab);

    // Create a check box for the variable number of rows
    variableRows = new JCheckBox(Client.bundle.getString("PROPS_VARIABLE_ROWS"));
    variableRows.addActionListener(this);
    variableRows.setOpaque(false);
    managerConstraints.gridx = 0;
    managerConstraints.gridy = 0;
    managerConstraints.weightx = 0;
    managerConstraints.weighty = 0;
    managerConstraints.gridwidth = 2;
    managerConstraints.gridheight = 1;
    // The negative bottom inset pulls the header radio button up toward this check box.
    managerConstraints.insets = new Insets(0, 5, -5, 5);
    managerConstraints.anchor = GridBagConstraints.WEST;
    managerConstraints.fill = GridBagConstraints.NONE;
    managerLayout.setConstraints(variableRows, managerConstraints);
    rowsTab.add(variableRows);
    TipManager.setTip(
        variableRows, Client.bundle.getString("PROPS_VARIABLE_ROWS_TIP"));

    // Create a radio button for using row headers
    useRowHeaders = new JRadioButton(Client.bundle.getString(
        "PROPS_USE_ROW_HEADERS"));
    useRowHeaders.addActionListener(this);
    useRowHeaders.setOpaque(false);
    managerConstraints.gridx = 0;
    managerConstraints.gridy = 1;
    managerConstraints.weightx = 0;
    managerConstraints.weighty = 0;
    managerConstraints.gridwidth = 2;
    managerConstraints.gridheight = 1;
    managerConstraints.insets = new Insets(0, 5, 0, 5);
    managerConstraints.anchor = GridBagConstraints.WEST;
    managerConstraints.fill = GridBagConstraints.NONE;
    managerLayout.setConstraints(useRowHeaders, managerConstraints);
    rowsTab.add(useRowHeaders);
    TipManager.setTip(
        useRowHeaders, Client.bundle.getString("PROPS_USE_ROW_HEADERS_TIP"));

    // Add a popup list panel for editing the row headers
    rowHeadersPanel = new ListPanel(this, 1);
    managerConstraints.gridx = 0;
    managerConstraints.gridy = 2;
    managerConstraints.weightx = 1.0;
    managerConstraints.weighty = 1.0;
    managerConstraints.gridwidth = 2;
    managerConstraints.gridheight = 1;
    // The left inset of 25 indents the header list under its radio button. The number of rows
    // label below uses the same indent.
    managerConstraints.insets = new Insets(0, 25, 5, 5);
    managerConstraints.anchor = GridBagConstraints.CENTER;
    managerConstraints.fill = GridBagConstraints.BOTH;
    managerLayout.setConstraints(rowHeadersPanel, managerConstraints);
    rowsTab.add(rowHeadersPanel);
    rowHeadersPanel.setTip(Client.bundle.getString("PROPS_ROW_HEADERS_TIP"));

    // Create the row header model
    rowHeadersModel = new RowHeadersModel(this);

    // Create a radio button for not using row headers
    noRowHeaders = new JRadioButton(
        Client.bundle.getString("PROPS_NO_ROW_HEADERS"));
    noRowHeaders.addActionListener(this);
    noRowHeaders.setOpaque(false);
    managerConstraints.gridx = 0;
    managerConstraints.gridy = 3;
    managerConstraints.weightx = 0;
    managerConstraints.weighty = 0;
    managerConstraints.gridwidth = 2;
    managerConstraints.gridheight = 1;
    // The negative top inset pulls this button up against the header list above it.
    managerConstraints.insets = new Insets(-5, 5, 0, 5);
    managerConstraints.anchor = GridBagConstraints.WEST;
    managerConstraints.fill = GridBagConstraints.NONE;
    managerLayout.setConstraints(noRowHeaders, managerConstraints);
    rowsTab.add(noRowHeaders);
    TipManager.setTip(
        noRowHeaders, Client.bundle.getString("PROPS_DONT_USE_ROW_HEADERS_TIP"));

    // Create a label for the number of rows
    numRowsLabel = new JLabel(
        Client.bundle.getString("PROPS_NUMBER_OF_ROWS"));
    managerConstraints.gridx = 0;
    managerConstraints.gridy = 4;
    managerConstraints.weightx = 0;
    managerConstraints.weighty = 0;
    managerConstraints.gridwidth = 1;
    managerConstraints.gridheight = 1;
    managerConstraints.insets = new Insets(0, 25, 5, 10);
    managerConstraints.anchor = GridBagConstraints.WEST;
    managerConstraints.fill = GridBagConstraints.NONE;
    managerLayout.setConstraints(numRowsLabel, managerConstraints);
    rowsTab.add(numRowsLabel);

    // Create a field for choosing how many rows there are
    numRows = new WholeNumberField(1L, 2147483647L);
    numRows.addFocusListener(this);
    numRows.addActionListener(this);
    managerConstraints.gridx = 1;
    managerConstraints.gridy = 4;
    managerConstraints.weightx = 1.0;
    managerConstraints.weighty = 0;
    managerConstraints.gridwidth = 1;
    managerConstraints.gridheight = 1;
    managerConstraints.insets = new Insets(0, 0, 5, 33);
    managerConstraints.anchor = GridBagConstraints.WEST;
    managerConstraints.fill = GridBagConstraints.HORIZONTAL;
    managerLayout.setConstraints(numRows, managerConstraints);
    rowsTab.add(numRows);
    TipManager.setTip(numRows, Client.bundle.getString("PROPS_NUM_ROWS_TIP"));

    // Create invisible component
    invisible = new JPanel();
    // This spacer only has a role while rows are variable. refreshRows shows it in place of the
    // hidden header list and row count.
    invisible.setPreferredSize(new Dimension(0, 0));
    managerConstraints.gridx = 0;
    managerConstraints.gridy = 5;
    managerConstraints.weightx = 1.0;
    managerConstraints.weighty = 1.0;
    managerConstraints.gridwidth = 2;
    managerConstraints.gridheight = 1;
    managerConstraints.insets = new Insets(0, 0, 0, 0);
    managerConstraints.anchor = GridBagConstraints.WEST;
    managerConstraints.fill = GridBagConstraints.NONE;
    managerLayout.setConstraints(invisible, managerConstraints);
    rowsTab.add(invisible);

    // Group the row header radio buttons
    ButtonGroup group = new ButtonGroup();
    // The group makes the two header options mutually exclusive. The variable rows check box stays
    // outside it.
    group.add(useRowHeaders);
    group.add(noRowHeaders);

    // Create a label for the event type combo box
    eventTypeLabel = new JLabel(Client.bundle.getString("PROPS_EVENT"));
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 5, 4, 10);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    layout.setConstraints(eventTypeLabel, constraints);
    this.add(eventTypeLabel);

    // Create and initialize the combo box for choosing the event
    eventType = new JComboBox<>();
    eventType.setRenderer(SimpleCellRenderer.getRenderer());
    // The event choices are fixed when the card is built. refreshEventType maps the field's
    // fldAttr and eventType to an index into this model.
    eventType.setModel(FieldFactory.getEventTypesModelFor((short) Definitions.FLDA_TABLE1));
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0;
    constraints.gridwidth = 3;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 4, 5);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    layout.setConstraints(eventType, constraints);
    this.add(eventType);
    TipManager.setTip(eventType,
        Client.bundle.getString("PROPS_TABLE_EVENT_TIP"));
  }

  /**
   * Respond to notification that the user wants to add a value.
   *
   * @param source the list panel from which the request originates
   * @param index where to add the new item
   */
  public void addRequested(ListPanel source, int index) {
    // The lock is held while the modal dialog is open and while the field is changed. Every branch
    // falls through to the unlock at the end of the method.
    Props.lock();
    if (source == visibleColumnsPanel)
    {
      FieldTabCol column = new FieldTabCol();
      column.colSize = 100;
      // The default name is the bundle text plus one more than the current count. With two visible
      // columns the suggested suffix is 3. The name is not checked against existing names, so
      // after a delete a suffix can repeat.
      column.colNam = Client.bundle.getString("PROPS_COLUMN") +
          (field.visibleColumns.size() + 1);
      // The column is added only when showDialog returns true. Otherwise the new FieldTabCol is
      // discarded and the field is untouched.
      if (FieldTabColEditor.showDialog(column, index, true,
          field.usesRowHeaders()))
        field.addVisibleColumn(index, column);
    }
    else if (source == invisibleColumnsPanel)
    {
      FieldTabCol column = new FieldTabCol();
      column.colSize = 100;
      column.colNam = Client.bundle.getString("PROPS_COLUMN") +
          (field.invisibleColumns.size() + 1);
      if (FieldTabColEditor.showDialog(column, index, false,
          field.usesRowHeaders()))
        field.addInvisibleColumn(index, column);
    }
    else
    {
      FieldVal value = new FieldVal();
      // Suggested row header name follows the same rule as columns: three existing headers give
      // suffix 4.
      value.fldVal1 = Client.bundle.getString("PROPS_ROW") +
          (field.fieldDef.fieldVal.length + 1);
      if (SingleValueEditor.showDialog(value,
          Client.bundle.getString("PROPS_ROW_HEADER_TITLE"),
          Client.bundle.getString("PROPS_ROW_NAME")))
        field.addValue(
            index, value, Client.bundle.getString("DEVKIT_EDIT_ADD_ROW_HEADER"));
    }
    Props.unlock();
  }

  /**
   * Respond to notification that the user wants to delete a value.
   *
   * @param source the list panel from which the request originates
   * @param index which item to delete if any is selected
   */
  public void deleteRequested(ListPanel source, int index) {
    Props.lock();
    if (source == visibleColumnsPanel)
    {
      field.deleteVisibleColumn(index);
    }
    else if (source == invisibleColumnsPanel)
    {
      field.deleteInvisibleColumn(index);
    }
    else
    {
      field.deleteValue(
          index, Client.bundle.getString("DEVKIT_EDIT_DELETE_ROW_HEADER"));
    }
    Props.unlock();
  }

  /**
   * Respond to notification that an edit has been performed on the field.
   *
   * @param cmd ID of the edit which was performed
   * @param edit AbstractEdit representing the performed edit
   */
  public void editPerformed(int editId, AbstractEdit edit) {
    // 158 (FIELD_USES_ROW_HEADERS) and 162 (FIELD_USE_VARIABLE_ROW_HEADERS) are the same command
    // ids that refreshData sends for the row header radio buttons and the variable rows check box,
    // so those edits come back here and redraw the rows tab.
    switch (editId) {
    case Edits.FIELD_ROWS:
    case Edits.FIELD_USES_ROW_HEADERS:
    case Edits.FIELD_USE_VARIABLE_ROW_HEADERS:
      refreshRows();
      revalidate();
      break;
    case Edits.FIELD_VISIBLE_COLUMN:
      // Only the changed entry is redrawn, at the index carried by the column edit.
      visibleColumnsPanel.itemChanged(((DevField.ColumnEdit)edit).getIndex());
      revalidate();
      break;
    case Edits.FIELD_INVISIBLE_COLUMN:
      invisibleColumnsPanel.itemChanged(((DevField.ColumnEdit)edit).getIndex());
      revalidate();
      break;
    case Edits.FIELD_VALUE:
      rowHeadersPanel.itemChanged(((DevField.ValueEdit)edit).getIndex());
      // The row count field is re-read from ar2 together with the header list, so it stays in step
      // after a header edit.
      numRows.setValue(field.fieldDef.ar2);
      revalidate();
      break;
    case Edits.FIELD_EVENT_TYPE:
    case Edits.FIELD_ACTION:
      // The listener is detached so that selecting the index from the field's data is not taken as
      // a user choice and sent back to the field as a new edit.
      eventType.removeActionListener(this);
      eventType.setSelectedIndex(
          FieldFactory.getIndexOfEventTypeFor(field.fieldDef.fldAttr,
                                              field.fieldDef.eventType));
      eventType.addActionListener(this);
      break;
    }
  }

  /**
   * Respond to notification that the user wants to edit a value.
   *
   * @param source the list panel from which the request originates
   * @param index which item to edit if any is selected
   */
  public void editRequested(ListPanel source, int index) {
    Props.lock();
    if (source == visibleColumnsPanel)
    {
      // The dialog works on a new FieldTabCol built from the stored one. The field changes only
      // through changeVisibleColumn, and only when the dialog returns true.
      FieldTabCol column = new FieldTabCol(
          (FieldTabCol)field.visibleColumns.elementAt(index));
      if (FieldTabColEditor.showDialog(column, index, true,
          field.usesRowHeaders()))
        field.changeVisibleColumn(index, column);
    }
    else if (source == invisibleColumnsPanel)
    {
      FieldTabCol column = new FieldTabCol(
          (FieldTabCol)field.invisibleColumns.elementAt(index));
      if (FieldTabColEditor.showDialog(column, index, false,
          field.usesRowHeaders()))
        field.changeInvisibleColumn(index, column);
    }
    else
    {
      // Row headers are edited the same way: a new FieldVal is shown, and changeValue runs only on
      // confirmation.
      FieldVal value = new FieldVal(field.fieldDef.fieldVal[index]);
      if (SingleValueEditor.showDialog(value,
        Client.bundle.getString("PROPS_ROW_HEADER_TITLE"),
        Client.bundle.getString("PROPS_ROW_NAME")))
      field.changeValue(index, value,
          Client.bundle.getString("DEVKIT_EDIT_CHANGE_ROW_HEADER"));
    }
    Props.unlock();
  }

  /**
   * Release resources when panel is destroyed.
   */
  public void free() {
    // Free superclass resources
    super.free();

    // Disable tips and release widget event listeners
    TipManager.setTip(variableRows, null);
    // Tips are cleared and listeners removed before the widgets are dereferenced, so no callback
    // reaches this card after it is freed.
    TipManager.setTip(useRowHeaders, null);
    TipManager.setTip(noRowHeaders, null);
    TipManager.setTip(numRows, null);
    TipManager.setTip(eventType, null);
    variableRows.removeActionListener(this);
    useRowHeaders.removeActionListener(this);
    noRowHeaders.removeActionListener(this);
    numRows.removeFocusListener(this);
    numRows.removeActionListener(this);
    eventType.removeActionListener(this);

    // Dereference object attributes
    field = null;
    // Each list panel is freed before its reference is dropped.
    visibleColumnsPanel.free();
    visibleColumnsPanel = null;
    visibleColumnsModel = null;
    invisibleColumnsPanel.free();
    invisibleColumnsPanel = null;
    invisibleColumnsModel = null;
    variableRows = null;
    useRowHeaders = null;
    rowHeadersPanel.free();
    rowHeadersPanel = null;
    rowHeadersModel = null;
    noRowHeaders = null;
    numRowsLabel = null;
    numRows = null;
    invisible = null;
    eventTypeLabel = null;
    eventType = null;
  }

  /**
   * Dereference any data object derived data when a form field is destroyed.
   */
  public void freeData() {
    // Clean up
    super.freeData();
    // With field null the three models report zero rows, so the lists show empty until
    // refreshComponents supplies a new field.
    field = null;
  }

  /**
   * Respond to notification that the user wants to move a value.
   *
   * @param source the list panel from which the request originates
   * @param from which item to move
   * @param to where to move the item to
   */
  public void moveRequested(ListPanel source, int from, int to) {
    Props.lock();
    if (source == visibleColumnsPanel)
    {
      field.moveVisibleColumn(from, to);
    }
    else if (source == invisibleColumnsPanel)
    {
      field.moveInvisibleColumn(from, to);
    }
    else
    {
      field.moveValue(from, to,
          Client.bundle.getString("DEVKIT_EDIT_MOVE_ROW_HEADER"));
    }
    Props.unlock();
  }

  /**
   * Refresh list of values to match those in the field.
   *
   * @param info the data to refresh from
   */
  public void refreshComponents(Object info) {
    // Set attributes
    super.refreshComponents(info);
    field = null;
    // field must be set before the models are attached, because their getRowCount reads
    // tableCard.field.
    field = (DevField)info;

    // Update lists
    visibleColumnsPanel.setModel(visibleColumnsModel);
    invisibleColumnsPanel.setModel(invisibleColumnsModel);
    rowHeadersPanel.setModel(rowHeadersModel);
    // refreshRows and refreshEventType both read field, so they run only after it is assigned.
    refreshRows();
    refreshEventType();

    // Update GUI
    revalidate();
  }

  /**
   * Update the field to match a changed GUI component.
   *
   * @param source the GUI source component of the requested change
   */
  protected void refreshData(Object source) {
    // Determine what changed and update it
    if (source == variableRows)
    {
      Memento memento = new Memento(Edits.FIELD_USE_VARIABLE_ROW_HEADERS);
      memento.addBoolean("newFlag", variableRows.isSelected());
      field.perform(memento);
    }
    else if (source == useRowHeaders)
    {
      Memento memento = new Memento(Edits.FIELD_USES_ROW_HEADERS);
      memento.addBoolean("newFlag", true);
      field.perform(memento);
    }
    else if (source == noRowHeaders)
    {
      Memento memento = new Memento(Edits.FIELD_USES_ROW_HEADERS);
      memento.addBoolean("newFlag", false);
      field.perform(memento);
    }
    else if (source == numRows)
    {
      // enforceRange keeps the value within 1 to 2147483647, which is Integer.MAX_VALUE. The int
      // cast below therefore cannot overflow.
      numRows.enforceRange();
      field.changeRows((int)numRows.getValue());
    }
    else if (source == eventType)
    {
      int index = eventType.getSelectedIndex();
      // -1 means nothing is selected, and the event type is left unchanged.
      if (index != -1)
        field.changeEventType(
        FieldFactory.getEventTypeValueFor(field.fieldDef.fldAttr, index));
    }
  }

  /**
   * Update the event type combo box.
   */
  private void refreshEventType() {
    // Update the event type combo box
    eventType.removeActionListener(this);
    eventType.setSelectedIndex(
        FieldFactory.getIndexOfEventTypeFor(field.fieldDef.fldAttr,
                                            field.fieldDef.eventType));
    eventType.addActionListener(this);
  }

  /**
   * Refresh the row settings to match the field.
   */
  private void refreshRows() {
    // Update the row settings
    variableRows.setSelected(field.fieldDef.ar2 == 0);
    if (field.usesRowHeaders())
      useRowHeaders.setSelected(true);
    else
      noRowHeaders.setSelected(true);
    // The number field's minimum is 1, so 1 is shown in place of 0 when rows are variable.
    if (field.fieldDef.ar2 != 0)
      numRows.setValue(field.fieldDef.ar2);
    else
      numRows.setValue(1L);

    // Update the GUI
    if (variableRows.isSelected())
    {
      // GridBagLayout skips hidden components. The zero-size spacer, with weighty 1.0, then takes
      // the spare height the hidden header list would have used, which keeps the check box and
      // radio buttons at the top.
      rowHeadersPanel.setVisible(false);
      numRowsLabel.setVisible(false);
      numRows.setVisible(false);
      invisible.setVisible(true);
    }
    else
    {
      rowHeadersPanel.setVisible(true);
      numRowsLabel.setVisible(true);
      numRows.setVisible(true);
      invisible.setVisible(false);
    }
    // The ButtonGroup makes the two radio buttons exclusive, so exactly one of the header list and
    // the row count is enabled.
    rowHeadersPanel.setEnabled(useRowHeaders.isSelected());
    numRows.setEnabled(noRowHeaders.isSelected());
  }

  /**
   * A class to act as a model for the visible columns list box.
   */
  public static class VisibleColumnsModel extends AbstractTableModel {
    // Instance attributes
    private final TableCard tableCard;

    /**
     * Construct the model.
     *
     * @param tableCard the table card to provide data for
     */
    public VisibleColumnsModel(TableCard tableCard) {
      // Initialize parent
      super();

      // Initialize self
      this.tableCard = tableCard;
    }

    /**
     * Return the length of the array to be displayed.
     *
     * @return the number of columns to show
     */
    public int getColumnCount() { return 1; }

    /**
     * Get a name for a column in the table.
     *
     * @param x which column to get the name for
     * @return the name of the column
     */
    public String getColumnName(int x) {
      return Client.bundle.getString("PROPS_COLUMN_NAME");
    }

    /**
     * Return the number of rows in the table.
     *
     * @return how many rows to show
     */
    public int getRowCount() {
      // Before a field is set, or after freeData, the list shows no rows.
      if (tableCard.field == null)
        return 0;
      return tableCard.field.visibleColumns.size();
    }

    /**
     * Return the data at a given row and column.
     *
     * @param row which row to return data from
     * @param col which column to return data from
     * @return data at the requested row and column
     */
     public Object getValueAt(int row, int col) {
       // Only the column name is shown. col is ignored because the model has a single column.
       return (
       (FieldTabCol)tableCard.field.visibleColumns.elementAt(row)).colNam;
     }
  }

  /**
   * A class to act as a model for the invisible columns list box.
   */
  public static class InvisibleColumnsModel extends AbstractTableModel {
    // Instance attributes
    private final TableCard tableCard;

    /**
     * Construct the model.
     *
     * @param tableCard the table card to provide data for
     */
    public InvisibleColumnsModel(TableCard tableCard) {
      // Initialize parent
      super();

      // Initialize self
      this.tableCard = tableCard;
    }

    /**
     * Return the length of the array to be displayed.
     *
     * @return the number of columns to show
     */
    public int getColumnCount() { return 1; }

    /**
     * Get a name for a column in the table.
     *
     * @param x which column to get the name for
     * @return the name of the column
     */
    public String getColumnName(int x) {
      return Client.bundle.getString("PROPS_COLUMN_NAME");
    }

    /**
     * Return the number of rows in the table.
     *
     * @return how many rows to show
     */
    public int getRowCount() {
      // Before a field is set, or after freeData, the list shows no rows.
      if (tableCard.field == null)
        return 0;
      return tableCard.field.invisibleColumns.size();
    }

    /**
     * Return the data at a given row and column.
     *
     * @param row which row to return data from
     * @param col which column to return data from
     * @return data at the requested row and column
     */
     public Object getValueAt(int row, int col) {
       // Only the column name is shown. col is ignored because the model has a single column.
       return (
       (FieldTabCol)tableCard.field.invisibleColumns.elementAt(row)).colNam;
     }
  }

  /**
   * A class to act as a model for the row header list box.
   */
  public static class RowHeadersModel extends AbstractTableModel {
    // Instance attributes
    private final TableCard tableCard;

    /**
     * Construct the model.
     *
     * @param tableCard the table card to provide data for
     */
    public RowHeadersModel(TableCard tableCard) {
      // Initialize parent
      super();

      // Initialize self
      this.tableCard = tableCard;
    }

    /**
     * Return the length of the array to be displayed.
     *
     * @return the number of columns to show
     */
    public int getColumnCount() { return 1; }

    /**
     * Get a name for a column in the table.
     *
     * @param x which column to get the name for
     * @return the name of the column
     */
    public String getColumnName(int x) {
      return Client.bundle.getString("PROPS_ROW_NAME");
    }

    /**
     * Return the number of rows in the table.
     *
     * @return how many rows to show
     */
    public int getRowCount() {
      // Before a field is set, or after freeData, the list shows no rows.
      if (tableCard.field == null)
        return 0;
      // Row headers come from the field definition's fieldVal array, one entry per header.
      return tableCard.field.fieldDef.fieldVal.length;
    }

    /**
     * Return the data at a given row and column.
     *
     * @param row which row to return data from
     * @param col which column to return data from
     * @return data at the requested row and column
     */
     public Object getValueAt(int row, int col) {
       // Only fldVal1 of each FieldVal is shown as the header name.
       return tableCard.field.fieldDef.fieldVal[row].fldVal1;
     }
  }
}
