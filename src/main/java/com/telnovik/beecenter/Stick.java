package com.telnovik.beecenter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The grip drawn in a tab's header: two raised ridges that show the tab can be dragged off into
 * its own window.
 */
public class Stick implements Icon {
	// constants.

	private static final int WIDTH = 8;
	private static final int HEIGHT = 14;

	public int getIconHeight() {
		return HEIGHT;
	}

	public int getIconWidth() {
		return WIDTH;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color light = UIManager.getColor("controlLtHighlight");
		Color dark = UIManager.getColor("controlShadow");
		for (int i = 1; i < WIDTH; i += 4) {
			g.setColor(light);
			g.drawLine(x + i, y + 1, x + i, y + HEIGHT - 2);
			g.setColor(dark);
			g.drawLine(x + i + 1, y + 1, x + i + 1, y + HEIGHT - 2);
		}
	}
}
