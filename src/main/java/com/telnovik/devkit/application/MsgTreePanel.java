package com.telnovik.devkit.application;

import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.MsgNode;
import com.telnovik.devkit.RefRootNode;
import com.telnovik.devkit.VerNode;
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
 * The JTree message browser class: the versions and messages of the visible ref.
 */
public class MsgTreePanel extends JPanel implements MouseListener
{
	public DefaultBrowser             defaultBrowser;

	public JTree                      msgTree;
	public TreeRenderer               treeRenderer;

	/**
	 * The ref whose tree is shown, or null.
	 */
	public DevGroupRef                devGroupRef;

////////////////////////////
// public classes

	/**
	 * Constructor
	 * @param defaultBrowser the owning browser
	 */
	public MsgTreePanel(DefaultBrowser defaultBrowser)
	{
		this.defaultBrowser = defaultBrowser;

		// With asksAllowsChildren true, a node is shown as a leaf by its getAllowsChildren, not by
		// having no children. The tree starts on an empty root until a ref is shown.
		msgTree = new JTree(new DefaultTreeModel(new RefRootNode(null), true));
		treeRenderer = new TreeRenderer(defaultBrowser);
		msgTree.setCellRenderer(treeRenderer);

		setLayout(new GridLayout(1, 1));
		add(msgTree);

		setBackground(UIManager.getColor("Panel.lightBackground"));
		msgTree.setBackground(UIManager.getColor("Panel.lightBackground"));
		msgTree.addMouseListener(this);
		// No selection model means the tree never selects anything; the selection is tracked by
		// defaultBrowser instead.
		msgTree.setSelectionModel(null);
		addMouseListener(this);
	}

	/**
	 * free Method
	 */
	public void free()
	{
		removeMouseListener(this);
		msgTree.clearSelection();
		((TreeRenderer)msgTree.getCellRenderer()).free();
		msgTree.setCellRenderer(null);
		getTreeModel().setRoot(new RefRootNode(null));		//just update with an empty RefRootNode

		removeAll();
		msgTree.removeMouseListener(this);
		treeRenderer.free();
		msgTree.removeAll();
		msgTree.revalidate();
		msgTree.repaint();
		msgTree = null;
		treeRenderer = null;
		devGroupRef = null;
		defaultBrowser = null;
	}

	/**
	 * Get the model of the tree
	 */
	public DefaultTreeModel getTreeModel()
	{
		return ((DefaultTreeModel)msgTree.getModel());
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
		TreePath msgPath;
		Object userObjects [];
		Object source = event.getSource();

		// Modifiers are compared with ==, so a left press with Shift or Ctrl held does not match.
		if (source == msgTree && event.getModifiers() == InputEvent.BUTTON1_MASK && msgTree != null)
		{
			// With no ref shown there is nothing to select, so the press is ignored.
			if (devGroupRef == null) return;
			if (event.getClickCount() == 1)
			{
				// A click left of x 20 is looked up at x 20.
				int x = event.getX(); if (x < 20) x = 20;
				msgPath = msgTree.getPathForLocation(x, event.getY());
				if (msgPath != null)
					selectPath(msgPath.getPath());
			}
			// A double click on the selected message opens it for editing, as the popup's Edit does.
			if (event.getClickCount() == 2)
			{
				int x = event.getX(); if (x < 20) x = 20;
				msgPath = msgTree.getPathForLocation(x, event.getY());
				if (msgPath != null && msgPath.getPathCount() == 3 && isSelected(((MsgNode)msgPath.getPathComponent(2)).devGroupMsg))
					defaultBrowser.editMessage(((MsgNode)msgPath.getPathComponent(2)).devGroupMsg);
			}
		}

		if (source == msgTree && event.getModifiers() == InputEvent.BUTTON3_MASK && msgTree != null)
		{
			if (devGroupRef == null)
			{
				defaultBrowser.messagePanel.popupOnMsgPanelNoRef(this, event.getX(), event.getY());
				return;
			}
			int x = event.getX(); if (x < 20) x = 20;
			msgPath = msgTree.getPathForLocation(x, event.getY());
			if (msgPath != null)
			{
				userObjects = msgPath.getPath();
				selectPath(userObjects);

				// The popups read the browser's selection, so they open only once the clicked node is
				// the selected one.
				if (userObjects.length == 3 && isSelected(((MsgNode)userObjects[2]).devGroupMsg))          // msgnode exists
					defaultBrowser.messagePanel.popupOnMsgTreeVersion(this, event.getX(), event.getY());
				else if (userObjects.length == 2 && isSelected(((VerNode)userObjects[1]).devGroupMsgVer.getSelectedDevGroupMsg()))     // vernode exists
					defaultBrowser.messagePanel.popupOnVersionsRoot(this, event.getX(), event.getY());
				else if (userObjects.length == 1)
					defaultBrowser.messagePanel.popupOnMsgPanel(this, event.getX(), event.getY());
			}
			else
				defaultBrowser.messagePanel.popupOnMsgPanel(this, event.getX(), event.getY());
		}
	}

	/**
	 * MouseListener interface
	 */
	public void mouseReleased(MouseEvent event)
	{
	}

	/**
	 * Show the versions and messages of the ref, or an empty tree for null, keeping the expanded
	 * state of each version of the ref shown before.
	 * @param devGroupRef the ref to show
	 */
	public void setVisibleDevGroupRef(DevGroupRef devGroupRef)
	{
		saveExpanded();

		this.devGroupRef = devGroupRef;

		if (devGroupRef == null)
		{
			getTreeModel().setRoot(new RefRootNode(null));
			return;
		}

		getTreeModel().setRoot(devGroupRef.getTreeRootNode());
		restoreExpanded();
	}

	/**
	 * Sort the versions in the tree by number, keeping the expanded state of each version.
	 */
	public void sort()
	{
		if (devGroupRef == null) return;

		// Expansion is saved first because nodeStructureChanged drops the expanded state of the nodes
		// below the root.
		saveExpanded();

		// sort the versions
		new SortDevMsgVerList(devGroupRef.getDevGroupMsgVerList());

		// rebuild the tree
		getTreeModel().nodeStructureChanged(devGroupRef.getTreeRootNode());

		restoreExpanded();
	}

	/**
	 * True when the message is the one the browser has selected.
	 */
	private boolean isSelected(DevGroupMsg devGroupMsg)
	{
		return devGroupMsg != null
			&& defaultBrowser.selectedGroupList != null
			&& defaultBrowser.selectedGroupList.getSelectedDevGroupRef() == devGroupRef
			&& devGroupRef.getSelectedDevGroupMsgVer() == devGroupMsg.getDevGroupMsgVer()
			&& devGroupMsg.getDevGroupMsgVer().getSelectedDevGroupMsg() == devGroupMsg;
	}

	/**
	 * Re-expands, by object, the versions that were open when saveExpanded last ran.
	 */
	private void restoreExpanded()
	{
		Object [] treePath = { devGroupRef.getTreeRootNode(), null };
		for (int i = 0; i < devGroupRef.getDevGroupMsgVerCount(); i++)
		{
			DevGroupMsgVer devGroupMsgVer = devGroupRef.getDevGroupMsgVer(i);
			if (devGroupMsgVer.expanded)
			{
				treePath[1] = devGroupMsgVer.getTreeNode();
				msgTree.expandPath(new TreePath(treePath));
			}
		}
	}

	/**
	 * Stores in each version of the shown ref whether it is expanded.
	 */
	private void saveExpanded()
	{
		if (devGroupRef == null || devGroupRef.getTreeRootNode() != getTreeModel().getRoot()) return;

		Object [] treePath = { devGroupRef.getTreeRootNode(), null };
		for (int i = 0; i < devGroupRef.getDevGroupMsgVerCount(); i++)
		{
			DevGroupMsgVer devGroupMsgVer = devGroupRef.getDevGroupMsgVer(i);
			treePath[1] = devGroupMsgVer.getTreeNode();
			devGroupMsgVer.expanded = msgTree.isExpanded(new TreePath(treePath));
		}
	}

	/**
	 * A path of length 1 is the root (the ref), 2 adds a version node and 3 a message node below
	 * it.
	 */
	private void selectPath(Object [] userObjects)
	{
		DevGroupMsg devGroupMsg = null;

		if (userObjects.length == 1)
		{
			defaultBrowser.setSelectedGroupRef(devGroupRef.getDevGroupList(), devGroupRef, false);
			return;
		}
		if (userObjects.length == 2)
			devGroupMsg = ((VerNode)userObjects[1]).devGroupMsgVer.getSelectedDevGroupMsg();
		if (userObjects.length == 3)
			devGroupMsg = ((MsgNode)userObjects[2]).devGroupMsg;

		if (devGroupMsg != null)
			defaultBrowser.setSelectedGroupMsg(devGroupRef.getDevGroupList(), devGroupRef, devGroupMsg);
	}
}
