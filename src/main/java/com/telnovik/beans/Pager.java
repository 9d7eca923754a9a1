/*
 * Shows one horizontal strip of a vertically stacked image as a draggable, partly transparent
 * control, with the parent table's page number drawn on top. The constructor cuts the image into
 * `ppages` equal strips and loads an optional button map. A press picks the strip named by the map
 * pixel under the cursor. A release inside the control notifies `ButtonMapListener`s and returns
 * to the first strip. Dragging moves the control, and a drop that leaves the parent's area snaps
 * it back to where the press began.
 */
package com.telnovik.beans;

import com.telnovik.Client;
import com.telnovik.gui.MessageDialog;
import com.telnovik.util.Resources;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.Vector;

import javax.swing.JComponent;

public class Pager extends JComponent implements MouseListener,MouseMotionListener,MapController {

  private int width = 1,height = 1;
  private Image image = null; // The main image
  private Image images[] = null; // Array of all states in the picture
  private Image current = null; //The current state
  private String name = null;
  private int states = 0; // Number of states
  private ButtonMap buttonMap;

  private byte nr = 0;
  private MediaTracker mt = null;
  private Point origin = new Point(); // Mouse origin
  private Point lastPress = new Point();

  private FontMetrics fm = null;
  private String page = null;

  private Vector listeners = new Vector();

  public Pager(String image_name, int ppages) {
    name = image_name;
    states = ppages;

    Font font = new Font("SansSerif", Font.BOLD, 14);
    setFont(font);
    fm = getFontMetrics(font);

    try {
      Toolkit tk = getToolkit();
      Image image_tmp = Resources.getImage(image_name);
      image = image_tmp;
      mt = new MediaTracker(this);
      ImageProducer ip = image_tmp.getSource();
      mt.addImage(image_tmp, 0);
      // The image must be fully loaded before its size is read, so the strip size below is
      // correct; for example, a 40x120 image with 3 pages gives 40x40 strips, with strip i cropped
      // from y=40*i.
      mt.waitForID(0);
      width = image_tmp.getWidth(this);
      height = image_tmp.getHeight(this) / ppages;

      /* read button map */
      try	{
        buttonMap = new ButtonMap(Resources.getBytes("maps/" + image_name + ".map"),width,height);
      } catch	(Exception e) {
          // If the map can't be read, an error dialog is shown and `buttonMap` stays null, so
          // presses always select strip 0.
          MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE,MessageDialog.DEFAULT_OPTION,
                                   Client.bundle.getString("BEANS_ERROR_CREATING_MAP_FAILED",
              new Object[]{new StringBuffer().append(image_name).append(".map").toString()}));
      }
      images = new Image[ppages];
      for (int i=0;i<ppages;i++) {
        images[i] = tk.createImage(new FilteredImageSource(ip,new CropImageFilter(0,height*i,width,height)));
        mt.addImage(images[i],1);
        mt.waitForID(1);
        image_tmp.flush();
      }
      mt.waitForAll();
      current = images[0];
    } catch (InterruptedException e) {
      // Ignore
    }
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /**
   * addButtonMapListener
   *
   * @param listener ButtonMapListener
   */
  public void addButtonMapListener(ButtonMapListener listener) {
    listeners.addElement(listener);
  }

  /**
   * fireButtonMapPressed
   * fire the ButtonMapEvent to the listener
   */
  public void fireButtonMapPressed() {
    Vector _listeners;
    // Dispatch runs over a copy, so listeners added or removed during a callback don't change this
    // round.
    synchronized (this) {_listeners = (Vector) listeners.clone();}
    ButtonMapEvent event = new ButtonMapEvent(this);
    for (int i=0; i < _listeners.size(); i++) {
      ButtonMapListener listener = (ButtonMapListener)_listeners.elementAt(i);
      listener.buttonMapPressed(event);
    }
  }

  /**
   * getButtonNr
   * get the button nr
   */
  public int getButtonNr() {
    // Holds the map value from the most recent press or release; listeners read it during
    // `buttonMapPressed`.
    return nr;
  }

  /**
   * getPreferredSize
   *
   * @return Dimension The preferred dimension of the buttons
   */
  public Dimension getPreferredSize() {
    return new Dimension(width,height);
  }

  public void mouseClicked(MouseEvent e) {}

  public void mouseDragged(MouseEvent e) {
    // `origin` is the press point in local coordinates, so the grabbed point stays under the
    // cursor: at (100,50), pressed at (10,10), a drag event at (15,12) moves to (105,52).
    setLocation( getX()-origin.x+e.getX(),getY()-origin.y+e.getY() );
  }

  public void mouseEntered(MouseEvent e)  {
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  public void mouseExited(MouseEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public void mouseMoved(MouseEvent e) { }

  public void mousePressed(MouseEvent e) {
    // Saved so `mouseReleased` can restore this position if the drop lands outside the parent.
    lastPress = getLocation();
    origin.x = e.getX();
    origin.y = e.getY();
      
    if (buttonMap!=null) nr = buttonMap.getPixel(origin.x,origin.y);

    current = images[nr];
    repaint();
  }

  public void mouseReleased(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();

    // Only a release inside the control counts as a click; the button number is read again at the
    // release point, and listeners run before the image is reset to strip 0.
    if (x>=0 && x<width && y>=0 && y<height) {
      if (buttonMap!=null) nr = buttonMap.getPixel(x,y);
      fireButtonMapPressed();
      current = images[0]; //Set to first state
    }

    int movex,movey;
    Component pane = getParent();
    Rectangle bounds = new Rectangle();
    bounds.width = pane.getWidth();
    bounds.height = pane.getHeight();
    bounds.x = pane.getX();
    bounds.y = pane.getY();

    movex = getX() - origin.x;
    movey = getY() - origin.y;
    movex += x;
    movey += y;

    //Check for the clipping
    if (!((movex+bounds.x) > bounds.x &&  (movex+bounds.x) < bounds.x+bounds.width - getSize().width
        && (movey+bounds.y) > bounds.y &&  (movey+bounds.y) < bounds.y+bounds.height- getSize().height)) {
        	  movex = lastPress.x; movey = lastPress.y;
    }
    setLocation(movex,movey);
    repaint();
  }

  public void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    // Everything below is drawn at 80% opacity.
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.8F));
    if (current != null) g2.drawImage(current,0,0,this);
 
    // The parent is expected to be an `AbstractTable`; its page pointer is centred horizontally
    // with a baseline 5 px below the middle.
    page = String.valueOf(((AbstractTable)getParent()) .getPagePointer());
    g.setColor(Color.gray);
    g2.drawString(page,width/2 - fm.stringWidth(page)/2,height/2 + 5);
  }

  public void removeButtonMapListener(ButtonMapListener listener) {
    listeners.removeElement(listener);
  }

}
