/*
 * Draws a small focusable triangle in a fixed-size panel: 9 by 5 pointing down for
 * HORIZONTAL_FLIP, 5 by 9 pointing right for VERTICAL_FLIP. Any other kind gets the 5-by-9 size
 * but no triangle. Focus changes repaint it so a dashed focus rectangle appears or vanishes.
 */
package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Logical representing of flip.
 */
public class Flip extends JPanel implements FocusListener {
  public static int HORIZONTAL_FLIP = 0;
  public static int VERTICAL_FLIP = 1;

  private int w = -1;
  private int h = -1;
  private int how = -1;
  private Polygon up = null;
  private Polygon down = null;

  public Flip(int i) {
      super();
      this.how = i;
      w = 9;
      h = 5;
      setOpaque(true);
      // up gets corners (0,0), (8,0) and (4,4), a downward triangle; the same arrays are then
      // reused for down with x and y swapped, giving (0,0), (0,8) and (4,4), pointing right.
      int[] x = new int[3];
      int[] y = new int[3];
      x[0] = 0;
      x[1] = w-1;
      x[2] = (w-1)/2;
      y[0] = 0;
      y[1] = 0;
      y[2] = h-1;
      up = new Polygon(x, y, 3);
      x[0] = 0;
      x[1] = 0;
      x[2] = h-1;
      y[0] = 0;
      y[1] = w-1;
      y[2] = (w-1)/2;
      down = new Polygon(x, y, 3);
      // Fixing preferred, minimum and maximum size to the same value keeps layouts from stretching
      // or shrinking the flip.
      if (i == HORIZONTAL_FLIP) {
        setPreferredSize(new Dimension(w, h));
        setMinimumSize(new Dimension(w, h));
        setMaximumSize(new Dimension(w, h));
      } else {
        setPreferredSize(new Dimension(h, w));
        setMinimumSize(new Dimension(h, w));
        setMaximumSize(new Dimension(h, w));
      }
      addFocusListener(this);
    }

    public void focusGained(FocusEvent e) {
      repaint();
    }

    public void focusLost(FocusEvent e) {
      repaint();
    }

    /**
     * A flip must be able to hold focus, because a WHEN_FOCUSED key binding fires only while it
     * does.
     */
    public boolean isFocusTraversable() {
      return true;
    }

    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (how == HORIZONTAL_FLIP) {
        g.setColor(BLookAndFeel.getSpecialMedium());
        g.fillPolygon(up);
        g.setColor(BLookAndFeel.getGuiDarkest());
        g.drawPolygon(up);
        if (hasFocus()) {
          g.setColor(BLookAndFeel.getSpecialDark());
          // The dashed rectangle covers the whole fixed size of the flip.
          BasicGraphicsUtils.drawDashedRect(g, 0, 0, w, h);
        }
      } else if (how == VERTICAL_FLIP) {
        g.setColor(BLookAndFeel.getSpecialMedium());
        g.fillPolygon(down);
        g.setColor(BLookAndFeel.getGuiDarkest());
        g.drawPolygon(down);
        if (hasFocus()) {
          g.setColor(BLookAndFeel.getSpecialDark());
          BasicGraphicsUtils.drawDashedRect(g, 0, 0, h, w);
        }
      }
    }

}
