/*
 * List model that shows the SqlItem entries of a vector it shares by reference. Each entry is
 * formatted from a resource string chosen by the item's function code, with the field and table
 * names as arguments. setValues must be called before the list is shown; the owner then edits the
 * vector itself and calls fireContentsChanged to have it redrawn.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class SelectFieldModel extends AbstractListModel
    {

    private Vector 
        objects = null;

    public void fireContentsChanged()
        {
        // Reports the whole range from 0 to the current size as changed, since the owner may have
        // edited the shared vector at any position.
        super . fireContentsChanged(this,0,getSize());
        }

    public Object getElementAt(int index)
        {
        // Needs setValues to have run; objects is null until then.
        SqlItem sqlItem = (SqlItem) objects.elementAt(index);

        // Function codes NO_FUNCTION to MINIMUM select the plain, SUM, COUNT, AVG, MAX or MIN text.
        // Any other code yields null.
        if ( sqlItem.function == SqlItem.NO_FUNCTION )
            return(Client.bundle.getString("SQL_SELECT_FIELD_LIST_NOFUNC",new Object[] {sqlItem.getFieldName(),sqlItem.getTableName()}));
        else if ( sqlItem.function == SqlItem.SUM )
            return(Client.bundle.getString("SQL_SELECT_FIELD_LIST_SUM",new Object[] {sqlItem.getFieldName(),sqlItem.getTableName()}));
        else if ( sqlItem.function == SqlItem.COUNT )
            return(Client.bundle.getString("SQL_SELECT_FIELD_LIST_COUNT",new Object[] {sqlItem.getFieldName(),sqlItem.getTableName()}));
        else if ( sqlItem.function == SqlItem.AVERAGE )
            return(Client.bundle.getString("SQL_SELECT_FIELD_LIST_AVG",new Object[] {sqlItem.getFieldName(),sqlItem.getTableName()}));
        else if ( sqlItem.function == SqlItem.MAXIMUM )
            return(Client.bundle.getString("SQL_SELECT_FIELD_LIST_MAX",new Object[] {sqlItem.getFieldName(),sqlItem.getTableName()}));
        else if ( sqlItem.function == SqlItem.MINIMUM )
            return(Client.bundle.getString("SQL_SELECT_FIELD_LIST_MIN",new Object[] {sqlItem.getFieldName(),sqlItem.getTableName()}));
        else
            return(null);
        }

       
    public int getSize() 
        {
        // Before setValues there is no vector, so the list reports zero entries.
        if ( objects != null )
            return(objects.size());
        else
            return(0);
        }

    public void setValues(Vector obj)
        {
        // Stores the caller's vector itself, so later changes to it show in the list after
        // fireContentsChanged.
        objects = obj;
        }

    }
