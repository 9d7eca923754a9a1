/*
 * Attaches itself as the lower-right corner of the given scroll pane and paints that corner in the
 * look and feel's light colour.
 */
package com.telnovik.beans;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class ScrollPaneCorner extends JComponent {

  public ScrollPaneCorner(JScrollPane scrollPane) {
    scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER,this);
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(BLookAndFeel.getGuiLight());
    g.fillRect(0,0,getWidth(),getHeight());
  }

}
