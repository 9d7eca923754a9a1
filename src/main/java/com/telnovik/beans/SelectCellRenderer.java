/*
 * Renders list entries for select fields with a single label that is reused for every cell.
 * Colours come from the field definition, and the selection background is the colour passed in.
 * Each text gets one leading space. The focused cell is outlined with a dashed rectangle.
 */
package com.telnovik.beans;

import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicGraphicsUtils;

class SelectCellRenderer extends JLabel implements ListCellRenderer {

  protected boolean cellHasFocus;
  private Color selection = null;
  private FieldDef fDef;

  private static ListCellRenderer renderer;

  public SelectCellRenderer(Color selection,FieldDef fDef) {
    this.selection = selection;
    this.fDef = fDef;
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
    // Stored because `paintComponent` runs after this call and needs the focus state of the cell
    // being drawn.
    this.cellHasFocus = cellHasFocus;
    if (isSelected) {
      setForeground(fDef.getFgColor());
      setBackground(selection);
    } else {
      setForeground(fDef.getFgColor());
      setBackground(fDef.getBgColor());
    }
    if (value != null) {
      setText(new StringBuffer().append(" ").append(value.toString()).toString());
    } else {
      // A null value shows as an empty cell.
      setText("");
    }
    return this;
  }

  protected final void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (cellHasFocus) {
      g.setColor(BLookAndFeel.getSpecialDark());
      BasicGraphicsUtils.drawDashedRect(g,0,0,getWidth(),getHeight());
    }
  }

}
