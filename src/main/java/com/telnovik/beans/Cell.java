/*
 * Interface for a selectable text cell: callers set its text, font, colours, alignment and width,
 * then draw it at a position, optionally with a forced height, and read its size for layout.
 */
package com.telnovik.beans;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public interface Cell {
	public void select();
	public void deselect();
	public void draw(int x, int y, Graphics g);
	public void draw(int x, int y, int height, Graphics g);
	public int getHeight();
	public int getWidth();
	public void setBackground(Color c);
	public void setForeground(Color c);
	public void setSelectionColor(Color c);
	public void setText(String str);
	public String getText();
	public void setFont(Font font);
	public void setAlignment(int alignment);
	public void setVisible(boolean vis);
	public void setWidth(int width);
}
