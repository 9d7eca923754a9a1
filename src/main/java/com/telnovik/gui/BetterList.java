/*
 * JList whose preferred viewport size is a settable field, 120 by 100 by default, instead of a
 * computed one; the constructors pass straight through.
 */
package com.telnovik.gui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class BetterList extends JList {
	
	protected Dimension preferredSize = new Dimension (120,100);
	
	public BetterList () {
		super ();
	}

	public BetterList (Vector vec) {
		super (vec);
	}

	public BetterList (ListModel model) {
		super (model);
	}

	public BetterList (Object [] obj) {
		super (obj);
	}
	
	public Dimension getPreferredScrollableViewportSize () {
		return preferredSize;	
	}

	public void setPreferredScrollableViewportSize (Dimension dim) {
		preferredSize = dim;
	}
}
