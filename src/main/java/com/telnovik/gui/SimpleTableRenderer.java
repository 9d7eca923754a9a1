/*
 * Renders table cells with the same colours and dashed focus box as the list renderer, except that
 * selection colours apply only while the table is enabled. getRenderer returns one shared
 * instance, which is reconfigured for each cell.
 */
package com.telnovik.gui;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.table.TableCellRenderer;

public class SimpleTableRenderer extends JLabel implements TableCellRenderer {
    /**
     * Saved from the last render call because paintComponent runs afterwards and needs it to draw
     * the focus box.
     */
    protected boolean cellHasFocus;

    private static TableCellRenderer renderer = null;

    public static TableCellRenderer getRenderer() {
        if (renderer == null)
            renderer = new SimpleTableRenderer();
        return renderer;
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean cellHasFocus,
                                                   int rowIndex,
                                                   int vColIndex) {
        this.cellHasFocus = cellHasFocus;
        setOpaque(true);
        // A disabled table draws selected cells in the normal colours.
        if (isSelected && table.isEnabled()) {
            setForeground(BLookAndFeel.getGuiDarkest());
            setBackground(BLookAndFeel.getSpecialMedium());
        } else {
            setForeground(BLookAndFeel.getGuiVeryDark());
            setBackground(BLookAndFeel.getGuiLight());
        }

        userHook(value, rowIndex, vColIndex);

        return this;
    }

    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (cellHasFocus) {
            g.setColor(BLookAndFeel.getSpecialDark());
            BasicGraphicsUtils.drawDashedRect(g, 0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Override point for cell content; row and column arrive exactly as JTable passes them, and
     * null shows empty text.
     */
    public void userHook(Object value, int rowIndex, int vColIndex) {
        setIcon(null);
        setText(value != null ? value.toString() : "");
    }
}
