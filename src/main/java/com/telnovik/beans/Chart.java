/*
 * Size, insets, axis and legend accessors that a chart's UI reads to lay out and paint it.
 */
package com.telnovik.beans;

import java.awt.Dimension;
import java.awt.Insets;

public interface Chart {

	public Dimension getMinimumSize();
	public Dimension getPreferredSize();
	public BAxis getXAxis();
	public BAxis getYAxis();
	public BLegend getLegend();
	public Insets getInsets();
	public Dimension getSize();
}
