/*
 * Wizard panel where the user builds the grouping list of a SELECT statement from database fields.
 * It edits the shared ActionWizard cookie's groupVector in place through TreeListPanel callbacks,
 * and SelectGroupModel displays that same vector. After every change the model is refreshed and
 * updateStatement rebuilds the SQL preview from the cookie. Going back returns "SelectOrder";
 * going forward returns "Limits" when nothing is grouped, or "Condition" after handing
 * havingVector to the cookie.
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

public class SelectGroup extends AbstractWizardPanel implements TreeListPanelListener {

	/**
	 * All three rows below share one constraints object, so each block resets every field;
	 * otherwise values would carry over from the previous component.
	 */
	private GridBagLayout gridbag = new GridBagLayout();
	private GridBagConstraints constraints = new GridBagConstraints();

	/**
	 * Wizard state shared across panels; stored on the first activation and reused after that.
	 */
	private ActionWizard cookie;

	private FlipFlop textFlipFlop;
	private MultiLineLabel multiLineLabel;
	private SelectGroupModel listModel;
	private SqlTextPane textpane;
	private TreeListPanel treeListPanel;

	public SelectGroup(Wizard wiz) {
		super(wiz, "SelectGroup", false, false);
		this.setLayout(gridbag);

		listModel = new SelectGroupModel();

		// -0-
		multiLineLabel = new MultiLineLabel(Client.bundle
				.getString("SELECT_GROUP_INFO"));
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

	@Override
	public void activated(Object obj) {

		// Only the first activation stores the cookie, so obj must be an ActionWizard on that
		// call.
		if (isFirstTime()) {
			cookie = (ActionWizard) obj;
		}

		treeListPanel.setComboBoxVisible(false);

		// The model wraps cookie.groupVector itself, so later edits to that vector appear after a
		// fireContentsChanged.
		listModel.setValues(cookie.groupVector);
		listModel.fireContentsChanged();
		treeListPanel.setListModel(listModel);

		DefaultTreeModel treeModel = DataManager.databaseModel(cookie.getAction().dbName);
		if (treeModel != null) {
			treeListPanel.setTreeModel(treeModel);
		} else {
			treeListPanel.createEmptyTree();
		}

		textFlipFlop.setState(cookie.setFlipFlopState);
		updateStatement();
	}

	@Override
	public void addRequested(TreeListPanel tp, int index) {
		// The add is bracketed by block(true) and block(false), and block(false) runs whether or
		// not the item is added.
		ActionWizard.wizard.block(true);
		SqlItem sqlItem = new SqlItem();
		sqlItem.field = treeListPanel.getField();
		// Short-circuit: a field from an unselected table shows only the table warning, and
		// checkField runs only when the table check passes. A rejected field leaves groupVector
		// unchanged.
		if (checkTable() && !checkField()) {
			cookie.groupVector.add(index, sqlItem);
			listModel.fireContentsChanged();
			treeListPanel.itemChanged(index);
			updateStatement();
		}
		ActionWizard.wizard.block(false);
	}

	@Override
	public String backRequested() {

		cookie.setFlipFlopState = textFlipFlop.getState();

		return "SelectOrder";
	}

	/**
	 * Warns and returns true when the field chosen in the tree is already in groupVector; an empty
	 * vector returns false with no dialog.
	 */
	public boolean checkField() {
		for (int i = 0; i < cookie.groupVector.size(); i++) {
			SqlItem sqlItem = (SqlItem) cookie.groupVector.elementAt(i);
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

	@Override
	public void deleteRequested(TreeListPanel tp, int index) {
		// Removing the last grouped field also clears havingVector, so no having items outlive the
		// grouping.
		cookie.groupVector.removeElementAt(index);
		if (cookie.groupVector.size() == 0) {
			cookie.havingVector.removeAllElements();
		}
		listModel.fireContentsChanged();
		treeListPanel.itemChanged(index);
		updateStatement();
	}

	@Override
	public void editRequested(TreeListPanel tp, int index) {
		ActionWizard.wizard.block(true);
		SqlItem sqlItem = (SqlItem) cookie.groupVector.elementAt(index);
		// Same field as before: nothing to validate, so the item is written back and the view
		// refreshed. A different field must pass both checks; on failure the item keeps its old
		// field.
		if (sqlItem.field.equals(treeListPanel.getField())) {
			cookie.groupVector.setElementAt(sqlItem, index);
			listModel.fireContentsChanged();
			treeListPanel.itemChanged(index);
			updateStatement();
		} else if (checkTable() && !checkField()) {
			sqlItem.field = treeListPanel.getField();
			cookie.groupVector.setElementAt(sqlItem, index);
			listModel.fireContentsChanged();
			treeListPanel.itemChanged(index);
			updateStatement();
		}
		ActionWizard.wizard.block(false);
	}

	@Override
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

	@Override
	public String getHelpText() {
		return Client.bundle.getString("SELECT_GROUP_HELP");
	}

	@Override
	public String getTitle() {
		return Client.bundle.getString("SELECT_GROUP_TITLE");
	}

	@Override
	public void listValueChangedRequested(TreeListPanel tp, int index) {
		// Selecting a list row selects that item's table and field in the tree through its
		// database path.
		SqlItem sqlItem = (SqlItem) cookie.groupVector.elementAt(index);
		treeListPanel.selectField(DataManager.databasePath(cookie.getAction().dbName, sqlItem.getTableName(), sqlItem.getFieldName()));
	}

	@Override
	public void moveRequested(TreeListPanel tp, int fromIndex, int toIndex) {

		// toIndex counts positions after the removal. For example, with [A, B, C], moving 0 to 2
		// removes A to give [B, C], then inserts at 2, giving [B, C, A].
		Object object = cookie.groupVector.remove(fromIndex);
		cookie.groupVector.add(toIndex, object);

		listModel.fireContentsChanged();
		treeListPanel.itemChanged(toIndex);

		updateStatement();
	}

	@Override
	public String nextRequested() {
		cookie.setFlipFlopState = textFlipFlop.getState();

		// With no grouping there is no HAVING step, so the wizard goes straight to "Limits".
		if (cookie.groupVector.size() == 0) {
			return "Limits";
		}

		// Otherwise the shared condition editor is pointed at havingVector before moving on.
		cookie.setConditionVector(cookie.havingVector);

		return "Condition";
	}

	public void updateStatement() {
		// Keeps havingVector empty whenever groupVector is empty, then regenerates the preview
		// using ActionWizard.QUOTE.
		if (cookie.groupVector.size() == 0) {
			cookie.havingVector.removeAllElements();
		}
		textpane.setText(cookie.createSelectStatement(ActionWizard.QUOTE));
	}
}
