/*
 * Wizard page that lists the databases in a three-column table and writes the chosen logical name
 * into the shared ActionWizard's action. The first activation takes the wizard state and loads the
 * list from DataManager. Every activation preselects the row matching the stored dbName, or row 0
 * when none is stored, and sets the label for the current action kind. Back, Next and a
 * double-click each store the selection, clearing the wizard's collected values when the database
 * changed. Next and a double-click also import that database's tables and move on to the SELECT,
 * INSERT, UPDATE or DELETE page. Selection changes enable or disable Back and Next together.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.DatabaseObject;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.gui.SimpleTableRenderer;
import com.telnovik.gui.Wizard;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class SelectDatabase
    extends AbstractWizardPanel 
    implements ListSelectionListener, MouseListener
    {

    private GridBagLayout
        gridbag = null;
    private GridBagConstraints 
        constraints = null;
    /**
     * Shared wizard state, taken on the first activated call. It is null before that and after
     * free, so every navigation method depends on activated having run.
     */
    private ActionWizard
        cookie = null;
    /**
     * Reads databasesVector through this page on each call, so replacing the vector shows up after
     * a tableChanged.
     */
    private DatabasesModel
        databasesModel = null;
    private JPanel
        databasesPanel = null;
    private JTable 
        databasesTable = null;
    private MultiLineLabel 
        multiLineLabel = null;
    private Vector
        databasesVector = null; // Holds the database objects displayed in the table

    public SelectDatabase(Wizard wizard)
        {
        // Registers the page as SelectDatabase, the name that SelectField's backRequested returns
        // to.
        super(wizard,"SelectDatabase",false,false);
 
        // An empty vector lets the model report zero rows until activated loads the real list.
        databasesVector = new Vector();

        gridbag = new GridBagLayout();
        constraints = new GridBagConstraints();

        setLayout(gridbag);

        multiLineLabel = new MultiLineLabel(Client.bundle.getString("DATABASE_SELECT_INFO"));

        // The label sits in row 0 at its preferred size, with 9 pixels of space on either side.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0,9,0,9);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(multiLineLabel,constraints);
        add(multiLineLabel);

        databasesTable = new JTable();
        // The model must be set before the renderers below. The table builds its columns from the
        // model's count of 3, so getColumn(0) to getColumn(2) exist only after setModel.
        databasesModel = new DatabasesModel(this);
        databasesTable.setModel(databasesModel);
        databasesTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        databasesTable.setCellSelectionEnabled(false);
        databasesTable.setColumnSelectionAllowed(false);
        // Single selection makes getMinSelectionIndex the one chosen database in every handler.
        databasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        databasesTable.setShowGrid(true);

        databasesTable.getColumnModel().getColumn(0).setCellRenderer(SimpleTableRenderer.getRenderer());
        databasesTable.getColumnModel().getColumn(1).setCellRenderer(SimpleTableRenderer.getRenderer());
        databasesTable.getColumnModel().getColumn(2).setCellRenderer(SimpleTableRenderer.getRenderer());

        databasesTable.getSelectionModel().addListSelectionListener(this);
        databasesTable.getTableHeader().setEnabled(false);
        // Double-clicks reach mouseClicked through this listener.
        databasesTable.addMouseListener(this);

        JComponent scrollPane = new JScrollPane(databasesTable);
        scrollPane.setBackground(BLookAndFeel.getGuiLight());

        databasesPanel = new JPanel();
        databasesPanel.setOpaque(true);
        databasesPanel.setBackground(BLookAndFeel.getGuiLight());
        databasesPanel.setLayout(new GridLayout(1,1));
        databasesPanel.setMinimumSize(new Dimension(400,200));
        databasesPanel.add(scrollPane);

        // The table panel goes in row 1, below the label, with a 5-pixel gap above it.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,0,0,0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(databasesPanel,constraints);
        add(databasesPanel);

        }

    public void activated(Object obj) 
        {
        // Only the first activation takes the cookie and reloads the list. Later returns to the
        // page keep both, so a selection change made elsewhere is still matched below.
        if ( isFirstTime() )
            {
            cookie = (ActionWizard)obj;

            databasesVector = DataManager.importDatabases();
            // A TableModelEvent built from the model alone marks all rows as changed, so the table
            // asks getRowCount again and sees the new vector's size.
            databasesTable.tableChanged(new TableModelEvent(databasesModel));
            }

        // With a stored name, the first row whose logical name equals it is selected; if no row
        // matches, the selection stays as it was. For example, a dbName equal to row 2's logical
        // name gives setSelectionInterval(2,2). The selection change calls valueChanged, which
        // enables Back and Next.
        if ( cookie.getAction().dbName.length() > 0 )
            {
            for ( int i = 0 ; i < databasesVector.size() ; i++ )
                {
                DatabaseObject databaseObject = (DatabaseObject)databasesVector.elementAt(i); 

                if ( databaseObject.logical.equals(cookie.getAction().dbName) == true )
                    {
                    databasesTable.getSelectionModel().setSelectionInterval(i,i);
                    databasesTable.getSelectionModel().setAnchorSelectionIndex(i);   
                    break;
                    }
                }
            }
        else
            {
            // An empty stored name selects the first row.
            databasesTable.getSelectionModel().setSelectionInterval(0,0);
            databasesTable.getSelectionModel().setAnchorSelectionIndex(0);   
            }

        // Set the text in the label

        if ( ActionWizard.selectedAction == ActionWizard.SELECT )
            multiLineLabel.setText(Client.bundle.getString("DATABASE_SELECT_INFO"));
        else if ( ActionWizard.selectedAction == ActionWizard.INSERT )
            multiLineLabel.setText(Client.bundle.getString("DATABASE_INSERT_INFO"));
        else if ( ActionWizard.selectedAction == ActionWizard.UPDATE )
            multiLineLabel.setText(Client.bundle.getString("DATABASE_UPDATE_INFO"));
        else if ( ActionWizard.selectedAction == ActionWizard.DELETE )
            multiLineLabel.setText(Client.bundle.getString("DATABASE_DELETE_INFO"));
        }

    /**
     * Returns the page name GiveDescription. It reads the single selected row as the database to
     * keep.
     */
    public String backRequested() 
        { 
        // Save the selected database

        int index = databasesTable.getSelectionModel().getMinSelectionIndex();
        DatabaseObject databaseObject = (DatabaseObject)databasesVector.elementAt(index);
        // The comparison must come before the assignment below. Done the other way round, it would
        // always match and never clear values collected for the old database.
        if ( cookie.getAction().dbName.equals(databaseObject.logical) == false )
            cookie.clearAll(); // Clear all values
        cookie.getAction().dbName = databaseObject.logical;


        return("GiveDescription");
        }

    public void free()
        {
        super.free();

        gridbag = null;
        constraints = null; 
        cookie = null;
        // Detaches this page from the selection model while the table reference still exists,
        // because the table field is set to null just after.
        databasesTable.getSelectionModel().removeListSelectionListener(this);
        databasesModel = null;
        databasesTable = null;
        multiLineLabel = null; 
        databasesVector = null; 
        databasesPanel = null;
        }

    public String getHelpText() 
        { 
        return(Client.bundle.getString("DATABASE_HELP")); 
        }

    public String getTitle()
        {
        return(Client.bundle.getString("DATABASE_TITLE"));
        }

    /**
     * A double-click, meaning a click count above 1, does the work of Next but calls wizard.goTo
     * directly instead of returning a page name. Single clicks are left to the table's own
     * selection handling and valueChanged.
     */
    public void mouseClicked(MouseEvent event) 
        {
        DatabaseObject databaseObject = null;  // The selected database object

        if ( event.getClickCount() > 1 )
            {
            int index = databasesTable.getSelectionModel().getMinSelectionIndex();
            // An index of -1 means no row is selected, so the double-click is ignored.
            if ( index != -1 ) 
                {

                // Initialize all variables

                databaseObject = (DatabaseObject)databasesVector.elementAt(index);

                // As in backRequested, values are cleared only when the logical name differs from
                // the stored one, and the check runs before dbName is overwritten.
                if ( cookie.getAction().dbName.equals(databaseObject.logical) == false )
                    cookie.clearAll(); // Clear all values

                cookie.getAction().dbName = databaseObject.logical;

                // Import the table descriptions, needed by the action

                if ( DataManager.importTables(databaseObject.logical) == false )
                    return; // Cannot proceed

                // Action kinds SELECT to DELETE lead to the select, insert, update or delete page.
                // Any other kind stays on this page.
                if ( ActionWizard.selectedAction == ActionWizard.SELECT )
                    wizard.goTo("SelectField");
                else if ( ActionWizard.selectedAction == ActionWizard.INSERT )
                    wizard.goTo("Insert");
                else if ( ActionWizard.selectedAction == ActionWizard.UPDATE )
                    wizard.goTo("Update");
                else if ( ActionWizard.selectedAction == ActionWizard.DELETE )
                    wizard.goTo("Delete");
                } 
            }
        }

    /**
     * Empty handlers that the MouseListener interface requires; only mouseClicked does any work.
     */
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
     * Returns null, which keeps the wizard here, when the table import fails or selectedAction is
     * outside SELECT to DELETE. The same selection rule as backRequested applies.
     */
    public String nextRequested() 
        {
        // Initialize all variables

        int index = databasesTable.getSelectionModel().getMinSelectionIndex();
        // Assumes a row is selected, which valueChanged guarantees whenever Next is enabled.
        DatabaseObject databaseObject = (DatabaseObject)databasesVector.elementAt(index);
        if ( cookie.getAction().dbName.equals(databaseObject.logical) == false )
            cookie.clearAll(); // Clear all values
        cookie.getAction().dbName = databaseObject.logical;

        // When the import fails, dbName has already been updated, and the values may have been
        // cleared, before the wizard stays on this page.
        if ( DataManager.importTables(databaseObject.logical) == false )
            return(null); // Cannot proceed

        // These page names match the ones mouseClicked passes to wizard.goTo.
        if ( ActionWizard.selectedAction == ActionWizard.SELECT )
            return("SelectField");
        else if ( ActionWizard.selectedAction == ActionWizard.INSERT )
            return("Insert");
        else if ( ActionWizard.selectedAction == ActionWizard.UPDATE )
            return("Update");
        else if ( ActionWizard.selectedAction == ActionWizard.DELETE )
            return("Delete");

        return(null);
        }

    /**
     * Back and Next are enabled exactly when some row is selected; getMinSelectionIndex returns -1
     * for an empty selection. This runs both for user clicks and for the programmatic selection in
     * activated.
     */
    public void valueChanged(ListSelectionEvent event) 
        {
        int selected = databasesTable.getSelectionModel().getMinSelectionIndex();

        if ( selected != -1 )
            {
            setNextEnabled(true);
            setBackEnabled(true);
            }
        else
            {
            setNextEnabled(false);
            setBackEnabled(false);
            }
        }

    /**
     * Keeps no rows of its own. Each call reads the enclosing page's databasesVector; the three
     * columns are the logical name, physical name and isolation.
     */
    private static class DatabasesModel extends AbstractTableModel
        {

        private final SelectDatabase 
            selectDatabase;

        DatabasesModel(SelectDatabase sd)
            {
            selectDatabase = sd;
            }

        public int getColumnCount()
            {
            return(3);
            }

        public String getColumnName(int index)
            {
            // Any index other than 0 or 1 gets the isolation header.
            if ( index == 0 )
                return(Client.bundle.getString("DATABASE_LOGICAL"));
            else if ( index == 1 )
                return(Client.bundle.getString("DATABASE_PHYSICAL"));
            else
                return(Client.bundle.getString("DATABASE_ISOLATION"));
            }

        public int getRowCount()
            {
            // The null check covers the vector after free, when the page sets it to null.
            if ( selectDatabase.databasesVector != null )
                return(selectDatabase.databasesVector.size());
            else
                return(0);
            }

        public Object getValueAt(int rowindex, int colindex)
            {
            // rowindex must lie within the vector. Column 2, and any higher index, returns the
            // isolation value.
            DatabaseObject obj = (DatabaseObject)selectDatabase.databasesVector.elementAt(rowindex);
            if ( colindex == 0 )
                return(obj.logical);
            else if ( colindex == 1 )
                return(obj.physical);
            else
                return(obj.isolation);
            }

        }

    }
