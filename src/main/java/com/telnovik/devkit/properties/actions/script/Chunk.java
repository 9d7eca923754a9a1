package com.telnovik.devkit.properties.actions.script;

import com.telnovik.devkit.DevField;
import com.telnovik.message.data.MsgID;

/**
 * This class is a representative of one "chunk" of text in the scripting UI.
 */

public class Chunk
{
    
    /* Explains what type of contents the chunk contains */
    public static final int TYPE_UNKNOWN                 = -1;
    public static final int TYPE_KEYWORD                 = 0;
    public static final int TYPE_COMMENT_KEYWORD         = 1;
    public static final int TYPE_FIELD                   = 2;
    public static final int TYPE_INDEXED_FIELD           = 3;
    public static final int TYPE_STRING_LITERAL          = 4;
    public static final int TYPE_NUMERIC_LITERAL         = 5;
    public static final int TYPE_MATH_EXPRESSION         = 6;
    public static final int TYPE_COMMENT                 = 7;
    public static final int TYPE_CALLSYSTEM_ARGUMENT     = 8;
    public static final int TYPE_BOOLEAN_EXPRESSION      = 9;
    public static final int TYPE_BUILTIN_FUNCTION        = 10;
    public static final int TYPE_BUILTIN_CONDITIONFUNCTION = 11;
    public static final int TYPE_BUILTIN_VALUE           = 12;
    public static final int TYPE_BUILTIN_VARIABLE_INTEGER = 13;
    public static final int TYPE_BUILTIN_VARIABLE_LONGINTEGER = 14;
    public static final int TYPE_BUILTIN_VARIABLE_FLOATINGPOINT = 15;
    public static final int TYPE_BUILTIN_VARIABLE_STRING = 16;
    public static final int TYPE_BUILTIN_READABLE_VALUE  = 17;
    public static final int TYPE_BUILTIN_SELECTX_MODE    = 18;
    public static final int TYPE_BUILTIN_VISIBILITY_MODE = 19;
    public static final int TYPE_BUILTIN_SELECTABLE_MODE   = 20;
    public static final int TYPE_MATH_STUFF               = 21;
    public static final int TYPE_MSG_ID                  = 22;
    public static final int TYPE_GROUP_ID                = 23;
    public static final int TYPE_SERVER_ID               = 24;
    public static final int TYPE_PARAMETER               = 25;
    public static final int TYPE_STOPSCRIPT_PARAMETER    = 26;
   
    /* Explains what functions are used, if the type is TYPE_BUILTIN_FUNCTION */
    public static final int FUNCTIONTYPE_UNKNOWN = -1;
    public static final int FUNCTIONTYPE_GETSELECTED = 0;
    public static final int FUNCTIONTYPE_ROWCOUNT = 1;
    
    /**
     * Chunks left as TYPE_UNKNOWN fall through to printing text in toString.
     */
    public int type = TYPE_UNKNOWN;       /* See the TYPE_x constants above */

    public static final int DATATYPE_DO_NOT_CARE = -1;
    public static final int DATATYPE_NUMERIC = 0;
    public static final int DATATYPE_STRING = 1;
    public int dataType = DATATYPE_DO_NOT_CARE;
    
    /**
     * Shown as a placeholder until real text is assigned.
     */
    public String text = " --- ";         /* What the user sees */
    public int startX, endX;              /* Where in the editor line the chunk starts & ends */

    /* the compound, if any, of which this chunk is part */
    public Chunk parent;
    public Chunk child;

    /* chunks with isVisible = false are kept, but are not shown in the editor */
    public boolean isVisible = true;

    public DevField field;                   /* If FIELD */
 
    public short column;                 /* If COLUMN is used, then this is the actual value, 1..x */

    public short row;                    /* if ROW is used, then this is the actual value, 1..x */

    public Object cookie;                            /* other misc data if applicable  */

    /* if the chunk is ID then this holds said ID */
    public MsgID id;
    public String fieldName;
    /**
     * -1 means no field. toString prints a field only when this is above 0, so 0 is treated as no
     * field too.
     */
    public int fieldId = -1;
    
    /* If the chunk's type is TYPE_BUILTIN_FUNCTION, then this points out which one */
    public int functionType = FUNCTIONTYPE_UNKNOWN;

    /**
     * Column and row count from 1, so 1 is the first position rather than an unset marker.
     */
    public Chunk()
    {
        column = 1;
        row  = 1;
    }
       
    /* Copy constructor */
    public Chunk(Chunk c)
    {
       type = c.type;

       dataType    = c.dataType;
       
       text     = c.text;
       startX    = c.startX;
       endX      = c.endX;
       parent    = c.parent;
       child     = c.child;
       isVisible = c.isVisible;
       field     = c.field;
       column    = c.column;
       row       = c.row;
       cookie    = c.cookie;
       id        = c.id;
       fieldName = c.fieldName;
       fieldId = c.fieldId;
       functionType = c.functionType;
    }
    
    public String toString()
    {
        // Group IDs print as "class.group.server", then the page or message number, then the
        // field. Example: class 1, group 2, server 3, message number 0, not a document, field 7
        // gives "1.2.3:0:7; ! " followed by appName, ":" and fieldName. The ":0" keeps the field
        // ID in the fifth position. Needs id to be non-null for this type.
        if (type == TYPE_GROUP_ID)
        {
              String result = id.groupClass + "." + id.groupId + "." + id.srvId;
              if (id.isDocument())
                    result += ":" + id.pageNum;
              else if (id.msgNum != 0)
                    result += ":" + id.msgNum;
              else if (fieldId > 0)
                  result += ":0";
                    
              if (fieldId > 0)
                    result += ":" + fieldId;
          
              result += "; ! " + id.appName;           
              if (fieldId > 0)
                  result += ":" + fieldName;

              return result;
        }
        else if (type == TYPE_MSG_ID)
        {
              // The message number is always printed, even when it is 0. The field part is added
              // only for a positive fieldId.
              String result = id.groupClass + "." + id.groupId + "." + id.srvId + ":" + id.msgNum;
              if (fieldId > 0)
                  result += ":" + fieldId + "; ! " + fieldName;

              return result;
        }
        else
            return text;
    }
}
