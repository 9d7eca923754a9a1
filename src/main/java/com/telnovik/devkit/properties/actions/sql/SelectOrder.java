/*
 * Wizard panel where the user builds the ordering list of a SELECT statement; each entry is a
 * field plus a direction taken from the combo box. It edits cookie.orderVector in place through
 * TreeListPanel callbacks and refreshes SelectOrderModel, which shows that same vector. The SQL
 * preview is rebuilt after every change. Going back points the shared condition editor at
 * selectWhereVector and returns "Condition"; going forward always returns "SelectGroup".
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.gui.Wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.tree.DefaultTreeModel;

public class SelectOrder extends AbstractWizardPanel implements TreeListPanelListener {

	private GridBagLayout gridbag = new GridBagLayout();
	/**
	 * All three rows below share one constraints object, so each block resets every field to stop
	 * values carrying over.
	 */
	private GridBagConstraints constraints = new GridBagConstraints();

	/**
	 * Wizard state shared across panels; stored on the first activation and reused after that.
	 */
	private ActionWizard cookie;

	private FlipFlop textFlipFlop;
	private MultiLineLabel multiLineLabel;
	private SelectOrderModel listModel;
	private SqlTextPane textpane;
	private TreeListPanel treeListPanel;

	public SelectOrder(Wizard wiz) {
		super(wiz, "SelectOrder", false, false);
		this.setLayout(gridbag);

		listModel = new SelectOrderModel();

		// -0-
		multiLineLabel = new MultiLineLabel(Client.bundle
				.getString("SELECT_ORDER_INFO"));
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 9, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(multiLineLabel, constraints);
		add(multiLineLabel);

		// -1-
		treeListPanel = new TreeListPanel(this);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 9, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(treeListPanel, constraints);
		add(treeListPanel);

		// -2-
		textpane = new SqlTextPane();
		textFlipFlop = new FlipFlop(textpane);
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(textFlipFlop, constraints);
		add(textFlipFlop);
	}

	public void activated(Object obj) {
		System.out.println("=-=-=-=-=-> 1");
		if (isFirstTime()) {
			cookie = (ActionWizard) obj;
			System.out.println("=-=-=-=-=-> 2");
		}
		System.out.println("=-=-=-=-=-> 3");
		// The combo box is shown here with ORDER_MODEL so that each entry can carry a direction.
		treeListPanel.setComboBoxVisible(true);
		treeListPanel.setComboBoxModel(TreeListPanel.ORDER_MODEL);
		
		System.out.println("=-=-=-=-=-> 4");
		// The model wraps cookie.orderVector itself rather than a copy.
		listModel.setValues(cookie.orderVector);
		System.out.println("****************** 1"+cookie.orderVector.size());
		listModel.fireContentsChanged();
		System.out.println("****************** 2"+listModel);
		treeListPanel.setListModel(listModel);

		System.out.println("=-=-=-=-=-> 5");
		DefaultTreeModel treeModel = DataManager.databaseModel(cookie.getAction().dbName);
		if (treeModel != null) {
			treeListPanel.setTreeModel(treeModel);
		} else {
			treeListPanel.createEmptyTree();
		}

		System.out.println("=-=-=-=-=-> 6");
		// Restores the preview's FlipFlop state that the neighbouring panel saved in the cookie.
		textFlipFlop.setState(cookie.setFlipFlopState);
		updateStatement();

		System.out.println("=-=-=-=-=-> 7");
	}

	public void addRequested(TreeListPanel tp, int index) {

		ActionWizard.wizard.block(true);
		SqlItem sqlItem = new SqlItem();
		sqlItem.field = treeListPanel.getField();
		// The direction is read before validation but is stored only if the item is added.
		sqlItem.order = treeListPanel.getComboBoxValue();
		// Short-circuit: an unselected table shows only the table warning, and a duplicate field
		// shows only the field warning; in both cases orderVector is unchanged.
		if (checkTable() && !checkField()) {
			cookie.orderVector.add(index, sqlItem);
			listModel.fireContentsChanged();
			treeListPanel.itemChanged(index);
			updateStatement();
		}
		ActionWizard.wizard.block(false);
	}

	public String backRequested() {

		cookie.setFlipFlopState = textFlipFlop.getState();
		// Going back re-targets the condition editor at selectWhereVector, because SelectGroup
		// sends the same "Condition" step havingVector.
		cookie.setConditionVector(cookie.selectWhereVector);
		
		return "Condition";
	}

	/**
	 * Warns and returns true when the tree's field is already in orderVector; an empty vector
	 * returns false with no dialog.
	 */
	public boolean checkField() {
		for (int i = 0; i < cookie.orderVector.size(); i++) {
			SqlItem sqlItem = (SqlItem) cookie.orderVector.elementAt(i);
			if (treeListPanel.getField().equals(sqlItem.field)) {
				MessageDialog.showDialog(ActionWizard.wizard,
						MessageDialog.INFORMATION_MESSAGE,
						MessageDialog.OK_OPTION, Client.bundle
								.getString("FIELD_WARNING"));
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts a field only if its table is among the cookie's selected tables; otherwise warns and
	 * returns false.
	 */
	public boolean checkTable() {

		if (cookie.selectedTables().contains(treeListPanel.getField().table_name)) {
			return true;
		}

		MessageDialog.showDialog(ActionWizard.wizard,
				MessageDialog.INFORMATION_MESSAGE, MessageDialog.OK_OPTION,
				Client.bundle.getString("TABLE_WARNING"));
		return false;
	}

	public void deleteRequested(TreeListPanel tp, int index) {
		// Unlike the grouping panel, deleting here touches no other vector.
		cookie.orderVector.removeElementAt(index);
		listModel.fireContentsChanged();
		treeListPanel.itemChanged(index);
		updateStatement();
	}

	public void editRequested(TreeListPanel tp, int index) {
		ActionWizard.wizard.block(true);
		SqlItem sqlItem = (SqlItem) cookie.orderVector.elementAt(index);
		// Same field: only the direction from the combo box is updated. Different field: both
		// checks must pass before the field and direction are replaced; on failure the item is
		// untouched.
		if (sqlItem.field.equals(treeListPanel.getField())) {
			sqlItem.order = treeListPanel.getComboBoxValue();
			cookie.orderVector.setElementAt(sqlItem, index);
			listModel.fireContentsChanged();
			treeListPanel.itemChanged(index);
			updateStatement();
		} else if (checkTable() && !checkField()) {
			sqlItem.field = treeListPanel.getField();
			sqlItem.order = treeListPanel.getComboBoxValue();
			cookie.orderVector.setElementAt(sqlItem, index);
			listModel.fireContentsChanged();
			treeListPanel.itemChanged(index);
			updateStatement();
		}
		ActionWizard.wizard.block(false);
	}

	public void free() {
		// Every field is nulled after freeing the parent and the tree panel, so no method may be
		// called afterwards.
		super.free();
		treeListPanel.free();
		gridbag = null;
		constraints = null;
		cookie = null;
		textFlipFlop = null;
		multiLineLabel = null;
		listModel = null;
		textpane = null;
		treeListPanel = null;
	}

	public String getHelpText() {
		return Client.bundle.getString("SELECT_ORDER_HELP");
	}

	public String getTitle() {
		return Client.bundle.getString("SELECT_ORDER_TITLE");
	}

	/**
	 * Selecting a row shows its field in the tree and its stored direction in the combo box.
	 */
	public void listValueChangedRequested(TreeListPanel tp, int index) {
		SqlItem sqlItem = (SqlItem) cookie.orderVector.elementAt(index);
		treeListPanel.selectField(DataManager.databasePath(cookie.getAction().dbName, sqlItem.getTableName(), sqlItem.getFieldName()));
		treeListPanel.setComboBoxValue(sqlItem);
	}

	public void moveRequested(TreeListPanel tp, int fromIndex, int toIndex) {

		// toIndex counts positions after the removal. For example, with [A, B, C], moving 2 to 0
		// removes C to give [A, B], then inserts at 0, giving [C, A, B].
		Object object = cookie.orderVector.remove(fromIndex);
		cookie.orderVector.add(toIndex, object);

		listModel.fireContentsChanged();
		treeListPanel.itemChanged(toIndex);

		updateStatement();
	}

	public String nextRequested() {
		// Saves the preview state; going forward does no validation.
		cookie.setFlipFlopState = textFlipFlop.getState();
		return "SelectGroup";
	}

	public void updateStatement() {
		textpane.setText(cookie.createSelectStatement(ActionWizard.QUOTE));
	}
}
