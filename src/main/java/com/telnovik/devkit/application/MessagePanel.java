/*
 * Hosts the message views of one browser: a tree panel and a hierarchy panel, each in its own
 * scroll pane, switched by the inherited mode, sort and find buttons. It also serves one shared
 * popup menu whose items act on the ref, version set and message selected in the browser. Each
 * popup method empties the menu, sets item labels and enabled flags from the selection and
 * clipboard, adds the items that fit the clicked spot and shows it. Every button, shortcut and
 * item reports to actionPerformed, which dispatches by event source to the browser, to AppManager
 * or back to a toolbar button. Scrolling of the hierarchy viewport reaches stateChanged, and
 * free() tears everything down, so it must be the last call on the panel.
 */
package com.telnovik.devkit.application;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjRef;
import com.telnovik.devkit.application.peerstuff.CalledOtherPeer;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.BetterPopUpMenu;
import com.telnovik.util.PrintManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as the single ActionListener for the toolbar buttons, the keyboard shortcuts
 * and every menu item, and as the ChangeListener of the hierarchy viewport. All user input from
 * this panel therefore ends in actionPerformed or stateChanged.
 */
public class MessagePanel extends TogglePanel implements ActionListener, ChangeListener {

    /**
     * Browser that owns this panel; its selectedGroupList supplies the selection that most menu
     * actions work on. Set to null by free().
     */
    public DefaultBrowser defaultBrowser;

    public MsgTreePanel msgTreePanel;
    public MsgHierarchyPanel msgHierarchyPanel;
    public JScrollPane treeJScrollPane;
    public JScrollPane hierJScrollPane;
    /**
     * One menu shared by all popup methods; each call empties and refills it, while enabled flags
     * stay on the reused items from one popup to the next, which is why each popup sets the flags
     * it relies on.
     */
    public JPopupMenu popupMenu;
    public JMenuItem jmEdit;
    public JMenuItem jmEditAsVersion;
    public JMenuItem jmPasteAsVersion;
    public JMenuItem jmPasteAsMsg;
    public JMenuItem jmNewMsg;
    public JMenuItem jmDelete;
    public JMenuItem jmDeleteMsg;
    public JMenuItem jmtoggle;
    public JMenuItem jmsort;
    public JMenuItem jmfind;
    public JMenuItem jmShowProps;
    public JMenuItem jmOpenOtherPeer;
    /**
     * Component the last other-peer popup was opened on; the open-call action casts it to
     * CalledOtherPeer.
     */
    public Component popupOtherPeer;
    public JMenuItem jmMakeActive;
    public JMenuItem jmMakeTestActive;
    public JMenuItem jmMakeTestInActive;
    public JMenuItem jmMakeInActive;
    public JMenuItem jmPrint;

    public MessagePanel(DefaultBrowser defaultBrowser) {
        this.defaultBrowser = defaultBrowser;
        msgTreePanel = new MsgTreePanel(defaultBrowser);
        msgHierarchyPanel = new MsgHierarchyPanel(defaultBrowser);
        // Scroll bars appear only when the panel outgrows the viewport, and the border is removed
        // so the pane sits flush in the toggle panel.
        treeJScrollPane = new JScrollPane(JScrollPane.
                                          VERTICAL_SCROLLBAR_AS_NEEDED,
                                          JScrollPane.
                                          HORIZONTAL_SCROLLBAR_AS_NEEDED);
        treeJScrollPane.setViewportView(msgTreePanel);
        treeJScrollPane.setBorder(null);
        add(treeJScrollPane);
        hierJScrollPane = new JScrollPane(JScrollPane.
                                          VERTICAL_SCROLLBAR_AS_NEEDED,
                                          JScrollPane.
                                          HORIZONTAL_SCROLLBAR_AS_NEEDED);
        hierJScrollPane.setViewportView(msgHierarchyPanel);
        hierJScrollPane.setBorder(null);
        // Only the hierarchy viewport is watched, because stateChanged repositions a component of
        // the hierarchy panel as this view scrolls.
        hierJScrollPane.getViewport().addChangeListener(this);
        add(hierJScrollPane);

        // These buttons are inherited; their clicks, and the shortcuts registered on them below,
        // come back to actionPerformed with the button as source.
        mode.addActionListener(this);
        sort.addActionListener(this);
        find.addActionListener(this);

        // Starts with first(), the same call the mode handler makes when the toggle is unselected,
        // which matches the tree sort tooltip set just below.
        first();
        // Ctrl+Shift+T fires on key release anywhere in the focused window; it arrives with this
        // panel as source and is turned into a click on mode.
        this.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, true),
                                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        // With registerKeyboardAction the event source is the registering component, so
        // Ctrl+Shift+M and Ctrl+Shift+F arrive as sort and find and pass the same enabled checks
        // as mouse clicks.
        sort.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, true),
                                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        find.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, true),
                                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        sort.setToolTipText(
                Client.bundle.getString("D_P_T_MSG_SORTTREE"));
        // Menu items are built once here and reused by every popup; labels and tooltips come from
        // the client bundle.
        popupMenu = new BetterPopUpMenu();
        jmEdit = new JMenuItem(Client.bundle.getString("D_P_EDITMSG"));
        jmEdit.addActionListener(this);
        jmEdit.setToolTipText(
                Client.bundle.getString("D_P_T_EDITMSG"));
        jmEditAsVersion = new JMenuItem(Client.bundle.getString(
                "D_P_EDITMSGASVERSION"));
        jmEditAsVersion.addActionListener(this);
        jmEditAsVersion.setToolTipText(
                Client.bundle.getString("D_P_T_EDITMSGASVERSION"));
        jmPasteAsVersion = new JMenuItem(Client.bundle.getString(
                "D_P_PASTEASVERSION"));
        jmPasteAsVersion.addActionListener(this);
        jmPasteAsVersion.setToolTipText(
                Client.bundle.getString("D_P_T_PASTASVERSION"));
        jmPasteAsMsg = new JMenuItem(Client.bundle.getString("D_P_PASTEMSG"));
        jmPasteAsMsg.addActionListener(this);
        jmPasteAsMsg.setToolTipText(
                Client.bundle.getString("D_P_T_PASTEMSG"));
        jmNewMsg = new JMenuItem(Client.bundle.getString("D_P_NEWMSG"));
        jmNewMsg.addActionListener(this);
        jmNewMsg.setToolTipText(Client.bundle.getString("D_P_T_NEWMSG"));
        jmDelete = new JMenuItem(Client.bundle.getString("D_P_DELETEVERSION"));
        jmDelete.addActionListener(this);
        jmDelete.setToolTipText(Client.bundle.getString("D_P_T_DELETEVERSION"));
        jmDeleteMsg = new JMenuItem(Client.bundle.getString("D_P_DELETEMSG"));
        jmDeleteMsg.addActionListener(this);
        jmDeleteMsg.setToolTipText(Client.bundle.getString("D_P_T_DELETEMSG"));
        // Starts with the tree mode label; each popup that adds it relabels it from the active
        // panel.
        jmtoggle = new JMenuItem(Client.bundle.getString("D_P_MSG_TREEMODE"));
        jmtoggle.addActionListener(this);
        jmtoggle.setToolTipText(
                Client.bundle.getString("D_P_T_MSG_TREEMODE"));
        jmsort = new JMenuItem(Client.bundle.getString("D_P_MSG_SORT"));
        jmsort.addActionListener(this);
        jmsort.setToolTipText(
                Client.bundle.getString("D_P_T_MSG_SORTTREE"));
        jmfind = new JMenuItem(Client.bundle.getString("D_P_MSG_FIND"));
        jmfind.addActionListener(this);
        jmfind.setToolTipText(Client.bundle.getString("D_P_T_MSG_FIND"));
        jmShowProps =
                new JMenuItem(Client.bundle.getString("D_P_MSG_PROPS"));
        jmShowProps.addActionListener(this);
        jmShowProps.setToolTipText(Client.bundle.getString("D_P_T_MSG_PROPS"));
        jmOpenOtherPeer =
                new JMenuItem(Client.bundle.getString("D_P_OPEN_CALL"));
        jmOpenOtherPeer.addActionListener(this);
        jmOpenOtherPeer.setToolTipText(Client.bundle.getString("D_P_T_OPEN_CALL"));

        jmMakeTestActive = new JMenuItem(Client.bundle.getString(
                "D_P_MAKETESTACTIVEVERSION"));
        jmMakeTestActive.addActionListener(this);
        jmMakeTestActive.setToolTipText(Client.bundle.getString(
                "D_P_T_MAKETESTACTIVEVERSION"));
        jmMakeActive = new JMenuItem(Client.bundle.getString(
                "D_P_MAKEACTIVEVERSION"));
        jmMakeActive.addActionListener(this);
        jmMakeActive.setToolTipText(Client.bundle.getString(
                "D_P_T_MAKEACTIVEVERSION"));
        jmMakeInActive = new JMenuItem(Client.bundle.getString(
                "D_P_MAKEINACTIVEVERSION"));
        jmMakeInActive.addActionListener(this);
        jmMakeInActive.setToolTipText(Client.bundle.getString(
                "D_P_T_MAKEINACTIVEVERSION"));
        jmMakeTestInActive = new JMenuItem(Client.bundle.getString(
                "D_P_MAKETESTINACTIVEVERSION"));
        jmMakeTestInActive.addActionListener(this);
        jmMakeTestInActive.setToolTipText(Client.bundle.getString(
                "D_P_T_MAKETESTINACTIVEVERSION"));
        jmPrint = new JMenuItem(Client.bundle.getString("D_PRINT"));
        jmPrint.addActionListener(this);
        jmPrint.setToolTipText(Client.bundle.getString("D_T_PRINT"));
    }

    /**
     * Separate if blocks test the event source; since every source is a distinct object, one event
     * runs one block. The shortcut, jmtoggle, jmsort and jmfind branches forward to mode, sort or
     * find through doClick, which re-enters this method with the button as source, so each real
     * action and its enabled check live in one place.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == this) {
            // Skipped while mode is disabled, so the shortcut cannot switch views when the button
            // is greyed out.
            if (mode.isEnabled()) {
                mode.doClick();
            }
        }
        if (source == mode) {
            // A selected toggle shows the other panel via last(), an unselected one returns via
            // first(); both the menu item and the toolbar tooltip switch so the sort hint names
            // the view that sort will act on.
            if (((JToggleButton) source).isSelected()) {
                last();
                jmsort.setToolTipText(
                        Client.bundle.getString("D_P_T_MSG_SORTHIER"));
                sort.setToolTipText(
                        Client.bundle.getString("D_P_T_MSG_SORTHIER"));
            } else {
                first();
                jmsort.setToolTipText(
                        Client.bundle.getString("D_P_T_MSG_SORTTREE"));
                sort.setToolTipText(
                        Client.bundle.getString("D_P_T_MSG_SORTTREE"));
            }
        }

        if (source == sort) {
            if (sort.isEnabled()) {
                // panel 0 is the tree view, otherwise the hierarchy view
                if (getActivePanel() == 0) {
                    msgTreePanel.sort();
                    // Passes the tree panel's own current ref back in, so the tree is shown again
                    // for the same group after sorting; the hierarchy branch has no such step.
                    msgTreePanel.setVisibleDevGroupRef(msgTreePanel.devGroupRef);
                } else {
                    msgHierarchyPanel.sort();
                }
            }
        }
        if (source == find) {
            if (find.isEnabled()) {
                defaultBrowser.findMessage();
            }
        }

        if (source == jmEdit) {
            // Edit and edit-as-version both walk the selection chain from group list to ref to
            // version set to message and need every link to be present; the version popups that
            // offer them already walked the same chain when they opened.
            defaultBrowser.editMessage(defaultBrowser.getSelectedGroupList().
                                       getSelectedDevGroupRef().
                                       getSelectedDevGroupMsgVer().
                                       getSelectedDevGroupMsg());
        }

        if (source == jmEditAsVersion) {
            defaultBrowser.editMessageNewVersion(defaultBrowser.
                                                 getSelectedGroupList().
                                                 getSelectedDevGroupRef().
                                                 getSelectedDevGroupMsgVer().
                                                 getSelectedDevGroupMsg());
        }
        if (source == jmPasteAsMsg) {
            // Casts the clipboard content to DevGroupMsg and pastes it as a new message in the
            // selected ref; popupOnMsgPanel enables this item only when the clipboard is not
            // empty.
            AppManager.appManager.pasteNewMsgInRef((DevGroupMsg)
                                                   AppManager.appManager.
                                                   simpleClipboard.
                                                   getContents(),
                                                   defaultBrowser.
                                                   selectedGroupList.
                                                   getSelectedDevGroupRef());
        }
        if (source == jmNewMsg) {
            AppManager.appManager.newMsg();
        }
        if (source == jmPasteAsVersion) {
            // Same clipboard cast, but pasted as a further version into the version set selected
            // under the ref; popupOnVersionsRoot enables it only for a non-empty clipboard.
            AppManager.appManager.pasteNewMsgVersionInMsg((DevGroupMsg)
                    AppManager.appManager.simpleClipboard.getContents(),
                    defaultBrowser.selectedGroupList.getSelectedDevGroupRef().
                    getSelectedDevGroupMsgVer());
        }
        if (source == jmDelete) {
            // Deleting one version is handed to the button panel's delete button, so the menu item
            // and the button run the same handler.
            AppManager.appManager.buttonPanel.deleteButton.doClick();
        }
        if (source == jmDeleteMsg) {
            // Deletes the whole message, passing the version set selected under the ref rather
            // than one version.
            AppManager.appManager.deleteFullMsg(defaultBrowser.
                                                selectedGroupList.
                                                getSelectedDevGroupRef().
                                                getSelectedDevGroupMsgVer());
        }
        if (source == jmShowProps) {
            Props.showMe();
        }
        if (source == jmtoggle) {
            mode.doClick();
        }
        if (source == jmfind) {
            find.doClick();
        }
        if (source == jmsort) {
            sort.doClick();
        }
        if (source == jmOpenOtherPeer) {
            // popupOtherPeer is set only by popupOnOtherPeer and cleared by free(); the null check
            // makes the action do nothing when no peer popup has been shown.
            if (popupOtherPeer != null) {
                AppManager.appManager.openOtherPeer((CalledOtherPeer)
                        popupOtherPeer);
            }
        }
        // Test activation is open to every user, while the two full activation branches below
        // require isAdmin and otherwise show the no-admin dialog.
        if (source == jmMakeTestActive) {
            defaultBrowser.selectedGroupList.getSelectedDevGroupRef().
                    getSelectedDevGroupMsgVer().getSelectedDevGroupMsg().
                    setTestActive(true);
        }
        if (source == jmMakeTestInActive) {
            defaultBrowser.selectedGroupList.getSelectedDevGroupRef().
                    getSelectedDevGroupMsgVer().getSelectedDevGroupMsg().
                    setTestActive(false);
        }
        if (source == jmMakeActive) {
            if (AppManager.appManager.isAdmin) {
                defaultBrowser.selectedGroupList.getSelectedDevGroupRef().
                        getSelectedDevGroupMsgVer().getSelectedDevGroupMsg().
                        setActive(true);
            } else {
                AppManager.appManager.noAdminDialog();
            }
        }
        if (source == jmMakeInActive) {
            if (AppManager.appManager.isAdmin) {
                defaultBrowser.selectedGroupList.getSelectedDevGroupRef().
                        getSelectedDevGroupMsgVer().getSelectedDevGroupMsg().
                        setActive(false);
            } else {
                AppManager.appManager.noAdminDialog();
            }
        }
        if (source == jmPrint) {
            // Prints whichever view is active, the tree for panel 0 and the hierarchy otherwise,
            // reached through the browser's messagePanel field.
            if (getActivePanel() == 0) {
                PrintManager.printThis(defaultBrowser.messagePanel.msgTreePanel);
            } else {
                PrintManager.printThis(defaultBrowser.messagePanel.
                                       msgHierarchyPanel);
            }
        }

    }

    /**
     * Calls super.free() first, then unregisters the three shortcuts with KeyStrokes equal to the
     * registered ones, same key, modifiers and on-release flag, since an unequal stroke would
     * leave the binding in place. Child panels are freed before being dropped, listeners come off
     * the viewport and every menu item, and references are nulled; any popup or action call
     * afterwards would dereference a null field.
     */
    public void free() {
        super.free();
        this.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, true));
        sort.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, true));
        find.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, true));

        msgHierarchyPanel.free();
        msgTreePanel.free();

        removeAll();

        defaultBrowser = null;
        msgTreePanel = null;
        msgHierarchyPanel = null;

        // Both panes are emptied and their views detached before the references are dropped.
        treeJScrollPane.removeAll();
        treeJScrollPane.setViewportView(null);
        treeJScrollPane = null;

        // Removed before the pane is dropped so the viewport no longer calls back into this panel.
        hierJScrollPane.getViewport().removeChangeListener(this);
        hierJScrollPane.removeAll();
        hierJScrollPane.setViewportView(null);
        hierJScrollPane = null;

        popupMenu.removeAll();
        popupMenu = null;

        // The inherited buttons are nulled here after super.free() has run, so that method still
        // had them.
        sort = null;
        find = null;
        mode = null;

        jmEdit.removeActionListener(this);
        jmEditAsVersion.removeActionListener(this);
        jmPasteAsVersion.removeActionListener(this);
        jmPasteAsMsg.removeActionListener(this);
        jmNewMsg.removeActionListener(this);
        jmDelete.removeActionListener(this);
        jmDeleteMsg.removeActionListener(this);
        jmtoggle.removeActionListener(this);
        jmsort.removeActionListener(this);
        jmfind.removeActionListener(this);
        jmShowProps.removeActionListener(this);
        jmOpenOtherPeer.removeActionListener(this);
        jmMakeActive.removeActionListener(this);
        jmMakeTestActive.removeActionListener(this);
        jmMakeTestInActive.removeActionListener(this);
        jmMakeInActive.removeActionListener(this);
        jmPrint.removeActionListener(this);

        jmEdit = null;
        jmEditAsVersion = null;
        jmPasteAsVersion = null;
        jmPasteAsMsg = null;
        jmNewMsg = null;
        jmDelete = null;
        jmDeleteMsg = null;
        jmtoggle = null;
        jmsort = null;
        jmfind = null;
        jmShowProps = null;
        jmOpenOtherPeer = null;
        jmMakeActive = null;
        jmMakeTestActive = null;
        jmMakeTestInActive = null;
        jmMakeInActive = null;
        jmPrint = null;

        popupOtherPeer = null;
    }

    /**
     * Popup for empty space in the message views. The toggle shows the USERMODE label while panel
     * 0 is active and the TREEMODE label while panel 1 is. Print is added only when panel 1 is
     * active.
     */
    public void popupOnMsgPanel(Component invoker, int x, int y) {
        if (defaultBrowser.messagePanel.getActivePanel() == 0) {
            jmtoggle.setText(
                    Client.bundle.getString("D_P_MSG_USERMODE"));
        }
        if (defaultBrowser.messagePanel.getActivePanel() == 1) {
            jmtoggle.setText(
                    Client.bundle.getString("D_P_MSG_TREEMODE"));
        }
        DevGroupRef devGroupRef = null;
        // devGroupRef stays null when no group list is selected; null fails the instanceof test
        // below, so new and paste are still offered in that case.
        if (defaultBrowser.selectedGroupList != null) {
            devGroupRef = defaultBrowser.selectedGroupList.getSelectedDevGroupRef();
        }
        // Paste as message is enabled only when the clipboard holds something; new message is
        // always enabled.
        jmPasteAsMsg.setEnabled(!AppManager.appManager.simpleClipboard.isEmpty());
        jmNewMsg.setEnabled(true);
        popupMenu.removeAll();
        popupMenu.add(jmtoggle);
        popupMenu.add(jmsort);
        popupMenu.add(jmfind);
        // A DevObjRef selection gets no new or paste entries, only toggle, sort and find.
        if (!(devGroupRef instanceof DevObjRef)) {
            popupMenu.addSeparator();
            popupMenu.add(jmNewMsg);
            popupMenu.add(jmPasteAsMsg);
        }
        if (defaultBrowser.messagePanel.getActivePanel() == 1) {
            popupMenu.addSeparator();
            popupMenu.add(jmPrint);
        }
        popupMenu.show(invoker, x, y);
    }


    /**
     * Reduced popup with only the toggle, sort and find entries, using the same label rule for the
     * toggle as popupOnMsgPanel.
     */
    public void popupOnMsgPanelNoRef(Component invoker, int x, int y) {
        if (defaultBrowser.messagePanel.getActivePanel() == 0) {
            jmtoggle.setText(
                    Client.bundle.getString("D_P_MSG_USERMODE"));
        }
        if (defaultBrowser.messagePanel.getActivePanel() == 1) {
            jmtoggle.setText(
                    Client.bundle.getString("D_P_MSG_TREEMODE"));
        }
        popupMenu.removeAll();
        popupMenu.add(jmtoggle);
        popupMenu.add(jmsort);
        popupMenu.add(jmfind);
        popupMenu.show(invoker, x, y);
    }

    /**
     * Popup opened on a selected message version; it reads the selected message and its version
     * set, so the whole selection chain must be set. Activation items pass two checks in two
     * steps, first not opened in the form builder, then not read-only; a message not open in the
     * form builder in a read-only version set is enabled by the first step and disabled by the
     * second.
     */
    public void popupOnMsgPeerVersion(Component invoker, int x, int y) {
        DevGroupMsg devGroupMsg =
                defaultBrowser.selectedGroupList.getSelectedDevGroupRef()
                .getSelectedDevGroupMsgVer()
                .getSelectedDevGroupMsg();
        DevGroupMsgVer devGroupMsgVer =
                devGroupMsg.getDevGroupMsgVer();

        popupMenu.removeAll();
        jmMakeActive.setEnabled(devGroupMsg.isOpenedInFormBuilder() == false);
        jmMakeInActive.setEnabled(devGroupMsg.isOpenedInFormBuilder() ==
                                  false);
        // Edit is disabled only when both the message and its ref are active; delete is disabled
        // only for an active message numbered 0, so an active message numbered 3, or an inactive
        // one numbered 0, can still be deleted.
        jmEdit.setEnabled(! (devGroupMsg.isActive() &&
                             defaultBrowser.selectedGroupList.
                             getSelectedDevGroupRef().isActive()));
        jmDelete.setEnabled(! (devGroupMsg.getMsgNum() == 0 &&
                               devGroupMsg.isActive()));
        // Only the entry that changes the current state is added: an active message gets
        // deactivate, an inactive one activate; the test entries follow the same rule.
        if (devGroupMsg.isActive()) {
            popupMenu.add(jmMakeInActive);
        } else {
            popupMenu.add(jmMakeActive);
        }
        if (devGroupMsg.isTestActive()) {
            popupMenu.add(jmMakeTestInActive);
        } else {
            popupMenu.add(jmMakeTestActive);
        }
        // ANDs into the result of the first setEnabled calls, so read-only can only disable these
        // two items, never enable them; the two test items are set from read-only alone.
        jmMakeActive.setEnabled(jmMakeActive.isEnabled() && ! (devGroupMsgVer.isReadOnly()));
        jmMakeInActive.setEnabled(jmMakeInActive.isEnabled() && ! (devGroupMsgVer.isReadOnly()));
        jmMakeTestActive.setEnabled(! (devGroupMsgVer.isReadOnly()));
        jmMakeTestInActive.setEnabled(! (devGroupMsgVer.isReadOnly()));
        popupMenu.addSeparator();
        popupMenu.add(jmDelete);
        popupMenu.add(jmEdit);
        popupMenu.add(jmEditAsVersion);
        popupMenu.addSeparator();
        popupMenu.add(jmShowProps);
        popupMenu.show(invoker, x, y);
    }

    /**
     * Builds the same menu with the same enable rules as popupOnMsgPeerVersion, from the same
     * selected message and version set.
     */
    public void popupOnMsgTreeVersion(Component invoker, int x, int y) {
        DevGroupMsg devGroupMsg =
                defaultBrowser.selectedGroupList.getSelectedDevGroupRef()
                .getSelectedDevGroupMsgVer()
                .getSelectedDevGroupMsg();
        DevGroupMsgVer devGroupMsgVer =
                devGroupMsg.getDevGroupMsgVer();

        popupMenu.removeAll();
        jmMakeActive.setEnabled(devGroupMsg.isOpenedInFormBuilder() == false);
        jmMakeInActive.setEnabled(devGroupMsg.isOpenedInFormBuilder() ==
                                  false);
        jmEdit.setEnabled(! (devGroupMsg.isActive() &&
                             defaultBrowser.selectedGroupList.
                             getSelectedDevGroupRef().isActive()));
        // Same delete rule as above: an active message numbered 0 cannot be deleted from here.
        jmDelete.setEnabled(! (devGroupMsg.getMsgNum() == 0 &&
                               devGroupMsg.isActive()));
        if (devGroupMsg.isActive()) {
            popupMenu.add(jmMakeInActive);
        } else {
            popupMenu.add(jmMakeActive);
        }
        if (devGroupMsg.isTestActive()) {
            popupMenu.add(jmMakeTestInActive);
        } else {
            popupMenu.add(jmMakeTestActive);
        }
        // As in popupOnMsgPeerVersion, read-only is ANDed after the form builder check.
        jmMakeActive.setEnabled(jmMakeActive.isEnabled() && ! (devGroupMsgVer.isReadOnly()));
        jmMakeInActive.setEnabled(jmMakeInActive.isEnabled() && ! (devGroupMsgVer.isReadOnly()));
        jmMakeTestActive.setEnabled(! (devGroupMsgVer.isReadOnly()));
        jmMakeTestInActive.setEnabled(! (devGroupMsgVer.isReadOnly()));
        popupMenu.addSeparator();
        popupMenu.add(jmDelete);
        popupMenu.add(jmEdit);
        popupMenu.add(jmEditAsVersion);
        popupMenu.addSeparator();
        popupMenu.add(jmShowProps);
        popupMenu.show(invoker, x, y);
    }

    /**
     * The invoker is stored for the open action, but the menu is shown on the hierarchy panel of
     * the active browser, where the peer is, so x and y must be in that panel's coordinates.
     */
    public void popupOnOtherPeer(Component invoker, int x, int y) {
        if (defaultBrowser.messagePanel.getActivePanel() == 0) {
            jmtoggle.setText(
                    Client.bundle.getString("D_P_MSG_USERMODE"));
        }
        if (defaultBrowser.messagePanel.getActivePanel() == 1) {
            jmtoggle.setText(
                    Client.bundle.getString("D_P_MSG_TREEMODE"));
        }
        popupMenu.removeAll();
        popupMenu.add(jmOpenOtherPeer);
        // Stored so the open-call action can pass this invoker to openOtherPeer; it stays set
        // until the next peer popup or free().
        this.popupOtherPeer = invoker;
        // Anchored on the active browser's hierarchy panel, which can belong to another browser
        // than this panel's defaultBrowser.
        popupMenu.show(AppManager.appManager.getActiveBrowser().messagePanel.
                       msgHierarchyPanel, x, y);
    }

    /**
     * Popup for the root above a message's versions: paste as a new version, enabled only for a
     * non-empty clipboard, and delete of the whole message.
     */
    public void popupOnVersionsRoot(Component invoker, int x, int y) {
        if (defaultBrowser.messagePanel.getActivePanel() == 0) {
            jmtoggle.setText(
                    Client.bundle.getString("D_P_MSG_USERMODE"));
        }
        if (defaultBrowser.messagePanel.getActivePanel() == 1) {
            jmtoggle.setText(
                    Client.bundle.getString("D_P_MSG_TREEMODE"));
        }
        popupMenu.removeAll();
        popupMenu.add(jmPasteAsVersion);
        popupMenu.addSeparator();
        jmPasteAsVersion.setEnabled(! (AppManager.appManager.simpleClipboard.isEmpty()));
        popupMenu.add(jmDeleteMsg);
        // Lays the menu out again after its contents changed and before it is shown.
        popupMenu.revalidate();
        popupMenu.show(invoker, x, y);
    }

    /**
     * The view position is the top-left of the visible region in the hierarchy panel's
     * coordinates, so adding 10 places the back button 10 pixels inside that corner; scrolled to
     * (0, 250), the button goes to (10, 260).
     */
    public void stateChanged(ChangeEvent ce) {
        // keep the back button pinned to the visible top-left corner
        int x = hierJScrollPane.getViewport().getViewPosition().x + 10;
        int y = hierJScrollPane.getViewport().getViewPosition().y + 10;
        msgHierarchyPanel.goBackInHier.setLocation(new Point(x, y));
    }
}
