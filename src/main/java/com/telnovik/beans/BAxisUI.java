/*
 * Paints a BAxis as an axis line along one inner edge, then optional minor and major tick marks,
 * then the components in its label table, each placed with BAxis.getLocationValue. One shared
 * instance serves every axis, so it keeps no per-component state and reads sizes, spacing and
 * flags from the BAxis passed to each call. The preferred size is the insets plus the label sizes
 * laid end to end along the axis, plus the major tick length across it. Painting moves the
 * Graphics origin for ticks and labels and moves it back before returning.
 */
package com.telnovik.beans;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class BAxisUI extends ComponentUI
{
	/**
	 * Stateless, so createUI can hand this single instance to every axis.
	 */
	private static BAxisUI shared = new BAxisUI();

	public static ComponentUI createUI( JComponent c )
	{
		return shared;
	}

	public Dimension getPreferredSize(JComponent c)
	{
		if (!(c instanceof BAxis)) 
		{
			throw new IllegalComponentStateException(this + " was asked to getPreferredSize for " +
					c + " that is not an BAxis.");
		}
		BAxis b = (BAxis)c;
		// getLabelTable may build standard labels here on first use when the major spacing is
		// positive; with no table the size is just the insets.
		Dictionary labelTable = b.getLabelTable();
		Dimension dim = new Dimension();
		Insets insets = b.getInsets();
		dim.width = insets.left + insets.right;
		dim.height = insets.top + insets.bottom;
		int labelOrientationWidth = b.getMajorTickSize();
		if (labelTable != null) 
		{
			Font font = b.getFont();
			if (font == null)
				font = (Font)UIManager.get("Label.font");
			FontMetrics fontMetrics = b.getFontMetrics(font);
			int labelStringHeight = fontMetrics.getHeight();
			int currentX = 0;
			int currentY = 0;

			// Vertical labels stack, so their heights add up and the widest label sets the width.
			// The major tick length is added across the axis. For example, three 20x14 labels with
			// insets 0 and tick 10 give a 30x42 preferred size.
			if (b.getOrientation() == SwingConstants.VERTICAL) 
			{
				int width = 0, height = 0;
				Enumeration e = labelTable.elements();
				while (e.hasMoreElements()) {
					Object value = e.nextElement();
					if (value instanceof String) 
					{
						width = fontMetrics.stringWidth((String) value);
						height = labelStringHeight;
						currentY += height;
					} 
					else if (value instanceof Component) 
					{
						Component label = (Component) value;
						Dimension preferredSize = label.getPreferredSize();
						width = preferredSize.width;
						height = preferredSize.height;
						currentY += height;
					} 
					else
					{
						width = fontMetrics.stringWidth(value.toString());
						height = labelStringHeight;
						currentY += height;
					}
					currentX = Math.max(currentX, width);
				}
				dim.width += currentX + labelOrientationWidth;
				dim.height += currentY;
			} 
			else 
			{
				int width = 0, height = 0;
				Enumeration e = labelTable.elements();
				while (e.hasMoreElements()) 
				{
					Object value = e.nextElement();
					if (value instanceof String) 
					{
						width = fontMetrics.stringWidth((String) value);
						currentX += width;
						height = labelStringHeight;
					}
					else if (value instanceof Component)
					{
						Component label = (Component)value;
						Dimension preferredSize = label.getPreferredSize();
						currentX += preferredSize.width;
						height = preferredSize.height;
					} 
					else
					{
						width = fontMetrics.stringWidth(value.toString());
						currentX += width;
						height = labelStringHeight;
					}
					currentY = Math.max(currentY, height);
				}
				dim.width += currentX;
				dim.height += currentY + labelOrientationWidth;
			}
		}
		return dim;
	}

	public void installUI(JComponent c)
	{
		super.installUI(c);
	}

	public void paint(Graphics g, JComponent c)
	{
		if (!(c instanceof BAxis)) 
		{
			throw new IllegalComponentStateException(this + " was asked to paint for " +
					c + " that is not an FAxis.");
		}
		BAxis b = (BAxis)c;
		g.setColor(b.getForeground());
		Insets insets = b.getInsets();
		Dimension size = b.getSize();
		if ( b.getOrientation() == SwingConstants.VERTICAL ) 
		{
			// The vertical line runs one pixel inside the right inset, where the ticks start and
			// then extend leftward.
			int x = size.width - insets.right - 1;
			int y1 = insets.top;
			int y2 = size.height - insets.bottom;
			g.setColor(BLookAndFeel.getGuiVeryDark());
			g.drawLine(x, y1, x, y2 );
		} 
		else 
		{
			int y = insets.top;
			int x1 = insets.left;
			int x2 = size.width - insets.right - 1;
			g.setColor(BLookAndFeel.getGuiVeryDark());
			g.drawLine(x1, y, x2, y);
		}
		// Minor ticks are drawn first, so major ticks paint over any ticks they share.
		if (b.isPaintTicks())
		{
			paintMinorTicks(g, b);
			paintMajorTicks(g, b);
		}
		// The axis line and ticks use the look-and-feel dark color, so the foreground is restored
		// for the labels.
		g.setColor(b.getForeground());
		if (b.isPaintLabels())
			paintLabels(g, b); 
	}

	protected void paintHorizontalLabel(Graphics g, BAxis b, int value, Component label)
	{
		int tickLength = b.getMajorTickSize();
		int xPos = b.getLocationValue(value);
		int tempX = 0;
		// Positive values are centred on their tick, e.g. xPos 50 and width 20 give 40. Zero and
		// negative values start at the tick instead.
		if (value > 0) 
		{
			tempX = xPos - label.getPreferredSize().width / 2;
		} 
		else
		{
			tempX = xPos;
		}

		// The label is shifted down by the tick length so it sits below the ticks. The reverse
		// translate restores the shared Graphics origin.
		g.translate(tempX, tickLength); // Calculate Position
		label.paint(g); // Draw Label
		g.translate(-tempX, -tickLength); // Calculate Position
	}
	public void paintLabels(Graphics g, BAxis b)
	{
		Insets insets = b.getInsets();
		Dimension size = b.getSize();
		int startY = size.height - insets.bottom-1;
		Dictionary labelTable = b.getLabelTable();
		if (labelTable != null  ) 
		{
			int value = 0;
			Component label = null;
			Enumeration labels = labelTable.keys();
			while (labels.hasMoreElements()) 
			{
				// Keys must be Integer and values Component, or the casts throw.
				value = ((Integer) labels.nextElement()).intValue();
				label = (Component) labelTable.get(Integer.valueOf(value));
				if ( b.getOrientation() == SwingConstants.HORIZONTAL ) 
				{
					g.translate(0, insets.top);
					paintHorizontalLabel(g, b, value, label);
					g.translate(0, -insets.top);
				} 
				else 
				{
					// startY is the last row above the bottom inset, and vertical locations are
					// offsets upward from it. With height 100, top 8 and bottom 0, min maps to row
					// 99 and max to row 8.
					g.translate(insets.left, startY);
					paintVerticalLabel(g, b, value, label);
					g.translate(-insets.left, -startY);
				}
			}
		}
	}
	protected void paintMajorTicks(Graphics g, BAxis b)
	{
		g.setColor(BLookAndFeel.getGuiVeryDark());
		Insets insets = b.getInsets();
		Dimension size = b.getSize();
		BoundedRangeModel m = b.getModel();
		int dataMin = m.getMinimum();
		int dataMax = m.getMaximum();
		int min = dataMin;
		int max = dataMax;
		int majorTickSpacing = b.getMajorTickSpacing();
		int majorTickSize = b.getMajorTickSize();
		int startY = size.height - insets.bottom-1;
		if ( b.getOrientation() == SwingConstants.VERTICAL ) 
		{
			int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
			g.translate(0, startY);
			x1 = size.width - insets.right-1;
			// The spacing must be positive for this loop to end. Min 0, max 100 and spacing 20
			// give six ticks, at 0, 20, and so on up to 100.
			for ( int i = min; i <= max; i += majorTickSpacing ) 
			{
				y1 = b.getLocationValue(i);
				x2 = x1 - majorTickSize;
				g.drawLine(x2, y1, x1, y1);
			}
			g.translate(0, -startY);
		} 
		else 
		{
			int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
			y2 = insets.top;

			for ( int i = min; i <= max; i += majorTickSpacing ) 
			{
				x1 = b.getLocationValue(i);
				// Horizontal ticks hang down from the line at insets.top.
				y1 = y2 + majorTickSize;
				g.drawLine(x1, y2, x1, y1 );
			}
		}
	}
	protected void paintMinorTicks(Graphics g, BAxis b)
	{
		g.setColor(BLookAndFeel.getGuiVeryDark());
		Insets insets = b.getInsets();
		Dimension size = b.getSize();
		BoundedRangeModel m = b.getModel();

		int dataMin = m.getMinimum();
		int dataMax = m.getMaximum();
		int min = dataMin;
		int max = dataMax;
		int minorTickSpacing = b.getMinorTickSpacing();
		int minorTickSize = b.getMinorTickSize();
		int startY = size.height - insets.bottom -1;
		int x1 = 0,x2 = 0,y1 = 0,y2 = 0;
		if ( b.getOrientation() == SwingConstants.VERTICAL ) 
		{
			g.translate(0, startY);
			x1 = size.width - insets.right-1;
			// Same walk as the major ticks, but with the minor spacing and length, which must also
			// be positive.
			for ( int i = min; i <= max; i += minorTickSpacing ) 
			{
				y1 = b.getLocationValue(i);
				x2 = x1 - minorTickSize;
				g.drawLine(x2, y1, x1, y1);
			}
			g.translate(0, -startY);
		} 
		else 
		{
			y2 = insets.top ;
			for ( int i = min; i <= max; i += minorTickSpacing ) 
			{
				x1 = b.getLocationValue(i);
				y1 = y2 + minorTickSize;
				g.drawLine(x1, y2, x1, y1 );
			}
		}
	}

	protected void paintVerticalLabel(Graphics g, BAxis b, int value, Component label)
	{
		int yPos = b.getLocationValue(value);
		int tempY = 0;
		// Positive values are centred on their tick. Otherwise the label's bottom sits 4 pixels
		// past the tick, e.g. height 16 and yPos 0 give tempY -12.
		if ( value > 0 ) 
		{
			tempY = yPos - label.getPreferredSize().height /2;
		} 
		else 
		{
			tempY = yPos - label.getPreferredSize().height + 4;
		}

		g.translate(0,tempY); // Calculate Position
		label.paint(g); // Draw Label
		g.translate(0,-tempY); // Calculate Position
	}
}
