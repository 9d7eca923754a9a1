/*
 * Paints a `PieChart`: it fills the inner area, draws one slice per row from the numeric values in
 * column 0, and puts each value as a label just outside its slice. A legend beside the pie lists
 * names with colour swatches. `installUI` must run before painting, because `paint` reads the
 * chart kept from that call. The UI also listens to the chart, so a model change moves the table
 * listener from the old model to the new one, and every table change repaints the chart.
 */
package com.telnovik.beans;

import com.telnovik.message.data.Definitions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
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

public class PieChartUI extends ComponentUI implements 
  PropertyChangeListener,TableModelListener {

  private PieChart chart = null;

  /**
   * Creates a PieChartUI to the PieChart component.
   *
   * @param com JComponent the component to created the ui for. 
   *
   * @return ComponentUI the PieChart UI 
   */
  public static ComponentUI createUI(JComponent com) {
    return new PieChartUI();
  }

  /**
   * getPreferredSize
   *
   * @param com JComponent
   *
   * @return Dimension
   */
  public Dimension getPreferredSize(JComponent com) {
    // Returns the component's current size enlarged by the chart's insets.
    Insets insets = chart.getInsets();
    return new Dimension(com.getSize().width+insets.left+insets.right,
                         com.getSize().height+insets.top+insets.bottom);
  }

  /**
   * installUI
   *
   * @param com JComponent
   */
  public void installUI(JComponent com) {
    chart = (PieChart)com;
    TableModel model = chart.getModel();
    if (model!=null) model.addTableModelListener(this);
    chart.addPropertyChangeListener(this);
  }

  /**
   * paint
   *
   * @param g Graphics
   * @param com JComponent
   */
  public void paint(Graphics g,JComponent com) {
    // Only the chart stored by `installUI` is painted from; `com` serves just for the type check
    // and the size.
    if (!(com instanceof PieChart) ) return;

    TableModel model = chart.getModel();
    if (model == null) return;

    Dimension size = com.getSize();
    Insets insets = chart.getInsets();

    g.setColor(chart.getBackground());
    g.fillRect(insets.left,insets.top,size.width-insets.left-insets.right,
        size.height-insets.top-insets.bottom);

    FontMetrics fm = g.getFontMetrics();
    int fontH = fm.getHeight();
    // `XOFF` and `YOFF` are the top-left corner of the pie's bounding square.
    int XOFF = fm.getMaxAdvance()+insets.left + 20;
    int YOFF = fontH+insets.top + 5;
    int space = fontH;
/* size of the pie */
    int pieSize = (size.width>size.height)?
        (size.height-insets.left-insets.right-insets.top-insets.bottom-YOFF*2)/2:
            (size.width-insets.left-insets.right-insets.top-insets.bottom-XOFF*2)/2;

    int rows = model.getRowCount();
    double total = 0;

    for (int i=0;i<rows;i++)
    try	{
      // Values that don't parse as numbers are left out of the total; a null cell becomes the text
      // "null" and fails the same way.
      total += new Double(String.valueOf(model.getValueAt(i,0))).doubleValue();
    } catch (NumberFormatException e) {}

    // With a zero total, only an empty outline is drawn.
    if (total == 0) g.drawOval(XOFF,YOFF,2*pieSize,2*pieSize);

    double curValue = 0.0;
    double startAngle = 0.0;
    double arcAngle = 0.0;
    double angleTmp = 0.0;
    double minAngle = 0.0;
    double x,y;

    int sx=0,sy=0;
    for (int i=0;i<rows;i++) {
      try { curValue = new Double(String.valueOf(model.getValueAt(i,0))).doubleValue(); } 
      catch (NumberFormatException e) { curValue = 0.0; }
      // Zero and unreadable values get no slice and no label, and don't advance the angle.
      if (curValue != 0) {
        g.setColor(chart.getPieColor(i));
        // Each slice gets its share of 360 degrees: values 1 and 3 give 90 and 270; angles are
        // rounded to whole degrees when drawn.
        arcAngle = (360*curValue) / total;
        g.fillArc(XOFF,YOFF,2*pieSize,2*pieSize,
                  (int)(startAngle+0.5),(int)(arcAngle+0.5));

/* Draw text of the pie */
        g.setColor(Color.black);
        // Labels sit at the slice's middle angle on a circle 15 px outside the pie, centred at
        // (XOFF+pieSize, YOFF+pieSize); y is negated because arc angles run counter-clockwise
        // while screen y grows downward, so a 45-degree midpoint lands up and to the right.
        minAngle = startAngle+arcAngle/2;
        x = Math.cos((Math.PI/180)*minAngle);
        y = Math.sin((Math.PI/180)*minAngle);
/* label position just outside the pie, at the middle of the arc */
        x = (int)(x*(pieSize + 15)) + XOFF + pieSize;
        y = (int)(-y*(pieSize + 15)) + pieSize + YOFF;
        String s = String.valueOf(curValue);
        // On a BPieChart, attribute 120 (FLDA_PCHARTPCT) adds a percent sign to the labels.
        if (chart instanceof BPieChart && ((BPieChart)chart).getPieAttribute() == Definitions.FLDA_PCHARTPCT) {
          s = new StringBuffer().append(s).append("%").toString();
        }
        sx = fm.stringWidth(s)/2;
        sy = fm.getHeight()/2;
        // In every quadrant the text is centred horizontally on the point and shifted down by half
        // the font height.
        if (y < pieSize+YOFF) {
          if (x < pieSize+XOFF) {
            g.drawString(s,(int)x-sx,(int)y+sy);          
          } else {
            g.drawString(s,(int)x-sx,(int)y+sy);
          }
        } else {
          if (x < pieSize+XOFF) {
            g.drawString(s,(int)x-sx,(int)y+sy);
          } else {
            g.drawString(s,(int)x-sx,(int) y+sy);
          }
        }
        startAngle += arcAngle;
      }
    }

    // The legend starts 40 px to the right of the pie; entry i, counting from 1, draws name i-1
    // next to a swatch in pie colour i-1 at y=(space/2+5)*i+insets.top, so a font height of 16
    // spaces entries 13 px apart.
    int XOFF2 = XOFF + pieSize*2 +40 + insets.left;
    int YOFF2 = space/2;
    for (int i=1;i<=rows;i++) {
      g.setColor(chart.getForeground());
      g.drawString(model.getColumnName(i-1),XOFF2+space/2+ 10,
          (YOFF2+5)*i+YOFF2+insets.top);
      g.setColor(chart.getPieColor(i-1));
      g.fillRect(XOFF2,(YOFF2+5)*i+insets.top,space/2,space/2);
      g.setColor(Color.black);
      g.drawRect(XOFF2,(YOFF2+5)*i+insets.top,space/2-1,space/2-1);
    }
  }

  /**
   * propertyChange
   *
   * @param evt PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals(PieChart.MODEL_PROPERTY)) {
      TableModel oldModel = (TableModel)evt.getOldValue();
      if (oldModel != null) oldModel.removeTableModelListener(this);
      TableModel newModel = (TableModel)evt.getNewValue();
      if (newModel != null) newModel.addTableModelListener(this);
    }
  }

  /**
   * tableChanged
   *
   * @param evt TableModelEvent
   */
  public void tableChanged(TableModelEvent evt) {
    chart.repaint();
  }

  /**
   * uninstallUI
   *
   * @param com JComponent
   */
  public void uninstallUI(JComponent com) {
    // This UI serves a single chart; a request for any other component throws before any listener
    // is removed.
    if (chart != com)
      throw new IllegalComponentStateException(
      this+" was asked to uninstallUI for "+com+" that is not my chart "+chart+".");      
    chart.removePropertyChangeListener(this);
    TableModel model = chart.getModel();
    if (model != null) model.removeTableModelListener(this);
  }

}
