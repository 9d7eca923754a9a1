/*
 * Wizard page that edits one SQL condition list held by the ActionWizard cookie. The list is
 * whichever vector getConditionVector returns, and each method tells the variant apart by
 * comparing that vector by identity with selectWhereVector, havingVector, updateWhereVector and
 * deleteWhereVector. The TreeListPanel reports add, edit, delete, move and selection events
 * through the listener methods. Each of those changes the cookie's vector in place, refreshes the
 * ConditionModel that renders it, and calls updateStatement to rebuild the SQL preview and the
 * Next-button state. activated must run before any other callback, because it captures the cookie
 * and binds the model.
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
import java.util.Vector;

public class Condition
extends AbstractWizardPanel
implements TreeListPanelListener {
    private GridBagLayout gridbag = new GridBagLayout();
    private GridBagConstraints constraints = new GridBagConstraints();
    /**
     * Wizard state shared with the other pages. It is set only on the first activation and cleared
     * by free.
     */
    private ActionWizard cookie;
    /**
     * Renders the cookie's condition vector as text rows; it holds a reference to that vector
     * rather than a copy.
     */
    private ConditionModel listModel;
    /**
     * Wraps the SQL preview; its state is saved into and restored from cookie.setFlipFlopState.
     */
    private FlipFlop textFlipFlop;
    private MultiLineLabel multiLineLabel;
    private SqlTextPane textpane;
    private TreeListPanel treeListPanel;
    
    /**
     * Lays out three rows in a single column, reusing one GridBagConstraints for all of them. Each
     * block resets every constraint field because values carry over from the previous component.
     * Row 0 is the info label with no weight. Row 1 is the tree/list panel, which takes all spare
     * space. Row 2 is the preview, which stretches horizontally only (weighty 0).
     */
    public Condition(Wizard wizard_) {
        super(wizard_,"Condition",false,false);
        setLayout(gridbag);
        
        listModel = new ConditionModel();
        multiLineLabel = new MultiLineLabel(Client.bundle.getString("CONDITION_NO_JOIN_INFO"));
        constraints.gridx         = 0;
        constraints.gridy         = 0;
        constraints.weightx       = 0.0;
        constraints.weighty       = 0.0;
        constraints.gridwidth     = 1;
        constraints.gridheight    = 1;
        constraints.insets        = new Insets(0,9,0,0);
        constraints.anchor        = GridBagConstraints.WEST;
        constraints.fill          = GridBagConstraints.NONE;        
        gridbag.setConstraints(multiLineLabel,constraints);
        add(multiLineLabel);
        
        treeListPanel = new TreeListPanel(this);
        constraints.gridx         = 0;
        constraints.gridy         = 1;
        constraints.weightx       = 1.0;
        constraints.weighty       = 1.0;
        constraints.gridwidth     = 1;
        constraints.gridheight    = 1;
        constraints.insets        = new Insets(5,9,0,0);
        constraints.anchor        = GridBagConstraints.CENTER;
        constraints.fill          = GridBagConstraints.BOTH;
        gridbag.setConstraints(treeListPanel,constraints);
        add(treeListPanel);
        
        textpane      = new SqlTextPane();
        textFlipFlop  = new FlipFlop(textpane);
        constraints.gridx         = 0;
        constraints.gridy         = 2;
        constraints.weightx       = 1.0;
        constraints.weighty       = 0.0;
        constraints.gridwidth     = 1;
        constraints.gridheight    = 1;
        constraints.insets        = new Insets(0,0,0,0);
        constraints.anchor        = GridBagConstraints.CENTER;
        constraints.fill          = GridBagConstraints.BOTH;
        gridbag.setConstraints(textFlipFlop,constraints);
        add(textFlipFlop);
    }

    /**
     * The cookie is cast only on the first activation; later calls ignore cookie_ and reuse the
     * stored one. The model is rebound on every activation, so it follows whatever vector
     * getConditionVector returns at that moment.
     */
    public void activated(java.lang.Object cookie_) {
        if(isFirstTime()) {
            cookie = (ActionWizard)cookie_;
        }
        
        listModel.setValues(cookie.getConditionVector());
        listModel.fireContentsChanged();

        treeListPanel.setListModel(listModel);
        treeListPanel.setTreeModel(
            DataManager.databaseModel(cookie.getAction().dbName));
        treeListPanel.setComboBoxVisible(false);
        
        // Restores the preview state saved by backRequested or nextRequested on the previous
        // visit.
        textFlipFlop.setState(cookie.setFlipFlopState);
        updateStatement();
    }

    /**
     * Validates the field selected in the tree, lets the user complete the condition in
     * ConditionEditor, and inserts the result at index only if the dialog returns true. The
     * allowed table depends on the variant: select WHERE and HAVING accept any table in
     * selectedTables, UPDATE accepts only the table of the first update item, and DELETE accepts
     * only deleteTable. Any other table shows TABLE_WARNING and adds nothing. The wizard is
     * blocked while the modal dialog is open.
     */
    public void addRequested(TreeListPanel panel,int index) {
        ActionWizard.wizard.block(true);
        
        // first is true when the new condition will become row 0, which ConditionModel renders
        // without an and/or connective.
        boolean first = false;
        if(index == 0) {
            first = true;
        }

        if(cookie.getConditionVector() == cookie.selectWhereVector) {
            SqlItem conditionItem = new SqlItem();
            if(cookie.selectedTables().contains(
                    treeListPanel.getField().table_name)) {

                conditionItem.field = treeListPanel.getField();
                // The last argument is true for the select WHERE and HAVING lists and false for
                // the UPDATE and DELETE lists.
                if(ConditionEditor.showDialog(cookie,conditionItem,first,true)) {
                    cookie.getConditionVector().add(index,conditionItem);
                    listModel.fireContentsChanged();
                    treeListPanel.itemChanged(index);
                    updateStatement();
                }
            } else {
                MessageDialog.showDialog(ActionWizard.wizard,
                    MessageDialog.INFORMATION_MESSAGE,
                    MessageDialog.OK_OPTION,
                    Client.bundle.getString("TABLE_WARNING"));
            }            
        } else if(cookie.getConditionVector() == cookie.havingVector) {
            SqlItem conditionItem = new SqlItem();
            if(cookie.selectedTables().contains(
                    treeListPanel.getField().table_name)) {

                conditionItem.field = treeListPanel.getField();
                if(ConditionEditor.showDialog(cookie,conditionItem,first,true)) {
                    cookie.getConditionVector().add(index,conditionItem);
                    listModel.fireContentsChanged();
                    treeListPanel.itemChanged(index);
                    updateStatement();
                }
            } else {
                MessageDialog.showDialog(ActionWizard.wizard,
                    MessageDialog.INFORMATION_MESSAGE,
                    MessageDialog.OK_OPTION,
                    Client.bundle.getString("TABLE_WARNING"));
            }
        } else if(cookie.getConditionVector() == cookie.updateWhereVector) {
            // Precondition: updateVector is non-empty; elementAt(0) on an empty Vector throws
            // ArrayIndexOutOfBoundsException.
            SqlItem updateItem = (SqlItem)cookie.updateVector.elementAt(0);
            SqlItem conditionItem = new SqlItem();
            if(updateItem.getTableName().equals(
                    treeListPanel.getField().table_name)) {
                
                conditionItem.field = treeListPanel.getField();
                if(ConditionEditor.showDialog(cookie,conditionItem,first,false)) {
                    cookie.getConditionVector().add(index,conditionItem);
                    listModel.fireContentsChanged();
                    treeListPanel.itemChanged(index);
                    updateStatement();
                }                
            } else {
                MessageDialog.showDialog(ActionWizard.wizard,
                    MessageDialog.INFORMATION_MESSAGE,
                    MessageDialog.OK_OPTION,
                    Client.bundle.getString("TABLE_WARNING"));
            }
        } else if(cookie.getConditionVector() == cookie.deleteWhereVector) {
            SqlItem conditionItem = new SqlItem();
            if(cookie.deleteTable.equals(
                    treeListPanel.getField().table_name)) {
                
                conditionItem.field = treeListPanel.getField();
                if(ConditionEditor.showDialog(cookie,conditionItem,first,false)) {
                    cookie.getConditionVector().add(index,conditionItem);
                    listModel.fireContentsChanged();
                    treeListPanel.itemChanged(index);
                    updateStatement();
                }   
            } else {
                MessageDialog.showDialog(ActionWizard.wizard,
                    MessageDialog.INFORMATION_MESSAGE,
                    MessageDialog.OK_OPTION,
                    Client.bundle.getString("TABLE_WARNING"));
            }
        }
        // Lifts the block set at the start; it is reached only if nothing above throws.
        ActionWizard.wizard.block(false);
    }    
    
    /**
     * Saves the preview state, then names the previous page for this variant, or returns null if
     * the vector matches none of the four.
     */
    public String backRequested() {
        cookie.setFlipFlopState = textFlipFlop.getState();
        if(cookie.getConditionVector() == cookie.selectWhereVector) {
            return "SelectField";
        } else if(cookie.getConditionVector() == cookie.havingVector) {
            return "SelectGroup";
        } else if(cookie.getConditionVector() == cookie.updateWhereVector) {
            return "Update";
        } else if(cookie.getConditionVector() == cookie.deleteWhereVector) {
            return "Delete";
        } 
        return null;
    }

    /**
     * Removes the row with no confirmation and refreshes the list and the preview; index must be a
     * valid position.
     */
    public void deleteRequested(TreeListPanel panel,int index) {
        cookie.getConditionVector().removeElementAt(index);
        listModel.fireContentsChanged();
        treeListPanel.itemChanged(index);
        updateStatement();        
    }

    /**
     * Re-edits the condition at index, using the field currently selected in the tree. Unlike
     * addRequested, the field's table is not checked here.
     */
    public void editRequested(TreeListPanel panel,int index) {
        ActionWizard.wizard.block(true);
        boolean first = false;
        if(index == 0) {
            first = true;
        }
        
        // True for the select WHERE and HAVING lists.
        boolean selectWhere = false;
        // HAVING shares the select WHERE flag, so the editor is opened the same way for both
        // lists.
        if(cookie.getConditionVector() == cookie.selectWhereVector
        ||cookie.getConditionVector() == cookie.havingVector) {
            selectWhere = true;
        }

        SqlItem conditionItem =
        (SqlItem)cookie.getConditionVector().elementAt(index);
        // The item's field is overwritten before the dialog opens, so a copy is taken first. On
        // cancel the copy is put back, undoing that change and anything the editor wrote into the
        // item.
        SqlItem oldConditionItem = new SqlItem(conditionItem);
        conditionItem.field = treeListPanel.getField();
        if(ConditionEditor.showDialog(cookie,conditionItem,first,selectWhere)) {
            cookie.getConditionVector().setElementAt(conditionItem,index);
        }
        else {
            cookie.getConditionVector().setElementAt(oldConditionItem,index);
        }        
        updateStatement();
        listModel.fireContentsChanged();
        treeListPanel.itemChanged(index);
        ActionWizard.wizard.block(false);
    }
    
    /**
     * Frees the tree panel before dropping its reference, then clears every field; no other method
     * may run after this.
     */
    public void free() {
        super.free();
        treeListPanel.free();
        gridbag = null;
        constraints = null;
        cookie = null;
        textFlipFlop = null;
        listModel = null;
        multiLineLabel = null;
        textpane = null;
        treeListPanel = null;
    }
    
    /**
     * Returns an empty string before the first activation, while cookie is still null, or when the
     * vector matches no variant.
     */
    public String getHelpText() {
        if(cookie != null) {
            if(cookie.getConditionVector() == cookie.selectWhereVector) {
                return Client.bundle.getString("CONDITION_SELECT_WHERE_HELP");
            } else if(cookie.getConditionVector() == cookie.havingVector) {
                return Client.bundle.getString("CONDITION_SELECT_HAVING_HELP");
            } else if(cookie.getConditionVector() == cookie.updateWhereVector) {
                return Client.bundle.getString("CONDITION_UPDATE_WHERE_HELP");
            } else if(cookie.getConditionVector() == cookie.deleteWhereVector) {
                return Client.bundle.getString("CONDITION_DELETE_WHERE_HELP");
            }
        }
        return "";
    }
    
    /**
     * Returns a row of dashes as the placeholder title before activation or when the vector
     * matches no variant.
     */
    public String getTitle() {
        if(cookie != null) {
            if(cookie.getConditionVector() == cookie.selectWhereVector) {
                return Client.bundle.getString("CONDITION_SELECT_WHERE_TITLE");
            } else if(cookie.getConditionVector() == cookie.havingVector) {
                return Client.bundle.getString("CONDITION_SELECT_HAVING_TITLE");
            } else if(cookie.getConditionVector() == cookie.updateWhereVector) {
                return Client.bundle.getString("CONDITION_UPDATE_WHERE_TITLE");
            } else if(cookie.getConditionVector() == cookie.deleteWhereVector) {
                return Client.bundle.getString("CONDITION_DELETE_WHERE_TITLE");
            }
        }
        return "--------------------------------------------------";
    }

    /**
     * When a row is selected in the list, builds the tree path from the action's database name and
     * the row's table and field, and highlights that field in the tree.
     */
    public void listValueChangedRequested(TreeListPanel panel,int index) {
        SqlItem conditionItem = 
            ((SqlItem)cookie.getConditionVector().elementAt(index));
        treeListPanel.selectField(DataManager.databasePath(
            cookie.getAction().dbName,
            conditionItem.getTableName(),
            conditionItem.getFieldName()));
    }

    /**
     * toIndex is applied after the removal. For [A,B,C] with fromIndex 0 and toIndex 2, removal
     * leaves [B,C], and the insert at 2 gives [B,C,A].
     */
    public void moveRequested(TreeListPanel panel,int fromIndex,int toIndex) {
        Object obj = cookie.getConditionVector().remove(fromIndex);
        cookie.getConditionVector().add(toIndex,obj);
        listModel.fireContentsChanged();
        treeListPanel.itemChanged(toIndex);
        updateStatement();        
    }
    
    /**
     * Saves the preview state before leaving. UPDATE and DELETE both continue to Concurrency, and
     * HAVING continues to Limits.
     */
    public String nextRequested() {
        cookie.setFlipFlopState = textFlipFlop.getState();
        if(cookie.getConditionVector() == cookie.selectWhereVector) {
            return "SelectOrder";
        } else if(cookie.getConditionVector() == cookie.havingVector) {
            return "Limits";
        } else if(cookie.getConditionVector() == cookie.updateWhereVector) {
            return "Concurrency";
        } else if(cookie.getConditionVector() == cookie.deleteWhereVector) {
            return "Concurrency";
        }
        return null;
    }
    
    /**
     * Sets the Next button, the info label and the preview text for the current variant. Only
     * select WHERE can disable Next. The other three always enable it and differ only in the label
     * and in which statement builder fills the preview.
     */
    public void updateStatement() {
        if(cookie.getConditionVector() == cookie.selectWhereVector) {
            // With more than one table selected, Next needs enough join conditions, counted below.
            if(cookie.selectedTables().size() > 1) {
                multiLineLabel.setText(Client.bundle.getString("CONDITION_JOIN_INFO"));
                if(cookie.selectWhereVector.size() != 0) {
                    // run through whereVector
                    // store all distinct joins between two tables
                    Vector vector = new Vector();
                    for(int i=0;i<cookie.selectWhereVector.size();i++) {
                        SqlItem item = 
                            (SqlItem)cookie.selectWhereVector.elementAt(i);
                        
                        // A join is an "and" condition with OP_EQUALS whose right side is a
                        // database field from a different table than the condition's own field.
                        if(item.andor == ConditionEditor.AND
                        &&item.operator == SqlItem.OP_EQUALS
                        &&item.dbField_1 != null
                        &&!item.dbField_1.table_name.equals(item.getTableName())) {
                            // Joins are de-duplicated by their ordered (own table, right-side
                            // table) pair. a.x = b.y and a.z = b.w count once, but b.y = a.x
                            // counts as a second pair.
                            boolean is_new = true;
                            for(int k=0;k<vector.size();k++) {
                                SqlItem item2 = (SqlItem)vector.elementAt(k);
                                if(item.getTableName().equals(item2.getTableName())
                                &&item.dbField_1.table_name.equals(item2.dbField_1.table_name)) {
                                    is_new = false;
                                }
                            }
                            if(is_new) {
                                vector.addElement(item);
                            }
                        }
                    }
                    // A worked case: with 3 selected tables, joins a-b and b-c give 2 distinct
                    // pairs, and 2 >= 3-1, so Next is enabled. With only a-b, 1 < 2 and Next stays
                    // disabled.
                    if(vector.size() >= (cookie.selectedTables().size()-1)) {
                        setNextEnabled(true);
                    } else {
                        setNextEnabled(false);   
                    }
                } else {
                    // Several tables and no conditions at all means no join, so Next is disabled.
                    setNextEnabled(false);
                }

            } else {
                // With one or no selected table no join is needed, so Next is always enabled.
                setNextEnabled(true);
                multiLineLabel.setText(Client.bundle.getString("CONDITION_NO_JOIN_INFO"));
            }
            textpane.setText(cookie.createSelectStatement(ActionWizard.QUOTE));
        } else if(cookie.getConditionVector() == cookie.havingVector) {
            setNextEnabled(true);
            textpane.setText(cookie.createSelectStatement(ActionWizard.QUOTE));
            multiLineLabel.setText(Client.bundle.getString("CONDITION_HAVING_INFO"));
        } else if(cookie.getConditionVector() == cookie.updateWhereVector) {
            setNextEnabled(true);
            multiLineLabel.setText(Client.bundle.getString("CONDITION_UPDATE_INFO"));
            textpane.setText(cookie.createUpdateStatement(ActionWizard.QUOTE));
        } else if(cookie.getConditionVector() == cookie.deleteWhereVector) {
            setNextEnabled(true);
            multiLineLabel.setText(Client.bundle.getString("CONDITION_DELETE_INFO"));
            textpane.setText(cookie.createDeleteStatement(ActionWizard.QUOTE));
        }
        // The label text may change height, so the layout is recomputed.
        revalidate();
    }
}
