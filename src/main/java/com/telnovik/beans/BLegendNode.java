package com.telnovik.beans;

import java.awt.Color;

/**
 * One entry of a chart's legend: a name drawn in the foreground colour beside a block in the
 * background colour.
 */
public class BLegendNode {

	private String name;
	private Color foreground;
	private Color background;

	public BLegendNode(String name, Color foreground, Color background) {
		this.name = name;
		this.foreground = foreground;
		this.background = background;
	}

	public String getName() {
		return name;
	}

	public Color getForeground() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}

}
