package com.telnovik.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Class <code>BLegend</code> is a legend for the charts 
 *
 */
public class BLegend extends JComponent {

  /**
   * Static, and reset by every draw to half the font height, so all legends share the last value.
   */
  private static int BLOCK_SIZE=10;
  
  private int width=1;
  private int height=1;
  private int fontHeight=0;
  private Vector nodes=null;
  private Font font=null;
  private static FontMetrics metrics=null;
  private Color foreground=null;

  /**
   * Constructor
   *
   * @param font The font for the text
   */
  public BLegend(Font font) {
    // Width and height stay 1x1 until the first draw, so the preferred size is only known after
    // painting.
    super();
    if (font == null) font=new Font("SansSerif", Font.PLAIN, 12);
    this.font=font;
    setFont(font);
    this.foreground=getForeground();
    nodes=new Vector();
  }

  /**
   * Adds a node to the legend
   *
   * @param node The node to add
   */
  public void addNode(BLegendNode node) {
    nodes.add(node);
  }

  /**
   * Clears the entire legend
   */
  public void clear() {
    nodes.removeAllElements();
  }

  /**
   * Draws the legend
   *
   * @param graphics The graphics to draw on
   * @param x The x coordinate
   * @param y The y coordinate
   */
  public void draw(Graphics graphics, int x, int y) {

    // Translate origin
    graphics.translate(x,y); 

    //Reset size
    height=1;
    width=1; 

    //Calculate font metrics
    metrics=this.getFontMetrics(getFont()!=null ? getFont() : font);
    graphics.setFont(metrics.getFont());
    fontHeight=metrics.getHeight()-metrics.getLeading();

    // Reset the block size
    BLOCK_SIZE=metrics.getHeight()/2;
    
    int numNodes = nodes.size();

    Object nodeAttributes[] = null, nodeAttribute = null;
    int n=0;

    // Iterate through nodes drawing each
    for (int i=1;i<=numNodes;i++) {
      BLegendNode node=(BLegendNode)(nodes.elementAt(i-1));
      String name=node.getName();
      graphics.setColor(node.getForeground());	  
      graphics.drawString(name,10+BLOCK_SIZE,i*(BLOCK_SIZE+5)+BLOCK_SIZE);
      graphics.setColor(node.getBackground());
      graphics.fillRect(5,i*(BLOCK_SIZE+5),BLOCK_SIZE,BLOCK_SIZE);
      graphics.setColor(Color.black);
      graphics.drawRect(5,i*(BLOCK_SIZE+5),BLOCK_SIZE-1,BLOCK_SIZE-1);//-1 to enclose the fill
      //Compare node length with width and update
      int nodeLen=metrics.stringWidth(name);
      if (nodeLen>width) width=nodeLen;
      height=(i+1)*(BLOCK_SIZE+5);
    }
    // Text starts at 10+BLOCK_SIZE, so adding 15 leaves 5 pixels after the longest name. An empty
    // legend is 1 high and BLOCK_SIZE+16 wide.
    width+=BLOCK_SIZE+15;
    //Translate back origin previous to return
    graphics.translate(-x,-y);
  }

  /**
   * Returns the minimum size for this legend
   *
   * @return The dimension object to hold the width/height of this legend
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Returns the preferred size for this legend
   *
   * @return The dimension object to hold the width/height of this legend
   */
  public Dimension getPreferredSize() {
    return new Dimension(width,height);
  }

  /**
   * Returns the size for this legend
   *
   * @return The dimension object to hold the width/height of this legend
   */
  public Dimension getSize() {
    return getPreferredSize();
  }
}
