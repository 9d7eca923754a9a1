package com.telnovik.gui.rubberband;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A rectangle stretched by the mouse from where it was pressed to where it is dragged. It is
 * drawn in XOR mode straight onto the canvas, so drawing it a second time erases it, and the
 * canvas is told the enclosed area on every drag.
 */
public abstract class RubberBand {

	protected RubberBandCanvas canvas;

	/**
	 * Where the mouse was pressed.
	 */
	protected Point anchor = new Point(0, 0);

	/**
	 * Where the mouse is now.
	 */
	protected Point stretched = new Point(0, 0);

	/**
	 * True while a shape is on the screen; drawnX..drawnHeight tell where, so it can be erased.
	 */
	private boolean drawn = false;
	private int drawnX, drawnY, drawnWidth, drawnHeight;

	public RubberBand(RubberBandCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Draws the band's outline. The rectangle covers x..x+width-1 and y..y+height-1.
	 */
	protected abstract void drawBoundingShape(Graphics g, int x, int y, int width, int height);

	public void started(Point p) {
		erase();
		anchor.setLocation(p);
		stretched.setLocation(p);
	}

	/**
	 * Moves the free corner to p, redraws the band and reports the normalised corners, both
	 * inclusive, to the canvas.
	 */
	public void dragged(Point p) {
		stretched.setLocation(p);
		int x1 = Math.min(anchor.x, stretched.x);
		int y1 = Math.min(anchor.y, stretched.y);
		int x2 = Math.max(anchor.x, stretched.x);
		int y2 = Math.max(anchor.y, stretched.y);

		erase();
		if (canvas.canDrawRubberBand(this)) {
			Graphics g = canvas.getGraphics();
			if (g != null) {
				drawnX = x1;
				drawnY = y1;
				drawnWidth = x2 - x1 + 1;
				drawnHeight = y2 - y1 + 1;
				drawXOR(g);
				g.dispose();
				drawn = true;
			}
		}
		canvas.areaBounded(this, x1, y1, x2, y2);
	}

	/**
	 * Erases the band; the next started begins a new one.
	 */
	public void stopped() {
		erase();
		anchor.setLocation(stretched);
	}

	private void erase() {
		if (drawn) {
			drawn = false;
			Graphics g = canvas.getGraphics();
			if (g != null) {
				drawXOR(g);
				g.dispose();
			}
		}
	}

	/**
	 * Over the rubber band background the XOR drawing shows in black; drawing again restores
	 * whatever was below.
	 */
	private void drawXOR(Graphics g) {
		g.setColor(Color.black);
		g.setXORMode(canvas.getRubberBandBackground());
		drawBoundingShape(g, drawnX, drawnY, drawnWidth, drawnHeight);
		g.setPaintMode();
	}

}
