package com.telnovik.gui.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * One tile of the bump pattern in three colours, painted once and shared by every BBumps that
 * uses the same colours.
 *
 * @see               BBumps
 */
class BumpBuffer {

	/**
	 * The tile's width and height. A multiple of 4, so the pattern continues across tiles.
	 */
	static final int IMAGE_SIZE = 64;

	private static final Dimension imageSize = new Dimension(IMAGE_SIZE, IMAGE_SIZE);

	private Image image;
	private Color topColor;
	private Color shadowColor;
	private Color backColor;

	public BumpBuffer(Color topColor, Color shadowColor, Color backColor) {
		this.topColor = topColor;
		this.shadowColor = shadowColor;
		this.backColor = backColor;
		createImage();
		fillBumpBuffer();
	}

	public boolean hasSameColors(Color topColor, Color shadowColor, Color backColor) {
		return this.topColor.equals(topColor)
			&& this.shadowColor.equals(shadowColor)
			&& this.backColor.equals(backColor);
	}

	public Image getImage() {
		return image;
	}

	public Dimension getImageSize() {
		return imageSize;
	}

	private void createImage() {
		image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
	}

	/**
	 * Fills the tile with the back colour and sets a light pixel with its shadow below right every
	 * 4 pixels, each second row shifted by 2.
	 */
	private void fillBumpBuffer() {
		Graphics g = image.getGraphics();

		g.setColor(backColor);
		g.fillRect(0, 0, IMAGE_SIZE, IMAGE_SIZE);

		g.setColor(topColor);
		for (int x = 0; x < IMAGE_SIZE; x += 4) {
			for (int y = 0; y < IMAGE_SIZE; y += 4) {
				g.drawLine(x, y, x, y);
				g.drawLine(x + 2, y + 2, x + 2, y + 2);
			}
		}

		g.setColor(shadowColor);
		for (int x = 0; x < IMAGE_SIZE; x += 4) {
			for (int y = 0; y < IMAGE_SIZE; y += 4) {
				g.drawLine(x + 1, y + 1, x + 1, y + 1);
				g.drawLine(x + 3, y + 3, x + 3, y + 3);
			}
		}

		g.dispose();
	}

}
