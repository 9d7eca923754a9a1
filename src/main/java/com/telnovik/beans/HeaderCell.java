/*
 * Paints a header cell as a filled 3D rectangle that is raised or sunken. Its text lines are drawn
 * over it, aligned left, centre or right inside the inherited width.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;

import java.awt.Graphics;

public class HeaderCell extends ROCell {
    /**
     * Set from buttonStyle; when true, the rectangle is drawn sunken, because fill3DRect gets
     * !pressed.
     */
    private boolean pressed = false;
    
    public HeaderCell(String element, int background, int foreground, boolean buttonStyle) {
	super(element,background,foreground);
	pressed = buttonStyle;
    }

    /**
     * Draws nothing; only the overload that takes a row height paints.
     */
    public void draw(int x, int y, Graphics g) {

    }

    public void draw(int x, int y, int rowHeight, Graphics g) {
	g.setColor(getBackground());
	// Stores the row height in the inherited height, so the cell fills the whole row.
	height = rowHeight;
	g.fill3DRect(x,y,width,height,!pressed);
	g.setColor(getForeground());

	// Moves y from the top edge down to the baseline of the first line.
	y = y + fm.getLeading() + fm.getAscent();
	// alignment: 1 = centre (ALIGN_CENTER), 0 = left (ALIGN_LEFT), 2 = right (ALIGN_RIGHT)
	if (alignment == Definitions.ALIGN_CENTER) {
	    if (lines != null) {
		for (int i=0; i < lines.length; i++) {
		    // Offsets each line by half the spare width; for example, width 80 and text 40 wide
		    // start at x+20.
		    g.drawString(lines[i],x+(width-fm.stringWidth(lines[i]))/2,y); 
		y = y + fm.getLeading() + fm.getAscent() + fm.getDescent();
		}
	    }
	}
	else 
	    if (alignment == Definitions.ALIGN_LEFT) {
		if (lines != null) {
		    for (int i=0; i < lines.length; i++) {
			g.drawString(lines[i],x,y);
			y = y + fm.getLeading() + fm.getAscent() + fm.getDescent();
		    }
		}
	    }  
	    else 
		if (alignment == Definitions.ALIGN_RIGHT) {
		    if (lines != null) {
			for (int i=0; i < lines.length; i++) {
			    // Any alignment value other than the three handled here paints only the
			    // background.
			    g.drawString(lines[i],x+(width-fm.stringWidth(lines[i])),y);
			y = y + fm.getLeading() + fm.getAscent() + fm.getDescent();
			}
		    }
		}
    }
}
