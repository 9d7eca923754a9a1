/*
 * A leaf tree node for one field of a message node, holding the field id and name. It acts as its
 * own empty enumeration, so children returns this and yields no elements.
 */
package com.telnovik.devkit;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class ActionNode implements TreeNode, Enumeration
{
	public MsgNode msgNode;
	public short fldId;
	public String fldName;

	public ActionNode(MsgNode msgNode, short fldId, String fldName)
	{
		this.msgNode = msgNode;
		this.fldId = fldId;
		this.fldName = fldName;
	}
	
	public Enumeration children()
	{
		return this;
	}
	
	/**
	 * Drops the parent link, after which getParent returns null.
	 */
	public void free()
	{
		msgNode = null;
	}
	public boolean getAllowsChildren()
	{
		return false;
	}
	public TreeNode getChildAt(int childIndex)
	{
		return null;
	}
	public int getChildCount()
	{
		return 0;
	}
	public int getIndex(TreeNode node)
	{
		return -1;
	}
	public TreeNode getParent()
	{
		return msgNode;
	}
	public boolean hasMoreElements()
	{
		return false;
	}
	public boolean isLeaf()
	{
		return true;
	}
	public Object nextElement()
	{
		return null;
	}
}
