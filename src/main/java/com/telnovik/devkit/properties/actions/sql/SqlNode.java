/*
 * Models the database, table and field tree as Swing TreeNodes. Each node carries either a text
 * label or a DatabaseItem. addChild is the only place that links a child to its parent, and isLeaf
 * and the renderer both depend on that link. The node is also its own Enumeration: children()
 * resets a cursor on the node and returns the node itself, so it supports only one iteration at a
 * time.
 */
package com.telnovik.devkit.properties.actions.sql;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Node die gebruikt wordt binnen de Sql-builder om boomstructuur voor te stellen
 * Er zijn drieerlei niveau's:
 *	1.) NIVEAU 1   - Database-node
 *	2.) NIVEAU 2   - Tabel-node
 *	3.) NIVEAU 3   - Veld-node
 */
public class SqlNode implements TreeNode, Enumeration, Serializable
{
	/**
	 * This cursor is shared by every enumeration that children() hands out for this node. A new
	 * call to children() restarts any iteration that is still running.
	 */
	private int enumcount = 0;

	public  Vector children;
	public  String text     = null;
	public  DatabaseItem databaseItem = null;
	/**
	 * This is set only by addChild. A node that has never been added keeps null and counts as a
	 * root.
	 */
	private TreeNode parent;

	////////////////////////////////////////////////////////////////////////
	public SqlNode(DatabaseItem databaseItem)
	{
		this.children     = new Vector();
		this.databaseItem = databaseItem;
		this.parent       = null;
	}

	////////////////////////////////////////////////////////////////////////
	public SqlNode(String text)
	{
		this.children = new Vector();
		this.text     = text;
		this.parent   = null;
	}

	////////////////////////////////////////////////////////////////////////
	public void addChild(SqlNode child)
	{
		children.addElement(child);
		// Without this back-link, getParent, isLeaf and the renderer's depth count would all treat
		// the child as a root.
		child.parent = this;
	}

	////////////////////////////////////////////////////////////////////////
	//---interface: TreeNode--------------------------------------------------------
	
	////////////////////////////////////////////////////////////////////////
	public Enumeration children()
	{
		enumcount = 0;
		return this;
	}

	////////////////////////////////////////////////////////////////////////
	public boolean getAllowsChildren()
	{
		return true;
	}

	////////////////////////////////////////////////////////////////////////
	public SqlNode getChild(int index)
	{
		// The cast fails if the public children Vector was filled with anything other than an
		// SqlNode. addChild itself only ever adds SqlNode instances.
		return (SqlNode)children.elementAt(index);
	}

	////////////////////////////////////////////////////////////////////////
	public TreeNode getChildAt(int index)
	{
		return (TreeNode)children.elementAt(index);
	}

	////////////////////////////////////////////////////////////////////////
	public int getChildCount()
	{
		return children.size();
	}

	////////////////////////////////////////////////////////////////////////
	public int getIndex(TreeNode node)
	{
		return children.indexOf(node);
	}

	////////////////////////////////////////////////////////////////////////
	public TreeNode getParent()
	{
		return parent;
	}

	////////////////////////////////////////////////////////////////////////
	public SqlNode getSqlParent()
	{
		return (SqlNode)parent;
	}

	////////////////////////////////////////////////////////////////////////
	//---interface: Enumeration--------------------------------------------------------
	
	////////////////////////////////////////////////////////////////////////////
	public boolean hasMoreElements()
	{
		// Together with nextElement, this walks children from index enumcount upward.
		return enumcount < children.size();
	}

	////////////////////////////////////////////////////////////////////////
	public boolean isLeaf()
	{
		// check of het een veld-node betreft : de bladeren
		SqlNode sqlParent1 = (SqlNode)getParent();
		// A node is a leaf only when it has at least three ancestors. For example, a field under a
		// table, under a database, under a root finds the root as sqlParent3 and returns true. The
		// table node, with only two ancestors, gets null and returns false.
		if (sqlParent1 == null)
			return false;
		else
		{
			SqlNode sqlParent2 = (SqlNode)sqlParent1.getParent();
			if (sqlParent2 == null)
				return false;
			else
			{
				SqlNode sqlParent3 = (SqlNode)sqlParent2.getParent();
				return sqlParent3!=null;
			}
		}
	}

	////////////////////////////////////////////////////////////////////////
	public Object nextElement()
	{
		// Calling this past the last child throws ArrayIndexOutOfBoundsException, because it does
		// not check hasMoreElements.
		Object object = children.elementAt(enumcount);
		enumcount++;
		return object;
	}

	////////////////////////////////////////////////////////////////////////
	public void removeAllChilds()
	{
		// The removed children keep their parent reference, so their getParent still returns this
		// node.
		this.children.removeAllElements();
	}

	////////////////////////////////////////////////////////////////////////
	public void removeElement(int i)
	{
		this.children.removeElementAt(i);
	}

	////////////////////////////////////////////////////////////////////////
	public void removeFirstChild()
	{
		// This throws when the node has no children.
		this.children.removeElementAt(0);
	}
}
