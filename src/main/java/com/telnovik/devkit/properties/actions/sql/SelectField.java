/*
 * Wizard page where the user builds the field list of a SELECT statement. A tree of the chosen
 * database's tables feeds a list of SqlItem entries, each a field plus an aggregate function, kept
 * in the cookie's fieldVector. TreeListPanel calls back with add, edit, delete, move and
 * list-selection requests; each handler changes fieldVector, refreshes the list model and calls
 * updateStatement. updateStatement drops where, order, group and having entries whose tables are
 * no longer selected, enables Next when at least one field exists, and regenerates the SQL text.
 * activated must run first, because it supplies the cookie.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.gui.Wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.tree.DefaultTreeModel;

public class SelectField
    extends AbstractWizardPanel 
    implements TreeListPanelListener, ActionListener 
    {

    private GridBagLayout
        gridbag = new GridBagLayout();
    private GridBagConstraints 
        constraints = new GridBagConstraints();
    /**
     * Shared wizard state from the first activation; all request handlers read and edit its
     * vectors.
     */
    private ActionWizard
        cookie = null;
    private FlipFlop
        textFlipFlop = null;
    private JCheckBox 
        exclude = null;
    private MultiLineLabel
        multiLineLabel = null;
    /**
     * Holds a reference to the cookie's own fieldVector, given through setValues. Handlers
     * therefore edit the vector directly and only need to fire a change.
     */
    private SelectFieldModel
        listModel = null;
    private SqlTextPane
        textpane = null;
    private TreeListPanel
        treeListPanel = null;

    public SelectField(Wizard wizard)
        {
        super(wizard,"SelectField",false,false);
 
        setLayout(gridbag);

        listModel = new SelectFieldModel();

        multiLineLabel = new MultiLineLabel(Client.bundle.getString("SELECT_FIELD_INFO"));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0,9,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        gridbag . setConstraints(multiLineLabel,constraints);
        add(multiLineLabel);

        // The tree and list panel in row 1 takes all extra width and height.
        treeListPanel = new TreeListPanel(this);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,9,0,0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag . setConstraints(treeListPanel,constraints);
        add(treeListPanel);

        // The duplicate-records checkbox sits in row 2 and is tied to cookie.exclude.
        exclude = new JCheckBox(Client.bundle.getString("SELECT_FIELD_DUPLICATE_RECORDS"));
        exclude.addActionListener(this);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0,9,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        gridbag . setConstraints(exclude,constraints);
        add(exclude);

        // The SQL text pane, wrapped in the flip-flop, fills row 3. It gets extra width but no
        // extra height.
        textpane = new SqlTextPane();
        textFlipFlop = new FlipFlop(textpane);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0,0,0,0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(textFlipFlop,constraints);
        add(textFlipFlop);
        }

    /**
     * Copies the checkbox into cookie.exclude as 1 or 0 and regenerates the statement so the text
     * shows the change.
     */
    public void actionPerformed(ActionEvent event)
        {
        if ( event.getSource() == exclude )
            {
            if ( exclude.isSelected() == true )
                cookie.exclude = 1;
            else
                cookie.exclude = 0;
            
            updateStatement();
            }
        }

    public void activated(Object obj) 
        {
        if ( isFirstTime() )
            cookie = (ActionWizard)obj;

        // An exclude value other than 0 or 1 leaves the checkbox as it was.
        if ( cookie.exclude == 0 )
            exclude.setSelected(false);
        else if ( cookie.exclude == 1 )
            exclude.setSelected(true);

        treeListPanel.setComboBoxVisible(true);
        treeListPanel.setComboBoxModel(TreeListPanel.FUNCTION_MODEL);
        // The model is pointed at the current fieldVector before it goes to the panel, so the
        // panel never shows a stale list.
        listModel.setValues(cookie.fieldVector);
        listModel.fireContentsChanged();
        treeListPanel.setListModel(listModel);

        // A null tree model for the database gives an empty tree instead of a stale one.
        DefaultTreeModel treeModel = DataManager.databaseModel(cookie.getAction().dbName);
        if ( treeModel != null )
            treeListPanel.setTreeModel(treeModel);
        else
            treeListPanel.createEmptyTree();

        // Restores the flip-flop state that backRequested or nextRequested saved.
        textFlipFlop.setState(cookie.setFlipFlopState);

        updateStatement();
        }

    public void addRequested(TreeListPanel listTreePanel, int index)
        {
        ActionWizard.wizard.block(true);

        // Builds the new item from the tree's current field and the function chosen in the combo
        // box.
        SqlItem sqlItem = new SqlItem();

        sqlItem.field = treeListPanel.getField();
        sqlItem.function = treeListPanel.getComboBoxValue();
        // Insertion shifts later items down, and index may equal the size. For example, with two
        // items an index of 2 appends the new item as the third.
        cookie.fieldVector.add(index,sqlItem);
        listModel.fireContentsChanged();

        treeListPanel.itemChanged(index);
        updateStatement();

        ActionWizard.wizard.block(false);
        }

    public String backRequested() 
        { 
        // Saves the flip-flop state so that the next activated call restores it.
        cookie.setFlipFlopState = textFlipFlop.getState();        

        return("SelectDatabase");
        }

    public void deleteRequested(TreeListPanel listTreePanel, int index)
        {
        // Later items shift up by one. itemChanged gets the same index, which now holds the
        // following item, if there is one.
        cookie.fieldVector.removeElementAt(index);
        listModel.fireContentsChanged();
        treeListPanel.itemChanged(index);

        updateStatement();
        }

    public void editRequested(TreeListPanel listTreePanel, int index)
        {
        ActionWizard.wizard.block(true);

        // Changes field and function on the existing item; setElementAt stores the same object
        // back at its position.
        SqlItem sqlItem = (SqlItem)cookie.fieldVector.elementAt(index);

        sqlItem.field = treeListPanel.getField();
        sqlItem.function = treeListPanel.getComboBoxValue();
        cookie.fieldVector.setElementAt(sqlItem,index);

        listModel.fireContentsChanged(); 
        treeListPanel.itemChanged(index);

        updateStatement();

        ActionWizard.wizard.block(false);
        }

    public void free()
        {
        super.free();

        treeListPanel.free();
        exclude . removeActionListener(this);
        gridbag = null;
        constraints = null;
        cookie = null;
        textFlipFlop = null;
        exclude = null;
        multiLineLabel = null;
        listModel = null;
        textpane = null;
        treeListPanel = null;
        }

    public String getHelpText() 
        { 
        return(Client.bundle.getString("SELECT_FIELD_HELP")); 
        }

    public String getTitle()
        {
        return(Client.bundle.getString("SELECT_FIELD_TITLE"));
        }

    /**
     * Moves the tree to the item's database, table and field path and puts its function in the
     * combo box, so an edit starts from the item's current values.
     */
    public void listValueChangedRequested(TreeListPanel tpl, int index)
        {
        SqlItem sqlItem = (SqlItem)cookie.fieldVector.elementAt(index);
        treeListPanel.selectField(DataManager.databasePath(cookie.getAction().dbName,sqlItem.getTableName(),sqlItem.getFieldName()));
        treeListPanel.setComboBoxValue(sqlItem);
        }

    public void moveRequested(TreeListPanel listTreePanel, int fromIndex, int toIndex)
        {
        // A remove then an insert moves one item. For example, moving from 0 to 2 in [a,b,c] gives
        // [b,c] and then [b,c,a].
        Object fromObject = cookie.fieldVector.remove(fromIndex);
        cookie.fieldVector.add(toIndex,fromObject);

        listModel.fireContentsChanged();
        treeListPanel.itemChanged(toIndex);

        // The dbMap entries at the two positions are swapped.
        short selected = cookie.getAction().dbMap[fromIndex];
        cookie.getAction().dbMap[fromIndex] = cookie.getAction().dbMap[toIndex]; 
        cookie.getAction().dbMap[toIndex] = selected;

        updateStatement();
        }

    public String nextRequested() 
        { 
        cookie.setFlipFlopState = textFlipFlop.getState();
        // Passes selectWhereVector to the cookie as the condition vector before the wizard moves
        // to the Condition page.
        cookie.setConditionVector(cookie.selectWhereVector);

        return("Condition");
        }

    public void updateStatement()
        {
        // Next is enabled only while at least one field is listed.
        if ( cookie.fieldVector.size() > 0 )
            setNextEnabled(true);
        else
            setNextEnabled(false);

        // Drops a where entry when its own table is no longer in selectedTables(), or when
        // dbField_1 is set and that field's table is missing.
        if ( cookie.selectWhereVector.size() != 0 )
            {
            for ( int i = 0 ; i < cookie.selectWhereVector.size() ; i++ )
                {
                boolean remove = false;
                SqlItem sqlItem = (SqlItem)cookie.selectWhereVector.elementAt(i);
                if ( (cookie.selectedTables().contains(sqlItem.getTableName())) == false )
                    remove = true;
                else if ( sqlItem.dbField_1 != null && (cookie.selectedTables().contains(sqlItem.dbField_1.table_name)) == false )
                    remove = true;

                if ( remove == true )
                    {
                    // Stepping i back after a removal rechecks the item that moved into slot i.
                    // For example, removing index 1 of [a,b,c] brings c to index 1.
                    cookie.selectWhereVector.removeElementAt(i);
                    i--;
                    }
                }
            }

        // Order entries are checked against their own table only.
        if ( cookie.orderVector.size() != 0 )
            {
            for ( int i = 0 ; i < cookie.orderVector.size() ; i++ )
                {
                SqlItem sqlItem = (SqlItem)cookie.orderVector.elementAt(i);
                if ( (cookie.selectedTables().contains(sqlItem.getTableName())) == false )
                    {
                    cookie.orderVector.removeElementAt(i);
                    i--;
                    }
                }
            }

        // NO_FUNCTION means a plain field. Any other code marks an aggregate.
        boolean functions = false;
        for ( int i = 0 ; i < cookie.fieldVector.size() ; i++ ) 
            {
            SqlItem sqlItem = (SqlItem)cookie.fieldVector.elementAt(i);
            if ( sqlItem.function != SqlItem.NO_FUNCTION )
                {
                functions = true;
                break;
                }
            }

        // Group and having entries are pruned only when some field uses an aggregate; otherwise
        // they are left as they are.
        if ( functions == true )
            {
            if ( cookie.groupVector.size() != 0 )
                {
                for ( int i = 0 ; i < cookie.groupVector.size() ; i++ )
                    {
                    SqlItem sqlItem = (SqlItem)cookie.groupVector.elementAt(i);
                    if ( (cookie.selectedTables().contains(sqlItem.getTableName())) == false )
                        {
                        cookie.groupVector.removeElementAt(i);
                        i--;
                        }
                    }
                }

            if ( cookie.havingVector.size() != 0 )
                {
                for ( int i = 0 ; i < cookie.havingVector.size() ; i++ )
                    {
                    boolean remove = false;
                    SqlItem sqlItem = (SqlItem)cookie.havingVector.elementAt(i);
                    if ( (cookie.selectedTables().contains(sqlItem.getTableName())) == false )
                        remove = true;
                    else if ( sqlItem.dbField_1 != null && (cookie.selectedTables().contains(sqlItem.dbField_1.table_name)) == false )
                        remove = true;

                    if ( remove == true )
                        {
                        cookie.havingVector.removeElementAt(i);
                        i--;
                        }
                    }
                }
            }            

        // The statement is rebuilt only after all pruning, so the text never refers to a table
        // that was removed.
        textpane.setText(cookie.createSelectStatement(ActionWizard.QUOTE));
        }

    }
