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
import javax.swing.table.TableModel;

/**
 * Swing component that shows a TableModel as a pie; painting is done by the delegate registered
 * under "PieChartUI".
 */
public class PieChart extends JComponent implements Serializable {

  private static final String uiClassID = "PieChartUI";

  private TableModel model;
  public static final String MODEL_PROPERTY = "model";

  protected BLegend legend;

  /**
   * Constructs a default PieChart. 
   */
  public PieChart() {
    // Starts with no model; the UI paints nothing until a model is set.
    this(null);
  }

  /**
   * Constructs a PieChart with the given model.
   */
  public PieChart(TableModel model) {
    // The model is set before updateUI, so installUI finds it and attaches its table listener.
    setModel(model);
    setBorder(new ThinBevelBorder(1));
    updateUI();
  }

  public BLegend getLegend() {return legend;}

  /**
   * Returns the model for this PieChart.
   */
  public TableModel getModel() {
    return model;
  }

  /**
   * Returns the pie color for a specified position.
   */
  public Color getPieColor(int i) {
    return Color.blue;
  }

  /**
   * Returns the current PieChartUI.
   *
   * @return PieChartUI 
   */
  public PieChartUI getUI() {
    return (PieChartUI)ui;
  }

  /**
   * Returns the current ui class id for PieChartUI.
   *
   * @return String
   */
  public String getUIClassID() {
    return uiClassID;
  }

  /**
   * Initialisation method.
   */
  public static void initialize() {
    setLookAndFeelProperties(UIManager.getLookAndFeel());
    UIManager.addPropertyChangeListener(
        new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent e) {
            if ("lookAndFeel".equals(e.getPropertyName()))
              setLookAndFeelProperties((LookAndFeel)e.getNewValue());
          }
        }
        );
  }

  /**
   * Sets the legend component of this PieChart.
   */
  public void setLegend(BLegend legend) {
    // Removes the old legend first, so at most one legend is a child.
    if (this.legend != null) remove(this.legend);
    this.legend = legend;
    if (this.legend != null) add(legend);
  }

  /**
   * Sets the current pluggable look and feel.
   */
  public static void setLookAndFeelProperties(LookAndFeel plaf) {
    if (plaf == null) return;
    if (plaf.getID().equals("Telnovik"))
      UIManager.put("PieChartUI","com.telnovik.beans.PieChartUI");
    else
      UIManager.put("PieChartUI","com.telnovik.beans.PieChartUI");
  }

  /**
   * Set the model.
   * This method fires a model property change
   */
  public void setModel(TableModel model) {
    TableModel old = this.model;
    this.model = model;
    firePropertyChange(MODEL_PROPERTY,old,model);
  }

  public void setUI(PieChartUI newUI) {
    super.setUI(newUI);
  }

  public void updateUI() {
    setUI((PieChartUI)UIManager.getUI(this));
    invalidate();
  }

  /**
   * Installs the delegate on this chart again once the fields are written.
   */
  private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
    if (ui != null && getUIClassID().equals(uiClassID)) ui.installUI(this);
  }

}
