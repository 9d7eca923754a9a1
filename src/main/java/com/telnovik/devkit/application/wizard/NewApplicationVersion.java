/*
 * Wizard panel that shows the application, object or document tree, matching the start panel's
 * toggle, and lets the user pick one existing entry to make a new version of. Selecting a list
 * node, the second tree level, loads its references on demand and expands it. Selecting a
 * reference node, the third level, stores its DevGroupRef and enables Next. nextRequested sets the
 * wizard cookie to this panel's name; the details panel then fills its fields from devGroupRef and
 * later creates the version from it.
 */
package com.telnovik.devkit.application.wizard;

import com.telnovik.Client;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.ListNode;
import com.telnovik.devkit.RefNode;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.peerstuff.FixedTreeRenderer;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class NewApplicationVersion extends AbstractWizardPanel implements ActionListener, TreeSelectionListener {
  public static final String MYNAME = "NewApplicationVersion";

  public JTree tree;
  /**
   * Entry picked in the tree, read directly by the details panel. It stays null until a
   * third-level node is selected, and it is reset on activation and when a selection is removed.
   */
  public DevGroupRef devGroupRef = null;

  public NewApplicationVersion() {
    super(ManagerWizard.wizard,MYNAME,false,false);
    // Starts on the application tree; activated swaps in the matching model each time the panel is
    // shown.
    tree = new JTree(new DefaultTreeModel(AppManager.applicationBrowser.getListRootNode()));
    tree.setCellRenderer(new FixedTreeRenderer(AppManager.applicationBrowser));
    tree.addTreeSelectionListener(this);
    // Single selection keeps devGroupRef matched to the one selected node.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    //
    // create basic gui elements
    //
    JPanel settingsPanel = new JPanel();
    settingsPanel.setBorder(new EmptyBorder(new Insets (0,0,0,0)));
    setLayout(new BorderLayout());
    add("Center",settingsPanel);
    //
    settingsPanel.setLayout(new BorderLayout());
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setViewportView(tree);
    settingsPanel.add("Center",scrollPane);
    //
    setNextEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    //
    // an action was performed
    //
    e.getSource();
  }

  /**
   * Builds a fresh model over the chosen browser's root on every activation, so changing the type
   * on the start panel changes the tree. Any earlier pick is dropped together with devGroupRef.
   */
  public void activated(Object cookie) {
    //
    // panel activated
    //
    StartWizardPanel swp = ManagerWizard.managerWizard.startWizardPanel;
    //
    // make sure the correct tree is in the view
    //
    if (swp.appToggleButton.isSelected()) {
      tree.setModel(new DefaultTreeModel(AppManager.applicationBrowser.getListRootNode()));
    }
    else if (swp.objToggleButton.isSelected()) {
      tree.setModel(new DefaultTreeModel(AppManager.objectBrowser.getListRootNode()));
    }
    else if (swp.docToggleButton.isSelected()) {
      tree.setModel(new DefaultTreeModel(AppManager.documentBrowser.getListRootNode()));
    }
    //
    setNextEnabled(false);
    devGroupRef = null;
  }

  public String backRequested() {
    return super.backRequested();
  }

  public void free() {
    super.free();
    tree.removeTreeSelectionListener(this);
    tree.removeAll();
    tree = null;
    devGroupRef = null;
    this.removeAll();
  }

  public String getHelpText() {
    return Client.bundle.getString("H_D_W_NEWAPPLICATIONVERSION");
  }

  public String getTitle() {
    StartWizardPanel swp = ManagerWizard.managerWizard.startWizardPanel;
    if (swp.appToggleButton.isSelected()) {
      return Client.bundle.getString("D_W_T_APPVERSION");
    }
    else if (swp.objToggleButton.isSelected()) {
      return Client.bundle.getString("D_W_T_OBJVERSION");
    }
    else if (swp.docToggleButton.isSelected()) {
      return Client.bundle.getString("D_W_T_DOCVERSION");
    }
    else {
      return null;
    }
  }

  public String nextRequested() {
    // The cookie puts the details panel into version mode; setFirstTime(true) is called on that
    // panel before it is shown.
    ManagerWizard.wizard.setCookie(NewApplicationVersion.MYNAME);
    ManagerWizard.managerWizard.newApplicationDetails.setFirstTime(true);
    return NewApplicationDetails.MYNAME;
  }

  /**
   * Next is disabled first and turned back on only when the new selection is a reference node, so
   * selecting the root or a list node leaves it off.
   */
  public void valueChanged(TreeSelectionEvent e) {
    //
    // a selection in the tree was made
    //
    setNextEnabled(false);
    // isAddedPath false means the path was deselected, so the stored entry is dropped.
    if (!e.isAddedPath()) {
      devGroupRef = null;
      return;
    }
    TreePath treePath = e.getPath();
    Object obj[] = treePath.getPath();
    // Length 2 is the root plus a list node. Its references may not be loaded yet; after loading,
    // every child index from 0 to count-1 is reported as inserted so the tree shows them. For
    // example, a count of 3 gives the indices {0,1,2}.
    if (obj.length == 2) {
      DevGroupList devGroupList = ((ListNode)obj[1]).devGroupList;
      if (!devGroupList.isFullyLoaded()) {
        // On a load failure an error dialog is shown and the cursor reset; the insertion notice
        // and the expansion still run with whatever count the list reports.
        if (!devGroupList.loadDevGroupRefs()) {
          AppManager.appManager.doMessageDialog(DataReceiver.getErrorString(),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
          AppManager.setGlobalCursor(AppManager.DEFAULT);
        }
        int[] indices = new int[devGroupList.getDevGroupRefCount()];
        for (int i=0; i<indices.length; i++) {
          indices[i] = i;
        }
        ((DefaultTreeModel)tree.getModel()).nodesWereInserted((ListNode)obj[1],indices);
      }
      tree.expandPath(new TreePath(new Object[] {
                                    ((DefaultTreeModel)tree.getModel()).getRoot(),
                                    (ListNode)obj[1]
                                    }));
    }
    // Length 3 is the root, a list node and a reference node.
    if (obj.length == 3) {
      devGroupRef = ((RefNode)obj[2]).devGroupRef;
      setNextEnabled(true);
    }
  }
}
