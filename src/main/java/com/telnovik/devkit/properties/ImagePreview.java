package com.telnovik.devkit.properties;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Shows an image scaled to 24x24 inside a 1-pixel bevel border. With no image, only the border is
 * painted.
 */
public class ImagePreview extends JPanel {

    /* ------------------------------------------------------------------------
    * Attributes
    * ------------------------------------------------------------------------ */

    private Image	image;

    /* ------------------------------------------------------------------------
    * Constructors and destructor
    * ------------------------------------------------------------------------ */

    public ImagePreview() {

	super();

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
     * Clears the image so no preview is displayed.
     *
     */
    public void clearImage() {

	// The cast selects the Image overload. A bare null would be ambiguous among the three setImage
	// overloads.
	setImage((Image) null);
    }

    /**
     * Paints the backgroud elements and the custom icon.
     *
     */
    protected void paintComponent(Graphics g) {

	// Passing this as observer to drawImage repaints the preview as asynchronously loaded image
	// data arrives. The border is drawn last so the image never covers it.
	super.paintComponent(g);

	int wi = getWidth();
	int he = getHeight();

	// --- fills the background rectangle
	if (image != null)
	    g.drawImage(image, 1, 1, 24, 24, this);

	// --- draws the border  left & top
	if (isEnabled())
	    g.setColor(BLookAndFeel.getGuiVeryDark());
	else
	    g.setColor(BLookAndFeel.getGuiDisabled());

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
     * Sets the image to preview.
     *
     */
    public void setImage(Image image) {

	this.image = image;
	repaint();
    }

    /**
     * Sets the image to preview.
     *
     */
    public void setImage(ImageIcon image) {

	// null clears the preview instead of calling getImage() on null.
	if (image == null)
	    clearImage();
	else
	    setImage(image.getImage());
    }

    /**
     * Sets the image to preview.
     *
     */
    public void setImage(byte[] image) {

	// The Toolkit decodes the bytes lazily. The preview fills in through the image observer in
	// paintComponent.
	setImage(Toolkit.getDefaultToolkit().createImage(image));
    }
}
