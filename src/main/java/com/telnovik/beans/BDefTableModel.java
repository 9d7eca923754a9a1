/*
 * Exposes a FieldDef as a read-only table for AppBuilder previews. Its size comes from fDef.ar1
 * columns by fDef.ar2 rows, and its column names come from the DevField column lists.
 */
package com.telnovik.beans;

import com.telnovik.devkit.DevField;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;

import javax.swing.table.AbstractTableModel;

public class BDefTableModel extends AbstractTableModel {

  private DevField devField=null;
  private FieldDef fDef=null;
  
  public BDefTableModel(DevField devField, FieldDef fDef) {
    super();
    this.devField=devField;
    this.fDef=fDef;
  }
  
  public int getColumnCount() {
    return fDef.ar1;
  }
  
  /**
   * Visible columns come first, then invisible ones; with 3 visible columns, index 4 maps to
   * invisible element 1.
   */
  public String getColumnName(int columnIndex) {
    if (columnIndex < devField.visibleColumns.size()) 
      return ((FieldTabCol)devField.visibleColumns.elementAt(columnIndex)).colNam;
    else
      return ((FieldTabCol)devField.invisibleColumns.elementAt(columnIndex-devField.visibleColumns.size())).colNam;
  }

  public int getRowCount() {
    return fDef.ar2;
  }
  
  public Object getValueAt(int rowIndex, int columnIndex) {
    // The column index is ignored, so every cell in a row shows that row's fldVal1; with no
    // values, every cell shows "1".
    if (fDef.fieldVal==null || fDef.fieldVal.length<=0) {
      return "1";
    }
    else {
      return fDef.fieldVal[rowIndex].fldVal1;
    }
  }
  
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }
}
