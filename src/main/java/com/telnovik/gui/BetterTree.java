/*
 * JTree whose preferred viewport size is a settable field, 200 by 300 by default, and which
 * exposes JTree's static createTreeModel as an instance method.
 */
package com.telnovik.gui;

import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class BetterTree extends JTree {
		
	protected Dimension preferredSize = new Dimension (200,300);
	
	public BetterTree () {
		super ();
	}
	
	public BetterTree (TreeModel model) {
		super (model);
	}
	
	public BetterTree (Object [] obj) {
		super (obj);
	}
	
	public TreeModel createModel (Object user) {
		return JTree.createTreeModel (user);
	}
	
	public Dimension getPreferredScrollableViewportSize () {
		return preferredSize;
	}
	
	public void setPreferredScrollableViewportSize (Dimension dim) {
		preferredSize = dim;
	}
}
