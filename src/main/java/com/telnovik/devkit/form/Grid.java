/*
 * Keeps one global snapping grid as static state: spacings held in pixels, the current display
 * units and an on/off snapping flag. Spacing getters and setters convert between pixels and either
 * the given or the current units through Units. snapX, snapY and snap round coordinates only while
 * snapping is on, and paint draws the grid as dots over the clip area.
 */
package com.telnovik.devkit.form;

import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.util.Units;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Static-only helper. Spacings are stored in unit Units.PIXELS and converted through Units on every
 * get and set, using the current units.
 */
public class Grid    
{
	public static final Color GRID_COLOR = BLookAndFeel.getGuiDark();
	
	/**
	 * Only the spacing getters and setters without a units argument use this. The stored spacings
	 * stay in pixels, so changing units never moves the grid.
	 */
	private static int units = Units.PIXELS;
	
	protected static float horizontalSpacing = 16;
	protected static float verticalSpacing   = 16;


	private Grid()
	{
	}
	
	protected static boolean isSnapping = true;

	public static int forceSnapX (int x)
	{
		// Adding half a spacing before removing the remainder rounds to the nearest multiple: with
		// spacing 16, x=23 gives 31 minus 15, so 16; x=7 gives 15 minus 15, so 0.
		int y = (int) (x + horizontalSpacing / 2);
		y -= y % horizontalSpacing;
		return y;
	}

	public static int forceSnapY (int y)
	{
		int x = (int) (y + verticalSpacing / 2);
		x -= x % verticalSpacing;
		return x;
	}

	public static float getHorizontalSpacing()
	{
		return Units.convert (horizontalSpacing, Units.PIXELS, getUnits());
	}

	public static float getHorizontalSpacing (int units)
	{
		return Units.convert (horizontalSpacing, Units.PIXELS, units);
	}

	public static int getUnits()
	{
		return units;
	}

	public static float getVerticalSpacing()
	{
		return Units.convert (verticalSpacing, Units.PIXELS, getUnits());
	}

	public static float getVerticalSpacing (int units)
	{
		return Units.convert (verticalSpacing, Units.PIXELS, units);
	}

	public static boolean isSnapping()
	{
		return isSnapping;
	}

	public static void paint (Graphics g)
	{
		if (isSnapping())
		{
			g.setColor (GRID_COLOR);
			Rectangle clipRegion = g.getClipBounds();
			// Starting from a snapped coordinate keeps the dots on grid positions whatever the
			// clip origin. The extra spacing added to the far edges lets the last partly covered
			// row and column be drawn.
			float top = snapY(clipRegion.y);
			float bottom = clipRegion.y + clipRegion.height + verticalSpacing;
			float left = snapX(clipRegion.x);
			float right = clipRegion.x + clipRegion.width + horizontalSpacing;
			for (float y = top; y < bottom; y += verticalSpacing)
			{
				for (float x = left; x < right; x += horizontalSpacing)
				{
					// A zero-length line draws a single pixel.
					g.drawLine((int) x, (int) y, (int) x, (int) y);
				}
			}
			
		}
	}

	public static void setHorizontalSpacing (float spacing)
	{
		horizontalSpacing = Units.convert (spacing, getUnits(), Units.PIXELS);
	}

	public static void setHorizontalSpacing (float spacing, int units)
	{
		horizontalSpacing = Units.convert (spacing, units, Units.PIXELS);
	}

	public static void setSnapping (boolean isSnapping)
	{
		Grid.isSnapping = isSnapping;
	}

	public static void setUnits (int units)
	{
		Grid.units = units;
	}

	public static void setVerticalSpacing (float spacing)
	{
		verticalSpacing = Units.convert (spacing, getUnits(), Units.PIXELS);
	}

	public static void setVerticalSpacing (float spacing, int units)
	{
		verticalSpacing = Units.convert (spacing, units, Units.PIXELS);
	}

	public static Point snap (Point p)
	{
		Point snappedPoint = new Point();
		// A new Point is returned and the argument is left unchanged.
		snappedPoint.x = snapX(p.x);
		snappedPoint.y = snapY(p.y);
		return snappedPoint;
	}

	public static int snapX (int x)
	{
		return (isSnapping()) ? forceSnapX (x) : x;
	}

	public static int snapY (int y)
	{
		return (isSnapping()) ? forceSnapY (y) : y;
	}
}
