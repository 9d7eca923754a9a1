/*
 * Draws a group list as a stack of up to four overlapping tiles and sends mouse clicks on them to
 * the browser's selection. structureChanged picks the entries: the active reference first, then
 * earlier entries still in the list, then the list's own order. It then swaps the fourth entry for
 * a "+" tile that opens a modal dialog of every reference, or shows one placeholder tile when
 * nothing is left, and addAllPeers places the tiles diagonally. The devGroupRefs array holds the
 * shown order between rebuilds and is what removeAllPeers unregisters, so it must be cleared
 * through removeAllPeers before it is replaced. init must run before any rebuild, because rebuilds
 * use the actioneer it creates.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.gui.DottedLineBorder;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class DefaultGroupListPeer extends GroupListPeer  implements MouseListener {

  /**
   * Tile shown in the fourth slot when the list has more references than fit. A click opens a
   * modal dialog with a tile for every reference, and a double-click on one of those selects it in
   * the browser. The only shown caller passes the same panel as owner and defaultGroupListPeer;
   * sizes are read from owner and the list from defaultGroupListPeer.
   */
  protected static class MoreDevGroupPeers extends UserPeer
    implements MouseListener {

    private final DefaultGroupListPeer owner;

    public DefaultGroupListPeer defaultGroupListPeer;
    public JDialog                         jDialog;
    public JLabel                          lMore;
    public JPanel                          peerPanel;
    /**
     * Result of the last dialog: the reference whose tile owns the double-clicked component, and
     * that component. Both are reset at the start of each doMoreWindow, so an earlier pick is
     * never reused.
     */
    public DevGroupRef                     selectedGroupRef;
    public JComponent                      selectedJComponent;

    public MoreDevGroupPeers(final DefaultGroupListPeer p_owner,
                             final DefaultGroupListPeer defaultGroupListPeer) {
      owner = p_owner;
      this.defaultGroupListPeer = defaultGroupListPeer;
      // The tile listens to itself so that clicks on it open the dialog; the same listener is
      // later added to the dialog's tiles.
      addMouseListener(this);
      // Modal, so setVisible(true) in doMoreWindow blocks until mouseReleased hides the dialog.
      jDialog = new JDialog(AppManager.appManager
          , Client.bundle.getString("D_TITLE_MOREPEERDIALOG")
          , true);
      jDialog.getContentPane().setLayout(new GridLayout(1, 1));
      // With the null layout set below, the panel computes no preferred size of its own. This
      // override returns whatever doMoreWindow stored before pack, and that value sizes both the
      // dialog and the scroll range; before any call it returns null.
      peerPanel = new JPanel() {
        private Dimension dSize;

        @Override
        public Dimension getPreferredSize() {
          return (dSize);
        }

        @Override
        public void setPreferredSize(final Dimension dSize) {
          this.dSize = dSize;
        }
      };
      peerPanel.setLayout(null);
      final JScrollPane scroller = new JScrollPane(
          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
          , JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scroller.setBorder(null);
      scroller.setViewportView(peerPanel);
      jDialog.getContentPane().add(scroller);
      setLayout(null);

      lMore = new JLabel("+");
      add(lMore);
      setBorder(new LineBorder(BLookAndFeel.getGuiDark()));
      setBackground(BLookAndFeel.getGuiMedium());
      setToolTipText(Client.bundle.getString("D_T_MOREPEER"));
    }

    /**
     * Adds this tile as listener on each given component so that double-clicks there reach
     * mouseReleased; removePeerListener undoes it.
     */
    public void addPeerListener(final JComponent[] cz) {
      for (int i = 0; i < cz.length; ++i) {
        cz[i].addMouseListener(this);
      }
    }

    /**
     * dataChanged
     *
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#dataChanged()
     */
    public void dataChanged() {
      structureChanged(-1, -1);
    }

    /**
     * Builds fresh tiles for every reference of the list and lays them out in rows. It then shows
     * the dialog and, after the dialog closes, tears the tiles down and selects the picked
     * reference, if any.
     */
    public void doMoreWindow() {
      selectedGroupRef = null;
      selectedJComponent = null;
      final int drSize = defaultGroupListPeer.devGroupList.getDevGroupRefCount();
      final GroupRefPeer[] gp = new GroupRefPeer[drSize];
      // x starts one step to the left so the first tile lands at 10. Each tile moves right by
      // refPeerWidth + 10 and wraps to x = 10 on a new row once x passes 4 * refPeerWidth. With a
      // width of 100 the tiles go to x = 10, 120, 230 and 340; the fifth would be at 450 > 400, so
      // it starts row two at y = 120. Below a width of 40 only three tiles fit before the wrap.
      int currentWidth = -owner.refPeerWidth;
      int currentHeight = 10;
      for (int i = 0; i < drSize; i++) {
        gp[i] = AppManager.peerLoader.makeGroupRefPeer(null
            , defaultGroupListPeer.devGroupList.getDevGroupRef(i));
        peerPanel.add(gp[i]);
        gp[i].structureChanged(owner.refPeerWidth
            , owner.refPeerHeight);
        currentWidth += owner.refPeerWidth + 10;
        if (currentWidth > 4 * owner.refPeerWidth) {
          currentHeight += owner.refPeerHeight + 10;
          currentWidth = 10;
        }
        gp[i].setLocation(new Point(currentWidth, currentHeight));
        addPeerListener(gp[i].getMoveControllComponents());
      }
      // Five tile widths leave room for a full row; the height reaches 10 past the bottom of the
      // last row.
      peerPanel
        .setPreferredSize(new Dimension(
        5 * owner.refPeerWidth
        , currentHeight + 10 + owner.refPeerHeight));
      // The dialog opens to the right of the tile, with top edges aligned.
      final Point screenPnt = getLocationOnScreen();
      jDialog.setLocation(new Point(
          screenPnt.x + getWidth(), screenPnt.y));
      jDialog.pack();
      // Execution waits here until the dialog is hidden.
      jDialog.setVisible(true);
      // Removes the tiles and every listener added above, and while doing so finds which tile owns
      // the double-clicked component.
      peerPanel.removeAll();
      for (int i = 0; i < drSize; i++) {
        if (removePeerListener(gp[i].getMoveControllComponents()
            , selectedJComponent)) {
          // That tile's parent object is taken as the chosen reference.
          selectedGroupRef = (DevGroupRef) gp[i].getPeerParent();
        }
        // Drops the discarded tiles' links to their reference and browser.
        gp[i].devGroupRef = null;
        gp[i].defaultBrowser = null;
        gp[i] = null;
      }
      JComponent selectedTemp = null;
      if (selectedGroupRef != null) {
        // Only a double-click inside the dialog sets a selection; closing the dialog any other way
        // leaves the browser's selection unchanged.
        owner.defaultBrowser.setSelectedGroupRef(owner.devGroupList
            , selectedGroupRef, false);
      }
      System.gc();
    }

    /**
     * free
     *
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#free()
     */
    public void free() {
      // Disposes the dialog and drops the label and panel. structureChanged and doMoreWindow need
      // them, so nothing else should be called on this tile afterwards.
      jDialog.dispose();
      jDialog = null;
      lMore = null;
      peerPanel = null;
    }

    /**
     * getMoveControllComponents
     *
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#getMoveControllComponents()
     */
    public JComponent[] getMoveControllComponents() {
      final JComponent[] comps = new JComponent[1];
      comps[0] = this;
      return (comps);
    }

    /**
     * getPeerName
     */
    @Override
    public String getPeerName() {
      return "More Peer";
    }


    /**
     * getPeerParent
     *
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#getPeerParent()
     */
    public Object getPeerParent() {
      return (defaultGroupListPeer);
    }

    /**
     * mouseClicked
     *
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(final MouseEvent e) {
      final Object source = e.getSource();
      ((JComponent) source).setCursor(new Cursor(Cursor.HAND_CURSOR));
      // Only clicks on the tile itself open the dialog; clicks on tiles inside the dialog just set
      // the cursor.
      if (source == this) {
        doMoreWindow();
      }
    }

    /**
     * mouseEntered
     *
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(final MouseEvent e) {
      ((JComponent) e.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * mouseExited
     *
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(final MouseEvent e) {
      ((JComponent) e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * mousePressed
     *
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(final MouseEvent e) {
      ((JComponent) e.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * mouseReleased
     *
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(final MouseEvent e) {
      final Object source = e.getSource();
      ((JComponent) source).setCursor(new Cursor(Cursor.HAND_CURSOR));
      // A double-click on the tile opens the dialog. A double-click on a dialog tile's component
      // records that component and hides the dialog, which lets doMoreWindow continue past
      // setVisible.
      if (source == this) {
        if (e.getClickCount() >= 2) {
          doMoreWindow();
        }
      }
      else {
        if (e.getClickCount() >= 2) {
          selectedJComponent = (JComponent) source;
          jDialog.setVisible(false);
        }
      }
    }

    /**
     * Removes this listener from every component and reports whether c is one of them. It visits
     * all components even after a match, so none keeps the listener.
     */
    public boolean removePeerListener(final JComponent[] cz
        , final JComponent c) {
      boolean result = false;
      for (int i = 0; i < cz.length; ++i) {
        cz[i].removeMouseListener(this);
        if (cz[i] == c) {
          result = true;
        }
      }
      return (result);
    }

    /**
     * structureChanged
     *
     * @param refPWidth
     * @param refPHeight
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#structureChanged(int, int)
     */
    public void structureChanged(final int refPWidth
        , final int refPHeight) {
      super.structureChanged(refPWidth, refPHeight);
      // Pins the "+" label to the top-right corner at its preferred size, using the width left
      // after the superclass call.
      final Dimension DR_SIZE = lMore.getPreferredSize();
      lMore.setBounds(this.getWidth() - (int) DR_SIZE.getWidth()
          , 0
          , (int) DR_SIZE.getWidth()
          , (int) DR_SIZE.getHeight());
      repaint();
    }
  }

  /**
   * Placeholder tile shown when the list yields no reference to display. It shows the list's
   * application name and icon, and a click or double-click on either label selects the whole group
   * list in the browser.
   */
  protected static class NoDevGroupRefs extends UserPeer  implements MouseListener {

    private final DefaultGroupListPeer owner;

    public DefaultGroupListPeer defaultGroupListPeer;
    public JLabel                          text;
    public JLabel                          icon;

    public NoDevGroupRefs(final DefaultGroupListPeer p_owner
      , final DefaultGroupListPeer defaultGroupListPeer) {
      owner = p_owner;
      this.defaultGroupListPeer = defaultGroupListPeer;
      setLayout(new BorderLayout());
      text = new JLabel("");
      // The listener is added to the labels rather than to the tile, matching the two labels that
      // getMoveControllComponents returns.
      text.addMouseListener(this);
      text.setHorizontalAlignment(JLabel.CENTER);
      icon = new JLabel();
      icon.setVerticalAlignment(SwingConstants.CENTER);
      icon.setHorizontalAlignment(SwingConstants.CENTER);
      icon.addMouseListener(this);
      add("South", text);
      add("Center", icon);
      setBorder(new DottedLineBorder(BLookAndFeel
          .getGuiDark(), 1, 2));
      setToolTipText(Client.bundle
      .getString("D_CLICK_LOAD_FROM_SERVER"));
      setBackground(BLookAndFeel.getGuiLight());
      text.setForeground(BLookAndFeel.getGuiDark());
    }

    /**
     * dataChanged
     *
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#dataChanged()
     */
    public void dataChanged() {
      structureChanged(-1, -1);
    }

    /**
     * free
     *
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#free()
     */
    public void free() {
    }

    /**
     * getMoveControllComponents
     *
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#getMoveControllComponents()
     */
    public JComponent[] getMoveControllComponents() {
      final JComponent[] comps = new JComponent[2];
      comps[0] = text;
      comps[1] = icon;
      return (comps);
    }

    /**
     * getPeerName
     */
    @Override
    public String getPeerName() {
      return "No Refs Peer";
    }

    /**
     * getPeerParent
     *
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#getPeerParent()
     */
    public Object getPeerParent() {
      return (defaultGroupListPeer);
    }

    /**
     * mouseClicked
     *
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(final MouseEvent e) {
      defaultGroupListPeer.defaultBrowser.setSelectedGroupList(
          defaultGroupListPeer.devGroupList);
    }

    /**
     * mouseEntered
     *
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(final MouseEvent e) {
    }

    /**
     * mouseExited
     *
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(final MouseEvent e) {
    }

    /**
     * mousePressed
     *
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(final MouseEvent e) {
    }

    /**
     * mouseReleased
     *
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(final MouseEvent e) {
      final Object source = e.getSource();
      // A double-click does the same as mouseClicked.
      if (e.getClickCount() == 2) {
        defaultGroupListPeer.defaultBrowser.setSelectedGroupList(
            defaultGroupListPeer.devGroupList);
      }
    }

    /**
     * structureChanged
     *
     * @param refPWidth
     * @param refPHeight
     * @see com.telnovik.devkit.application.peerstuff.UserPeer#structureChanged(int, int)
     */
    public void structureChanged(final int refPWidth
      , final int refPHeight) {
      super.structureChanged(refPWidth, refPHeight);
      // The label, icon and tooltips are read from the list on every rebuild, so a changed
      // application name shows after the next one.
      text.setText(defaultGroupListPeer.devGroupList.getApplicationName());
      icon.setIcon(defaultGroupListPeer.devGroupList.getApplicationIcon());
      // The tooltip is the bundle prompt followed directly by the application name, with no
      // separator added.
      text.setToolTipText(new StringBuffer()
      .append(Client.bundle
          .getString("D_CLICK_LOAD_FROM_SERVER"))
      .append(defaultGroupListPeer
      .devGroupList.getApplicationName()).toString()
      );
      icon.setToolTipText(new StringBuffer().append(
          Client.bundle
              .getString("D_CLICK_LOAD_FROM_SERVER"))
          .append(defaultGroupListPeer
              .devGroupList.getApplicationName())
          .toString());
    }
  }

  /**
   * Border allowance in pixels, counted on each side both in addAllPeers and in the tile size.
   */
  public static int ExtraBorderWidth = 2;
  /**
   * Cap on tiles shown, counting the "+" tile, so at most three references appear directly.
   */
  public final int nrVisibleGroupRefPeers = 4;
  /**
   * Offset in pixels between consecutive stacked tiles, both across and up.
   */
  public final int openPeerSpace = 10;

  public GroupListPeerActioneer groupListPeerActioneer;

  /**
   * Shown entries in display order; each is a DevGroupRef, the "+" tile or the placeholder tile.
   * It is also the remembered order that the next rebuild tries to keep.
   */
  private Object[]        devGroupRefs = new Object[0];
  /**
   * Size of each stacked tile. It is set at the end of each rebuild and is also read by the "+"
   * tile's dialog.
   */
  public  int             refPeerWidth;
  public  int             refPeerHeight;
  public  MoreDevGroupPeers moreDevGroupPeers;
  public  NoDevGroupRefs    noDevGroupRefs;

  /**
   * Places the entries diagonally: entry i sits 10*i further right and 10*i higher than entry 0,
   * and shorter stacks are shifted toward the centre. With four entries RG_SHIFT is 0, and the
   * tiles land at (2,32), (12,22), (22,12) and (32,2); with one entry it is 15, and the tile lands
   * at (17,17). Entry 0 is added first, and Swing paints lower child indices on top, so the first
   * entry covers the others.
   */
  public void addAllPeers() {
    final int RG_SHIFT = (4 - devGroupRefs.length) * openPeerSpace / 2;
    int currentHeight = RG_SHIFT - ExtraBorderWidth;
    int currentWidth = RG_SHIFT + ExtraBorderWidth;
    for (int i = 0; i < devGroupRefs.length; i++) {
      UserPeer ref = null;
      final Object entry = devGroupRefs[i];
      if (entry instanceof DevGroupRef) {
        ref = ((DevGroupRef) entry).getGroupRefPeer();
      }
      if (entry instanceof MoreDevGroupPeers) {
        ref = (MoreDevGroupPeers) entry;
      }
      if (entry instanceof NoDevGroupRefs) {
        ref = (NoDevGroupRefs) entry;
      }
      // Sizes the tile before placing it, using the size computed in structureChanged.
      ref.structureChanged(refPeerWidth, refPeerHeight);
      add(ref);
      ref.setLocation(new Point(
          currentWidth + openPeerSpace * i
          , openPeerSpace * (4 - i - 1) - currentHeight
      ));
      // Only reference tiles are registered here. The "+" and placeholder tiles get their movers
      // once, when structureChanged creates them, and removeAllPeers unregisters only reference
      // tiles.
      if (ref instanceof GroupRefPeer) {
        appPanelPeerMover.addPeerMovers(ref.getMoveControllComponents());
        groupListPeerActioneer.addPeerMovers(
            ref.getMoveControllComponents());
      }
    }
    repaint();
  }

  /**
   * dataChanged
   *
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#dataChanged()
   */
  public void dataChanged() {
    structureChanged(-1, -1);
  }

  /**
   * free
   *
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#free()
   */
  public void free() {
    // The actioneer is freed and then dropped; the null check lets free run again without error.
    super.free();
    if (groupListPeerActioneer != null) {
      groupListPeerActioneer.free();
    }
    groupListPeerActioneer = null;
  }

  /**
   * Finds the reference whose tile lists c among its move-control components, scanning the list in
   * order. It returns null when c belongs to no reference tile; references without a tile are
   * skipped.
   */
  public DevGroupRef getGroupRefPeer(final JComponent c) {
    for (int i = 0; i < devGroupList.getDevGroupRefCount(); ++i) {
      final UserPeer dgrp = devGroupList.getDevGroupRef(i)
      .getGroupRefPeer();
      if ((dgrp != null)
          && (dgrp instanceof GroupRefPeer)) {
        final JComponent[] dgrc =
          ((GroupRefPeer) dgrp).getMoveControllComponents();
        for (int cI = 0; cI < dgrc.length; ++cI) {
          if (dgrc[cI] == c) {
            return (devGroupList.getDevGroupRef(i));
          }
        }
      }
    }
    return (null);
  }

  /**
   * getMoveControllComponents
   *
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#getMoveControllComponents()
   */
  public JComponent[] getMoveControllComponents() {
    final JComponent[] comps = new JComponent[1];
    comps[0] = this;
    return (comps);
  }

  /**
   * getPeerName
   */
  @Override
  public String getPeerName() {
    return "Alex's Default App/Doc Visual";
  }

  public void init(final DefaultBrowser defaultBrowser
    , final DevGroupList devGroupList
  ) {
    super.init(defaultBrowser, devGroupList);
    // Created before the first rebuild, because removeAllPeers and addAllPeers both use it.
    groupListPeerActioneer = new GroupListPeerActioneer(this);
    setBackground(BLookAndFeel.getSpecialMedium());
  }

  /**
   * mouseClicked
   *
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(final MouseEvent e) {
    // A single click on the panel selects its whole group list in the browser.
    defaultBrowser.setSelectedGroupList(devGroupList);
  }

  /**
   * mouseEntered
   *
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(final MouseEvent e) {
  }

  /**
   * mouseExited
   *
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(final MouseEvent e) {
  }

  /**
   * mousePressed
   *
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(final MouseEvent e) {
  }

  /**
   * mouseReleased
   *
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(final MouseEvent e) {
    final Object source = e.getSource();
    if (e.getClickCount() == 2) {
      defaultBrowser.setSelectedGroupList(devGroupList);
    }
  }

  /**
   * Works on the current devGroupRefs, so it must run before that array is replaced. It drops
   * every child but unregisters only the move components of reference tiles, matching what
   * addAllPeers registered.
   */
  public void removeAllPeers() {
    removeAll();
    for (int i = 0; i < devGroupRefs.length; i++) {
      final Object entry = devGroupRefs[i];
      if ((entry != null)
          && (entry instanceof DevGroupRef)) {
        final UserPeer ref = ((DevGroupRef) entry)
        .getGroupRefPeer();
        appPanelPeerMover.removePeerMovers(
            ref.getMoveControllComponents());
        groupListPeerActioneer.removePeerMovers(
            ref.getMoveControllComponents());
      }
    }
  }

  /**
   * Rebuilds with the given reference in front; with null, the rebuild falls back to the list's
   * active reference, then to its first.
   */
  public void setSelectedGroupRef(final DevGroupRef p_devGroupRef) {
    if (p_devGroupRef == null) {
      structureChanged(-1, -1, p_devGroupRef);
      return;
    }
    structureChanged(-1, -1, p_devGroupRef);
  }

  /**
   * structureChanged
   *
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#structureChanged(int, int)
   */
  public void structureChanged(final int refPWidth
      , final int refPHeight) {
    structureChanged(refPWidth, refPHeight
        , devGroupList.getSelectedDevGroupRef());
  }

  /**
   * Rebuilds the stack with p_devGroupRef in front. For example, with [A, B, C, +] shown and a new
   * selection D, the rebuild takes D, then A, B and C from the old order until four are collected,
   * then swaps C for the "+" tile, giving [D, A, B, +]. A list of three references yields three
   * tiles and no "+", while a list of exactly four yields three tiles and the "+".
   */
  public void structureChanged(final int refPWidth
      , final int refPHeight
      , final DevGroupRef p_devGroupRef) {
    super.structureChanged(refPWidth, refPHeight);
    // Unregisters against the old devGroupRefs before that array is rebuilt below.
    removeAllPeers();
    final Vector devGroupRefsV = new Vector();
    DevGroupRef activeRef = p_devGroupRef;
    // Fallback order for the front tile: the given reference, then the list's active one, then its
    // first. A candidate the list no longer contains is left out.
    if (activeRef == null) {
      activeRef = devGroupList.getActiveDevGroupRef();
    }
    if ((activeRef == null)
        && (devGroupList.getDevGroupRefCount() != 0)) {
      activeRef = devGroupList.getDevGroupRef(0);
    }
    if ((activeRef != null)
        && (devGroupList.containsDevGroupRef(activeRef))) {
      devGroupRefsV.addElement(activeRef);
    }
    int dgrCnt = 0;
    // The background is painted only while the panel is selected; the dotted border marks focus.
    setOpaque(isSelected());
    if (isFocusedOrVer()) {
      setBorder(new DottedLineBorder(
          BLookAndFeel.getGuiDark(), 2, 4));
    }
    else {
      setBorder(null);
    }
    // First keeps references from the previous order that are still in the list, so tiles do not
    // reshuffle on each rebuild; the type check skips the "+" and placeholder entries.
    while ((devGroupRefsV.size() < nrVisibleGroupRefPeers)
        && (dgrCnt < devGroupRefs.length)) {
      if ((!devGroupRefsV.contains(devGroupRefs[dgrCnt]))
          && (devGroupRefs[dgrCnt] instanceof DevGroupRef)
          && (devGroupList
          .containsDevGroupRef(
              (DevGroupRef) devGroupRefs[dgrCnt]))) {
        devGroupRefsV.addElement(devGroupRefs[dgrCnt]);
      }
      dgrCnt++;
    }
    dgrCnt = 0;
    // Then tops up from the list's own order, skipping references already taken.
    while ((devGroupRefsV.size() < nrVisibleGroupRefPeers)
        && (dgrCnt < devGroupList.getDevGroupRefCount())) {
      final DevGroupRef dgr = devGroupList.getDevGroupRef(dgrCnt);
      if (!devGroupRefsV.contains(dgr)) {
        devGroupRefsV.addElement(dgr);
      }
      dgrCnt++;
    }
    // Four candidates mean the list may hold more than fit, so the fourth is dropped and the "+"
    // tile takes its slot. The tile is created and its mover registered only once, so later
    // rebuilds reuse it.
    if (devGroupRefsV.size() == nrVisibleGroupRefPeers) {
      devGroupRefsV.removeElement(
          devGroupRefsV.elementAt(devGroupRefsV.size() - 1));
      if (moreDevGroupPeers == null) {
        moreDevGroupPeers = new MoreDevGroupPeers(this
            , this);
        appPanelPeerMover.addPeerMovers(
            moreDevGroupPeers.getMoveControllComponents());
      }
      devGroupRefsV.addElement(
          moreDevGroupPeers);
    }
    devGroupRefs = null;
    // An empty result shows the placeholder tile alone; like the "+" tile, it is created and
    // registered only once.
    if (devGroupRefsV.size() == 0) {
      if (noDevGroupRefs == null) {
        noDevGroupRefs = new NoDevGroupRefs(this
            , this);
        appPanelPeerMover.addPeerMovers(
            noDevGroupRefs.getMoveControllComponents());
      }
      devGroupRefsV.addElement(
          noDevGroupRefs);
    }
    devGroupRefs = new Object[devGroupRefsV.size()];
    devGroupRefsV.toArray(devGroupRefs);
    // Tiles are the panel size minus 30 for the three 10-pixel steps of the stack and 2 on each
    // side; a 134 by 134 panel gives 100 by 100 tiles.
    final int extraWidth = 30
        + ExtraBorderWidth + ExtraBorderWidth;
    this.refPeerWidth = getWidth() - extraWidth;
    this.refPeerHeight = getHeight() - extraWidth;
    addAllPeers();
  }

}
