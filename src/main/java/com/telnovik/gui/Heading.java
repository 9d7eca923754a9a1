/*
 * A JLabel heading in the look and feel's dark color and heading font, with an optional rule under
 * the text.
 */
package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Graphics;

import javax.swing.JLabel;

public class Heading extends JLabel
{
    protected boolean drawLine=true;

public Heading(String title)
{
    super(title);

    setForeground(BLookAndFeel.getGuiDark());
    setFont(BLookAndFeel.getHeadingFont());
}

public Heading(String title, boolean drawLine)
{
    this(title);
    this.drawLine=drawLine;
}

protected void paintComponent(Graphics g)
{
    super.paintComponent(g);

    g.setColor(getForeground());

    if(drawLine)
    {
        // Draws two lines, one on each of the bottom two pixel rows, making a 2-pixel rule across
        // the full width in the foreground color.
        g.drawLine(0, getHeight()-2, getWidth()-1, getHeight()-2);
        g.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
    }

    g=null;
}

}
