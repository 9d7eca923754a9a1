package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * Class <code>BPasswordField</code> encapsulates a <code>javax.swing.JPasswordField</code>
 *
 */
public final class BPasswordField extends JPasswordField implements BComponent, Definitions {

  private FieldDef fDef=null;
  private FieldData fd=null;
  private Font ft=null;
  private FontMetrics fm=null;
  private JLabel label=null;
  private boolean usedByBuilder;
  
  /**
   * Constructor to be used by AppBuilder
   */
  public BPasswordField(FieldDef fDef) {
    super();
    this.fDef=fDef;
    usedByBuilder=true;
	// Typed characters always display as '*'.
	setEchoChar('*');
    label=new JLabel();
    refreshAll();
    // refreshContent() is empty, so the builder preview never shows text.
    refreshContent();
  }

  /*
   * Constructor to be used by Bee Client
   */
  public BPasswordField(FieldDef fDef, FieldData fd, BeePane pane) {
    super();
    this.fDef=fDef;
    this.fd=fd;
    usedByBuilder=false;
    // A tooltip is set only when fldToolTip has text.
    if (fDef.fldToolTip.length()>0) setToolTipText(fDef.fldToolTip);
    setEchoChar('*');
    label=new JLabel();
    // The label is created either way, but joins the pane only when fldLabel has text.
    if (fDef.fldLabel.length()>0) pane.addComponent(label);
    refreshAll();
    refreshContent(fd);
    pane.addComponent(this);
  }

  /**
   * Draws the label
   */
  public void drawLabel(Graphics g) {
    label.paint(g);
  }
  
  public void free() {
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
    // In the builder this field never takes focus.
    if (usedByBuilder) return false;
    return super.isFocusTraversable();
  }
  
  /**
   * Sets the x, y coordinates of this component
   */
  public void position(int x, int y) {
    setLocation(x, y);
    // The label is placed 50 pixels above the field.
    label.setLocation(x, y-50);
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

  public void refreshContent() {
  }

  /**
   * Refreshes the contents from the <code>FieldData</code> object
   */
  public void refreshContent(FieldData fd) {
    // A null fd is ignored. fd.visibility overrides the fDef visibility applied by refreshAll.
    if (fd!=null) {
      this.fd=fd;
      this.fd.state=0;
      if (fd.elem.length>0) {
        // Only the first element is shown, and its obj must be a String. With no elements the
        // current text is kept.
        setText((String)fd.elem[0].obj);
      }
      fDef.renderVisibility(this, fd.visibility);
      fDef.renderVisibility(label, fd.visibility);
    }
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
    
  public void setSeqId(int seqId) {
  }
    
  /**
   * Updates <code>FieldData</code> fd object's internal copy of the FieldData object
   */
  public void update() throws InputValidationException {
    if (fd!=null && fd.elem!=null) {
      // The guard checks only for null, so elem must hold at least one element. The typed
      // characters are stored as a new String in elem 0, the field marked changed when they differ.
      String typed=new String(getPassword());
      if (!typed.equals(fd.elem[0].obj))
        fd.state=1;
      fd.elem[0].obj=typed;
    }
  }
}
