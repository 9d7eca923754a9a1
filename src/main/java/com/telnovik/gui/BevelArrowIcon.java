package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A triangle drawn only by its bevelled outline, pointing up or down, as shown in a sorted
 * column's header.
 */
public class BevelArrowIcon implements Icon {

	private static final int UP = 0;
	private static final int DOWN = 1;

	private static final int SIZE = 9;

	private int direction;
	private boolean raised;
	private boolean pressed;

	/**
	 * @param      direction    UP (0) or DOWN (1)
	 * @param      raised       true lights the upper-left edges, false makes the arrow look sunken
	 * @param      pressed      true draws the arrow 1 pixel down and to the right
	 */
	public BevelArrowIcon(int direction, boolean raised, boolean pressed) {
		this.direction = direction;
		this.raised = raised;
		this.pressed = pressed;
	}

	public int getIconWidth() {
		return SIZE + 1;
	}

	public int getIconHeight() {
		return SIZE;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color light = BLookAndFeel.getGuiLightest();
		Color dark = BLookAndFeel.getGuiVeryDark();
		// The upper-left side catches the light on a raised arrow and lies in shadow on a sunken one.
		Color lit = raised ? light : dark;
		Color unlit = raised ? dark : light;
		Color oldColor = g.getColor();
		if (pressed) {
			x++;
			y++;
		}
		int last = SIZE - 1;
		int mid = last / 2;
		int bottom = SIZE - 2;

		g.translate(x, y);
		if (direction == DOWN) {
			// The base is the top edge; the apex is at the bottom.
			g.setColor(lit);
			g.drawLine(0, 0, last, 0);
			g.drawLine(0, 0, mid, bottom);
			g.setColor(unlit);
			g.drawLine(last, 0, mid, bottom);
		}
		else {
			// The apex is at the top; the base is the bottom edge.
			g.setColor(lit);
			g.drawLine(mid, 0, 0, bottom);
			g.setColor(unlit);
			g.drawLine(mid, 0, last, bottom);
			g.drawLine(0, bottom, last, bottom);
		}
		g.translate(-x, -y);
		g.setColor(oldColor);
	}

}
