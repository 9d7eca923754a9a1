/*
 * Builds the shared look of a called-message peer: a panel with a dotted border, holding an icon
 * with a short name below it. The panel is inset inside the peer by a margin derived from
 * MsgVersionsPeer settings. The constructor picks a MsgPanelPeerMover for the browser that matches
 * the message type. That mover and this peer are both registered on the same three components. A
 * right-button release opens that browser's message-panel popup at the click position, and
 * subclasses set the icon and peer name.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevAppMsg;
import com.telnovik.devkit.DevDocMsg;
import com.telnovik.devkit.DevGroupMsgCall;
import com.telnovik.devkit.DevObjMsg;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.DottedLineBorder;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Base peer for a called message, shown as an icon with a name below it.
 */
public abstract class CalledOtherPeer extends UserPeer implements
    MouseListener {

  public JLabel lIcon;
  public JLabel lName;
  public JPanel mainPanel;
  public DevGroupMsgCall devGroupMsgCall;

  public MsgPanelPeerMover msgPanelPeerMover;

  public CalledOtherPeer(DevGroupMsgCall newDevGroupMsgCall) {
    super();

    devGroupMsgCall = newDevGroupMsgCall;

    // No layout manager is set, so mainPanel is placed only by setBounds in structureChanged.
    setLayout(null);
    setOpaque(false);

    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    lIcon = new JLabel();
    lIcon.setVerticalAlignment(SwingConstants.CENTER);
    lIcon.setHorizontalAlignment(SwingConstants.CENTER);
    lIcon.setBorder(new EmptyBorder(0, 1, 0, 1));
    lIcon.setToolTipText(newDevGroupMsgCall.getSmallName());

    lName = new JLabel();
    lName.setBorder(new EmptyBorder(1, 1, 1, 1));
    lName.setHorizontalAlignment(SwingConstants.CENTER);
    lName.setText(newDevGroupMsgCall.getSmallName());
    lName.setToolTipText(newDevGroupMsgCall.getSmallName());

    mainPanel.add(BorderLayout.SOUTH, lName);
    mainPanel.add(BorderLayout.CENTER, lIcon);

    mainPanel.setBackground(BLookAndFeel.getGuiMedium());
    mainPanel.setOpaque(false);
    mainPanel.setToolTipText(newDevGroupMsgCall.getSmallName());
    mainPanel.setBorder(new DottedLineBorder(BLookAndFeel.getGuiDark(), 1, 2));

    add(mainPanel);


    // The message must be an application, object or document message, because the mover is used
    // right after this choice with no null check.
    if(newDevGroupMsgCall.devGroupMsg instanceof DevAppMsg) {
      msgPanelPeerMover = new MsgPanelPeerMover(AppManager.applicationBrowser,this);
    } else if(newDevGroupMsgCall.devGroupMsg instanceof DevObjMsg) {
      msgPanelPeerMover = new MsgPanelPeerMover(AppManager.objectBrowser,this);
    } else if(newDevGroupMsgCall.devGroupMsg instanceof DevDocMsg) {
      msgPanelPeerMover = new MsgPanelPeerMover(AppManager.documentBrowser,this);
    }

    msgPanelPeerMover.addPeerMovers(getMoveControllComponents());


    lIcon.addMouseListener(this);
    lName.addMouseListener(this);
    mainPanel.addMouseListener(this);
  }

  /* (non-Javadoc)
   * @see com.telnovik.devkit.application.peerstuff.IStructure#dataChanged()
   */
  public void dataChanged() {
    // Re-lays out mainPanel by passing -1 for both maximum values.
    structureChanged(-1, -1);
  }


  /* (non-Javadoc)
   * @see com.telnovik.devkit.application.peerstuff.IFree#free()
   */
  public void free() {
    // Only the labels and the call are cleared; mainPanel and the mover keep their references.
    lIcon = null;
    lName = null;
    devGroupMsgCall = null;
  }

  public JComponent[] getMoveControllComponents() {
    // Returns a new array on each call, in the order main panel, name label, icon label; the
    // constructor also registers this peer as listener on these same three components.
    JComponent[] jComponent = new JComponent[3];
    jComponent[0] = mainPanel;
    jComponent[1] = lName;
    jComponent[2] = lIcon;

    return jComponent;
  }


  public Object getPeerParent() {
    return this;
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(MouseEvent e) {

  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e) {

  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
    JComponent comp = (JComponent) e.getSource();
    // The source may be a label inside mainPanel, so the point is converted into this peer's
    // coordinates before the popup position is computed.
    Point p = SwingUtilities.convertPoint(comp, e.getPoint(), this);

    e.getClickCount();

    // right button opens the popup of the matching browser
    if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
      // Example: a peer at (40, 20) with a point converted to (15, 12) opens the popup at (55,
      // 32). Only the right button alone matches, with no modifier keys.
      if (this instanceof CalledAppPeer) {
        // Popup position is this peer's position plus the event point converted into this peer's
        // coordinates.
        AppManager.applicationBrowser.messagePanel.popupOnOtherPeer(this, getX()
            + p.x, getY() + p.y);
      }
      else if (this instanceof CalledObjPeer) {
        AppManager.objectBrowser.messagePanel.popupOnOtherPeer(this, getX()
            + p.x, getY() + p.y);
      }
      else if (this instanceof CalledDocPeer) {
        AppManager.documentBrowser.messagePanel.popupOnOtherPeer(this, getX()
            + p.x, getY() + p.y);
      }
    }


  }

  /* (non-Javadoc)
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#structureChanged(int, int)
   */
  public void structureChanged(int newMaxHorValue, int newMaxVerValue) {
    super.structureChanged(newMaxHorValue, newMaxVerValue);

    // Margin around mainPanel; integer division truncates. Example: 3 visible peers and a space of
    // 5 give 15 / 2 = 7, so a 100 by 80 peer gets mainPanel at (7, 7), sized 86 by 66.
    int cutDelta = (MsgVersionsPeer.nrVisibleGroupMsgPeers * MsgVersionsPeer.openPeerSpace) / 2;

    mainPanel.setBounds(cutDelta, cutDelta, getWidth() - cutDelta - cutDelta,
        getHeight() - cutDelta - cutDelta);
    // Revalidation lays out the labels for the new size, and repaint redraws the transparent peer.
    mainPanel.revalidate();
    repaint();
  }

}
