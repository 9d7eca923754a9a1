/*
 * Presents the update assignment list to a Swing list. Each row is a localized UPDATE_LIST_INFO
 * string built from one SqlItem in a vector that setValues shares with the caller, and the owner
 * calls fireContentsChanged after changing that vector.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class UpdateModel extends AbstractListModel {

    /**
     * Set by setValues; until then it is null and getSize reports 0.
     */
    private Vector objects = null;

    public Object getElementAt(int pos) {

        SqlItem sqlItem = (SqlItem)this.objects.elementAt(pos);

        // Message arguments: field name, table name, value text, column number.
        Object[] replaceables = new Object[4];

        replaceables[0] = sqlItem.getFieldName();
        replaceables[1] = sqlItem.getTableName();

        // The value source is chosen in the order literal, variable, then DevField; with none set
        // the row shows NULL and column 0.
        if (sqlItem.literal_1 == null && sqlItem.var_1 == null && sqlItem.beeField_1 == null) {
            replaceables[2] = "NULL";
            replaceables[3] = new Integer(0);
        } else if (sqlItem.literal_1 != null) {
            replaceables[2] = sqlItem.literal_1;
            replaceables[3] = new Integer(0);
        } else if (sqlItem.var_1 != null) {
            replaceables[2] = sqlItem.var_1;
            replaceables[3] = new Integer(0);
        } else if (sqlItem.beeField_1 != null) {

            DevField devField = sqlItem.beeField_1;
            replaceables[2] = devField.fieldDef.fldName;

            // Column shows 0 when none was chosen or the field's ar1 is 1; for example, column 3
            // of a field whose ar1 is 5 shows 3.
            if (sqlItem.columnNumber_1 == 0 || devField.fieldDef.ar1 == 1) {
                replaceables[3] = new Integer(0);
            } else {
                replaceables[3] = new Integer(sqlItem.columnNumber_1);
            }
        }
        return Client.bundle.getString("UPDATE_LIST_INFO", replaceables);

    }

    public int getSize() {

        if (this.objects != null) {
            return this.objects.size();
        }
        return 0;
    }

    public void fireContentsChanged() {

        // Reports the whole range from 0 to the current size as changed.
        super.fireContentsChanged(this, 0, this.getSize());
    }

    public void setValues(Vector objects) {
        this.objects = objects;

    }

}
