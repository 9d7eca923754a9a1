/*
 * A component that paints only a dashed outline over its own bounds, used by Selector as the
 * selection rectangle.
 */
package com.telnovik.beecenter;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicGraphicsUtils;

class Recty extends JComponent {

	public Recty() {
		super();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		BasicGraphicsUtils.drawDashedRect(g, 0, 0, getWidth(), getHeight());
	}
}
