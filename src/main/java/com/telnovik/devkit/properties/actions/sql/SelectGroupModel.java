/*
 * List model that shows each grouped SqlItem as bundle text filled with its field and table names,
 * reading directly from a vector owned by the caller.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class SelectGroupModel extends AbstractListModel {

	private Vector objects = null;
	
	public SelectGroupModel() {
	}

	public void fireContentsChanged() {
		super.fireContentsChanged(this, 0, getSize());
	}

	// AbstractListModel methods
	public Object getElementAt(int i) {
		SqlItem sqlItem = (SqlItem) objects.elementAt(i);
		Object[] args = { sqlItem.getFieldName(), sqlItem.getTableName() };
		return Client.bundle.getString("SQL_SELECT_GROUP_LIST_GROUP", args);
	}

	// AbstractListModel methods
	public int getSize() {
		if (objects != null) {
			return objects.size();
		}
		return 0;
	}

	public void setValues(Vector objs) {
		// Stores the caller's vector, not a copy; null gives an empty list.
		objects = objs;
	}
}
