/*
 * Lets the user pick one resource (a name and a type) from a two-column table in a modal dialog.
 * The static showChooser creates the one shared instance on first use and asks DataReceiver to
 * synchronize resources. It then copies rows from DevWorkList.resourceVector into the static
 * resources vector and rebinds the table before showing the dialog. Finished selection events
 * store the chosen name and type, which the static getters read once the dialog closes.
 * ResourcesModel keeps no rows of its own and reads each cell straight from the static resources
 * vector, so freeDialog must not run while the table is still displayed.
 */
package com.telnovik.devkit.properties;

import com.telnovik.Client;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.SimpleTableRenderer;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class ResourceChooser extends OkCancelDialog implements ListSelectionListener, MouseListener
{
    /**
     * Created lazily by showChooser and set back to null by freeDialog; the static getters
     * dereference it, so they throw a NullPointerException before the first showChooser or after
     * freeDialog.
     */
    private static ResourceChooser resourceChooser = null;

    /* rows (name, type) shown in the table */
    public static Vector resources = null;
    private ResourcesModel dataModel;
    private static JDialog dialog = null;
    // the list with resources
    private JTable resourceList;
    /**
     * Taken from column 0 of the last finished selection; a cleared selection or a cancelled
     * dialog leaves the earlier value in place.
     */
    private String chosenResourceName = null;
    private String chosenResourceType = null;

    /** components */
    private JScrollPane resourceListScroller;

    /**
    *   Constructor
    */
    private ResourceChooser()
    {
        super(Props.props);       
        // The vector is static and shared by every instance, so it is only created when absent,
        // for example after freeDialog has set it to null.
        if (resources == null)
        {
            resources = new Vector();
        }
    }

    // Add components to the dialog.
  protected void addComponents (JPanel panel, GridBagLayout gridbag,
                                GridBagConstraints constraints)
    {
        JPanel innerPanel;


        /* Create an empty table model */
        dataModel = new ResourcesModel(this);

        resourceList = new JTable();
        resourceList.setPreferredScrollableViewportSize(new Dimension(300,
                                                                      300));
        resourceList.setMinimumSize(new Dimension(200, 110));
        // With single selection, the minimum selection index is the one selected row that
        // valueChanged and syncButtons read.
        resourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resourceList.getSelectionModel().addListSelectionListener(this);
        resourceList.setColumnSelectionAllowed(false);
        resourceList.setCellSelectionEnabled(false);
        resourceList.setShowGrid(true);
        resourceList.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        resourceList.addMouseListener(this);

        resourceListScroller = new JScrollPane(resourceList);
        resourceListScroller.setBackground(BLookAndFeel.getGuiLight());

        innerPanel = new JPanel();
        innerPanel.setOpaque(true);
        innerPanel.setBackground(BLookAndFeel.getGuiLight());
        innerPanel.setLayout(new GridLayout(1, 1));
        innerPanel.add(resourceListScroller);

        // setup value panel
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(innerPanel, constraints);
        panel.add(innerPanel);
    }

    /**
     * Does nothing when no instance exists. Otherwise it empties and drops the shared vector,
     * detaches both listeners, and only then calls the inherited free and forgets the instance, so
     * the next showChooser builds a fresh dialog.
     */
    public static void  freeDialog()
    {
        if (resourceChooser != null)
        {
            resources.removeAllElements();
            resources = null;
            dialog = null;
            resourceChooser.resourceList.getSelectionModel().
                    removeListSelectionListener(resourceChooser);
            resourceChooser.resourceList.removeMouseListener(resourceChooser);
            resourceChooser.resourceListScroller.removeAll();
            resourceChooser.resourceListScroller = null;
            resourceChooser.resourceList = null;
            resourceChooser.chosenResourceName = null;
            resourceChooser.chosenResourceType = null;

            resourceChooser.free();
            resourceChooser = null;
        }
    }

    /**
     * May return a value left over from an earlier show, because neither showChooser nor a cancel
     * clears it; callers should check showChooser's result first.
     */
    public static String getChosenResourceName()
    {
        return(resourceChooser.chosenResourceName);
    }

    public static String getChosenResourceType()
    {
        return(resourceChooser.chosenResourceType);
    }

    /**
    *   Get the online help.
    */
    public String getHelpText()
    {
        return (Client.bundle.getString("RESOURCECHOOSER_HELP"));
    }

    /**
    * MouseListener interface
    */

    public void mouseClicked(MouseEvent evt) { }

    public void mouseEntered(MouseEvent evt) { }

    public void mouseExited(MouseEvent evt)  { }

    public void mousePressed(MouseEvent evt) { }

    public void mouseReleased(MouseEvent evt)
    {
        // A double click closes the dialog with true only when a row is selected, so
        // double-clicking empty space below the rows does nothing.
        if (evt.getClickCount() == 2)
        {
            if (resourceList.getSelectionModel().getMinSelectionIndex() != -1)
            {
                closeDialog(true);
            }
        }
    }


    /**
     * Returns false without showing anything when resource synchronization fails; otherwise
     * returns the result of showDialog. With prefix "image/", a row {"logo", "image/png"} is kept
     * and {"notes", "text/plain"} is dropped; a null prefix copies every row.
     */
    public static boolean showChooser(String prefix)
    {
        if (resourceChooser == null)
        {
            resourceChooser = new ResourceChooser();
        }
        // first synchronize the resources
        if (!DataReceiver.dataReceiver.askForResources())
        {
            return (false);
        }

        // then copy the necessary resources from the vector
        resources.removeAllElements();
        Object resource[];
        if (prefix != null)
        {
            for (int i = 0; i < DevWorkList.resourceVector.size(); i++)
            {
                // Each element must be an Object[] holding a String at index 1, or the casts throw
                // a ClassCastException.
                resource = (Object[])DevWorkList.resourceVector.elementAt(i);
                if (((String)(resource[1])).startsWith(prefix))
                {
                    resources.add(resource);
                }
            }
        }
        else
        {
            resources.addAll(DevWorkList.resourceVector);
        }

        // Create a model of the data
        resourceChooser.resourceList.setModel(resourceChooser.dataModel);
        // The empty table has now got 0 columns. Fix this.
        resourceChooser.resourceList.createDefaultColumnsFromModel();
        // set renderers for all columns
        for (int i = 0;
             i < resourceChooser.dataModel.getColumnCount();
             i++)
        {
            resourceChooser.resourceList.getColumnModel().getColumn(i).
                            setCellRenderer(SimpleTableRenderer.getRenderer());
        }

        // getColumnCount always returns 2, so in practice the else branch runs and headers can be
        // reordered and resized.
        if (resourceChooser.dataModel.getColumnCount() <= 1)
        {
            // one column: do not allow reordering or resizing
            resourceChooser.resourceList.getTableHeader().setReorderingAllowed(
                                                                        false);
            resourceChooser.resourceList.getTableHeader().setResizingAllowed(
                                                                        false);
        }
        else
        {
            // more columns: allow reordering and resizing
            resourceChooser.resourceList.getTableHeader().setReorderingAllowed(
                                                                        true);
            resourceChooser.resourceList.getTableHeader().setResizingAllowed(
                                                                        true);
        }


        // Repaint the table
        resourceChooser.resourceList.getSelectionModel().clearSelection();
        resourceChooser.resourceList.tableChanged(new TableModelEvent(
                                                    resourceChooser.dataModel));
        resourceChooser.resourceList.sizeColumnsToFit(-1);

        resourceChooser.resourceList.getTableHeader().setEnabled(false);
        resourceChooser.syncButtons();

        return(resourceChooser.showDialog(Client.bundle.getString(
                                                "RESOURCECHOOSER_TITLE")));
    }


    /**
     * OK is enabled exactly when a row is selected, so the dialog cannot be confirmed with nothing
     * chosen.
     */
    private void syncButtons()
    {
        int selected;
        selected = resourceList.getSelectionModel().getMinSelectionIndex();
        if(selected==-1)
         {
            ok.setEnabled(false);
         }
        else
         {
            ok.setEnabled(true);
         }
    }

    public void valueChanged(ListSelectionEvent e)
    {
        int selected;

        // ignore intermediate selection events
        if (e.getValueIsAdjusting())
        {
           return;
        }
        // Get the selected rows
        selected = resourceList.getSelectionModel().getMinSelectionIndex();
        // On deselection (index -1) the stored name and type are kept, and only the OK button
        // state changes.
        if(selected!=-1)
        {
            chosenResourceName = (String)dataModel.getValueAt(selected, 0);
            chosenResourceType = (String)dataModel.getValueAt(selected, 1);
        }
        syncButtons();
    }

    /**
     * Every row in resources is an Object[] indexed by column, so each row needs at least two
     * elements for the fixed two columns.
     */
    public static class ResourcesModel extends AbstractTableModel
    {
        private final ResourceChooser chooser;

        public ResourcesModel(ResourceChooser chooser)
        {
            this.chooser = chooser;
        }         

        public int getColumnCount()
        {
            return (2);
        }

        // Provide default names for the columns
        public String getColumnName(int col)
        {
            // Column 0 gets the resource heading and any other index gets the MIME type heading.
            if(col == 0)
                 return (Client.bundle.getString("RESOURCECHOOSER_RESOURCE"));
            else
                 return (Client.bundle.getString("RESOURCECHOOSER_MIME_TYPE"));
        }
    
        // This is fairly trivial, just return the number of rows in the
        // Vector
        public int getRowCount()
        {
            // Reads the static vector, so it throws a NullPointerException if the table repaints
            // after freeDialog has set resources to null.
            return(resources.size());
        }
    


        // This is also fairly trivial, just return the object reference in the
        // row / col coordinate.
        public Object getValueAt(int row, int col)
        {            
            return(((Object[])resources.elementAt(row))[col]);
        }
    }


}
