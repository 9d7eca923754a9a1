package com.telnovik.devkit.properties.actions;

import com.telnovik.Client;
import com.telnovik.devkit.DatabaseObject;
import com.telnovik.devkit.properties.actions.sql.DataManager;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.SimpleTableRenderer;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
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

/**
 *  Dialog to pick another database when the one of an action is not found.
 *
 */
public class SelectNewDatabase extends OkCancelDialog
                               implements ListSelectionListener
{
    // singleton
    private static SelectNewDatabase editor = null;

    // for dialog
    private DatabaseModel databaseModel;
    private JPanel databasePanel;
    private JTable databaseTable;
    private MultiLineLabel multiLineLabel;
    /**
     * Replaced on each showDialog with the result of importDatabases. The model reads it live, so
     * the table follows the swap after tableChanged.
     */
    private Vector databaseVector = null;


    /**
     *  Constructor for the SelectNewDatabase object
     */
    private SelectNewDatabase()
    { }


    /**
     *  Add components to the dialog.
     *
     * @param panel the panel to fill
     * @param gridbag the layout of the panel
     * @param constraints the constraints to use
     */
    protected void addComponents(JPanel panel, GridBagLayout gridbag,
            GridBagConstraints constraints)
    {
        // text
        multiLineLabel = new MultiLineLabel(
                "This action cannot be opened because its database is not found on the BeeHive.\nYou can try to open it using one of the following databases.");
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(multiLineLabel, constraints);
        panel.add(multiLineLabel);

        // table with logical, physical, isolation name
        // first: create table model
        databaseTable = new JTable();
        databaseModel = new DatabaseModel(this);

        // The model must be set before getColumn(0..2) below, because the columns are created from
        // it at that point.
        databaseTable.setModel(databaseModel);
        databaseTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        databaseTable.setCellSelectionEnabled(false);
        databaseTable.setColumnSelectionAllowed(false);
        databaseTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        databaseTable.setShowGrid(true);
        databaseTable.setPreferredScrollableViewportSize(new Dimension(400, 200));
        databaseTable.setMinimumSize(new Dimension(400, 200));
        // put the correct renderers
        databaseTable.getColumnModel().getColumn(0).setCellRenderer(
                SimpleTableRenderer.getRenderer());
        databaseTable.getColumnModel().getColumn(1).setCellRenderer(
                SimpleTableRenderer.getRenderer());
        databaseTable.getColumnModel().getColumn(2).setCellRenderer(
                SimpleTableRenderer.getRenderer());

        // add actionlistener to apply table-event
        databaseTable.getSelectionModel().addListSelectionListener(this);

        // disable resizing/moving header
        databaseTable.getTableHeader().setEnabled(false);
        JComponent scroller = new JScrollPane(databaseTable);
        scroller.setBackground(BLookAndFeel.getGuiLight());

        databasePanel = new JPanel();
        databasePanel.setOpaque(true);
        databasePanel.setBackground(BLookAndFeel.getGuiLight());
        databasePanel.setLayout(new GridLayout(1, 1));
        databasePanel.add(scroller);

        // setup value panel
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(databasePanel, constraints);
        panel.add(databasePanel);

    }


    /**
     *  Shows the dialog.
     *
     * @return    the logical name of the chosen database, or null
     */
    public static String showDialog()
    {

        int selected;
        DatabaseObject dataObject;
        String result = null;

        if (editor == null)
        {
            editor = new SelectNewDatabase();
        }

        // dialog initialization
        if (editor.databaseVector == null)
        {
            editor.databaseVector = new Vector();
        }
        editor.databaseVector = DataManager.importDatabases();

        // Returns null without showing the dialog when no databases are available.
        if (editor.databaseVector == null || editor.databaseVector.size() == 0)
        {
            return (result);
        }
        // Tells the table the vector was replaced so the row count and cells are re-read.
        editor.databaseTable.tableChanged(new TableModelEvent(editor.databaseModel));
        // select row 0
        editor.databaseTable.getSelectionModel().setSelectionInterval(0, 0);
        editor.databaseTable.getSelectionModel().setAnchorSelectionIndex(0);
        editor.setResizable(false);

        //show
        if(editor.showDialog("Select another database"))
        {
            // OK is only enabled with a selection, so the index is at least 0. It needs no
            // conversion because no sorter is installed.
            selected = editor.databaseTable.getSelectionModel().getMinSelectionIndex();
            dataObject = (DatabaseObject)editor.databaseVector.elementAt(selected);
            result = dataObject.logical;
        }
        return (result);
    }


    /**
     *  By default, nothing is selected, only when a selection is done, the ok
     *  button is unlocked
     *
     * @param event the selection event
     */
    public void valueChanged(ListSelectionEvent event)
    {
        // Uses the static instance; with the singleton it is the same object as this.
        if (editor.databaseTable.getSelectionModel().
                getMinSelectionIndex() != -1)
        {
            ok.setEnabled(true);
        }
        else
        {
            ok.setEnabled(false);
        }
    }


    /**
     *  Table model over the available databases.
     *
     */
    private static class DatabaseModel extends AbstractTableModel
    {
        private final SelectNewDatabase database;


        /**
         *  Constructor for the DatabaseModel object
         *
         * @param database the dialog holding the databases
         */
        DatabaseModel(SelectNewDatabase database)
        {
            this.database = database;
        }


        /**
         * @return    The columnCount value
         */
        public int getColumnCount()
        {
            // return logical, physical and isolation level
            return (3);
        }


        /**
         * @param col the column index
         * @return    The ColumnName value
         */
        public String getColumnName(int col)
        {
            if (col == 0)
            {
                return (Client.bundle.getString("DATABASE_LOGICAL"));
            }
            else if (col == 1)
            {
                return (Client.bundle.getString("DATABASE_PHYSICAL"));
            }
            else
            {
                return (Client.bundle.getString("DATABASE_ISOLATION"));
            }
        }


        /**
         * @return    The RowCount value
         */
        public int getRowCount()
        {
            // The vector is null before the first showDialog, which gives an empty table.
            if (database.databaseVector != null)
            {
                return (database.databaseVector.size());
            }
            else
            {
                return (0);
            }
        }


        /**
         * @param row the row index
         * @param col the column index
         * @return    The ValueAt value
         */
        public Object getValueAt(int row, int col)
        {
            DatabaseObject dataObject =
                    (DatabaseObject)database.databaseVector.elementAt(row);
            // Column 2, and any higher index, returns the isolation level.
            if (col == 0)
            {
                return (dataObject.logical);
            }
            else if (col == 1)
            {
                return (dataObject.physical);
            }
            else
            {
                return (dataObject.isolation);
            }
        }
    }
}
