/*
 * Renders tree nodes with the shared selection colours and dashed focus box; the expanded and leaf
 * flags are ignored, so nodes get no folder or leaf icons.
 */
package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.tree.TreeCellRenderer;

public class SimpleTreeRenderer extends JLabel implements TreeCellRenderer {
    protected boolean cellHasFocus;

    private static TreeCellRenderer renderer = null;

    public static TreeCellRenderer getRenderer() {
        if (renderer == null)
            renderer = new SimpleTreeRenderer();
        return renderer;
    }

    public Component getTreeCellRendererComponent(JTree tree, 
						  Object value, 
						  boolean sel, 
						  boolean expanded, 
						  boolean leaf, 
						  int row,
						  boolean hasFocus) {
        this.cellHasFocus = hasFocus;
        setOpaque(true);
        if (sel && tree.isEnabled()) {
            setForeground(BLookAndFeel.getGuiDarkest());
            setBackground(BLookAndFeel.getSpecialMedium());
        } else {
            setForeground(BLookAndFeel.getGuiVeryDark());
            setBackground(BLookAndFeel.getGuiLight());
        }

        // Only the value and row reach userHook.
        userHook(value, row);

        return this;
    }

    /**
     * Not final here, unlike in the list and table renderers, so subclasses may override painting.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (cellHasFocus) {
            g.setColor(BLookAndFeel.getSpecialDark());
            BasicGraphicsUtils.drawDashedRect(g, 0, 0, getWidth(), getHeight());
        }
    }

    /**
     * A null value leaves the text from the previous node, because the one shared label is reused.
     */
    public void userHook(Object value, int row) {
        setIcon(null);
        if (value != null)
            setText(value.toString());
    }
}
