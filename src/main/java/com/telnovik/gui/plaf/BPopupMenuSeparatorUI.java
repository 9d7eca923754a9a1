/*
 * Draws popup-menu separators as a strip 6 pixels tall, with a dark line above a light line in the
 * current theme's colours.
 */
package com.telnovik.gui.plaf;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSeparatorUI;

public class BPopupMenuSeparatorUI extends BasicSeparatorUI {

    public BPopupMenuSeparatorUI() {
    }

    public static ComponentUI createUI(JComponent x) {
        return new BPopupMenuSeparatorUI();
    }

    public Dimension getPreferredSize(JComponent c) {
        return new Dimension(0, 6);
    }

    public void paint(Graphics g, JComponent c) {
        int width = c.getWidth();
        g.setColor(BLookAndFeel.getGuiVeryDark());
        // The two lines at y 2 and 3 run from x 1 to width-3, e.g. from 1 to 97 when the width is
        // 100.
        g.drawLine(1, 2, width - 3,2);
        g.setColor(BLookAndFeel.getGuiLightest());
        g.drawLine(1, 3, width - 3,3);
    }
}
