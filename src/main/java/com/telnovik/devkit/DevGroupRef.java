/*
 * Extends a group reference with developer-kit editing state: a list of message versions, each
 * holding the rows of one message number, plus tree nodes, a view peer and links to the owning
 * list and browser. Versions are built from a server reply by fillGroupRefMsgArray or fetched
 * through loadDevGroupMsgs. They are added or removed with tree-model notifications when this ref
 * is the selected one in its browser. Setting the active or test-active flag first clears it on
 * the ref the owning list reports as holding it, then saves at once and reverts on failure. init
 * builds the list, nodes and peer; after free the version count reads -1.
 */
package com.telnovik.devkit;

import com.telnovik.Client;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.devkit.application.ManagerIcons;
import com.telnovik.devkit.application.SaveListTimer;
import com.telnovik.devkit.application.peerstuff.GroupRefPeer;
import com.telnovik.devkit.application.peerstuff.MsgVersionsPeer;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.BObject;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.GroupMsg;
import com.telnovik.message.data.GroupRef;
import com.telnovik.message.data.MsgData;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * This is the superclass of every class which has his own save method to save only the GroupRef
 * data.
 * 
 */
public abstract class DevGroupRef
   extends GroupRef
{

   /**
    * Owning list; setDevGroupList also copies its server id into srvId. isFocused, isOld,
    * setActive and setTestActive read it, so it must be set before they are called.
    */
   public DevGroupList devGroupList;
   protected GroupRefPeer groupRefPeer;
   /**
    * Node shown in the application tree; updateVisuals reports changes on it.
    */
   protected RefNode refNode;
   /**
    * Parent under which version nodes are inserted and removed in the message tree.
    */
   protected RefRootNode refRootNode;
   protected DevGroupMsgVer selectedDevGroupMsgVer = null;
   protected boolean modified = false;
   /**
    * Set by fillGroupRefMsgArray and cleared after a failed loadDevGroupMsgs.
    */
   protected boolean fullyLoaded = false;

   /**
    * DevGroupMsgVer entries in insertion order; null after free.
    */
   protected Vector devGroupMsgVerList;

   public Vector historyMsgs;

   /**
    * Chosen by subtype in init; stays null for any subclass other than the app, object and
    * document refs.
    */
   public DefaultBrowser defaultBrowser;

   public DevGroupRef()
   {
      init();
   }

   public DevGroupRef( int srvId, BObject[] elements )
   {
      // The superclass fills the group fields from elements before init builds the editing state.
      super( srvId, elements );
      init();
   }

   public void addDevGroupMsgVer( DevGroupMsgVer devGroupMsgVer )
   {
      addDevGroupMsgVer( devGroupMsgVer, true );
   }

   public void addDevGroupMsgVer( DevGroupMsgVer devGroupMsgVer, boolean updateView )
   {
      // Taken before adding, so it equals the new element's position: with three versions already
      // present it is {3}.
      int[] indices = {getDevGroupMsgVerCount()};
      devGroupMsgVerList.addElement( devGroupMsgVer );
      devGroupMsgVer.setDevGroupRef( this );
      msgCount = devGroupMsgVerList.size();
      // The message tree is only told when this ref is the selected one in its browser's selected
      // list.
      if ( updateView
         && defaultBrowser.selectedGroupList != null
         && defaultBrowser.selectedGroupList.getSelectedDevGroupRef() == this )
      {
         defaultBrowser.messagePanel.msgTreePanel.getTreeModel().
            nodesWereInserted( getTreeRootNode(), indices );
         defaultBrowser.messagePanel.msgHierarchyPanel.sort();
      }
      msgCount = getDevGroupMsgVerCount();
      if ( updateView )
      {
         updateVisuals( -1 );
      }
   }

   public boolean containsDevGroupMsgVer( DevGroupMsgVer devGroupMsgVer )
   {
      return devGroupMsgVerList.contains( devGroupMsgVer );
   }

   /**
    * Rebuilds the versions from a reply whose first field holds ar2 rows of ar1 elements each,
    * creating the message and version classes that match the concrete subtype, then marks the ref
    * fully loaded and unmodified.
    */
   public void fillGroupRefMsgArray( MsgData msgData )
   {
      msgCount = msgData.fieldData[0].ar2;
      // Messages are held in the versions, not in the inherited array.
      this.groupMsg = new GroupMsg[0];
      int row = 0;
      int msgNumber = msgCount;
      int msgNum = -1;
      DevGroupMsgVer devGroupMsgVer = null;
      DevGroupMsg devGroupMsg = null;
      DevAppMsg appMsg = null;
      DevObjMsg objMsg = null;
      DevDocMsg docMsg = null;

      // Rows are read at element offsets 0, ar1, 2*ar1 and so on.
      for ( int n = 0; n < msgNumber; n++ )
      {
         if ( this instanceof DevAppRef )
         {
            appMsg = new DevAppMsg( row, msgData.fieldData[0].elem );
            devGroupMsg = appMsg;
         }
         else if ( this instanceof DevObjRef )
         {
            objMsg = new DevObjMsg( row, msgData.fieldData[0].elem );
            devGroupMsg = objMsg;
         }
         else if ( this instanceof DevDocRef )
         {
            docMsg = new DevDocMsg( row, msgData.fieldData[0].elem );
            devGroupMsg = docMsg;
         }
         else
         {
            // Other subclasses convert no rows.
            continue;
         }
         // A new message number starts a new version, so rows of one message must be consecutive:
         // numbers 4, 4, 7, 4 give three versions holding two, one and one rows.
         if ( devGroupMsg.getMsgNum() != msgNum )
         {
            if ( devGroupMsgVer != null )
            {
               // The finished version is stored without view updates; the single setModified call
               // at the end refreshes the views.
               addDevGroupMsgVer( devGroupMsgVer, false );
            }
            msgNum = devGroupMsg.getMsgNum();
            if ( this instanceof DevAppRef )
            {
               devGroupMsgVer = new DevAppMsgVer();
            }
            else if ( this instanceof DevObjRef )
            {
               devGroupMsgVer = new DevObjMsgVer();
            }
            else if ( this instanceof DevDocRef )
            {
               devGroupMsgVer = new DevDocMsgVer();
            }
            else
            {
               continue;
            }
            devGroupMsgVer.setDevGroupRef( this );
         }
         devGroupMsgVer.addDevGroupMsg( devGroupMsg );
         row += msgData.fieldData[0].ar1;
      }
      // The last version is never flushed inside the loop, so it is added here.
      if ( devGroupMsgVer != null )
      {
         if ( devGroupMsgVer.getDevGroupMsgCount() != 0 )
         {
            addDevGroupMsgVer( devGroupMsgVer, false );
         }
      }
      msgCount = msgNumber;
      fullyLoaded = true;
      setModified( false );
   }

   /**
    * Frees the superclass, each version and the peer, then drops every reference. Afterwards the
    * version list is null and the count methods report -1.
    */
   public void free()
   {
      super.free();
      for ( int i = 0; i < devGroupMsgVerList.size(); i++ )
      {
         ( (DevGroupMsgVer)devGroupMsgVerList.elementAt( i ) ).free();
      }
      devGroupMsgVerList.removeAllElements();
      devGroupMsgVerList = null;
      devGroupList = null;
      if ( groupRefPeer != null )
      {
         groupRefPeer.free();
      }
      groupRefPeer = null;
      refNode.free();
      refNode = null;
      refRootNode.free();
      refRootNode = null;
      selectedDevGroupMsgVer = null;
      defaultBrowser = null;
      historyMsgs.removeAllElements();
      historyMsgs = null;
   }

   public DefaultBrowser getDefaultBrowser()
   {
      return defaultBrowser;
   }

   public DevGroupList getDevGroupList()
   {
      return devGroupList;
   }

   public DevGroupMsgVer getDevGroupMsgVer( int i )
   {
      return (DevGroupMsgVer)devGroupMsgVerList.elementAt( i );
   }

   /**
    * Returns -1 rather than 0 after free; the loops bounded by it then do not run.
    */
   public int getDevGroupMsgVerCount()
   {
      if ( devGroupMsgVerList == null )
      {
         return -1;
      }
      else
      {
         return devGroupMsgVerList.size();
      }
   }

   public int getDevGroupMsgVerIndex( DevGroupMsgVer devGroupMsgVer )
   {
      return devGroupMsgVerList.indexOf( devGroupMsgVer );
   }

   public Vector getDevGroupMsgVerList()
   {
      return devGroupMsgVerList;
   }

   /**
    * Matches on the first message of each version, so every version must hold at least one
    * message. Returns the first match or null.
    */
   public DevGroupMsgVer getDevGroupMsgVerWithNumber( int msgNum )
   {
      DevGroupMsgVer msgVer = null;
      for ( int i = 0; i < getDevGroupMsgVerCount(); i++ )
      {
         msgVer = getDevGroupMsgVer( i );
         if ( msgVer.getDevGroupMsg( 0 ).getMsgNum() == msgNum )
         {
            return msgVer;
         }
      }
      return null;
   }

   public DevGroupMsgVer getDevGroupMsgVerWithPageNumber( int pageNum )
   {
      DevGroupMsgVer msgVer = null;
      for ( int i = 0; i < getDevGroupMsgVerCount(); i++ )
      {
         msgVer = getDevGroupMsgVer( i );
         if ( msgVer.getDevGroupMsg( 0 ).getPageNum() == pageNum )
         {
            return msgVer;
         }
      }
      return null;
   }

   public short getGroupClass()
   {
      return groupClass;
   }

   public String getGroupDescr()
   {
      return groupDescr;
   }

   public int getGroupId()
   {
      return groupId;
   }

   public GroupRefPeer getGroupRefPeer()
   {
      return groupRefPeer;
   }

   public short getGroupVer()
   {
      return groupVer;
   }

   public boolean getGuest()
   {
      return guest == 1;
   }

   /**
    * Compares the first message of each version: first numbers 2, 5 and 3 give 5; no versions
    * gives -1.
    */
   public int getHighestMsgNum()
   {
      int highestNumber = -1;
      DevGroupMsg devGroupMsg = null;
      for ( int i = 0; i < getDevGroupMsgVerCount(); i++ )
      {
         devGroupMsg = getDevGroupMsgVer( i ).getDevGroupMsg( 0 );
         if ( devGroupMsg.getMsgNum() > highestNumber )
         {
            highestNumber = devGroupMsg.getMsgNum();
         }
      }
      return highestNumber;
   }

   public int getHighestPageNum()
   {
      int highestNumber = -1;
      DevGroupMsg devGroupMsg = null;
      for ( int i = 0; i < getDevGroupMsgVerCount(); i++ )
      {
         devGroupMsg = getDevGroupMsgVer( i ).getDevGroupMsg( 0 );
         if ( devGroupMsg.getPageNum() > highestNumber )
         {
            highestNumber = devGroupMsg.getPageNum();
         }
      }
      return highestNumber;
   }

   public boolean getListed()
   {
      return this.listed != 0;
   }

   public MsgVersionsPeer getMsgVersionsPeerOfMsg( int msgNum )
   {
      DevGroupMsgVer devGroupMsgVer = getDevGroupMsgVerWithNumber( msgNum );
      if ( devGroupMsgVer != null )
      {
         return devGroupMsgVer.getGroupMsgVerPeer();
      }
      else
      {
         return null;
      }
   }

   /**
    * Counts modified messages across all versions, not modified versions.
    */
   public int getMsgsModified()
   {
      int cnt = 0;
      DevGroupMsgVer devGroupMsgVer = null;
      DevGroupMsg devGroupMsg = null;
      for ( int i = 0; i < getDevGroupMsgVerCount(); i++ )
      {
         devGroupMsgVer = getDevGroupMsgVer( i );
         for ( int j = 0; j < devGroupMsgVer.getDevGroupMsgCount(); j++ )
         {
            devGroupMsg = devGroupMsgVer.getDevGroupMsg( j );
            if ( devGroupMsg.getGroupMsgModified() )
            {
               cnt++;
            }
         }
      }
      return cnt;
   }

   /**
    * Checks active before test-active before old, so an active ref with an old version still gets
    * the active icon.
    */
   public ImageIcon getRightIcon()
   {
      if ( this instanceof DevAppRef )
      {
         if ( isActive() )
         {
            return ManagerIcons.ACTIVEAPPSICON;
         }
         else if ( isTestActive() )
         {
            return ManagerIcons.TESTAPPSICON;
         }
         else if ( isOld() )
         {
            return ManagerIcons.OLDAPPSICON;
         }
         else
         {
            return ManagerIcons.NEWAPPSICON;
         }
      }
      else if ( this instanceof DevObjRef )
      {
         if ( isActive() )
         {
            return ManagerIcons.ACTIVEOBJICON;
         }
         else if ( isTestActive() )
         {
            return ManagerIcons.TESTOBJICON;
         }
         else if ( isOld() )
         {
            return ManagerIcons.OLDOBJICON;
         }
         else
         {
            return ManagerIcons.NEWOBJICON;
         }
      }
      else if ( this instanceof DevDocRef )
      {
         if ( isActive() )
         {
            return ManagerIcons.ACTIVEDOCICON;
         }
         else if ( isTestActive() )
         {
            return ManagerIcons.TESTDOCICON;
         }
         else if ( isOld() )
         {
            return ManagerIcons.OLDDOCICON;
         }
         else
         {
            return ManagerIcons.NEWDOCICON;
         }
      }
      else
      {
         return null;
      }
   }

   public DevGroupMsgVer getSelectedDevGroupMsgVer()
   {
      return selectedDevGroupMsgVer;
   }

   public RefNode getTreeNode()
   {
      return refNode;
   }

   public RefRootNode getTreeRootNode()
   {
      return refRootNode;
   }

   /**
    * The browser is picked before the peer because the peer is created with it.
    */
   public void init()
   {

      if ( this instanceof DevAppRef )
      {
         defaultBrowser = AppManager.applicationBrowser;
      }
      else if ( this instanceof DevObjRef )
      {
         defaultBrowser = AppManager.objectBrowser;
      }
      else if ( this instanceof DevDocRef )
      {
         defaultBrowser = AppManager.documentBrowser;
      }
      devGroupMsgVerList = new Vector();
      refNode = new RefNode( this );
      refRootNode = new RefRootNode( this );
      historyMsgs = new Vector();
      groupRefPeer = AppManager.peerLoader.makeGroupRefPeer( defaultBrowser, this );
      modified = false;
   }

   public boolean isActive()
   {
      return active == 1;
   }

   public boolean isFocused()
   {

      // Needs devGroupList to be set.
      return devGroupList.getFocusedObject() == this;

   }

   public boolean isFullyLoaded()
   {
      return fullyLoaded;
   }

   public boolean isModified()
   {
      return modified;
   }

   public boolean isOld()
   {
      DevGroupRef devGroupRef = devGroupList.getActiveDevGroupRef();
      // Old means the list's active ref has a higher version: active version 5 makes this ref with
      // version 3 old. With no active ref nothing is old.
      return devGroupRef == null ? false : devGroupRef.getGroupVer() > groupVer;
   }

   public boolean isSelected()
   {
      DevGroupList devGroupList = defaultBrowser.selectedGroupList;
      return devGroupList == null ? false : devGroupList.getSelectedDevGroupRef() == this;
   }

   public boolean isTestActive()
   {
      return testActive == 1;
   }

   /**
    * Asks for the ref, then for each message of non-document refs, showing the wait cursor
    * meanwhile. On any failure it removes and frees all versions and returns false.
    */
   public boolean loadDevGroupMsgs()
   {
      boolean success = false;
      AppManager.setGlobalCursor( AppManager.WAIT );
      success = DataReceiver.dataReceiver.askForDevGroupRef( this );
      if ( !success )
      {
         AppManager.setGlobalCursor( AppManager.DEFAULT );
         setModified( false );
         return false;
      }
      // the messages of documents are not loaded one by one here
      if ( !(this instanceof DevDocRef) )
      {
         DevGroupMsgVer devGroupMsgVer = null;
         for ( int i = 0; i < getDevGroupMsgVerCount(); i++ )
         {
            devGroupMsgVer = getDevGroupMsgVer( i );
            int j = 0;
            // The first failed message stops this loop; later versions skip theirs because success
            // stays false.
            while ( j < devGroupMsgVer.getDevGroupMsgCount() && success )
            {
               success = DataReceiver.dataReceiver.askForDevGroupMsg( devGroupMsgVer.getDevGroupMsg( j ) );
               j++;
            }
         }
      }
      if ( !success )
      {
         DevGroupMsgVer devGroupMsgVer = null;
         // Removing from the end keeps the remaining indexes valid.
         for ( int i = getDevGroupMsgVerCount() - 1; i >= 0; i-- )
         {
            devGroupMsgVer = getDevGroupMsgVer( i );
            devGroupMsgVerList.removeElement( devGroupMsgVer );
            devGroupMsgVer.free();
         }
         setModified( false );
         // setFullyLoaded calls setModified(true), so after a failed message load the ref ends up
         // marked modified.
         setFullyLoaded( false );
      }
      msgCount = getDevGroupMsgVerCount();
      AppManager.setGlobalCursor( AppManager.DEFAULT );
      return success;
   }

   /**
    * Packs the nine editable flags and values as one row (ar2 = 1) of nine strings (ar1 = 9), in
    * the fixed order below.
    */
   public MsgData makeSaveGroupRefData()
   {

      MsgData msgData = new MsgData();
      FieldData[] fd = new FieldData[1];
      FieldData f = new FieldData();
      fd[0] = f;
      f.fldType = 0;
      msgData.fieldData = fd;
      BObject[] elem = new BObject[9];
      f.ar1 = 9;
      f.ar2 = 1;
      f.elem = elem;
      elem[0] = new BObject( String.valueOf( active ) );
      elem[1] = new BObject( String.valueOf( testActive ) );
      elem[2] = new BObject( String.valueOf( listed ) );
      elem[3] = new BObject( String.valueOf( guest ) );
      elem[4] = new BObject( String.valueOf( useExtension ) );
      elem[5] = new BObject( String.valueOf( groupAuth ) );
      elem[6] = new BObject( String.valueOf( groupMaj ) );
      elem[7] = new BObject( String.valueOf( groupMin ) );
      elem[8] = new BObject( String.valueOf( groupDescr ) );
      return msgData;
   }

   /**
    * Removes a version and notifies the message tree; returns false if the version is absent. The
    * version itself is not freed.
    */
   public boolean removeDevGroupMsgVer( DevGroupMsgVer devGroupMsgVer )
   {
      int[] indices = null;
      int index = getDevGroupMsgVerIndex( devGroupMsgVer );
      if ( index != -1 )
      {
         indices = new int[1];
         // The node and index are taken before removal because nodesWereRemoved needs the child's
         // former position.
         Object[] nodes = new Object[1];
         nodes[0] = devGroupMsgVer.getTreeNode();
         indices[0] = index;
         devGroupMsgVerList.removeElement( devGroupMsgVer );
         msgCount = devGroupMsgVerList.size();
         if ( defaultBrowser.selectedGroupList != null
            && defaultBrowser.selectedGroupList.getSelectedDevGroupRef() == this )
         {
            defaultBrowser.messagePanel.msgTreePanel.getTreeModel().nodesWereRemoved(
               getTreeRootNode(), indices, nodes );
         }
         msgCount = getDevGroupMsgVerCount();
         updateVisuals( -1 );
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Saves immediately instead of waiting for the Save button. On a failed save it shows an error,
    * restores the flag and marks this ref, and any sibling it cleared, as modified.
    */
   public void setActive( boolean value )
   {
      boolean savedWhenSet = true;
      boolean savedWhenCleared = true;
      if ( isActive() == value )
      {
         return;
      }
      DevGroupRef gr = null;
      if ( value )
      {
         // The current holder is read before this flag is set, so it still finds the sibling
         // rather than this ref.
         gr = devGroupList.getActiveDevGroupRef();
         active = (byte)1;
         if ( gr != null )
            gr.setActive( false );
         savedWhenSet = DataReceiver.dataReceiver.saveDevGroupRef( this );
         devGroupList.updateVisuals( -1 );
         setModified( false );
      }
      else
      {
         active = (byte)0;
         devGroupList.updateVisuals( -1 );
         savedWhenCleared = DataReceiver.dataReceiver.saveDevGroupRef( this );
         setModified( false );
      }
      if ( !savedWhenSet || !savedWhenCleared )
      {
         AppManager.appManager.doMessageDialog(
            Client.bundle.getString( "D_NOACTIVEFLAGSAVE" )
            + "\n" + DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE,
            MessageDialog.OK_OPTION, (JFrame)null );
         if ( gr != null )
         {
            // The sibling stays cleared; it is only marked as needing a save.
            gr.setModified( true );
         }
         // Restores the previous state, so a failed set leaves the flag at 0.
         active = (byte)( value ? 0 : 1 );
         setModified( true );
      }
      defaultBrowser.setButtonStates();
   }

   public void setDevGroupList( DevGroupList devGroupList )
   {
      this.devGroupList = devGroupList;
      srvId = devGroupList.getServId();
   }

   public void setFullyLoaded( boolean fullyLoaded )
   {
      this.fullyLoaded = fullyLoaded;
      setModified( true );
   }

   public void setGroupDescr( String groupDescr )
   {
      this.groupDescr = groupDescr;
      setModified( true );
   }

   public void setGroupId( int groupId )
   {
      this.groupId = groupId;
   }

   public void setGroupRefPeer( GroupRefPeer groupRefPeer )
   {
      this.groupRefPeer = groupRefPeer;
   }

   /**
    * Narrowed to short: 70000 becomes 4464.
    */
   public void setGroupVer( int groupVer )
   {
      this.groupVer = (short)groupVer;
   }

   public void setGuest( boolean b )
   {
      guest = (byte)( b ? 1 : 0 );
      setModified( true );
   }

   /**
    * Besides marking the ref modified, queues it for saving through SaveListTimer.
    */
   public void setListed( boolean b )
   {
      listed = (byte)( b ? 1 : 0 );
      setModified( true );
      SaveListTimer.saveListTimer.addItemToSave( this );
   }

   /**
    * Refreshes the views and sets the shared Save button, so the button follows the latest call on
    * any ref.
    */
   public void setModified( boolean modified )
   {
      this.modified = modified;
      updateVisuals( -1 );
      AppManager.appManager.buttonPanel.JBSave.setEnabled( modified );
   }

   public void setSelectedDevGroupMsgVer( DevGroupMsgVer devGroupMsgVer )
   {
      selectedDevGroupMsgVer = devGroupMsgVer;
   }

   /**
    * Mirrors setActive for the test-active flag, using the list's test-active holder.
    */
   public void setTestActive( boolean value )
   {
      boolean savedWhenSet = true;
      boolean savedWhenCleared = true;
      if ( isTestActive() == value )
      {
         return;
      }
      DevGroupRef gr = null;
      if ( value )
      {
         gr = devGroupList.getTestActiveDevGroupRef();
         testActive = (byte)1;
         if ( gr != null )
            gr.setTestActive( false );
         savedWhenSet = DataReceiver.dataReceiver.saveDevGroupRef( this );
         devGroupList.updateVisuals( -1 );
         setModified( false );
      }
      else
      {
         testActive = (byte)0;
         devGroupList.updateVisuals( -1 );
         savedWhenCleared = DataReceiver.dataReceiver.saveDevGroupRef( this );
         setModified( false );
      }
      if ( !savedWhenSet || !savedWhenCleared )
      {
         AppManager.appManager.doMessageDialog(
            Client.bundle.getString( "D_NOACTIVEFLAGSAVE" )
            + "\n" + DataReceiver.getErrorString(), MessageDialog.ERROR_MESSAGE,
            MessageDialog.OK_OPTION, (JFrame)null );
         if ( gr != null )
         {
            gr.setModified( true );
         }
         testActive = (byte)( value ? 0 : 1 );
         setModified( true );
      }
      defaultBrowser.setButtonStates();
   }

   /**
    * Redraws this ref's node in the application tree after telling the peer its data changed.
    */
   public void updateVisuals( int i )
   {
      groupRefPeer.dataChanged();
      defaultBrowser.applicationPanel.appTreePanel.getTreeModel().nodeChanged(
         refNode );
   }

}
