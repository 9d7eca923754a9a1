/*
 * Keeps one dashed selection rectangle in static state. The first drawSelection call creates a
 * Recty and remembers its container; later calls move it, and clearRect removes it and resets the
 * state.
 */
package com.telnovik.beecenter;

import java.awt.Container;
import java.awt.Rectangle;

public final class Selector {
	// private member data declarations.

	private static Recty recty = null;
	private static Container ct = null;
	private static Rectangle rect = null;

	public static void clearRect() {
		if (recty != null) {
			ct.remove(recty);
			ct.repaint();
			ct = null; recty = null; rect = null;
		}
	}

	/**
	 * Draws a dashed selection rectangle on top of the container.
	 */
	public static void drawSelection(Container c, int x, int y, int w, int h) {
		// Only the first container is kept; later calls still move the Recty there.
		if (ct == null) ct = c;
		if (recty == null) {
			recty = new Recty();
			c.add(recty, 0);
		}
		if (rect == null) rect = new Rectangle();
		rect.setBounds(x, y, w, h);
		recty.setBounds(x, y, w, h);
	}

	public static Rectangle getRect() {
		return rect;
	}
}
