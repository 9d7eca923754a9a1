/*
 * Draws category tree cells without icons. A name with a leading "#" is shown in red with the mark
 * removed; any other name is shown as stored.
 */
package com.telnovik.bgroups;

import com.telnovik.gui.SimpleTreeRenderer;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class CatTreeCellRenderer extends SimpleTreeRenderer
{
public CatTreeCellRenderer()
{
	super();
}

@Override
public void userHook(Object value, int row)
{
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
	setIcon(null);
	String userObject = (String)node.getUserObject();
	if (userObject.startsWith("#")) {
		setText(userObject.substring(1));
		setForeground(Color.red);
	}
	else {
		setText(userObject);
	}
}

}
