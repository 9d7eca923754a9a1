package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.form.FieldCellRenderer;
import com.telnovik.devkit.properties.ListPanel;
import com.telnovik.devkit.properties.ListPanelListener;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.LimitedNumberDocument;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.Separator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Condition editor dialog for a single SqlItem. One shared instance is built on first use and
 * reused by every showDialog call, which resets its contents each time. The first operand can be
 * NULL, a literal, a built-in variable, a bee field (with an optional column) or a database field.
 * The second operand (literal, variable or bee field) is used only for between. The in operators
 * use a value list instead.
 */
public class ConditionEditor
	extends OkCancelDialog
	implements ItemListener, ActionListener, DocumentListener, ListPanelListener
{
	/**
	 * Shared instance. It is created lazily in showDialog, and freeConditionEditor sets it back to
	 * null so the next call builds a fresh one.
	 */
	private static ConditionEditor editor = null;

	/**
	 * Wizard passed to the last showDialog call. It is handed on to ValueEditor when in-list
	 * values are added or edited.
	 */
	private ActionWizard cookie;
	/**
	 * The SqlItem being edited. showBeeField_1Columns and showBeeField_2Columns read its field
	 * group to filter columns, so it must be set before the bee field listeners are active.
	 */
	private SqlItem result;

	private ButtonGroup buttongroup1;
	private ButtonGroup buttongroup2;
	private JPanel panel;
	private JLabel field;
	private Separator separator1;
	private JComboBox andorCombobox;
	private JComboBox operatorCombobox;

	private JRadioButton nullButton;
	private JRadioButton literal1Button;
	private JTextField literal1Textfield;
	private JRadioButton beeField1Button;
	private JComboBox beeField1Combobox;
	private JLabel column1Label;
	private JComboBox column1Combobox;
	private JRadioButton var1Button;
	private JComboBox var1Combobox;

	private Separator separator2;
	private JRadioButton literal2Button;
	private JTextField literal2Textfield;
	private JRadioButton beeField2Button;
	private JComboBox beeField2Combobox;
	private JLabel column2Label;
	private JComboBox column2Combobox;
	private JRadioButton var2Button;
	private JComboBox var2Combobox;

	private JRadioButton dbFieldButton;
	private JComboBox dbField;

	private ListPanel inPanel;
	private InModel listModel;

	/**
	 * Working list for the in operators. It holds new SqlItem objects built from item.in, and a
	 * new Vector is made on every showDialog call. item.in is replaced by this vector only when
	 * the dialog ends with OK.
	 */
	private Vector inVector;

	/**
	 * Empty filler in the last grid row with weighty 1. It takes up spare height while the in list
	 * is hidden, and is hidden itself when the list is shown.
	 */
	private JPanel invisible;

	/**
	 * Set by showDialog from the candidate lists. updateBeeField1, updateBeeField2 and
	 * updateDatabaseFields read these flags to decide whether to offer the choice at all.
	 */
	private boolean isBeeFieldPossible;
	private boolean isDbFieldPossible;

	/* The possible values of the and_or column */
	public static final int AND = 0;
	/**
	 * These values equal the positions in andorCombobox, where AND is added first and OR second.
	 * item.andor stores that index directly, so the add order must not change.
	 */
	public static final int OR = 1;

	/* Number indicates what type of comboBOx to load */
	private int model = -1;
	/**
	 * model starts at -1 and becomes NUMBER_MODEL or TEXT_MODEL only when numberModel or textModel
	 * runs. While it matches neither, operator lookups leave the operator at 0.
	 */
	private static int NUMBER_MODEL = 0;
	private static int TEXT_MODEL = 1;

	/* Arrays to make a mapping bewteen the comboBox index and the operator value */
	int[][] numericOperator = new int[][] {{0, SqlItem.OP_EQUALS},
										   {1, SqlItem.OP_NOT_EQUALS},
										   {2, SqlItem.OP_GREATER},
										   {3, SqlItem.OP_GREATER_EQUALS},
										   {4, SqlItem.OP_LOWER},
										   {5, SqlItem.OP_LOWER_EQUALS},
										   {6, SqlItem.OP_IN},
										   {7, SqlItem.OP_NOT_IN},
										   {8, SqlItem.OP_BETWEEN},
										   {9, SqlItem.OP_NOT_BETWEEN}};

	/**
	 * Each row of these arrays maps {combo index, operator code}. The row order must match the
	 * addItem order in numberModel and textModel. The number list leaves out the begins, ends and
	 * contains entries, so its indexes 8 and 9 map to OP_BETWEEN and OP_NOT_BETWEEN. For example,
	 * BETWEEN is index 8 in the number model but index 14 in the text model, and both yield
	 * OP_BETWEEN. The text model maps each index to the code of the same value.
	 */
	int[][] textOperator = new int[][] {{0, SqlItem.OP_EQUALS},
										{1, SqlItem.OP_NOT_EQUALS},
										{2, SqlItem.OP_GREATER},
										{3, SqlItem.OP_GREATER_EQUALS},
										{4, SqlItem.OP_LOWER},
										{5, SqlItem.OP_LOWER_EQUALS},
										{6, SqlItem.OP_IN},
										{7, SqlItem.OP_NOT_IN},
										{8, SqlItem.OP_BEGINS},
										{9, SqlItem.OP_NOT_BEGINS},
										{10, SqlItem.OP_ENDS},
										{11, SqlItem.OP_NOT_ENDS},
										{12, SqlItem.OP_CONTAINS},
										{13, SqlItem.OP_NOT_CONTAINS},
										{14, SqlItem.OP_BETWEEN},
										{15, SqlItem.OP_NOT_BETWEEN}};

	/**
	 * Private constructor: the only way to get an instance is through showDialog.
	 */
	private ConditionEditor()
	{
	    super(ActionWizard.wizard);

		result = null;
		cookie = null;
	}

	/**
	 * Pressing Enter in either literal field confirms the dialog, but only while OK is enabled.
	 * Otherwise the event goes to the base dialog unchanged.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if((event.getSource() == literal1Textfield) || (event.getSource() == literal2Textfield))
		{
			if(ok.isEnabled())
				super.closeDialog(true);
			else
				super.actionPerformed(event);
		}
		else
			super.actionPerformed(event);
	}

	/**
	 * Paired with removeBeeFieldListener. showDialog detaches these listeners while it refills the
	 * combo boxes, then calls this method.
	 */
	public void addBeeFieldListener()
	{
		beeField1Combobox.addItemListener(this);
		beeField2Combobox.addItemListener(this);
	}

	/**
	 *	Adds the components to the supplied JPanel.
	 *
	 *	@param	panel		JPanel to which components should be added
	 *	@param	gridbag		GridBagLayout in which the components are to lie
	 *	@param	c			GridBagConstraints containing the constains for
	 *						the components
	 */
	protected void addComponents(JPanel panel, GridBagLayout gridbag, GridBagConstraints c)
	{
		// Grid rows: 0 holds and/or, field and operator; 1 holds the first separator. Rows 2 to 7
		// hold null, literal, variable, bee field, column and database field. Row 8 holds the
		// second separator, rows 9 to 12 the second operand, and row 13 the filler. The in list
		// also starts at row 2 with a height of 7, so it overlaps the first-operand rows. The
		// operator handlers show either the list or those rows.
		this.panel = panel;

		buttongroup1 = new ButtonGroup();
		buttongroup2 = new ButtonGroup();

		/********************
		 *					*
		 *	Panel 1			*
		 *					*
		 ********************/

		/* and or combo box */
		andorCombobox = new JComboBox();
		andorCombobox.setRenderer(SimpleCellRenderer.getRenderer());
		andorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_AND"));
		andorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_OR"));
		andorCombobox.addItemListener(this);

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(andorCombobox, c);
		panel.add(andorCombobox);

		/* field label */
		field = new JLabel();
		field.setForeground(BLookAndFeel.getGuiDarkest());

		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0,5,0,0);
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(field, c);
		panel.add(field);

		/* operator combo box */
		operatorCombobox = new JComboBox();
		operatorCombobox.setRenderer(SimpleCellRenderer.getRenderer());
		operatorCombobox.addItemListener(this);

		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(operatorCombobox, c);
		panel.add(operatorCombobox);

		/* first separator */
		separator1 = new Separator();

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(separator1, c);
		panel.add(separator1);

		/* in panel list */
		listModel = new InModel();

		inPanel = new ListPanel(this);
		inPanel.getTable().setPreferredScrollableViewportSize(new Dimension(200,125));
		inPanel.getTable().setMinimumSize(new Dimension(200,125));

		c.gridx = 0;
		c.gridy++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 3;
		// The list spans rows 2 to 8, the same cells as the first-operand controls and the second
		// separator.
		c.gridheight = 7;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(inPanel, c);
		panel.add(inPanel);

		/********************
		 *					*
		 *	Panel 1			*
		 *					*
		 ********************/

		/* null button */
		nullButton = new JRadioButton(Client.bundle.getString("NULL"));
		nullButton.addItemListener(this);

		buttongroup1.add(nullButton);

		c.gridx = 0;
		// "+= 0" keeps the same row as the list above. The null button shares row 2 with the top
		// of the in list.
		c.gridy += 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(nullButton, c);
		panel.add(nullButton);

		/* literal1 button */
		literal1Button = new JRadioButton(Client.bundle.getString("LITERAL"));
		literal1Button.addItemListener(this);

		buttongroup1.add(literal1Button);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(literal1Button, c);
		panel.add(literal1Button);

		/* literal1 text field */
		literal1Textfield = new JTextField(20);
		literal1Textfield.addActionListener(this);

		c.gridx = 1;
		c.gridy += 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(literal1Textfield, c);
		panel.add(literal1Textfield);

		/* var1 button */
		var1Button = new JRadioButton(Client.bundle.getString("BUILT_IN_VARIABLES"));//$s,$i,...
		var1Button.addItemListener(this);

		buttongroup1.add(var1Button);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(var1Button, c);
		panel.add(var1Button);
		var1Button.setEnabled(false);

		/* var1 combo box */
		var1Combobox = new JComboBox();
		var1Combobox.setRenderer(SimpleCellRenderer.getRenderer());
		var1Combobox.addItemListener(this);

		c.gridx = 1;
		c.gridy += 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(var1Combobox, c);
		panel.add(var1Combobox);
		var1Combobox.setEnabled(false);

		/* beeField1 button */
		beeField1Button = new JRadioButton(Client.bundle.getString("BEE_FIELDS"));
		beeField1Button.addItemListener(this);

		buttongroup1.add(beeField1Button);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(beeField1Button, c);
		panel.add(beeField1Button);

		/* beeField1 combo box */
		beeField1Combobox = new JComboBox();
		beeField1Combobox.setRenderer(new FieldCellRenderer());
		beeField1Combobox.addItemListener(this);

		c.gridx = 1;
		c.gridy += 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(beeField1Combobox, c);
		panel.add(beeField1Combobox);

		/* beeField1Column label */
		column1Label = new JLabel(Client.bundle.getString("BEE_FIELDS_COLUMN"));
		column1Label.setForeground(BLookAndFeel.getGuiDarkest());

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(column1Label, c);
		panel.add(column1Label);

		/* beeField1Column combo box */
		column1Combobox = new JComboBox();
		column1Combobox.addItemListener(this);
		column1Combobox.setRenderer(SimpleCellRenderer.getRenderer());

		c.gridx = 1;
		c.gridy += 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(column1Combobox, c);
		panel.add(column1Combobox);

		/* db field 1 button */
		dbFieldButton = new JRadioButton(Client.bundle.getString("DATABASE_FIELDS"));
		dbFieldButton.addItemListener(this);

		buttongroup1.add(dbFieldButton);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(dbFieldButton, c);
		panel.add(dbFieldButton);

		/* db field 1 combo box */
		dbField = new JComboBox();
		dbField.setRenderer(FieldRenderer.getInstance());
		dbField.addItemListener(this);

		c.gridx = 1;
		c.gridy += 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(dbField, c);
		panel.add(dbField);

		/********************
		 *					*
		 *	Panel 2			*
		 *					*
		 ********************/

		/* second separator */
		separator2 = new Separator();

		c.gridx = 0;
		c.gridy++;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(separator2, c);
		panel.add(separator2);

		/* literal2 button */
		literal2Button = new JRadioButton(Client.bundle.getString("LITERAL"));
		literal2Button.addItemListener(this);

		buttongroup2.add(literal2Button);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(literal2Button, c);
		panel.add(literal2Button);

		/* literal2 text field */
		literal2Textfield = new JTextField(20);
		literal2Textfield.addActionListener(this);

		c.gridx = 1;
		c.gridy += 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(literal2Textfield, c);
		panel.add(literal2Textfield);

		/* var2 button */
		var2Button = new JRadioButton(Client.bundle.getString("BUILT_IN_VARIABLES"));//$s,$i,...
		var2Button.addItemListener(this);

		buttongroup2.add(var2Button);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(var2Button, c);
		panel.add(var2Button);
		var2Button.setEnabled(false);

		/* var2 combo box */
		var2Combobox = new JComboBox();
		var2Combobox.setRenderer(SimpleCellRenderer.getRenderer());
		var2Combobox.addItemListener(this);

		c.gridx = 1;
		c.gridy += 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(var2Combobox, c);
		panel.add(var2Combobox);
		var2Combobox.setEnabled(false);

		/* beeField2 button */
		beeField2Button = new JRadioButton(Client.bundle.getString("BEE_FIELDS"));
		beeField2Button.addItemListener(this);

		buttongroup2.add(beeField2Button);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(beeField2Button, c);
		panel.add(beeField2Button);

		/* beeField2 combo box */
		beeField2Combobox = new JComboBox();
		beeField2Combobox.setRenderer(new FieldCellRenderer());
		beeField2Combobox.addItemListener(this);

		c.gridx = 1;
		c.gridy += 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(beeField2Combobox, c);
		panel.add(beeField2Combobox);

		/* beeField2Column label */
		column2Label = new JLabel(Client.bundle.getString("BEE_FIELDS_COLUMN"));
		column2Label.setForeground(BLookAndFeel.getGuiDarkest());

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(5,0,0,0);
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(column2Label, c);
		panel.add(column2Label);

		/* beeField2Column combo box */
		column2Combobox = new JComboBox();
		column2Combobox.addItemListener(this);
		column2Combobox.setRenderer(SimpleCellRenderer.getRenderer());

		c.gridx = 1;
		c.gridy += 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5,5,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(column2Combobox, c);
		panel.add(column2Combobox);

		/********************
		 *					*
		 *	Misc			*
		 *					*
		 ********************/

		/* void panel */
		invisible = new JPanel();
		// Zero preferred size, so the filler only takes space that the weights hand it.
		invisible.setPreferredSize(new Dimension(0,0));

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.VERTICAL;
		gridbag.setConstraints(invisible, c);
		panel.add(invisible);
	}

	/**
	 * New in-list values take the condition's own field, so ValueEditor edits a value of the same
	 * kind. The value is inserted only if that dialog is confirmed. OK is then re-evaluated
	 * because an empty list keeps it disabled.
	 */
	public void addRequested(ListPanel listPanel, int index)
	{
		SqlItem item = new SqlItem();
		item.field = result.field;

		if(ValueEditor.showDialog(cookie, item, true))
		{
			inVector.add(index, item);
			inPanel.itemChanged(index);
		}

		syncButtons();
	}

	public void changedUpdate(DocumentEvent e) { }

	/**
	 * Removing the last value disables OK again for the in operators.
	 */
	public void deleteRequested(ListPanel listPanel, int index)
	{
		inVector.removeElementAt(index);
		inPanel.itemChanged(index);

		syncButtons();
	}

	/**
	 * A confirmed edit is written back at the same index and that row is refreshed. Cancelling
	 * leaves the list as it was.
	 */
	public void editRequested(ListPanel listPanel, int index)
	{
		SqlItem item = (SqlItem)inVector.elementAt(index);
		if(ValueEditor.showDialog(cookie, item, true))
		{
			inVector.setElementAt(item, index);
			inPanel.itemChanged(index);
		}
	}

	/**
	 * Detaches this dialog from its components and drops every reference it holds, so the next
	 * showDialog builds a new instance. Calling it when no instance exists does nothing.
	 */
	public static void freeConditionEditor()
	{
		if(editor != null)
		{
			// free() on the dialog and on the list panel runs before the listener removals below,
			// while every component field is still set.
			editor.free();
			editor.inPanel.free();

			editor.andorCombobox.removeItemListener(editor);

			editor.operatorCombobox.removeItemListener(editor);

			editor.literal1Button.removeItemListener(editor);
			editor.literal1Textfield.removeActionListener(editor);
			// The document listener is removed from the literal fields' current documents.
			// showDialog installs a new document and listener on each call.
			editor.literal1Textfield.getDocument().removeDocumentListener(editor);
			editor.beeField1Button.removeItemListener(editor);
			editor.beeField1Combobox.removeItemListener(editor);
			editor.var1Button.removeItemListener(editor);
			editor.var1Combobox.removeItemListener(editor);
			editor.dbFieldButton.removeItemListener(editor);
			editor.dbField.removeItemListener(editor);

			editor.literal2Button.removeItemListener(editor);
			editor.literal2Textfield.removeActionListener(editor);
			editor.literal2Textfield.getDocument().removeDocumentListener(editor);
			editor.beeField2Button.removeItemListener(editor);
			editor.beeField2Combobox.removeItemListener(editor);
			editor.var2Button.removeItemListener(editor);
			editor.var2Combobox.removeItemListener(editor);

			editor.cookie = null;
			editor.result = null;
			editor.inVector = null;

			editor.panel = null;
			editor.field = null;
			editor.andorCombobox = null;
			editor.operatorCombobox = null;
			editor.separator1 = null;
			editor.separator2 = null;
			editor.buttongroup1 = null;
			editor.buttongroup2 = null;

			editor.literal1Button = null;
			editor.literal2Button = null;
			editor.beeField1Button = null;
			editor.beeField2Button = null;
			editor.dbFieldButton = null;

			editor.inPanel = null;
			editor.listModel = null;

			editor.literal1Textfield = null;
			editor.literal2Textfield = null;
			editor.beeField1Combobox = null;
			editor.column1Label = null;
			editor.var1Button = null;
			editor.var1Combobox = null;
			editor.column1Combobox = null;

			editor.beeField2Combobox = null;
			editor.column2Label = null;
			editor.column2Combobox = null;
			editor.var2Button = null;
			editor.var2Combobox = null;
			editor.dbField = null;

			editor.invisible = null;

			// Clearing the static reference is what forces a rebuild on the next showDialog.
			editor = null;
		}
	}

	public String getHelpText()
	{
		return Client.bundle.getString("CONDITION_EDITOR_HELP");
	}

	/**
	 * Hides the column label and combo box of the first bee field operand.
	 */
	public void hideBeeFields_1Columns()
	{
		column1Label.setVisible(false);
		column1Combobox.setVisible(false);
	}

	public void hideBeeFields_2Columns()
	{
		column2Label.setVisible(false);
		column2Combobox.setVisible(false);
	}

	/**
	 * Hides the whole second-operand block, which is used only by the between operators.
	 */
	public void hideBetweenComponents()
	{
		separator2.setVisible(false);

		literal2Button.setVisible(false);
		literal2Textfield.setVisible(false);
		beeField2Button.setVisible(false);
		beeField2Combobox.setVisible(false);
		hideBeeFields_2Columns();
		var2Button.setVisible(false);
		var2Combobox.setVisible(false);
	}

	/**
	 * Any typing in a literal field re-evaluates OK, because an empty literal keeps it disabled.
	 */
	public void insertUpdate(DocumentEvent e)
	{
		syncButtons();
	}

	/**
	 *	This method determines if the specified value is one of the comparison
	 *	operators, excluding the in and between operators.
	 *
	 *	@param	operator	SqlObject operator
	 */
	public boolean isOperator(int operator)
	{
		// True for OP_EQUALS to OP_LOWER_EQUALS and OP_BEGINS to OP_NOT_CONTAINS. It is false for
		// OP_IN and OP_NOT_IN and for OP_BETWEEN and OP_NOT_BETWEEN. It also returns true for
		// OP_EQUALS and OP_NOT_EQUALS, so callers check those two first when they need the
		// equality branch.
		if((operator == SqlItem.OP_EQUALS) ||
		   (operator == SqlItem.OP_NOT_EQUALS) ||
		   (operator == SqlItem.OP_GREATER) ||
		   (operator == SqlItem.OP_LOWER) ||
		   (operator == SqlItem.OP_GREATER_EQUALS) ||
		   (operator == SqlItem.OP_LOWER_EQUALS) ||
		   (operator == SqlItem.OP_BEGINS) ||
		   (operator == SqlItem.OP_NOT_BEGINS) ||
		   (operator == SqlItem.OP_ENDS) ||
		   (operator == SqlItem.OP_NOT_ENDS) ||
		   (operator == SqlItem.OP_CONTAINS) ||
		   (operator == SqlItem.OP_NOT_CONTAINS))
			return true;
		else
			return false;
	}

	/**
	 * Central handler for every combo box and radio button. A radio button fires for both
	 * deselection and selection, so each button branch acts only when its button is selected. OK
	 * is re-evaluated at the end whatever the source.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		// If no operator is selected, or no model is set yet, the operator stays 0 and the
		// equality layout applies.
		int operator = 0;

		/* determine SqlObject operator (= > >= < <= in in_not) */
		int index = operatorCombobox.getSelectedIndex();
		if(model == NUMBER_MODEL)
		{
			if(index != -1)
				operator = numericOperator[index][1];
		}
		else if(model == TEXT_MODEL)
		{
			if(index != -1)
				operator = textOperator[index][1];
		}

		/* ITEM 0: operator combo box */
		if(event.getSource() == operatorCombobox)
		{
			// Equality is tested before isOperator, because isOperator also accepts OP_EQUALS and
			// OP_NOT_EQUALS.
			if((operator == SqlItem.OP_EQUALS) ||
			   (operator == SqlItem.OP_NOT_EQUALS))//=,<>
			{
				operator_equals();
			}
			else if(isOperator(operator))//<,>,<=,>=,begins,ends,contains
			{
				operator_all();
			}
			else if((operator == SqlItem.OP_IN) ||//in
					(operator ==  SqlItem.OP_NOT_IN))//in_not
			{
				operator_in();
			}
			else if((operator == SqlItem.OP_BETWEEN) ||//between
					(operator == SqlItem.OP_NOT_BETWEEN))//between_not
			{
				operator_between();
			}
		}
		/* ITEM 1: first field button */
		else if(event.getSource() == nullButton)
		{
			if(nullButton.isSelected())
			{
				// The database field row is reset only for the equality operators. Other operators
				// leave it as it is.
				if((operator == SqlItem.OP_EQUALS) || (operator == SqlItem.OP_NOT_EQUALS))
				{
					nullButton.setVisible(true);
					updateDatabaseFields();
					hideBetweenComponents();
				}

				literal1Textfield.setVisible(false);
				var1Combobox.setVisible(false);
				updateBeeField1();

				inPanel.setVisible(false);
			}
		}
		else if(event.getSource() == literal1Button)
		{
			if(literal1Button.isSelected())
			{
				if((operator == SqlItem.OP_EQUALS) || (operator == SqlItem.OP_NOT_EQUALS))
				{
					nullButton.setVisible(true);
					updateDatabaseFields();
					hideBetweenComponents();
				}
				else if(isOperator(operator))//<,>,<=,>=,begins,ends,contains
				{
					nullButton.setVisible(false);
					updateDatabaseFields();
					hideBetweenComponents();
				}
				else if((operator == SqlItem.OP_BETWEEN) ||
						(operator == SqlItem.OP_NOT_BETWEEN))
				{
					nullButton.setVisible(false);
					separator2.setVisible(true);
					dbFieldButton.setVisible(false);
					dbField.setVisible(false);
				}

				literal1Textfield.setVisible(true);
				var1Combobox.setVisible(false);
				updateBeeField1();

				inPanel.setVisible(false);
				// Moves the caret to the literal so the user can type at once.
				editor.literal1Textfield.requestFocus();
			}
		}
		else if(event.getSource() == beeField1Button)
		{
			if(beeField1Button.isSelected())
			{
				if((operator == SqlItem.OP_EQUALS) || (operator == SqlItem.OP_NOT_EQUALS))
				{
					nullButton.setVisible(true);
					updateDatabaseFields();
					hideBetweenComponents();
				}
				else if(isOperator(operator))//<,>,<=,>=,begins,ends,contains
				{
					nullButton.setVisible(false);
					updateDatabaseFields();
					hideBetweenComponents();
				}
				else if((operator == SqlItem.OP_BETWEEN) ||
						(operator == SqlItem.OP_NOT_BETWEEN))
				{
					nullButton.setVisible(false);
					separator2.setVisible(true);
					dbFieldButton.setVisible(false);
					dbField.setVisible(false);
				}

				literal1Textfield.setVisible(false);
				var1Combobox.setVisible(false);

				beeField1Button.setVisible(true);
				beeField1Combobox.setVisible(true);
				showBeeField_1Columns();

				inPanel.setVisible(false);
			}
		}
		else if(event.getSource() == dbFieldButton)
		{
			if(dbFieldButton.isSelected())
			{
				if((operator == SqlItem.OP_EQUALS) || (operator == SqlItem.OP_NOT_EQUALS))
				{
					nullButton.setVisible(true);
				}
				else if(isOperator(operator))//<,>,<=,>=,begins,ends,contains
				{
					nullButton.setVisible(false);
				}

				literal1Textfield.setVisible(false);
				var1Combobox.setVisible(false);
				updateBeeField1();

				dbFieldButton.setVisible(true);
				dbField.setVisible(true);
				hideBetweenComponents();

				inPanel.setVisible(false);
			}
		}
		else if(event.getSource() == var1Button)
		{
			if(var1Button.isSelected())
			{
				if((operator == SqlItem.OP_EQUALS) || (operator == SqlItem.OP_NOT_EQUALS))
				{
					nullButton.setVisible(true);
					updateDatabaseFields();
					hideBetweenComponents();
				}
				else if(isOperator(operator))//<,>,<=,>=,begins,ends,contains
				{
					nullButton.setVisible(false);
					updateDatabaseFields();
					hideBetweenComponents();
				}
				else if((operator == SqlItem.OP_BETWEEN) ||
						(operator == SqlItem.OP_NOT_BETWEEN))
				{
					nullButton.setVisible(false);
					separator2.setVisible(true);
					dbFieldButton.setVisible(false);
					dbField.setVisible(false);
				}

				literal1Textfield.setVisible(false);
				var1Combobox.setVisible(true);
				updateBeeField1();

				inPanel.setVisible(false);
			}
		}
		/* ITEM 2: second field button */
		else if(event.getSource() == literal2Button)
		{
			if(literal2Button.isSelected())
			{
				if((operator == SqlItem.OP_BETWEEN) ||
				   (operator == SqlItem.OP_NOT_BETWEEN))
				{
					nullButton.setVisible(false);
					separator2.setVisible(true);
					literal2Textfield.setVisible(true);
					updateBeeField2();
					var2Combobox.setVisible(false);
					dbFieldButton.setVisible(false);
					dbField.setVisible(false);
					inPanel.setVisible(false);
					editor.literal2Textfield.requestFocus();
				}
			}
		}
		else if(event.getSource() == beeField2Button)
		{
			if(beeField2Button.isSelected())
			{
				if((operator == SqlItem.OP_BETWEEN) ||
				   (operator == SqlItem.OP_NOT_BETWEEN))
				{
					nullButton.setVisible(false);
					separator2.setVisible(true);
					literal2Textfield.setVisible(false);
					beeField2Button.setVisible(true);
					beeField2Combobox.setVisible(true);
					showBeeField_2Columns();
					var2Combobox.setVisible(false);
					dbFieldButton.setVisible(false);
					dbField.setVisible(false);
					inPanel.setVisible(false);
				}
			}
		}
		else if(event.getSource() == var2Button)
		{
			if(var2Button.isSelected())
			{
				if((operator == SqlItem.OP_BETWEEN) ||
				   (operator == SqlItem.OP_NOT_BETWEEN))
				{
					nullButton.setVisible(false);
					separator2.setVisible(true);
					literal2Textfield.setVisible(false);
					updateBeeField2();
					var2Combobox.setVisible(true);
					dbFieldButton.setVisible(false);
					dbField.setVisible(false);
					inPanel.setVisible(false);
				}
			}
		}
		/* ITEM 3: first beeField combo box */
		else if(event.getSource() == beeField1Combobox)
		{
			showBeeField_1Columns();
		}
		/* ITEM 4: second beeField combo box */
		else if(event.getSource() == beeField2Combobox)
		{
			showBeeField_2Columns();
		}

		syncButtons();
	}

	/**
	 * The element is removed first, so the target index refers to the list without it. For
	 * example, moving from 0 to 2 in [a,b,c] gives [b,c,a].
	 */
	public void moveRequested(ListPanel listPanel, int from, int to)
	{
		Object fromObject = inVector.remove(from);

		inVector.add(to, fromObject);
		inPanel.itemChanged(to);
	}

	/**
	 * Fills the operator list for numeric fields. The entries must stay in numericOperator order.
	 */
	public void numberModel()
	{
		model = NUMBER_MODEL;

		/* operators */
		operatorCombobox.removeItemListener(this);
		// The item listener was removed just above, so this refill fires no item events. Adding
		// the first entry selects index 0 again.
		operatorCombobox.removeAllItems();
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_EQ"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_NOTEQ"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_GREAT"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_GREATEQ"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_LOW"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_LOWEQ"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_IN"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_IN_NOT"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_BETWEEN"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_BETWEEN_NOT"));
		operatorCombobox.addItemListener(this);
	}

	/**
	 * Layout for comparison and text-match operators: a literal is selected by default. Null, the
	 * in list and the second operand are hidden.
	 */
	public void operator_all()
	{
		nullButton.setSelected(false);

		literal1Button.setSelected(true);
		literal1Textfield.setVisible(true);
		updateBeeField1();
		updateDatabaseFields();
		hideBetweenComponents();

		inPanel.setVisible(false);
		invisible.setVisible(true);

		editor.literal1Textfield.requestFocus();
	}

	/**
	 * Layout for the between operators: both operands start as literals, and the database field
	 * choice is hidden because it applies to one operand only.
	 */
	public void operator_between()
	{
		nullButton.setSelected(false);

		literal1Button.setSelected(true);
		literal1Textfield.setVisible(true);
		var1Button.setVisible(true);
		var1Combobox.setVisible(false);
		updateBeeField1();
		var1Combobox.setVisible(false);

		separator2.setVisible(true);
		literal2Button.setVisible(true);
		literal2Button.setSelected(true);
		literal2Textfield.setVisible(true);
		var2Button.setVisible(true);
		var2Combobox.setVisible(false);
		updateBeeField2();

		dbFieldButton.setVisible(false);
		dbField.setVisible(false);

		inPanel.setVisible(false);
		invisible.setVisible(true);

		editor.literal1Textfield.requestFocus();
	}

	/**
	 * Layout for = and <>: NULL is selected by default. Every first-operand choice stays
	 * available, and the second operand and in list are hidden.
	 */
	public void operator_equals()
	{
		nullButton.setSelected(true);
		literal1Textfield.setVisible(false);
		updateBeeField1();
		updateDatabaseFields();
		hideBetweenComponents();

		inPanel.setVisible(false);
		invisible.setVisible(true);
	}

	/**
	 * Layout for the in operators: all single-value controls are hidden and the value list takes
	 * their place. The filler is hidden because the list now absorbs the spare height.
	 */
	public void operator_in()
	{
		nullButton.setSelected(false);

		literal1Textfield.setVisible(false);
		beeField1Button.setVisible(false);
		beeField1Combobox.setVisible(false);
		hideBeeFields_1Columns();
		var1Button.setVisible(false);
		var1Combobox.setVisible(false);
		dbFieldButton.setVisible(false);
		dbField.setVisible(false);
		hideBetweenComponents();

		inPanel.setVisible(true);
		invisible.setVisible(false);
	}

	public void removeBeeFieldListener()
	{
		beeField1Combobox.removeItemListener(this);
		beeField2Combobox.removeItemListener(this);
	}

	public void removeUpdate(DocumentEvent e)
	{
		syncButtons();
	}

	/**
	 * Rebuilds the column choices for the selected first bee field. Column numbers are 1-based. It
	 * does nothing when no bee field is selected.
	 */
	public void showBeeField_1Columns()
	{
		if(beeField1Combobox.getSelectedIndex() != -1)
		{
			DevField beeField = (DevField)beeField1Combobox.getSelectedItem();

			FieldDef fieldDef = beeField.fieldDef;
			// Fields with ar1 ≤ 0 get no column choice.
			if(fieldDef.ar1 > 0)
			{
				if(0 != column1Combobox.getItemCount())
					column1Combobox.removeAllItems();

                // For this kind of field the columns are simply 1 to ar1; for example, ar1 = 3
                // gives 1, 2, 3.
                if(fieldDef.fldAttr == Definitions.FLDA_HIDDEN && fieldDef.fldType != Definitions.FLDT_MIME) {

                    for(int i=0;i<fieldDef.ar1;i++)//Vector
                        column1Combobox.addItem(new Integer(i+1));
                }
                else if (fieldDef.fldAttr == Definitions.FLDA_TABLE1 ||
                    fieldDef.fldAttr == Definitions.FLDA_TABLE2) {
                    if(beeField.visibleColumns.size() > 0)
                    {
                        FieldTabCol col = null;

                        for(int i=0;i<beeField.visibleColumns.size();i++)//Columns
                        {
                            col = (FieldTabCol)beeField.visibleColumns.elementAt(i);

                            // A column of type FLDT_ALPHANUM fits either group. A text condition
                            // (CHARACTER_GROUP) accepts types below 30, and a numeric condition
                            // (NUMERIC_GROUP) accepts 30 and above. Skipped columns leave gaps in
                            // the numbering.
                            if(col.colType == Definitions.FLDT_ALPHANUM)
                                column1Combobox.addItem(new Integer(i+1));
                            else if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
                            {
                                if(col.colType < 30)
                                    column1Combobox.addItem(new Integer(i+1));
                            }
                            else if(result.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
                            {
                                if(col.colType >= 30)
                                    column1Combobox.addItem(new Integer(i+1));
                            }
                        }
                    }

                    if(beeField.invisibleColumns.size() > 0)
                    {
                        FieldTabCol col = null;

                        for(int i=0;i<beeField.invisibleColumns.size();i++)//Columns
                        {
                            col = (FieldTabCol)beeField.invisibleColumns.elementAt(i);

                            // Invisible columns are numbered after the visible ones. With 3
                            // visible columns, invisible index 0 becomes column 4.
                            if(col.colType == Definitions.FLDT_ALPHANUM)
                                column1Combobox.addItem(new Integer(i+1+beeField.visibleColumns.size()));
                            else if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
                            {
                                if(col.colType < 30)
                                    column1Combobox.addItem(new Integer(i+1+beeField.visibleColumns.size()));
                            }
                            else if(result.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
                            {
                                if(col.colType >= 30)
                                    column1Combobox.addItem(new Integer(i+1+beeField.visibleColumns.size()));
                            }
                        }
                    }
                }

				// The column row is shown only if at least one column passed the filter.
				if(editor.column1Combobox.getItemCount() > 0)
				{
					column1Label.setVisible(true);
					column1Combobox.setVisible(true);
				}
				else
				{
					column1Label.setVisible(false);
					column1Combobox.setVisible(false);
				}
			}
			else
			{
				column1Label.setVisible(false);
				column1Combobox.setVisible(false);
			}
		}
	}

	/**
	 * Same as showBeeField_1Columns, for the second bee field operand.
	 */
	public void showBeeField_2Columns()
	{
		if(beeField2Combobox.getSelectedIndex() != -1)
		{
			DevField beeField = (DevField)beeField2Combobox.getSelectedItem();

			FieldDef fieldDef = beeField.fieldDef;
			if(fieldDef.ar1 > 0)
			{
				if(0 != column2Combobox.getItemCount())
					column2Combobox.removeAllItems();

				if(fieldDef.fldAttr == Definitions.FLDA_HIDDEN && fieldDef.fldType != Definitions.FLDT_MIME) {
					for(int i=0;i<fieldDef.ar1;i++)
						column2Combobox.addItem(new Integer(i+1));
                }
                else if (fieldDef.fldAttr == Definitions.FLDA_TABLE1 ||
                    fieldDef.fldAttr == Definitions.FLDA_TABLE2) {
                    if(beeField.visibleColumns.size() > 0)
                    {
                        FieldTabCol col = null;

                        for(int i=0;i<beeField.visibleColumns.size();i++)
                        {
                            col = (FieldTabCol)beeField.visibleColumns.elementAt(i);

                            if(col.colType == Definitions.FLDT_ALPHANUM)
                                column2Combobox.addItem(new Integer(i+1));
                            else if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
                            {
                                if(col.colType < 30)
                                    column2Combobox.addItem(new Integer(i+1));
                            }
                            else if(result.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
                            {
                                if(col.colType >= 30)
                                    column2Combobox.addItem(new Integer(i+1));
                            }
                        }
                    }

                    if(beeField.invisibleColumns.size() > 0)
                    {
                        FieldTabCol col = null;

                        for(int i=0;i<beeField.invisibleColumns.size();i++)
                        {
                            col = (FieldTabCol)beeField.invisibleColumns.elementAt(i);

                            if(col.colType == Definitions.FLDT_ALPHANUM)
                                column2Combobox.addItem(new Integer(i+1+beeField.visibleColumns.size()));
                            else if (result.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
                            {
                                if(col.colType < 30)
                                    column2Combobox.addItem(new Integer(i+1+beeField.visibleColumns.size()));
                            }
                            else if(result.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
                            {
                                if(col.colType >= 30)
                                    column2Combobox.addItem(new Integer(i+1+beeField.visibleColumns.size()));
                            }
                        }
                    }
                }


				if(editor.column2Combobox.getItemCount() > 0)
				{
					column2Label.setVisible(true);
					column2Combobox.setVisible(true);
				}
				else
				{
					column2Label.setVisible(false);
					column2Combobox.setVisible(false);
				}
			}
			else
			{
				column2Label.setVisible(false);
				column2Combobox.setVisible(false);
			}
		}
	}

	/**
	 * Edits item in place and returns true when the dialog ends with OK, or false on cancel. On
	 * cancel the method writes nothing to item. hideAndor hides the and/or choice, and
	 * dbFieldSupport controls whether database fields are offered.
	 */
	public static boolean showDialog(ActionWizard wizard, SqlItem item, boolean hideAndor, boolean dbFieldSupport)
	{
		// This cursor setting is set back before the modal dialog opens.
		AppManager.setGlobalCursor(AppManager.WAIT);

		if(editor == null)
			editor = new ConditionEditor();

		// State from the previous call is replaced here, before any control can fire an event that
		// reads it.
		editor.cookie = wizard;
		editor.result = item;
		editor.inVector = new Vector();
		editor.listModel.setValues(editor.inVector);
		editor.inPanel.setModel(editor.listModel);//refresh

		// Every control is made visible, and the steps below hide what this field and operator do
		// not use.
		for(int i=0;i<editor.panel.getComponentCount();i++)
			editor.panel.getComponent(i).setVisible(true);//reset all to show

		if(hideAndor)
			editor.andorCombobox.setVisible(false);

		/* field label */
		editor.field.setText(item.field.toString());
		editor.field.setIcon(item.field.getIcon());

		/* literal document */
		if(item.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
		{
			// A new document is installed on each call, so the length limit follows the current
			// field. The listener must be attached again because it belongs to the document.
			editor.literal1Textfield.setDocument(new StringLiteralDocument(item.field.getLength()));
			editor.literal1Textfield.getDocument().addDocumentListener(editor);
			editor.literal2Textfield.setDocument(new StringLiteralDocument(item.field.getLength()));
			editor.literal2Textfield.getDocument().addDocumentListener(editor);
			editor.textModel();
		}
		else if(item.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
		{
			editor.literal1Textfield.setDocument(new LimitedNumberDocument(2,40));
			editor.literal1Textfield.getDocument().addDocumentListener(editor);
			editor.literal2Textfield.setDocument(new LimitedNumberDocument(2,40));
			editor.literal2Textfield.getDocument().addDocumentListener(editor);
			editor.numberModel();
		}

		/* beeFields */
		editor.removeBeeFieldListener();
		// Both combo boxes always hold the same list, so checking one is enough to clear both.
		if(editor.beeField1Combobox.getItemCount() != 0)
		{
			editor.beeField1Combobox.removeAllItems();
			editor.beeField2Combobox.removeAllItems();
		}

		for(int i=0;i<wizard.getMessageFields().size();i++)
		{
			DevField beeField = (DevField)wizard.getMessageFields().elementAt(i);
			FieldDef fieldDef = beeField.fieldDef;

			// Only these field kinds can be compared directly. FLDT_ALPHANUM fits either group,
			// text conditions take types below 30, and numeric conditions take types of 30 and
			// above.
			if(fieldDef.fldAttr == Definitions.FLDA_TEXT ||
               fieldDef.fldAttr == Definitions.FLDA_TEXTRDONLY ||
               fieldDef.fldAttr == Definitions.FLDA_PASSWORD ||
               (fieldDef.fldAttr == Definitions.FLDA_HIDDEN && fieldDef.fldType != Definitions.FLDT_MIME) ||
               fieldDef.fldAttr == Definitions.FLDA_RADIOBUT ||
               fieldDef.fldAttr == Definitions.FLDA_SELECT1 ||
               fieldDef.fldAttr == Definitions.FLDA_SELECTN ||
               fieldDef.fldAttr == Definitions.FLDA_SLIDER
              )
			{
				if(fieldDef.fldType == Definitions.FLDT_ALPHANUM)
				{
					editor.beeField1Combobox.addItem(beeField);
					editor.beeField2Combobox.addItem(beeField);
				}
				else if (item.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
				{
					if(fieldDef.fldType < 30)
					{
						editor.beeField1Combobox.addItem(beeField);
						editor.beeField2Combobox.addItem(beeField);
					}
				}
				else if(item.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
				{
					if(fieldDef.fldType >= 30)
					{
						editor.beeField1Combobox.addItem(beeField);
						editor.beeField2Combobox.addItem(beeField);
					}
				}
			}
			else if(fieldDef.fldAttr == Definitions.FLDA_TABLE1 ||
                    fieldDef.fldAttr == Definitions.FLDA_TABLE2  )
			{
				// A FLDA_TABLE1/FLDA_TABLE2 field is offered once if any of its columns fits the
				// condition's group. isAdded stops the invisible columns from adding it a second
				// time.
				boolean isAdded = false;

				if(fieldDef.ar1 > 0)
				{
					if(beeField.visibleColumns.size() > 0)
					{
						FieldTabCol col = null;

						for(int x=0;x<beeField.visibleColumns.size();x++)
						{
							col = (FieldTabCol)beeField.visibleColumns.elementAt(x);

							if(col.colType == Definitions.FLDT_ALPHANUM)
							{
								editor.beeField1Combobox.addItem(beeField);
								editor.beeField2Combobox.addItem(beeField);

								isAdded = true;
								break;
							}
							else if (item.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
							{
								if(col.colType < 30)
								{
									editor.beeField1Combobox.addItem(beeField);
									editor.beeField2Combobox.addItem(beeField);

									isAdded = true;
									break;
								}
							}
							else if(item.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
							{
								if(col.colType >= 30)
								{
									editor.beeField1Combobox.addItem(beeField);
									editor.beeField2Combobox.addItem(beeField);

									isAdded = true;
									break;
								}
							}
						}
					}

					if((!isAdded) && (beeField.invisibleColumns.size() > 0))
					{
						FieldTabCol col = null;

						for(int x=0;x<beeField.invisibleColumns.size();x++)
						{
							col = (FieldTabCol)beeField.invisibleColumns.elementAt(x);

							if(col.colType == Definitions.FLDT_ALPHANUM)
							{
								editor.beeField1Combobox.addItem(beeField);
								editor.beeField2Combobox.addItem(beeField);

								break;
							}
							else if (item.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
							{
								if(col.colType < 30)
								{
									editor.beeField1Combobox.addItem(beeField);
									editor.beeField2Combobox.addItem(beeField);

									break;
								}
							}
							else if(item.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
							{
								if(col.colType >= 30)
								{
									editor.beeField1Combobox.addItem(beeField);
									editor.beeField2Combobox.addItem(beeField);

									break;
								}
							}
						}
					}
				}
			}
		}

		// The column row starts hidden unless at least one offered bee field has columns (ar1 >
		// 0).
		if(editor.beeField1Combobox.getItemCount() >= 1)
		{
			editor.isBeeFieldPossible = true;

			editor.column1Label.setVisible(false);
			editor.column1Combobox.setVisible(false);

			editor.column2Label.setVisible(false);
			editor.column2Combobox.setVisible(false);

			for(int i=0;i<editor.beeField1Combobox.getItemCount();i++)
			{
				if(((DevField)editor.beeField1Combobox.getItemAt(i)).fieldDef.ar1 > 0)
				{
					editor.column1Label.setVisible(true);
					editor.column1Combobox.setVisible(true);

					editor.column2Label.setVisible(true);
					editor.column2Combobox.setVisible(true);
					break;
				}
			}
		}
		else
		{
			editor.isBeeFieldPossible = false;

			editor.beeField1Button.setVisible(false);
			editor.beeField1Combobox.setVisible(false);
			editor.column1Label.setVisible(false);
			editor.column1Combobox.setVisible(false);

			editor.beeField2Button.setVisible(false);
			editor.beeField2Combobox.setVisible(false);
			editor.column2Label.setVisible(false);
			editor.column2Combobox.setVisible(false);
		}
		// Reattached only after the lists are filled. Adding items selects the first one, which
		// would otherwise trigger a column rebuild in the middle of filling.
		editor.addBeeFieldListener();

		/* dbFields */
		if(dbFieldSupport)
		{
			if(editor.dbField.getItemCount() != 0)
				editor.dbField.removeAllItems();

			Vector dbFields = DataManager.getFieldsFromTable(wizard.getAction().dbName, wizard.fieldVector);

			for(int i=0;i<dbFields.size();i++)
			{
				DatabaseItem dbField = (DatabaseItem)dbFields.elementAt(i);

				// Offers only database fields of the same group that come from a table other than
				// the item's own.
				if((item.field.getGroup() == dbField.getGroup()) &&
				   (!item.getTableName().equals(dbField.table_name)))
				{
					editor.dbField.addItem(dbField);
				}
			}

			if(editor.dbField.getItemCount() < 1)
			{
				editor.isDbFieldPossible = false;

				editor.dbFieldButton.setVisible(false);
				editor.dbField.setVisible(false);
			}
			else
			{
				editor.isDbFieldPossible = true;

				editor.dbFieldButton.setVisible(true);
				editor.dbField.setVisible(true);
			}
		}
		else
		{
			editor.isDbFieldPossible = false;

			editor.dbFieldButton.setVisible(false);
			editor.dbField.setVisible(false);
		}

		/* variables */
        if(editor.var1Combobox.getItemCount() != 0)
        {
            editor.var1Combobox.removeAllItems();
            editor.var2Combobox.removeAllItems();
        }

        if(item.field.getGroup() == DatabaseItem.CHARACTER_GROUP)
		{
			for (int i = 1; i <= 10; i++) {
				editor.var1Combobox.addItem("$s" + i);
				editor.var2Combobox.addItem("$s" + i);
			}
		}
		else if(item.field.getGroup() == DatabaseItem.NUMERIC_GROUP)
		{
			if(item.field.getType() == DatabaseItem.FLOAT4 || item.field.getType() == DatabaseItem.FLOAT8 ) {

				for (int i = 1; i <= 10; i++) {
					editor.var1Combobox.addItem("$f" + i);
					editor.var2Combobox.addItem("$f" + i);
				}
			}
			else if(item.field.getType() == DatabaseItem.INT8)
			{
				 for (int i = 1; i <= 10; i++) {
					editor.var1Combobox.addItem("$l" + i);
					editor.var2Combobox.addItem("$l" + i);
				 }
			}
			else {
				for (int i = 1; i <= 10; i++) {
					editor.var1Combobox.addItem("$i" + i);
					editor.var2Combobox.addItem("$i" + i);
				}
			}
		}

		// Repacked after the visibility changes above, so the size fits the controls now shown.
		editor.repack();
		editor.setResizable(false);

		/* initialize definitions */
		if(item.operator == -1)// if it does not have operators >, <, etc yet, it wants to be the initial default state
		{
			editor.andorCombobox.setSelectedIndex(AND);
			// After refilling, index 0 is already selected, so this call fires no item event.
			// operator_equals is therefore called directly.
			editor.operatorCombobox.setSelectedIndex(0);//EQ
			editor.operator_equals();
		}
		else
		{
			// Stored operator codes are turned back into combo positions through the same tables.
			// If no row matches, the selection stays at index 0.
			editor.andorCombobox.setSelectedIndex(item.andor);
			if(editor.model == TEXT_MODEL)
			{
				for(int i=0;i<editor.textOperator.length;i++)
				{
					if(item.operator == editor.textOperator[i][1])//Compare the actual operator
					{
						editor.operatorCombobox.setSelectedIndex(editor.textOperator[i][0]);//Set to the position index
						break;
					}
				}
			}
			else if(editor.model == NUMBER_MODEL)
			{
				for(int i=0;i<editor.numericOperator.length;i++)
				{
					if(item.operator == editor.numericOperator[i][1])//Compare the actual operator
					{
						editor.operatorCombobox.setSelectedIndex(editor.numericOperator[i][0]);//Set to the position index
						break;
					}
				}
			}

			// For the in and between operators, the layout comes from the item event fired when
			// the combo box above moves off index 0. The equality and comparison branches call
			// their layout method directly.
			if((item.operator == SqlItem.OP_EQUALS) || (item.operator == SqlItem.OP_NOT_EQUALS))//EQ, NOTEQ
			{
				editor.operator_equals();

				// A condition with no first-operand source stored was saved with NULL selected.
				if((item.literal_1 == null) &&
				   (item.var_1 == null) &&
				   (item.beeField_1 == null) &&
				   (item.dbField_1 == null))
				{
					editor.nullButton.setSelected(true);
				}
				else if(item.literal_1 != null)
				{
					editor.literal1Button.setSelected(true);
					editor.literal1Textfield.setText(item.literal_1);
					editor.literal1Textfield.selectAll();
				}
				else if(item.beeField_1 != null)
				{
					editor.beeField1Button.setSelected(true);
					editor.beeField1Combobox.setSelectedItem(item.beeField_1);

					// The bee field is selected first. Its item event rebuilds the column list, so
					// the stored column can then be found in it.
					Integer column = new Integer(item.columnNumber_1);
					editor.column1Combobox.setSelectedItem(column);

				}
				else if(item.var_1 != null)
				{
					editor.var1Button.setSelected(true);
					editor.var1Combobox.setSelectedItem(item.var_1);
				}
				else if(item.dbField_1 != null)
				{
					editor.dbFieldButton.setSelected(true);
					editor.dbField.setSelectedItem(item.dbField_1);
				}
			}
			else if(editor.isOperator(item.operator))
			{
				editor.operator_all();

				if(item.literal_1 != null)
				{
					editor.literal1Button.setSelected(true);
					editor.literal1Textfield.setText(item.literal_1);
					editor.literal1Textfield.selectAll();
				}
				else if(item.beeField_1 != null)
				{
					editor.beeField1Button.setSelected(true);
					editor.beeField1Combobox.setSelectedItem(item.beeField_1);

					Integer column = new Integer(item.columnNumber_1);
					editor.column1Combobox.setSelectedItem(column);
				}
				else if (item.var_1 != null)
				{
					editor.var1Button.setSelected(true);
					editor.var1Combobox.setSelectedItem(item.var_1);
				}
				else if (item.dbField_1 != null)
				{
					editor.dbFieldButton.setSelected(true);
					editor.dbField.setSelectedItem(item.dbField_1);
				}
			}
			else if((item.operator == SqlItem.OP_IN) || (item.operator == SqlItem.OP_NOT_IN))//IN, IN_NOT
			{
				// New SqlItem objects are built from item.in, so a cancelled dialog leaves item.in
				// untouched.
				for(int i=0;i<item.in.size();i++)
					editor.inVector.addElement(new SqlItem((SqlItem)item.in.elementAt(i)));

				editor.listModel.setValues(editor.inVector);
				editor.inPanel.setModel(editor.listModel);

				editor.syncButtons();
			}
			else if((item.operator == SqlItem.OP_BETWEEN) || (item.operator == SqlItem.OP_NOT_BETWEEN))//BETWEEN, BETWEEN_NOT
			{
				/* second field */
				if(item.literal_2 != null)
				{
					// The second operand is restored before the first. When the first operand is a
					// literal, its handler runs last and leaves focus on the first literal field.
					editor.literal2Button.setSelected(true);
					editor.literal2Textfield.setText(item.literal_2);
				}
				else if(item.beeField_2 != null)
				{
					editor.beeField2Button.setSelected(true);
					editor.beeField2Combobox.setSelectedItem(item.beeField_2);

					Integer column = new Integer(item.columnNumber_2);
					editor.column2Combobox.setSelectedItem(column);
				}
				else if (item.var_2 != null)
				{
					editor.var2Button.setSelected(true);
					editor.var2Combobox.setSelectedItem(item.var_2);
				}

				/* first field */
				if(item.literal_1 != null)
				{
					editor.literal1Button.setSelected(true);
					editor.literal1Textfield.setText(item.literal_1);
					editor.literal1Textfield.selectAll();
				}
				else if(item.beeField_1 != null)
				{
					editor.beeField1Button.setSelected(true);
					editor.beeField1Combobox.setSelectedItem(item.beeField_1);

					Integer column = new Integer(item.columnNumber_1);
					editor.column1Combobox.setSelectedItem(column);
				}
				else if (item.var_1 != null)
				{
					editor.var1Button.setSelected(true);
					editor.var1Combobox.setSelectedItem(item.var_1);
				}
			}
		}

		AppManager.setGlobalCursor(AppManager.DEFAULT);
		// Blocks until the dialog closes. Everything below runs only after OK.
		if(editor.showDialog(Client.bundle.getString("CONDITION_EDITOR_TITLE")))
		{
			int index;

			index = editor.andorCombobox.getSelectedIndex();
			if(index != -1)
				item.andor = index;

			// The combo position is turned back into the stored operator code; for example,
			// number-model index 8 becomes OP_BETWEEN.
			index = editor.operatorCombobox.getSelectedIndex();
			if(editor.model == NUMBER_MODEL)
			{
				if(index != -1)
					item.operator = editor.numericOperator[index][1];
			}
			else if(editor.model == TEXT_MODEL)
			{
				if(index != -1)
					item.operator = editor.textOperator[index][1];
			}

			if((item.operator == SqlItem.OP_EQUALS) || (item.operator == SqlItem.OP_NOT_EQUALS))//EQ, NOTEQ
			{
				// Each branch stores exactly one first-operand source and clears all the others,
				// including the whole second operand. For NULL, every source is cleared.
				if(editor.nullButton.isSelected())
				{
					item.literal_1 = null;
					item.beeField_1 = null;
					item.columnNumber_1 = 0;
					item.var_1 = null;
					item.dbField_1 = null;
					item.literal_2 = null;
					item.beeField_2 = null;
					item.columnNumber_2 = 0;
					item.var_2 = null;
				}
				else if(editor.literal1Button.isSelected())
				{
					item.literal_1 = editor.literal1Textfield.getText();
					item.beeField_1 = null;
					item.columnNumber_1 = 0;
					item.var_1 = null;
					item.dbField_1 = null;
					item.literal_2 = null;
					item.beeField_2 = null;
					item.columnNumber_2 = 0;
					item.var_2 = null;
				}
				else if(editor.beeField1Button.isSelected())
				{
					if(editor.beeField1Combobox.getSelectedIndex() != -1)
					{
						DevField beeField = (DevField)editor.beeField1Combobox.getSelectedItem();
						item.beeField_1 = beeField;

						// These field kinds store column 0. Others store the chosen column when
						// ar1 > 1, or column 1 when there is only one.
						if((beeField.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT) ||
						   (beeField.fieldDef.fldAttr == Definitions.FLDA_SELECT1) ||
						   (beeField.fieldDef.fldAttr == Definitions.FLDA_SELECTN))
						{
							item.columnNumber_1 = 0;
						}
						else
						{
							if(beeField.fieldDef.ar1 > 1)
								item.columnNumber_1 = ((Integer)editor.column1Combobox.getSelectedItem()).intValue();
							else
								item.columnNumber_1 = 1;
						}

						item.literal_1 = null;
						item.var_1 = null;
						item.dbField_1 = null;
						item.literal_2 = null;
						item.beeField_2 = null;
						item.columnNumber_2 = 0;
						item.var_2 = null;
					}
				}
				else if(editor.var1Button.isSelected())
				{
					if(editor.var1Combobox.getSelectedIndex() != -1)
					{
						item.literal_1 = null;
						item.beeField_1 = null;
						item.columnNumber_1 = 0;
						item.var_1 = editor.var1Combobox.getSelectedItem().toString();
						item.dbField_1 = null;
						item.literal_2 = null;
						item.beeField_2 = null;
						item.columnNumber_2 = 0;
						item.var_2 = null;
					}
				}
				else if(editor.dbFieldButton.isSelected())
				{
					if(editor.dbField.getSelectedIndex() != -1)
					{
						item.dbField_1 = (DatabaseItem)editor.dbField.getSelectedItem();
						item.literal_1 = null;
						item.beeField_1 = null;
						item.columnNumber_1 = 0;
						item.var_1 = null;
						item.literal_2 = null;
						item.beeField_2 = null;
						item.columnNumber_2 = 0;
						item.var_2 = null;
					}
				}
			}
			else if(editor.isOperator(item.operator))
			{
				if(editor.literal1Button.isSelected())
				{
					item.literal_1 = editor.literal1Textfield.getText();
					item.beeField_1 = null;
					item.columnNumber_1 = 0;
					item.var_1 = null;
					item.dbField_1 = null;
					item.literal_2 = null;
					item.beeField_2 = null;
					item.columnNumber_2 = 0;
					item.var_2 = null;
				}
				else if(editor.beeField1Button.isSelected())
				{
					if(editor.beeField1Combobox.getSelectedIndex() != -1)
					{
						DevField beeField = (DevField)editor.beeField1Combobox.getSelectedItem();
						item.beeField_1 = beeField;

						if((beeField.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT) ||
						   (beeField.fieldDef.fldAttr == Definitions.FLDA_SELECT1) ||
						   (beeField.fieldDef.fldAttr == Definitions.FLDA_SELECTN))
						{
							item.columnNumber_1 = 0;
						}
						else
						{
							if(beeField.fieldDef.ar1 > 1)
								item.columnNumber_1 = ((Integer)editor.column1Combobox.getSelectedItem()).intValue();
							else
								item.columnNumber_1 = 1;
						}

						item.literal_1 = null;
						item.var_1 = null;
						item.dbField_1 = null;
						item.literal_2 = null;
						item.beeField_2 = null;
						item.columnNumber_2 = 0;
						item.var_2 = null;
					}
				}
				else if (editor.var1Button.isSelected())
				{
					if(editor.var1Combobox.getSelectedIndex() != -1)
					{
						item.literal_1 = null;
						item.beeField_1 = null;
						item.columnNumber_1 = 0;
						item.var_1 = editor.var1Combobox.getSelectedItem().toString();
						item.dbField_1 = null;
						item.literal_2 = null;
						item.beeField_2 = null;
						item.columnNumber_2 = 0;
						item.var_2 = null;
					}
				}
				else if (editor.dbFieldButton.isSelected())
				{
					if(editor.dbField.getSelectedIndex() != -1)
					{
						item.dbField_1 = (DatabaseItem)editor.dbField.getSelectedItem();
						item.literal_1 = null;
						item.beeField_1 = null;
						item.columnNumber_1 = 0;
						item.var_1 = null;
						item.literal_2 = null;
						item.beeField_2 = null;
						item.columnNumber_2 = 0;
						item.var_2 = null;
					}
				}
			}
			else if((item.operator == SqlItem.OP_IN) || (item.operator == SqlItem.OP_NOT_IN))//IN, IN_NOT
			{
				// The item takes over the working vector itself. The next showDialog makes a new
				// vector, so later calls do not share it.
				item.in = editor.inVector;
			}
			else if((item.operator == SqlItem.OP_BETWEEN) || (item.operator == SqlItem.OP_NOT_BETWEEN))//BETWEEN, BETWEEN_NOT
			{
				/* first field */
				if(editor.literal1Button.isSelected())
				{
					// For between, each operand clears only the sources on its own side.
					item.literal_1 = editor.literal1Textfield.getText();
					item.beeField_1 = null;
					item.columnNumber_1 = 0;
					item.var_1 = null;
					item.dbField_1 = null;
				}
				else if(editor.beeField1Button.isSelected())
				{
					if(editor.beeField1Combobox.getSelectedIndex() != -1)
					{
						DevField beeField = (DevField)editor.beeField1Combobox.getSelectedItem();
						item.beeField_1 = beeField;

						if((beeField.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT) ||
						   (beeField.fieldDef.fldAttr == Definitions.FLDA_SELECT1) ||
						   (beeField.fieldDef.fldAttr == Definitions.FLDA_SELECTN))
						{
							item.columnNumber_1 = 0;
						}
						else
						{
							if(beeField.fieldDef.ar1 > 1)
								item.columnNumber_1 = ((Integer)editor.column1Combobox.getSelectedItem()).intValue();
							else
								item.columnNumber_1 = 1;
						}

						item.literal_1 = null;
						item.var_1 = null;
						item.dbField_1 = null;
					}
				}
				else if (editor.var1Button.isSelected())
				{
					if(editor.var1Combobox.getSelectedIndex() != -1)
					{
						item.literal_1 = null;
						item.beeField_1 = null;
						item.columnNumber_1 = 0;
						item.var_1 = editor.var1Combobox.getSelectedItem().toString();
						item.dbField_1 = null;
					}
				}

				/* second field */
				if(editor.literal2Button.isSelected())
				{
					item.literal_2 = editor.literal2Textfield.getText();
					item.beeField_2 = null;
					item.columnNumber_2 = 0;
					item.var_2 = null;
				}
				else if(editor.beeField2Button.isSelected())
				{
					if(editor.beeField2Combobox.getSelectedIndex() != -1)
					{
						DevField beeField = (DevField)editor.beeField2Combobox.getSelectedItem();
						item.beeField_2 = beeField;

						if((beeField.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT) ||
						   (beeField.fieldDef.fldAttr == Definitions.FLDA_SELECT1) ||
						   (beeField.fieldDef.fldAttr == Definitions.FLDA_SELECTN))
						{
							item.columnNumber_2 = 0;
						}
						else
						{
							if(beeField.fieldDef.ar1 > 1)
								item.columnNumber_2 = ((Integer)editor.column2Combobox.getSelectedItem()).intValue();
							else
								item.columnNumber_2 = 1;
						}

						item.literal_2 = null;
						item.var_2 = null;
					}
				}
				else if (editor.var2Button.isSelected())
				{
					if(editor.var2Combobox.getSelectedIndex() != -1)
					{
						item.literal_2 = null;
						item.beeField_2 = null;
						item.columnNumber_2 = 0;
						item.var_2 = editor.var2Combobox.getSelectedItem().toString();
					}
				}
			}

			item.dump();
			return true;
		}

		return false;
	}

	/**
	 * OK starts disabled, and each missing input returns early. It is enabled only if every check
	 * for the current operator passes.
	 */
	public void syncButtons()
	{
		// default should be false
		ok.setEnabled(false);

		// Nothing can be confirmed without an and/or choice, even when that combo box is hidden.
		if(andorCombobox.getSelectedIndex() == -1)
			return;

		int index;
		int operator = 0;

		index = operatorCombobox.getSelectedIndex();
		if(index != -1)
		{
			/* determine SqlObject operator (= > >= < <= in in_not) */
			if(model == NUMBER_MODEL)
				operator = numericOperator[index][1];
			else if(model == TEXT_MODEL)
				operator = textOperator[index][1];
		}
		else
		{
			return;
		}

		// Same set as isOperator: equality, comparison and text-match operators. NULL needs no
		// further input.
		if(((operator == SqlItem.OP_EQUALS) || (operator == SqlItem.OP_NOT_EQUALS)) ||
		   ((operator == SqlItem.OP_GREATER) || (operator == SqlItem.OP_LOWER) ||
			(operator == SqlItem.OP_GREATER_EQUALS) || (operator == SqlItem.OP_LOWER_EQUALS)) ||
		   ((operator == SqlItem.OP_BEGINS) || (operator == SqlItem.OP_NOT_BEGINS) ||
			(operator == SqlItem.OP_ENDS) || (operator == SqlItem.OP_NOT_ENDS) ||
			(operator == SqlItem.OP_CONTAINS) || (operator == SqlItem.OP_NOT_CONTAINS)))
		{
			// An empty literal is not accepted. The column choice is required only while its combo
			// box is shown.
			if((literal1Button.isSelected()) && (literal1Textfield.getDocument().getLength() < 1))
				return;

			if(beeField1Button.isSelected())
			{
				if(beeField1Combobox.getSelectedIndex() == -1)
					return;
				else if((column1Combobox.isVisible()) && (column1Combobox.getSelectedIndex() == -1))
					return;
			}
            else if(var1Button.isSelected())
			{
				if(var1Combobox.getSelectedIndex() == -1)
					return;
			}

			if(dbFieldButton.isSelected())
			{
				if(dbField.getSelectedIndex() == -1)
					return;
			}
		}
		else if(((operator == SqlItem.OP_IN) || (operator ==  SqlItem.OP_NOT_IN)))//in
		{
			// The in operators need at least one value in the list.
			if(inVector.size() < 1)
				return;
		}
		else if(((operator == SqlItem.OP_BETWEEN) || (operator ==  SqlItem.OP_NOT_BETWEEN)))//between
		{
			// Both between operands are checked, each against the source selected for it.
			if((literal1Button.isSelected()) && (literal1Textfield.getDocument().getLength() < 1))
				return;

			if((literal2Button.isSelected()) && (literal2Textfield.getDocument().getLength() < 1))
				return;

			if(beeField1Button.isSelected())
			{
				if(beeField1Combobox.getSelectedIndex() == -1)
					return;
				else if((column1Combobox.isVisible()) && (column1Combobox.getSelectedIndex() == -1))
					return;
			}

			if(var1Button.isSelected())
			{
				if(var1Combobox.getSelectedIndex() == -1)
					return;
			}

			if(beeField2Button.isSelected())
			{
				if(beeField2Combobox.getSelectedIndex() == -1)
					return;
				else if((column2Combobox.isVisible()) && (column2Combobox.getSelectedIndex() == -1))
					return;
			}

			if(var2Button.isSelected())
			{
				if(var2Combobox.getSelectedIndex() == -1)
					return;
			}
		}

		ok.setEnabled(true);
	}

	/**
	 * Fills the operator list for text fields. The entries must stay in textOperator order.
	 */
	public void textModel()
	{
		model = TEXT_MODEL;

		/* operators */
		operatorCombobox.removeItemListener(this);
		operatorCombobox.removeAllItems();
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_EQ"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_NOTEQ"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_GREAT"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_GREATEQ"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_LOW"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_LOWEQ"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_IN"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_IN_NOT"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_BEGINS"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_BEGINS_NOT"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_ENDS"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_ENDS_NOT"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_CONTAINS"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_CONTAINS_NOT"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_BETWEEN"));
		operatorCombobox.addItem(Client.bundle.getString("SQL_CONDITION_BETWEEN_NOT"));
		operatorCombobox.addItemListener(this);
	}

	/**
	 * Offers the first bee field choice if any bee field fits. Its combo box and column row stay
	 * hidden until that choice is selected.
	 */
	public void updateBeeField1()
	{
		if(isBeeFieldPossible)
		{
			beeField1Button.setVisible(true);
			beeField1Combobox.setVisible(false);
		}
		else
		{
			beeField1Button.setVisible(false);
			beeField1Combobox.setVisible(false);
		}

		hideBeeFields_1Columns();
	}

	/**
	 * Same as updateBeeField1 for the second operand. It also shows the second literal button when
	 * bee fields are possible.
	 */
	public void updateBeeField2()
	{
		if(isBeeFieldPossible)
		{
			literal2Button.setVisible(true);

			beeField2Button.setVisible(true);
			beeField2Combobox.setVisible(false);
		}
		else
		{
			beeField2Button.setVisible(false);
			beeField2Combobox.setVisible(false);
		}

		hideBeeFields_2Columns();
	}

	/**
	 * Offers the database field choice if showDialog found candidates. Its combo box stays hidden
	 * until the choice is selected.
	 */
	public void updateDatabaseFields()
	{
		if(isDbFieldPossible)
		{
			dbFieldButton.setVisible(true);
			dbField.setVisible(false);
		}
		else
		{
			dbFieldButton.setVisible(false);
			dbField.setVisible(false);
		}
	}
}
