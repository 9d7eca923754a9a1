package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.Separator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays Hidden Field's properties in the properties palette
 *
 */
class HiddenFieldCard extends AbstractPropsTab {

    //
    // Member Variables
    //

    private DevField            field;

    /**
     * The combo box gets no action listener in the constructor. refreshComponents attaches one
     * only after installing a model, so selections made before the first refresh are not reported.
     */
    private JComboBox           dataType;

    private WholeNumberField    numColumns;

    private JCheckBox           variableRows;

    /**
     * The rows label is kept as a member, unlike the other labels, because it is hidden together
     * with numRows whenever the row count is variable.
     */
    private JLabel              numRowsLabel;
    private WholeNumberField    numRows;

    //
    // Constructors
    //

    //------------------------------------------------------------------------
    //
    /**
     * Constructor
     *
     */
    //------------------------------------------------------------------------

    public HiddenFieldCard() {
        super();

        // Local Variables
        PropsLayout         layout = new PropsLayout();
        // One constraints object is reused for every component, so each block sets every property
        // again. gridy only grows by 0 or 1, which keeps rows in the order the components are
        // added.
        PropsConstraints    constraints = new PropsConstraints();
        JLabel              label;
        Separator           separator;
        JComponent          spacer;

        // Set Layout
        this.setLayout(layout);

        // Data Type Label
        label = new JLabel(Client.bundle.getString("PROPS_DATA_TYPE"));
        // The grid is four columns wide, with labels in column 0 and their controls spanning
        // columns 1 to 3.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(label, constraints);
        this.add(label);

        // Data Type Combo Box
        dataType = new JComboBox();
        dataType.setRenderer(SimpleCellRenderer.getRenderer());
        constraints.gridx = 1;
        // Adding 0 keeps the combo box on the label's row.
        constraints.gridy += 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(dataType, constraints);
        this.add(dataType);
        TipManager.setTip(dataType, Client.bundle.getString("PROPS_DATA_TYPE_TIP"));

        // Separator
        separator = new Separator();
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(9, 5, 8, 5);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(separator, constraints);
        this.add(separator);

        // Columns Label
        label = new JLabel(Client.bundle.getString("PROPS_COLUMNS"));
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(label, constraints);
        this.add(label);

        // Number of Columns Text Field
        numColumns = new WholeNumberField(1, Integer.MAX_VALUE);
        // This card listens for both focus and action events on the field. refreshData enforces
        // the 1 to Integer.MAX_VALUE range before the column count is stored.
        numColumns.addFocusListener(this);
        numColumns.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(numColumns, constraints);
        this.add(numColumns);
        TipManager.setTip(numColumns, Client.bundle.getString("PROPS_NUM_COLUMNS_TIP"));

        // Variable Rows Checkbox
        variableRows = new JCheckBox(Client.bundle.getString("PROPS_VARIABLE_ROWS"));
        // The checkbox has only the action listener; there is no typed value to commit on focus
        // loss.
        variableRows.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy += 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(variableRows, constraints);
        this.add(variableRows);
        TipManager.setTip(variableRows, Client.bundle.getString("PROPS_VARIABLE_ROWS_TIP"));

        // Rows Label
        numRowsLabel = new JLabel(Client.bundle.getString("PROPS_ROWS"));
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(numRowsLabel, constraints);
        this.add(numRowsLabel);

        // Number of Rows Text Field
        numRows = new WholeNumberField(1, Integer.MAX_VALUE);
        numRows.addFocusListener(this);
        numRows.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy += 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(numRows, constraints);
        this.add(numRows);
        TipManager.setTip(numRows, Client.bundle.getString("PROPS_NUM_ROWS_TIP"));

        // Spacer Component
        spacer = new JPanel();
        // A zero-size spacer with weighty 1.0 takes all spare height, keeping the rows packed at
        // the top of the card.
        spacer.setPreferredSize(new Dimension(0, 0));
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(spacer, constraints);
        this.add(spacer);

        // Done!
        return;

    } // finish HiddenFieldCard

    //
    // Custom Methods
    //

    //------------------------------------------------------------------------
    //
    /**
     * The application has fired off an edit change notification. If the
     * edit code concerns this card, the affected components are updated
     * from the current field.
     *
     * @param code an integer that uniquely identifies the edit
     * @param edit the actual undo item that represents the change that was
     * made in the application
     */
    //------------------------------------------------------------------------

    public void editPerformed(int editId, AbstractEdit edit) {

        // Only edit codes 104 (FIELD_DATA_TYPE), 123 (FIELD_COLUMNS) and 124 (FIELD_ROWS) update
        // this card; every other code is ignored here.
        if (editId == Edits.FIELD_DATA_TYPE) {
            // Data type changed
            dataType.removeActionListener(this);
            // The listener is detached while the selection is set from the field. This keeps the
            // programmatic change from going back through refreshData as a new data type change.
            dataType.setSelectedIndex(FieldFactory.getIndexOfDataTypeFor(this.field.fieldDef.fldAttr, this.field.fieldDef.fldType));
            dataType.addActionListener(this);

        } else if (editId == Edits.FIELD_COLUMNS) {
            // Number of columns changed
            numColumns.setValue(this.field.fieldDef.ar1);

        } else if (editId == Edits.FIELD_ROWS) {
            // Number of rows changed

            if (this.field.fieldDef.ar2 == 0) {
                // Variable number of rows
                variableRows.setSelected(true);
                // An ar2 of 0 means a variable number of rows, so the checkbox is ticked and the
                // rows field is hidden, disabled and emptied. This branch must stay in step with
                // the same one in refreshComponents.
                numRowsLabel.setVisible(false);
                numRows.setVisible(false);
                numRows.setEnabled(false);
                numRows.setText(null);
            } else {
                // Static number of rows
                variableRows.setSelected(false);
                // Any nonzero ar2 is a fixed row count shown in the rows field.
                numRowsLabel.setVisible(true);
                numRows.setVisible(true);
                numRows.setEnabled(true);
                numRows.setValue(this.field.fieldDef.ar2);
            } // endif variable # of rows

            // Revalidate this preferences card
            this.revalidate();

        } // endif field changed...

        // Done!
        return;

    } // finish editPerformed method

    //------------------------------------------------------------------------
    //
    /**
     * Frees this object's references to its components and data.
     *
     */
    //------------------------------------------------------------------------

    public void free() {
        // Tips and listeners are detached while the member references still point at the
        // components; the references are cleared only afterwards. After this call, any method that
        // touches a component or the field will fail.
        super.free();
        TipManager.setTip(this.dataType, null);
        TipManager.setTip(this.numColumns, null);
        TipManager.setTip(this.variableRows, null);
        TipManager.setTip(this.numRows, null);
        this.numColumns.removeFocusListener(this);
        this.numColumns.removeActionListener(this);
        this.variableRows.removeActionListener(this);
        this.numRows.removeFocusListener(this);
        this.numRows.removeActionListener(this);
        this.dataType.removeActionListener(this);
        this.field = null;
        this.dataType = null;
        this.numColumns = null;
        this.variableRows = null;
        this.numRowsLabel = null;
        this.numRows = null;
        return;
    } // finish free() method

    //------------------------------------------------------------------------
    //
    /**
     * Frees the focussed field object.
     *
     */
    //------------------------------------------------------------------------

    public void freeData() {

        // Free our super
        super.freeData();

        // Free Data Objects
        this.field = null;

        // Done!
        return; 

    } // finish freeData method

    //------------------------------------------------------------------------
    //
    /**
     * Refreshes this preferences card using the supplied data object.
     *
     * @param value the field to display
     */
    //------------------------------------------------------------------------

    public void refreshComponents(Object value) {

        // Free previously used data
        super.refreshComponents(value);
        this.field = null;

        // Store *our* data
        this.field = (DevField) value;

        // Data Type
        dataType.removeActionListener(this);
        // The model depends on fldAttr alone and must be installed before the index, which is
        // looked up from fldAttr and fldType together. Both happen with the listener detached so
        // neither counts as a user edit.
        dataType.setModel(FieldFactory.getDataTypesModelFor(this.field.fieldDef.fldAttr));
        dataType.setSelectedIndex(FieldFactory.getIndexOfDataTypeFor(this.field.fieldDef.fldAttr, this.field.fieldDef.fldType));
        dataType.addActionListener(this);

        // Number of Columns
        numColumns.setValue(this.field.fieldDef.ar1);

        // Variable Rows Checkbox
        if (this.field.fieldDef.ar2 == 0) {
            // Variable number of rows
            variableRows.setSelected(true);
            // Same rule as in editPerformed: an ar2 of 0 shows the variable-rows state.
            numRowsLabel.setVisible(false);
            numRows.setVisible(false);
            numRows.setEnabled(false);
            numRows.setText(null);
        } else {
            // Static number of rows
            variableRows.setSelected(false);
            numRowsLabel.setVisible(true);
            numRows.setVisible(true);
            numRows.setEnabled(true);
            numRows.setValue(this.field.fieldDef.ar2);
        } // endif variable # of rows

        // Revalidate this preferences card
        this.revalidate();

        // Done!
        return;

    } // finish refreshComponents method

    //
    // Abstract Methods
    //

    //------------------------------------------------------------------------
    //
    /**
     * Refreshes the data in the focussed field object using the GUI
     * component that originated the action.
     *
     * @param component a GUI component from the preferences card whose data
     * has changed
     */
    //------------------------------------------------------------------------

    protected void refreshData(Object component) {
        if (component == dataType) {
            int selectedIndex = dataType.getSelectedIndex();
            // An index of -1 means nothing is selected, and no change is made.
            if (selectedIndex != -1) {
                this.field.changeDataType(FieldFactory.getDataTypeValueFor(this.field.fieldDef.fldAttr, selectedIndex));
            } // endif valid

        } else if (component == numColumns) {
            // The range is enforced before the value is read. The int cast relies on the value
            // staying within 1 to Integer.MAX_VALUE.
            numColumns.enforceRange();
            this.field.changeColumns((int)numColumns.getValue());

        } else if (component == variableRows) {
            if (variableRows.isSelected()) {
                // Ticking the box stores 0 rows, the value the display treats as variable.
                this.field.changeRows(0);
            } else {
                // Unticking stores a fixed count of 1. This method does not change the rows
                // field's visibility; that happens only when editPerformed or refreshComponents
                // sees the new ar2.
                this.field.changeRows(1);
            } // endif must change # of rows

        } else if (component == numRows) {
            // The row count is range-checked the same way as the column count before it is stored.
            numRows.enforceRange();
            this.field.changeRows((int)numRows.getValue());

        } // endif hidden field component changed...

        // Done!
        return;
    }

} // end HiddenFieldCard class
