/*
 * Renders cells of a table whose model must be a DefaultDisplayModel; the cell value is a row
 * object, which the model maps with the column name to an icon, an icon-and-text pair or a plain
 * value. Plain values are padded with spaces and turn red when checkText finds the cell's editor
 * would reject them. One shared instance from getRenderer serves every cell, so each call resets
 * icon, text, colors and alignment, and paintComponent draws a dashed focus rectangle from the
 * flag stored while rendering.
 */
package com.telnovik.gui;

import com.telnovik.gui.mask.BlockedMaskField;
import com.telnovik.gui.mask.DefinedDocument;
import com.telnovik.gui.mask.MaskField;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Render for the Display. Similar to the DisplayListCellRender
 *
 */
public class DisplayTableCellRenderer extends JLabel implements TableCellRenderer{
  /**
   * Set at each render and read by paintComponent, which runs after it.
   */
  protected boolean cellHasFocus;

  /**
   * Shared renderer instance.
   */
  private static TableCellRenderer renderer = null;

   /**
    * Checks whether the text would be accepted by the cell's editor.
    */
   private boolean checkText(JTable table, String text, int row, int col) {
     // Blank text, a table in edit mode and a read-only cell are never flagged.
     if (text.trim().equals("")) return true;
     if (table.isEditing()) return true;
     if (!table.isCellEditable(row, col)) return true;
     TableCellEditor tce = table.getCellEditor(row, col);
     if (tce instanceof DefaultCellEditor) {
       DefaultCellEditor d = (DefaultCellEditor)tce;
       Component c = d.getComponent();
       JTextComponent jtc = null;
       // A combo box editor is checked through its inner editor component.
       if (c instanceof JComboBox) {
         JComboBox jcb = (JComboBox)c;
         c = jcb.getEditor().getEditorComponent();
       }
       if (c instanceof JTextComponent) {
         // Mask fields check the text themselves; other text components fall back to their
         // document.
         if (c instanceof MaskField) {
           return ((MaskField)c).isReallyValid(text, false);
         }
         if (c instanceof BlockedMaskField) {
           return ((BlockedMaskField)c).isReallyValid(text, false);
         }
         jtc = (JTextComponent)c;
       } 
       if (jtc != null) {
         Document doc = jtc.getDocument();
         if (doc instanceof DefinedDocument) {
           DefinedDocument dd = (DefinedDocument)doc;
           if (dd.isReallyValid(text) == false) {
             return false;
           }
         }
       }
     }
     // Editors that aren't a DefaultCellEditor, or whose component has no checking document,
     // accept any text.
     return true;
   }

    
  /**
   * Gives back the renderer allocation
   */
  public static TableCellRenderer getRenderer() {
     if (renderer == null) {
         renderer = new DisplayTableCellRenderer();
     }
     return renderer;
  }

  public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean cellHasFocus, int row, int col) {

    this.cellHasFocus = cellHasFocus;

    setOpaque(true);

    // A null value returns the label as the previous cell left it.
    if (value == null) {
      return this;
    }

    if (!table.isEnabled()) {
      setForeground(BLookAndFeel.getGuiDark());
      setBackground(BLookAndFeel.getGuiMedium());
    } else if (isSelected) {
      setForeground(BLookAndFeel.getGuiDarkest());
      setBackground(BLookAndFeel.getSpecialMedium());
    } else {
      setForeground(BLookAndFeel.getGuiVeryDark());
      setBackground(BLookAndFeel.getGuiLight());
    }

    ImageIcon icon = null;
    String text = "";
    DefaultDisplayModel model = (DefaultDisplayModel)table.getModel();
    Object o = model.getValueOf(value, model.getColumnName(col));

    if ( o instanceof ImageIcon ) {
        icon = (ImageIcon)o;
    } else if ( o instanceof Object[] ) {
        Object[] obj = (Object[])o;
        icon = (ImageIcon)obj[0];
        text = (String)obj[1];
    } else if ( o != null ) {
        String s = o.toString();
        if (checkText(table, s, row, col) == false) {
          setForeground(Color.red);
        }
        text = new StringBuffer(" ").append(s).append(" ").toString();
    }

   // A disabled table shows no icon, though the alignment below still follows whether the value
   // had one.
   if (table.isEnabled()) {
     setIcon(icon);
   } else {
     setIcon(null);
   }
    setText(text);

    // Icon-only cells are centered: an icon with text "" centers, while the same icon with " x "
    // aligns left.
    if (icon != null && text.trim().equals("")) {
      setHorizontalAlignment(JLabel.CENTER);
    } else {
      setHorizontalAlignment(JLabel.LEFT);
    }

    return this;
  }

  protected final void paintComponent(Graphics g) {
     super.paintComponent(g);
     if (cellHasFocus) {
         g.setColor(BLookAndFeel.getSpecialDark());
         BasicGraphicsUtils.drawDashedRect(g, 0, 0, getWidth(), getHeight());
     }
  }

}
