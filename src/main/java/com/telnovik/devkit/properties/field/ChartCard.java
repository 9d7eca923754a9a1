/*
 * Properties card for chart fields. It has a checkbox for percentage display, shown only for
 * fldAttr 120 and 121, and a table of chart values. Each value is paired with a column entry
 * supplying its colour and, for types other than line graphs, its label. The ListPanelListener
 * callbacks open ChartEditor on fresh objects and commit the result through the DevField between
 * Props.lock and Props.unlock. editPerformed and refreshComponents bring the widgets back in line
 * with the field. The nested table model reads the card's current field on every call, and the
 * nested renderer paints a colour swatch over a checkerboard.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldTabCol;
import com.telnovik.message.data.FieldVal;
import com.telnovik.util.AbstractEdit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Chart field properties card.
 */

class ChartCard
	extends AbstractPropsTab
	implements ListPanelListener {

  private DevField field;
  private ListPanel valuesPanel;
  /**
   * Created once in the constructor and reattached in every refreshComponents. It holds the card,
   * not a copy of the data.
   */
  private ChartDataModel dataModel;
  private TableCellRenderer renderer;
  /**
   * Checked corresponds to fldAttr 120; changes go to changeUsePercentages.
   */
  private JCheckBox usePercentages;
  /**
   * Empty filler that takes the list's vertical space while the list is hidden; exactly one of the
   * two is visible.
   */
  private JPanel invisible;

/**
 * Chart card constructor.
 */

public ChartCard() {

  GridBagLayout layout = new GridBagLayout();
  GridBagConstraints gbc = new GridBagConstraints();
  setLayout(layout);

  usePercentages = new JCheckBox(
	  Client.bundle.getString("PROPS_USE_PERCENTAGES"));
  usePercentages.addActionListener(this);
  usePercentages.setOpaque(false);
  gbc.gridx = 0;
  // Grid row 0 is left empty and the checkbox sits on row 1. Its negative bottom inset draws the
  // list 5 pixels closer.
  gbc.gridy = 1;
  gbc.weightx = 0;
  gbc.weighty = 0;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(0, 5, -5, 5);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.NONE;
  layout.setConstraints(usePercentages, gbc);
  add(usePercentages);
  TipManager.setTip(usePercentages,
	  Client.bundle.getString("PROPS_CHART_PERCENTAGES_TIP"));

  valuesPanel = new ListPanel(this, 1);
  gbc.gridx = 0;
  gbc.gridy = 2;
  gbc.weightx = 1;
  gbc.weighty = 1;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(5, 5, 5, 5);
  gbc.anchor = GridBagConstraints.CENTER;
  gbc.fill = GridBagConstraints.BOTH;
  layout.setConstraints(valuesPanel, gbc);
  add(valuesPanel);

  dataModel = new ChartDataModel(this);
  renderer = new TableRenderer(this);
  valuesPanel.setTip(Client.bundle.getString("PROPS_CHART_ITEMS_TIP"));

  invisible = new JPanel();
  invisible.setPreferredSize(new Dimension(0,0));
  gbc.gridx = 0;
  gbc.gridy = 3;
  gbc.weightx = 1;
  gbc.weighty = 1;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(0, 0, 0, 0);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.NONE;
  layout.setConstraints(invisible, gbc);
  add(invisible);

  }

public void addRequested(ListPanel panel, int row) {

  FieldVal fieldVal;
  FieldTabCol fieldTabCol;

  Props.lock();
  fieldVal = new FieldVal();
  // A new value starts as the text "0" before the dialog opens.
  fieldVal.fldVal1 = "0";
  // For fldAttr 131 (FLDA_LINEGRAPH) all rows share the colour of visible column 0, so that column
  // is copied, or a default is built if there are no columns. Otherwise each value gets its own
  // default column at the next index; with 3 values this is getDefaultFieldTabCol(3).
  if (field.fieldDef.fldAttr == Definitions.FLDA_LINEGRAPH) {
	if (field.visibleColumns.size() == 0)
	  fieldTabCol = FieldFactory.getDefaultFieldTabCol(0);
	else
	  fieldTabCol = new FieldTabCol((FieldTabCol)(field.visibleColumns
		  .elementAt(0)));
    }
  else
    fieldTabCol = FieldFactory.getDefaultFieldTabCol(field.fieldDef
        .fieldVal.length);
  // addChartValue receives the same two objects shown in the dialog, and it runs only when
  // showDialog returns true.
  if (ChartEditor.showDialog(fieldVal, fieldTabCol,
		  Client.bundle.getString("PROPS_CHART_VALUE_TITLE"),
		  field.fieldDef.fldAttr)) {
	field.addChartValue(row, fieldVal, fieldTabCol);
	}
  Props.unlock();

  }

public void deleteRequested(ListPanel panel, int row) {

  Props.lock();
  field.deleteChartValue(row);
  Props.unlock();

  }

public void editPerformed(int editId, AbstractEdit edit) {

  if (editId == Edits.FIELD_USE_VARIABLE_LIST) {

	// A nonzero ar2 shows the value list; zero shows the filler instead.
	valuesPanel.setVisible(field.fieldDef.ar2 != 0);
	invisible.setVisible(field.fieldDef.ar2 == 0);
	revalidate();

	}

  else if (editId == Edits.FIELD_CHART_VALUE)
    valuesPanel.itemChanged(((DevField.ChartValueEdit)edit).getIndex());

  else if (editId == Edits.FIELD_USE_PERCENTAGES)
	usePercentages.setSelected(field.fieldDef.fldAttr == Definitions.FLDA_PCHARTPCT);

  }

public void editRequested(ListPanel panel, int row) {

  Props.lock();
  // Fresh FieldVal and FieldTabCol objects built from the stored ones go to the dialog. The stored
  // entries change only through changeChartValue, after showDialog returns true.
  FieldVal fieldVal = new FieldVal(field.fieldDef.fieldVal[row]);
  FieldTabCol fieldTabCol;
  // Same pairing as addRequested: fldAttr 131 (FLDA_LINEGRAPH) edits column 0, other types edit the
  // column at the same row.
  if (field.fieldDef.fldAttr == Definitions.FLDA_LINEGRAPH)
	fieldTabCol = new FieldTabCol((FieldTabCol)field.visibleColumns.elementAt(0));
  else
    fieldTabCol = new FieldTabCol((FieldTabCol)field.visibleColumns.elementAt(row));
  if (ChartEditor.showDialog(fieldVal, fieldTabCol,
		  Client.bundle.getString("PROPS_CHART_VALUE_TITLE"),
		  field.fieldDef.fldAttr))
	field.changeChartValue(row, fieldVal, fieldTabCol);
  Props.unlock();

  }

public void free() {

  super.free();
  TipManager.setTip(usePercentages, null);
  usePercentages.removeActionListener(this);
  field = null;
  valuesPanel.free();
  valuesPanel = null;
  dataModel = null;
  renderer = null;
  usePercentages = null;
  invisible = null;

  }

public void freeData() {

  super.freeData();
  field = null;

  }

public void moveRequested(ListPanel panel, int fromRow, int toRow) {

  Props.lock();
  field.moveChartValue(fromRow, toRow);
  Props.unlock();

  }

public void refreshComponents(Object comp) {

  super.refreshComponents(comp);
  field = null;
  field = (DevField)comp;
  valuesPanel.setModel(dataModel);
  // The renderer goes on column 0 only, because it casts each value to Color, and only column 0
  // supplies one.
  valuesPanel.setRenderer(0, renderer);
  valuesPanel.setVisible(field.fieldDef.ar2 != 0);
  invisible.setVisible(field.fieldDef.ar2 == 0);
  // The percentage checkbox only applies to fldAttr 120 (FLDA_PCHARTPCT) and 121 (FLDA_PCHARTCALC),
  // and 120 means checked. For other types it is cleared as well as hidden.
  if (field.fieldDef.fldAttr != Definitions.FLDA_PCHARTPCT &&
	  field.fieldDef.fldAttr != Definitions.FLDA_PCHARTCALC) {
	usePercentages.setVisible(false);
	usePercentages.setSelected(false);
  } else {
	usePercentages.setSelected(field.fieldDef.fldAttr == Definitions.FLDA_PCHARTPCT);
	usePercentages.setVisible(true);
  }
  revalidate();

  }

protected void refreshData(Object source) {

  // The checkbox is the only source handled here; list changes go through the ListPanel callbacks
  // instead.
  if (source == usePercentages)
	field.changeUsePercentages(usePercentages.isSelected());

  }

/**
 * Reads card.field on every call, so a new field needs no data copy. For fldAttr 131
 * (FLDA_LINEGRAPH) the columns are colour and value; otherwise colour, label and value.
 */
private static class ChartDataModel
	extends AbstractTableModel {

  /**
   * The model asks this card for its current field on each call, so it follows whatever
   * refreshComponents last set.
   */
  private final ChartCard card;

public ChartDataModel(ChartCard card) {

  super();
  this.card = card;

  }

public int getColumnCount() {

  if (card.field.fieldDef.fldAttr == Definitions.FLDA_LINEGRAPH)
	return 2;
  else
	return 3;

  }

public String getColumnName(int column) {

  // Column 0 is always the colour. Line graphs have only the value after it; other types have the
  // label, then the value.
  if (column == 0)
	return Client.bundle.getString("PROPS_COLOR");
  else
    if (card.field.fieldDef.fldAttr == Definitions.FLDA_LINEGRAPH)
	  return Client.bundle.getString("PROPS_CHART_VALUE");
    else {
      if (column == 1)
        return Client.bundle.getString("PROPS_CHART_LABEL");
      else
        return Client.bundle.getString("PROPS_CHART_VALUE");
      }

  }

public int getRowCount() {

  // With no field, as after freeData or before the first refresh, or with no value array, the
  // table reports zero rows rather than dereferencing null.
  return (card.field == null || card.field.fieldDef.fieldVal == null)
	  ? 0 : card.field.fieldDef.fieldVal.length;

  }

public Object getValueAt(int row, int column) {

  // Example: for a non-line chart, row 2 yields its colour from visibleColumns element 2, its
  // label from that element's colNam, and its value from fieldVal[2].fldVal1. For a line graph,
  // every row's colour cell is element 0's colour. The true flag keeps colColor's alpha byte.
  if (card.field.fieldDef.fldAttr == Definitions.FLDA_LINEGRAPH) {
	if (column == 0) {
	  return new Color(
		  ((FieldTabCol)card.field.visibleColumns.elementAt(0)).colColor, true);
	}
	else
      return card.field.fieldDef.fieldVal[row].fldVal1;
  } else {
    if (column == 0)
	  return new Color(
		  ((FieldTabCol)card.field.visibleColumns.elementAt(row)).colColor,
		  true);
    else
      if (column == 1)
        return ((FieldTabCol)card.field.visibleColumns.elementAt(row))
            .colNam;
      else
        return card.field.fieldDef.fieldVal[row].fldVal1;
    }

  }

}

public static class TableRenderer
	extends JLabel
    implements TableCellRenderer {

  private final ChartCard card;
  /**
   * Set on each renderer call and read in paintComponent to decide whether to draw the dashed
   * focus frame.
   */
  protected boolean cellHasFocus;

public TableRenderer(ChartCard card) {

  super();
  this.card = card;

  }

public Component getTableCellRendererComponent(JTable table, Object value,
                                               boolean isSelected,
                                               boolean cellHasFocus,
                                               int row, int column) {

  this.cellHasFocus = cellHasFocus;
  setOpaque(true);
  // The cell's Color becomes the foreground, which paintComponent uses as the fill.
  setForeground((Color)value);
  return this;

  }

protected final void paintComponent(Graphics g) {

  int w, h, x, y;

  super.paintComponent(g);

  getBounds();
  w = getWidth();
  h = getHeight();

  // checkerboard background beneath the (possibly translucent) color
  for (y = 0; y < h; y += 12) {

	// Each 12-pixel step of x and y paints one tile. White 6x6 squares go at (x,y) and (x+6,y+6),
	// and black at (x+6,y) and (x,y+6). For a 30-pixel width, x takes 0, 12 and 24, so the last
	// tile reaches past the edge.
	g.setColor(Color.white);
	for (x = 0; x < w; x += 12) {
	  g.fillRect(x, y, 6, 6);
	  g.fillRect(x + 6, y + 6, 6, 6);
	  }
	g.setColor(Color.black);
	for (x = 0; x < w; x += 12) {
	  g.fillRect(x + 6, y, 6, 6);
	  g.fillRect(x, y + 6, 6, 6);
	  }

	}

  g.setColor(getForeground());
  // The whole cell is then filled with the cell colour: an opaque colour covers the checkerboard,
  // while a translucent one lets it show through.
  g.fillRect(0, 0, w, h);
  if (cellHasFocus) {
	// The focus frame is a dashed rectangle in the look-and-feel's special dark colour, drawn over
	// the swatch.
	g.setColor(BLookAndFeel.getSpecialDark());
	BasicGraphicsUtils.drawDashedRect(g, 0, 0, w, h);
	}

  }

}

}
