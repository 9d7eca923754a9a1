package com.telnovik.beans;

import com.telnovik.message.data.Definitions;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Read-only text cell that wraps its text into fixed-count character chunks sized to the cell
 * width.
 */
public class ROCell extends JComponent implements Cell,MouseListener {

  protected int width = 0;
  protected int height = 0;
  protected Color background; 
  protected Color selection;
  protected String text = null;
  protected String lines[] = null; //Will be stored lines of text
  protected int alignment;
    
  protected FontMetrics fm; //Stored the font metrics
  private int sw = 0; //The number of characters per line
  private int count = 0;
  private int len = 0;
  private final char[] chrs = {'A','O','I','U','E','Y','C','B','G','L','M','S','W','X'};
  private int cw = 0; // Average character width.......

  public ROCell() {}

  public ROCell(String text,int width,int alignment) {
    this.width = width;
    this.alignment = alignment;
    this.text = text;
  }

  /**
   * Align the linetext
   */
  public void align() {
    // Requires setFont first, so that fm and sw are set and sw > 0.
    int slen = text.length();
// Estimated the numbers of lines
    int nlines = (slen + (sw-1))/sw;
    lines = new String[nlines];
    height = fm.getHeight();
    height *= nlines;
    height += fm.getLeading();


    int idx1 = 0, idx2 = -1;
    if (slen < sw) {
      idx2 = slen;
    } else {
      idx2 = sw;
    }

    for (int i=0;i<nlines;i++) {
      // idx2 is clamped to slen, so the last chunk may be shorter than sw.
      lines[i] = text.substring(idx1,idx2);
      idx1 += sw; idx2 += sw;
      if (idx2 > slen) idx2 = slen;
    }
  }

  public void deselect() {
    setBackground(background);
    repaint();
  }

  public void draw(int x,int y,int cs,Graphics g) {
    
  }

 /**
  * draw the text on the component
  * COMMENT (part of the code) : this code should be opitmised!!!!
  * @param x x co-ordinate
  * @param y y co-ordinate
  * @param g Graphics context
  */
  public void draw(int x,int y,Graphics g) {

    g.setColor(getForeground());

    // cpos is the baseline, one leading plus ascent below y.
    int cpos = fm.getLeading() + fm.getAscent() + y;
    // 0 (ALIGN_LEFT) is left, 1 (ALIGN_CENTER) is centre and 2 (ALIGN_RIGHT) is right alignment;
    // any other value draws nothing.
    if (alignment == Definitions.ALIGN_CENTER) {
      if (lines != null) {
        for (int i=0;i<lines.length;i++) {
          g.drawString(lines[i],
              x+(width-fm.stringWidth(lines[i])) / 2,
              cpos);
          cpos += fm.getLeading() + fm.getAscent() + fm.getDescent();          
        }
      }
    }	else if (alignment == Definitions.ALIGN_LEFT) {
      if (lines != null) {
        for (int i=0;i<lines.length;i++) {
          g.drawString( lines[i],x,cpos);
          cpos += fm.getLeading() + fm.getAscent() + fm.getDescent();          
        }
      }
    } else if (alignment == Definitions.ALIGN_RIGHT) {
      if (lines != null) {
        for (int i=0;i<lines.length;i++) {
          g.drawString(  lines[i],x+(width-fm.stringWidth(lines[i])),cpos);
          cpos += fm.getLeading() + fm.getAscent() + fm.getDescent();
        }
      }
    }
  }

  /**
   * Returns the size computed by align, not the component's bounds.
   */
  public int getHeight()  {
    return height;
  }

  public String getText()  {
    return text;
  }

  public int getWidth() {
    return width;
  }

  public void mouseClicked(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public void select() {
    setBackground(selection);
    repaint();
  }

  /**
   * Set the alignment
   */
  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

 /**
  * set the font
  * @param font Font the font
  */
  public void setFont(Font font) {
    super.setFont(font);
    fm = getFontMetrics(font);
    // sw is the cell width divided by the average width of the sample capitals in chrs. Text is
    // laid out only when at least one character fits, which avoids dividing by zero in align.
    cw = fm.charsWidth(chrs,0,chrs.length) / chrs.length;
    sw = width / cw;
    if (sw > 0 && text != null) setText(text);
  }

  /**
   * set the selection color
   * 
   * @param selection Color the selection color
   */
  public void setSelectionColor(Color selection) {
    this.selection = selection;
  }

  public void setText(String text) {
    this.text = text;
    align();
  }

  public void setWidth(int width) {
    this.width = width;
  }

}
