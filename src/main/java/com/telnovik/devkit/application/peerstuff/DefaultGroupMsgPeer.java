/*
 * Draws one message version as a tile: a version label in the top-right corner and an icon filling
 * the area above a name label along the bottom. init creates and adds the three labels and must
 * run before structureChanged. structureChanged refreshes tooltips, texts, the icon and the
 * selection colours from devGroupMsg, then sets each label's bounds from the tile's current size.
 * free drops the labels, so no refresh may follow it.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.Client;
import com.telnovik.devkit.DevDocMsg;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.devkit.application.ManagerIcons;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class DefaultGroupMsgPeer extends GroupMsgPeer {

  public JLabel lVersion;
  public JLabel lIcon;
  public JLabel lName;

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
    super.free();
    lVersion = null;
    lIcon = null;
    lName = null;
  }

  /**
   * getMoveControllComponents
   *
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#getMoveControllComponents()
   */
  public JComponent[] getMoveControllComponents() {
    // The move controls are the tile, the icon and the name; the version label is left out.
    final JComponent[] comps = new JComponent[3];
    comps[0] = this;
    comps[1] = lIcon;
    comps[2] = lName;
    return (comps);
  }

  /**
   * getPeerName
   */
  @Override
  public String getPeerName() {
    return "Alex's Default Bee Version Visual";
  }

  public void init(final DefaultBrowser defaultBrowser
    , final DevGroupMsg devGroupMsg
  ) {
    super.init(defaultBrowser, devGroupMsg);
    // With a null layout, the labels are positioned only by the setBounds calls in
    // structureChanged.
    setLayout(null);
    lVersion = new JLabel();
    lVersion.setBorder(new EmptyBorder(1, 1, 1, 1));
    lIcon = new JLabel();
    lIcon.setVerticalAlignment(SwingConstants.CENTER);
    lIcon.setHorizontalAlignment(SwingConstants.CENTER);
    lIcon.setBorder(new EmptyBorder(1, 1, 0, 1));
    lName = new JLabel();
    lName.setBorder(new EmptyBorder(1, 1, 1, 1));
    lName.setHorizontalAlignment(SwingConstants.CENTER);
    add(lVersion);
    add(lName);
    add(lIcon);
    setBackground(BLookAndFeel.getGuiLight());
  }

  /**
   * structureChanged
   *
   * @param refPWidth
   * @param refPHeight
   * @see com.telnovik.devkit.application.peerstuff.UserPeer#structureChanged(int, int)
   */
  public void structureChanged(final int refPWidth, final int refPHeight) {
    super.structureChanged(refPWidth, refPHeight);
    // For document messages the tooltip is the page-number label and number, a newline, then the
    // description; other messages show the description alone.
    if (devGroupMsg instanceof DevDocMsg) {
      lName.setToolTipText(new StringBuffer()
          .append(Client.bundle.getString("D_T_PAGENR"))
          .append(" ")
          .append(String.valueOf(devGroupMsg.getPageNum()))
          .append("\n")
          .append(devGroupMsg.getMsgDescr())
          .toString());
      lIcon.setToolTipText(new StringBuffer()
      .append(Client.bundle.getString("D_T_PAGENR"))
          .append(" ")
          .append(String.valueOf(devGroupMsg.getPageNum()))
          .append("\n")
          .append(devGroupMsg.getMsgDescr())
          .toString());
    } else {
      lName.setToolTipText(devGroupMsg.getMsgDescr());
      lIcon.setToolTipText(devGroupMsg.getMsgDescr());
    }
    // The version text is the plain version number, prefixed by the active indication or else by
    // the test-active one; active wins when both hold.
    if (devGroupMsg.isActive()) {
      lVersion.setText(new StringBuffer()
      .append(Client.bundle.getString("D_ACTIVEPEER_INDICATION"))
          .append(String.valueOf(devGroupMsg.getMsgVer()))
          .toString());
    } else if (devGroupMsg.isTestActive()) {
      lVersion.setText(new StringBuffer()
      .append(Client.bundle.getString("D_TESTACTIVEPEER_INDICATION"))
          .append(String.valueOf(devGroupMsg.getMsgVer()))
          .toString());
    } else {
      lVersion.setText(String.valueOf(devGroupMsg.getMsgVer()));
    }
    lIcon.setIcon(devGroupMsg.getRightIcon());
    // The hierarchy check needs a browser, so without one the message's own icon stays; when the
    // check holds, the group icon replaces it.
    if ((defaultBrowser != null)
        && defaultBrowser.messagePanel.msgHierarchyPanel
        .hierarchyBuilder.isBranchIgnoreStart(devGroupMsg)
        ) {
      lIcon.setIcon(ManagerIcons.GROUPICON);
    }
    // Selection changes the border, name colour and background together; the else branch restores
    // all three.
    if (isSelected()) {
      setBorder(new LineBorder(BLookAndFeel.getGuiVeryDark()));
      lName.setForeground(BLookAndFeel.getGuiVeryDark());
      setBackground(BLookAndFeel.getSpecialLight());
    }
    else {
      setBorder(new LineBorder(BLookAndFeel.getGuiDark()));
      lName.setForeground(BLookAndFeel.getGuiDark());
      setBackground(BLookAndFeel.getGuiLight());
    }
    lName.setText(devGroupMsg.getMsgDescr());
    // Layout example: on a 100 by 80 tile with a name label 16 high, the name spans y 64 to 80 and
    // the icon fills y 0 to 64, both 99 wide. The version label keeps its preferred size flush
    // with the right edge, over the icon.
    final Dimension DR_SIZE = lVersion.getPreferredSize();
    lVersion.setBounds(this.getWidth() - (int) DR_SIZE.getWidth()
        , 0
        , (int) DR_SIZE.getWidth()
        , (int) DR_SIZE.getHeight());
    final Dimension MSG_NAME_SIZE = lName.getPreferredSize();
    lName.setBounds(0
        , this.getHeight() - (int) MSG_NAME_SIZE.getHeight()
        , this.getWidth() - 1
        , (int) MSG_NAME_SIZE.getHeight());
    lIcon.setBounds(0
        , 0
        , this.getWidth() - 1
        , this.getHeight() - (int) MSG_NAME_SIZE.getHeight()
        );
    revalidate();
    repaint();
  }

}
