package com.telnovik.devkit.properties;

import java.awt.GridBagLayout;

/**
 * The layout of the property tabs and cards.
 */
public class PropsLayout extends GridBagLayout {

	public PropsLayout() {
		super();
	}

}
