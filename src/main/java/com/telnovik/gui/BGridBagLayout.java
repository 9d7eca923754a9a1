package com.telnovik.gui;

import java.awt.Component;
import java.awt.GridBagLayout;

/**
 *	GridBagLayout that drops a component's constraints when it is removed.
 */
public class BGridBagLayout extends GridBagLayout {

	public void removeLayoutComponent (Component comp) {
		// Forgets the component's constraints, so re-adding it needs new ones.
		comptable.remove (comp);
	}
}
