/*
 * Lists what a host must give a rubber band: a graphics context, a permission check, a report of
 * the bounded rectangle and a background colour.
 */
package com.telnovik.gui.rubberband;

import java.awt.Color;
import java.awt.Graphics;


public interface RubberBandCanvas {

	
	public Graphics getGraphics();
	
	public boolean canDrawRubberBand(RubberBand rb);
	
	
	public void areaBounded(RubberBand rb, int x, int y, int width, int height);
	
	public Color getRubberBandBackground();
}
