/*
 * Shows a bar chart described by a FieldDef, in one of two modes chosen by the constructor. The
 * builder mode takes a DevField and uses a BDefTableModel and the DevField's visible columns. The
 * runtime mode takes FieldData and a BeePane, uses a BDataTableModel and the FieldDef's column
 * array, and adds itself and its label to the pane. refreshAll applies the FieldDef's colors,
 * fonts, border, label, visibility and bounds to both the chart and its label.
 */
package com.telnovik.beans;

import com.telnovik.devkit.DevField;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

public class BBarChart extends com.telnovik.beans.BarChart implements BComponent
{
	private DevField devField = null;
	private FieldDef fDef = null;
	private FieldData fd = null;
	private JLabel label = null;
	/**
	 * True makes bar colors and labels come from devField.visibleColumns, and false from
	 * fDef.fieldTabCol.
	 */
	private boolean usedByBuilder = false;

	public BBarChart(DevField field, FieldDef fieldDef) 
	{
		super();
		devField = field;
		fDef = fieldDef;
		usedByBuilder = true;
		this.label = new JLabel();
		refreshAll();
		refreshContent();
	} 

	public BBarChart(FieldDef fieldDef, FieldData fieldData, BeePane	pane) 
	{
		super();
		fDef = fieldDef;
		fd = fieldData;
		usedByBuilder = false;

		if (fieldDef.fldToolTip.length() > 0)
			setToolTipText(fieldDef.fldToolTip);

		this.label = new JLabel();
		// The label is always created, so the refresh methods can use it, but it only goes on the
		// pane when the field has label text.
		if (fieldDef.fldLabel.length() > 0)
			pane.addComponent(this.label);

		refreshAll();
		refreshContent(fieldData);
		pane.addComponent(this);

	}
	public void drawLabel(Graphics g)
	{
		label.paint(g);
	}
	public void free() {}

	public Color getBarColor(int index) 
	{
		Color color = null;
		if (usedByBuilder)
			color = new Color(((FieldTabCol) devField.visibleColumns.elementAt(index)).colColor);
		else
			color = new Color(fDef.fieldTabCol[index].colColor);
		return color;
	}
	public String getBarLabel(int index) 
	{
		String colNam = null;
		if (usedByBuilder)
			colNam = ((FieldTabCol) devField.visibleColumns.elementAt(index)).colNam;
		else
			colNam = fDef.fieldTabCol[index].colNam;

		// An empty column name falls back to the model cell at row index, column 0, which must
		// hold a String.
		if(colNam.length()>0)
			return colNam;
		else 
			return (String)getModel().getValueAt(index,0);
	}

	public FieldDef getFieldDef()
	{
		return fDef;
	}
	public JLabel getLabelComponent() 
	{
		return this.label;
	}

	public boolean isFocusTraversable() 
	{
		// Charts on the builder surface never take keyboard focus.
		if(usedByBuilder) return false;
		else return super.isFocusTraversable();
	}
	public void position(int x, int y) 
	{
		this.setLocation(x, y);
	}
	public void refreshAll() 
	{
		refreshColor();
		refreshFont();
		refreshBorder();
		refreshLabelColor();
		refreshLabelFont();
		refreshLabelText();
		refreshVisibility();
		fDef.renderBounds(this);
		fDef.renderLabelBounds(this.label);
	}
	public void refreshBorder() 
	{
		fDef.renderBorder(this);
	}
	public void refreshColor() 
	{
		fDef.renderColor(this);
	}
	public void refreshContent() 
	{
		this.setModel(new BDefTableModel(devField, fDef));
		this.doLayout();
	}
	public void refreshContent(FieldData fd) 
	{
		if (fd != null) 
		{
			this.fd = fd;
			// A null fd changes nothing. An empty elem array keeps the previous model, but
			// visibility from fd is still applied.
			this.fd.state = 0;
			if(fd.elem.length>0)
				this.setModel(new BDataTableModel(this.fd, fDef));
			fDef.renderVisibility(this, fd.visibility);
			fDef.renderVisibility(this.label, fd.visibility);
			this.doLayout();
			this.repaint();
		}
	}

	public void refreshFont()		 
	{
		fDef.renderFont(this);
	}
	public void refreshLabelColor()		 
	{
		fDef.renderLabelColor(this.label);
	}
	public void refreshLabelFont()		 
	{
		fDef.renderLabelFont(this.label);
	}
	public void refreshLabelText()		 
	{
		fDef.renderLabelText(this.label);
	}
	public void refreshVisibility()		 
	{
		// This uses the definition's visibility, while refreshContent(FieldData) uses the runtime
		// data's.
		fDef.renderVisibility(this, fDef.visibility);
		fDef.renderVisibility(this.label, fDef.visibility);
	}

	/**
	 * These BComponent methods do nothing for a chart.
	 */
	public void setSelectionColor(Color c) 
	{}
	public void setSeqId(int i)  {}

	public void update() throws InputValidationException 
	{}
}
