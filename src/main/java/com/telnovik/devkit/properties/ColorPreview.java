/*
 * Shows a fixed 26 by 26 pixel color swatch with a sunken two-tone border. The constructor builds,
 * only when none exists yet, one 24 by 24 checkerboard image held in a static field and shared by
 * every instance. paintComponent draws that checkerboard and then fills it with the current color,
 * so any alpha below 255 lets the pattern show through. Either setColor overload replaces the
 * color and calls repaint; a null color draws only the border.
 */
package com.telnovik.devkit.properties;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

import javax.swing.JPanel;

public class ColorPreview extends JPanel {

    /* ------------------------------------------------------------------------
    * Static attributes
    * ------------------------------------------------------------------------ */

    private static Image backgroundImage = null;

    /* ------------------------------------------------------------------------
    * Attributes
    * ------------------------------------------------------------------------ */

    private Color	color = new Color(0, 0, 0, 127);

    /* ------------------------------------------------------------------------
    * Constructors and destructor
    * ------------------------------------------------------------------------ */

    public ColorPreview() {

	super();

	setBorder(null);
	setOpaque(true);

	// Minimum, preferred and maximum sizes are all 26 so layouts cannot stretch the swatch; this
	// leaves a 24 pixel interior inside the one pixel border.
	Dimension dim = new Dimension(26, 26);
	setMinimumSize(dim);
	setPreferredSize(dim);
	setMaximumSize(dim);

	// --- creates the background image (black and white checkerboard)

	if (backgroundImage == null) {
	    // Each 12 by 12 block holds four 6 by 6 squares, black at top-left and bottom-right, white
	    // at the other two; for example pixel (0,0) is black and (0,6) is white.
	    int pix[] = new int[24 * 24];

	    for (int r = 0; r < 24; r += 12)
		for (int c = 0; c < 24; c += 12) {
		    for (int i = r; i < r + 6; ++i)
			for (int j = c; j < c + 6; ++j) {
			    pix[j + i * 24]			= 0xff000000;
			    pix[j + (i + 6) * 24 + 6]	= 0xff000000;
			    pix[j + i * 24 + 6]			= 0xffffffff;
			    pix[j + (i + 6) * 24]		= 0xffffffff;
			}
		}

		// Built only on the first construction; later instances reuse this image.
		backgroundImage = createImage(new MemoryImageSource(24, 24, pix, 0, 24));
	}
    }

    /* ------------------------------------------------------------------------
    * Public methods
    * ------------------------------------------------------------------------ */

    /**
     * Returns the current color.
     *
     */
    public Color getColor() {

	return color;
    }

    /**
     * Paints the backgroud elements and the color.
     *
     */
    protected void paintComponent(Graphics g) {

	super.paintComponent(g);

	int wi = getWidth();
	int he = getHeight();

	// --- fills the background rectangle
	if (color != null) {
	    // Offset by one pixel so the 24 pixel pattern sits just inside the border lines.
	    g.drawImage(backgroundImage, 1, 1, null, null);
	    g.setColor(color);
	    g.fillRect(1, 1, wi - 2, he - 2);
	}

	// --- draws the border  left & top
	if (isEnabled())
	    g.setColor(BLookAndFeel.getGuiVeryDark());
	else
	    g.setColor(BLookAndFeel.getGuiDisabled());

	// Dark left and top lines with light bottom and right lines give a sunken look; both turn to
	// the disabled gray when the component is disabled.
	g.drawLine(0, 0, 0, he - 2);
	g.drawLine(1, 0, wi - 2, 0);

	// --- draws the border  bottom & right
	if (isEnabled())
	    g.setColor(BLookAndFeel.getGuiLightest());
	else
	    g.setColor(BLookAndFeel.getGuiDisabled());

	g.drawLine(0, he - 1, wi - 1, he - 1);
	g.drawLine(wi - 1, 0, wi - 1, he - 1);
    }

    /**
     * Sets the color to preview.
     *
     */
    public void setColor(int col) {

	// The true flag keeps the alpha from bits 24 to 31; for example 0x80FF0000 is red at alpha 128
	// over the checkerboard.
	color = new Color(col, true);
	repaint();
    }

    /**
     * Sets the color to preview.
     *
     */
    public void setColor(Color _color) {

	color = _color;
	repaint();
    }
}
