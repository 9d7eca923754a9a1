package com.telnovik.beans;

import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Class <code>BList</code> encapsulates a <code>javax.swing.JList</code>
 *
 */
public final class BList extends JScrollPane implements BComponent, Definitions {

  private FieldDef fDef=null;
  private FieldData fd=null;
  private JLabel label=null;
  private JList list;
  /**
   * Both constructors fill this one model; each refresh clears it before adding entries.
   */
  private SelectModel model=new SelectModel();
  private boolean usedByBuilder;
  private BeeMediator mediator=null;

  /**
   * Static handler holding its BList explicitly. It is attached only in client mode, so mediator
   * is set whenever it runs.
   */
  static class SelectionHandler extends MouseAdapter {

    private final BList outer;

    SelectionHandler(BList outer) {
      this.outer=outer;
    }

	public void mouseClicked(MouseEvent e) {
	  // locationToIndex returns the nearest cell, so any click on a non-empty list reaches the
	  // mediator. -1 comes only from an empty list.
	  int idx = outer.list.locationToIndex(e.getPoint());
	  if (idx!=-1) {
	    outer.mediator.processEvent(outer.fDef);
      }
    }

  }

  /**
   * Constructor to be used by AppBuilder
   */
  public BList(FieldDef fDef) {
    super();
    this.fDef=fDef;
    usedByBuilder=true;
    label=new JLabel();
    list=new JList();
    list.setModel(model);
    setViewportView(list);
    // Alpha 0 makes the scroll pane's own background transparent.
    setBackground(new Color(0,0,0,0));
    refreshAll();
    refreshContent();
    // The vertical scrollbar is forced only in the builder.
    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
  }

  /**
   * Constructor to be used by Bee Client
   */
  public BList(FieldDef fDef, FieldData data, BeePane pane) {
    super();
    this.fDef=fDef;
    usedByBuilder=false;
    list=new JList();
    list.setModel(model);
    setViewportView(list);
    setBackground(new Color(0,0,0,0));
    if (fDef.fldToolTip.length()>0) {
      setToolTipText(fDef.fldToolTip);
      list.setToolTipText(fDef.fldToolTip);
    }
    label=new JLabel();
    if (fDef.fldLabel.length()>0) pane.addComponent(label);
    refreshAll();
    refreshContent(data);
    // In the builder mediator stays null. It is assigned here before the click listener is
    // attached.
    mediator=pane.getMediator();
    pane.addComponent(this);
    if (fDef.eventType==MSGEVT_SEL) {
      list.addMouseListener(new SelectionHandler(this));
    }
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
   * In the builder the list handles focus itself.
   */
  public boolean isManagingFocus() {
    if (usedByBuilder) return true;
    return super.isManagingFocus();
  }
  
  /**
   * Sets the x, y coordinates of this component
   */
  public void position(int x, int y) {
    setLocation(x, y);
    // The label is placed 50 pixels above the list.
    if (label!=null) label.setLocation(x, y-50);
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
    fDef.renderColor(list);
  }

  /**
   * Refreshes the contents from the <code>FieldDef</code> object
   */
  public void refreshContent() {
    model.clear();
    // When fDef.ar2 is 0 the list stays empty. Otherwise every fieldVal is added, the first one is
    // selected, and fDef.height sets the visible row count.
    if (fDef.ar2==0) return;
    for (int i=0;i<fDef.fieldVal.length;i++) {
      model.addElement(fDef.fieldVal[i].fldVal1);
    }
    list.setSelectedIndex(0);
    list.setVisibleRowCount(fDef.height);
  }
  
  /**
   * Refreshes the contents from the <code>FieldData</code> object
   */
  public void refreshContent(FieldData fd) {
    if(fd!=null) {
      this.fd=fd;
      this.fd.state=0;
      model.clear();
      if (fd.ar2!=0) {
        int idx=0;
        int sel=-1;
        // Rows with more than one column hold ar1 elements per entry
        for (int i=0;i<fd.ar2;i++,idx+=(fd.ar1>1?fd.ar1:1)) {
          model.addElement((String)fd.elem[idx].obj);
          // The last row flagged as selected wins. With none flagged, sel stays -1 and the
          // selection is cleared.
          if (fd.elem[idx].selected==1)
            sel=i;
        }
        list.setSelectedIndex(sel);
      }
      fDef.renderVisibility(this, fd.visibility);
      fDef.renderVisibility(list, fd.visibility);
      fDef.renderVisibility(label, fd.visibility);
    }
  }
    
  /**
   * Refreshes the font from the <code>FieldDef</code> object
   */
  public void refreshFont() {
    fDef.renderFont(list);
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
    fDef.renderVisibility(list, fDef.visibility);
    fDef.renderVisibility(label, fDef.visibility);
  }
    
  /**
   * Sets the selection color for this component
   */
  public void setSelectionColor(Color color) {
    // Selected text uses the field's foreground color; only the background comes from the
    // argument.
    list.setSelectionForeground(new Color(fDef.fgColor));
    list.setSelectionBackground(color);
  }

  public void setSeqId(int seqId) {
  }

  /**
   * Updates <code>FieldData</code> fd object's internal copy of the FieldData object
   */
  public void update() throws InputValidationException {
    int i=list.getSelectedIndex();
    // No selection leaves fd untouched. The element index is i*fd.ar1, so row 2 with ar1 = 3
    // selects element 6; fd must be set, as in client mode.
    if (i>=0) fd.selectElement(i*fd.ar1);
  }

}
