/*
 * Paints a BarChart as vertical bars taken from column 0 of its TableModel, one bar per row, with
 * optional grid lines and a legend. installUI binds this UI to its chart and listens to both the
 * chart's properties and its model. propertyChange moves the model listener when the "model"
 * property changes, and tableChanged repaints. paint fills the plot area and moves the origin to
 * the plot's bottom-left corner. It then sets the y axis to 0..max, draws grid lines, bars and
 * legend nodes, and moves the origin back. installUI must run before getPreferredSize or paint,
 * since both read the stored chart.
 */
package com.telnovik.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableModel;

public class BarChartUI extends ComponentUI
    implements PropertyChangeListener, TableModelListener {

	
  /**
   * Set by installUI and never cleared; getPreferredSize and paint dereference it, so they need
   * installUI to have run first.
   */
  private BarChart chart = null;

  /**
   * Returns a fresh instance per component, because each instance keeps its own chart reference.
   */
  public static ComponentUI createUI(JComponent c) {
    return new BarChartUI();
  }


  /**
   * Width adds the x-axis, y-axis and legend widths plus side insets; height adds only the two
   * axis heights plus vertical insets, so the legend height is not counted. Example: x axis
   * 300x20, y axis 40x200, legend 80 wide, all insets 5 gives 430 by 230.
   */
  public Dimension getPreferredSize(JComponent c) {
    Insets insets 					= this.chart.getInsets();
    Dimension xAxisSize 			= this.chart.getXAxis().getPreferredSize();
    Dimension yAxisSize 			= this.chart.getYAxis().getPreferredSize();
    // Without a legend, an empty Dimension adds zero to the width.
    Dimension legendSize 			= this.chart.getLegend() == null ? new Dimension()
        : this.chart.getLegend().getPreferredSize();

    Dimension psize 				= new Dimension();         
		psize.width 					= xAxisSize.width + yAxisSize.width + legendSize.width + insets.right + insets.left;
    psize.height  				= xAxisSize.height + yAxisSize.height + insets.top + insets.bottom;

    
    return psize;
  }


  /**
   * The cast throws ClassCastException for anything but a BarChart; the property listener lets
   * later model swaps be followed in propertyChange.
   */
  public void installUI(JComponent c) {
      this.chart 							= (BarChart) c;
      TableModel model 				= this.chart.getModel();
      
      if (model != null) {
          model.addTableModelListener(this);
      }

      this.chart.addPropertyChangeListener(this);
	}


  public void paint(Graphics g, JComponent c) {
    
    // Other components are skipped; everything below draws from the chart stored by installUI, not
    // from c.
    if(!(c instanceof BarChart))
 			return;

    TableModel model 					= this.chart.getModel();
    
    if (model == null) {
      return;
    }

    Dimension size 						= c.getSize();
    BAxis xAxis 							= this.chart.getXAxis();
    BAxis yAxis 							= this.chart.getYAxis();
    Insets insets 						= this.chart.getInsets();
    Insets xAxisInsets 				= xAxis.getInsets();
    Insets yAxisInsets 				= yAxis.getInsets();
    Dimension xAxisSize 			= xAxis.getSize();
    Dimension yAxisSize 			= yAxis.getSize();
    
    g.setColor(this.chart.getBackground());
    // Background covers only the plot area: right of the y axis, below its top inset, as wide as
    // the x axis less its side insets and as tall as the y axis less its vertical insets.
    g.fillRect(insets.left + yAxisSize.width, insets.top + yAxisInsets.top, 
							 xAxisSize.width - xAxisInsets.left - xAxisInsets.right, 
							 yAxisSize.height - yAxisInsets.top - yAxisInsets.bottom);

    // Origin moves to the plot's left end of the baseline, so bars and grid lines go up with
    // negative y; the matching translate after the loop restores it before the legend is drawn.
    g.translate(insets.left + yAxisSize.width, insets.top + yAxisSize.height);

    double max 								= this.chart.getMax();

    // The y range is reset on every paint to 0..max, truncated to int, before the grid lines read
    // it from the axis.
    yAxis.setMinimum(0);
    yAxis.setMaximum((int)max);
    
		if(this.chart.isShowHorizontalLines())
			this.paintHorizontalLines(g, xAxis, yAxis);
		
		if(this.chart.isShowVerticalLines())
			this.paintVerticalLines(g, xAxis, yAxis);

    int rows 									= model.getRowCount();
    int columnWidth 					= 0;

    
    // With no rows the width stays 0 and the loop below never runs, so no division by zero
    // happens.
    if (rows > 0) 
        columnWidth 						= xAxisSize.width / rows;

    // Bars are half a column wide and step by two bar widths. For example, an x axis 300 wide with
    // 4 rows gives column 75, bar 37, and bars at x 0, 74, 148 and 222.
    int barSize 							= columnWidth / 2;
		double value 							= 0.0;
    int x 										= 0;
    int base 									= 0;
    // Pixels per data unit: a y axis 210 high with top inset 10 and max 50 gives 4.0, so a cell
    // "12.5" becomes a 50-pixel bar.
    double ratio 							= (double) (yAxisSize.height - yAxis.getInsets().top) / max; 
    Bar bar 									= null;
		String label							= null;
    BLegendNode legendNode 				= null;
    Color fontColor 							= this.chart.getForeground();
    Color barColor 								= null;

    // The legend takes the chart font and is emptied, then gets one node per row below, so it
    // matches the rows of this paint.
    if (this.chart.getLegend() != null) {
      this.chart.getLegend().setFont(this.chart.getFont());
      this.chart.getLegend().clear();
    }
   

    for(int row=0;row<rows;row++) {
			
      try {
        // Only column 0 is read, and it must be a String. Text that is not a number gives a
        // zero-height bar, as does a null cell.
        value 									= (new Double((String) model.getValueAt(row, 0))).doubleValue() * ratio;
      }
      catch (NumberFormatException e) {
        value 									= 0.0;
      }
      catch (NullPointerException e) {
        value 									= 0.0;
      }
      
			label							 				= this.chart.getBarLabel(row);
			barColor 									= this.chart.getBarColor(row);
      // base 0 is the translated baseline, so the bar runs from y = -height down to 0; the scaled
      // value is truncated to whole pixels.
      bar 											= new Bar(x, base - (int)value, barSize, (int)value, barColor);
      // Stepping two bar widths leaves a gap as wide as a bar between neighbours.
      x 												= x + (2 * barSize);
      bar.draw(g);

      if (this.chart.getLegend() != null)
        this.chart.getLegend().addNode(new BLegendNode(label, fontColor, barColor));
    }

    g.translate(-(insets.left + yAxisSize.width), -(insets.top + yAxisSize.height));

		// The legend sits right of the plot area at the chart's top inset, in the restored
		// coordinates.
		if (this.chart.getLegend() != null)
			this.chart.getLegend().draw(g, yAxisSize.width + xAxisSize.width + insets.left, insets.top);
  }
  

	/**
	 * Draws one line at each major tick above the minimum, up to and including the maximum; min 0,
	 * max 50 and spacing 10 give lines at 10, 20, 30, 40 and 50.
	 */
	protected void paintHorizontalLines(Graphics g, BAxis xAxis, BAxis yAxis) {
    int value 								= 0;
		int ypos 									= 0;
		g.setColor(this.chart.getGridColor());
		
    int minimum 							= yAxis.getMinimum();
    int maximum 							= yAxis.getMaximum();
    int spacing 							= yAxis.getMajorTickSpacing();
    Insets insets 						= xAxis.getInsets();
		Dimension size 						= xAxis.getSize();
		// Line length is the x axis width less its side insets and 2 more pixels.
		size.width 								= size.width - (insets.left + insets.right) - 2;
    value 										= minimum + spacing;

    while (value <= maximum) {
      ypos 										= yAxis.getLocationValue(value);
      g.drawLine(0, ypos, size.width, ypos);
    	value 									= value + spacing;
    }
	}


	/**
	 * Same tick walk along the x axis; each line is drawn upward from the baseline to minus the y
	 * axis height, less its vertical insets and 2 pixels.
	 */
	protected void paintVerticalLines(Graphics g, BAxis xAxis, BAxis yAxis) {
    int value 								= 0;
		int xpos 									= 0;
		g.setColor(this.chart.getGridColor());

    value 										= xAxis.getMinimum();
    int maximum 							= xAxis.getMaximum();
    int spacing 							= xAxis.getMajorTickSpacing();
    Insets insets 						= yAxis.getInsets();
		Dimension size 						= yAxis.getSize();
		size.height 							= size.height - (insets.top + insets.bottom) - 2;
		
    value										= value + spacing;

    while (value <= maximum) {
      xpos 										= xAxis.getLocationValue(value);
      g.drawLine(xpos, 0, xpos, -size.height);
    	value 									= value + spacing;
    }
	}


  /**
   * Only "model" is handled: the listener leaves the old model and joins the new one, so only the
   * current model triggers repaints.
   */
  public void propertyChange(PropertyChangeEvent ev) {
    if (ev.getPropertyName().equals("model")) {
        TableModel oldModel 			= (TableModel)ev.getOldValue();
        if (oldModel != null) {
            oldModel.removeTableModelListener(this);
        }

        TableModel newModel 			= (TableModel)ev.getNewValue();
    
        if (newModel != null) {
            newModel.addTableModelListener(this);
        }
    }
  }


  /**
   * Any model change repaints the whole chart, since paint rebuilds bars and legend from the model
   * each time.
   */
  public void tableChanged(TableModelEvent ev) {
    this.chart.repaint();
  }


  /**
   * Refuses to uninstall from a chart other than its own, then removes the two listeners that
   * installUI or propertyChange added.
   */
  public void uninstallUI(JComponent c) {
    if (this.chart != c) {
      throw new IllegalComponentStateException(this + " was asked to uninstallUI for " + c +
      " that is not my chart " + this.chart + ".");
    }

    this.chart.removePropertyChangeListener(this);

    TableModel model 					= this.chart.getModel();

    if (model != null) {
        model.removeTableModelListener(this);
    }

  }


}
