package com.telnovik.devkit.application;

import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.application.peerstuff.UserPeer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The application browser class.
 */
public class AppUserPanel extends JPanel implements MouseListener
{
  public DefaultBrowser         defaultBrowser;

  /**
   * Static, so every panel and peer shares the same peer size and spacing.
   */
  public static int             peerWidth;
  public static int             peerHeight;
  public static int             peerSortSpace;

////////////////////////////
// public classes

  /**
   * Constructor
   * @param defaultBrowser the owning browser
   */
  public AppUserPanel(DefaultBrowser defaultBrowser)
  {
    this.defaultBrowser = defaultBrowser;

    // With no layout manager, peers are placed only by sort, so the preferred size must be worked
    // out by hand.
    setLayout(null);

    setBackground(UIManager.getColor("Panel.lightBackground"));
    addMouseListener(this);
  }

  /**
   * Add the product ref's project peer to this panel.
   * @param userPeer
   */
  public void addUserPeer(UserPeer userPeer)
  {
    add(userPeer);
    userPeer.structureChanged(peerWidth, peerHeight);
    revalidate();
    repaint();
  }

  /**
   * free Method
   */
  public void free()
  {
    removeMouseListener(this);
    removeAll();
    defaultBrowser = null;
  }

  /**
   * Make sure the JScrollPane allows for all the objects on this panel to show.
   * @return Dimension for JSCrollPane
   */
  public Dimension getPreferredSize()
  {
    // The largest x and y of any peer origin, at least 10, plus one peer and gap; a furthest
    // origin at (250, 120) with 80x60 peers and gap 10 gives 340x190.
    int x = 10; int y = 10;
    for (int i = 0; i < getComponentCount(); i++)
    {
      if (x < getComponent(i).getX()) x = getComponent(i).getX();
      if (y < getComponent(i).getY()) y = getComponent(i).getY();
    }
    x = x + peerSortSpace + peerWidth;
    y = y + peerSortSpace + peerHeight;
    return new Dimension(x, y);
  }


  public void mouseClicked(MouseEvent event) {}
  public void mouseEntered(MouseEvent event) {}
  public void mouseExited(MouseEvent event) {}

  public void mousePressed(MouseEvent event) {}

  /**
   * MouseListener interface
   */
  public void mouseReleased(MouseEvent event)
  {
    Object source = event.getSource();

    // The popup opens only on a plain right release over the panel itself, not over a peer.
    if (source == this && event.getModifiers() == InputEvent.BUTTON3_MASK)
    {
      defaultBrowser.applicationPanel.popupOnAppPanel(this, event.getX(), event.getY());
      return;
    }
  }

  /**
   * Remove the product ref's to this panel.
   * @param userPeer
   */
  public void removeUserPeer(UserPeer userPeer)
  {
    remove(userPeer);
    revalidate();
    repaint();
  }

  /**
   * Lay the app peers out on the panel in rows, wrapping at the visible width.
   */
  public void sort()
  {
    // The row wraps once the next x leaves no room for a peer plus gap; with view width 500, width
    // 80 and gap 10, peers go at 10, 100, 190, 280 and 370, then wrap.
    int xLimit = defaultBrowser.applicationPanel.userJScrollPane.getViewport().getViewRect().width - peerSortSpace - peerWidth;
    int x = peerWidth + peerSortSpace;
    int y = peerHeight + peerSortSpace;
    x = peerSortSpace;
    y = peerSortSpace;
    for (int i = 0; i < defaultBrowser.getDevGroupListCount(); i++)
    {
      DevGroupList groupList = defaultBrowser.getDevGroupList(i);
      groupList.getGroupListPeer().setLocation(new Point(x, y));
      x += peerWidth + peerSortSpace;
      if (x > xLimit)
      {
        x = peerSortSpace;
        y += peerHeight + peerSortSpace;
      }
    }
    revalidate();
  }
}
