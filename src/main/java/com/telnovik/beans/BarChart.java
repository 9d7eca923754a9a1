package com.telnovik.beans;

import com.telnovik.gui.ThinBevelBorder;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableModel;

/**
 * A class that displays simple bar charts using a TableModel as its data.
 */
public class BarChart extends JComponent implements Serializable, Chart {

	private final static String uiClassID = "BarChartUI";

	/**
	 * The x-axis.
	 */
	protected BAxis xAxis;
	/**
	 * The y-axis.
	 */
	protected BAxis yAxis;

	protected BLegend legend;

	protected Color gridColor;

	protected boolean showHorizontalLines;

	protected boolean showVerticalLines;

	private TableModel model;

	// Property constants
	public static final String MODEL_PROPERTY = "model";

	public static final String XAXIS_PROPERTY = "XAxis";

	public static final String YAXIS_PROPERTY = "YAxis";

	public static final String GRIDCOLOR_PROPERTY = "GridColor";

	public static final String SHOWHORIZONTALLINES_PROPERTY = "ShowHorizontalLines";

	public static final String SHOWVERTICALLINES_PROPERTY = "ShowVerticalLines";

	/**
	 * Call once at startup. Each call adds another UIManager listener, which re-registers the UI
	 * entries after every look-and-feel switch.
	 */
	public static void initialize() {
		setLookAndFeelProperties(UIManager.getLookAndFeel());
		UIManager.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if ("lookAndFeel".equals(event.getPropertyName())) {
					setLookAndFeelProperties((LookAndFeel) event.getNewValue());
				}
			}
		});
	}

	/**
	 * Both branches register the same entries, so the chart has a UI delegate and grid color under
	 * any look and feel.
	 */
	public static void setLookAndFeelProperties(LookAndFeel laf) {
		if (laf == null)
			return;

		if ((laf.getID().equals("Telnovik"))) {

			UIManager.put(uiClassID, "com.telnovik.beans.BarChartUI");
			UIManager.put("BAxisUI", "com.telnovik.beans.BAxisUI");
			UIManager.put("BarChart.gridColor", new ColorUIResource(
					Color.lightGray));

		} else {
			UIManager.put(uiClassID, "com.telnovik.beans.BarChartUI");
			UIManager.put("BAxisUI", "com.telnovik.beans.BAxisUI");
			UIManager.put("BarChart.gridColor", new ColorUIResource(
					Color.lightGray));
		}
	}

	/**
	 * Create a new (empty) BarChart. The grid lines, XAxis, YAxis and legend
	 * are initialized to their default setting.
	 */
	public BarChart() {
		this(null);
	}

	/**
	 * Create a new BarChart that displays the data supplied by <code>model</code>
	 * . The grid lines, X Axis, Y Axis and legend are initialized to their
	 * default setting.
	 * 
	 * @param model
	 *            the TableModel that supplies the bar values.
	 */
	public BarChart(TableModel model) {
		// Layout is set before the axes and legend are added, so ChartLayout is notified of each
		// child. updateUI runs last and needs initialize() to have registered BarChartUI.
		setLayout(new ChartLayout());
		setBorder(new ThinBevelBorder(1));
		setXAxis(new BAxis(0));
		setYAxis(new BAxis(1));
		setLegend(new BLegend(getFont()));
		setModel(model);
		updateUI();
	}

	/**
	 * Return the color of one of the bars in the bar chart.
	 * 
	 * @param index
	 *            the index of a bar.
	 */
	public Color getBarColor(int index) {
		// Every bar is blue whatever the index.
		return java.awt.Color.blue;
	}

	/**
	 * Return the label associated with one of the bars in the bar chart.
	 * 
	 * @param index
	 *            the index of a bar.
	 */
	public String getBarLabel(int index) {
		// Index 2 gives "Item 2".
		return new StringBuffer("Item ").append(String.valueOf(index))
				.toString();
	}

	/**
	 * Return the Color of the optional grid lines that divide the bar chart.
	 */
	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Return the optional legend that describes each bar in the bar chart.
	 */
	public BLegend getLegend() {
		return legend;
	}

	/**
	 * Return the largest value in the first column of the model, or 0 if there
	 * is none. Unparsable values count as 0.
	 */
	public double getMax() {
		double max = 0;
		double value = 0;
		if (model != null) {
			int nRows = model.getRowCount();
			for (int row = 0; row < nRows; row++) {
				Double dVal;
				try {
					dVal = new Double((String) model.getValueAt(row, 0));
				} catch (NumberFormatException nfe) {
					dVal = 0.0;
				} catch (NullPointerException npe) {
					dVal = 0.0;
				}
				value = dVal;

				if (value > max)
					max = value;
			}
		}
		return max;
	}

	/**
	 * Return the TableModel that contains the data being displayed in the bar
	 * chart.
	 */
	public TableModel getModel() {
		return model;
	}

	public BarChartUI getUI() {
		return (BarChartUI) ui;
	}

	public String getUIClassID() {
		return uiClassID;
	}

	/**
	 * Return information about the x-axis.
	 */
	public BAxis getXAxis() {
		return xAxis;
	}

	/**
	 * Return information about the y-axis.
	 */
	public BAxis getYAxis() {
		return yAxis;
	}

	public boolean isShowHorizontalLines() {
		return showHorizontalLines;
	}

	public boolean isShowVerticalLines() {
		return showVerticalLines;
	}

	/**
	 * Set the grid line color. Must not be null.
	 */
	public void setGridColor(Color newGridColor) {
		if (newGridColor == null)
			throw new IllegalArgumentException(
					"The grid color may not be null.");
		Color oldGridColor = gridColor;
		this.gridColor = newGridColor;
		// No event is fired when the new color equals the old one.
		firePropertyChange(GRIDCOLOR_PROPERTY, oldGridColor, newGridColor);
		repaint();
	}

	/**
	 * Set the legend for the bar chart. The legend value may be null.
	 * 
	 * @param newLegend
	 *            the Legend displayed in the bar chart
	 */
	public void setLegend(BLegend newLegend) {
		// The old legend is removed before the new one is added, so at most one legend is ever a
		// child. Null simply leaves none.
		if (legend != null) {
			remove(legend);
		}

		legend = newLegend;

		if (legend != null) {
			add(legend);
		}
	}

	/**
	 * Set the TableModel that contains the data being displayed in this bar
	 * chart.
	 * 
	 * @param newModel
	 *            A TableModel that is compatible with this component.
	 */
	public void setModel(TableModel newModel) {
		TableModel oldModel = model;
		model = newModel;
		firePropertyChange(MODEL_PROPERTY, oldModel, newModel);
	}

	/**
	 * Fires one event per line kind. Each setter also repaints.
	 */
	public void setShowGrid(boolean show) {
		setShowHorizontalLines(show);
		setShowVerticalLines(show);
		repaint();
	}

	public void setShowHorizontalLines(boolean newShowHorizontalLines) {
		boolean old = showHorizontalLines;
		showHorizontalLines = newShowHorizontalLines;
		firePropertyChange(SHOWHORIZONTALLINES_PROPERTY, old,
				newShowHorizontalLines);
		repaint();
	}

	public void setShowVerticalLines(boolean newShowVerticalLines) {
		boolean old = showVerticalLines;
		showVerticalLines = newShowVerticalLines;
		firePropertyChange(SHOWVERTICALLINES_PROPERTY, old,
				newShowVerticalLines);
		repaint();
	}

	/**
	 * Set the UI delegate for this BarChart.
	 * 
	 * @param newUI
	 *            the new user interface.
	 */
	public void setUI(BarChartUI newUI) {
		super.setUI(newUI);
	}

	/**
	 * Set the x-axis.
	 * 
	 * @param newAxis
	 *            the new x-axis, may be null
	 */
	public void setXAxis(BAxis newAxis) {
		// The old axis is kept so the property event reports it after the swap. A new axis is
		// sized to its preferred size as soon as it is added.
		BAxis oldAxis = xAxis;
		if (xAxis != null) {
			remove(xAxis);
		}

		xAxis = newAxis;

		if (xAxis != null) {
			add(newAxis);
			xAxis.setSize(xAxis.getPreferredSize());
		}
		firePropertyChange(XAXIS_PROPERTY, oldAxis, newAxis);
	}

	/**
	 * Set the y-axis.
	 * 
	 * @param newAxis
	 *            the new y-axis, may be null
	 */
	public void setYAxis(BAxis newAxis) {

		if (yAxis != null) {
			remove(yAxis);
		}

		yAxis = newAxis;

		if (yAxis != null) {
			add(newAxis);
			yAxis.setSize(yAxis.getPreferredSize());
		}
	}

	public void updateUI() {
		// Invalidates so the layout is recomputed for the new delegate.
		setUI((BarChartUI) UIManager.getUI(this));
		invalidate();
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		if (ui != null) {
			if (getUIClassID().equals(uiClassID)) {
				ui.installUI(this);
			}

		}
	}
}
