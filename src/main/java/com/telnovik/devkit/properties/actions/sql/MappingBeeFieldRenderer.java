/*
 * Shows a table cell as the name and type icon of the DevField it holds. One renderer instance is
 * shared: getInstance creates it on first use, and free drops it so that the next getInstance call
 * builds a new one.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.devkit.DevField;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.gui.SimpleTableRenderer;
import com.telnovik.message.data.FieldDef;

public class MappingBeeFieldRenderer extends SimpleTableRenderer
    {

    private static MappingBeeFieldRenderer 
        renderer = null;

    private MappingBeeFieldRenderer()
        {
        }
        
    public static void free()
        {
        renderer = null;
        }

    public static MappingBeeFieldRenderer 
        getInstance()
        {
        if ( renderer == null )
            renderer = new MappingBeeFieldRenderer();
        return(renderer);
        }
        
    public void userHook(Object obj, int row, int column)
        {
        // Any other value, null included, shows "No field" and clears the icon. Without that, this
        // shared renderer would keep the icon from its last call.
        if ( obj instanceof DevField )
            {
            FieldDef fieldDef = ((DevField)obj).fieldDef;

            setText(fieldDef.fldName);
            setIcon(FieldFactory.getFieldTypeIcon(fieldDef.fldAttr,fieldDef.fldType));
            }
        else
            {
            setText("No field");
            setIcon(null);
            }
        }

    }
