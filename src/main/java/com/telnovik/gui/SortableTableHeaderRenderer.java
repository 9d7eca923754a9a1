/*
 * Renders column headers with the header's colours and font, centres the column name, and puts an
 * arrow icon on the column that the DefaultDisplayModel reports as its sort column. The arrow
 * depends on sortAscending.
 */
package com.telnovik.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SortableTableHeaderRenderer extends JLabel implements TableCellRenderer {
    /**
     * Created once when the class loads and shared by every header cell.
     */
    public static Icon ascendingIcon = new BevelArrowIcon(0, false, true);
    public static Icon descendingIcon = new BevelArrowIcon(1, false, true);

    protected boolean cellHasFocus;

    private static TableCellRenderer renderer = null;

    public static TableCellRenderer getRenderer() {
        if (renderer == null)
            renderer = new SortableTableHeaderRenderer();
        return renderer;
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean isFocus,
                                                   int row,
                                                   int col) {
        setOpaque(true);
        Component c = table.getTableHeader();
        if (c != null) {
            setForeground(c.getForeground());
            setBackground(c.getBackground());
            setFont(c.getFont());
        }

        Icon sortIcon = null;
        // The header value must be a String and getSortColumn must not return null, since equals
        // is called on it. The match is by name, so two columns with the same name both show the
        // arrow.
        String columnName = (String)value;
        DefaultDisplayModel model = (DefaultDisplayModel)table.getModel();
        if (model.getSortColumn().equals(value)) {
            if (model.sortAscending())
                sortIcon = ascendingIcon;
            else
                sortIcon = descendingIcon;
        }
        setIcon(sortIcon);
        setText(columnName);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(SwingConstants.CENTER);

        return this;
    }

}
