package com.telnovik.gui.plaf;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Drawing helpers shared by the borders and icons of this look and feel.
 *
 * @see               BBorders
 * @see               BIconFactory
 */
public class BUtils {

	/**
	 * Draws a 1-pixel sunken bevel: dark top and left edges, light bottom and right edges. The
	 * rectangle covers x..x+w-1 and y..y+h-1.
	 *
	 * @param      g            the raster to paint on
	 * @param      x            the horizontal starting position on the raster
	 * @param      y            the vertical starting position on the raster
	 * @param      w            the width of the bevel
	 * @param      h            the height of the bevel
	 */
	public static void drawLoweredThinBevelBorder(Graphics g, int x, int y, int w, int h) {
		drawThinBevelBorder(g, x, y, w, h, BLookAndFeel.getGuiVeryDark(), BLookAndFeel.getGuiLightest());
	}

	/**
	 * Draws a 1-pixel raised bevel: light top and left edges, dark bottom and right edges.
	 *
	 * @param      g            the raster to paint on
	 * @param      x            the horizontal starting position on the raster
	 * @param      y            the vertical starting position on the raster
	 * @param      w            the width of the bevel
	 * @param      h            the height of the bevel
	 */
	public static void drawRaisedThinBevelBorder(Graphics g, int x, int y, int w, int h) {
		drawThinBevelBorder(g, x, y, w, h, BLookAndFeel.getGuiLightest(), BLookAndFeel.getGuiVeryDark());
	}

	/**
	 * Draws a 1-pixel bevel with its top and left edges in one colour, its bottom and right
	 * edges in the other.
	 */
	private static void drawThinBevelBorder(Graphics g, int x, int y, int w, int h, Color topLeft, Color bottomRight) {
		g.translate(x, y);
		g.setColor(topLeft);
		g.drawLine(0, 0, w - 2, 0);
		g.drawLine(0, 0, 0, h - 2);
		g.setColor(bottomRight);
		g.drawLine(0, h - 1, w - 1, h - 1);
		g.drawLine(w - 1, 0, w - 1, h - 1);
		g.translate(-x, -y);
	}

	/**
	 * Draws a flat 1-pixel outline in the disabled colour.
	 *
	 * @param      g            the raster to paint on
	 * @param      x            the horizontal starting position on the raster
	 * @param      y            the vertical starting position on the raster
	 * @param      w            the width of the outline
	 * @param      h            the height of the outline
	 */
	public static void drawDisabledBorder(Graphics g, int x, int y, int w, int h) {
		g.setColor(BLookAndFeel.getGuiDisabled());
		g.drawRect(x, y, w - 1, h - 1);
	}

}
