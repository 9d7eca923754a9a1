/*
 * List model that shows each ordering SqlItem as bundle text chosen by its direction and filled
 * with the field and table names. It reads straight from a vector owned by the caller.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class SelectOrderModel extends AbstractListModel {

	private Vector objects = null;
	
	public SelectOrderModel() {
	}

	public void fireContentsChanged() {
		super.fireContentsChanged(this, 0, getSize());
	}

	// AbstractListModel methods
	public Object getElementAt(int i) {
		SqlItem sqlItem = (SqlItem) objects.elementAt(i);
		Object[] args = { sqlItem.getFieldName(), sqlItem.getTableName() };
		// 0 = ascending, 1 = descending
		if (sqlItem.order == 0) {
			return Client.bundle.getString("SQL_SELECT_ORDER_LIST_ASC", args);
		} else if (sqlItem.order == 1) {
			return Client.bundle.getString("SQL_SELECT_ORDER_LIST_DESC", args);
		}
		// Any order value other than 0 or 1 yields null for that row.
		return null;
	}

	// AbstractListModel methods
	public int getSize() {
		if (objects != null) {
			return objects.size();
		}
		return 0;
	}

	public void setValues(Vector objs) {
		objects = objs;
	}

}
