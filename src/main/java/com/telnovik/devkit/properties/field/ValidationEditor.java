/*
 * A modal dialog, kept as one shared instance, edits how a FieldDef validates its values: not at
 * all, by a numeric minimum/maximum range, or against a list of allowed values. showDialog loads
 * the definition's values into a Vector, picks the radio button from validate and rangeCheck, and
 * shows or hides the range fields by field type with bounds suited to that type. It then runs the
 * base dialog. Radio button actions go through syncStuff and edits to the range fields through the
 * document listeners, and both end in syncButtons, which decides whether OK is enabled. The nested
 * DataModel reads that same Vector, so the ListPanel callbacks only change the Vector and report
 * the changed row. On OK the values, the bounds (when shown) and the mode flags are written back
 * into the FieldDef; on cancel it is left as it was.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.documents.NumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldVal;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

public class ValidationEditor extends OkCancelDialog implements DocumentListener, ListPanelListener
{
	/**
	 * Single-column table model that reads the editor's values Vector directly, so the row count
	 * and cells always follow the Vector without copying; each row shows the FieldVal's fldVal1.
	 */
	public static class DataModel extends AbstractTableModel
	{
		private final ValidationEditor validationEditor;

		public DataModel(ValidationEditor editor)
		{
			this.validationEditor = editor;
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public String getColumnName(int column)
		{
			return Client.bundle.getString("PROPS_VALUE");
		}

		@Override
		public int getRowCount()
		{
			return this.validationEditor.values.size();
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			return ((FieldVal)this.validationEditor.values.elementAt(row)).fldVal1;
		}
	}

	/**
	 * Created lazily by showDialog on first use and reused by later calls; freeDialog drops it so
	 * the next call builds a new one.
	 */
	private static ValidationEditor editor = null;  // shared editor instance

	private FieldDef fieldDef = null;

	private JRadioButton noValidation;

	private JRadioButton rangeChecking;

	private JLabel minimumValueLabel;

	private NumberField minimumValue;

	private JLabel maximumValueLabel;

	private NumberField maximumValue;

	private JRadioButton valuesList;

	private ListPanel valuesPanel;

	/**
	 * Working list of allowed values for the current showDialog call, refilled from def.fieldVal
	 * each time and copied back only on OK.
	 */
	private Vector values;

	private DataModel dataModel;

	private ValidationEditor()
	{
		super(Props.props);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object object = e.getSource();
		// The three radio buttons only change which controls are enabled; every other action, such
		// as OK or Cancel, is left to the base dialog.
		if (object == this.noValidation || object == this.rangeChecking ||
				object == this.valuesList)
			this.syncStuff();
		else
			super.actionPerformed(e);
	}

	/**
	 * Lays out a two-column grid: rows 0, 1 and 4 are full-width radio buttons, rows 2 and 3 pair
	 * an indented label with a number field, and row 5 holds the list panel, whose weighty of 1
	 * gives it all spare height.
	 */
	@Override
	protected void addComponents(JPanel panel, GridBagLayout gridBag, GridBagConstraints c)
	{
		// Creates  the "no validation" radio button
		this.noValidation = new JRadioButton(Client.bundle.getString("PROPS_NO_VALIDATION"));
		this.noValidation.addActionListener(this);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridBag.setConstraints(this.noValidation, c);
		panel.add(this.noValidation);

		// Creates the "range checking" radio button
		this.rangeChecking = new JRadioButton(Client.bundle.getString("PROPS_RANGE_CHECKING"));
		this.rangeChecking.addActionListener(this);
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridBag.setConstraints(this.rangeChecking, c);
		panel.add(this.rangeChecking);

		// Creates the "minimum value" label
		this.minimumValueLabel = new JLabel(Client.bundle.getString("PROPS_MINIMUM_VALUE"));
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 20, 5, 10);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridBag.setConstraints(this.minimumValueLabel, c);
		panel.add(this.minimumValueLabel);

		// Creates the "minimum value" field
		this.minimumValue = new NumberField(-128L, 127L);
		this.minimumValue.setAutoEnforceRange(false);
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 5, 28);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints(this.minimumValue, c);
		panel.add(this.minimumValue);

		// Creates the "maximum value" label
		this.maximumValueLabel = new JLabel(Client.bundle.getString("PROPS_MAXIMUM_VALUE"));
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 20, 0, 10);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridBag.setConstraints(this.maximumValueLabel, c);
		panel.add(this.maximumValueLabel);

		// Creates the "maximum value" field
		this.maximumValue = new NumberField(-128L, 127L);
		this.maximumValue.setAutoEnforceRange(false);
		c.gridx = 1;
		c.gridy = 3;
		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 28);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints(this.maximumValue, c);
		panel.add(this.maximumValue);

		// Creates the "values list" radio button
		this.valuesList = new JRadioButton(Client.bundle.getString("PROPS_VALUES_LIST"));
		this.valuesList.addActionListener(this);
		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridBag.setConstraints(this.valuesList, c);
		panel.add(this.valuesList);

		// Creates the "values list" panel
		this.valuesPanel = new ListPanel(this);
		c.gridx = 0;
		c.gridy = 5;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(0, 20, 0, 0);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		gridBag.setConstraints(this.valuesPanel, c);
		panel.add(this.valuesPanel);

		// Creates the data model for the values list panel
		this.values = new Vector();
		this.dataModel = new DataModel(this);

		// add the radio buttons to a group
		ButtonGroup group = new ButtonGroup();
		group.add(this.noValidation);
		group.add(this.rangeChecking);
		group.add(this.valuesList);
	}

	@Override
	public void addRequested(ListPanel panel, int atIndex)
	{
		// A new value is inserted only when SingleValueEditor reports confirmation; cancelling
		// leaves the list unchanged.
		FieldVal val = new FieldVal();
		if (SingleValueEditor.showDialog(val, Client.bundle.getString("PROPS_VALUE_TITLE"),
				Client.bundle.getString("PROPS_VALUE")))
		{
			this.values.add(atIndex, val);
			this.valuesPanel.itemChanged(atIndex);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		// we don't care...
	}

	@Override
	public void deleteRequested(ListPanel panel, int index)
	{
		this.values.removeElementAt(index);
		this.valuesPanel.itemChanged(index);
	}

	@Override
	public void editRequested(ListPanel panel, int atIndex)
	{
		// Edits a copy so that a cancelled edit leaves the stored FieldVal untouched; the copy
		// replaces the original only on confirmation.
		FieldVal val = new FieldVal((FieldVal)this.values.elementAt(atIndex));

		if (SingleValueEditor.showDialog(val, Client.bundle.getString("PROPS_VALUE_TITLE"),
				Client.bundle.getString("PROPS_VALUE")))
		{
			this.values.setElementAt(val, atIndex);
			this.valuesPanel.itemChanged(atIndex);
		}
	}

	/**
	 * Releases every component reference, frees the list panel and the base dialog, then clears
	 * the shared instance so showDialog builds a new one next time; nothing happens when no
	 * instance exists.
	 */
	public static void freeDialog()
	{
		if (editor != null)
		{
			editor.fieldDef = null;
			editor.noValidation = null;
			editor.rangeChecking = null;
			editor.minimumValueLabel = null;
			editor.minimumValue = null;
			editor.maximumValueLabel = null;
			editor.maximumValue = null;
			editor.valuesList = null;
			editor.valuesPanel.free();
			editor.valuesPanel = null;
			editor.values = null;
			editor.dataModel = null;
			editor.free();
			editor = null;
		}
	}

	@Override
	public String getHelpText()
	{
		return Client.bundle.getString("PROPS_VALIDATION_HELP");
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		// Every insertion into either range field re-checks whether OK may be enabled.
		this.syncButtons();
	}

	@Override
	public void moveRequested(ListPanel panel, int fromIndex, int toIndex)
	{
		// Swaps the two rows rather than shifting the rows between them; for example, moving index
		// 2 to index 1 exchanges rows 1 and 2, and only toIndex is reported to the panel.
		Object hold = this.values.elementAt(fromIndex);
		this.values.setElementAt(this.values.elementAt(toIndex), fromIndex);
		this.values.setElementAt(hold, toIndex);
		this.valuesPanel.itemChanged(toIndex);
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		this.syncButtons();
	}

	/**
	 * Returns true after writing the edits into def when the user confirms, and false, with def
	 * unchanged, when the dialog is cancelled.
	 */
	public static boolean showDialog(FieldDef def)
	{
		if (editor == null)
			editor = new ValidationEditor();

		editor.fieldDef = def;
		// Clears any values left over from the previous call before loading this definition's
		// array.
		editor.values.removeAllElements();
		for (int i = 0; i < def.fieldVal.length; i++)
			editor.values.addElement(def.fieldVal[i]);

		editor.valuesPanel.setModel(editor.dataModel);

		// Sets the correct radio button (only one can be enabled at a time)
		if (def.validate == 1)  // values list validation
			editor.valuesList.setSelected(true);
		else if (def.rangeCheck == 1)
			editor.rangeChecking.setSelected(true);
		else
			editor.noValidation.setSelected(true);

		// Only numeric field types show the range fields; for all other types
		//  range checking is disabled.
		if (def.fldType == Definitions.FLDT_ALPHAINT || def.fldType == Definitions.FLDT_ALPHAFLT ||
				def.fldType == Definitions.FLDT_BYTE || def.fldType == Definitions.FLDT_SHORT ||
				def.fldType == Definitions.FLDT_INT || def.fldType == Definitions.FLDT_LONG ||
				def.fldType == Definitions.FLDT_I_YYMMDD || def.fldType == Definitions.FLDT_I_YYYYMMDD ||
				def.fldType == Definitions.FLDT_FLOAT || def.fldType == Definitions.FLDT_DOUBLE)
		{
			// Numeric and integer-date types show the range controls; each branch below sets both
			// fields to the same format, so either field can be used to decide whole versus real
			// handling.
			editor.rangeChecking.setVisible(true);
			editor.rangeChecking.setEnabled(true);
			editor.minimumValueLabel.setVisible(true);
			editor.minimumValue.setVisible(true);
			editor.maximumValueLabel.setVisible(true);
			editor.maximumValue.setVisible(true);
			// Whole-number types get the bounds of their Java type, and def's bounds are cast to
			// long so the fields hold whole values.
			if( def.fldType == Definitions.FLDT_ALPHAINT || def.fldType == Definitions.FLDT_INT )
			{
				editor.minimumValue.setAllowedFormat(Integer.MIN_VALUE, Integer.MAX_VALUE);
				editor.maximumValue.setAllowedFormat(Integer.MIN_VALUE, Integer.MAX_VALUE);
				editor.minimumValue.setValue((long)def.minValue);
				editor.maximumValue.setValue((long)def.maxValue);
			}
			else if( def.fldType == Definitions.FLDT_BYTE )
			{
				editor.minimumValue.setAllowedFormat(Byte.MIN_VALUE, Byte.MAX_VALUE);
				editor.maximumValue.setAllowedFormat(Byte.MIN_VALUE, Byte.MAX_VALUE);
				editor.minimumValue.setValue((long)def.minValue);
				editor.maximumValue.setValue((long)def.maxValue);
			}
			else if( def.fldType == Definitions.FLDT_SHORT )
			{
				editor.minimumValue.setAllowedFormat(Short.MIN_VALUE, Short.MAX_VALUE);
				editor.maximumValue.setAllowedFormat(Short.MIN_VALUE, Short.MAX_VALUE);
				editor.minimumValue.setValue((long)def.minValue);
				editor.maximumValue.setValue((long)def.maxValue);
			}
			else if( def.fldType == Definitions.FLDT_LONG )
			{
				editor.minimumValue.setAllowedFormat(Long.MIN_VALUE, Long.MAX_VALUE);
				editor.maximumValue.setAllowedFormat(Long.MIN_VALUE, Long.MAX_VALUE);
				editor.minimumValue.setValue((long)def.minValue);
				editor.maximumValue.setValue((long)def.maxValue);
			}
			else if( def.fldType == Definitions.FLDT_I_YYMMDD )
			{
				// Integer dates take bounds from the largest value of their digit pattern, so a
				// YYMMDD field allows 0 to 991231 and a YYYYMMDD field allows 0 to 99991231.
				editor.minimumValue.setAllowedFormat(0L, 991231L);
				editor.maximumValue.setAllowedFormat(0L, 991231L);
				editor.minimumValue.setValue((long)def.minValue);
				editor.maximumValue.setValue((long)def.maxValue);
			}
			else if( def.fldType == Definitions.FLDT_I_YYYYMMDD )
			{
				editor.minimumValue.setAllowedFormat(0L, 99991231L);
				editor.maximumValue.setAllowedFormat(0L, 99991231L);
				editor.minimumValue.setValue((long)def.minValue);
				editor.maximumValue.setValue((long)def.maxValue);
			}
			else if( def.fldType == Definitions.FLDT_FLOAT )
			{
				// The negated MAX_VALUE is used as the lower bound because Float.MIN_VALUE is the
				// smallest positive float, not the most negative one.
				editor.minimumValue.setAllowedFormat(-Float.MAX_VALUE, Float.MAX_VALUE);
				editor.maximumValue.setAllowedFormat(-Float.MAX_VALUE, Float.MAX_VALUE);
				editor.minimumValue.setValue(def.minValue);
				editor.maximumValue.setValue(def.maxValue);
			}
			else if( def.fldType == Definitions.FLDT_ALPHAFLT || def.fldType == Definitions.FLDT_DOUBLE )
			{
				editor.minimumValue.setAllowedFormat(-Double.MAX_VALUE, Double.MAX_VALUE);
				editor.maximumValue.setAllowedFormat(-Double.MAX_VALUE, Double.MAX_VALUE);
				editor.minimumValue.setValue(def.minValue);
				editor.maximumValue.setValue(def.maxValue);
			}
		}
		else
		{
			// For non-numeric types a stored range check falls back to no validation, since the
			// range option is hidden and disabled; a values-list selection made earlier is kept.
			if (def.rangeCheck == 1)
				editor.noValidation.setSelected(true);

			editor.rangeChecking.setVisible(false);
			editor.rangeChecking.setSelected(false);
			editor.rangeChecking.setEnabled(false);
			editor.minimumValueLabel.setVisible(false);
			editor.minimumValue.setVisible(false);
			editor.maximumValueLabel.setVisible(false);
			editor.maximumValue.setVisible(false);
		}

		// Listeners are added on each call and removed on both exit paths, so they do not pile up
		// on the reused fields.
		editor.minimumValue.getDocument().addDocumentListener(editor);
		editor.maximumValue.getDocument().addDocumentListener(editor);
		// Sets the enabled state of the controls and the OK button for the initial selection
		// before the dialog appears.
		editor.syncStuff();

		if (editor.showDialog(Client.bundle.getString("PROPS_VALIDATION_TITLE")))
		{
			// Detached first so that writing the result back does not trigger further syncButtons
			// calls.
			editor.minimumValue.getDocument().removeDocumentListener(editor);
			editor.maximumValue.getDocument().removeDocumentListener(editor);

			// The array is rebuilt to the Vector's size, so an empty list yields a zero-length
			// array.
			def.fieldVal = new FieldVal[editor.values.size()];
			for (int i = 0; i < editor.values.size(); i++)
				def.fieldVal[i] = (FieldVal)editor.values.elementAt(i);

			// Both bounds are written whatever mode is chosen, but only when the range fields are
			// shown for this field type.
			if (editor.minimumValue.isVisible())
			{
				// Reads each bound as real or whole according to the format set earlier for this
				// field type.
				if (editor.minimumValue.usesRealNumbers())
					def.minValue = editor.minimumValue.getRealValue();
				else
					def.minValue = editor.minimumValue.getWholeValue();

				if (editor.maximumValue.usesRealNumbers())
					def.maxValue = editor.maximumValue.getRealValue();
				else
					def.maxValue = editor.maximumValue.getWholeValue();
			}

			// At most one flag is set: the selected mode decides whether validate or rangeCheck
			// becomes 1, and with no validation both are 0.
			if (editor.valuesList.isSelected())
			{
				def.validate = 1;
				def.rangeCheck = 0;
			}
			else if (editor.rangeChecking.isSelected())
			{
				def.validate = 0;
				def.rangeCheck = 1;
			}
			else
			{
				def.validate = 0;
				def.rangeCheck = 0;
			}

			return true;
		}
		else
		{
			editor.minimumValue.getDocument().removeDocumentListener(editor);
			editor.maximumValue.getDocument().removeDocumentListener(editor);
			return false;
		}
	}

	/**
	 * OK is disabled only in range mode, when either field is invalid or the minimum exceeds the
	 * maximum; for example, 10 and 5 disable it while 5 and 5 allow it. In the other modes OK is
	 * always enabled.
	 */
	private void syncButtons()
	{
		boolean enableOKButton = true;
		if (this.rangeChecking.isSelected())
		{
			if (!this.minimumValue.isReallyValid() || !this.maximumValue.isReallyValid())
				enableOKButton = false;
			else
			{
				// Both fields share one format, so the minimum field's mode decides which
				// comparison applies to the pair.
				if (this.minimumValue.usesRealNumbers())
				{
					if (this.minimumValue.getRealValue() > this.maximumValue.getRealValue())
						enableOKButton = false;
				}
				if (this.minimumValue.usesWholeNumbers())
				{
					if (this.minimumValue.getWholeValue() > this.maximumValue.getWholeValue())
						enableOKButton = false;
				}
			}
		}
		this.ok.setEnabled(enableOKButton);
	}

	/**
	 * Enables only the inputs of the selected mode, then re-checks the OK button because its rule
	 * depends on that mode.
	 */
	private void syncStuff()
	{
		if (this.valuesList.isSelected())
		{
			this.minimumValue.setEnabled(false);
			this.maximumValue.setEnabled(false);
			this.valuesPanel.setEnabled(true);
		}
		else if (this.rangeChecking.isSelected())
		{
			this.minimumValue.setEnabled(true);
			this.maximumValue.setEnabled(true);
			this.valuesPanel.setEnabled(false);
		}
		else
		{
			this.minimumValue.setEnabled(false);
			this.maximumValue.setEnabled(false);
			this.valuesPanel.setEnabled(false);
		}

		this.syncButtons();
	}
}
