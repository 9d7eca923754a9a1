package com.telnovik.devkit.properties;

import com.telnovik.Client;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Single-column model listing actions. A null vector shows an empty table.
 */
public class ActionsDataModel extends AbstractTableModel {

    /* ------------------------------------------------------------------------
    * Attributes
    * ------------------------------------------------------------------------ */

    private Vector actions = null;	// the action's vector

    /* ------------------------------------------------------------------------
    * Constructors and destructor
    * ------------------------------------------------------------------------ */

    public ActionsDataModel() {

	super();
    }

    /* ------------------------------------------------------------------------
    * Public methods
    * ------------------------------------------------------------------------ */

    /**
     * Sets the action vector to null.
     *
     */
    public void free() {

	actions = null;
    }

    /**
     * Inherited from AbstractTableModel. Do not call.
     */
    public int getColumnCount() {

	return 1;
    }

    /**
     * Inherited from AbstractTableModel. Do not call.
     */
    public String getColumnName(int col) {

	// Only column 0 exists, so the header ignores col.
	return Client.bundle.getString("PROPS_ACTION");
    }

    /**
     * Inherited from AbstractTableModel. Return the number of actions.
     */
    public int getRowCount() {

	if (actions == null)
	    return 0;

	return actions.size();
    }

    /**
     * Inherited from AbstractTableModel. Returns the action.
     */
    public Object getValueAt(int row, int col) {

	// No null check is needed: rows are only requested below getRowCount(), which is 0 when
	// actions is null.
	return actions.elementAt(row);
    }

    /**
     * Sets the actions to display, or null to clear table.
     *
     */
    public void setActions(Vector _actions) {

	actions = null;
	// The vector is kept by reference. No TableModelEvent is fired, so a listening JTable is not
	// notified by this call.
	actions = _actions;
    }
}
