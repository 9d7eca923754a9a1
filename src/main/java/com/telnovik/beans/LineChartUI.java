/*
 * Paints a LineChart in this order: plot background, optional grid, a polyline through the
 * column-0 values, then the legend to the right. The chart captured in installUI is kept in a
 * field, and paint and getPreferredSize use that field, so installUI must run first. Property
 * events move the table listener between models, and any table change repaints the chart.
 */
package com.telnovik.beans;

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

public class LineChartUI extends ComponentUI implements PropertyChangeListener, TableModelListener {
    /**
     * Set by installUI; paint and getPreferredSize read this field rather than their component
     * argument.
     */
    private LineChart chart = null;

    /**
     * A new delegate per component keeps each chart field separate.
     */
    public static ComponentUI createUI(JComponent c) {
        return new LineChartUI();
    }

    public Dimension getPreferredSize(JComponent c) {
	Insets i = chart.getInsets();
	JComponent xaxis = chart.getXAxis();
	Dimension d = new Dimension();
	Dimension xd = xaxis.getPreferredSize();
	Dimension yd = chart.getYAxis().getPreferredSize();
	Dimension ld = chart.getLegend().getPreferredSize();
	// The width sums all three parts, but the height sums only the two axes.
	d.width = xd.width+yd.width+ld.width+i.right+i.left;
	d.height = xd.height+yd.height+i.top+i.bottom;
	return d;
    }

    /**
     * Subscribes to the current model only; later model swaps are handled in propertyChange.
     */
    public void installUI(JComponent jc) {
        chart = (LineChart)jc;
	TableModel model = chart.getModel();
	if (model != null) {
	    model.addTableModelListener(this);
	}
	chart.addPropertyChangeListener(this);
    }

    public void paint(Graphics g, JComponent c) {
	TableModel model = null;
	double max = 0.0;

	// Only the argument's type is checked; drawing uses the stored chart.
	if (!(c instanceof LineChart)) {
	    return;
	}
	model = chart.getModel();
	if (model == null) {
	    return;
	}
	BAxis xaxis = chart.getXAxis();
	BAxis yaxis = chart.getYAxis();
	Insets insetsC = chart.getInsets();
	Insets insetsX = xaxis.getInsets();
	Insets insetsY = yaxis.getInsets();
	Dimension xd = xaxis.getSize();
	Dimension yd = yaxis.getSize();
	// The y range is reset on each paint from 0 to the maximum truncated to int; for example, 7.9
	// becomes 7.
	max = chart.getMax();
	yaxis.setMinimum(0);
	yaxis.setMaximum((int)max);
	g.setColor(chart.getBackground());
	// Fills the plot area to the right of the y-axis, shrunk by both axes' insets.
	g.fillRect(insetsC.left+yd.width,insetsC.top+insetsY.top,xd.width-insetsX.left-insetsX.right,yd.height-insetsY.top-insetsY.bottom);
	// Move the origin to the bottom left corner of the plot area.
	g.translate(insetsC.left+yd.width,insetsC.top+yd.height-1);
	if (chart.isShowHorizontalLines()) {
	    paintHorizontalLines(g,xaxis,yaxis);
	}
	if (chart.isShowVerticalLines()) {
	    paintVerticalLines(g,xaxis,yaxis);
	}
	Double value = null;
	int oldxloc = 0;
	int oldyloc = 0;
	int xloc = 0;
	int yloc = 0;
	int n = model.getRowCount();
	// Rows map to x values 10, 20, 30 and so on before the axis converts them to pixels.
	int x = 10;
	g.setColor(chart.getLineColor(0));
	// The previous point starts at 0,0, so the first segment begins at the translated origin.
	for (int i=0; i<n; i++) {
	    try {
		// Uses the same parsing rule as getMax: an unparsable cell plots as 0.
		value = new Double((String)model.getValueAt(i,0));
	    }
	    catch (NumberFormatException e) {
		value = new Double(0.0);
	    }
	    xloc = xaxis.getLocationValue(x);
	    yloc = yaxis.getLocationValue(value);
	    g.drawLine(oldxloc,oldyloc,xloc,yloc);
	    oldxloc = xloc;
	    oldyloc = yloc;
	    x = x+10;
	}
	// The legend is rebuilt on each paint, with one "Line" node only when there are rows.
	chart.getLegend().clear();
	if (n > 0) {
	    chart.getLegend().setFont(chart.getFont());
	    chart.getLegend().addNode(new BLegendNode("Line",chart.getForeground(),chart.getLineColor(0)));
	}

	// Undoes the translation so the legend is placed in chart coordinates.
	g.translate(-(insetsC.left+yd.width),-(insetsC.top+yd.height-1));

	// The legend's left edge lies past the y-axis and x-axis widths, at the top inset.
	int xl = yd.width+xd.width+insetsC.left;
	int yl = insetsC.top;

	chart.getLegend().draw(g,xl,yl);
    }

    /**
     * Draws one line per major tick above the minimum, up to and including the maximum; for
     * example, minimum 0, maximum 7 and spacing 2 give lines at 2, 4 and 6. The spacing must be
     * positive for the loop to end.
     */
    protected void paintHorizontalLines(Graphics g, BAxis xa, BAxis ya) {
	g.setColor(chart.getGridColor());
	int yMinimum = ya.getMinimum();
	int minimum = yMinimum;
	int yMaximum = ya.getMaximum();
	int yMajorTickSpacing = ya.getMajorTickSpacing();
	Insets insetsX = xa.getInsets();
	int width = xa.getSize().width-(insetsX.left+insetsX.right)-2;
	int x = 0;
	int y = 0;
	minimum = minimum+yMajorTickSpacing;
	while (minimum <= yMaximum) {
	    y = ya.getLocationValue(minimum);
	    g.drawLine(x,y,width,y);
	    minimum = minimum+yMajorTickSpacing;
	}
    }

    /**
     * Lines run from y 0 up to negative height, because the origin sits at the bottom of the plot.
     */
    protected void paintVerticalLines(Graphics g, BAxis xa, BAxis ya) {
	g.setColor(chart.getGridColor());
	int xMinimum = xa.getMinimum();
	int minimum = xMinimum;
	int xMaximum = xa.getMaximum();
	int xMajorTickSpacing =	xa.getMajorTickSpacing();
	Insets insetsY = ya.getInsets();
	int height = ya.getSize().height-(insetsY.top+insetsY.bottom)-2;
	int x = 0;
	int y = 0;
	minimum = minimum+xMajorTickSpacing;
	while(minimum <= xMaximum) {
	    x = xa.getLocationValue(minimum);
	    g.drawLine(x,y,x,-height);
	    minimum = minimum+xMajorTickSpacing;
	}
    }

    /**
     * Unsubscribing from the old model and subscribing to the new one means only the current model
     * triggers repaints.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals(LineChart.MODEL_PROPERTY)) {
	    TableModel model = (TableModel)e.getOldValue();
	    if (model != null) {
		model.removeTableModelListener(this);
	    }
	    model = (TableModel)e.getNewValue();
	    if (model != null) {
		model.addTableModelListener(this);
	    }
	}
    }

    /**
     * Any change repaints the whole chart; paint then recomputes the maximum and the legend.
     */
    public void tableChanged(TableModelEvent e) {
	chart.repaint();
    }

    /**
     * Refuses any component other than the installed chart, then removes both listeners added in
     * installUI.
     */
    public void uninstallUI(JComponent c) {
	if (chart != c) {
            throw new IllegalComponentStateException(this + " was asked to uninstallUI for " + c + " that is not my chart " + chart + ".");
        }
	chart.removePropertyChangeListener(this);
	TableModel model = chart.getModel();
	if (model != null) {
	    model.removeTableModelListener(this);
	}
    }
}
