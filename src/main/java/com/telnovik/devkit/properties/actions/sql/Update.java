/*
 * Drives the wizard step where the user builds the assignments of an SQL UPDATE. Each entry in the
 * wizard cookie's updateVector is a SqlItem pairing a field with a value, and it is shown through
 * an UpdateModel in a TreeListPanel beside the database tree. The TreeListPanel sends add, edit,
 * delete, move and selection callbacks here; each one changes updateVector, refreshes the list and
 * calls updateStatement. updateStatement keeps Next enabled only for a non-empty list, drops where
 * conditions on other tables and rewrites the generated statement text. The cookie is stored on
 * the first activation and must be set before any callback runs.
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

public class Update extends AbstractWizardPanel implements TreeListPanelListener {

    private GridBagLayout gridbag = null;
    private GridBagConstraints constraints = null;
    /**
     * Wizard state shared across steps; it holds updateVector and updateWhereVector, which the
     * edits here change in place.
     */
    private ActionWizard cookie = null;
    private FlipFlop textFlipFlop = null;
    private MultiLineLabel multiLineLabel = null;
    private SqlTextPane textpane = null;
    private TreeListPanel treeListPanel = null;
    /**
     * Wraps cookie.updateVector by reference, so firing it after each vector change is what
     * redraws the list.
     */
    private UpdateModel listModel = null;

    public Update(Wizard wizard) {

        super(wizard, "Update", false, false);

        gridbag = new GridBagLayout();
        constraints = new GridBagConstraints();

        setLayout(gridbag);

        this.listModel = new UpdateModel();

        // Create a label for this panel

        multiLineLabel =  new MultiLineLabel(Client.bundle.getString("UPDATE_INFO"));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 9, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        this.gridbag.setConstraints(this.multiLineLabel, this.constraints);
        this.add(this.multiLineLabel);

        // Create the tree list panel for this panel

        this.treeListPanel = new TreeListPanel(this);

        // Second row: the tree list is the only component with a nonzero weighty, so it takes all
        // extra vertical space.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 9, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        this.gridbag.setConstraints(this.treeListPanel, this.constraints);
        this.add(this.treeListPanel);

        // Create a textpad for this panel

        this.textpane = new SqlTextPane();
        this.textFlipFlop = new FlipFlop(textpane);

        // Third row stretches only horizontally, keeping the statement text at its preferred
        // height.
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.gridbag.setConstraints(this.textFlipFlop, this.constraints);
        this.add(this.textFlipFlop);
    }

    public void activated(Object cookie) {

        // Only the first activation stores the cookie; later activations reuse it, so returning to
        // this step keeps the items already built.
        if (this.isFirstTime()) {
            this.cookie = (ActionWizard)cookie;

        }

        // Populate the tree list with the current contents

        this.treeListPanel.setComboBoxVisible(false);

        // The list is pointed at the cookie's vector on every activation, so it shows whatever
        // earlier visits left there.
        this.listModel.setValues(this.cookie.updateVector);
        this.listModel.fireContentsChanged();
        this.treeListPanel.setListModel(this.listModel);

        // Shows the tree of the action's database, or an empty tree when no model is available for
        // that name.
        DefaultTreeModel model = DataManager.databaseModel(this.cookie.getAction().dbName);

        if (model != null) {
            this.treeListPanel.setTreeModel(model);
        } else {
            this.treeListPanel.createEmptyTree();
        }

        // Restores the FlipFlop state saved by backRequested or nextRequested.
        this.textFlipFlop.setState(this.cookie.setFlipFlopState);

        this.updateStatement();
    }

    /**
     * Adds an item at list index destination. The selected tree field must be on the same table as
     * the existing items and must not be listed already; then ValueEditor collects its value, and
     * the item is inserted only if the dialog returns true.
     */
    public void addRequested(TreeListPanel source, int destination) {

        // Blocks the wizard while warnings or the value dialog are open; the matching unblock runs
        // on every path, including rejected checks.
        ActionWizard.wizard.block(true);

        SqlItem sqlItem = new SqlItem();

        if (this.checkTable()) {

            if (!this.checkField()) {
                sqlItem.field  = this.treeListPanel.getField();

                if (ValueEditor.showDialog(this.cookie, sqlItem, false)) {

                    // Inserting shifts the later items down one place.
                    this.cookie.updateVector.add(destination, sqlItem);
                    this.listModel.fireContentsChanged();
                    this.treeListPanel.itemChanged(destination);

                    this.updateStatement();
                }
            }
        }
        ActionWizard.wizard.block(false);
    }

    public String backRequested() {

        // Saved into the cookie so that activated can restore it when this step is shown again.
        this.cookie.setFlipFlopState = this.textFlipFlop.getState();

        return "SelectDatabase";
    }

    // Note that we only allow the user to add a field once.

    public boolean checkField() {

        // Returns true, after a warning dialog, when the selected field equals the field of any
        // listed item; callers treat true as a rejection. An empty list returns false.
        for (int i=0; i < this.cookie.updateVector.size(); i++) {
            SqlItem sqlItem = (SqlItem)this.cookie.updateVector.elementAt(i);

            if (this.treeListPanel.getField().equals(sqlItem.field)) {
                MessageDialog.showDialog(ActionWizard.wizard, MessageDialog.INFORMATION_MESSAGE, MessageDialog.OK_OPTION,
                Client.bundle.getString("FIELD_WARNING"));
                return true;
            }
        }
        return false;
    }

    // Only one table is permitted in an update.

    public boolean checkTable() {

        // An empty list accepts any table; otherwise the first item's table binds the whole
        // update. Returns true when the table is allowed, the opposite sense of checkField.
        if (this.cookie.updateVector.size() == 0) {
            return true;
        }
        SqlItem sqlItem = (SqlItem)this.cookie.updateVector.elementAt(0);

        if (this.treeListPanel.getField().table_name.equals(sqlItem.getTableName())) {
            return true;
        }
        MessageDialog.showDialog(ActionWizard.wizard, MessageDialog.INFORMATION_MESSAGE, MessageDialog.OK_OPTION,
        Client.bundle.getString("TABLE_WARNING"));

        return false;
    }

    public void deleteRequested(TreeListPanel source, int destination) {

        // Needs no table check, since removing items cannot mix tables. Deleting the last item
        // makes updateStatement clear every where condition.
        this.cookie.updateVector.removeElementAt(destination);
        this.listModel.fireContentsChanged();
        this.treeListPanel.itemChanged(destination);

        this.updateStatement();
    }

    /**
     * Edits the item at destination. If the tree selection is still that item's field, only its
     * value is entered again; otherwise the selection becomes its new field, subject to the
     * duplicate check, and its value is entered again.
     */
    public void editRequested(TreeListPanel source, int destination) {

        ActionWizard.wizard.block(true);

        SqlItem sqlItem = (SqlItem)this.cookie.updateVector.elementAt(destination);
        // Copy taken before any change, because sqlItem.field is overwritten before the dialog
        // when the field is switched.
        SqlItem temp = new SqlItem(sqlItem);

        // Checked against the first item, so with several items the selection must stay on their
        // shared table.
        if (this.checkTable()) {

            // Just changing the data or field

            if (this.treeListPanel.getField().equals(sqlItem.field)) {

                if (ValueEditor.showDialog(this.cookie, sqlItem, false)) {

                    this.cookie.updateVector.setElementAt(sqlItem, destination);
                    this.listModel.fireContentsChanged();
                    this.treeListPanel.itemChanged(destination);

                    this.updateStatement();
                }
            } else { // Get a new data and field

                if (!this.checkField()) {
                    sqlItem.field = this.treeListPanel.getField();

                    if (ValueEditor.showDialog(this.cookie, sqlItem, false)) {
                        this.cookie.updateVector.setElementAt(sqlItem, destination);
                    } else {
                        // A cancelled dialog after a field switch puts the pre-edit copy back.
                        this.cookie.updateVector.setElementAt(temp, destination);
                    }

                    this.listModel.fireContentsChanged();
                    this.treeListPanel.itemChanged(destination);

                    this.updateStatement();
                }
            }
        }
        ActionWizard.wizard.block(false);

    }

    public void free() {

        super.free();

        this.gridbag = null;
        this.constraints = null;
        this.cookie = null;
        this.textFlipFlop = null;
        this.multiLineLabel = null;
        this.textpane = null;

        // Must run before the field is nulled, or the panel could not be freed.
        this.treeListPanel.free();
        this.treeListPanel = null;
        this.listModel = null;
    }

    public String getHelpText() {

        return Client.bundle.getString("UPDATE_HELP");
    }

    public String getTitle() {

        return Client.bundle.getString("UPDATE_TITLE");
    }

    public void listValueChangedRequested(TreeListPanel source, int destination) {

        // Selecting a list row moves the tree selection to that item's table and field under the
        // action's database.
        SqlItem sqlItem = (SqlItem)this.cookie.updateVector.elementAt(destination);

        this.treeListPanel.selectField(DataManager.databasePath(this.cookie.getAction().dbName, sqlItem.getTableName(), sqlItem.getFieldName()));

    }

    public void moveRequested(TreeListPanel source, int from, int to) {

        // The to index applies after from is removed; for example, moving 0 to 2 in [a, b, c]
        // gives [b, c, a].
        Object temp = cookie.updateVector.remove(from);
        this.cookie.updateVector.add(to, temp);
        this.listModel.fireContentsChanged();
        this.treeListPanel.itemChanged(to);

        this.updateStatement();

    }

    public String nextRequested() {

        this.cookie.setFlipFlopState = this.textFlipFlop.getState();
        // Hands the update's own where vector to the cookie before moving to the Condition step.
        this.cookie.setConditionVector(this.cookie.updateWhereVector);

        return "Condition";
    }

    public void updateStatement() {

        // Next is enabled only when at least one assignment exists.
        if (this.cookie.updateVector.size() > 0) {
            this.setNextEnabled(true);
        } else {
            this.setNextEnabled(false);
        }

        // Remove any where conditions not pertaining to the update

        if (this.cookie.updateVector.size() != 0) {
            // The first item's table is the update's table, relying on checkTable to keep all
            // items on one table.
            SqlItem ssqlItem = (SqlItem)this.cookie.updateVector.elementAt(0);

            if (this.cookie.updateWhereVector.size() != 0) {

                for (int i=0; i < this.cookie.updateWhereVector.size(); i++) {

                    SqlItem sqlItem = (SqlItem)this.cookie.updateWhereVector.elementAt(i);

                    if (!ssqlItem.getTableName().equals(sqlItem.getTableName())) {
                        // i-- re-examines the index the next element shifts into; for example,
                        // with update table A and where tables [B, B, A], index 0 is removed twice
                        // and A remains.
                        this.cookie.updateWhereVector.removeElementAt(i--);
                    }
                }
            }
        } else {
            // With no assignments no table is fixed, so every condition is dropped.
            this.cookie.updateWhereVector.removeAllElements();
        }

        // Update the statement text

        this.textpane.setText(this.cookie.createUpdateStatement(ActionWizard.QUOTE));
    }
}
