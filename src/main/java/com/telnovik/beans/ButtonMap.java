/*
 * Unpacks a row-major map of width times height digit bytes into a grid indexed by x then y, which
 * getPixel reads.
 */
package com.telnovik.beans;

public class ButtonMap {

	private byte[][] mapArray = null;
	private int width = -1;
	private int height  = -1;

	private String name;
	private byte[] map = null;

	public ButtonMap(byte[] map, int width, int height) {

		this.width = width;
		this.height = height;
		this.map = map;

		// map must hold at least width*height bytes; with width 3, the byte at position 4 lands at
		// x 1, y 1.
		mapArray = new byte[width][height];
		int pos = 0;

		// map holds ASCII digits; subtracting '0' yields the numeric value
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				mapArray[x][y] = (byte)(map[pos++] - 48);
			}
		}
	}
	
	/**
	 * Coordinates outside width or height throw ArrayIndexOutOfBoundsException.
	 */
	public byte getPixel(int x, int y) {
		return mapArray[x][y];
	}

}
