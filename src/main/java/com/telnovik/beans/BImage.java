package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Class <code>BImage</code> encapsulates a <code>javax.swing.JLabel</code> with an icon
 *
 */
public final class BImage extends JLabel implements BComponent, Definitions {

	private FieldDef fDef=null;
	private FieldData fd=null;
	private JLabel label=null;
	private ImageIcon im=null;
	private boolean usedByBuilder;
  
	/**
	 * Constructor to be used by AppBuilder
	 */
	public BImage(FieldDef fDef) {
		super();
		setVerticalAlignment(SwingConstants.TOP);
		this.fDef=fDef;
		usedByBuilder=true;
		label=new JLabel();
		refreshAll();
		refreshContent();
	}
  
	/**
	 * Constructor to be used by Bee Client
	 */
	public BImage(FieldDef fDef, FieldData fd, BeePane pane) {
		super();
		setVerticalAlignment(SwingConstants.TOP);
		this.fDef=fDef;
		this.fd=fd;
		usedByBuilder=false;
		if (fDef.fldToolTip.length()>0) setToolTipText(fDef.fldToolTip);
		label=new JLabel();
		// The label is always created so getLabelComponent never returns null, but it joins the
		// pane only when fldLabel has text.
		if (fDef.fldLabel.length()>0) pane.addComponent(label);
		refreshAll();
		refreshContent();
		// Runs after refreshContent(), so the final size is fDef.width by fDef.height rather than
		// the icon size.
		refreshContent(fd);
		pane.addComponent(this);
	}

	/**
	 * Draws the label
	 */
	public void drawLabel(Graphics g) {
		label.paint(g);
	}
  
	/**
	 * Frees up the image
	 */
	public void free() {
		// The icon is cleared before the flush so the component stops painting the image whose
		// pixel data is released.
		setIcon(null);
		if (im!=null) im.getImage().flush();
		im=null;
	}

	/**
	 * Retrieves the <code>FieldDef</code> object for this component
	 */
	public FieldDef getFieldDef() {
		return fDef;
	}
  
	/**
	 * Retrieves the <code>JLabel</code> for this component
	 */
	public JLabel getLabelComponent() {
		return label;
	}

	/**
	 * Checks whether this component can obtain focus
	 */
	public boolean isFocusTraversable() {
		// In the builder this component never takes focus.
		if (usedByBuilder) return false;
		return super.isFocusTraversable();
	}
  
	/**
	 * Sets the x, y coordinates of this component
	 */
	public void position(int x, int y) {
		setLocation(x, y);
	}

	/**
	 * Refreshes everything from the <code>FieldDef</code> object
	 */
	public void refreshAll() {
		refreshColor();
		refreshFont();
		refreshBorder();
		refreshLabelColor();
		refreshLabelFont();
		refreshLabelText();
		refreshVisibility();
		fDef.renderBounds(this);
		fDef.renderLabelBounds(label);
	}

	/**
	 * Refreshes the border from the <code>FieldDef</code> object
	 */
	 public void refreshBorder() {
		fDef.renderBorder(this);
	}

	/**
	 * Refreshes the color from the <code>FieldDef</code> object
	 */
	public void refreshColor() {
		fDef.renderColor(this);
	}

	/**
	 * Refreshes the contents from the <code>FieldDef</code> object
	 */
	public void refreshContent() {
		// An empty mimeRes removes the icon and falls back to a fixed 100x100 size.
		if (fDef.mimeRes.length>0) {
			// The old image is flushed before it is replaced so its pixel data is not kept.
			if (im!=null) {
				im.getImage().flush();
				setIcon(null);
			}
			im=new ImageIcon(fDef.mimeRes);
			setIcon(im);
			Insets insets=getInsets();
			// Size is the image plus the border insets. For example, a 40x30 image in a 2-pixel
			// border on every side gives 44x34.
			setSize(im.getIconWidth()+insets.left+insets.right,im.getIconHeight()+insets.top+insets.bottom);
		}
		else {
			setIcon(null);
			im=null;
			setSize(100,100);
		}
	}

	/**
	 * Refreshes the contents from the <code>FieldData</code> object
	 */
	public void refreshContent(FieldData fd) {
		// fd must not be null. Its visibility overrides the fDef visibility applied by refreshAll,
		// and the data state is reset to 0.
		setSize(fDef.width,fDef.height);
		this.fd=fd;
		this.fd.state=0;
		fDef.renderVisibility(this, fd.visibility);
		fDef.renderVisibility(label, fd.visibility);
	}
    
	/**
	 * Refreshes the font from the <code>FieldDef</code> object
	 */
	public void refreshFont() {
		fDef.renderFont(this);
	}

	/**
	 * Refreshes the label color from the <code>FieldDef</code> object
	 */
	public void refreshLabelColor() {
		fDef.renderLabelColor(label);
	}

	/**
	 * Refreshes the label font from the <code>FieldDef</code> object
	 */
	public void refreshLabelFont() {
		fDef.renderLabelFont(label);
	}

	/**
	 * Refreshes the label text from the <code>FieldDef</code> object
	 */
	public void refreshLabelText() {
		fDef.renderLabelText(label);
	}
    
	/**
	 * Refreshes the visibility from the <code>FieldDef</code> object
	 */
	public void refreshVisibility() {
		fDef.renderVisibility(this, fDef.visibility);
		fDef.renderVisibility(label, fDef.visibility);
	}
    
	public void setSelectionColor(Color color) {
	}

	public void setSeqId(int seqId) {
	}
    
	public void update() throws InputValidationException {
	}
}
