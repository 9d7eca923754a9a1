package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The panel FieldIndexSelector shows in place of FieldIndexing for its hidden fixed-row view: the
 * cols by rows board of the field, with the level named by the field's comment written under it.
 * It selects nothing, so the selector never changes the chunk for it.
 */
public class FieldIndexingFixedRows extends JPanel
{
	private static final int	COLUMN_WIDTH	= 40;
	private static final int	ROW_HEIGHT		= 20;

	private int		cols, rows;
	private String	level = "";

	public FieldIndexingFixedRows()
	{
		super(null);
		setBackground(BLookAndFeel.getGuiLight());
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(cols * COLUMN_WIDTH + 1, (rows + 1) * ROW_HEIGHT + 1);
	}

	public void init(int cols, int rows, String level)
	{
		this.cols = cols;
		this.rows = rows;
		this.level = level;
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		g.setColor(FieldIndexing.RULER_COLOR);
		for (int c = 0; c <= cols; c++)
			g.drawLine(c * COLUMN_WIDTH, 0, c * COLUMN_WIDTH, rows * ROW_HEIGHT);
		for (int r = 0; r <= rows; r++)
			g.drawLine(0, r * ROW_HEIGHT, cols * COLUMN_WIDTH, r * ROW_HEIGHT);

		g.setColor(FieldIndexing.RULER_UNIT_COLOR);
		g.drawString(level, 4, (rows + 1) * ROW_HEIGHT - 5);
	}
}
