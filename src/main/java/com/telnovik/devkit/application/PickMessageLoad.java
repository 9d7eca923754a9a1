/*
 * Runs one reusable modal picker dialog that lets the user choose a message, an action field of a
 * message, or a document version from server-backed group trees. Three static entry points set up
 * the shared instance: they set type, mode and the excluded message, pick one of three GridBag
 * layouts, put roots into listTree and verTree, attach this object as selection listener, show the
 * dialog and detach the listeners afterwards. Selection events drive lazy loading: choosing a list
 * loads its refs, choosing a ref loads its messages and fills verTree or the version list
 * according to mode, and choosing a message may load its action fields as child nodes. OK stays
 * disabled until the current selection passes the same checks, and after OK the result is read
 * from the verTree path or the list selection.
 */
package com.telnovik.devkit.application;

import com.telnovik.Client;
import com.telnovik.devkit.ActionNode;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevDocList;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.ListNode;
import com.telnovik.devkit.ListRootNode;
import com.telnovik.devkit.MsgNode;
import com.telnovik.devkit.RefNode;
import com.telnovik.devkit.RefRootNode;
import com.telnovik.devkit.VerNode;
import com.telnovik.devkit.application.peerstuff.FixedTreeRenderer;
import com.telnovik.devkit.application.peerstuff.ListRenderer;
import com.telnovik.gui.BetterTree;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.MsgSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * One dialog reused by every static entry point; its listener methods react to both trees, the
 * version list and the call-action checkbox.
 */
public class PickMessageLoad extends OkCancelDialog
                                  implements ActionListener , Definitions , ListSelectionListener, TreeSelectionListener
{
    /**
     * Shared instance; the constructor stores itself here and each entry point creates it only
     * while it is still null, so state left by one call is still present in the next unless
     * overwritten.
     */
    public static PickMessageLoad pickMessageLoad;

    /**
     * Set by the entry points and read in the tree listener to decide what a selected ref shows: 1
     * and 4 show the ref's whole tree, 2 only its first version, and 3 fills the version list.
     */
    private int mode;
    /**
     * Values for type: the two OR_ACTION values allow picking an action field under a message, and
     * the two GROUP values also accept messages whose number is not above zero.
     */
    public static final int MSG_ONLY = 0;
    public static final int MSG_OR_ACTION = 1;
    public static final int GROUP_MSG_ONLY = 2;
    public static final int GROUP_MSG_OR_ACTION = 3;

    /**
     * Holds one of the four constants above; the message entry points set it, and pickDocumentLoad
     * leaves it as it was.
     */
    private int type;

    /**
     * Result of the last OK: the chosen action field's id and name, or -1 and null when a message
     * itself was chosen.
     */
    private short fieldId;
    private String fieldName;

    private DevGroupList devGroupList;

    /**
     * Ref last selected in listTree; its messages or versions feed verTree or the version list.
     */
    private DevGroupRef devGroupRef = null;

    /**
     * Serves two roles: before the dialog the message entry points set it to the message that may
     * not be picked (the given message in the single-message form, null in the group form), and
     * after OK it holds the chosen message returned to the caller.
     */
    private DevGroupMsg devGroupMsg = null;

    /**
     * Backs the version list used in document mode and holds DevGroupMsgVer entries.
     */
    private DefaultListModel  defaultListModel;
  
    /**
     * Message node whose action children are currently shown; they are removed before another
     * message is handled and before the dialog returns its result.
     */
    private MsgNode             msgNode    = null;

    /**
     * Root the version tree had when it was created from an empty array; it is put back to blank a
     * tree between uses.
     */
    private TreeNode            emptyDefaultTreeRoot;

    /**
     * Panel, layout and constraints handed to addComponents, kept so the layout methods can
     * rebuild the panel each time the dialog is reused.
     */
    private JPanel              panel;

    private GridBagLayout       gridbag;

    private GridBagConstraints  constraints;

    /**
     * When checked on an action type, selecting a message lists its action fields instead of
     * making the message itself pickable.
     */
    private JCheckBox           callAction;

    public BetterTree listTree;

    private JScrollPane         spl;

    public BetterTree verTree;

    private JScrollPane         spv;

    private JList               list;

    private JScrollPane         spList;

    /**
     * Shown only in mode 4 when the selected message has a number above zero; it is also made
     * visible during pack so the window is sized with room for it.
     */
    private MultiLineLabel warningArea;

    /**
     * Protected; callers go through the static entry points, which create the shared instance on
     * first use.
     */
    protected PickMessageLoad()
    {
        type = MSG_ONLY;
        setModal(true);
        pickMessageLoad = this;
    }

    /**
     * Passes the event to the base dialog first, then checks the selection again when the
     * call-action checkbox changes, since toggling it changes whether a message or an action node
     * is pickable.
     */
    public void actionPerformed(ActionEvent e)
    {
        super.actionPerformed(e);
        
        if (e.getSource() == callAction)
        {
            check();
        }
    }

    /**
     * Builds every widget once, starting both trees from an empty root array, and lays them out in
     * the full form; later calls only rearrange these same components.
     */
    protected void addComponents(JPanel panel, GridBagLayout gridbag, GridBagConstraints gc)
    {
        this.panel = panel;
        this.gridbag = gridbag;
        constraints = gc;
        
        callAction = new JCheckBox(Client.bundle.getString("D_PICK_CALLGROUPDIALOG_CALLACTIONS"));
        callAction.addActionListener(this);
        
        Object[] rootNodes = new Object[0];        
        
        listTree = new BetterTree(rootNodes);
        listTree.setCellRenderer(new FixedTreeRenderer(AppManager.applicationBrowser));

        TreeSelectionModel lstSel = listTree.getSelectionModel();
        
        lstSel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        listTree.setPreferredScrollableViewportSize(new Dimension(230, 230));
        
        spl = new JScrollPane();
        spl.setViewportView(listTree);
        
        warningArea = new MultiLineLabel(Client.bundle.getString("D_PICK_NOTCALLINGMAIN"));
        
        verTree = new BetterTree(rootNodes);

        verTree.setCellRenderer(new FixedTreeRenderer(AppManager.applicationBrowser));
        
        TreeSelectionModel verSel = verTree.getSelectionModel();
        
        verSel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // A tree built from an empty array still has a root node; it is kept so both trees can be
        // reset to it.
        emptyDefaultTreeRoot = (TreeNode) ((DefaultTreeModel) verTree.getModel()).getRoot();
        
        verTree.setPreferredScrollableViewportSize(new Dimension(230, 230));
        
        spv = new JScrollPane();
        spv.setViewportView(verTree);
        
        list = new JList();
        defaultListModel = new DefaultListModel();
        list.setModel(defaultListModel);
        list.setCellRenderer(new ListRenderer());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        spList = new JScrollPane();
        spList.setViewportView(list);
        
        makeFullPanel();
    }

    /**
     * Applies the OK rule again to the current verTree path after the checkbox toggles. Path
     * length 3 is root, version, message, and length 4 adds an action node. With the box checked
     * on an action type, a message path loads its actions and leaves OK off, while an action path
     * is judged by its parent message; with the box clear only a message path can enable OK.
     */
    private void check()
    {
        ok.setEnabled(false);
        if(verTree.getSelectionPath() == null)
        {
            return;
        }
        Object[] selNodes = verTree.getSelectionPath().getPath();
        if(callAction.isSelected())
        {
            if(selNodes.length == 4 && (type == MSG_OR_ACTION || type == GROUP_MSG_OR_ACTION))
            {
                ok.setEnabled(isPickable(((MsgNode) selNodes[2]).devGroupMsg));
            }
            if(selNodes.length == 3 && (type == MSG_OR_ACTION || type == GROUP_MSG_OR_ACTION))
            {
                MsgNode Msg = (MsgNode) selNodes[2];
                DevGroupMsg devGroupMsgs = Msg.devGroupMsg;
                loadActionNodes(devGroupMsgs, selNodes);
            }
        }
        else
        {
            if(selNodes.length == 3)
            {
                ok.setEnabled(isPickable(((MsgNode) selNodes[2]).devGroupMsg));
            }
        }
    }

    /**
     * False for a missing message or for the excluded one. Group types accept any other message,
     * while the plain types need a message number above zero, so a message numbered 0 is pickable
     * under GROUP_MSG_ONLY but not under MSG_ONLY.
     */
    private boolean isPickable(DevGroupMsg selectedMsg)
    {
        if (selectedMsg == null || devGroupMsg == selectedMsg)
        {
            return false;
        }
        return type == GROUP_MSG_ONLY || type == GROUP_MSG_OR_ACTION || selectedMsg.getMsgNum() > 0;
    }

    /**
     * Shows the prepared dialog and, on OK, turns the verTree selection into the result: it stores
     * the field id and name and replaces devGroupMsg with the chosen message. Returns null on
     * cancel, when nothing is selected, or when a requested full load fails.
     */
    private DevGroupMsg doDialogStuff(boolean loadDocument, String title)
    {
        pickMessageLoad.ok.setEnabled(false);
        warningArea.setVisible(true);
        // Packing while the warning is visible sizes the window to include it, and hiding it
        // afterwards leaves that size in place without showing the text.
        pickMessageLoad.pack();
        warningArea.setVisible(false);
        GuiUtils.centerOnScreen(pickMessageLoad);
        boolean showDialog = pickMessageLoad.showDialog(title);
        if (showDialog)
        {
            if(verTree.getSelectionPath() == null)
            {
                return null;
            }
            Object[] selNodes = verTree.getSelectionPath().getPath();
            fieldId = -1;
            fieldName = null;
            if (selNodes.length == 4)
            {
                // An action node path: the result is the action's field plus the message that owns
                // it.
                ActionNode fld = ((ActionNode) selNodes[3]);
                fieldId = fld.fldId;
                fieldName = fld.fldName;
                pickMessageLoad.devGroupMsg = ((ActionNode) selNodes[3]).msgNode.devGroupMsg;
            }
            else if (selNodes.length == 3)
            {
                fieldId = -1;
                fieldName = null;
                pickMessageLoad.devGroupMsg = ((MsgNode) selNodes[2]).devGroupMsg;
            }
            // The full message set is fetched only when the caller asked for it and it is not
            // loaded yet; a failed fetch returns null.
            if (!pickMessageLoad.devGroupMsg.isFullyLoaded() && loadDocument)
            {
                if (!pickMessageLoad.devGroupMsg.loadMsgSetFromServer())
                {
                    return null;
                }
            }
            // Action nodes added for the picker are removed from the message's own tree node and
            // from the remembered node, so they are not left in the shared trees.
            pickMessageLoad.devGroupMsg.getTreeNode().removeChilds();
            if (msgNode != null)
            {
                msgNode.removeChilds();
            }
            return pickMessageLoad.devGroupMsg;
        }
        else
        {
            return null;
        }
    }

    /**
     * Detaches both trees from their data by installing the empty root, then drops the references
     * kept between calls and removes the dialog's components.
     */
    public void free()
    {
        ((DefaultTreeModel) pickMessageLoad.listTree.getModel()).setRoot(emptyDefaultTreeRoot);
        ((DefaultTreeModel) pickMessageLoad.verTree.getModel()).setRoot(emptyDefaultTreeRoot);

        listTree.removeAll();
        verTree.removeAll();
        devGroupMsg = null;
        devGroupRef = null;
        emptyDefaultTreeRoot = null;
        removeAll();
        
        if (msgNode != null)
        {
            msgNode.removeChilds();
        }
        msgNode = null;
    }

    public short getFieldId()
    {
        return fieldId;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    /**
     * Lists a message's action fields as children of msgNode. The message set is fetched from the
     * server to read its field definitions, and then the earlier set is put back on the message,
     * so the fetch serves only this listing. On a failed fetch an error dialog is shown and no
     * nodes are added. After adding, the model reloads msgNode and the path root, version, message
     * is expanded so the new nodes appear.
     */
    private void loadActionNodes(DevGroupMsg devGroupMsgs, Object[] selNodes)
    {
        // Clears actions from an earlier listing so the same field is not added twice.
        msgNode.removeChilds();
        MsgSet msgSet = devGroupMsgs.msgSet;
        if (!devGroupMsgs.loadMsgSetFromServer())
        {
            AppManager.appManager.doMessageDialog(DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION);
            System.out.println("[PickMessageLoad] error 4");
            AppManager.setGlobalCursor(AppManager.DEFAULT);
            return;
        }
        // The freshly loaded set is kept locally while the earlier one is restored on the message.
        MsgSet tmp = devGroupMsgs.msgSet;
        devGroupMsgs.msgSet = msgSet;
        FieldDef[] fields = tmp.msgDef.fieldDef;
        for (int i = 0; i < fields.length; i++)
        {
            // Only fields with attribute FLDA_HIDDEN that carry at least one msgAct entry become
            // selectable action nodes.
            if (fields[i].fldAttr == FLDA_HIDDEN && fields[i].msgAct.length != 0)
            {
                msgNode.addChild(fields[i].fldId, fields[i].fldName);
            }
        }
        int nodes[] = new int[msgNode.actionNodes.size()];
        
        ((DefaultTreeModel) verTree.getModel()).reload(msgNode);

        // Rebuilds the path to expand from the live root and the selected version, ending at
        // msgNode, which is expected to be the selected message node.
        Object treeNodes[] = new Object[3];
        treeNodes[0] = ((DefaultTreeModel) verTree.getModel()).getRoot();
        treeNodes[1] = (VerNode) selNodes[1];
        treeNodes[2] = msgNode;
        TreePath tp = new TreePath(treeNodes);
        verTree.expandPath(tp);
    }

    /**
     * Document layout: the list tree on the left and the version list on the right, each spanning
     * four rows, with the version tree, checkbox and warning left out. Each layout method first
     * removes all five components, so switching layouts on the reused panel does not add one
     * twice. The list model is emptied so versions from an earlier call do not show.
     */
    private void makeDocPanel()
    {
        panel.remove(spl);
        panel.remove(spv);
        panel.remove(spList);
        panel.remove(callAction);
        panel.remove(warningArea);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.gridwidth = 1;
        constraints.gridheight = 4;
        constraints.insets = new Insets(0, 0, 0, 2);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(spl, constraints);
        panel.add(spl);
        constraints.insets = new Insets(0, 3, 0, 0);
        constraints.gridx = 1;
        constraints.gridy = 0;
        gridbag.setConstraints(spList, constraints);
        panel.add(spList);
        
        defaultListModel.removeAllElements();
        list.revalidate();

        panel.revalidate();
        panel.repaint();
    }

    /**
     * Full layout in three rows: the checkbox across both columns, then the list tree and version
     * tree side by side with equal weight, then the warning across both columns at its natural
     * size.
     */
    private void makeFullPanel()
    {
        panel.remove(spl);
        panel.remove(spv);
        panel.remove(spList);
        panel.remove(callAction);
        panel.remove(warningArea);

        // The constraints object is shared between the layout methods, so each field used here is
        // set again rather than taken from a previous layout.
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(callAction, constraints);
        panel.add(callAction);
        
        constraints.insets = new Insets(0, 0, 0, 2);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(spl, constraints);
        panel.add(spl);
        constraints.insets = new Insets(0, 3, 0, 0);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(spv, constraints);
        panel.add(spv);
        
        constraints.insets = new Insets(5, 3, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(warningArea, constraints);
        panel.add(warningArea);

        panel.revalidate();
    }

    /**
     * Small layout for picking inside one known ref: only the checkbox on top and the version tree
     * below, since no list needs browsing.
     */
    private void makeSmallPanel()
    {
        panel.remove(spl);
        panel.remove(spv);
        panel.remove(spList);
        panel.remove(callAction);
        panel.remove(warningArea);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.gridwidth = 1;
        constraints.gridheight = 4;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(spv, constraints);
        panel.add(spv);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        gridbag.setConstraints(callAction, constraints);
        panel.add(callAction);
        panel.revalidate();
    }

    /**
     * Lets the user pick a document version and returns the page number of that version's first
     * message. Returns -1 on cancel, an unknown group class, a failed ref load, no selection or a
     * version without messages. Refs are loaded before showing, and a version list is filled when
     * a ref is selected.
     */
    public static int pickDocumentLoad(short groupClass, int groupId, long srvId, String groupName, boolean loadDocument)
    {
        if (pickMessageLoad == null)
        {
            pickMessageLoad = new PickMessageLoad();
        }
        // Mode 3 makes a ref selection fill the version list instead of the version tree.
        pickMessageLoad.mode = 3;
        pickMessageLoad.ok.setEnabled(false);
        pickMessageLoad.makeDocPanel();
        
        DevGroupList devGroupList;
        // Only group classes MSGCLS_APP, MSGCLS_SHARED and MSGCLS_DOC map to a list type. Any other
        // class returns before the dialog is shown.
        if (groupClass == MSGCLS_APP)
        {
            devGroupList = new DevAppList();
        }
        else if (groupClass == MSGCLS_SHARED)
        {
            devGroupList = new DevObjList();
        }
        else if (groupClass == MSGCLS_DOC)
        {
            devGroupList = new DevDocList();
        }
        else
        {
            return -1;
        }
        devGroupList.setGroupClass(groupClass);
        devGroupList.setGroupId(groupId);
        devGroupList.setSrvId(srvId);
        devGroupList.groupName = groupName;
        // Refs are loaded up front here, so a failure reports the server error, resets the cursor
        // and returns before the dialog opens.
        if (!devGroupList.loadDevGroupRefs())
        {
            AppManager.appManager.doMessageDialog(DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION);
            System.out.println("[PickMessageLoad] error 1");
            AppManager.setGlobalCursor(AppManager.DEFAULT);
            return -1;
        }
        
        ListNode listNode = devGroupList.getTreeNode();
        
        // The root shows only this one list, so listTree paths are root, list and ref.
        ListRootNode listRootNode = new ListRootNode(null);
        listRootNode.setSingleListMode(listNode);
        ((DefaultTreeModel) pickMessageLoad.listTree.getModel()).setRoot(listRootNode);
        pickMessageLoad.listTree.revalidate();

        pickMessageLoad.defaultListModel.removeAllElements();
        pickMessageLoad.list.revalidate();
        pickMessageLoad.list.validate();
        // Listeners are attached only while the dialog is up, and this method removes them after
        // both OK and cancel, so a later call on the shared instance does not register them twice.
        pickMessageLoad.listTree.addTreeSelectionListener(pickMessageLoad);
        pickMessageLoad.list.addListSelectionListener(pickMessageLoad);
        pickMessageLoad.ok.setEnabled(false);
        pickMessageLoad.warningArea.setVisible(true);
        pickMessageLoad.pack();
        pickMessageLoad.warningArea.setVisible(false);
        GuiUtils.centerOnScreen(pickMessageLoad);
        boolean showDialog = pickMessageLoad.showDialog(Client.bundle.getString("PICKDOCUMENT_TITLE"));
        
        if (showDialog)
        {
            pickMessageLoad.listTree.removeTreeSelectionListener(pickMessageLoad);
            pickMessageLoad.list.removeListSelectionListener(pickMessageLoad);
            // The selection is read before the model is cleared, since clearing would drop it.
            DevGroupMsgVer msg = (DevGroupMsgVer) pickMessageLoad.list.getSelectedValue();
            pickMessageLoad.defaultListModel.removeAllElements();
            if (msg == null)
            {
                return -1;
            }
            if (msg.getDevGroupMsg(0) == null)
            {
                return -1;
            }
            return msg.getDevGroupMsg(0).getPageNum();
        }
        pickMessageLoad.listTree.removeTreeSelectionListener(pickMessageLoad);
        pickMessageLoad.list.removeListSelectionListener(pickMessageLoad);
        return -1;
    }

    /**
     * Picks a message, or an action field when allowed, from a group given by class, id, server id
     * and name. No message is excluded, because devGroupMsg is reset to null; the given message
     * only decides the mode, 4 when its fromXchange() is true and 2 otherwise. Refs and messages
     * load lazily in the selection listener. Returns the result of doDialogStuff, or null for an
     * unknown group class.
     */
    public static DevGroupMsg pickMessageLoad(int type, DevGroupMsg devGroupMsg, short groupClass, int groupId,
                                              long srvId, String groupName, boolean loadDocument, boolean callAction)
    {
        if (pickMessageLoad == null)
        {
            pickMessageLoad = new PickMessageLoad();
        }
        pickMessageLoad.type = type;
        pickMessageLoad.devGroupMsg = null;
        if (devGroupMsg.fromXchange())
        {
            pickMessageLoad.mode = 4;
        }
        else
        {
            pickMessageLoad.mode = 2;
        }
        pickMessageLoad.callAction.setSelected(callAction);
        // The checkbox is offered only for the two action types; for the others its state does not
        // affect picking.
        pickMessageLoad.callAction.setVisible(type == MSG_OR_ACTION || type == GROUP_MSG_OR_ACTION);
        pickMessageLoad.makeFullPanel();
        
        DevGroupList devGroupList;
        if (groupClass == MSGCLS_APP)
        {
            devGroupList = new DevAppList();
        }
        else if (groupClass == MSGCLS_SHARED)
        {
            devGroupList = new DevObjList();
        }
        else if (groupClass == MSGCLS_DOC)
        {
            devGroupList = new DevDocList();
        }
        else
        {
            return null;
        }
        devGroupList.setGroupClass(groupClass);
        devGroupList.setGroupId(groupId);
        devGroupList.setSrvId(srvId);
        devGroupList.groupName = groupName;
        
        ListNode treeNode = devGroupList.getTreeNode();
        
        ListRootNode rootNode = new ListRootNode(null);
        rootNode.setSingleListMode(treeNode);
        ((DefaultTreeModel) pickMessageLoad.listTree.getModel()).setRoot(rootNode);

        ((DefaultTreeModel) pickMessageLoad.verTree.getModel()).setRoot(pickMessageLoad.emptyDefaultTreeRoot);
        // Both trees report selections to this dialog until doDialogStuff returns, after which the
        // listeners are removed again.
        pickMessageLoad.listTree.addTreeSelectionListener(pickMessageLoad);
        pickMessageLoad.verTree.addTreeSelectionListener(pickMessageLoad);
        pickMessageLoad.verTree.revalidate();
        pickMessageLoad.listTree.revalidate();
        
        DevGroupMsg docReturn = pickMessageLoad.doDialogStuff(loadDocument,
                                                              Client.bundle.getString("PICKVERSION_TITLE"));
        pickMessageLoad.verTree.removeTreeSelectionListener(pickMessageLoad);
        pickMessageLoad.listTree.removeTreeSelectionListener(pickMessageLoad);
        return docReturn;
    }

    /**
     * Picks another message, or an action field, related to the given one, which itself is
     * excluded from picking. Plain types browse only the given message's own ref in the small
     * layout. Group types browse the refs of its whole group list in the full layout, starting
     * with an empty version tree, and mode 1 makes a selected ref show its complete tree.
     */
    public static DevGroupMsg pickMessageLoad(int type, DevGroupMsg devGroupMsgs, boolean loadDocument, boolean callAction)
    {
        if (pickMessageLoad == null)
        {
            pickMessageLoad = new PickMessageLoad();
        }
        pickMessageLoad.devGroupMsg = devGroupMsgs;
        pickMessageLoad.type = type;
        pickMessageLoad.mode = 1;
        pickMessageLoad.callAction.setSelected(callAction);
        pickMessageLoad.callAction.setVisible(type == MSG_OR_ACTION || type == GROUP_MSG_OR_ACTION);
        if (type == MSG_ONLY || type == MSG_OR_ACTION)
        {
            pickMessageLoad.makeSmallPanel();
            // The version tree starts at the root of the ref that holds the given message, so its
            // paths are root, version, message and, with actions, field.
            RefRootNode refRootNode = devGroupMsgs.getDevGroupMsgVer().getDevGroupRef().getTreeRootNode();
            ((DefaultTreeModel) pickMessageLoad.verTree.getModel()).setRoot(refRootNode);
            pickMessageLoad.verTree.addTreeSelectionListener(pickMessageLoad);
        }
        else if (type == GROUP_MSG_ONLY || type == GROUP_MSG_OR_ACTION)
        {
            pickMessageLoad.makeFullPanel();
            DevGroupList devGroupList = devGroupMsgs.getDevGroupMsgVer().getDevGroupRef().getDevGroupList();
            ListNode treeNode = devGroupList.getTreeNode();
            // This root takes the message's defaultBrowser, while the other entry points pass
            // null.
            ListRootNode listRootNode = new ListRootNode(devGroupMsgs.defaultBrowser);
            listRootNode.setSingleListMode(treeNode);
            ((DefaultTreeModel) pickMessageLoad.listTree.getModel()).setRoot(listRootNode);
            ((DefaultTreeModel) pickMessageLoad.verTree.getModel()).setRoot(pickMessageLoad.emptyDefaultTreeRoot);
            pickMessageLoad.listTree.addTreeSelectionListener(pickMessageLoad);
            pickMessageLoad.verTree.addTreeSelectionListener(pickMessageLoad);
        }
        pickMessageLoad.verTree.revalidate();
        pickMessageLoad.listTree.revalidate();
        DevGroupMsg docReturn = pickMessageLoad.doDialogStuff(loadDocument,
                                                              Client.bundle.getString("PICKMESSAGE_TITLE"));
        // Only the group branch attached a listTree listener, so only it removes one.
        if (type == GROUP_MSG_ONLY || type == GROUP_MSG_OR_ACTION)
        {
            pickMessageLoad.listTree.removeTreeSelectionListener(pickMessageLoad);
        }
        pickMessageLoad.verTree.removeTreeSelectionListener(pickMessageLoad);
        return docReturn;
    }

    /**
     * In document mode OK follows the list: a selected version enables it, and index -1, meaning
     * nothing is selected, disables it.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        if (e.getSource() == list)
        {
            ok.setEnabled(list.getSelectedIndex() > -1);
        }
    }

    /**
     * OK is switched off at the start of every selection change and only turned back on by a
     * branch that finds a pickable node, so an enable left from the previous selection does not
     * carry over.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        ok.setEnabled(false);
        Object source = e.getSource();
        if (source == listTree)
        {
            // listTree paths of length 2 end at a list node, and those of length 3 end at one of
            // its refs.
            Object[] selNodes = e.getPath().getPath();
            if (selNodes.length == 2)
            {
                ListNode listNode = (ListNode) selNodes[1];
                DevGroupList devGroupList2 = listNode.devGroupList;
                // Refs load only when a list is first opened. A failed load reports the error and
                // then still notifies the model of however many refs the list now holds, sending
                // indices 0 to count-1; for 3 loaded refs, nodesWereInserted receives 0, 1 and 2.
                if (!devGroupList2.isFullyLoaded())
                {
                    if (!devGroupList2.loadDevGroupRefs())
                    {
                        AppManager.appManager.doMessageDialog(DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION);
                        System.out.println("[PickMessageLoad] error 2");
                        AppManager.setGlobalCursor(AppManager.DEFAULT);
                    }

                    int nodes[] = new int[devGroupList2.getDevGroupRefCount()];
                    for (int i = 0; i < nodes.length; i++)
                    {
                        nodes[i] = i;
                    }
                    ((DefaultTreeModel) listTree.getModel()).nodesWereInserted((ListNode) selNodes[1], nodes);
                }

                Object treeNodes[] = new Object[2];
                treeNodes[0] = ((DefaultTreeModel) listTree.getModel()).getRoot();
                treeNodes[1] = (ListNode) selNodes[1];
                TreePath tp = new TreePath(treeNodes);
                listTree.expandPath(tp);
            }
            if (selNodes.length == 3)
            {
                RefNode refNode = (RefNode) selNodes[2];
                devGroupRef = refNode.devGroupRef;

                // Messages of a ref load on first selection; on failure the error is shown and
                // verTree keeps its previous content.
                if (!devGroupRef.isFullyLoaded())
                {
                    if (!devGroupRef.loadDevGroupMsgs())
                    {
                        AppManager.appManager.doMessageDialog(DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION);
                        System.out.println("[PickMessageLoad] error 3");
                        AppManager.setGlobalCursor(AppManager.DEFAULT);
                        return;
                    }
                }

                // Modes 1 and 4 replace the verTree model with one built on the ref's full tree;
                // the dialog stays registered, since the listener was added to the tree and not to
                // the model.
                if(mode == 1 || mode == 4)
                {
                    verTree.setModel(new DefaultTreeModel(devGroupRef.getTreeRootNode()));
                }
                else if(mode == 2)
                {
                    // Mode 2 shows only the ref's first version; a ref without versions leaves the
                    // tree unchanged.
                    RefRootNode refRootNode = new RefRootNode(null);
                    if (devGroupRef.getDevGroupMsgVer(0) == null)
                    {
                        return;
                    }
                    refRootNode.setSingleVerMode(devGroupRef.getDevGroupMsgVer(0).getTreeNode());
                    ((DefaultTreeModel) verTree.getModel()).setRoot(refRootNode);
                }
                else if(mode == 3)
                {
                    // Mode 3 lists every version of the ref, and the list listener then decides
                    // OK.
                    defaultListModel.removeAllElements();
                    for(int verInd = 0; verInd < devGroupRef.getDevGroupMsgVerCount(); verInd++)
                    {
                        defaultListModel.addElement(devGroupRef.getDevGroupMsgVer(verInd));
                    }
                    pickMessageLoad.list.revalidate();
                    pickMessageLoad.repaint();
                }
            }
        }
        // Only newly added paths are handled, so deselection events on the version tree are
        // ignored.
        if (source == verTree && e.isAddedPath())
        {
            Object[] selNodes;
            // Action nodes are kept under at most one message. Any shown under the previous
            // selection are dropped before a new version or message is handled.
            if (msgNode != null && e.getPath().getPathCount() != 4)
            {
                msgNode.removeChilds();
            }
            selNodes = e.getPath().getPath();
            // A version node only expands to show its messages, and OK stays off.
            if (selNodes.length == 2)
            {
                VerNode verNode = (VerNode) selNodes[1];
                DevGroupMsgVer devGroupMsgVer = verNode.devGroupMsgVer;

                Object treeNodes[] = new Object[2];
                treeNodes[0] = ((DefaultTreeModel) verTree.getModel()).getRoot();
                treeNodes[1] = (VerNode) selNodes[1];
                TreePath tp = new TreePath(treeNodes);
                verTree.expandPath(tp);
            }
            // A message node becomes the new msgNode after the previous one loses its actions.
            // With action picking on, its action fields are listed and OK waits for one of them;
            // otherwise the same rule as isPickable is applied inline.
            if (selNodes.length == 3)
            {
                VerNode verNode = (VerNode) selNodes[1];
                DevGroupMsgVer devGroupMsgVer = verNode.devGroupMsgVer;
                if (msgNode != null)
                {
                    msgNode.removeChilds();
                }
                msgNode = (MsgNode) selNodes[2];
                DevGroupMsg selectedMsg = msgNode.devGroupMsg;
                if (selectedMsg == null)
                {
                    return;
                }
                if (callAction.isSelected() && (type == MSG_OR_ACTION || type == GROUP_MSG_OR_ACTION))
                {
                    loadActionNodes(selectedMsg, selNodes);
                    ok.setEnabled(false);
                }
                else
                {
                    boolean enabled = selectedMsg != null;
                    if (enabled)
                    {
                        enabled = devGroupMsg != selectedMsg;
                    }
                    if (enabled && type != GROUP_MSG_ONLY && type != GROUP_MSG_OR_ACTION)
                    {
                        enabled = selectedMsg.getMsgNum() > 0;
                    }
                    ok.setEnabled(enabled);
                }
                // The warning appears only in mode 4 and only for a message numbered above zero;
                // revalidating lets the panel fit the label in or out.
                warningArea.setVisible(pickMessageLoad.mode == 4 && selectedMsg.getMsgNum() > 0);
                panel.revalidate();
            }
            // An action node is pickable only with action picking on, and it is judged by its
            // parent message with the same exclusion and number rules.
            if (selNodes.length == 4)
            {
                msgNode = (MsgNode) selNodes[2];
                DevGroupMsg devGroupMsgs = msgNode.devGroupMsg;
                if (callAction.isSelected() && (type == MSG_OR_ACTION || type == GROUP_MSG_OR_ACTION))
                {
                    boolean enabled = devGroupMsg != devGroupMsgs;
                    if (enabled && type != GROUP_MSG_ONLY && type != GROUP_MSG_OR_ACTION)
                    {
                        enabled = devGroupMsgs.getMsgNum() > 0;
                    }
                    ok.setEnabled(enabled);
                }
                else
                {
                    ok.setEnabled(false);
                }
                warningArea.setVisible(pickMessageLoad.mode == 4 && devGroupMsgs.getMsgNum() > 0);
                panel.revalidate();
            }
        }
    }
}
