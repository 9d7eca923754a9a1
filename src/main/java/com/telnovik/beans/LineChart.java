/*
 * Plots the first column of a TableModel as a single line. The axes and legend are child
 * components placed by ChartLayout. Painting is left to a UI delegate that UIManager resolves
 * through the "LineChartUI" key. setLookAndFeelProperties registers the class names that this
 * lookup uses, and initialize reapplies them whenever the look and feel changes. Setters fire
 * property change events, and the UI listens to these to move its table listener to a new model.
 */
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

public class LineChart extends JComponent implements Serializable, Chart {
    /**
     * Returned by getUIClassID; UIManager maps it to the class name stored in
     * setLookAndFeelProperties.
     */
    private static final String uiClassID = "LineChartUI";

    protected BAxis xAxis;
    protected BAxis yAxis;
    protected BLegend legend;
    protected Color gridColor;
    protected boolean showHorizontalLines;
    protected boolean showVerticalLines;
    private TableModel model;

    /**
     * Event names fired by the setters; LineChartUI reacts only to MODEL_PROPERTY.
     */
    public static final String MODEL_PROPERTY = "model";
    public static final String XAXIS_PROPERTY = "XAxis";
    public static final String YAXIS_PROPERTY = "YAxis";
    public static final String GRIDCOLOR_PROPERTY = "GridColor";
    public static final String SHOWHORIZONTALLINES_PROPERTY = "ShowHorizontalLines";
    public static final String SHOWVERTICALLINES_PROPERTY = "ShowVerticalLines";

    public LineChart() {
        this(null);
    }

    /**
     * updateUI runs last, so installUI finds the model already set and registers its table
     * listener on it. Before that, the MODEL_PROPERTY event from setModel has no UI listener yet.
     */
    public LineChart(TableModel model) {
        setLayout(new ChartLayout());
        setBorder(new ThinBevelBorder(1));
        setXAxis(new BAxis(0));
        setYAxis(new BAxis(1));
        setLegend(new BLegend(getFont()));
        setModel(model);
        updateUI();
    }

    public Color getGridColor() {
        return gridColor;
    }

    public BLegend getLegend() {
        return legend;
    }

    /**
     * Returns blue for every node index.
     */
    public Color getLineColor(int node) {
        return Color.blue;
    }

    /**
     * Parses each cell of column 0 as a String number and treats an unparsable cell as 0. The
     * maximum starts at 0, so an empty, missing or all-negative column gives 0; for example, "3",
     * "x", "7.5" gives 7.5.
     */
    public double getMax() {
        double max = 0.0;
        double value = 0.0;
        if (model != null) {
            int n = model.getRowCount();
            for (int i=0; i<n; i++) {
                try {
                    value = (new Double((String)model.getValueAt(i,0))).doubleValue();
                }
                catch (NumberFormatException e) {
                    value = 0.0;
                }
                if (value > max) {
                    max = value;
                }
            }
            return max;
        }
        return max;
    }

    public TableModel getModel() {
        return model;
    }

    public LineChartUI getUI() {
        return (LineChartUI)ui;
    }

    public String getUIClassID() {
        return uiClassID;
    }

    public BAxis getXAxis() {
        return xAxis;
    }

    public BAxis getYAxis() {
        return yAxis;
    }

    /**
     * Each call adds another UIManager listener, which reapplies the defaults whenever the
     * "lookAndFeel" property changes.
     */
    public static void initialize() {
        setLookAndFeelProperties(UIManager.getLookAndFeel());
        UIManager.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    if ("lookAndFeel".equals(e.getPropertyName())) {
                        setLookAndFeelProperties((LookAndFeel)e.getNewValue());
                    }
                }
            });
    }

    public boolean isShowHorizontalLines() {
        return showHorizontalLines;
    }

    public boolean isShowVerticalLines() {
        return showVerticalLines;
    }

    /**
     * Null is rejected before any field changes, so the previous colour stays in place.
     */
    public void setGridColor(Color color) {
        if (color == null) {
            throw new IllegalArgumentException("The grid color may not be null.");
        }
        Color old = gridColor;
        gridColor = color;
        firePropertyChange(GRIDCOLOR_PROPERTY,old,color);
        repaint();
    }

    /**
     * Swaps the legend child without firing a property event; passing null leaves the chart with
     * no legend.
     */
    public void setLegend(BLegend legend) {
        if (this.legend != null) {
            remove(this.legend);
        }
        this.legend = legend;
        if (this.legend != null) {
            add(legend);
        }
    }

    /**
     * A null look and feel is ignored; both branches store the same three entries, whatever the ID
     * is.
     */
    public static void setLookAndFeelProperties(LookAndFeel laf) {
        if (laf == null) return;
        if (laf.getID().equals("Telnovik")) {
            UIManager.put("LineChartUI","com.telnovik.beans.LineChartUI");
            UIManager.put("BAxisUI","com.telnovik.beans.BAxisUI");
            UIManager.put("LineChart.gridColor",new ColorUIResource(Color.lightGray));
        }
        else {
            UIManager.put("LineChartUI","com.telnovik.beans.LineChartUI");
            UIManager.put("BAxisUI","com.telnovik.beans.BAxisUI");
            UIManager.put("LineChart.gridColor",new ColorUIResource(Color.lightGray));
        }
    }

    public void setModel(TableModel model) {
        TableModel oldModel = this.model;
        this.model = model;
        firePropertyChange(MODEL_PROPERTY,oldModel,model);
    }

    /**
     * Each setter already fires its own event and repaints.
     */
    public void setShowGrid(boolean flag) {
        setShowHorizontalLines(flag);
        setShowVerticalLines(flag);
        repaint();
    }

    public void setShowHorizontalLines(boolean flag) {
        boolean old = showHorizontalLines;
        showHorizontalLines = flag;
        firePropertyChange(SHOWHORIZONTALLINES_PROPERTY,old,flag);
        repaint();
    }

    public void setShowVerticalLines(boolean flag) {
        boolean old = showVerticalLines;
        showVerticalLines = flag;
        firePropertyChange(SHOWVERTICALLINES_PROPERTY,old,flag);
        repaint();
    }

    public void setUI(LineChartUI ui) {
        super.setUI(ui);
    }

    /**
     * The x-axis is sized to its preferred size here, because ChartLayout.layoutContainer takes
     * the x-axis height from getSize.
     */
    public void setXAxis(BAxis xaxis) {
        BAxis old = this.xAxis;
        if (this.xAxis != null) {
            remove(this.xAxis);
        }
        this.xAxis = xaxis;
        if (xAxis != null) {
            add(xaxis);
            xaxis.setSize(xaxis.getPreferredSize());
        }
        firePropertyChange(XAXIS_PROPERTY,old,xAxis);
    }

    /**
     * Unlike setXAxis, this fires no property event.
     */
    public void setYAxis(BAxis yaxis) {
        if (this.yAxis != null) {
            remove(this.yAxis);
        }
        this.yAxis = yaxis;
        if (this.yAxis != null) {
            add(yaxis);
            yAxis.setSize(yaxis.getPreferredSize());
        }
    }

    /**
     * Notification that the UI has changed.
     */
    public void updateUI() {
        // The cast requires UIManager to map this class ID to a LineChartUI.
        setUI((LineChartUI)UIManager.getUI(this));
        invalidate();
    }

    /**
     * After default serialization, this calls installUI again when the class ID matches. For
     * LineChartUI, that re-adds its property and table listeners.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (ui != null) {
            String uiClassId = getUIClassID();
            if (uiClassId.equals(uiClassID)) {
                ui.installUI(this);
            }
        }
    }
}
