package com.telnovik.beans;

import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import javax.swing.table.AbstractTableModel;

/**
Table model over a field's data, with the columns
described by the blueprint fDef
 */
public class BDataTableModel extends AbstractTableModel {
    /**
     * Cells are stored row by row with fd.ar1 columns and fd.ar2 rows, so with 3 columns row 2,
     * column 1 is elem 7.
     */
    private FieldData fd = null;
    private FieldDef fDef = null;

    public BDataTableModel() {
    }

    public BDataTableModel(FieldData fData, FieldDef fDefinition) {
        fd = fData;
        fDef = fDefinition;
    }


    public int getColumnCount() {
        return fd.ar1;
    }

    @Override
    public String getColumnName(int column) {
        return fDef.fieldTabCol[column].colNam;
    }

    public int getRowCount() {
        return fd.ar2;
    }
    public Object getValueAt(int row, int col) {
        Object o = fd.elem[row * getColumnCount() + col].obj;
        // Null values and empty strings display as a single space.
        if (o == null) {
            o = " ";
        } else if (o instanceof String && ( (String) o).length() == 0) {
            o = " ";
        }
        return o.toString();
    }

    @Override
    public boolean isCellEditable(int i, int j) {
        // Editability depends only on the column's writable flag.
        return fDef.fieldTabCol[j].writable == 1 ? true : false;
    }

    public boolean isCellSelectable(int i, int j) {
        return fd.elem[i * getColumnCount() + j].cellSelect == 1;
    }

    public void selectElement(int row,int col) {
        fd.elem[row * getColumnCount() + col].selected = 1;
    }

    /**
     * The value is stored as given, the field is marked changed for the next send only when the
     * value differs from what the cell shows, and only that cell is reported changed.
     */
    public void setValueAt(Object nextValue, int row, int col) {
        if (!nextValue.toString().equals(getValueAt(row, col)))
            fd.state = 1;
        fd.elem[row * getColumnCount() + col].obj = nextValue;
        fireTableCellUpdated(row,col);
    }

}
