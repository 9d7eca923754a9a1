/*
 * Gives the rubber band a dashed rectangle as its outline by passing the bounds to Swing's
 * BasicGraphicsUtils.drawDashedRect.
 */
package com.telnovik.gui.rubberband;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicGraphicsUtils;

public class DashedRubberBand extends RubberBand {
	
	public DashedRubberBand(RubberBandCanvas canvas) {
		super(canvas);
	}

	protected void drawBoundingShape(Graphics g, int x, int y, int width, int height){
		BasicGraphicsUtils.drawDashedRect(g, x, y, width, height);
	}
	
}
