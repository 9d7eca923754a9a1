package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Render for the Display. Similar to the DisplayTableCellRenderer
 *
 */
public class DisplayListCellRenderer extends JLabel implements ListCellRenderer{
  protected boolean cellHasFocus;

  /**
   * Shared renderer instance.
   */
  private static ListCellRenderer renderer = null;

  /**
   * Gives back the renderer allocation
   */
  public final Component getListCellRendererComponent(JList list, Object value, 
        int index, boolean isSelected, boolean cellHasFocus) {

    this.cellHasFocus = cellHasFocus;

    setOpaque(true);

    // A null value returns the label with no icon or text, and keeps the colors from the
    // previous call.
    if (value == null) {
            setIcon(null);
            setText("");
            return this;
    }

    if (isSelected) {
      setForeground(BLookAndFeel.getGuiDarkest());
      setBackground(BLookAndFeel.getSpecialMedium());
    } else {
      setForeground(BLookAndFeel.getGuiVeryDark());
      setBackground(BLookAndFeel.getGuiLight());
    }

   ImageIcon icon = null;
   String text = "";
   DefaultDisplayModel model = (DefaultDisplayModel)list.getModel();
   // The list shows only the model's first column.
   Object o = model.getValueOf(value, model.getColumnName(0));
   if ( o instanceof ImageIcon ) {
     icon = (ImageIcon)o;
   } else if ( o instanceof Object[] ) {
     Object[] obj = (Object[])o;
     icon = (ImageIcon)obj[0];
     text = (String)obj[1];
   } else if ( o != null ) {
     // A plain value is padded with one space on each side, e.g. "abc" becomes " abc ".
     text = new StringBuffer(" ").append(o.toString()).append(" ").toString();
   }
   setIcon(icon);
   setText(text);

   return this;
  }


  /**
   * Really returnes the so called renderer
   */
  public static ListCellRenderer getRenderer() {
     // Hands out a shared instance of this class, created on first call.
     if (renderer == null) {
         renderer = new DisplayListCellRenderer();
     }
     return renderer;
  }

  /**
   * The dashed focus rectangle is drawn over the full cell after normal painting, using the flag
   * saved by the last render call.
   */
  protected final void paintComponent(Graphics g) {
     super.paintComponent(g);
     if (cellHasFocus) {
         g.setColor(BLookAndFeel.getSpecialDark());
         BasicGraphicsUtils.drawDashedRect(g, 0, 0, getWidth(), getHeight());
     }
  }

}
