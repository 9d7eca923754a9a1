/*
 * Shows the browser's group lists in a JTree, with a list node per list under the root and
 * reference nodes below, and turns mouse presses into selections and popup menus on the owning
 * browser. sort reorders the work list matching the browser type, rebuilds the tree and reopens
 * lists that were expanded; free detaches listeners, renderer and model before dropping
 * references.
 */
package com.telnovik.devkit.application;

import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.devkit.ListNode;
import com.telnovik.devkit.ListRootNode;
import com.telnovik.devkit.RefNode;
import com.telnovik.devkit.application.peerstuff.TreeRenderer;

import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The JTree application browser class.
 */
public class AppTreePanel extends JPanel implements MouseListener
{
  public DefaultBrowser                defaultBrowser;

  public JTree                    appTree;
  public TreeRenderer               treeRenderer;

////////////////////////////
// public classes

  /**
   * Constructor
   * @param defaultBrowser the owning browser
   */
  public AppTreePanel(DefaultBrowser defaultBrowser)
  {
    this.defaultBrowser = defaultBrowser;

    // The model is built with asksAllowsChildren true, so a node's allowsChildren flag rather than
    // having children decides whether it shows as a leaf.
    appTree = new JTree(new DefaultTreeModel(defaultBrowser.listRootNode, true));
    treeRenderer = new TreeRenderer(defaultBrowser); // Install your own renderer ...
    appTree.setCellRenderer(treeRenderer);

    setLayout(new GridLayout(1, 1));
    add(appTree);

    setBackground(UIManager.getColor("Panel.lightBackground"));
    appTree.setBackground(UIManager.getColor("Panel.lightBackground"));
    appTree.addMouseListener(this);
    // With no selection model the tree shows no selection; mousePressed passes clicks to the
    // browser instead.
    appTree.setSelectionModel(null);
    addMouseListener(this);
  }

  /**
   * free Method
   */
  public void free()
  {
    removeMouseListener(this);
    // The renderer is freed and detached, and the model is given an empty root, before the panel
    // and tree lose their references.
    appTree.clearSelection();
    ((TreeRenderer)appTree.getCellRenderer()).free();
    appTree.setCellRenderer(null);
    ((DefaultTreeModel)appTree.getModel()).setRoot(new ListRootNode(null));		//just update with an empty ListRootNode

    removeAll();
    appTree.removeMouseListener(this);
    treeRenderer.free();
    appTree.removeAll();
    appTree.revalidate();
    appTree.repaint();
    appTree = null;
    treeRenderer = null;
    defaultBrowser = null;
  }

  /**
   * Get the model of the tree
   */
  public DefaultTreeModel getTreeModel()
  {
    return ((DefaultTreeModel)appTree.getModel());
  }

  /**
   * MouseListener interface
   */
  public void mouseClicked(MouseEvent event)  {}

  /**
   * MouseListener interface
   */
  public void mouseEntered(MouseEvent event)  {}

  /**
   * MouseListener interface
   */
  public void mouseExited(MouseEvent event)   {}

  /**
   * MouseListener interface
   */
  public void mousePressed(MouseEvent event)
  {
    TreePath groupPath;
    Object userObjects [];
    Object source = event.getSource();

    // Modifiers are compared for equality, so only a press of button one with no other button or
    // modifier key counts as a left click.
    if (source == appTree && event.getModifiers() == InputEvent.BUTTON1_MASK && appTree != null)
    {
      if (defaultBrowser.getDevGroupListCount() == 0) return;
      if (event.getClickCount() == 1)
      {
        // A press left of a row's bounds finds no path, so x is raised to 20; a press at x 5 is
        // looked up at x 20 instead.
        int x = event.getX(); if (x < 20) x = 20;
        groupPath = appTree.getPathForLocation(x, event.getY());
        if (groupPath != null)
        {
          userObjects = groupPath.getPath();

          // Paths start at the root: two elements end at a list node, three at a reference node
          // under that list; a root-only path selects nothing.
          if (userObjects.length == 2)
            defaultBrowser.setSelectedGroupList(((ListNode)userObjects[1]).devGroupList);
          if (userObjects.length == 3)
            defaultBrowser.setSelectedGroupRef(((ListNode)userObjects[1]).devGroupList, ((RefNode)userObjects[2]).devGroupRef, false);
        }
      }
      event.getClickCount();
    }

    // Right click: select the node under the pointer as for a left click, then open the popup that
    // fits its depth.
    if (source == appTree && event.getModifiers() == InputEvent.BUTTON3_MASK && appTree != null)
    {
      if (defaultBrowser.getDevGroupListCount() == 0) return;
      int x = event.getX(); if (x < 20) x = 20;
      groupPath = appTree.getPathForLocation(x, event.getY());
      if (groupPath != null)
      {
        boolean test = true;
        userObjects = groupPath.getPath();
        if (userObjects.length == 2)
          test = defaultBrowser.setSelectedGroupList(((ListNode)userObjects[1]).devGroupList);
        if (userObjects.length == 3)
          defaultBrowser.setSelectedGroupRef(((ListNode)userObjects[1]).devGroupList, ((RefNode)userObjects[2]).devGroupRef, false);

        // For a list node the popup opens only if setSelectedGroupList returned true; a reference
        // node or the root alone always gets one, and a press off every row opens the application
        // panel popup.
        if (test)
        {
          if (userObjects.length == 3)          // refnode exists
            defaultBrowser.applicationPanel.popupOnAppTreeVersion(this, event.getX(), event.getY());
          else if (userObjects.length == 2)     // listnode exists
            defaultBrowser.applicationPanel.popupOnAppTreeList(this, event.getX(), event.getY());
          else
            defaultBrowser.applicationPanel.popupOnAppPanel(this, event.getX(), event.getY());
        }
      }
      else
        defaultBrowser.applicationPanel.popupOnAppPanel(this, event.getX(), event.getY());
    }
  }

  /**
   * MouseListener interface
   */
  public void mouseReleased(MouseEvent event)
  {
  }

  /**
   * Sort the apps in the tree, keeping the expanded state of each app.
   */
  public void sort()
  {
    // save the expanded
    Object [] treePath = { defaultBrowser.getListRootNode(), null };
    // Expansion is recorded on each list before sorting, because nodeStructureChanged on the root
    // collapses everything below it.
    for (int i = 0; i < defaultBrowser.getDevGroupListCount(); i++)
    {
      DevGroupList devGroupList = defaultBrowser.getDevGroupList(i);
      treePath[1] = devGroupList.getTreeNode();
      devGroupList.expanded = appTree.isExpanded(new TreePath(treePath));
    }

    // sort the lists of this browser
    if (defaultBrowser instanceof ObjectBrowser)
      new SortDevGroupList(DevWorkList.devWorkList.objList);
    else if (defaultBrowser instanceof DocumentBrowser)
      new SortDevGroupList(DevWorkList.devWorkList.docList);
    else
      new SortDevGroupList(DevWorkList.devWorkList.appList);

    // rebuild the tree
    getTreeModel().nodeStructureChanged(defaultBrowser.listRootNode);

    // expand the tree with the app and versions
    for (int i = 0; i < defaultBrowser.getDevGroupListCount(); i++)
    {
      DevGroupList devGroupList = defaultBrowser.getDevGroupList(i);
      // Lists are read by index again after sorting, and only those marked expanded before the
      // rebuild are reopened.
      if (devGroupList.expanded)
      {
        treePath[1] = devGroupList.getTreeNode();
        appTree.expandPath(new TreePath(treePath));
      }
    }
  }
}
