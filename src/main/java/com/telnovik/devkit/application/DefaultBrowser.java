/*
 * Lays out a browser as a horizontal split pane, with the application panel on the left and the
 * message panel on the right, and keeps the selection state behind both panels. Selection moves in
 * steps: setSelectedGroupMsg may call setSelectedGroupList, which may call setSelectedGroupRef.
 * Each step updates the shared selectedGroupList field, the tree visuals, Props and the message
 * hierarchy panel. Most paths end with setButtonStates, which recomputes every toolbar and
 * popup-menu flag from that state. Subclasses supply the group lists through getDevGroupList,
 * getDevGroupListCount and getDevGroupListIndex.
 */
package com.telnovik.devkit.application;

import com.telnovik.Client;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevDocList;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.ListRootNode;
import com.telnovik.devkit.application.searchers.FindDevAppObj;
import com.telnovik.devkit.application.searchers.FindDevMsg;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.ThinBevelBorder;

import java.awt.GridLayout;

import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;
import javax.swing.tree.TreePath;

/**
 * Abstract base shared by the concrete browsers; the instanceof checks in setSelectedGroupList
 * name ApplicationBrowser, ObjectBrowser and DocumentBrowser.
 */
public abstract class DefaultBrowser extends AbstractDefaultBrowser
{
    /**
     * Root of the application tree; it is passed to its own constructor with this browser and is
     * the first element of the path expanded in setSelectedGroupList.
     */
    public ListRootNode listRootNode;
    public JSplitPane mainSplitPane;
    public ApplicationPanel  applicationPanel;
    public MessagePanel   messagePanel;

    /**
     * The currently selected group list, or null for no selection; nearly every button rule in
     * setButtonStates checks it first.
     */
    public DevGroupList selectedGroupList;

    public DefaultBrowser()
    {
        super();
        listRootNode = new ListRootNode( this );
        applicationPanel = new ApplicationPanel( this );
        applicationPanel.setBorder( new ThinBevelBorder( BevelBorder.LOWERED ) );

        messagePanel = new MessagePanel( this );
        messagePanel.setBorder( new ThinBevelBorder( BevelBorder.LOWERED ) );

        mainSplitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT,
                                         applicationPanel,
                                         messagePanel );
        mainSplitPane.setDividerSize( 6 );
        mainSplitPane.setOneTouchExpandable( true );
        mainSplitPane.setBorder( null );
        // Starts the divider 250 pixels from the left, which sets the initial width of the
        // application panel.
        mainSplitPane.setDividerLocation( 250 );

        setLayout( new GridLayout( 1, 1 ) );
        add( mainSplitPane );

        // During construction AppManager.appManager may still be null; in that case only
        // setButtonStates runs, and it returns at once.
        setNoSelection();
    }

    /**
     * Opens a message in the form builder. An active message of an active ref must first be
     * deactivated: answer 0 (yes) tries setActive(false), and a refusal or a failed deactivation
     * returns without opening anything.
     */
    public void editMessage( DevGroupMsg devGroupMsg )
    {
       if ( devGroupMsg.isActive() && devGroupMsg.getDevGroupMsgVer().getDevGroupRef().isActive() )
       {
           if ( AppManager.appManager.doMessageDialog(
               Client.bundle.getString("D_NOEDITACTBEEINACTAPPMAKEINACT"),
               MessageDialog.WARNING_MESSAGE, MessageDialog.YES_NO_OPTION ) == 0 )
           {
               if ( !devGroupMsg.setActive( false ) )
               {
                   return;
               }
            }
           else
           {
               return;
           }
       }

       AppManager.setGlobalCursor( AppManager.WAIT );
       // The message set is fetched from the server only when the message is not already open in
       // the form builder; a failed fetch shows the DataReceiver error and restores the default
       // cursor.
       if ( !devGroupMsg.isOpenedInFormBuilder() && !devGroupMsg.loadMsgSetFromServer() )
       {
           AppManager.appManager.doMessageDialog( DataReceiver.getErrorString(),
                                               MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION );
           AppManager.setGlobalCursor( AppManager.DEFAULT );
           return;
       }

       AppManager.setGlobalCursor( AppManager.WAIT );
       Builder.openMessage(devGroupMsg);

       AppManager.setGlobalCursor( AppManager.WAIT );
       setButtonStates();
       AppManager.setGlobalCursor( AppManager.DEFAULT );
    }

    /**
     * Asks AppManager to create a new version of the message, then opens the last message of that
     * version (index count-1, so index 2 when the version holds 3 messages) through editMessage.
     */
    public void editMessageNewVersion( DevGroupMsg devGroupMsg )
    {
        AppManager.setGlobalCursor( AppManager.WAIT );
        Object newMessage = AppManager.appManager.createdNewMsgVersion (
             devGroupMsg,
             devGroupMsg.getDevGroupMsgVer(),
             devGroupMsg.getMsgDescr() );
        if ( newMessage != null )
        {
            DevGroupMsg newDevGroupMsg = devGroupMsg.getDevGroupMsgVer().getDevGroupMsg(
                  devGroupMsg.getDevGroupMsgVer().getDevGroupMsgCount()-1 );
            editMessage( newDevGroupMsg );
            AppManager.setGlobalCursor( AppManager.DEFAULT );
        }
        else
        {
            // A null result from createdNewMsgVersion shows the error text kept by DataReceiver.
            AppManager.appManager.doMessageDialog( DataReceiver.getErrorString(),
                                                   MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION );
            AppManager.setGlobalCursor( AppManager.DEFAULT );
        }
    }

    public void findApplication()
    {
        FindDevAppObj.showMe( this );
    }

    public void findMessage()
    {
        // Searches messages within the ref selected in the current group list.
        FindDevMsg.showMe( selectedGroupList.getSelectedDevGroupRef() );
    }

    /**
     * Releases the browser: the search dialogs, both panels and the components are freed or
     * detached first, then the references are dropped and the list root node is freed last. The
     * panel fields are null afterwards.
     */
    public void free()
    {
        if ( FindDevMsg.findDevMsg != null )
        {
            FindDevMsg.findDevMsg.free();
        }

        if ( FindDevAppObj.findDevAppObj != null )
        {
            FindDevAppObj.findDevAppObj.free();
        }

        applicationPanel.free();
        messagePanel.free();

        mainSplitPane.removeAll();
        removeAll();

        applicationPanel = null;
        messagePanel = null;
        selectedGroupList = null;

        listRootNode.free();
        listRootNode = null;
    }

    /**
     * The base browser has no group lists; DocumentBrowser overrides this and the two methods
     * below to read from DevWorkList.
     */
    public DevGroupList getDevGroupList( int index )
    {
        return null;
    }

    public int getDevGroupListCount()
    {
        return 0;
    }

    public int getDevGroupListIndex( DevGroupList devGroupList )
    {
        return -1;
    }

    public ListRootNode getListRootNode()
    {
        return listRootNode;
    }

    public DevGroupList getSelectedGroupList()
    {
        return selectedGroupList;
    }

    /**
     * Records the message's version in the ref's historyMsgs before selecting the message, then
     * shows the hierarchy panel's back control and re-sorts the panel.
     */
    public void openBranchMsgAndSelect( DevGroupMsg devGroupMsg )
    {
       AppManager.setGlobalCursor( AppManager.WAIT );
       devGroupMsg.getDevGroupMsgVer().getDevGroupRef().historyMsgs.addElement( devGroupMsg.getDevGroupMsgVer() );

       AppManager.setGlobalCursor( AppManager.WAIT );
       setSelectedGroupMsg( devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList(),
                            devGroupMsg.getDevGroupMsgVer().getDevGroupRef(),
                            devGroupMsg );

       messagePanel.msgHierarchyPanel.goBackInHier.setVisible( true );
       messagePanel.msgHierarchyPanel.sort();
       setButtonStates();
    }

    /**
     * Each flag is reset to false and derived on its own from selectedGroupList, its selected ref
     * and its focused object, so the rules can be changed one at a time.
     */
    public void setButtonStates()
    {
        if ( AppManager.appManager == null )
           return;

        AppManager.setGlobalCursor( AppManager.WAIT );
        boolean enabled = false;
        // Open is enabled whenever an AppManager exists.
        AppManager.appManager.buttonPanel.JBOpen.setEnabled( true );

        enabled = false;
        // Save needs a selected ref that is itself modified or has a non-zero count of modified
        // messages.
        if ( selectedGroupList != null && selectedGroupList.getSelectedDevGroupRef() != null )
        {
            if ( selectedGroupList.getSelectedDevGroupRef().isModified() )
                enabled = true;
            else
                enabled = ( selectedGroupList.getSelectedDevGroupRef().getMsgsModified() != 0 );
        }
        AppManager.appManager.buttonPanel.JBSave.setEnabled(
              enabled );

        enabled = false;
        if ( selectedGroupList != null )
            enabled = true;
        AppManager.appManager.buttonPanel.JBClose.setEnabled( enabled );

        // Test needs a selected ref that is active or test-active, and that ref's version 0 must
        // hold an active or a test-active message.
        enabled = false;
        if ( selectedGroupList != null &&
             selectedGroupList.getSelectedDevGroupRef() != null )
        {
            if ( selectedGroupList.getSelectedDevGroupRef().isActive() ||
                 selectedGroupList.getSelectedDevGroupRef().isTestActive() )
            {
                enabled = true;
            }
        }
        if ( enabled == true )
        {
            enabled = ( selectedGroupList.getSelectedDevGroupRef().getDevGroupMsgVer( 0 ).getActiveDevGroupMsg() != null ||
                        selectedGroupList.getSelectedDevGroupRef().getDevGroupMsgVer( 0 ).getTestActiveDevGroupMsg() != null );
        }
        AppManager.appManager.buttonPanel.testbutton.setEnabled( enabled );

        // Copy is enabled only while a message, not a list or ref, is the focused object.
        enabled = false;
        if ( selectedGroupList != null &&
             selectedGroupList.getFocusedObject() != null &&
             selectedGroupList.getFocusedObject() instanceof DevGroupMsg )
        {
            enabled = true;
        }
        AppManager.appManager.buttonPanel.copyButton.setEnabled( enabled );

        // Paste needs a non-empty clipboard, a selected list and a selected ref; the same flag
        // also drives the three paste menu items on the two panels.
        enabled = AppManager.appManager.simpleClipboard.isEmpty() ? false : true;
        if ( enabled == true )
            enabled = ( selectedGroupList != null ) ? true : false;
        if ( enabled == true )
            enabled = ( selectedGroupList.getSelectedDevGroupRef() != null ) ? true : false;
        AppManager.appManager.buttonPanel.pasteButton.setEnabled( enabled );
        applicationPanel.jmPasteAsMsg.setEnabled( enabled );
        messagePanel.jmPasteAsVersion.setEnabled( enabled );
        messagePanel.jmPasteAsMsg.setEnabled( enabled );

        // the active first message of a version may not be deleted
        enabled = false;
        // Delete is enabled for any selected list; the only exception is a focused message with
        // number 0 that is active.
        if ( selectedGroupList != null )
            enabled = true;
        if (( enabled == true ) &&
            ( selectedGroupList != null &&
              selectedGroupList.getFocusedObject() != null &&
              selectedGroupList.getFocusedObject() instanceof DevGroupMsg ))
        {
            if ( ( ((DevGroupMsg)selectedGroupList.getFocusedObject()).getMsgNum() == 0 ) &&
                ( ((DevGroupMsg)selectedGroupList.getFocusedObject()).isActive() ) )
            {
                enabled = false;
            }
        }
        AppManager.appManager.buttonPanel.deleteButton.setEnabled( enabled );

        // Find and sort in the message panel both need a selected ref.
        enabled = false;
        if ( selectedGroupList != null &&
             selectedGroupList.getSelectedDevGroupRef() != null )
        {
            enabled = true;
        }
        messagePanel.find.setEnabled( enabled );

        enabled = false;
        if ( selectedGroupList != null &&
             selectedGroupList.getSelectedDevGroupRef() != null )
        {
            enabled = true;
        }
        messagePanel.sort.setEnabled( enabled );

        AppManager.setGlobalCursor ( AppManager.DEFAULT );
    }

    /**
     * Clears the selection: the previous list's peer is told its data changed before the field is
     * nulled, and the message tree, hierarchy panel and properties are emptied. Button states are
     * recomputed and the cursor is reset even when AppManager is absent.
     */
    public void setNoSelection()
    {
       if ( AppManager.appManager != null )
       {
           AppManager.setGlobalCursor( AppManager.WAIT );
           if ( selectedGroupList != null )
               selectedGroupList.getGroupListPeer().dataChanged();

           selectedGroupList = null;
           messagePanel.msgTreePanel.setVisibleDevGroupRef( null );
           messagePanel.msgHierarchyPanel.removeAll();
           messagePanel.msgHierarchyPanel.sort();
           messagePanel.msgHierarchyPanel.repaint();

           Props.update();
       }
       setButtonStates();
       AppManager.setGlobalCursor( AppManager.DEFAULT );
    }

    /**
     * Public entry point; it selects a list as a non-local selection.
     */
    public boolean setSelectedGroupList( DevGroupList devGroupList )
    {
        return setSelectedGroupList( devGroupList, false );
    }

    /**
     * Loads the list's group refs if needed. If loading fails the user may remove the list,
     * dispatched by its kind (application, object or document list); false is returned whatever
     * the answer.
     */
    protected boolean setSelectedGroupList( DevGroupList devGroupList,
                                            boolean localSelection )
    {
        AppManager.setGlobalCursor( AppManager.WAIT );
        // Load group refs of group list if not fully loaded
        if ( !devGroupList.isFullyLoaded() )
        {
            if ( !devGroupList.loadDevGroupRefs() )
            {
                if (AppManager.appManager.doMessageDialog(
                    Client.bundle.getString("D_NOTLOADLISTASKDELETE"),
                    MessageDialog.ERROR_MESSAGE, MessageDialog.YES_NO_OPTION ) == 0)
                {
                    if ( devGroupList instanceof DevAppList )
                    {
                        AppManager.appManager.removeApplication( (DevAppList) devGroupList );
                    }
                    else if ( devGroupList instanceof DevObjList )
                    {
                        AppManager.appManager.removeObject( (DevObjList) devGroupList );
                    }
                    else if ( devGroupList instanceof DevDocList )
                    {
                        AppManager.appManager.removeDocument( (DevDocList) devGroupList );
                    }
                }
                AppManager.setGlobalCursor( AppManager.DEFAULT );
                return false;
            }
        }

        // Focus moves to the list itself, so no ref or message stays focused after switching
        // lists.
        devGroupList.setFocusedObject( devGroupList );

        // True only when a different list is being selected. It is passed to setSelectedGroupRef
        // as localSelection, which makes that call do a full refresh rather than its short path.
        boolean repaintTree = ( selectedGroupList != devGroupList );

        DevGroupList oldGL = selectedGroupList;
        selectedGroupList = devGroupList;

        if ( oldGL != null )
            oldGL.updateVisuals( 0 );
        selectedGroupList.updateVisuals( 1 );

        if ( devGroupList.getSelectedDevGroupRef() != null )
        {
           setSelectedGroupRef( devGroupList,
               devGroupList.getSelectedDevGroupRef(), repaintTree );
        }
        else
        {
           messagePanel.msgHierarchyPanel.removeAll();
           messagePanel.msgHierarchyPanel.sort();
           messagePanel.msgHierarchyPanel.repaint();
           messagePanel.msgTreePanel.setVisibleDevGroupRef( null );
           Props.update();
           setButtonStates();
        }

        // If this browser is not the active one, AppManager switches to the mode that matches this
        // browser's class.
        if (AppManager.appManager.getActiveBrowser() != this)
        {
           if (this instanceof ApplicationBrowser)
             AppManager.appManager.setAppsMode();
           else if (this instanceof ObjectBrowser)
             AppManager.appManager.setSharedObjectMode();
           else if (this instanceof DocumentBrowser)
             AppManager.appManager.setDocsMode();
        }

        // Expands the application tree from the root node to the selected list's node so that its
        // refs are visible.
        applicationPanel.appTreePanel.appTree.expandPath( new TreePath( new Object[]
           { listRootNode, selectedGroupList.getTreeNode() } ) );
        return true;
    }

    /**
     * Selects one message. The previous message's version is unlocked, and list and ref are
     * switched if needed. A read-only target version is locked, then the ref's selected version
     * and the version's selected message are set. Null message or version returns before the wait
     * cursor is set.
     */
    public void setSelectedGroupMsg( DevGroupList devGroupList,
                                     DevGroupRef devGroupRef,
                                     DevGroupMsg devGroupMsg )
    {

        if ( devGroupMsg == null )
        {
            return;
        }

        DevGroupMsgVer devGroupMsgVer = devGroupMsg.getDevGroupMsgVer();

        if ( devGroupMsgVer == null )
            return;

        boolean refChanged = false;
        AppManager.setGlobalCursor( AppManager.WAIT );

        devGroupList.setFocusedObject( devGroupMsg );

        DevGroupMsg oldDevGroupMsg = null;
        // The previous message is looked up only when the same list is already selected, so
        // oldDevGroupMsg stays null after a list switch.
        if ( selectedGroupList != null &&
             selectedGroupList == devGroupList &&
             selectedGroupList.getSelectedDevGroupRef() != null &&
             selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer() != null )
        {
           oldDevGroupMsg = selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer().getSelectedDevGroupMsg();

           // The previous version is unlocked only when it differs from the target version and its
           // message is not open in the form builder. A failed unlock puts focus back on the old
           // message and cancels the selection.
           if ( oldDevGroupMsg != null &&
                oldDevGroupMsg != devGroupMsg &&
                !oldDevGroupMsg.isOpenedInFormBuilder() &&
                oldDevGroupMsg.getDevGroupMsgVer() != null &&
                oldDevGroupMsg.getDevGroupMsgVer() != devGroupMsg.getDevGroupMsgVer() &&
                !oldDevGroupMsg.getDevGroupMsgVer().unLockMsg() )
           {
               devGroupList.setFocusedObject( oldDevGroupMsg );
               return;
           }
        }

        // List and ref are switched first. Either switch forces the full refresh below. A list
        // whose refs cannot be loaded is not selected, and neither is the message.
        if ( devGroupList != selectedGroupList )
        {
            if ( !setSelectedGroupList( devGroupList ) )
                return;
            refChanged = true;
        }

        // Compared after any list switch, so it checks against the ref the new list has selected.
        if ( devGroupRef != devGroupList.getSelectedDevGroupRef() )
        {
            setSelectedGroupRef( devGroupList, devGroupRef, false );
            refChanged = true;
        }

        // Reselecting the current message with no list or ref switch only refreshes the visuals,
        // properties and buttons.
        if ( ( devGroupMsg == oldDevGroupMsg ) && !refChanged )
        {
            selectedGroupList.updateVisuals( 1 );
            devGroupMsgVer.updateVisuals( 1 );

            Props.update( devGroupMsg );
            setButtonStates();
            return;
        }

        // A read-only version has to be locked before selection; if the lock fails nothing more
        // changes. The messages are updated after a successful lock.
        if ( devGroupMsgVer.isReadOnly() )
        {
            if ( !devGroupMsgVer.lockMsg() )
            {
                return;
            }
            devGroupMsgVer.updateMsgs();
        }

        // When the version changes, the hierarchy is re-sorted only if that version's own selected
        // message was not already the target. Within the same version it is always re-sorted.
        if ( devGroupMsgVer != devGroupRef.getSelectedDevGroupMsgVer() )
        {
            boolean verChanged = false;
            if ( devGroupMsgVer.getSelectedDevGroupMsg() != devGroupMsg )
            {
                verChanged = true;
            }

            devGroupRef.setSelectedDevGroupMsgVer( devGroupMsgVer );
            devGroupMsgVer.setSelectedDevGroupMsg( devGroupMsg );

            if ( verChanged )
            {
                messagePanel.msgHierarchyPanel.sort();
            }
        }
        else
        {
            devGroupMsgVer.setSelectedDevGroupMsg( devGroupMsg );
            messagePanel.msgHierarchyPanel.sort();
        }

        if ( oldDevGroupMsg != null )
        {
            if ( oldDevGroupMsg.getDevGroupMsgVer() != null )
            {
                oldDevGroupMsg.getDevGroupMsgVer().updateVisuals( 0 );
            }
        }

        // Expands the message tree from the ref's root node to the selected version's node.
        messagePanel.msgTreePanel.msgTree.expandPath( new TreePath( new Object[]
           { devGroupList.getSelectedDevGroupRef().getTreeRootNode(), devGroupMsgVer.getTreeNode() } ) );

        devGroupMsgVer.updateVisuals( 1 );
        selectedGroupList.updateVisuals( 1 );

        Props.update( devGroupMsg );
        setButtonStates();
    }

    /**
     * Selects a ref within a list and loads its messages and versions first if needed; a load
     * failure shows the DataReceiver error and returns.
     */
    public void setSelectedGroupRef( DevGroupList devGroupList,
                                     DevGroupRef devGroupRef,
                                     boolean localSelection )
    {
        // Load group messages and message version list of group reference if not
        // fully loaded
        if ( !devGroupRef.isFullyLoaded() )
        {
            if ( !devGroupRef.loadDevGroupMsgs() )
            {
                AppManager.appManager.doMessageDialog( DataReceiver.getErrorString(),
                  MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION );
                AppManager.setGlobalCursor( AppManager.DEFAULT );
                return;
            }
        }

        boolean refChanged = false;

        // refChanged is true when the ref is already the list's selected ref, and false when no
        // list is selected.
        if ( selectedGroupList != null )
        {
            refChanged = ( devGroupRef != selectedGroupList.getSelectedDevGroupRef() ) ?
                false :
                true;
        }

        // A ref chosen directly in another list first selects that list locally; after that the
        // selection counts as local and takes the full path below.
        if ( devGroupList != selectedGroupList && !localSelection )
        {
            System.out.println( "[Olin][DefaultBrowser.setSelectedGroupRef] direct groupref selection !" );
            if ( !setSelectedGroupList( devGroupList, true ) )
                return;
            localSelection = true;
        }
        devGroupList.setFocusedObject( devGroupRef );

        AppManager.setGlobalCursor( AppManager.WAIT );

        // Reselecting the current ref non-locally only refreshes visuals, properties and buttons.
        // Example: clicking the selected ref again in the same list takes this path.
        if ( refChanged && !localSelection )
        {
            selectedGroupList.updateVisuals( 1 );

            if ( selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer() != null )
            {
                selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer().updateVisuals( 1 );
            }

            Props.update( devGroupRef );
            setButtonStates();
            return;
        }

        selectedGroupList.updateVisuals( 0 );

        devGroupList.setSelectedDevGroupRef( devGroupRef );

        // An empty history is seeded with version 0 whenever the ref has at least one version.
        if ( ( devGroupRef.historyMsgs.size() == 0 ) &&
             ( devGroupRef.getDevGroupMsgVerCount() != 0 ) )
        {
            DevGroupMsgVer dgmv = devGroupRef.getDevGroupMsgVer( 0 );
            if ( dgmv != null )
                devGroupRef.historyMsgs.addElement( dgmv );
        }

        messagePanel.msgTreePanel.setVisibleDevGroupRef( devGroupRef );

        selectedGroupList.updateVisuals( 1 );

        // The hierarchy panel is emptied and re-sorted so that it shows the newly selected ref.
        messagePanel.msgHierarchyPanel.removeAll();
        messagePanel.msgHierarchyPanel.sort();

        selectedGroupList.getGroupListPeer().repaint();
        Props.update( devGroupRef );
        System.out.println( "[KR][DefaultBrowser] UPDATING PROPS listed is " + devGroupRef.listed );
        setButtonStates();
    }

}
