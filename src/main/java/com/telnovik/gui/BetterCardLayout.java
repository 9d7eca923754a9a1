/*
 * Card layout that keeps named components in a Hashtable and shows one at a time. Only the current
 * card is actually added to the parent; the previous card is removed. Minimum, preferred and
 * maximum sizes are running per-axis maxima over every card ever added, so remove never shrinks
 * them, and the layout sizes add the target's insets. addLayoutComponent and removeLayoutComponent
 * do nothing, so cards are registered with add and remove and the parent is fixed in the
 * constructor.
 */
package com.telnovik.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class BetterCardLayout 
	implements LayoutManager2, Serializable {
		
	protected Container	parent;
	protected Component	currentComponent;
	protected Hashtable	table;
	
	protected	Dimension	preferredSize;
   protected	Dimension	minimumSize;
   protected	Dimension	maximumSize;
   
   public BetterCardLayout (Container parent) {
   	this.parent           = parent;
   	this.currentComponent = null;
   	
   	table 		  = new Hashtable ();
   	preferredSize = new Dimension ();
   	minimumSize   = new Dimension ();
   	maximumSize   = new Dimension ();
   }
   
   public void add (Component component, String name) {
	   synchronized (component.getTreeLock ()) {
	   	// Lays the card out first so that its size hints reflect its children.
	   	component.doLayout ();
	   	
	   	trySize (component.getMinimumSize (), minimumSize);
	   	trySize (component.getMaximumSize (), maximumSize);
	   	trySize (component.getPreferredSize (), preferredSize);
	   	
	   	// Reusing a name replaces the table entry, but the old card's sizes stay in the maxima;
	   	// the first card added is shown at once.
	   	table.put (name, component);
	   	if (table.size () == 1)
	   		show (name);
	   }
   }
   
   public void addLayoutComponent (Component comp, Object constraints) {}
	
	public void addLayoutComponent (String name, Component comp) {}
	
	/**
	 * Detaches the shown card from the parent before dropping all state.
	 */
	public void free () {
		if (currentComponent != null) 
			parent.remove (currentComponent);
		
		parent           = null;
   	currentComponent = null;
   	
   	table.clear ();
   	table = null;
   	
   	preferredSize = null;
   	minimumSize   = null;
   	maximumSize   = null;
	}
	
	public Component getCard (String key) {
			return (Component) this.table.get (key);
	}
	
	public float getLayoutAlignmentX (Container parent) {
			return 0.5f; 
	}

	public float getLayoutAlignmentY (Container parent) {
			return 0.5f;
	} 
	
	public Hashtable getTable () {
			return table;
	}
	
	public void invalidateLayout (Container parent) {}
	
	public void layoutContainer (Container container) {
		if (currentComponent != null)
			synchronized (container.getTreeLock ()) {
				Insets insets = container.getInsets ();
				// The current card fills the container inside its insets; for example, a 300x200
				// container with insets of 10 on each side gives a 280x180 card at (10,10).
				currentComponent.setBounds (insets.left, insets.top,
						   container.getWidth () - insets.left - insets.right,
						   container.getHeight () - insets.top - insets.bottom);
			}
	}
	
   public Dimension maximumLayoutSize (Container target) {
   	synchronized (target.getTreeLock ()) {
   		Insets insets = target.getInsets ();
        
			return new Dimension (maximumSize.width + insets.left + insets.right,
							          maximumSize.height + insets.top + insets.bottom);
		}
	}
		
	public Dimension minimumLayoutSize (Container target) {
		synchronized (target.getTreeLock ()) {
			Insets insets = target.getInsets ();
			
			return new Dimension (minimumSize.width + insets.left + insets.right,
							          minimumSize.height + insets.top + insets.bottom);
		}
	}
		
	public Dimension preferredLayoutSize (Container parent) {
		synchronized (parent.getTreeLock ()) {
			Insets insets = parent.getInsets ();
			
			return new Dimension (preferredSize.width + insets.left + insets.right,
							          preferredSize.height + insets.top + insets.bottom);
		}
	}
	
	/**
	 * Drops only the first entry that maps to c by identity; it does not detach c from the parent
	 * even when it is the shown card.
	 */
	public void remove (Component c) {
      synchronized (c.getTreeLock ()) {	
		final Enumeration enu = table.keys ();
		do {
			if (!enu.hasMoreElements ())
				break;
			
			final String of = (String) enu.nextElement ();
			if (table.get (of) == c) {
				table.remove (of);
				break;
			}		
		} while (true);
      }
	}
	
	public void removeLayoutComponent (Component comp) {}
	
	public void show (String name) {
		synchronized (parent.getTreeLock ()) {
			Component comp = (Component) table.get (name);
			// An unknown name, or the name of the card already shown, does nothing.
			if (comp != null && comp != currentComponent) {
				if (currentComponent != null)
					parent.remove (currentComponent);

				currentComponent = comp;

				parent.add (comp);
        
				parent.validate ();
				parent.repaint ();
			}
		}
	}
	
	/**
	 * Grows setDim per axis; for example, a stored 100x50 tried with 80x70 becomes 100x70.
	 */
	private void trySize (Dimension tryit, Dimension setDim) {
		if (tryit.width > setDim.width)
			setDim.width = tryit.width;
		if (tryit.height > setDim.height)
			setDim.height = tryit.height;
	}
}
