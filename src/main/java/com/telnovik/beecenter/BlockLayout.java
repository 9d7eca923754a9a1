package com.telnovik.beecenter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * Lays out two components added under the names "block" and "active" over the same area inside the
 * insets. Both must be added before layout runs.
 */
public class BlockLayout implements LayoutManager {
    private Component block = null;
    private Component active = null;

    /**
     * Sets whether the block component is visible or not.
     */
    public void active(boolean active) {
	// block must already be added.
	block.setVisible(active);
    }

    /**
     * Adds the specified component with the specified name to the layout.
     * @param name the component name
     * @param comp the component
     */
    public void addLayoutComponent(String name, Component comp) {
	// The name must be non-null. Other names are ignored. Registering block hides it at once.
	if (name.equals("block")) {
	    block = comp;
	    active(false);
	} else if (name.equals("active")) {
	    active = comp;
	}
    }

    /**
     * Lays out the container in the specified panel.
     * @param comp the component which needs to be laid out
     */
    public void layoutContainer(Container comp) {
	// The container must be a JComponent.
	JComponent parent = (JComponent)comp;
	Dimension cdim = parent.getSize();
	Insets insets = parent.getInsets();
	// For example, a 300x200 parent with 5-pixel insets gives both components 290x190 at (5, 5).
	block.setBounds(insets.left, insets.top,
			cdim.width - insets.left - insets.right,
			cdim.height - insets.top - insets.bottom);
	active.setBounds(insets.left, insets.top,
			 cdim.width - insets.left - insets.right,
			 cdim.height - insets.top - insets.bottom);
    }

    /**
     * Get the minimum dimensions for the specified panel given the components
     * in the specified parent container.
     * @param comp the component to be laid out
     */
    public Dimension minimumLayoutSize(Container comp) {
	// Minimum size is the same as preferred size.
	return preferredLayoutSize(comp);
    }

    /**
     * Gets the preferred dimensions for the specifed panel given the 
     * components in the specified parent container.
     * @param comp the component to be laid out
     */
    public Dimension preferredLayoutSize(Container comp) {
	JComponent parent = (JComponent)comp;
	Insets insets = parent.getInsets();
	Dimension pdim = new Dimension();
	// This is the current size plus insets, so a parent not yet sized reports only its insets.
	pdim.width = insets.right + insets.left + parent.getWidth();
	pdim.height = insets.top + insets.bottom + parent.getHeight();
	return pdim;
    }

    /**
     * Removes the specified component from the layout.
     * @param comp the component to be removed
     * @see #addLayoutComponent
     */
    public void removeLayoutComponent(Component comp) {
    }
}
