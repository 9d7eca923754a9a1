package com.telnovik.gui.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * The colours and fonts of the Telnovik look-and-feel. BLookAndFeel reads every value through
 * the current theme, so a subclass changes the whole look by answering these getters.
 *
 * @see               BLookAndFeel#setCurrentTheme
 */
public abstract class BTheme {

	/**
	 * The font of every text-bearing component.
	 */
	public abstract FontUIResource getFont();

	/**
	 * The font of headings and titles.
	 */
	public abstract FontUIResource getHeadingFont();

	public abstract ColorUIResource getGuiDark();
	public abstract ColorUIResource getGuiDarkest();
	public abstract ColorUIResource getGuiDisabled();
	public abstract ColorUIResource getGuiLight();
	public abstract ColorUIResource getGuiLightest();
	public abstract ColorUIResource getGuiMedium();
	public abstract ColorUIResource getGuiVeryDark();
	public abstract ColorUIResource getGuiVeryLight();

	public abstract ColorUIResource getSpecialDark();
	public abstract ColorUIResource getSpecialLight();
	public abstract ColorUIResource getSpecialMedium();

	/**
	 * Called by BLookAndFeel.getDefaults after the table is complete, so a theme can add or replace
	 * entries. The base theme adds nothing.
	 *
	 * @param      table        the look-and-feel defaults
	 */
	public void addCustomEntriesToTable(UIDefaults table) {
	}

}
