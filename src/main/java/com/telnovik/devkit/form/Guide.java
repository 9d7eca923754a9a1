package com.telnovik.devkit.form;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

/**
 * A guide on a Ruler: only its position along the ruler. Ruler draws the guide's line in COLOR
 * with IMAGE as the notch centred on it, and Stage draws the line across the canvas.
 */
public class Guide {

	// static constants
	public static final Color COLOR = BLookAndFeel.getSpecialMedium();

	/**
	 * The 9x9 notch, a diamond in COLOR with a black edge on a transparent ground; it is drawn at
	 * the position minus 4, so its centre lies on the guide.
	 */
	public static final Image IMAGE = makeImage();

	// --------------------
	// member variables

	private int position;

	// --------------------
	// constructor

	public Guide(int position) {

		this.position = position;

	} // Guide

	// --------------------
	// public methods

	public int getPosition() {

		return position;

	} // getPosition

	public void setPosition(int position) {

		this.position = position;

	} // setPosition

	// --------------------
	// private methods

	private static Image makeImage() {

		int pix[] = new int[9 * 9];
		int fill  = 0xff000000 | COLOR.getRGB();

		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				int distance = Math.abs(i - 4) + Math.abs(j - 4);
				if (distance == 4)
					pix[j + i * 9] = 0xff000000;
				else if (distance < 4)
					pix[j + i * 9] = fill;
			} // for
		} // for

		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(9, 9, pix, 0, 9));

	} // makeImage

} // Guide
