/*
 * Tabbed pane with its own lookup of the deepest component at a point, which descends into visible
 * child containers.
 */
package com.telnovik.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTabbedPane;

public class BetterTabbedPane extends JTabbedPane {
	public BetterTabbedPane () {
		super ();
	}
	
	public BetterTabbedPane (int tabPlacement) {
		super (tabPlacement);
	}
	
	public Component findComponentAt (int x, int y) {
		int i, count = this.getComponentCount ();
		Component co = null, comp;
		
		if (contains (x, y)) {
			for (i = 0; i < count; i++) {
				comp = getComponent (i);
				if (comp == null)
					continue;
				if (comp instanceof Container) {
					if (comp.isVisible ())
						co = ((Container) comp).findComponentAt (x - comp.getX (), y - comp.getY ());
				}
				else
					co = comp.getComponentAt (x - comp.getX (), y - comp.getY ());
				// Stops at the first visible hit; if no child gives one, a point inside the pane
				// returns the pane itself, and a point outside returns null.
				if (co != null && co.isVisible ())
					break;
			}
			if (i == count)
				return this;
		}
		return co;
	}
}
