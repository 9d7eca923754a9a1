package com.telnovik.devkit.application;

import java.awt.Point;

/**
 * Routes one call line over LineBuilder's raster. Points are raster cells, x the column and y the
 * row, read as raster[x][y]; a cell holding -1 is a peer and is only entered as the target.
 *
 * The path is a shortest route over the four neighbours, returned in the order LineBuilder walks
 * it: the target cell first, then the cells back towards the start, then the start cell, and last
 * one extra point, a copy of the start, whose x LineBuilder overwrites with the call colour. For
 * example, a start at (1,1) and a target at (1,3) with (1,2) free give (1,3), (1,2), (1,1),
 * (1,1).
 */
public class PathFinder
{
	/**
	 * Tried in this order from each cell, so among equally short routes the one that leaves the
	 * start downwards, as LineBuilder draws it, is preferred.
	 */
	private static final int[] DX = {0, 1, -1, 0};
	private static final int[] DY = {1, 0, 0, -1};

	protected LineBuilder lineBuilder;

	public PathFinder(LineBuilder lineBuilder)
	{
		this.lineBuilder = lineBuilder;
	}

	/**
	 * Breadth-first search from the start cell. Returns null when no route exists or when either
	 * end lies outside the raster.
	 */
	public Point[] findPath(Point from, Point to)
	{
		int[][] raster = lineBuilder.raster;
		int xSize = raster.length;
		int ySize = xSize == 0 ? 0 : raster[0].length;

		if (from.x < 0 || from.y < 0 || from.x >= xSize || from.y >= ySize
			|| to.x < 0 || to.y < 0 || to.x >= xSize || to.y >= ySize)
			return null;

		// Cells are numbered x * ySize + y. parent holds the cell each one was reached from, -1
		// while unreached; the start is its own parent.
		int[] parent = new int[xSize * ySize];
		for (int i = 0; i < parent.length; i++)
			parent[i] = -1;

		int[] queue = new int[xSize * ySize];
		int head = 0;
		int tail = 0;
		int start = from.x * ySize + from.y;
		int target = to.x * ySize + to.y;

		parent[start] = start;
		queue[tail++] = start;

		while (head < tail && parent[target] == -1)
		{
			int cell = queue[head++];
			int x = cell / ySize;
			int y = cell % ySize;

			for (int d = 0; d < DX.length; d++)
			{
				int nx = x + DX[d];
				int ny = y + DY[d];

				if (nx < 0 || ny < 0 || nx >= xSize || ny >= ySize)
					continue;

				int next = nx * ySize + ny;
				if (parent[next] != -1)
					continue;
				if (raster[nx][ny] == -1 && next != target)
					continue;

				parent[next] = cell;
				queue[tail++] = next;
			}
		}

		if (parent[target] == -1)
			return null;

		// Count the cells from target back to start, both included.
		int length = 1;
		for (int cell = target; cell != start; cell = parent[cell])
			length++;

		Point[] path = new Point[length + 1];
		int i = 0;
		for (int cell = target; ; cell = parent[cell])
		{
			path[i++] = new Point(cell / ySize, cell % ySize);
			if (cell == start)
				break;
		}
		path[length] = new Point(from);

		return path;
	}

	public void free()
	{
		lineBuilder = null;
	}
}
