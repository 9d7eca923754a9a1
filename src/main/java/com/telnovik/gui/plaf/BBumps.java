package com.telnovik.gui.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

/**
 * A class which implements an <em>Icon</em> used in paint Borders as a background. This creates a medium
 *   background with darker and lighter gradient halfbubbles
 *
 * @see               BumpBuffer
 */
class BBumps implements Icon {

  /**
   * The bumps X size.
   */
  protected int xBumps;

  /**
   * The bumps Y size.
   */
  protected int yBumps;

  /**
   * The bubble TOP color.
   */
  protected Color topColor = BLookAndFeel.getGuiLightest();

  /**
   * The bubble MIDDLE color.
   */
  protected Color shadowColor = BLookAndFeel.getSpecialMedium();

  /**
   * The bubble BOTTOM color.
   */
  protected Color backColor = BLookAndFeel.getSpecialDark();

  /**
   * Vector buffer for the bumpers.
   */
  protected static Vector buffers = new Vector();

  /**
   * The current buffer bumper for this instance.
   */
  protected BumpBuffer buffer;

  /**
   * Constructs a BBumps object given the nominal width and height.
   *
   * @param      width        the icons intended width
   * @param      height       the icons intended height
   */
  public BBumps(int width, int height) {
    // The colour fields already hold the look-and-feel defaults here, because field initializers
    // run before the constructor body.
    setBumpArea(width, height);
    buffer = getBuffer(topColor, shadowColor, backColor);
    if (buffer == null) {
      // Only reached the first time a colour combination is used; later instances share the buffer
      // found in the cache.
      createBuffer();
    }
  }

  /**
   * Constructs a BBumps object given the nominal width and height plus the colors.
   *
   * @param      width        the icons intended width
   * @param      height       the icons intended height
   * @param      topColor     the color of the top
   * @param      shadowColor  the color of the middle
   * @param      backColor    the color of the bottom
   */
  public BBumps(int width, int height, Color topColor, Color shadowColor, Color backColor) {
    setBumpArea(width, height);
    setBumpColors(topColor, shadowColor, backColor);
    buffer = getBuffer(this.topColor, this.shadowColor, this.backColor);
    if (buffer == null) {
      createBuffer();
    }
  }

  /**
   * Constructs a BBumps object given the nominal dimensions.
   *
   * @param      dim          the icons intended size
   */
  public BBumps(Dimension dim) {
    // A null Dimension throws NullPointerException.
    this(dim.width, dim.height);
  }

  /**
   * Creates an internal buffer image for this beanIcon.
   */
  protected void createBuffer() {
    BumpBuffer nBuffer = new BumpBuffer(topColor, shadowColor, backColor);
    // The static cache only grows. Each distinct colour triple adds one buffer, and the shown code
    // never removes any.
    buffers.addElement(nBuffer);
    buffer = nBuffer;
  }

  /**
   * Returns the current image buffer.
   *
   * @param      newFace      the color desired for the face
   * @param      newShadow    the color desired for the shadow
   * @param      newBack      the color desired for the background
   * @return     the Buffer instance
   */
  protected BumpBuffer getBuffer(Color newFace, Color newShadow, Color newBack) {
    BumpBuffer tempBuffer = null;

    // Scan buffers vector looking for an exact match.
    for (Enumeration e = buffers.elements(); e.hasMoreElements(); ) {
      BumpBuffer nxtBuffer = (BumpBuffer) e.nextElement();
      // The first buffer with matching colours wins. The method returns null when nothing matches,
      // and callers then create one.
      if (nxtBuffer.hasSameColors(newFace, newShadow, newBack)) {
        tempBuffer = nxtBuffer;
        break;
      }
    }

    return tempBuffer;
  }

  /**
   * Returns the nominal icon's height, needed in order to fulfill the Icon
   *   interface.
   *
   * @return     the height of the icon in pixels at screen resolution
   */
  public int getIconHeight() {
    return yBumps * 2;
  }

  /**
   * Returns the nominal icon's width, needed in order to fulfill the Icon
   *   interface.
   *
   * @return     the width of the icon in pixels at screen resolution
   */
  public int getIconWidth() {
    return xBumps * 2;
  }

  /**
   * Paints the icon at the specified location.
   *
   * @param      c            the generic component
   * @param      g            the raster to paint on
   * @param      x            the horizontal starting position on the raster
   * @param      y            the vertical starting position on the raster
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Assumes a buffer is always set. The constructors and setBumpColors guarantee this by
    // creating one when the lookup fails.
    int buffWidth = buffer.getImageSize().width;
    int buffHeight = buffer.getImageSize().height;
    int iconWidth = getIconWidth();
    int iconHeight = getIconHeight();

    int xend = x + iconWidth;
    int yend = y + iconHeight;
    int tx = x;
    int ty = y;

    while (ty < yend) {

      int yRemainder = Math.min(yend - ty, buffHeight);

      while (tx < xend) {

        // The last tile in a row or column is cropped to the space left. For icon width 10 and
        // buffer width 4, tiles start at 0, 4 and 8, and the last one is 2 pixels wide.
        int xRemainder = Math.min(xend - tx, buffWidth);

        g.drawImage(buffer.getImage(),
                    tx, ty, tx + xRemainder, ty + yRemainder,
                    0,  0,  xRemainder,  yRemainder,
                    null);

        tx += buffWidth;

      }

      // Each new row starts again at the left edge.
      tx = x;
      ty += buffHeight;

    }
  }

  /**
   * Set's the bumper characteristics given the new width and height.
   *
   * @param      xSize        the width of the bumper in half-bubbles
   * @param      ySize        the height of the bumper in half-bubbles
   *
   * @see        #setBumpArea(Dimension)
   */
  public void setBumpArea(int xSize, int ySize) {
    // Integer halving drops odd pixels. A width of 15 gives xBumps 7, so the icon is 14 pixels
    // wide.
    xBumps = xSize / 2;
    yBumps = ySize / 2;
  }

  /**
   * Set's the bumper characteristics given the new width and height in the
   *   dimension.
   *
   * @param      size         the size of the bumper in half-bubbles
   *
   * @see        #setBumpArea(int, int)
   */
  public void setBumpArea(Dimension size) {
    setBumpArea(size.width, size.height);
  }

  /**
   * Set's the bumper colors given the new colors.
   *
   * @param      topColor     the color of the top bubble
   * @param      midColor     the color of the middle bubble
   * @param      botColor     the color of the bottom bubble
   */
  public void setBumpColors(Color topColor, Color midColor, Color botColor) {
    this.topColor = topColor;
    shadowColor = midColor;
    backColor = botColor;
    // Changing colours swaps to a shared buffer, or creates one; it does not repaint anything.
    buffer = getBuffer(this.topColor, shadowColor, backColor);
    if (buffer == null) {
      createBuffer();
    }
  }

}
