package com.telnovik.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

/**
 * An implementation for an equally dottet line border
 *
 */
public class DottedLineBorder extends LineBorder {

  private int dotSize = 5;

  public DottedLineBorder(Color c) {
    // One argument gives thickness 1 and dot size 5.
    this(c, 1, 5);
  }

  public DottedLineBorder(Color c, int t) {
    // The int argument is the dot size, and thickness is always 1.
    this(c, 1, t);
  }

  public DottedLineBorder(Color c, int t, int dotSize) {
    super(c, t);
    this.dotSize = dotSize;
  }

  protected void drawHorDotLine(Graphics g, int x, int y, int w) {
    // Draws dashes of dotSize pixels with equal gaps. A dash is drawn only while its end stays
    // below x+w. E.g. dotSize 5, x 0, w 22 gives 0-5 and 10-15, and 20-25 is skipped. dotSize must
    // be positive, or i never advances.
    for (int i = x; i+dotSize < x+w;) {
      g.drawLine(i, y, i+dotSize, y);
      i += dotSize + dotSize;
    }
  }

  protected void drawVerDotLine(Graphics g, int x, int y, int h) {
    for (int i = y; i+dotSize < y+h;) {
      g.drawLine(x, i, x, i+dotSize);
      i += dotSize + dotSize;
    }
  }

  public int getDotSize() {
    return dotSize;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      g.setColor(lineColor);
      // Each pass draws one ring, one pixel further inside.
      for(int i = 0; i < thickness; i++) {
        // top line
        drawHorDotLine(g, x, y+i, width);
        // bottom line
        drawHorDotLine(g, x, y+height-i-1,width);
        // left line
        drawVerDotLine(g, x+i, y,height);
        // right line
        drawVerDotLine(g, x+width-i-1,y,height);
      }
      g.setColor(oldColor);
  }

  public void setDotSize(int i) {
    this.dotSize = i;
  }

}
