/*
 * Page where the user picks an existing group to copy. A single-selection tree shows list nodes
 * from the application, object or document browser, depending on which toggle is selected on the
 * start page. Selecting a list node (path length 2) loads its references on demand and expands it.
 * Selecting a reference node (length 3) stores its DevGroupRef and enables Next, which leads to
 * NewApplicationDetails. ManagerWizard.doWizard also calls activated before each run so the tree
 * is rebuilt.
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

public class NewApplicationCopy extends AbstractWizardPanel implements ActionListener,
                                                                       TreeSelectionListener
{
    public static final String MYNAME = "NewApplicationCopy";

    public JTree tree;

    /**
     * Null unless a reference node is currently selected. It is reset on each activation and on
     * each deselection.
     */
    public DevGroupRef devGroupRef = null;

    public NewApplicationCopy()
    {
        super(ManagerWizard.wizard, MYNAME, false, false);

        // The initial model comes from the application browser, and activated replaces it
        // according to the start page toggles.
        tree = new JTree(new DefaultTreeModel(AppManager.applicationBrowser.getListRootNode()));
        tree.setCellRenderer(new FixedTreeRenderer(AppManager.applicationBrowser));
        tree.addTreeSelectionListener(this);
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        JScrollPane userObjectTreePane;

        JPanel committedTreePanel = new JPanel();
        committedTreePanel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        setLayout(new BorderLayout());
        add("Center", committedTreePanel);

        committedTreePanel.setLayout(new BorderLayout());

        userObjectTreePane = new JScrollPane();
        userObjectTreePane.setViewportView(tree);

        committedTreePanel.add("Center", userObjectTreePane);
        
        setNextEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object object = e.getSource();
    }

    /**
     * Picks the browser from whichever start page toggle is selected, checking application, then
     * object, then document. If none is selected, the current model is kept.
     */
    public void activated(Object param)
    {
        if (ManagerWizard.managerWizard.startWizardPanel.appToggleButton
                .isSelected())
            tree.setModel(new DefaultTreeModel(AppManager.applicationBrowser
                    .getListRootNode()));
        else if (ManagerWizard.managerWizard.startWizardPanel.objToggleButton
                .isSelected())
        {
            tree.setModel(new DefaultTreeModel(AppManager.objectBrowser.getListRootNode()));
            ((DefaultTreeModel)tree.getModel()).reload();
        }
        else if (ManagerWizard.managerWizard.startWizardPanel.docToggleButton
                .isSelected())
        {
            tree.setModel(new DefaultTreeModel(AppManager.documentBrowser.getListRootNode()));
            ((DefaultTreeModel)tree.getModel()).reload();
        }
        // A freshly built tree has no valid pick yet, so Next and the stored reference are
        // cleared.
        setNextEnabled(false);
        devGroupRef = null;
    }

    public String backRequested()
    {
        return super.backRequested();
    }

    public void free()
    {
        super.free();

        tree.removeTreeSelectionListener(this);
        tree.removeAll();

        devGroupRef = null;
        removeAll();
    }

    public String getHelpText()
    {
        return Client.bundle.getString("H_D_W_NEWAPPLICATIONCOPY");
    }

    public String getTitle()
    {
        // Uses the same toggle order as activated. It returns null when no toggle is selected.
        if (ManagerWizard.managerWizard.startWizardPanel.appToggleButton
                .isSelected())
            return Client.bundle.getString("D_W_T_APPCOPY");
        else if (ManagerWizard.managerWizard.startWizardPanel.objToggleButton
                .isSelected())
            return Client.bundle.getString("D_W_T_OBJCOPY");
        else if (ManagerWizard.managerWizard.startWizardPanel.docToggleButton
                .isSelected())
            return Client.bundle.getString("D_W_T_DOCCOPY");
        else
            return null;
    }

    public String nextRequested()
    {
        ManagerWizard.wizard.setCookie(MYNAME);

        // The details page is forced back to first-time state so it reinitialises. The returned
        // page name must match NewApplicationDetails.MYNAME.
        ManagerWizard.managerWizard.newApplicationDetails.setFirstTime(true);
        return "NewApplicationDetails";
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        ListNode userListNode;
        DevGroupList devGroupList;

        // Next is turned off up front, so only a reference node selection can turn it back on.
        setNextEnabled(false);

        // A removed path means nothing is selected now, so the stored reference is dropped.
        if (!e.isAddedPath())
        {
            devGroupRef = null;
            return;
        }

        // Path length gives the depth: root alone is 1, [root, listNode] is 2, and [root,
        // listNode, refNode] is 3.
        Object[] nodePath = e.getPath().getPath();

        if (nodePath.length == 2)
        {
            userListNode = (ListNode) nodePath[1];
            devGroupList = userListNode.devGroupList;
            // References are loaded lazily, only the first time a list that is not fully loaded is
            // selected.
            if (!devGroupList.isFullyLoaded())
            {
                // On a load failure the error is shown and the cursor is reset, but the code still
                // goes on to report whatever count the list now gives.
                if (!devGroupList.loadDevGroupRefs())
                {
                    AppManager.appManager.doMessageDialog(DataReceiver
                            .getErrorString(), MessageDialog.ERROR_MESSAGE,
                            MessageDialog.OK_OPTION);
                    AppManager.setGlobalCursor(AppManager.DEFAULT);
                }
                // Reports every current reference as a new child of the list node. For example,
                // with 3 references the indices are {0,1,2}, which lets the tree show the loaded
                // children.
                int[] indices = new int[devGroupList.getDevGroupRefCount()];
                for (int i = 0; i < indices.length; i++)
                {
                    indices[i] = i;
                }
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                model.nodesWereInserted(userListNode, indices);
            }
            // Expands root → list node so the references just loaded are visible.
            final Object parent = ((DefaultTreeModel) tree.getModel()).getRoot();
            final TreePath path = new TreePath(new Object[] { parent, userListNode });
            tree.expandPath(path);

        }
        // A reference node is selected, so its reference is kept for the later pages and Next is
        // enabled.
        if (nodePath.length == 3)
        {
            RefNode rn = (RefNode) nodePath[2];
            devGroupRef = rn.devGroupRef;
            setNextEnabled(true);

        }
    }
}
