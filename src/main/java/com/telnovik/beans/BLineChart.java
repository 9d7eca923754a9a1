package com.telnovik.beans;

import com.telnovik.devkit.DevField;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Line chart bound to a field. In the builder, colors and the preview model come from devField; in
 * the client they come from fDef and FieldData.
 */
public class BLineChart extends LineChart implements BComponent {

  private DevField devField=null;
  private FieldDef fDef=null;
  private FieldData fd=null;
  private JLabel label=null;
  private boolean usedByBuilder;
  
  /**
   * Constructor to be used by AppBuilder
   */
  public BLineChart(DevField devField, FieldDef fDef) {
    // devField must be set here because refreshContent() and getLineColor read it.
    super();
    this.devField=devField;
    this.fDef=fDef;
    this.usedByBuilder=true;
    label=new JLabel();
    refreshAll();
    refreshContent();
  }
  
  /**
   * Constructor to be used by Bee Client
   */
  public BLineChart(FieldDef fDef, FieldData fd, BeePane pane) {
    // devField stays null in this mode. Only refreshContent(fd) installs a model; the
    // FieldDef-backed one is never used.
    super();
    this.fDef=fDef;
    this.fd=fd;
    this.usedByBuilder=false;
    if (fDef.fldToolTip.length()>0) setToolTipText(fDef.fldToolTip);
    label=new JLabel();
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
   * Retrieves the color at the given index
   */
  public Color getLineColor(int index) {
    // In the builder, index counts visible columns only. new Color(int) takes packed RGB with full
    // alpha, so 0xFF0000 gives opaque red.
    if (usedByBuilder) {
      return new Color(((FieldTabCol)devField.visibleColumns.elementAt(index)).colColor);
    }
    else return new Color(fDef.fieldTabCol[index].colColor);
  }
  
  /**
   * Checks whether this component can obtain focus
   */
  public boolean isFocusTraversable() {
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
   * Refreshes content from the <code>FieldDef</code> object
   */
  public void refreshContent() {
    // A fresh model is built on each refresh. doLayout lets the chart recompute its layout for it.
    setModel(new BDefTableModel(devField,fDef));
    doLayout();
  }

  /**
   * Refreshes content from the <code>FieldData</code> object
   */
  public void refreshContent(FieldData fd) {
    // A null fd is ignored. With no elements the previous model is kept, but visibility is still
    // applied.
    if (fd!=null) {
      this.fd=fd;
      this.fd.state=0;
      if (fd.elem.length>0) {
        setModel(new BDataTableModel(fd,fDef));
      }
      fDef.renderVisibility(this, fd.visibility);
      fDef.renderVisibility(label, fd.visibility);
      doLayout();
      repaint();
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
    
  public void setSelectionColor(Color color) {
  }

  public void setSeqId(int seqId) {
  }
    
  public void update() throws InputValidationException {
  }
}
