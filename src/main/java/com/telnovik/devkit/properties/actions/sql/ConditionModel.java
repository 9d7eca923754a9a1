/*
 * List model that renders the cookie's condition vector as one readable sentence per row for the
 * TreeListPanel. setValues stores a reference to the caller's Vector, so the owner changes that
 * vector directly and then calls fireContentsChanged to repaint. getElementAt builds each row from
 * the item's connective, field, operator phrase and operands. For every operand kind, a literal
 * wins over a database field, which wins over a DevField, which wins over a variable.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.devkit.DevField;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class ConditionModel
extends AbstractListModel {
    /**
     * Shared with the owner of the vector; null until setValues, while getSize reports 0.
     */
    private Vector objects = null;
    
    /**
     * Reports the whole range as changed, because callers insert, remove and reorder items before
     * calling this.
     */
    public void fireContentsChanged() {
        super.fireContentsChanged(this,0,getSize());
    }
    
    /**
     * Builds the row text from the and/or prefix, the field, the operator phrase and the operands.
     * At index 1 with andor OR, operator OP_BETWEEN and literals "1" and "5", the row reads
     * "or <field> between 1 and 5". An operator outside 0 to 15 matches no branch and leaves
     * only the prefix.
     */
    public Object getElementAt(int index) {
        // indexed by SqlItem.operator
        String[] operator_string = {
            " equals ",
            " not equals ",
            " greater than ",
            " greater or equals ",
            " lower than ",
            " lower or equals ",
            " in ",
            " not in ",
            " begins with ",
            " not begins with ",
            " ends with ",
            " not ends with ",
            " contains ",
            " not contains ",
            " between ",
            " not between "
        };
        // string collects the connective and then the whole row; firstString and secondString hold
        // the operands and stay empty when no operand is set.
        String string = "";
        String firstString = "";
        String secondString = "";
        
        // Precondition: setValues has been called and index is within the vector's size.
        SqlItem item = (SqlItem)objects.elementAt(index);
        // The first row never gets a connective, and andor values other than AND or OR give none
        // either.
        if(index != 0) {
            if(item.andor == ConditionEditor.AND) {
                string = "and ";
            } else if(item.andor == ConditionEditor.OR) {
                string = "or ";
            }
        }
        
        // Only the equality pair falls back to NULL when no operand is set, so an empty item reads
        // "<field> equals NULL".
        if(item.operator == SqlItem.OP_EQUALS
        || item.operator == SqlItem.OP_NOT_EQUALS) {
            if(item.literal_1 == null
            && item.dbField_1 == null
            && item.beeField_1 == null
            && item.var_1 == null) {
                firstString = "NULL";
            }
            else if(item.literal_1 != null) {
                firstString = item.literal_1;
            }
            else if(item.dbField_1 != null) {
                firstString = item.dbField_1.toString();
            }
            else if(item.beeField_1 != null) {
                DevField devField = item.beeField_1;
                // A nonzero column number shows a single column, unless fieldDef.ar1 is 1. For
                // example, columnNumber_1 3 and fldName Prices with ar1 2 give "column 3 from
                // Prices"; with ar1 1 the result is just "Prices".
                if(item.columnNumber_1 != 0
                &&devField.fieldDef.ar1 != 1) {
                    firstString = "column "+item.columnNumber_1+
                        " from "+devField.fieldDef.fldName;
                }
                else {
                    firstString = devField.fieldDef.fldName;
                }
            }
            else if(item.var_1 != null) {
                 firstString = item.var_1;
            }
            
            string = string + item.field.toString() + 
                operator_string[item.operator] + firstString; 
        }
        // The comparison operators have no NULL fallback, so an item with no operand ends with the
        // operator phrase, for example "<field> greater than ".
        if(item.operator == SqlItem.OP_GREATER
        || item.operator == SqlItem.OP_LOWER
        || item.operator == SqlItem.OP_GREATER_EQUALS
        || item.operator == SqlItem.OP_LOWER_EQUALS) {
            if(item.literal_1 != null) {
                firstString = item.literal_1;
            }
            else if(item.dbField_1 != null) {
                firstString = item.dbField_1.toString();
            }
            else if(item.beeField_1 != null) {
                DevField devField = item.beeField_1;
                if(item.columnNumber_1 != 0
                &&devField.fieldDef.ar1 != 1) {
                    firstString = "column "+item.columnNumber_1+" from "+devField.fieldDef.fldName;
                }
                else {
                    firstString = devField.fieldDef.fldName;
                }
            }
            else if(item.var_1 != null) {
                 firstString = item.var_1;
            }
            string = string + item.field.toString() + 
                operator_string[item.operator] + firstString; 
        }
        // The text-matching operators OP_BEGINS to OP_NOT_CONTAINS never show a database field as
        // operand.
        if(item.operator == SqlItem.OP_BEGINS
        || item.operator == SqlItem.OP_NOT_BEGINS
        || item.operator == SqlItem.OP_ENDS
        || item.operator == SqlItem.OP_NOT_ENDS
        || item.operator == SqlItem.OP_CONTAINS
        || item.operator == SqlItem.OP_NOT_CONTAINS) {
            if(item.literal_1 != null) {
                firstString = item.literal_1;
            }
            else if(item.beeField_1 != null) {
                DevField devField = item.beeField_1;
                if(item.columnNumber_1 != 0
                &&devField.fieldDef.ar1 != 1) {
                    firstString = "column "+item.columnNumber_1+" from "+devField.fieldDef.fldName;
                }
                else {
                    firstString = devField.fieldDef.fldName;
                }     
            }
            else if(item.var_1 != null) {
                 firstString = item.var_1;
            }
            string = string + item.field.toString() + 
                operator_string[item.operator] + firstString; 
        }
        // Lists every IN sub-item. The first gets no separator and each later one is prefixed with
        // ", ", so literals 1, 2 and 3 read "<field> in 1, 2, 3". A sub-item with none of the
        // three operand kinds adds nothing, not even a comma.
        if(item.operator == SqlItem.OP_IN
        || item.operator == SqlItem.OP_NOT_IN) {
             string = string + item.field.toString() + 
                operator_string[item.operator];
                
             // Precondition: item.in is non-empty; elementAt(0) throws
             // ArrayIndexOutOfBoundsException on an empty Vector.
             SqlItem subItem = (SqlItem)item.in.elementAt(0);
             if(subItem.literal_1 != null) {
                 string = string + subItem.literal_1;
             }
             else if(subItem.beeField_1 != null) {
                 DevField devField = subItem.beeField_1;
                 if(subItem.columnNumber_1 != 0
                 &&devField.fieldDef.ar1 != 1) {
                     string = string + "column "+subItem.columnNumber_1+" from "+devField.fieldDef.fldName;
                 }
                 else {
                     string = string + devField.fieldDef.fldName;
                 }     
             }
             else if(subItem.var_1 != null) {
                 string = string + subItem.var_1;
             }
             for(int i=1;i<item.in.size();i++) {
                 subItem = (SqlItem)item.in.elementAt(i);
                 if(subItem.literal_1 != null) {
                     string = string + ", " + subItem.literal_1;
                 }
                 else if(subItem.beeField_1 != null) {
                     DevField devField = subItem.beeField_1;
                     if(subItem.columnNumber_1 != 0
                     &&devField.fieldDef.ar1 != 1) {
                         string = string + ", column "+subItem.columnNumber_1+" from "+devField.fieldDef.fldName;
                     }
                     else {
                         string = string + ", " + devField.fieldDef.fldName;
                     }     
                 }
                 else if(subItem.var_1 != null) {
                     string = string + ", " + subItem.var_1;
                 }   
             }
        }
        // Both bounds are resolved the same way, and the second uses the _2 fields, including
        // columnNumber_2, for the column form.
        if(item.operator == SqlItem.OP_NOT_BETWEEN
        || item.operator == SqlItem.OP_BETWEEN) {
            if(item.literal_1 != null) {
                firstString = item.literal_1;
            }
            else if(item.beeField_1 != null) {
                DevField devField = item.beeField_1;
                if(item.columnNumber_1 != 0
                &&devField.fieldDef.ar1 != 1) {
                    firstString = "column "+item.columnNumber_1+" from "+devField.fieldDef.fldName;
                }
                else {
                    firstString = devField.fieldDef.fldName;
                }      
            }
            else if(item.var_1 != null) {
                firstString = item.var_1;
            }
            if(item.literal_2 != null) {
                secondString = item.literal_2;
            }
            else if(item.beeField_2 != null) {
                DevField devField = item.beeField_2;
                if(item.columnNumber_2 != 0
                &&devField.fieldDef.ar1 != 1) {
                    secondString = "column "+item.columnNumber_2+" from "+devField.fieldDef.fldName;
                }
                else {
                    secondString = devField.fieldDef.fldName;
                }     
            }
            else if(item.var_2 != null) {
                secondString = item.var_2;
            }
            string = string + item.field.toString() + 
                operator_string[item.operator] + firstString +
                " and " + secondString; 
        }
        return string;
    }
    
    /**
     * Reports 0 rather than failing while no vector is bound.
     */
    public int getSize() {
        if(objects != null) {
            return objects.size();
        } else {
            return 0;
        }        
    }
    
    /**
     * Stores the reference without firing an event; activated calls fireContentsChanged right
     * after binding.
     */
    public void setValues(Vector objects) {
        this.objects = objects;
    }
}
