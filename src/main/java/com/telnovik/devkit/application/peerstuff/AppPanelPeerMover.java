/*
 * Moves a UserPeer inside the application user panel by mouse drag, and brings it to the top of
 * the panel's z-order when it is clicked or when a drag begins. One mover is registered as mouse
 * and motion listener on several components of the peer, so each handler works on the event
 * source. mousePressed records the grab point, mouseDragged moves the peer from it, and
 * mouseReleased ends the drag and revalidates the panel; hasMoved ties these steps together.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.application.DefaultBrowser;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * Lets the user drag a peer around inside the application user panel.
 */
public class AppPanelPeerMover implements MouseListener, MouseMotionListener {
  protected DefaultBrowser defaultBrowser = null;
  protected UserPeer userPeer;

  /**
   * Press point in the source component's coordinates; it stays fixed for the whole drag.
   */
  protected int objectX;
  protected int objectY;

  /**
   * True from the first drag event until release, so the peer is raised to the front once per
   * drag.
   */
  protected boolean hasMoved;


  /**
   * @param newDefaultBrowser
   * @param newUserPeer
   */
  public AppPanelPeerMover(DefaultBrowser newDefaultBrowser,
      UserPeer newUserPeer) {
    defaultBrowser = newDefaultBrowser;
    userPeer = newUserPeer;
    hasMoved = false;

  }


  public void addPeerMovers(JComponent[] jComponent) {
    for (int d = 0; d < jComponent.length; d++) {
      jComponent[d].addMouseListener(this);
      jComponent[d].addMouseMotionListener(this);
    }

    hasMoved = false;
  }


  public void free() {
    defaultBrowser = null;
    userPeer = null;
  }

  /**
   * @return Returns the userPeer.
   */
  public UserPeer getUserPeer() {
    return userPeer;
  }
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(MouseEvent e) {
    if (userPeer != null) {
      // Removing the peer and re-adding it at index 0 makes it the first child, which Swing paints
      // last, so it appears on top. The null check skips this after free.
      defaultBrowser.applicationPanel.appUserPanel.remove(userPeer);
      defaultBrowser.applicationPanel.appUserPanel.add(userPeer, 0);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
   */
  public void mouseDragged(MouseEvent e) {
    JComponent comp = (JComponent) e.getSource();

    // Only a drag with the left button alone moves the peer; any extra modifier key changes the
    // value, so the comparison fails.
    if (e.getModifiers() == InputEvent.BUTTON1_MASK) {

      // bring the peer to the front when a drag starts
      if (!hasMoved) {
        defaultBrowser.applicationPanel.appUserPanel.remove(userPeer);
        defaultBrowser.applicationPanel.appUserPanel.add(userPeer, 0);
      }

      hasMoved = true;

      comp.setCursor(new Cursor(Cursor.HAND_CURSOR));

      int currentX = getUserPeer().getX();
      int currentY = getUserPeer().getY();

      // The source component moves with the peer, so e.getX() minus the press point is the
      // pointer's movement since the last position. Example: a peer at (100, 50), pressed at (10,
      // 5), with a drag event at (14, 9) moves to (104, 54).
      currentX = currentX - objectX + e.getX();
      currentY = currentY - objectY + e.getY();

      // Clamped so the peer cannot be dragged past the panel's left or top edge.
      if (currentX < 0)
        currentX = 0;

      if (currentY < 0)
        currentY = 0;

      userPeer.setBounds(currentX, currentY, getUserPeer().getWidth(),
          getUserPeer().getHeight());
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent e) {
    JComponent comp = (JComponent) e.getSource();
    comp.setCursor(new Cursor(Cursor.HAND_CURSOR));
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent e) {
    JComponent comp = (JComponent) e.getSource();
    comp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
   */
  public void mouseMoved(MouseEvent e) {
    JComponent comp = (JComponent) e.getSource();
    comp.setCursor(new Cursor(Cursor.HAND_CURSOR));
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e) {
    JComponent comp = (JComponent) e.getSource();
    comp.setCursor(new Cursor(Cursor.HAND_CURSOR));

    objectX = e.getX();
    objectY = e.getY();
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
    JComponent comp = (JComponent) e.getSource();
    comp.setCursor(new Cursor(Cursor.HAND_CURSOR));

    // Revalidation runs only after a real drag, not after a plain click.
    if (hasMoved) {
      hasMoved = false;
      defaultBrowser.applicationPanel.appUserPanel.revalidate();
    }
  }


  public void removePeerMovers(JComponent[] jComponent) {
    for (int d = 0; d < jComponent.length; d++) {
      jComponent[d].removeMouseListener(this);
      jComponent[d].removeMouseMotionListener(this);
    }

    hasMoved = false;
  }


  /**
   * @param newUserPeer The userPeer to set.
   */
  public void setUserPeer(UserPeer newUserPeer) {
    userPeer = newUserPeer;
  }

}
