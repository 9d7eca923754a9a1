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

/**
 * Wizard panel that edits the insert list held in cookie.insertVector; the tree shows the database
 * fields and the text pane shows the resulting statement.
 */
public class Insert extends AbstractWizardPanel implements TreeListPanelListener
{
	private GridBagLayout gridbag = null;
	private GridBagConstraints constraints = null;
	private ActionWizard cookie = null;
	private FlipFlop textFlipFlop = null;
	private InsertModel listModel = null; 
	private MultiLineLabel multiLineLabel = null;
	private SqlTextPane textpane = null; 
	private TreeListPanel treeListPanel = null;

/**
 * Builds the panel layout
 */
public Insert(Wizard wizard)
{
	super(wizard, "Insert", false, false);
	gridbag = new GridBagLayout();
	constraints = new GridBagConstraints();
	setLayout(gridbag);
	listModel = new InsertModel();	
	multiLineLabel = new MultiLineLabel(Client.bundle.getString("INSERT_INFO"));
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.weightx = 0D;
	constraints.weighty = 0D;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.insets = new Insets(0, 9, 0, 0);
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	gridbag.setConstraints(multiLineLabel, constraints);
	add(multiLineLabel);
	treeListPanel = new TreeListPanel(this);	
	constraints.gridx = 0;
	constraints.gridy = 1;
	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.insets = new Insets(5, 9, 0, 0);
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.fill = GridBagConstraints.BOTH;
	gridbag.setConstraints(treeListPanel, constraints);
	add(treeListPanel);
	textpane = new SqlTextPane();
	textFlipFlop = new FlipFlop(textpane);
	constraints.gridx = 0;
	constraints.gridy = 2;
	constraints.weightx = 1.0;
	constraints.weighty = 0D;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.insets = new Insets(0, 0, 0, 0);
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.fill = GridBagConstraints.BOTH;
	gridbag.setConstraints(textFlipFlop, constraints);
	add(textFlipFlop);
}
/**
 * This method gets executed when the wizard shows this panel
 */
public void activated(Object object)
{
	DefaultTreeModel model = null;
	// The cookie is taken only on the first activation; later calls ignore the argument and keep
	// the first one.
	if(isFirstTime())
	{
		cookie = (ActionWizard)object;
	}
	// turn off combo box
	treeListPanel.setComboBoxVisible(false);
	// insert list
	listModel.setValues(cookie.insertVector);
	// The model shares the cookie's Vector rather than copying it, so every change to insertVector
	// must be followed by fireContentsChanged.
	listModel.fireContentsChanged();
	treeListPanel.setListModel(listModel);
	// tree
	model = DataManager.databaseModel(cookie.getAction().dbName);
	if(model != null)
	{
		treeListPanel.setTreeModel(model);
	}else
	{
		// No model exists for this database name, so an empty tree is shown instead.
		treeListPanel.createEmptyTree();
	}
	// sql text pane
	textFlipFlop.setState(cookie.setFlipFlopState);
	updateStatement();
}
/**
 * The Add button got clicked
 */
public void addRequested(TreeListPanel panel, int index)
{
	// The wizard stays blocked while warnings or the value dialog may be open, and is unblocked on
	// every path that returns normally.
	ActionWizard.wizard.block(true);
	SqlItem sqlItem = new SqlItem();
	// checkTable runs first and short-circuits, so at most one warning is shown; a duplicate field
	// is only looked for once the table matches.
	if(checkTable() == true && checkField() == false)
	{
		sqlItem.field = treeListPanel.getField();
		if(ValueEditor.showDialog(cookie, sqlItem, false) == true)
		{
			// value is ok so we can add it
			cookie.insertVector.add(index, sqlItem);
			listModel.fireContentsChanged();
			treeListPanel.itemChanged(index);
			updateStatement();
		}
	}
	ActionWizard.wizard.block(false);
}
/**
 * Back button got clicked
 */
public String backRequested()
{
	// save state of textpane
	cookie.setFlipFlopState = textFlipFlop.getState();
	return "SelectDatabase";
}
/**
 * Warns and returns true if the selected field is already in the insert list
 */
public boolean checkField()
{
	SqlItem sqlItem = null;
	for(int i = 0; i < cookie.insertVector.size(); i++)
	{
		sqlItem = (SqlItem)cookie.insertVector.elementAt(i);
		if(treeListPanel.getField().equals(sqlItem.field))
		{
			MessageDialog.showDialog(ActionWizard.wizard, MessageDialog.INFORMATION_MESSAGE, MessageDialog.OK_OPTION, Client.bundle.getString(("FIELD_WARNING")));
			return true;
		}
	}
	return false;
}
/**
 * Returns true if the selected field belongs to the table of the insert list,
 * otherwise warns and returns false
 */
public boolean checkTable()
{
	SqlItem sqlItem = null;
	if(cookie.insertVector.size() == 0)
	{
		return true;
	}else
	{
		sqlItem = (SqlItem)cookie.insertVector.elementAt(0);
		// Only element 0 is compared; because every add and field change passes this check, all
		// items share one table.
		if(treeListPanel.getField().table_name.equals(sqlItem.getTableName()) == true)
		{
			return true;
		}
		MessageDialog.showDialog(ActionWizard.wizard, MessageDialog.INFORMATION_MESSAGE, MessageDialog.OK_OPTION, Client.bundle.getString(("TABLE_WARNING")));
		return false;
	}
}
/**
 * Delete button got clicked
 */
public void deleteRequested(TreeListPanel panel, int index)
{
	cookie.insertVector.removeElementAt(index);
	listModel.fireContentsChanged();
	treeListPanel.itemChanged(index);
	updateStatement();
}
/**
 * Edit button got clicked
 */
public void editRequested(TreeListPanel panel, int index)
{
	ActionWizard.wizard.block(true);
	SqlItem sqlItem = (SqlItem)cookie.insertVector.elementAt(index);
	// Copy taken before the dialog, which edits sqlItem in place, so the old field and value can
	// be put back.
	SqlItem oldSqlItem = new SqlItem(sqlItem); 
	if(checkTable() == true)
	{
		// The same field is still selected, so no duplicate check is needed; only the value is
		// edited.
		if(treeListPanel.getField().equals(sqlItem.field) == true)
		{
			if(ValueEditor.showDialog(cookie, sqlItem, false) == true)
			{
				cookie.insertVector.setElementAt(sqlItem, index);
				listModel.fireContentsChanged();
				treeListPanel.itemChanged(index);
				updateStatement();
			}
		}else
		{
			if(checkField() == false)
			{
				// temporarily set new field
				sqlItem.field = treeListPanel.getField();
				// If the dialog is cancelled, the copy from before the field change replaces the
				// item.
				if(ValueEditor.showDialog(cookie, sqlItem, false) == true)
				{
					// value is ok so we can set it
					cookie.insertVector.setElementAt(sqlItem, index);
				}else
				{
					// value is not ok so we have to set the old one
					cookie.insertVector.setElementAt(oldSqlItem, index);
				}
				listModel.fireContentsChanged();
				treeListPanel.itemChanged(index);
				updateStatement();
			}
		}
	}
	ActionWizard.wizard.block(false);
}
/**
 * Releases all references held by this panel
 */
public void free()
{
	super.free();
	gridbag = null;
	constraints = null;
	cookie = null;
	textFlipFlop = null;
	listModel = null;
	multiLineLabel = null;
	textpane = null; 
	// The tree list panel is freed before its reference is dropped; reversing these would lose it.
	treeListPanel.free();
	treeListPanel = null;
}
/**
 * Get help text
 */
public String getHelpText()
{
	return Client.bundle.getString("INSERT_HELP");
}
/**
 * Get title of panel
 */
public String getTitle()
{
	return Client.bundle.getString("INSERT_TITLE");
}
/**
 * We selected a different item in the list so we have to show the corresponding
 * field in the tree
 */
public void listValueChangedRequested(TreeListPanel panel, int index)
{
	SqlItem sqlItem = (SqlItem)cookie.insertVector.elementAt(index);	
	treeListPanel.selectField(DataManager.databasePath(cookie.getAction().dbName, sqlItem.getTableName(), sqlItem.getFieldName()));
}
/**
 * Move button got clicked
 */
public void moveRequested(TreeListPanel panel, int index, int newIndex)
{
	// newIndex refers to the list after the removal, e.g. moving 0 to 2 in [a, b, c] gives [b, c,
	// a].
	Object o = cookie.insertVector.remove(index);
	cookie.insertVector.add(newIndex, o);
	listModel.fireContentsChanged();
	treeListPanel.itemChanged(newIndex);
	updateStatement();
}
/**
 * Next button got clicked
 */
public String nextRequested()
{
	// save state of textpane
	cookie.setFlipFlopState = textFlipFlop.getState();
	return "Concurrency";
}
/**
 * Enables the Next button if there are items and shows the insert statement
 */
public void updateStatement()
{
	// Next is enabled only with at least one item; the statement text is rebuilt after every
	// change.
	if(cookie.insertVector.size() > 0)
	{
		setNextEnabled(true);
	}else
	{
		setNextEnabled(false);
	}
	textpane.setText(cookie.createInsertStatement(ActionWizard.QUOTE));
}
}
