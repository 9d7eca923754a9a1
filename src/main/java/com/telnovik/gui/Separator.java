/*
 * Draws a one-pixel horizontal line across its whole width in the look-and-feel's dark colour, to
 * divide stacked components.
 */
package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class Separator extends JComponent {
    public Separator() {
        setForeground(BLookAndFeel.getGuiDark());
        Dimension d = getPreferredSize();
        // Only the height is fixed at 1; the width is left to the layout.
        d.height = 1;
        setPreferredSize(d);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(getForeground());
        g.drawLine(0, 0, getWidth() - 1, 0);
    }
}
