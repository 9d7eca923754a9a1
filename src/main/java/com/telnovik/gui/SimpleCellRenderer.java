/*
 * Renders list cells with colours from BLookAndFeel and a dashed focus box, and leaves the cell
 * content to an overridable userHook. getRenderer hands out one shared instance.
 */
package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class SimpleCellRenderer extends JLabel implements ListCellRenderer {
    /**
     * Saved from the last render call because paintComponent runs afterwards and needs it to draw
     * the focus box.
     */
    protected boolean cellHasFocus;

    /**
     * Created by getRenderer on the first call, without locking.
     */
    private static ListCellRenderer renderer = null;

    /**
     * Final so that subclasses change only userHook. The same label is reconfigured and returned
     * for every cell, so userHook must reset every property it sets.
     */
    public final Component getListCellRendererComponent(JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
        this.cellHasFocus = cellHasFocus;
        // Opaque, so the background colours set below are painted.
        setOpaque(true);
        if (isSelected) {
            setForeground(BLookAndFeel.getGuiDarkest());
            setBackground(BLookAndFeel.getSpecialMedium());
        } else {
            setForeground(BLookAndFeel.getGuiVeryDark());
            setBackground(BLookAndFeel.getGuiLight());
        }

        userHook(value, index);
        return this;
    }

    public static ListCellRenderer getRenderer() {
        if (renderer == null)
            renderer = new SimpleCellRenderer();
        return renderer;
    }

    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (cellHasFocus) {
            g.setColor(BLookAndFeel.getSpecialDark());
            BasicGraphicsUtils.drawDashedRect(g, 0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Shows toString, or empty text for null, and clears any icon left from an earlier cell.
     */
    public void userHook(Object value, int index) {
        setIcon(null);
        if (value != null)
            setText(value.toString());
        else
            setText("");
    }
}
