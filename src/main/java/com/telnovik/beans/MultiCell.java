/*
 * Renders a cell's text as a hyperlink: each wrapped line is drawn in the foreground color and
 * underlined in the link color, at the cell's left, centre or right alignment. Matrix creates one
 * for every visible data column of a FLDA_TABLE1 table and passes the column's isColumnSelectable
 * flag as selectable. When that flag is false, drawing falls back to the plain ROCell rendering.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A read-only cell that can be drawn as an underlined hyperlink.
 *
 */

public class MultiCell extends ROCell {
	/**
	 * Static, so this one color is shared by every MultiCell, not held per cell.
	 */
	private static java.awt.Color hyperLinkColor = java.awt.Color.blue;
	private static java.awt.Color hyperLinkPressed = java.awt.Color.red;
	/**
	 * When false, draw delegates entirely to ROCell.draw and no underline is painted.
	 */
	private boolean selectable = false;
	
	public MultiCell(String text, int width, int alignment) {
		super(text, width, alignment);
	}
	
	public MultiCell(String text, int width, int alignment, boolean selectable) {
		super(text, width, alignment);
		this.selectable = selectable;
	}
		
	/**
	 * Painting of the cell itself
	 */
	public void draw(int x, int y, Graphics g)	{
		if (selectable) {
			// Each line advances by leading + ascent + descent, so lines stack exactly one font
			// line height apart.
			int height = fm.getAscent();
			// Baseline of the first line: leading plus ascent below the cell's top y.
			int linePosition = fm.getLeading()+fm.getAscent()+y;
			// alignment 1 = center (ALIGN_CENTER), 0 = left (ALIGN_LEFT), 2 = right (ALIGN_RIGHT)
			if (alignment==Definitions.ALIGN_CENTER) {
				int linePointer=linePosition;
				if (lines!=null){
					for (int i=0; i<lines.length; i++) {
						g.setColor(getForeground());

						// Centering example: width 100 and text width 40 give an offset of 30, so
						// the text starts at x+30.
						g.drawString(lines[i], x+(width-fm.stringWidth(lines[i]))/2, linePointer);
						
						g.setColor(hyperLinkColor);
						// The underline runs the full text width, 2 pixels above the bottom of the
						// descent.
						g.drawLine(x+(width-fm.stringWidth(lines[i]))/2, linePointer+fm.getDescent()-2, x+(width-fm.stringWidth(lines[i]))/2+fm.stringWidth(lines[i]), linePointer+fm.getDescent()-2);
						linePointer += fm.getLeading() + height + fm.getDescent();
					}
				}
			} else if (alignment==Definitions.ALIGN_LEFT) {
				linePosition=fm.getLeading()+fm.getAscent()+y;
				int linePointer=linePosition;
				if (lines!=null){
					for (int i=0; i<lines.length; i++) {
						g.setColor(getForeground());

						g.drawString(lines[i], x, linePointer);
						
						g.setColor(hyperLinkColor);
						g.drawLine(x, linePointer+fm.getDescent()-2, x+fm.stringWidth(lines[i]), linePointer+fm.getDescent()-2);
						linePointer += fm.getLeading() + height + fm.getDescent();
					}
				}
			} else if (alignment==Definitions.ALIGN_RIGHT) {	
				linePosition=fm.getLeading()+fm.getAscent()+y;
				int linePointer=linePosition;
				if (lines!=null){
					for (int i=0; i<lines.length; i++) {
						g.setColor(getForeground());

						g.drawString(lines[i], x + (width-fm.stringWidth(lines[i])), linePointer);
						
						g.setColor(hyperLinkColor);
						g.drawLine(x+(width-fm.stringWidth(lines[i])), linePointer+fm.getDescent()-2, x+(width-fm.stringWidth(lines[i]))+fm.stringWidth(lines[i]), linePointer+fm.getDescent()-2);
						linePointer += fm.getLeading() + height + fm.getDescent();
					}
				}
			}
		} else {
			super.draw(x,y,g);
		}
	}
	
	public void mouseEntered(MouseEvent me) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));	
	}
	
	public void mouseExited(MouseEvent me) {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
	}
	
	public void mouseReleased(MouseEvent me) {
		// The change is made to the static field, so it applies to every MultiCell painted after
		// this release.
		hyperLinkColor = 	hyperLinkPressed;
		// Repaint it here!!!
		repaint();
	}
	
	public void setSelected(boolean b) {
		// intentionally empty
	}
}
