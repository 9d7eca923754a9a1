/*
 * Declares the rendering contract that the tree renderer relies on: one method per tree node kind,
 * each returning the component that draws that node, with two renderRoot overloads for the list
 * root and the reference root. A peer that is being replaced gets free called on it, as
 * TreeRenderer.setTreePeer does.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.ListNode;
import com.telnovik.devkit.ListRootNode;
import com.telnovik.devkit.MsgNode;
import com.telnovik.devkit.RefNode;
import com.telnovik.devkit.RefRootNode;
import com.telnovik.devkit.VerNode;

import java.awt.Component;

import javax.swing.JTree;

public interface TreePeer
{

  public Component renderRoot(JTree tree,ListRootNode value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus);
  public Component renderRoot(JTree tree,RefRootNode value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus);

  public Component renderDevGroupList(JTree tree,ListNode value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus);
  public Component renderDevGroupRef(JTree tree,RefNode value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus);
  public Component renderDevGroupMsgVer(JTree tree,VerNode value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus);

  public Component renderDevGroupMsg(JTree tree,MsgNode value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus);

  public void free();
  public String getPeerName();
}
