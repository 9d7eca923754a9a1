/*
 * A single-column table model over a Vector of SqlItem objects, given by setValues, that shows
 * each item's first operand.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class InModel extends AbstractTableModel {

	public InModel() {
	}

	private Vector objects = null;

	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int index) {
		return Client.bundle.getString("CONDITION_IN_VALUES");
	}

	/**
	 * There are no rows until setValues is given a vector.
	 */
	public int getRowCount() {
		if (objects != null) {
			return objects.size();
		}
		return 0;
	}

	/**
	 * The first operand is shown by priority: literal_1, then the field, then var_1. A field is
	 * shown by name when columnNumber_1 is 0 or fieldDef.ar1 is 1, and otherwise as e.g. "Column 2
	 * from X".
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {

		SqlItem item = (SqlItem)objects.elementAt(rowIndex);

		if (item.literal_1 != null) {
			return item.literal_1;
		}
		else if (item.beeField_1 != null) {

			DevField field = item.beeField_1;
			if (
				item.columnNumber_1 == 0 ||
				field.fieldDef.ar1 == 1
			) {
				return field.fieldDef.fldName;
			}
			return "Column "+ item.columnNumber_1 +" from "+ field.fieldDef.fldName;
		}
		else if (item.var_1 != null) {
			return item.var_1;
		}

		return null;
	}

	public void setValues(Vector values) {
		this.objects = values;
	}
}
