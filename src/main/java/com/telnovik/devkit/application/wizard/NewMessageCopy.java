/*
 * Lets the user pick an existing message to copy, using two side-by-side trees: the left one shows
 * the lists of the active browser, the right one shows the versions and messages of the chosen
 * reference. valueChanged drives the flow: picking a list loads its references when needed and
 * expands it, picking a reference loads its messages and swaps in its tree, and picking a message
 * leaf stores it in devGroupMsg and enables Next. nextRequested tags the wizard cookie with
 * "NewMessageCopy" and moves to NewMessageDetails, which reads devGroupMsg from this panel to
 * prefill and build the copy. activated clears that state each time the page is shown.
 */
package com.telnovik.devkit.application.wizard;

import com.telnovik.Client;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.ListNode;
import com.telnovik.devkit.MsgNode;
import com.telnovik.devkit.RefNode;
import com.telnovik.devkit.VerNode;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.ApplicationBrowser;
import com.telnovik.devkit.application.DocumentBrowser;
import com.telnovik.devkit.application.ObjectBrowser;
import com.telnovik.devkit.application.peerstuff.FixedTreeRenderer;
import com.telnovik.gui.AbstractWizardPanel;
import com.telnovik.gui.MessageDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class NewMessageCopy extends AbstractWizardPanel implements TreeSelectionListener
{
	public final static String MYNAME = "NewMessageCopy";
	public NewMessageCopy()
	{
		super(ManagerWizard.wizard, MYNAME, false, false);
		// The list tree starts on the application browser's lists; activated swaps in the root of
		// whichever browser is active.
		listTree = new JTree(new DefaultTreeModel(AppManager.applicationBrowser.getListRootNode()));
		listTree.setCellRenderer(new FixedTreeRenderer(AppManager.applicationBrowser));
		listTree.addTreeSelectionListener(this);		
		listTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		Object [] model = {};
		
		// A JTree built from an empty array gets a DefaultTreeModel with a hidden root and no
		// children; that model is kept below as the blank model for both trees.
		verTree = new JTree(model);
		verTree.setCellRenderer(new FixedTreeRenderer(AppManager.applicationBrowser));
		verTree.addTreeSelectionListener(this);		
		verTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		emptyDefaultTreeModel = (DefaultTreeModel)verTree.getModel();  // Empty
		
		JPanel panel2 = new JPanel();
		panel2.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, panel2);
		// One row, two equal columns: list tree on the left, version/message tree on the right.
		panel2.setLayout(new GridLayout(1,2));
		{
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setViewportView(listTree);
			panel2.add(scrollPane);
		}
		{
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setViewportView(verTree);
			panel2.add(scrollPane);
		}
		setNextEnabled(false);
	}

	/**
	 * Resets Next and the chosen reference and message so a selection from an earlier visit is
	 * never carried forward. If the active browser matches none of the three types, listTree keeps
	 * its previous model.
	 */
	public void activated(Object cookie)
	{
		setNextEnabled(false);
		devGroupRef = null;
		devGroupMsg = null;
		if (AppManager.appManager.getActiveBrowser() instanceof ApplicationBrowser)
			listTree.setModel(new DefaultTreeModel(AppManager.applicationBrowser.getListRootNode()));
		else if (AppManager.appManager.getActiveBrowser() instanceof ObjectBrowser)
			listTree.setModel(new DefaultTreeModel(AppManager.objectBrowser.getListRootNode()));
		else if (AppManager.appManager.getActiveBrowser() instanceof DocumentBrowser)
			listTree.setModel(new DefaultTreeModel(AppManager.documentBrowser.getListRootNode()));
		// Blanks the right tree until a reference is picked again.
		verTree.setModel(emptyDefaultTreeModel);
	}

	public String backRequested()
	{
		return super.backRequested();
	}

	/**
	 * Listeners are removed first because setModel clears a tree's selection, which would
	 * otherwise call valueChanged during teardown.
	 */
	public void free()
	{
    	listTree.removeTreeSelectionListener(this);
    	verTree.removeTreeSelectionListener(this);
    	listTree.setModel(emptyDefaultTreeModel); 
    	verTree.setModel(emptyDefaultTreeModel); 
		super.free();
    	listTree.removeAll();
    	verTree.removeAll();
        devGroupMsg = null;
        devGroupRef = null;
        emptyDefaultTreeModel = null;
    	removeAll();
	}

	public String getHelpText()
	{
		return Client.bundle.getString("H_D_W_NEWMESSAGECOPY");
	}

	public String getTitle()
	{
		return Client.bundle.getString("D_W_T_BEECOPY");
	}

    public String nextRequested()
    {
        // The cookie tells NewMessageDetails which page led to it; that page uses it to choose its
        // prefill text, its Back target and its finish action.
        ManagerWizard.wizard.setCookie("NewMessageCopy");
        ManagerWizard.managerWizard.newMessageDetails.setFirstTime(true);
        return "NewMessageDetails";
    }

    public void valueChanged(TreeSelectionEvent e) 
    {
        // Every selection event disables Next first, so it is on only while a message leaf is
        // selected.
        setNextEnabled(false);
    	Object source = e.getSource();
        if (source == listTree) 
        {
            TreePath treePath = e.getPath();
            Object [] path = treePath.getPath();
            // A path of length 2 is root plus a list node; length 3 is root, list and reference.
            if (path.length == 2) // List selected 
            {
                ListNode n = (ListNode)path[1];
                DevGroupList devGroupList = n.devGroupList;
                // References are fetched on the first pick only. On failure an error dialog is
                // shown and the cursor reset, but the tree is still notified using whatever count
                // the list now reports.
                if (!devGroupList.isFullyLoaded())
                { 
                   if (!devGroupList.loadDevGroupRefs())
                   {
                       AppManager.appManager.doMessageDialog(DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION);
                       AppManager.setGlobalCursor(AppManager.DEFAULT);
                   }
                   // The child indices 0..count-1 mark every child as new: with 3 references the
                   // array is {0, 1, 2}.
                   int [] changedPaths = new int[devGroupList.getDevGroupRefCount()];
                   for (int i=0;i<changedPaths.length;i++)
                       changedPaths[i] = i;
                   ((DefaultTreeModel)listTree.getModel()).nodesWereInserted(n, changedPaths);
               }
               // The path is rebuilt from the model's root so the list expands to show the
               // references just loaded.
               TreePath aTreePath = new TreePath(new Object[]{((DefaultTreeModel)listTree.getModel()).getRoot(),n});
               listTree.expandPath(aTreePath);  
            }
            if (path.length == 3 && e.isAddedPath()) // Reference selected
            {
                RefNode n = (RefNode)path[2];
                devGroupRef = n.devGroupRef;
                // The && short-circuits, so messages are loaded only when the reference is not yet
                // fully loaded.
                if (!devGroupRef.isFullyLoaded() && !devGroupRef.loadDevGroupMsgs())
                {
                    AppManager.appManager.doMessageDialog(DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION);
                    AppManager.setGlobalCursor(AppManager.DEFAULT);
                }
                // A fresh model replaces the right tree's contents with this reference's version
                // tree.
                verTree.setModel(new DefaultTreeModel(devGroupRef.getTreeRootNode()));
            }
        }
        if (source == verTree && e.isAddedPath())  
        {
            TreePath treePath = e.getPath();
            Object [] path = treePath.getPath();
            // In the right tree, length 2 is root plus a version node; length 3 adds a message
            // node under that version.
            if (path.length == 2) // Version selected
            {
                VerNode n = (VerNode)path[1];
                DevGroupMsgVer d = n.devGroupMsgVer;
                TreePath aTreePath = new TreePath(new Object[]{((DefaultTreeModel)verTree.getModel()).getRoot(),n});
                verTree.expandPath(aTreePath);
            }
            if (path.length == 3)
            {
                VerNode v = (VerNode)(path[1]);
                DevGroupMsgVer devGroupMsgVer =v.devGroupMsgVer;
                MsgNode n = (MsgNode)path[2];
                devGroupMsg = n.devGroupMsg;
                // Only a message leaf enables Next, so devGroupMsg is non-null whenever
                // NewMessageDetails is reached from here.
                setNextEnabled(true);
            }
        }
    }

	/**
	 * Public so NewMessageDetails can read devGroupMsg through
	 * ManagerWizard.managerWizard.newMessageCopy.
	 */
	public JTree listTree, verTree;
    public DevGroupMsg devGroupMsg = null;
    public DevGroupRef devGroupRef = null;
    public DefaultTreeModel emptyDefaultTreeModel;
}
