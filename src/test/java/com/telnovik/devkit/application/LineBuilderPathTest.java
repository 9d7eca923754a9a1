package com.telnovik.devkit.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The call lines of the hierarchy view: LineBuilder routes each call with its PathFinder over
 * the raster, where peer cells hold -1, and draws the path it gets back.
 */
public class LineBuilderPathTest
{
	private LineBuilder lineBuilder;

	@Before
	public void setUp()
	{
		MsgHierarchyPanel.peerWidth = 100;
		MsgHierarchyPanel.peerHeight = 60;
		lineBuilder = new MsgHierarchyPanel(null).hierarchyBuilder.lineBuilder;
		lineBuilder.raster = new int[4][4];
	}

	@Test
	public void callGoesTheShortWayAroundPeers()
	{
		// caller at (1,0), called at (1,2); peers at (1,1) and (0,1) leave one shortest way, on the right
		int[][] raster = lineBuilder.raster;
		raster[1][0] = raster[1][2] = raster[1][1] = raster[0][1] = -1;

		Point[] path = lineBuilder.pathFinder.findPath(new Point(1, 0), new Point(1, 2));
		// target first, back to the start, then the start again for the colour
		assertEquals(Arrays.asList(new Point[] { new Point(1, 2), new Point(2, 2), new Point(2, 1), new Point(2, 0),
			new Point(1, 0), new Point(1, 0) }), Arrays.asList(path));

		// drawn from the caller's bottom edge to the edge of the called peer's cell
		lineBuilder.raster = new int[4][4];
		lineBuilder.colorNr = 0;
		lineBuilder.drawLines(path);
		Point first = (Point) lineBuilder.runMsgLines.firstElement();
		Point last = (Point) lineBuilder.runMsgLines.lastElement();
		assertEquals(60, first.y);
		assertEquals(1, first.x / 100);
		assertEquals(200, last.x);
		assertEquals(2, last.y / 60);
	}

	@Test
	public void enclosedPeerHasNoPath()
	{
		// LineBuilder draws a direct line when no path comes back
		int[][] raster = lineBuilder.raster;
		raster[1][0] = raster[3][3] = raster[2][3] = raster[3][2] = -1;

		assertNull(lineBuilder.pathFinder.findPath(new Point(1, 0), new Point(3, 3)));
	}
}
