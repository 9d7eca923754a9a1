/*
 * Shows a fixed 26 by 26 pixel sample of the text abcABC, black on white, in the panel's current
 * font, with the same sunken two-tone border as the other previews. setFont records whether a
 * non-null font was given, and paintComponent skips the text when it was null, drawing only the
 * background and border.
 */
package com.telnovik.devkit.properties;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public class FontPreview extends JPanel {

    /* ------------------------------------------------------------------------
    * Attributes
    * ------------------------------------------------------------------------ */

	private boolean			isFontValid = true;	// true if font's ok

    /* ------------------------------------------------------------------------
    * Constructors and destructor
    * ------------------------------------------------------------------------ */

    public FontPreview() {

	super();

	setForeground(Color.black);
	setBackground(Color.white);
	setBorder(null);
	setOpaque(true);

	Dimension dim = new Dimension(26, 26);
	setMinimumSize(dim);
	setPreferredSize(dim);
	setMaximumSize(dim);
    }

    /* ------------------------------------------------------------------------
    * Public methods
    * ------------------------------------------------------------------------ */

    /**
     * Paints the backgroud elements and the text.
     *
     */
    protected void paintComponent(Graphics g) {

	super.paintComponent(g);

	int wi = getWidth();
	int he = getHeight();

	// --- fills the preview window
	if (isFontValid) {
	    g.setColor(getForeground());
	    FontMetrics fm = g.getFontMetrics();
	    // Centers the text vertically: with a height of 26, a font height of 16 and a max ascent
	    // of 12, the baseline is 12 + (26 - 16) / 2 = 17.
	    g.drawString("abcABC", 1, fm.getMaxAscent() + ((he - fm.getHeight()) / 2));
	}

	// --- draws the border  left & top
	if (isEnabled())
	    g.setColor(BLookAndFeel.getGuiVeryDark());
	else
	    g.setColor(BLookAndFeel.getGuiDisabled());

	// Dark left and top lines with light bottom and right lines give a sunken frame; both use the
	// disabled gray when the panel is disabled.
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
     * Sets this panel's font.
     *
     */
    public void setFont(Font font) {

	// A null font only turns off the text drawing; the null is still passed to the superclass.
	isFontValid = font != null;
	super.setFont(font);
    }
}
