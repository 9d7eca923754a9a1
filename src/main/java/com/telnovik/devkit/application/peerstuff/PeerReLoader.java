/*
 * Rebuilds or resizes the peer components of the three browsers held by AppManager, reporting
 * progress in the shared action dialog. A caller passes sizes and an action code to start, which
 * stores the sizes in static fields of AppUserPanel and MsgHierarchyPanel and then calls startMe.
 * When during runs, it blocks AppManager events and calls reloadAllPeers for code 0 or
 * updateAllPeers for code 1. Reloading walks every list, reference, version and message, swaps
 * each old peer for a new one from the peer loader, frees the old one, and then refreshes both
 * trees. Updating only resizes the existing list peers.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.AppUserPanel;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.devkit.application.MsgHierarchyPanel;
import com.telnovik.devkit.application.actions.ActionDialog;
import com.telnovik.util.HighCPUGoodUI;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

public class PeerReLoader extends HighCPUGoodUI{

     /**
      * Action code set by start: 0 rebuilds every peer, 1 only resizes list peers, and any other
      * value makes during do nothing but block and unblock events.
      */
     private int typeAction;

     public PeerReLoader() {
         super();
         // Binds this job to the shared action dialog, which the progress calls below also update;
         // free unbinds it again.
         setHighCPUGoodUIDialog(ActionDialog.actionDialog);
     }

     public void during() {
        // Events stay blocked for the whole rebuild or resize, so nothing reacts to peers that are
        // only half replaced.
        AppManager.appManager.blockEvents(true);
         if(typeAction ==0)
         {
         reloadAllPeers();
         }
         else
         if(typeAction ==1)
         {
             updateAllPeers();
         }

AppManager.appManager.blockEvents(false);
     }

     public void free()
     {
       setHighCPUGoodUIDialog(null);

     }


     /**
      * Replaces every peer under one browser from the bottom up: messages, then versions, then
      * references, then the group list. The iteration argument is the progress value at which this
      * browser starts; it is a copy, so advancing it here does not change the caller's count.
      * Every item must already hold a peer, because free is called on each old peer as it is
      * found.
      */
     private void recreateAllPeers(DefaultBrowser theBrowser, int iteration)
     {
   DevGroupList[] lists;
   DevGroupMsg item;
   int maxiCL, maxiHL, maxiIM, maxiIML;
   DevGroupRef refItem;
   DevGroupMsgVer verItem;
   int x,y;
   UserPeer userPeer;
   JComponent oldGroupListPeer;
   GroupListPeer groupListPeer;

         int i=0,j,k,l;

             // Copies the lists into an array first, so the loops below work on a fixed count of
             // lists.
             lists = new DevGroupList[theBrowser.getDevGroupListCount()];
         for (i = 0; i < theBrowser.getDevGroupListCount(); i++)
         {
               lists[i] = theBrowser.getDevGroupList(i);

         }
         maxiCL = lists.length;
         for ( i = 0; i < maxiCL; i++)
         {
             maxiHL = lists[i].getDevGroupRefCount();

             for ( j = 0; j < maxiHL; j++)
             {
                 refItem = lists[i].getDevGroupRef(j);

                 maxiIM = refItem.getDevGroupMsgVerCount();
                 for ( k = 0; k < maxiIM ; k++)
                 {
        // One progress step per message version, reported before incrementing, so this browser
        // covers values from iteration up to iteration plus its version count minus one.
        ActionDialog.actionDialog.setProgress(Client.bundle.getString("D_RELOADPEERS"), iteration);
                     iteration++;
                     verItem = refItem.getDevGroupMsgVer(k);

                     maxiIML = verItem.getDevGroupMsgCount();

                     for ( l = 0; l< maxiIML; l++)
                     {
                         item = verItem.getDevGroupMsg(l);
                         // The old peer is read first, then the new one is built from the item and
                         // installed, and only then is the old one freed, so the item never holds
                         // a freed peer.
                         userPeer = item.getGroupMsgPeer();
                         item.setGroupMsgPeer(AppManager.peerLoader.makeGroupMsgPeer(theBrowser, item));
                         userPeer.free();
                         userPeer = null;

                     }
                     userPeer = verItem.getGroupMsgVerPeer();

                     MsgVersionsPeer msgVersionPeer =
                     AppManager.peerLoader.makeMsgVersionsPeer(theBrowser, verItem);
                     verItem.setGroupMsgVerPeer(msgVersionPeer);
                     // Only the version peers of the reference that is selected in the browser's
                     // selected list are resized, using the message panel sizes set by start; both
                     // comparisons are by identity.
                     if ((theBrowser.selectedGroupList == lists[i])  && ( lists[i].getSelectedDevGroupRef() == refItem))
                         msgVersionPeer.structureChanged(MsgHierarchyPanel.peerWidth, MsgHierarchyPanel.peerHeight);
                     userPeer.free();
                     userPeer = null;
                 }
                 userPeer = refItem.getGroupRefPeer();
                 refItem.setGroupRefPeer(
                 AppManager.peerLoader.makeGroupRefPeer(theBrowser, refItem));
                 userPeer.free();
                 userPeer = null;


             }
             // the new list peer takes the place of the old one
             oldGroupListPeer = lists[i].getGroupListPeer();
             groupListPeer = AppManager.peerLoader.makeGroupListPeer(theBrowser, lists[i]);
             // The old peer's position is copied to the new one, so the list keeps its place in
             // the user panel after the swap.
             x = oldGroupListPeer.getX();
             y = oldGroupListPeer.getY();
             lists[i].setGroupListPeer(groupListPeer);
             // The old list peer is removed before the new one is added, so the panel never holds
             // both for the same list.
             theBrowser.applicationPanel.appUserPanel.remove(oldGroupListPeer);
             groupListPeer.setLocation(new Point(x,y));
             theBrowser.applicationPanel.appUserPanel.add(groupListPeer);
             groupListPeer.structureChanged(AppUserPanel.peerWidth, AppUserPanel.peerHeight);
             groupListPeer = null;

         }

         // Both tree renderers get fresh tree peers; setTreePeer frees the peer it replaces.
         theBrowser.applicationPanel.appTreePanel.treeRenderer.setTreePeer( AppManager.peerLoader.makeTreePeer());
         theBrowser.messagePanel.msgTreePanel.treeRenderer.setTreePeer( AppManager.peerLoader.makeTreePeer());
         // Tells the application tree that its whole list structure changed, so its rows are drawn
         // again with the new peers.
         theBrowser.applicationPanel.appTreePanel.getTreeModel().nodeStructureChanged(theBrowser.getListRootNode());
         // With a selected list, the message tree of its selected reference is refreshed and, when
         // a version is selected, expanded; afterwards the application tree is expanded to the
         // selected list.
         if ( theBrowser.selectedGroupList != null)
                   {
                     TreePath path;

                     if (   theBrowser.selectedGroupList.getSelectedDevGroupRef() != null)
                     {
                         theBrowser.messagePanel.msgTreePanel.getTreeModel().
                         nodeStructureChanged(
                         theBrowser.selectedGroupList.getSelectedDevGroupRef().getTreeRootNode());
                         if (theBrowser.selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer() != null)
                         {
                            // The path runs from the reference's tree root to the version node
                            // reached through the selected message, so the selected version must
                            // also have a selected message here.
                            path = new TreePath(new Object[]{
                               theBrowser.selectedGroupList.getSelectedDevGroupRef().getTreeRootNode(),
                               theBrowser.selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer().getSelectedDevGroupMsg().getDevGroupMsgVer().getTreeNode()});

                            theBrowser.messagePanel.msgTreePanel.msgTree.expandPath(path);
                         }

                     }

                     path = new TreePath(new Object[]{theBrowser.getListRootNode(), theBrowser.selectedGroupList.getTreeNode()});

                         theBrowser.applicationPanel.appTreePanel.appTree.expandPath(path);

                   }////if selectedList exists


         // Revalidates after the list peers were removed and added, then re-sorts the message
         // hierarchy panel.
         theBrowser.applicationPanel.appUserPanel.revalidate();
         theBrowser.messagePanel.msgHierarchyPanel.sort();
    }

    /**
     * The progress maximum is the total number of message versions over the three browsers. Each
     * browser's rebuild starts where the previous one left off.
     */
    public void reloadAllPeers()
    {

          int max;
         int i,j;
              DevGroupList item;
              int iteration=0;
              max = 0;
              for (i = 0; i< AppManager.applicationBrowser.getDevGroupListCount(); i++)
              {
                  item = AppManager.applicationBrowser.getDevGroupList(i);
                  for ( j = 0; j < item.getDevGroupRefCount(); j++)
                      max= max+item.getDevGroupRef(j).getDevGroupMsgVerCount();
              }
              // Example: 3 versions in the application browser, 2 in the object browser and 4 in
              // the document browser give max 9, afterApp 3 and afterObj 5, so the three rebuilds
              // report progress starting at 0, 3 and 5.
              int afterApp = max;

              for (i = 0; i< AppManager.objectBrowser.getDevGroupListCount(); i++)
              {
                  item = AppManager.objectBrowser.getDevGroupList(i);
                  for ( j = 0; j < item.getDevGroupRefCount(); j++)
                      max= max+item.getDevGroupRef(j).getDevGroupMsgVerCount();
              }
              int afterObj = max;

              for (i = 0; i< AppManager.documentBrowser.getDevGroupListCount(); i++)
              {
                  item = AppManager.documentBrowser.getDevGroupList(i);
                  for ( j = 0; j < item.getDevGroupRefCount(); j++)
                      max= max+item.getDevGroupRef(j).getDevGroupMsgVerCount();
              }
        // Sets the progress range before any rebuild, so every step reported by recreateAllPeers
        // falls inside it.
        ActionDialog.actionDialog.setProgressMM(0, max);
         recreateAllPeers(AppManager.applicationBrowser, iteration);
         recreateAllPeers(AppManager.objectBrowser, iteration + afterApp);
         recreateAllPeers(AppManager.documentBrowser, iteration + afterObj);

         // Revalidates and repaints the main panel once all three browsers are done.
         AppManager.appManager.mainPanel.revalidate();
         AppManager.appManager.repaint();

    }


/**
 * Stores the peer sizes in static fields that the later structureChanged calls read, so the sizes
 * apply to all browsers; then records the action code and calls startMe.
 */
public void start(int peerWidth, int peerHeight,  int msgPeerWidth, int msgPeerHeight, int typeAction)
  {
  AppUserPanel.peerWidth = peerWidth;
  AppUserPanel.peerHeight = peerHeight;
  MsgHierarchyPanel.peerWidth = msgPeerWidth;
  MsgHierarchyPanel.peerHeight = msgPeerHeight;

  this.typeAction = typeAction;

      startMe();
  }




  /**
   * Resizes each existing group list peer of one browser to the user panel sizes, one progress
   * step per list starting at iteration; no peer is rebuilt here.
   */
  private void updateAllAppPeers(DefaultBrowser theBrowser, int iteration)
  {
DevGroupList[] lists;
         int i;
      lists = new DevGroupList[theBrowser.getDevGroupListCount()];
         for (i = 0; i < (theBrowser.getDevGroupListCount()); i++)
         {
        ActionDialog.actionDialog.setProgress(Client.bundle.getString("D_RESIZEPEERS"), iteration);
            iteration++;
                 lists[i] = theBrowser.getDevGroupList(i);
                 lists[i].getGroupListPeer().structureChanged(AppUserPanel.peerWidth,
                                                              AppUserPanel.peerHeight);

         }
  }

     /**
      * The progress maximum here is the sum of group list counts over the three browsers.
      */
     public void updateAllPeers()
     {

          int max;
         int i;
              DevGroupList item;
              int iteration=0;

         // Each loop only counts lists, so max equals the total list count; for example 2, 1 and 3
         // lists give max 6 and start steps 0, 2 and 3.
         max = 0;
              for (i = 0; i< AppManager.applicationBrowser.getDevGroupListCount(); i++)
              {
                  item = AppManager.applicationBrowser.getDevGroupList(i);
                  max= max+1;
              }

        for (i = 0; i< AppManager.objectBrowser.getDevGroupListCount(); i++)
              {
                  item = AppManager.objectBrowser.getDevGroupList(i);
                  max= max+1;
              }

               for (i = 0; i< AppManager.documentBrowser.getDevGroupListCount(); i++)
              {
                  item = AppManager.documentBrowser.getDevGroupList(i);
                  max= max+1;
              }
        ActionDialog.actionDialog.setProgressMM(0, max);

        updateAllAppPeers(AppManager.applicationBrowser, iteration);
        // Advances the start offset by each browser's list count, so the three resize passes
        // report consecutive progress steps.
        iteration += AppManager.applicationBrowser.getDevGroupListCount();
        updateAllAppPeers(AppManager.objectBrowser, iteration);
        iteration += AppManager.objectBrowser.getDevGroupListCount();
        updateAllAppPeers(AppManager.documentBrowser, iteration);
        // The message hierarchy panels of all three browsers are re-sorted after resizing, as a
        // rebuild also does for each browser.
        AppManager.applicationBrowser.messagePanel.msgHierarchyPanel.sort();
        AppManager.objectBrowser.messagePanel.msgHierarchyPanel.sort();
        AppManager.documentBrowser.messagePanel.msgHierarchyPanel.sort();

        AppManager.appManager.mainPanel.revalidate();
        AppManager.appManager.repaint();

     }
}
