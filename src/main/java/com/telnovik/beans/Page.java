/*
 * Describes one page of a paged table as a row range from start (inclusive) to stop (exclusive),
 * plus the row-bottom offsets that Matrix uses to place rows and grid lines.
 */
package com.telnovik.beans;

import java.util.Vector;

public class Page implements IPage {
	
	/**
	 * Linked by PageList, which clears both links in addPage and joins tail to head on close.
	 */
	public Page next = null;
	public Page prev = null;
	private int id = -1;
	private int start = -1;
	private int stop = -1;
	private Vector horizontalLines = null;
	
	public Page(int start, int stop, Vector horizontalLines) {
		this.start = start;
		this.stop = stop;
		this.horizontalLines = horizontalLines;
	}
	
	public Vector getHorizontalLines() {
		return horizontalLines;
	}
	
	public int getId() {
		return id;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getStop() {
		return stop;
	}
	
	public String toString() {
		return new StringBuffer("Pagepointer ").append(id).append(" start ").append(start).append(" stop ").append(stop).toString();
	}
}
