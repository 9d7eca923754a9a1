/*
 * Supplies the default theme's fonts and colours as fixed static constants, each returned
 * unchanged by its BTheme getter. All instances share the same objects, and being UIResource
 * values they mark themselves as look-and-feel defaults rather than choices set by the
 * application.
 */
package com.telnovik.gui.plaf;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * The theme BLookAndFeel installs when none was set: grey controls with honey-yellow selection
 * and focus colours.
 */
public class DefaultBTheme extends BTheme {

	/**
	 * "Dialog" is a logical font name that Java maps to a real platform font on every system.
	 */
	private static final FontUIResource font = new FontUIResource("Dialog", Font.PLAIN, 12);
	private static final FontUIResource headingFont = new FontUIResource("Dialog", Font.BOLD, 14);

	/**
	 * The grey ramp steps down from white to black, with blue kept about six units below red and
	 * green for a slightly warm tint, as in 244,244,238.
	 */
	private static final ColorUIResource guiLightest = new ColorUIResource(255, 255, 255);
	private static final ColorUIResource guiVeryLight = new ColorUIResource(250, 250, 246);
	private static final ColorUIResource guiLight = new ColorUIResource(244, 244, 238);
	private static final ColorUIResource guiMedium = new ColorUIResource(214, 214, 206);
	private static final ColorUIResource guiDark = new ColorUIResource(170, 170, 164);
	private static final ColorUIResource guiVeryDark = new ColorUIResource(110, 110, 104);
	private static final ColorUIResource guiDarkest = new ColorUIResource(0, 0, 0);
	/**
	 * The disabled grey sits between guiDark and guiVeryDark.
	 */
	private static final ColorUIResource guiDisabled = new ColorUIResource(150, 150, 144);

	/**
	 * BDeskIconUI fills a selected label with specialMedium and dashes the focus rectangle in
	 * specialDark.
	 */
	private static final ColorUIResource specialLight = new ColorUIResource(255, 240, 180);
	private static final ColorUIResource specialMedium = new ColorUIResource(250, 210, 90);
	private static final ColorUIResource specialDark = new ColorUIResource(190, 130, 0);

	/**
	 * Holds no instance state, since every value is static.
	 */
	public DefaultBTheme() {
	}

	public FontUIResource getFont() {
		return font;
	}

	public FontUIResource getHeadingFont() {
		return headingFont;
	}

	public ColorUIResource getGuiDark() {
		return guiDark;
	}

	public ColorUIResource getGuiDarkest() {
		return guiDarkest;
	}

	public ColorUIResource getGuiDisabled() {
		return guiDisabled;
	}

	public ColorUIResource getGuiLight() {
		return guiLight;
	}

	public ColorUIResource getGuiLightest() {
		return guiLightest;
	}

	public ColorUIResource getGuiMedium() {
		return guiMedium;
	}

	public ColorUIResource getGuiVeryDark() {
		return guiVeryDark;
	}

	public ColorUIResource getGuiVeryLight() {
		return guiVeryLight;
	}

	public ColorUIResource getSpecialDark() {
		return specialDark;
	}

	public ColorUIResource getSpecialLight() {
		return specialLight;
	}

	public ColorUIResource getSpecialMedium() {
		return specialMedium;
	}

}
