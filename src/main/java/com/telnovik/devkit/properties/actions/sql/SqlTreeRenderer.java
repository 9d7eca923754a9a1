/*
 * Draws each SqlNode row of a JTree as an icon followed by a label, through one shared instance.
 * getTreeCellRendererComponent stores the node in a static field and sets the colours.
 * getPreferredSize and paintComponent then read that static node, so both need a prior call for
 * the same row. The icon comes from the node's depth. Field rows also get a key marker chosen by
 * getKey, and the text x offset shifts to match the marker's width.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * De renderer voor objecten uit de Sql-tree [SqlTree]
 */
public class SqlTreeRenderer extends JPanel implements TreeCellRenderer
{	
	/**
	 * Created lazily by getInstance and cleared by free, after which the next getInstance builds a
	 * new renderer and reloads the icons.
	 */
	private static SqlTreeRenderer renderer = null;

	private static ImageIcon database;
	private static ImageIcon table;
	private static ImageIcon primaryKey;
	private static ImageIcon foreignKey;
	private static ImageIcon primaryForeignKey;

	/**
	 * The row currently being rendered. It is static, so after free() it stays null until
	 * getTreeCellRendererComponent runs again, and sizing or painting before that throws.
	 */
	private static SqlNode node;

	protected boolean cellHasFocus;
	
	public SqlTreeRenderer()
	{
		// The constructor writes the static icon fields, so each new instance reloads them for all
		// instances.
		database          = new ImageIcon(Resources.getImage("sql_database"));
		table             = new ImageIcon(Resources.getImage("sql_table"));
		primaryKey        = new ImageIcon(Resources.getImage("sql_primary_key"));
		foreignKey        = new ImageIcon(Resources.getImage("sql_foreign_key"));
		primaryForeignKey = new ImageIcon(Resources.getImage("sql_primary_foreign_key"));

		this.setOpaque(true);
	}

	public static void free()
	{
		database          = null;
		table             = null;
		primaryKey        = null;
		foreignKey        = null;
		primaryForeignKey = null;

		node              = null;
		renderer          = null;
	}

	////////////////////////////////////////////////////////////////////////
	public static SqlTreeRenderer getInstance()
	{
		if (renderer == null)
			renderer = new SqlTreeRenderer();
		return renderer;
	}

	////////////////////////////////////////////////////////////////////////
	public Dimension getPreferredSize()
	{
		FontMetrics fontMetrics = getFontMetrics(getFont());

		int         height      = fontMetrics.getHeight();
		// Rows are never shorter than 22 pixels, even with a small font.
		if (height < 22)
			height = 22;
		int         width       = 0;

		// The width is the label width plus the x offset where the label is painted. A text node
		// uses 23. A field with key 1 and label "ID (10)" gets stringWidth("ID (10)") + 33. A
		// getKey value outside 0 to 3 leaves the width at 0.
		if (node.text != null)
			width = fontMetrics.stringWidth(node.text) + 23;
		else if (node.databaseItem != null)
		{
			// A decimal of 0 shows only the length, as in "name (10)". Any other decimal shows
			// both, as in "name (10, 2)".
			if (node.databaseItem.getDecimal() == 0)
			{
				if (node.databaseItem.getKey() == 0)
					width = fontMetrics.stringWidth(node.databaseItem.field_name + " (" + node.databaseItem.length + ")") + 23;
				else if (node.databaseItem.getKey() == 1)
					width = fontMetrics.stringWidth(node.databaseItem.field_name + " (" + node.databaseItem.length + ")") + 33;
				else if (node.databaseItem.getKey() == 2)
					width = fontMetrics.stringWidth(node.databaseItem.field_name + " (" + node.databaseItem.length + ")") + 33;
				else if (node.databaseItem.getKey() == 3)
					width = fontMetrics.stringWidth(node.databaseItem.field_name + " (" + node.databaseItem.length + ")") + 41;
			}
			else
			{
				if (node.databaseItem.getKey() == 0)
					width = fontMetrics.stringWidth(node.databaseItem.field_name + " (" + node.databaseItem.length + ", " + node.databaseItem.decimal + ")") + 23;
				else if (node.databaseItem.getKey() == 1)
					width = fontMetrics.stringWidth(node.databaseItem.field_name + " (" + node.databaseItem.length + ", " + node.databaseItem.decimal + ")") + 33;
				else if (node.databaseItem.getKey() == 2)
					width = fontMetrics.stringWidth(node.databaseItem.field_name + " (" + node.databaseItem.length + ", " + node.databaseItem.decimal + ")") + 33;
				else if (node.databaseItem.getKey() == 3)
					width = fontMetrics.stringWidth(node.databaseItem.field_name + " (" + node.databaseItem.length + ", " + node.databaseItem.decimal + ")") + 41;
			}
		}
		
		return new Dimension(width, height);
	}

	////////////////////////////////////////////////////////////////////////
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean cellHasFocus)
	{
		this.cellHasFocus = cellHasFocus;

		// value must be an SqlNode, or this cast throws ClassCastException.
		node = (SqlNode)value;

		// The selection colours apply only while the tree is enabled. A selected row in a disabled
		// tree is painted like an unselected one.
		if (selected && tree.isEnabled())
		{
			setForeground(BLookAndFeel.getGuiDarkest());
			setBackground(BLookAndFeel.getSpecialMedium());
		}
		else
		{
			setForeground(BLookAndFeel.getGuiVeryDark());
			setBackground(BLookAndFeel.getGuiLight());
		}

		return this;
	}

	///////////////////////////////////////////////////////////////////////
	protected void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);

		// Counts the ancestors to get the depth: 1 is a database, 2 is a table and 3 is a field.
		// The root, at 0, gets no icon.
		TreeNode parent = node.getParent();

		int level = 0;

		while (parent != null)
		{
			level++;
			parent = parent.getParent();
		}

		if (level == 1)
			graphics.drawImage(database.getImage(), 0, 0, null);
		else if (level == 2)
			graphics.drawImage(table.getImage(), 0, 0, null);
		else if (level == 3)
		{
			// Field rows need a non-null databaseItem. The item icon is drawn at x 0, 10 or 18
			// depending on the width of the key marker. The label sits 23 pixels past that offset,
			// at 23, 33 or 41, which matches the widths added in getPreferredSize.
			if (node.databaseItem.getKey() == 0)
				graphics.drawImage(node.databaseItem.getIcon().getImage(), 0, 0, null);

			else if (node.databaseItem.getKey() == 1)
			{
				graphics.drawImage(primaryKey.getImage(), 0, 0, null);
				graphics.drawImage(node.databaseItem.getIcon().getImage(), 10, 0, null);
			}

			else if (node.databaseItem.getKey() == 2)
			{
				graphics.drawImage(foreignKey.getImage(), 0, 0, null);
				graphics.drawImage(node.databaseItem.getIcon().getImage(), 10, 0, null);
			}

			else if (node.databaseItem.getKey() == 3)
			{
				graphics.drawImage(primaryForeignKey.getImage(), 0, 0, null);
				graphics.drawImage(node.databaseItem.getIcon().getImage(), 18, 0, null);
			}
		}

		FontMetrics fontMetrics = graphics.getFontMetrics();
		int         height      = fontMetrics.getHeight();
		// Centres the text vertically. For example, with a cell of 22, a font height of 16 and an
		// ascent of 12, the baseline is (22-16)/2 + 12 = 15.
		int         y           = (getHeight()-height)/2 + fontMetrics.getAscent();

		graphics.setColor(getForeground());

		if (node.text != null)
			graphics.drawString(node.text, 23, y);
		else if (node.databaseItem != null)
		{
			if (node.databaseItem.getDecimal() == 0)
			{
				if (node.databaseItem.getKey() == 0)
					graphics.drawString(node.databaseItem.field_name + " (" + node.databaseItem.length + ")", 23, y);
				else if (node.databaseItem.getKey() == 1)
					graphics.drawString(node.databaseItem.field_name + " (" + node.databaseItem.length + ")", 33, y);
				else if (node.databaseItem.getKey() == 2)
					graphics.drawString(node.databaseItem.field_name + " (" + node.databaseItem.length + ")", 33, y);
				else if (node.databaseItem.getKey() == 3)
					graphics.drawString(node.databaseItem.field_name + " (" + node.databaseItem.length + ")", 41, y);
			}
			else
			{
				if (node.databaseItem.getKey() == 0)
					graphics.drawString(node.databaseItem.field_name + " (" + node.databaseItem.length + ", " + node.databaseItem.decimal + ")", 23, y);
				else if (node.databaseItem.getKey() == 1)
					graphics.drawString(node.databaseItem.field_name + " (" + node.databaseItem.length + ", " + node.databaseItem.decimal + ")", 33, y);
				else if (node.databaseItem.getKey() == 2)
					graphics.drawString(node.databaseItem.field_name + " (" + node.databaseItem.length + ", " + node.databaseItem.decimal + ")", 33, y);
				else if (node.databaseItem.getKey() == 3)
					graphics.drawString(node.databaseItem.field_name + " (" + node.databaseItem.length + ", " + node.databaseItem.decimal + ")", 41, y);
			}
		}

		// The focus outline is a dashed rectangle around the whole cell, drawn over the icon and
		// text.
		if (cellHasFocus)
		{
			graphics.setColor(BLookAndFeel.getSpecialDark());
			BasicGraphicsUtils.drawDashedRect(graphics, 0, 0, getWidth(), getHeight());
		}
	}
}
