package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * A bevelBorder not with thickness only 1.
 */
public class FatBevelBorder extends BevelBorder{

    /**
     * Width in pixels of every side, and the inset on every side.
     */
    protected int thickness;

    /**
    * Creates a class instance with given thickness and bevelType.
    * In this form, the shadow/highlight colors will be those defined
    * for the look and feel!
    */
    public FatBevelBorder(int bevelType, int thickness) {
        super(bevelType);
        this.thickness = thickness;

        // The highlight colors and the outer shadow are set here. The painters read the inner
        // highlight and the outer shadow.
        highlightOuter = BLookAndFeel.getGuiLightest();
        highlightInner = BLookAndFeel.getGuiLightest();
        shadowOuter = BLookAndFeel.getGuiVeryDark();
    }

    /**
    * Explicitly colored variant.
    */
    public FatBevelBorder(int bevelType, int thickness, Color highlight, Color shadow) {
        // The superclass sets the inner highlight and outer shadow, which the painters read, to
        // exactly the given colors.
        super(bevelType, highlight, shadow);
        this.thickness = thickness;
    }

    public Insets getBorderInsets( Component c ) {
        return new Insets( thickness, thickness, thickness, thickness );
    }

    /**
     * Fills and returns the passed Insets instead of allocating a new one.
     */
    public Insets getBorderInsets( Component c, Insets insets ) {
        insets.left   = thickness;
        insets.top    = thickness;
        insets.right  = thickness;
        insets.bottom = thickness;
        return insets;
    }

    protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
        int i, k;
        Color oldColor = g.getColor();
        int h = height;
        int w = width;

        // Drawing is made relative to the border's origin. The translation is undone at the end
        // because the Graphics object is shared.
        g.translate(x, y);

        Color highlight = getHighlightInnerColor(c);
	 	Color shadow    = getShadowOuterColor(c);

    	// Shadow goes on top and left, highlight on bottom and right. Ring i lies i pixels inside.
    	g.setColor(shadow);    		
    	for (i=0; i < thickness; i++) {
    	 	// The left edge stops at h-i-2, leaving the bottom-left corner to the highlight.
    	 	g.drawLine(i, i, i, h-i-2);
    		g.drawLine(i+1, i, w-i-2, i);
		}
		
    	g.setColor(highlight);		
    	for (k=0; k < thickness; k++) {
    		g.drawLine(k, h-k-1, w-k-1, h-k-1);
    		g.drawLine(w-k-1, k, w-k-1, h-k-2);
    	}
	    
    	g.translate(-x, -y);
    	g.setColor(oldColor);
    }
    

    protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        int i, k;
        int h = height;
        int w = width;

        g.translate(x, y);

        Color shadow = getShadowOuterColor(c);
    	Color highlight = getHighlightInnerColor(c);
		    	
	 	// Raised is the reverse: highlight on top and left, reaching the bottom corner.
	 	g.setColor(highlight);

		for (i=0; i < thickness; i++) {
			g.drawLine(i, i, i, h-i-1);
		    g.drawLine(i+1,   i, w-i-1, i);
		}
		g.setColor(shadow);

		for (k=0; k < thickness; k++) {
			// Bottom and right start one pixel in, so the highlight keeps the corners it drew.
			g.drawLine(k+1, h-k-1, w-k-1, h-k-1);
			g.drawLine(w-k-1, k+1, w-k-1, h-k-2);
		}

    	g.translate(-x, -y);
    	g.setColor(oldColor);
    }


}
