/*
 * A properties tab for a selection-type field that edits its list of values. It has a checkbox for
 * a variable list, a checkbox for using codes and a ListPanel backed by ValuesListDataModel.
 * refreshComponents must first bind a DevField, because every handler dereferences it. List add,
 * edit, delete and move requests, and checkbox toggles via refreshData, are turned into DevField
 * calls, each list request between Props.lock and Props.unlock. editPerformed receives the
 * resulting edit commands and refreshes the checkboxes, the visibility and the list model. free
 * releases listeners, tips and the panel and model, after which the card is unusable.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.TipManager;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldVal;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Here we need the following gui elements:
 *
 * - checkbox to use a variable list
 * - checkbox to set usesBothValues property
 * - list of values or code parts of values (depending field)
 */

class ComboListCard
    extends AbstractPropsTab
    implements ListPanelListener
{

    /**
     * Set by refreshComponents and cleared by freeData and free. Every request handler and
     * refreshData require it to be non-null.
     */
    private DevField field                          = null;

    /**
     * Shown selected when fieldDef.ar2 is 0. In that case the code checkbox and the values list
     * are hidden.
     */
    private JCheckBox useVariableList               = null;

    private ListPanel valuesPanel                   = null;
    /**
     * Created once in the constructor but only attached to valuesPanel in refreshComponents, after
     * it holds the field's values.
     */
    private ValuesListDataModel dataModel           = null;
    private JCheckBox useCode                       = null;
    /**
     * Takes the list's place when the list is hidden, so the checkboxes stay at the top instead of
     * spreading out.
     */
    private JPanel invisible                        = null;

    public ComboListCard ()
    {
        super();

        GridBagLayout      layout                   = new GridBagLayout();
        GridBagConstraints gridBag                  = new GridBagConstraints();

        this.setLayout( layout );

        this.useVariableList = new JCheckBox( Client.bundle.getString( "PROPS_USE_VARIABLE_LIST" ));
        this.useVariableList.addActionListener( this );
        this.useVariableList.setOpaque( false );

        gridBag.gridx      = 0;
        gridBag.gridy      = 0;
        gridBag.weightx    = 0;
        gridBag.weighty    = 0;
        gridBag.gridwidth  = 1;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 5, 0, 5 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.NONE;
        layout.setConstraints( this.useVariableList, gridBag );
        this.add( this.useVariableList );
        TipManager.setTip( this.useVariableList, Client.bundle.getString( "PROPS_VARIABLE_LIST_TIP" ));

        this.useCode = new JCheckBox( Client.bundle.getString( "PROPS_USE_CODE" ));
        this.useCode.addActionListener( this );

        gridBag.gridx      = 0;
        gridBag.gridy      = 1;
        gridBag.weightx    = 1;
        gridBag.weighty    = 0;
        gridBag.gridwidth  = 1;
        gridBag.gridheight = 1;
        // The negative top inset pulls this checkbox up against the one above it.
        gridBag.insets     = new Insets( -5, 5, 0, 5 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.NONE;
        layout.setConstraints( this.useCode, gridBag );
        this.add( this.useCode );
        TipManager.setTip( this.useCode, Client.bundle.getString( "PROPS_USE_CODE_TIP" ));

        // Passing this makes the card the listener for the panel's add, edit, delete and move
        // requests.
        this.valuesPanel = new ListPanel( this, 1 );

        gridBag.gridx      = 0;
        gridBag.gridy      = 2;
        gridBag.weightx    = 1;
        gridBag.weighty    = 1;
        gridBag.gridwidth  = 1;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 5, 5, 5 );
        gridBag.anchor     = GridBagConstraints.CENTER;
        gridBag.fill       = GridBagConstraints.BOTH;
        layout.setConstraints( this.valuesPanel, gridBag );
        this.add( this.valuesPanel );

        this.dataModel = new ValuesListDataModel( false,
                                                  Client.bundle.getString( "PROPS_ITEM" ),
                                                  Client.bundle.getString( "PROPS_CODE" ));

        this.invisible = new JPanel();
        this.invisible.setPreferredSize( new Dimension( 0, 0 ));

        gridBag.gridx      = 0;
        gridBag.gridy      = 3;
        gridBag.weightx    = 1;
        gridBag.weighty    = 1;
        gridBag.gridwidth  = 1;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 0, 0, 0 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.NONE;
        layout.setConstraints( this.invisible, gridBag );
        this.add( this.invisible );
    }

    /**
     * Edits a new empty FieldVal. The two-value editor is used when the field uses both item and
     * code, otherwise the single-value editor. The value is inserted at index only if the dialog
     * was confirmed.
     */
    public void addRequested (ListPanel source, int index)
    {
        Props.lock();

        // select editor
        boolean result = false;
        FieldVal value = new FieldVal();
        if ( this.field.usesBothValues()) {
            result = DoubleValuesEditor.showDialog(
                                    value, Client.bundle.getString( "PROPS_DOUBLE_VALUES_TITLE" ),
                                    Client.bundle.getString( "PROPS_ITEM" ),
                                    Client.bundle.getString( "PROPS_CODE" ));
        }
        else {
            result = SingleValueEditor.showDialog(
                                    value, Client.bundle.getString( "PROPS_SINGLE_VALUE_TITLE" ),
                                    Client.bundle.getString( "PROPS_ITEM" ));
        }

        // action if set
        if ( result ) {
            // The fldAttr of 60 (FLDA_SELECT1) picks only the edit label text. The add itself is
            // the same call in both branches.
            if ( this.field.fieldDef.fldAttr == Definitions.FLDA_SELECT1 ) {
                this.field.addValue( index, value,
                                     Client.bundle.getString( "DEVKIT_EDIT_ADD_COMBOBOX_VALUE" )
                );
            }
            else {
                this.field.addValue( index, value,
                                     Client.bundle.getString( "DEVKIT_EDIT_ADD_SELECT_VALUE" )
                );
            }
        }

        Props.unlock();
    }

    /**
     * Deletes at once with no dialog. fldAttr only picks the edit's label text.
     */
    public void deleteRequested (ListPanel source, int index)
    {
        Props.lock();

        if ( this.field.fieldDef.fldAttr == Definitions.FLDA_SELECT1 ) {
            this.field.deleteValue( index,
                                    Client.bundle.getString( "DEVKIT_EDIT_DELETE_COMBOBOX_VALUE" )
            );
        }
        else {
            this.field.deleteValue( index,
                                    Client.bundle.getString( "DEVKIT_EDIT_DELETE_SELECT_VALUE" )
            );
        }

        Props.unlock();
    }

    /**
     * These commands refresh the view after a field change. 138 (FIELD_USE_VARIABLE_LIST) updates
     * the variable-list state and visibility, 113 (FIELD_VALUE) updates one list entry, and 116
     * (FIELD_USES_BOTH_VALUES) updates the code column and checkbox.
     */
    public void editPerformed (int command, AbstractEdit edit)
    {
        // ar2 of 0 means a variable list. The code checkbox and values list are then hidden and
        // the filler panel shown, and the reverse when ar2 is not 0.
        if ( command == Edits.FIELD_USE_VARIABLE_LIST ) {
            this.useVariableList.setSelected( this.field.fieldDef.ar2 == 0 );
            this.useCode.setVisible( this.field.fieldDef.ar2 != 0 );
            this.valuesPanel.setVisible( this.field.fieldDef.ar2 != 0 );
            this.invisible.setVisible( this.field.fieldDef.ar2 == 0 );
            this.revalidate(); // if this visibility changes
        }
        else if ( command == Edits.FIELD_VALUE ) {
            // Reloads the whole model from fieldDef.fieldVal before telling the panel which row
            // changed, so the panel reads the new entry.
            this.dataModel.setValues( this.field.fieldDef.fieldVal );
            // Edits sent with command 113 (FIELD_VALUE) must be DevField.ValueEdit instances, or
            // this cast throws.
            this.valuesPanel.itemChanged( ((DevField.ValueEdit)edit).getIndex());
        }
        else if ( command == Edits.FIELD_USES_BOTH_VALUES ) {
            this.dataModel.setUsesBothValues( this.field.usesBothValues());
            // The model is set again so the panel rebuilds for the added or removed code column.
            this.valuesPanel.setModel( this.dataModel );
            this.useCode.setSelected( this.field.usesBothValues());
        }
    }

    /**
     * Edits a copy of the entry at index, so a cancelled dialog leaves the stored value alone.
     * changeValue runs only on confirmation. index must be within fieldDef.fieldVal.
     */
    public void editRequested (ListPanel source, int index)
    {
        Props.lock();

        // select editor
        boolean result = false;
        FieldVal value = new FieldVal( this.field.fieldDef.fieldVal[ index ]);
        if ( this.field.usesBothValues()) {
            result = DoubleValuesEditor.showDialog(
                                    value, Client.bundle.getString( "PROPS_DOUBLE_VALUES_TITLE" ),
                                    Client.bundle.getString( "PROPS_ITEM" ),
                                    Client.bundle.getString( "PROPS_CODE" ));
        }
        else {
            result = SingleValueEditor.showDialog(
                                    value, Client.bundle.getString( "PROPS_SINGLE_VALUE_TITLE" ),
                                    Client.bundle.getString( "PROPS_ITEM" ));
        }

        // action if set
        if ( result ) {
            if ( this.field.fieldDef.fldAttr == Definitions.FLDA_SELECT1 ) {
                this.field.changeValue( index, value,
                                        Client.bundle.getString( "DEVKIT_EDIT_CHANGE_COMBOBOX_VALUE" )
                );
            }
            else {
                this.field.changeValue( index, value,
                                        Client.bundle.getString( "DEVKIT_EDIT_CHANGE_SELECT_VALUE" )
                );
            }
        }

        Props.unlock();
    }

    /**
     * Runs the superclass free first, then detaches tips and listeners and frees the panel and
     * model. Every component reference is nulled, so no other method may be called afterwards.
     */
    public void free ()
    {
        super.free();

        TipManager.setTip( this.useVariableList, null );
        TipManager.setTip( this.useCode, null );

        this.useVariableList.removeActionListener( this );
        this.useCode.removeActionListener( this );

        this.field           = null;
        this.useVariableList = null;
        this.valuesPanel.free();
        this.valuesPanel     = null;
        this.dataModel.free();
        this.dataModel       = null;
        this.useCode         = null;
        this.invisible       = null;
    }

    /**
     * Drops only the bound field. The components stay, so the card can be refreshed with another
     * field.
     */
    public void freeData ()
    {
        super.freeData();

        this.field = null;
    }

    /**
     * direction is passed unchanged to DevField.moveValue. fldAttr only picks the edit's label
     * text.
     */
    public void moveRequested (ListPanel source, int index, int direction)
    {
        Props.lock();

        if ( this.field.fieldDef.fldAttr == Definitions.FLDA_SELECT1 ) {
            this.field.moveValue( index, direction,
                                  Client.bundle.getString( "DEVKIT_EDIT_MOVE_COMBOBOX_VALUE" )
            );
        }
        else {
            this.field.moveValue( index, direction,
                                  Client.bundle.getString( "DEVKIT_EDIT_MOVE_SELECT_VALUE" )
            );
        }

        Props.unlock();
    }

    /**
     * data must be a DevField, or the cast throws ClassCastException. The tip and the edit labels
     * elsewhere both distinguish combo boxes from list boxes by fldAttr.
     */
    public void refreshComponents (Object data)
    {
        super.refreshComponents( data );

        this.field = null;
        this.field = (DevField)data;

        // listpanel
        String tip = null;
        if ( this.field.fieldDef.fldAttr == Definitions.FLDA_SELECT1 ) {
            tip = Client.bundle.getString( "PROPS_COMBOBOX_ITEMS_TIP" );
        }
        else { // listbox
            tip = Client.bundle.getString( "PROPS_LIST_ITEMS_TIP" );
        }

        this.valuesPanel.setTip( tip );
        // Check states and visibility follow the same ar2 rule used for command 138
        // (FIELD_USE_VARIABLE_LIST) in editPerformed.
        this.useVariableList.setSelected( this.field.fieldDef.ar2 == 0 );
        this.useCode.setSelected( this.field.usesBothValues());
        this.useCode.setVisible( this.field.fieldDef.ar2 != 0 );

        // The values and the both-values flag are loaded before setModel, so the panel reads a
        // complete model.
        this.dataModel.setValues( this.field.fieldDef.fieldVal );
        this.dataModel.setUsesBothValues( this.field.usesBothValues());
        this.valuesPanel.setModel( this.dataModel );

        this.valuesPanel.setVisible( this.field.fieldDef.ar2 != 0 );
        this.invisible.setVisible( this.field.fieldDef.ar2 == 0 );
    }

    /**
     * Turns a toggled checkbox into the matching DevField change, passing the new check state.
     * Other components are ignored.
     */
    protected void refreshData (Object component)
    {
        if ( component == this.useVariableList ) {
            this.field.changeUseVariableList( this.useVariableList.isSelected());
        }
        else if ( component == this.useCode ) {
            this.field.changeUsesBothValues( this.useCode.isSelected());
        }
    }
}

/* EOF */
