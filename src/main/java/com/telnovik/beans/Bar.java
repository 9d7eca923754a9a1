package com.telnovik.beans;

import java.awt.Color;
import java.awt.Graphics;

/**
 * One bar of a bar chart: a filled rectangle with a darker outline.
 */
public class Bar {

	private int x;
	private int y;
	private int width;
	private int height;
	private Color color;

	/**
	 * @param      x            the left edge
	 * @param      y            the top edge
	 * @param      width        the width of the bar
	 * @param      height       the height of the bar
	 * @param      color        the fill colour
	 */
	public Bar(int x, int y, int width, int height, Color color) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public void draw(Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
		g.setColor(color.darker());
		g.drawRect(x, y, width - 1, height - 1);
	}

}
