/*
 * Wizard page that decides how the columns of the SQL select held by an ActionWizard are written
 * into fields of the message, in one of three modes: automatic, a single field that takes all
 * columns, or one field per column. Each time the page is shown, activated filters the message
 * fields into candidates and works out which modes fit the select. It then fills the combo box and
 * the per-column rows in mapVector and restores the mode stored in the action's selectField and
 * dbMap. The table model reads mapVector directly, and editing a row opens SeparateFieldMapping
 * with the compatible fields not already used by another row. backRequested and finishRequested
 * write the chosen mode back into the action, and syncButtons keeps Back and Finish disabled while
 * any per-column row still lacks a field.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.form.FieldCellRenderer;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.Separator;
import com.telnovik.gui.Wizard;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class Mapping extends AbstractWizardPanel implements ItemListener, ActionListener, MouseListener, ListSelectionListener
{
	/**
	 * Highest number of select items that separate mapping accepts, and the end of the dbMap range
	 * that is zeroed after the mapped rows.
	 */
	private final int MAX_SEPARATE_FIELDS = 20;
	/**
	 * Set on the first activation only; every other method reads the action, message and select
	 * items through it, so none of them may run before activated.
	 */
	private ActionWizard cookie;
	/**
	 * Both flags are recomputed from scratch on each activation and decide which radio buttons are
	 * enabled and which mode gets restored.
	 */
	private boolean isAutomaticFieldMappingPossible;
	private boolean isSeparateFieldMappingPossible;
	private ButtonGroup radioButtons;
	/**
	 * Used only as the loop variable of the name comparison in activated.
	 */
	private DevField devField;
	private JButton change;
	private JCheckBox appendToExisting;
	private JComboBox beeFields;
	private JPanel centerPanel;
	private JPanel itemsPanel;
	private JRadioButton automaticMapping;
	private JRadioButton separateMapping;
	private JRadioButton singleMapping;
	private JTable mapTable;
	private MapModel mapModel;
	private Separator separator;
	/**
	 * Candidate message fields, rebuilt on each activation from the fldAttr filter; the combo box,
	 * the capacity counts and the edit dialog all draw from it.
	 */
	private Vector beeFieldVector;
	/**
	 * One MappingObject per select item, in select order, so row i of the table and dbMap[i] of
	 * the action describe the same item.
	 */
	private Vector mapVector;

	/**
	 * Lays out every control in a single column of centerPanel, one gridy row each, and places
	 * that panel alone in this page.
	 */
	public Mapping(Wizard wizard)
	{
		super(wizard, "Mapping", false, true);
		beeFieldVector = new Vector();
		mapVector = new Vector();

		GridBagLayout layout = new GridBagLayout();
		GridBagLayout centerLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		setLayout(layout);

		/* Center panel */
		centerPanel = new JPanel();
		centerPanel.setLayout(centerLayout);

		/* Automatic Field Mapping */
		radioButtons = new ButtonGroup();
		automaticMapping = new JRadioButton(Client.bundle.getString("MAPPING_AUTO"));
		automaticMapping.addItemListener(this);
		radioButtons.add(automaticMapping);

		// The same constraints object is reused for every row, so each block resets every
		// property; otherwise a value from the previous row would carry over.
		constraints.gridx = 0; constraints.gridy = 0;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		centerLayout.setConstraints(automaticMapping, constraints);
		centerPanel.add(automaticMapping);

		/* Single Field Mapping */
		singleMapping = new JRadioButton(Client.bundle.getString("MAPPING_SINGLE"));
		singleMapping.addItemListener(this);
		radioButtons.add(singleMapping);

		constraints.gridx = 0; constraints.gridy++;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		centerLayout.setConstraints(singleMapping, constraints);
		centerPanel.add(singleMapping);

		/* Beekeeper Fields Combo Box */
		beeFields = new JComboBox();
		beeFields.setRenderer(new FieldCellRenderer());

		constraints.gridx = 0; constraints.gridy++;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		// A left inset of 20 indents the combo box under the single-field radio button; the table
		// panel below uses the same indent under its own button.
		constraints.insets = new Insets(0, 20, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		centerLayout.setConstraints(beeFields, constraints);
		centerPanel.add(beeFields);

		/* Separate Field Mapping */
		separateMapping = new JRadioButton(Client.bundle.getString("MAPPING_SEPARATE"));
		separateMapping.addItemListener(this);
		radioButtons.add(separateMapping);

		constraints.gridx = 0; constraints.gridy++;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		centerLayout.setConstraints(separateMapping, constraints);
		centerPanel.add(separateMapping);

		/* Table */
		mapTable = new JTable();
		// The model keeps a reference back to this page and reads mapVector on every call instead
		// of holding its own copy of the rows.
		mapModel = new MapModel(this);
		mapTable.setModel(mapModel);
		mapTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		mapTable.setCellSelectionEnabled(false);
		mapTable.setColumnSelectionAllowed(false);
		mapTable.setRowHeight(22);
		// With single selection, the lowest selected index that actionPerformed and mouseClicked
		// read is the only selected row.
		mapTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mapTable.setShowGrid(true);

		// Column 0 shows the select item and column 1 the mapped field, matching what
		// MapModel.getValueAt returns for each column.
		TableColumn column = mapTable.getColumnModel().getColumn(0);
		column.setCellRenderer(MappingDBFieldRenderer.getInstance());

		column = mapTable.getColumnModel().getColumn(1);
		column.setCellRenderer(MappingBeeFieldRenderer.getInstance());

		mapTable.getSelectionModel().addListSelectionListener(this);
		mapTable.getTableHeader().setEnabled(false);
		mapTable.addMouseListener(this);

		JComponent scrollPane = new JScrollPane(mapTable);
		scrollPane.setBackground(BLookAndFeel.getGuiLight());

		/* Items Panel */
		itemsPanel = new JPanel();
		itemsPanel.setOpaque(true);
		itemsPanel.setBackground(BLookAndFeel.getGuiLight());
		itemsPanel.setLayout(new GridLayout(1, 1));
		itemsPanel.setMinimumSize(new Dimension(400, 200));
		itemsPanel.add(scrollPane);

		constraints.gridx = 0; constraints.gridy++;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(0, 20, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		centerLayout.setConstraints(itemsPanel, constraints);
		centerPanel.add(itemsPanel);

		/* Change Button */
		change = new JButton(Client.bundle.getString("EDIT"));
		change.addActionListener(this);
		constraints.gridx = 0; constraints.gridy++;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		centerLayout.setConstraints(change, constraints);
		centerPanel.add(change);

		/* Separator */
		separator = new Separator();
		constraints.gridx = 0; constraints.gridy++;
		constraints.weightx = 1.0; constraints.weighty = 0.0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		centerLayout.setConstraints(separator, constraints);
		centerPanel.add(separator);

		/* Check Box */
		appendToExisting = new JCheckBox("Append to existing information");
		appendToExisting.setEnabled(false);
		constraints.gridx = 0; constraints.gridy++;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		centerLayout.setConstraints(appendToExisting, constraints);
		centerPanel.add(appendToExisting);

		// The outer layout has just this one cell, and it fills in both directions.
		constraints.gridx = 0; constraints.gridy = 0;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(centerPanel, constraints);
		add(centerPanel);
	}

	/**
	 * Handles the Edit button: it offers the selected row's fields in the mapping dialog, then
	 * refreshes the table and the wizard buttons.
	 */
	public void actionPerformed(ActionEvent event)
	{
		int index = mapTable.getSelectionModel().getMinSelectionIndex();

		if (index != -1)
		{
			MappingObject mMappingObject = (MappingObject) mapVector.elementAt(index);
			Vector tempVector = new Vector();

			/* Avoid selecting the same field two or more times. */
			for (int count1 = 0; count1 < beeFieldVector.size(); count1++)
			{
				DevField bk_field = (DevField) beeFieldVector.elementAt(count1);
				boolean flag = true;

				for (int count2 = 0; count2 < mapVector.size(); count2++)
				{
					MappingObject object = (MappingObject) mapVector.elementAt(count2);

					// A field is excluded when another row already holds it. The current row's own
					// field stays available: with row A mapped to F1 and row B to F2, editing A
					// offers F1 but not F2.
					if (bk_field == object.beeField)
					{
						if (object.beeField != mMappingObject.beeField)
						{
							flag = false;
							break;
						}
					}
				}

				if (flag)
				{
					SqlItem mSqlItem = mMappingObject.sqlItem;

					// Compatibility rule, also used in activated and mouseClicked: FLDT_ALPHANUM
					// fields suit any item. Items with a function and numeric-group items need
					// fldType 30 or higher, and character-group items need fldType below 30. Items
					// in any other group without a function get only FLDT_ALPHANUM fields.
					if (bk_field.fieldDef.fldType == Definitions.FLDT_ALPHANUM)
					{
						tempVector.addElement(bk_field);
					}
					else if (mSqlItem.function != SqlItem.NO_FUNCTION)
					{
						if (bk_field.fieldDef.fldType >= 30)
						{
							tempVector.addElement(bk_field);
						}
					}
					else if (mSqlItem.getFieldGroup() == DatabaseItem.CHARACTER_GROUP)
					{
						if (bk_field.fieldDef.fldType < 30)
						{
							tempVector.addElement(bk_field);
						}
					}
					else if (mSqlItem.getFieldGroup() == DatabaseItem.NUMERIC_GROUP)
					{
						if (bk_field.fieldDef.fldType >= 30)
						{
							tempVector.addElement(bk_field);
						}
					}
				}
			}

			SeparateFieldMapping.showDialog(mMappingObject, tempVector, Client.bundle.getString("MAPPING_EDITOR_TITLE"));
			// The dialog receives the row object itself; the tableChanged event makes the table
			// reread every row, so whatever the dialog left in that object is shown.
			mapTable.tableChanged(new TableModelEvent(mapModel));
		}

		// Runs even when no row was selected, so the button state always matches the current rows.
		syncButtons();
	}

	/* Collects the Beekeeper fields that can take a database value and compares them with the fields
	of the sql statement. Afterwards the possibility for automatic and separate field mapping is determined. */
	public void activated(Object wizardDescriptor)
	{
		// isFirstTime comes from the superclass; the descriptor is cast and kept only then, and
		// later activations reuse the stored wizard.
		if (isFirstTime())
		{
			cookie = (ActionWizard) wizardDescriptor;
		}

		isAutomaticFieldMappingPossible = false;
		isSeparateFieldMappingPossible = false;

		/* Analyzing the stored Beekeeper fields. */
		if (beeFieldVector.size() > 0)
		{
			// The candidate list is rebuilt on every activation, because message fields may have
			// changed since the last visit.
			beeFieldVector.removeAllElements();
		}

		// Only fields with the listed fldAttr values can take a database value. FLDA_HIDDEN
		// qualifies unless the fldType is FLDT_MIME.
		for (int i = 0; i < cookie.getMessageFields().size(); i++)
		{
			DevField mDevField = (DevField) cookie.getMessageFields().elementAt(i);
			FieldDef mFieldDef = mDevField.fieldDef;

			if (	(mFieldDef.fldAttr == Definitions.FLDA_TEXT) ||
					(mFieldDef.fldAttr == Definitions.FLDA_TEXTRDONLY) ||
					(mFieldDef.fldAttr == Definitions.FLDA_PASSWORD) ||
					(mFieldDef.fldAttr == Definitions.FLDA_HIDDEN && mFieldDef.fldType != Definitions.FLDT_MIME) ||
					(mFieldDef.fldAttr == Definitions.FLDA_TEXTAREA) ||
					(mFieldDef.fldAttr == Definitions.FLDA_TEXTAREARDONLY) ||
					(mFieldDef.fldAttr == Definitions.FLDA_TEXTBLOCK) ||
					(mFieldDef.fldAttr == Definitions.FLDA_CHECKBOX) ||
					(mFieldDef.fldAttr == Definitions.FLDA_RADIOBUT) ||
					(mFieldDef.fldAttr == Definitions.FLDA_SELECT1) ||
					(mFieldDef.fldAttr == Definitions.FLDA_SELECTN) ||
					(mFieldDef.fldAttr == Definitions.FLDA_SLIDER) ||
					(mFieldDef.fldAttr == Definitions.FLDA_TABLE1) ||
					(mFieldDef.fldAttr == Definitions.FLDA_TABLE2) ||
					(mFieldDef.fldAttr == Definitions.FLDA_PCHARTPCT) ||
					(mFieldDef.fldAttr == Definitions.FLDA_PCHARTCALC) ||
					(mFieldDef.fldAttr == Definitions.FLDA_BARGRAPH) ||
					(mFieldDef.fldAttr == Definitions.FLDA_LINEGRAPH))
					{
						beeFieldVector.addElement(mDevField);
					}
		}

		/* Analyzing the sql statement. */
		int exactCount = 0;

		// Counts matching pairs of select item and field: the names must be equal and the types
		// compatible under the same rule as in actionPerformed. With items name (character group)
		// and total (function) against fields name (fldType below 30) and total (fldType 30 or
		// higher), exactCount is 2, which equals the item count, so automatic mapping is offered.
		for (int i = 0; i < cookie.fieldVector.size(); i++)
		{
			SqlItem mSqlItem = (SqlItem) cookie.fieldVector.elementAt(i);

			for (int j = 0; j < beeFieldVector.size(); j++)
			{
				devField = (DevField) beeFieldVector.elementAt(j);

				/* Count only those fields which names are exactly the same and the data type is compatible. */
				if (mSqlItem.getFieldName().equals(devField.fieldDef.fldName))
				{
					if (devField.fieldDef.fldType == Definitions.FLDT_ALPHANUM)
					{
						exactCount++;
					}
					else if (mSqlItem.function != SqlItem.NO_FUNCTION)
					{
						if (devField.fieldDef.fldType >= 30)
						{
							exactCount++;
						}
					}
					else if (mSqlItem.getFieldGroup() == DatabaseItem.CHARACTER_GROUP)
					{
						if (devField.fieldDef.fldType < 30)
						{
							exactCount++;
						}
					}
					else if (mSqlItem.getFieldGroup() == DatabaseItem.NUMERIC_GROUP)
					{
						if (devField.fieldDef.fldType >= 30)
						{
							exactCount++;
						}
					}
				}
			}
		}

		if (exactCount == cookie.fieldVector.size())
		{
			isAutomaticFieldMappingPossible = true;
		}

		/* Copy the Beekeeper fields whose ar1 covers all sql fields to the combo box. */
		beeFields.removeItemListener(this);

		if (beeFields.getItemCount() != 0)
		{
			beeFields.removeAllItems();
		}

		// Index 0 is always the "new field" entry. finishRequested creates a hidden field for it,
		// and backRequested stores no field id for it.
		beeFields.addItem(Client.bundle.getString("MAPPING_NEW_FIELD"));

		for (int i = 0; i < beeFieldVector.size(); i++)
		{
			DevField mDevField = (DevField) beeFieldVector.elementAt(i);
			FieldDef mFieldDef = mDevField.fieldDef;

			if (mDevField.fieldDef.ar1 >= cookie.fieldVector.size())
			{
				beeFields.addItem(mDevField);
			}
		}

		beeFields.addItemListener(this);

		/* Clear the previous mapping. */
		if (mapVector.size() > 0)
		{
			mapVector.removeAllElements();
		}

		// Separate mapping needs at most MAX_SEPARATE_FIELDS items and at least one candidate
		// field per item; when either test fails, isSeparateFieldMappingPossible keeps the false
		// set above.
		if (	(cookie.fieldVector.size() > MAX_SEPARATE_FIELDS) ||
				(beeFieldVector.size() < cookie.fieldVector.size()))
		{
			// Separate field mapping is not possible.
		}
		else
		{
			/* Count the sql fields by the kind of Beekeeper field they need. */
			int aggregratedSelect = 0;
			int primitiveSelect = 0;

			for (int i = 0; i < cookie.fieldVector.size(); i++)
			{
				SqlItem mSqlItem = (SqlItem) cookie.fieldVector.elementAt(i);

				if (mSqlItem.function != SqlItem.NO_FUNCTION)
				{
					aggregratedSelect++;
				}
				else if (mSqlItem.getFieldGroup() == DatabaseItem.CHARACTER_GROUP)
				{
					primitiveSelect++;
				}
				else if (mSqlItem.getFieldGroup() == DatabaseItem.NUMERIC_GROUP)
				{
					aggregratedSelect++;
				}
			}

			/* Count the Beekeeper fields by type. */
			int hiddenCount = 0;
			int beeCount = 0;
			int visibleCount = 0;

			// Splits the candidates by type: FLDT_ALPHANUM, other types below 30, and types of 30
			// or more.
			for (int j = 0; j < beeFieldVector.size(); j++)
			{
				DevField mDevField = (DevField) beeFieldVector.elementAt(j);

				if (mDevField.fieldDef.fldType == Definitions.FLDT_ALPHANUM)
				{
					hiddenCount++;
				}
				else if (mDevField.fieldDef.fldType < 30)
				{
					visibleCount++;
				}
				else if (mDevField.fieldDef.fldType >= 30)
				{
					beeCount++;
				}
			}

			// Hidden fields (fldType FLDT_ALPHANUM) can stand in for either kind, so they make up a
			// shortfall on both sides. Aggregated items need fldType >= 30, primitive items need
			// fldType < 30.
			if (beeCount >= aggregratedSelect)
			{
				if (visibleCount >= primitiveSelect)
				{
					isSeparateFieldMappingPossible = true;
				}
				else if (visibleCount + hiddenCount >= primitiveSelect)
				{
					isSeparateFieldMappingPossible = true;
				}
				else
				{
					isSeparateFieldMappingPossible = false;
				}
			}
			else if (beeCount + hiddenCount >= aggregratedSelect)
			{
				// Hidden fields left after covering the shortfall of high-type fields. Example:
				// beeCount 1, aggregated items 3, hiddenCount 4 gives 4 - 3 + 1 = 2; with
				// visibleCount 0 this covers up to 2 primitive items, and 3 would fail.
				int hiddenRemaining = hiddenCount - aggregratedSelect + beeCount;

				if (visibleCount >= primitiveSelect)
				{
					isSeparateFieldMappingPossible = true;
				}
				else if (visibleCount + hiddenRemaining >= primitiveSelect)
				{
					isSeparateFieldMappingPossible = true;
				}
				else
				{
					isSeparateFieldMappingPossible = false;
				}
			}
			else
			{
				isSeparateFieldMappingPossible = false;
			}
		}

		/* Enable those mapping kinds that are available. */
		if (isAutomaticFieldMappingPossible)
		{
			automaticMapping.setEnabled(true);
		}
		else
		{
			automaticMapping.setEnabled(false);
		}

		if (isSeparateFieldMappingPossible)
		{
			separateMapping.setEnabled(true);
			mapTable.setEnabled(true);
			// Edit stays off until a row is selected; valueChanged and itemStateChanged turn it
			// on.
			change.setEnabled(false);

			// Builds one row per select item in select order; each row gets its field later, from
			// the stored dbMap below or from the edit dialog.
			for (int i = 0; i < cookie.fieldVector.size(); i++)
			{
				SqlItem mSqlItem = (SqlItem) cookie.fieldVector.elementAt(i);
				MappingObject mMappingObject = new MappingObject();
				mMappingObject.sqlItem = mSqlItem;
				mapVector.addElement(mMappingObject);
			}

			mapTable.tableChanged(new TableModelEvent(mapModel));
		}
		else
		{
			separateMapping.setEnabled(false);
			mapTable.setEnabled(false);
			change.setEnabled(false);
		}

		/* Select that mapping which is used by this action. */
		if (cookie.getAction().selectField == 0)
		{
			if (cookie.getAction().dbMap[0] == 0)
			{
				if (isAutomaticFieldMappingPossible)
				{
					automaticMapping.setSelected(true);
				}
				else
				{
					singleMapping.setSelected(true);
					beeFields.setSelectedIndex(0);
				}
			}
			else
			{
				if (isSeparateFieldMappingPossible)
				{
					separateMapping.setSelected(true);

					for (int i = 0; i < mapVector.size(); i++)
					{
						MappingObject mMappingObject = (MappingObject) mapVector.elementAt(i);
						// Row i takes the field whose id is stored in dbMap[i], so the order of
						// the select items must be the same as when the ids were saved.
						mMappingObject.beeField = cookie.getMessage().getFieldWithId(
								cookie.getAction().dbMap[i]);
					}

					mapTable.tableChanged(new TableModelEvent(mapModel));
				}
				else
				{
					singleMapping.setSelected(true);
					beeFields.setSelectedIndex(0);
				}
			}
		}
		else
		{
			singleMapping.setSelected(true);
			beeFields.setSelectedItem(cookie.getMessage().getFieldWithId(
					cookie.getAction().selectField));
		}

		// Called last so that Back and Finish reflect the restored mode and any rows left
		// unmapped.
		syncButtons();
	}

	/**
	 * Writes the current mode into the action before leaving, so that a later activation restores
	 * it; every path returns the page name "Limits".
	 */
	public String backRequested()
	{
		if (automaticMapping.isSelected())
		{
			// In automatic mode no field id is stored: selectField and every dbMap slot are zero,
			// which is how activated recognises this mode.
			cookie.getAction().selectField = 0;

			for (int i = 0; i < cookie.getAction().dbMap.length; i++)
			{
				cookie.getAction().dbMap[i] = 0;
			}

			return "Limits";
		}

		if (singleMapping.isSelected())
		{
			// With the "new field" entry selected no field id is written to the action, because no
			// field exists yet to reference.
			if (beeFields.getSelectedIndex() != 0)
			{
				DevField selectedField = (DevField) beeFields.getSelectedItem();
				cookie.getAction().selectField = selectedField.fieldDef.fldId;
			}
			else
			{
				cookie.getAction().selectField = 0;
			}

			for (int i = 0; i < cookie.getAction().dbMap.length; i++)
			{
				cookie.getAction().dbMap[i] = 0;
			}

			return "Limits";
		}

		if (separateMapping.isSelected())
		{
			cookie.getAction().selectField = 0;

			// Reads beeField from every row; syncButtons keeps Back disabled while any row has
			// none.
			for (int i = 0; i < mapVector.size(); i++)
			{
				MappingObject mMappingObject = (MappingObject) mapVector.elementAt(i);
				cookie.getAction().dbMap[i] = mMappingObject.beeField.fieldDef.fldId;
			}

			// Slots from the row count up to MAX_SEPARATE_FIELDS are zeroed, so ids from an
			// earlier, longer select do not remain; with 20 rows no slots are left to clear.
			if (mapVector.size() < MAX_SEPARATE_FIELDS)
			{
				for (int i = mapVector.size(); i < MAX_SEPARATE_FIELDS; i++)
				{
					cookie.getAction().dbMap[i] = 0;
				}

				return "Limits";
			}
			else
			{
				return "Limits";
			}
		}

		return "Limits";
	}

	/**
	 * Stores the chosen mode like backRequested. In single mode with the new-field entry it also
	 * creates the field, and in every mode it regenerates the action's script; it always returns
	 * true.
	 */
	public boolean finishRequested()
	{
		if (automaticMapping.isSelected())
		{
			cookie.getAction().selectField = 0;

			for (int i = 0; i < cookie.getAction().dbMap.length; i++)
			{
				cookie.getAction().dbMap[i] = 0;
			}
		}
		else if (singleMapping.isSelected())
		{
			if (beeFields.getSelectedIndex() == 0)
			{
				// ar1 of the new field becomes the number of select items, which is the value
				// activated compares ar1 against, so the field appears in the combo box on a later
				// visit; ar2 takes the action's maxRows.
				DevField newField = cookie.getMessage().addHiddenFieldForSqlMapping();
				newField.fieldDef.ar1 = cookie.fieldVector.size();
				newField.fieldDef.ar2 = cookie.getAction().maxRows;
				cookie.getAction().selectField = newField.fieldDef.fldId;
			}
			else
			{
				DevField newField = (DevField) beeFields.getSelectedItem();
				cookie.getAction().selectField = newField.fieldDef.fldId;
			}

			for (int i = 0; i < cookie.getAction().dbMap.length; i++)
			{
				cookie.getAction().dbMap[i] = 0;
			}
		}
		else if (separateMapping.isSelected())
		{
			cookie.getAction().selectField = 0;

			for (int i = 0; i < mapVector.size(); i++)
			{
				MappingObject mMappingObject = (MappingObject) mapVector.elementAt(i);
				cookie.getAction().dbMap[i] = mMappingObject.beeField.fieldDef.fldId;
			}

			if (mapVector.size() < MAX_SEPARATE_FIELDS)
			{
				for (int i = mapVector.size(); i < MAX_SEPARATE_FIELDS; i++)
				{
					cookie.getAction().dbMap[i] = 0;
				}
			}
		}

		// These two assignments run in every mode, after the field ids have been written.
		cookie.getAction().concurrency = 1;
		cookie.getAction().actScript = cookie.createSelectStatement(ActionWizard.CARET);
		return true;
	}

	public void free()
	{
	}

	public String getHelpText()
	{
		return Client.bundle.getString("MAPPING_HELP");
	}

	public String getTitle()
	{
		return Client.bundle.getString("MAPPING_TITLE");
	}

	/**
	 * A radio button reports both its deselection and its selection; the isSelected checks make
	 * only the newly selected button change which controls are enabled.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		if (event.getSource() == automaticMapping)
		{
			if (automaticMapping.isSelected())
			{
				beeFields.setEnabled(false);
				mapTable.setEnabled(false);
				change.setEnabled(false);
			}
		}
		else if (event.getSource() == singleMapping)
		{
			if (singleMapping.isSelected())
			{
				beeFields.setEnabled(true);
				mapTable.setEnabled(false);
				change.setEnabled(false);
			}
		}
		else if (event.getSource() == separateMapping)
		{
			if (separateMapping.isSelected())
			{
				beeFields.setEnabled(false);
				mapTable.setEnabled(true);
				// Edit is enabled here even with no row selected; actionPerformed then does
				// nothing but sync the buttons.
				change.setEnabled(true);
			}
		}

		syncButtons();
	}

	/**
	 * A double-click on a row does the same as the Edit button; the filter below must stay
	 * identical to the one in actionPerformed.
	 */
	public void mouseClicked(MouseEvent event)
	{
		if (event.getClickCount() > 1)
		{
			int index = mapTable.getSelectionModel().getMinSelectionIndex();

			if (index != -1)
			{
				MappingObject mMappingObject = (MappingObject) mapVector.elementAt(index);
				Vector tempVector = new Vector();

				/* Avoid to select the same field two or more times. */
				for (int i = 0; i < beeFieldVector.size(); i++)
				{
					DevField bk_field = (DevField) beeFieldVector.elementAt(i);
					boolean flag = true;

					for (int j = 0; j < mapVector.size(); j++)
					{
						MappingObject object = (MappingObject) mapVector.elementAt(j);

						if (bk_field == object.beeField)
						{
							if (object.beeField != mMappingObject.beeField)
							{
								flag = false;
								break;
							}
						}
					}

					if (flag)
					{
						SqlItem mSqlItem = mMappingObject.sqlItem;

						if (bk_field.fieldDef.fldType == Definitions.FLDT_ALPHANUM)
						{
							tempVector.addElement(bk_field);
						}
						else if (mSqlItem.function != SqlItem.NO_FUNCTION)
						{
							if (bk_field.fieldDef.fldType >= 30)
							{
								tempVector.addElement(bk_field);
							}
						}
						else if (mSqlItem.getFieldGroup() == DatabaseItem.CHARACTER_GROUP)
						{
							if (bk_field.fieldDef.fldType < 30)
							{
								tempVector.addElement(bk_field);
							}
						}
						else if (mSqlItem.getFieldGroup() == DatabaseItem.NUMERIC_GROUP)
						{
							if (bk_field.fieldDef.fldType >= 30)
							{
								tempVector.addElement(bk_field);
							}
						}
					}
				}

				SeparateFieldMapping.showDialog(mMappingObject, tempVector, Client.bundle.getString("MAPPING_EDITOR_TITLE"));
				mapTable.tableChanged(new TableModelEvent(mapModel));
			}

			syncButtons();
		}
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{
	}

	public void mouseReleased(MouseEvent event)
	{
	}

	/**
	 * Returns null on every call, so this page names no following page.
	 */
	public String nextRequested()
	{
		return null;
	}

	/**
	 * Enables Back and Finish in every mode. In separate mode both are disabled as soon as one row
	 * has no field; for example, with three rows and the second unmapped, both are off. With no
	 * radio button selected, nothing is changed.
	 */
	public void syncButtons()
	{
		if (automaticMapping.isSelected())
		{
			setFinishEnabled(true);
			setBackEnabled(true);
		}
		else if (singleMapping.isSelected())
		{
			setFinishEnabled(true);
			setBackEnabled(true);
		}
		else if (separateMapping.isSelected())
		{
			setFinishEnabled(true);
			setBackEnabled(true);

			/* All sql fields have to be mapped before finishing or going back. */
			for (int i = 0; i < mapVector.size(); i++)
			{
				if (((MappingObject) mapVector.elementAt(i)).beeField == null)
				{
					setFinishEnabled(false);
					setBackEnabled(false);
					break;
				}
			}
		}
	}

	/**
	 * Row selection matters only in separate mode, where Edit is enabled exactly while a row is
	 * selected.
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		if (separateMapping.isSelected())
		{
			if (mapTable.getSelectionModel().getMinSelectionIndex() != -1)
			{
				change.setEnabled(true);
			}
			else
			{
				change.setEnabled(false);
			}
		}
	}

	/**
	 * Exposes mapVector as two columns; because it keeps no rows of its own, the page fires
	 * tableChanged after each change to mapVector or to a row's field.
	 */
	private static class MapModel extends AbstractTableModel
	{
		private final Mapping mapping;

		MapModel(Mapping mapping)
		{
			this.mapping = mapping;
		}

		public int getColumnCount()
		{
			return 2;
		}

		/**
		 * Every index other than 0 gets the field-column title.
		 */
		public String getColumnName(int columnIndex)
		{
			if (columnIndex == 0)
			{
				return Client.bundle.getString("DATABASE_FIELDS");
			}
			else
			{
				return Client.bundle.getString("BEE_FIELDS");
			}
		}

		public int getRowCount()
		{
			if (mapping.mapVector != null)
			{
				return mapping.mapVector.size();
			}
			else
			{
				return 0;
			}
		}

		/**
		 * Column 0 returns the row's select item; any other column returns its mapped field, which
		 * may still be unset for a row that was never edited.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			MappingObject mMappingObject = (MappingObject) mapping.mapVector.elementAt(rowIndex);

			if (columnIndex == 0)
			{
				return mMappingObject.sqlItem;
			}
			else
			{
				return mMappingObject.beeField;
			}
		}
	}
}
