/*
 * Lays out a Chart's y-axis, x-axis and legend. The y-axis goes down the left edge and the x-axis
 * along the bottom, to the right of the y-axis. The legend takes a fixed fifth of the chart width
 * on the right. Each size query reads the three components from the Chart at call time and adds
 * their sizes to the insets. Every method rejects any container that is not a Chart.
 */
package com.telnovik.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * Keeps no state; the axes and legend are read from the Chart on each call, so the add and remove
 * hooks have nothing to record.
 */
public class ChartLayout implements LayoutManager {
    public void addLayoutComponent(String name, Component toadd) {}

    public void layoutContainer(Container c) {
	if (!(c instanceof Chart)) {
	    throw new RuntimeException("ChartLayoutManager can only be applied for Chart instances");
	}
	Chart chart = (Chart)c;
	Insets back = chart.getInsets();
	Dimension cs = chart.getSize();
	Component xaxis = chart.getXAxis();
	BAxis yaxis = chart.getYAxis();
	Component legend = chart.getLegend();
	Dimension xd = xaxis.getSize();
	Dimension yd = yaxis.getPreferredSize();
	// The legend width ignores the legend's own preferred size; for example, a chart 500 wide gets
	// a legend 100 wide.
	Dimension ld = new Dimension((int)(0.2*cs.width),cs.height);
	// The x-axis keeps its current height, which setXAxis presets from its preferred size, and
	// takes the width left over; for example, width 500, insets of 2, y-axis 40 and legend 100
	// give 500-2-2-40-100 = 356.
	xaxis.setBounds(back.left+yd.width,cs.height-xd.height-back.bottom,cs.width-back.right-back.left-yd.width-ld.width,xd.height);
	// The y-axis runs from the top inset down to the top edge of the x-axis.
	yaxis.setBounds(back.left,back.top,yd.width,cs.height-back.top-back.bottom-xd.height);
	// The legend position reads back the x-axis width, so it depends on the x-axis bounds being
	// set first.
	if (legend != null)
	    legend.setBounds(back.left+xaxis.getWidth()+yd.width,back.top,ld.width,yaxis.getHeight());
    }

    public Dimension minimumLayoutSize(Container c) {
	if (!(c instanceof Chart)) {
	    throw new RuntimeException("ChartLayoutManager can only be applied for Chart instances");
	}
	Chart chart = (Chart)c;
	Insets i = chart.getInsets();
	JComponent xaxis = chart.getXAxis();
	JComponent yaxis = chart.getYAxis();
	BLegend legend = chart.getLegend();
	Dimension xd = xaxis.getMinimumSize();
	Dimension yd = yaxis.getMinimumSize();
	Dimension ld = legend.getMinimumSize();
	Dimension d = new Dimension();
	// The height adds all three component heights, just as the width adds all three widths.
	d.width = i.right+i.left+xd.width+yd.width+ld.width;
	d.height = i.top+i.bottom+xd.height+yd.height+ld.height;
	return d;
    }

    public Dimension preferredLayoutSize(Container c) {
	if (!(c instanceof Chart)) {
	    throw new RuntimeException("ChartLayoutManager can only be applied for Chart instances");
	}
	Chart chart = (Chart)c;
	Insets i = chart.getInsets();
	JComponent xaxis = chart.getXAxis();
	JComponent yaxis = chart.getYAxis();
	BLegend legend = chart.getLegend();
	Dimension xd = xaxis.getPreferredSize();
	Dimension yd = yaxis.getPreferredSize();
	Dimension ld = legend.getPreferredSize();
	Dimension d = new Dimension();
	// The preferred size adds a 10-pixel margin to both the width and the height.
	d.width = i.right+i.left+xd.width+yd.width+ld.width+10;
	d.height = i.top+i.bottom+xd.height+yd.height+ld.height+10;
	return d;
    }

    public void removeLayoutComponent(Component toremove) {}
}
