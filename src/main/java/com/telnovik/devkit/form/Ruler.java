package com.telnovik.devkit.form;

import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.util.Units;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JViewport;

/**
 * Horizontal or vertical ruler strip that holds guides. A press off any guide creates one, and
 * dragging a held guide moves it. A press and release on an existing guide that was not dragged
 * removes it. Every change is reported to the registered RulerListeners.
 */
public class Ruler extends JComponent
                   implements MouseListener,
                              MouseMotionListener {

  // static constants
  public static final Color RULER_COLOR      = BLookAndFeel.getGuiDark();
  public static final Color RULER_UNIT_COLOR = BLookAndFeel.getGuiDarkest();

  // ======================================================================

  protected static boolean areRulersShowing = true;
  /**
   * Shared by every ruler; it is only stored and returned here.
   */
  private   static int     units            = Units.PIXELS;

  // orientation constants
  public  static final int HORIZONTAL = 0;
  public  static final int VERTICAL   = 1;

  // --------------------
  // member variables

  // private members
  private int    orientation       = HORIZONTAL;
  public  static final int SUGGESTED_SIZE = 16;

  private Vector      listeners         = null;
  private Point       lastMousePosition = new Point(0, 0);
  private Vector      guides            = null;
  private Guide       clickedOnGuide;
  private boolean     mayNotRemove;

  // --------------------
  // constructor

  public Ruler(int orientation) {

    this.orientation = orientation;
    listeners = new Vector();
    guides    = new Vector();

    // Only the MouseListener side is registered here, so drag and move events arrive only if this
    // ruler is also added as a motion listener.
    addMouseListener(this);

    // not clicked yet on a guide
    clickedOnGuide = null;
    mayNotRemove   = false;

  } // constructor

  // --------------------
  // methods

  // ----------------------------------------------------------------------
  // MouseListener methods

  public  void mouseClicked(MouseEvent event) {} // mouseClicked
  public  void mouseEntered(MouseEvent event) {} // mouseEntered
  public  void mouseExited(MouseEvent event) {}  // mouseExited
  /**
   * Rule kept until release: mayNotRemove is true only when this press created the guide, so the
   * new guide survives the release.
   */
  public  void mousePressed(MouseEvent event) {

    mayNotRemove   = false;
    clickedOnGuide = null;

    // get position of click, snap to a grid line if shift is down
    int yPos = 0;
    if (orientation == HORIZONTAL) {
      yPos = snap(event.getPoint().x, event.getModifiers());
    } else {
      yPos = snap(event.getPoint().y, event.getModifiers());
    }

    // see if mouse is pressed on an existing guide, if not add
    // a new guide; either way make it the clickedOnGuide
    Guide guide = getGuideAt(yPos);
    if (guide == null) {

      // create a new guide
      guide = new Guide(yPos);
      addGuide(guide);
      mayNotRemove = true;
    }
    clickedOnGuide = guide;

  } // mousePressed

  /**
   * The release position is not snapped, unlike the press, so a shift-snapped guide is removed
   * only if the raw release point is still within 3 pixels of it.
   */
  public  void mouseReleased(MouseEvent event) {

    // remove the guide we just clicked on if it didn't move
    // and we aren't supposed to keep it (didn't just create one)
    if (!mayNotRemove) {

      // assume not on a guide
      Guide guideAt = null;

      if (orientation == HORIZONTAL) {
        guideAt = getGuideAt(event.getPoint().x);
        if (guideAt == clickedOnGuide) {
          removeGuide(clickedOnGuide);
        }
      } else {
        guideAt = getGuideAt(event.getPoint().y);
        if (guideAt == clickedOnGuide) {
          removeGuide(clickedOnGuide);
        }
      }

    }

    // reset so we know we didn't just create a guide
    mayNotRemove   = false;
    clickedOnGuide = null;

  } // mouseReleased

  // ----------------------------------------------------------------------
  // MouseMotionListener methods

  public  void mouseDragged(MouseEvent event) {

    // clickedOnGuide is non-null only between a press and its release, so a drag moves only the
    // guide chosen by that press.
    if (clickedOnGuide != null) {

      // have a guide, so we must have clicked on one
      int oldPos = clickedOnGuide.getPosition();

      if (orientation == HORIZONTAL) {
        clickedOnGuide.setPosition(snap(event.getX(), event.getModifiers()));
      } else {
        clickedOnGuide.setPosition(snap(event.getY(), event.getModifiers()));
      }

      // Listeners get the position from before setPosition and are called on every drag event,
      // even when the snapped position has not changed.
      for (int i = 0; i < listeners.size(); i++) {
        // notify listeners
        ((RulerListener) listeners.elementAt(i)).guideMoved(clickedOnGuide, oldPos);
      }

      // make sure we don't just remove the clickedOnGuide
      mayNotRemove = true;

      // update indicator line position
      lastMousePosition = event.getPoint();
      repaint();

    } else {

      // calculate area of indicator line to update
      Rectangle invalidRect = calcUpdateRectangle(lastMousePosition);

      // update indicator line position
      lastMousePosition = event.getPoint();
      // calcUpdateRectangle reads lastMousePosition, not its argument, so it must run before the
      // assignment for the old line and after it for the new one.
      repaint(invalidRect);

      // calculate area of new indicator line
      invalidRect = calcUpdateRectangle(lastMousePosition);
      repaint(invalidRect);

    }

  } // mouseDragged

  public  void mouseMoved(MouseEvent event) {

    // Plain moves share the drag path, so the indicator line follows the pointer even with no
    // button down.
    mouseDragged(event);

  } // mouseMoved

  // ----------------------------------------------------------------------
  // RulerComponent methods

  public static boolean areRulersShowing() {

    return areRulersShowing;

  } // areRulersShowing

  public int countGuides() {

    return guides.size();

  } // countGuides

  private void drawHorizontalNumber(Graphics g, int mark, int xPos) {

      g.drawString(Integer.toString(mark), xPos+3, getHeight()-7);

  } // drawHorizontalNumber

  /**
   * Digits are stacked one per 8 pixels. Mark 150 at yPos 100 draws "1", "5" and "0" at baselines
   * 110, 118 and 126.
   */
  private void drawVerticalNumber(Graphics g, int mark, int yPos) {
    yPos += 2;
    String str = Integer.toString(mark);
    for (int i=0; i<str.length(); i++){
      yPos+=8;
      g.drawString(str.substring(i, i+1), getWidth()-14, yPos); // middle alignment
    }
  } // drawVerticalNumber

  public Guide getGuide(int index) {

    return (Guide) guides.elementAt(index);

  } // getGuide

  // see if there's a guide near pos, if so return it
  private Guide getGuideAt(int pos) {

    // A guide matches when pos is strictly within 3 pixels of it, so a guide at 100 matches 97 to
    // 103. The first match in list order wins.
    for (int i = 0; i < guides.size(); i++) {
      Guide guide = (Guide) guides.elementAt(i);
      if ( (pos > guide.getPosition() - 4) &&
           (pos < guide.getPosition() + 4) ) {
        return guide;
      }
    }

    return null;

  } // getGuideAt

  // return the guide closest to xPos, or null if there are none
  public Guide getGuideNear(int xPos) {
    // The strict comparison keeps the earlier guide on a tie. An empty list returns null.
    int closestDistance = Integer.MAX_VALUE;
    Guide closestGuide = null;
    int closestIndex = 0;

    for (int i = 0; i < guides.size(); i++) {
      Guide guide = (Guide) guides.elementAt(i);
      int distance = Math.abs(guide.getPosition() - xPos);
      if (distance < closestDistance) {
        closestDistance       = distance;
        closestGuide          = guide;
      }
    }

    return closestGuide;

  } // getGuideNear

  public static int getUnits() {
    return units;
  } // getUnits

  /**
   * A listener already registered is not added twice.
   */
  public synchronized void addListener(RulerListener listener) {

    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }

  } // addListener

  /**
   * No duplicate check is made, so two guides may share a position.
   */
  private void addGuide(Guide guide) {

    // add guide to our list
    guides.add(guide);
    // force over-paint of guide line
    repaint();
    // notify listeners guide was added
    for (int i = 0; i < listeners.size(); i++) {
      // notify listeners
      ((RulerListener) listeners.elementAt(i)).guideAdded(guide);
    }

  } // addGuide

  /**
   * The font is derived here because getFont() is reliable only once the component is in a
   * hierarchy.
   */
  public void addNotify() {

    super.addNotify();

    // make the font a little smaller than the default
    setFont(getFont().deriveFont(9.0F));

  } // addNotify

  /**
   * Returns a 1-pixel strip across the ruler's thickness at the indicator line.
   */
  private Rectangle calcUpdateRectangle(Point pos) {

    Rectangle invalidRect = new Rectangle();

    if (orientation == HORIZONTAL) {
      invalidRect.x      = lastMousePosition.x;
      invalidRect.y      = 0;
      invalidRect.width  = 1;
      invalidRect.height = getHeight()-1;
    } else {
      invalidRect.x      = 0;
      invalidRect.y      = lastMousePosition.y;
      invalidRect.width  = getWidth()-1;
      invalidRect.height = 1;
    }

    return invalidRect;

  } // calcUpdateRectangle

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // The ruler must sit directly in a JViewport, such as a scroll pane header; any other parent
    // throws ClassCastException.
    JViewport viewport=(JViewport)getParent();
    Rectangle bounds=new Rectangle(viewport.getViewPosition().x,
                                   viewport.getViewPosition().y,
                                   viewport.getViewSize().width,
                                   viewport.getViewSize().height);

    g.setColor(RULER_COLOR);
    g.fillRect(0, 0, bounds.width, bounds.height);

    g.setColor(BLookAndFeel.getSpecialMedium());
    if (orientation == HORIZONTAL) {
      g.drawLine(lastMousePosition.x, bounds.y,
                 lastMousePosition.x, bounds.height-1);
    } else {
      g.drawLine(bounds.x, lastMousePosition.y,
                 bounds.width-1, lastMousePosition.y);
    }

    // draw scale with units
    int min, max;
    
    
    // DRAW THE TICK MARKS
    g.setColor(RULER_UNIT_COLOR);
    g.setFont(getFont());
    
    if (orientation == HORIZONTAL) {
        min = bounds.x;
        max = min + bounds.width - 1;
        
        // draw the bottom line
        g.drawLine(0, bounds.height-1, bounds.width-1, bounds.height-1);
    } else {
        min = bounds.y;
        max = min + bounds.height - 1;
        
        // draw right line
        g.drawLine(bounds.width-1, 0, bounds.width-1, bounds.height-1);
    }// else
    
    // Drawing starts 50 pixels before the visible origin, clamped at 0, so the mark just before
    // the visible area is still drawn.
    min -= 50;
    if (min < 0) min = 0; // adjust min to not exceed ruler's bounds
    
      // Each tick is drawn one pixel before its value, matching snap(). Mark 100 is drawn at 99,
      // where a shift-snapped guide near 100 lands.
      for (int i = min; i < max - min; i++) {
        // i is offset 1 from main guideline, so correct this
        int correct = i-1;
        
        // mark every 50
        if (i % 50 == 0) {
            if (orientation == HORIZONTAL) {
                g.drawLine(correct, bounds.height-14, correct, bounds.height-1);
                drawHorizontalNumber(g, i, correct);
            } else {
                g.drawLine(bounds.width-14, correct, bounds.width-1, correct);
                drawVerticalNumber(g, i, correct);
            } // else
        }
        // mark every 10
        else if (i % 10 == 0) {
            if (orientation == HORIZONTAL) {
                g.drawLine(correct, bounds.height-5, correct, bounds.height-1);
            } else {
                g.drawLine(bounds.width-5, correct, bounds.width-1, correct);
            }// else
        }
        // mark every 5
        else if (i % 5 == 0) {
            if (orientation == HORIZONTAL) {
                g.drawLine(correct, bounds.height-3, correct, bounds.height-1);
            } else {
                g.drawLine(bounds.width-3, correct, bounds.width-1, correct);
            }// else
        }
      } // for
    
    
    // DRAW THE GUIDES (index tabs) ON THE RULERS
    int horizontalCenter = getWidth()/2;
    int verticalCenter = getHeight()/2;
    
    // draw guides
    for (int i = 0; i < guides.size(); i++) {
        // get guide
        Guide guide = (Guide) guides.elementAt(i);
        if (orientation == HORIZONTAL) {
            // draw the line
            g.setColor(Color.black);
            g.drawLine(guide.getPosition()-1, verticalCenter, guide.getPosition()-1, getHeight());
            g.setColor(Guide.COLOR);
            g.drawLine(guide.getPosition(), verticalCenter, guide.getPosition(), getHeight());
            g.setColor(Color.black);
            g.drawLine(guide.getPosition()+1, verticalCenter, guide.getPosition()+1, getHeight());
            
            // draw the notch
            g.drawImage(Guide.IMAGE, guide.getPosition()-4, verticalCenter-4, this);
        }
        else {
        // draw the line
        g.setColor(Color.black);
        g.drawLine(horizontalCenter, guide.getPosition()-1, getWidth(), guide.getPosition()-1);
        g.setColor(Guide.COLOR);
        g.drawLine(horizontalCenter, guide.getPosition(), getWidth(), guide.getPosition());
        g.setColor(Color.black);
        g.drawLine(horizontalCenter, guide.getPosition()+1, getWidth(), guide.getPosition()+1);

        // draw the notch
        g.drawImage(Guide.IMAGE, horizontalCenter-4, guide.getPosition()-4, this);
        } // else
    } // for
    
  } // paintComponent

  /**
   * Listeners are notified even if the guide was not in the list.
   */
  private void removeGuide(Guide guide) {

    // remove guide from the list
    guides.removeElement(guide);
    // force over-paint
    repaint();
    // notify listeners guide was removed
    for (int i = 0; i < listeners.size(); i++) {
      // notify listeners
      ((RulerListener) listeners.elementAt(i)).guideRemoved(guide);
    }

  } // removeGuide

  public synchronized void removeListener(RulerListener listener) {

    listeners.remove(listener);

  } // removeListener

  /**
   * Static, so it applies to all rulers at once.
   */
  public static void setShowingRulers(boolean flag) {

    areRulersShowing = flag;

  } // setShowingRulers

  public static void setUnits(int units) {

    Ruler.units = units;

  } // setUnits

  /**
   * With shift down, the position rounds to the nearest multiple of 10 minus 1. Both 94 and 95
   * become 89 and 99 respectively; 94 gives 89, 95 gives 99.
   */
  private int snap(int position, int modifiers) {

    // if shift is down snap position to the closest grid line
    if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
      // snap point to a grid line
      int gridSize = 10;
      return ((position + gridSize / 2) / gridSize) * gridSize - 1;
    } else {
      // don't snap
      return position;
    }

  } // snap

}// Ruler
