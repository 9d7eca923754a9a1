/*
 * Panel for picking a database from a combo box, browsing its tables and fields in a tree, and
 * handing a field on by dragging or double-clicking it. Choosing a combo entry loads the tables
 * and swaps in that database's tree model and renderer, or falls back to an empty model and the
 * default renderer. Expanding a table node loads its fields on demand. Drag and double-click both
 * read the single selected node and, when it sits at field depth, pack its type, length, decimals
 * and name into a DatabaseIndex. free detaches the listeners and drops the references.
 */
package com.telnovik.devkit.form;

import com.telnovik.Client;
import com.telnovik.devkit.DatabaseObject;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.properties.actions.sql.DataManager;
import com.telnovik.devkit.properties.actions.sql.DatabaseItem;
import com.telnovik.devkit.properties.actions.sql.SqlNode;
import com.telnovik.devkit.properties.actions.sql.SqlTreeRenderer;
import com.telnovik.gui.ThinBevelBorder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DatabaseBrowser extends JPanel implements DragGestureListener,
      DragSourceListener, ItemListener, MouseListener, TreeExpansionListener {
   /**
    * Receives the fields created by double-click; free nulls it.
    */
   private DevGroupMsg message;

   private JComboBox databases;

   private JTree tree;
   /**
    * The tree's initial empty model, kept so a cleared or failed database choice can restore it.
    */
   private TreeModel emptyModel;

   private SqlTreeRenderer databaseRenderer;
   private TreeCellRenderer emptyRenderer;

   private DragSource dragSource = DragSource.getDefaultDragSource();

   /**
    * Kept so free can remove this panel as its gesture listener.
    */
   private DragGestureRecognizer recognizer;

   public DatabaseBrowser(DevGroupMsg message) {
      this.message = message;
      Vector databasesVector;

      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      setLayout(layout);

      setBorder(new ThinBevelBorder(BevelBorder.LOWERED));

      // create the combobox
      databases = new JComboBox();
      databases.setRenderer(DatabaseRenderer.getDatabaseRenderer());
      databases.addItemListener(this);

      // The list is cloned before the prompt text goes in at index 0, so DataManager's vector is
      // left as it was; combo index 0 is therefore the prompt and real databases start at 1.
      databasesVector = DataManager.importDatabases();
      AppManager.setGlobalCursor(AppManager.WAIT);
      if (databasesVector != null) {
         Vector auxVector = (Vector) databasesVector.clone();
         auxVector.add(0, Client.bundle
               .getString("DEVKIT_DATABASEBROWSER_SELECT_DATABASE"));
         DefaultComboBoxModel comboModel = new DefaultComboBoxModel(auxVector);
         databases.setModel(comboModel);
         databases.setEnabled(true);
      }
      else {
         // With no list, the combo holds only a notice and is disabled.
         databases.addItem(Client.bundle
               .getString("DEVKIT_DATABASEBROWSER_NO_DATABASES"));
         databases.setEnabled(false);
      }

      // Row 0: the combo stretches across but takes no extra height.
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(databases, constraints);
      add(databases);

      // create the tree
      tree = new JTree(new Object[] {});
      // The model built from an empty array is remembered as the empty state.
      emptyModel = tree.getModel();

      // create tree cell renderers
      databaseRenderer = SqlTreeRenderer.getInstance();
      emptyRenderer = new DefaultTreeCellRenderer();

      tree.addTreeExpansionListener(this);
      tree.addMouseListener(this);
      // Single selection means getSelectionPath names the one node that drag and double-click act
      // on.
      tree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);

      tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A,
            KeyEvent.CTRL_MASK));

      JScrollPane treePane = new JScrollPane(tree);
      treePane.setBorder(null);

      // Row 1: the scroll pane takes all extra width and height.
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.BOTH;
      layout.setConstraints(treePane, constraints);
      add(treePane);

      // Only move gestures on the tree are recognized; dragGestureRecognized decides whether a
      // drag actually begins.
      recognizer = dragSource.createDefaultDragGestureRecognizer(tree,
            DnDConstants.ACTION_MOVE, this);
   }

   public void dragDropEnd(DragSourceDropEvent dtde) {

   }

   public void dragEnter(DragSourceDragEvent dtde) {

   }

   public void dragExit(DragSourceEvent dse) {

   }

   /**
    * Uses the selected node, not the press point: a three-element path (root, table, field) is a
    * field node, and a shallower path starts no drag. The null cursor lets DragSource choose its
    * default drag cursor.
    */
   public void dragGestureRecognized(DragGestureEvent dge) {
      TreePath treePath = tree.getSelectionPath();
      if (treePath != null && treePath.getPathCount() == 3) {
         DatabaseItem dbItem = ((SqlNode) treePath.getLastPathComponent()).databaseItem;
         dragSource.startDrag(dge, null, new DatabaseTransfer(
               new DatabaseIndex(dbItem.getType(), dbItem.getLength(),
                     dbItem.getDecimal(), dbItem.field_name)), this);
      }
   }

   public void dragOver(DragSourceDragEvent dtde) {

   }

   public void dropActionChanged(DragSourceDragEvent dtde) {

   }

   /**
    * Removes children and listeners before nulling, so the combo, tree and recognizer no longer
    * call back into this panel; no method may be used afterwards.
    */
   public void free() {
      removeAll();

      message = null;

      databases.removeItemListener(this);
      databases.setRenderer(null);
      databases = null;

      tree.removeMouseListener(this);
      tree.removeTreeExpansionListener(this);
      tree = null;

      emptyModel = null;

      databaseRenderer = null;
      emptyRenderer = null;

      dragSource = null;
      recognizer.removeDragGestureListener(this);
      recognizer = null;
   }

   /**
    * Reads the combo's current selection, not the event's item, so the deselected and selected
    * events of one change give the same result. Only indexes above 0 load tables; a null logical
    * name, a false importTables or a null model all fall through to the empty model.
    */
   public void itemStateChanged(ItemEvent ie) {
      DatabaseObject dbObject;

      // Leaves the tree untouched while no application manager exists.
      if (AppManager.appManager == null) {
         return;
      }

      if (databases.getSelectedIndex() > 0) {
         dbObject = (DatabaseObject) databases.getSelectedItem();
         if (dbObject.logical != null && DataManager.importTables(dbObject.logical)) {
            DefaultTreeModel model = DataManager.databaseModel(dbObject.logical);
            if (model != null) {
               // The renderer is set together with the model, so SqlNode rows use the SQL renderer
               // and the empty tree uses the default one.
               tree.setCellRenderer(databaseRenderer);
               tree.setModel(model);
               return;
            }
         }
      }

      tree.setCellRenderer(emptyRenderer);
      tree.setModel(emptyModel);
   }

   /**
    * A left-button double-click on a field-depth node adds a default field to message, linked to
    * that database field through a DatabaseIndex; other clicks and shallower nodes are ignored.
    */
   public void mouseClicked(MouseEvent me) {
      if (me.getClickCount() > 1 && (me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
         TreePath treePath = tree.getSelectionPath();
         if (treePath != null && treePath.getPathCount() == 3) {
            DatabaseItem dbItem = ((SqlNode) treePath.getLastPathComponent()).databaseItem;

            System.out.println("databaseItem.getTypeNumber() = "
                  + dbItem.getTypeNumber());

            message.addField(FieldFactory.getDefaultFieldFor(message, 1),
                  false,
                  true,
                  new DatabaseIndex(dbItem.getType(), dbItem.getLength(),
                        dbItem.getDecimal(), dbItem.field_name));
         }
      }
   }

   public void mouseEntered(MouseEvent me) {

   }

   public void mouseExited(MouseEvent me) {

   }

   public void mousePressed(MouseEvent me) {

   }

   public void mouseReleased(MouseEvent me) {

   }

   public void treeCollapsed(TreeExpansionEvent tee) {
   }

   /**
    * Fields are loaded lazily when a second-level table node expands. It passes its parent's text
    * and its own text. The tree has laid out the node's children before its listeners run, so it
    * is told that the node's children changed.
    */
   public void treeExpanded(TreeExpansionEvent tee) {
      SqlNode sqlNode;
      TreePath treePath = tee.getPath();
      // Only table-level nodes, with a path of length 2, trigger loading; the root and field nodes
      // do not.
      if (treePath != null && treePath.getPathCount() == 2) {
         sqlNode = ((SqlNode) treePath.getLastPathComponent());
         DataManager.importFields(sqlNode.getSqlParent().text, sqlNode.text);
         ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(sqlNode);
      }
   }

}
