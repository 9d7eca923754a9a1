/*
 * Shows a table cell holding an SqlItem as its field's text and icon. One shared instance is
 * created by getInstance on demand and discarded by free.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.gui.SimpleTableRenderer;

public class MappingDBFieldRenderer extends SimpleTableRenderer
    {

    private static MappingDBFieldRenderer 
        renderer = null;

    private MappingDBFieldRenderer()
        {
        }
        
    public static void free()
        {
        renderer = null;
        }

    public static MappingDBFieldRenderer 
        getInstance()
        {
        if ( renderer == null )
            renderer = new MappingDBFieldRenderer();
        return(renderer);
        }
        
    public void userHook(Object obj, int row, int column)
        {
        // A null value leaves the text and icon from the previous call in place. Any non-null
        // value must be an SqlItem, or the cast throws ClassCastException.
        if ( obj != null )
            {
            SqlItem sqlItem = (SqlItem)obj;

            setText(sqlItem.field.toString());
            setIcon(sqlItem.field.getIcon());
            }
        }

    }
