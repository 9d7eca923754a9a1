package com.telnovik.gui;

/**
 * A bevel border 1 pixel thick in the look and feel's colours.
 */
public class ThinBevelBorder extends FatBevelBorder {

	public ThinBevelBorder(int bevelType) {
		super(bevelType, 1);
	}

}
