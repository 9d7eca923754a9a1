/*
 * Installs a server group as a local development copy and registers it with AppManager. start
 * stores the group class, id, server id and source account, then calls startMe; during blocks UI
 * events around doInstall. doInstall reads the group's refs, messages, definitions and optional
 * icon under the source account's session. It then switches the shared DataReceiver to the builder
 * session and writes the ref, messages and icon there. Finally it rebuilds a fresh list with the
 * same identity and hands it to AppManager. Progress and errors all go to the shared
 * ActionDialog.actionDialog.
 */
package com.telnovik.devkit.application.actions;

import com.telnovik.Client;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevDocList;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.wizard.ManagerWizard;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.ILMime;
import com.telnovik.message.data.MsgID;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;
import com.telnovik.util.HighCPUGoodUI;

/**
 * Installs a group from the server as a local development copy, with progress and messages on
 * ActionDialog.actionDialog. Group class MSGCLS_APP maps to DevAppList, MSGCLS_SHARED to DevObjList
 * and MSGCLS_DOC to DevDocList.
 */
public class InstallAction extends HighCPUGoodUI
{
  /**
   * Source account whose session id doInstall uses for every read before switching to the builder
   * session.
   */
  private UserAccount  userAccount; 
  /**
   * One of MSGCLS_APP, MSGCLS_SHARED or MSGCLS_DOC selects the list subclass; any other value
   * makes doInstall return without doing anything.
   */
  private short        groupClass;
  private int          groupId;
  private long         srvId;
  
  private DevGroupList devGRoupList;
  
  public InstallAction ()
  {
    // Binds the shared action dialog so progress and messages from during show on it.
    super();
    setHighCPUGoodUIDialog(ActionDialog.actionDialog);
  }
    
  // If the group already exists locally, the user is asked to delete it first.
  private boolean  canbeTransfered(DevGroupList otherList)
  {
    // Builds a separate list with otherList's identity, so loading it does not alter the list
    // being installed.
    DevGroupList cmpList = null;
    
    // Only classes MSGCLS_APP, MSGCLS_SHARED and MSGCLS_DOC get a list here; doInstall has already
    // returned for any other class before calling this.
    if (groupClass == Definitions.MSGCLS_APP)
      { cmpList = new DevAppList(); }
    else if (groupClass == Definitions.MSGCLS_SHARED)
      { cmpList = new DevObjList();}
    else if (groupClass == Definitions.MSGCLS_DOC)
      { cmpList = new DevDocList(); }
    
    cmpList.setGroupClass(otherList.getGroupClass());
    cmpList.setGroupId(otherList.getGroupId());
    cmpList.setSrvId(otherList.getSrvId());
            
    // Runs after doInstall has switched to the builder session, so a successful load means the
    // group already exists on the builder side. In that case the result of deleteFull decides
    // whether the install goes on; a failed load means there is no copy, and the result is true.
    if(this.loadDevGroupRefs(cmpList))
      { return AppManager.appManager.deleteFull(cmpList,Client.bundle.getString("D_ALREADY_TRANSFERED"));} 
    
    return true;
  }  
    
  /**
   * Each failure shows an error dialog and returns early. Most of these failure paths also free
   * the working list.
   */
  public void doInstall ()
  {
    String groupName;
    MsgID  msgId;    
    ILMime dimime = null;    
    DataReceiver  dataReceiver = DataReceiver.dataReceiver;
    ActionDialog aDialog = ActionDialog.actionDialog;    
    DevGroupList devGroupList = null;
    DevGroupRef  devGroupRef;
    
    // The source account's session is used for all loads until the switch to the builder session
    // further down.
    dataReceiver.setSessionID(Manager.getInstance().getSessionId(userAccount.getAccountId()));
    
    aDialog.setText(Client.bundle.getString("D_A_LOADVERSIONS"));

    if (groupClass == Definitions.MSGCLS_APP)
      { devGroupList = new DevAppList(); }
    else if (groupClass == Definitions.MSGCLS_SHARED)
      { devGroupList = new DevObjList();}
    else if (groupClass == Definitions.MSGCLS_DOC)
      { devGroupList = new DevDocList(); }
    else 
      { return;}
    
    devGroupList.setGroupClass(groupClass);
    devGroupList.setGroupId(groupId);
    devGroupList.setSrvId(srvId);
    
    // A list whose refs cannot be loaded is freed before returning, and nothing is written.
    if (!(loadDevGroupRefs(devGroupList)))
    {
      AppManager.appManager.doMessageDialog(Client.bundle.getString("D_A_NOCORRECTLOAD"),
                                            MessageDialog.ERROR_MESSAGE,
                                            MessageDialog.OK_OPTION, aDialog);
      
      devGroupList.free();
      return;      
    }    
    
    // Reads ref index 0, so a successful load must yield at least one ref; its name becomes the
    // application name and is kept for the rebuilt list.
    groupName = devGroupList.getDevGroupRef(0).groupName;
    devGroupList.setApplicationName(groupName);
    
    aDialog.setProgress();
    // Only the active ref is transferred; without one there is nothing to install.
    devGroupRef = devGroupList.getActiveDevGroupRef();
    if (devGroupRef == null)
    {
      AppManager.appManager.doMessageDialog(Client.bundle.getString("D_A_NOACTIVETOTRANS"),
                                            MessageDialog.ERROR_MESSAGE,
                                            MessageDialog.OK_OPTION, aDialog);
      
      devGroupList.free();
      return;
    }  
    
    aDialog.setText("Requesting License...");
    // Identifies the group at the active ref's version, with message number 0 and a zero short,
    // for the install-permission request.
    msgId = new MsgID(groupClass, groupId, srvId, 0, devGroupRef.getGroupVer(), (short) 0);

    // Asks permission using the builder account's host and address rather than the source
    // account's.
    if (!dataReceiver.askIfInstallPossible(msgId, 
        BeeBuilderStarter.getBeeBuilderUserAccount().getHost(), 
        BeeBuilderStarter.getBeeBuilderUserAccount().getBeeHiveAddress()))
    {
      AppManager.appManager.doMessageDialog(Client.bundle.getString("D_A_NOTRANSFERTABLE"),
                                            MessageDialog.ERROR_MESSAGE,
                                            MessageDialog.OK_OPTION, aDialog);
      return;
    }
    
    if (!loadDevGroupMsgs(devGroupRef))
    {
      AppManager.appManager.doMessageDialog(Client.bundle.getString("D_A_NOLOADBEES"),
                                            MessageDialog.ERROR_MESSAGE,
                                            MessageDialog.OK_OPTION, aDialog);
      
      devGroupRef = null;
      devGroupList.free();
      return;
    }

    int count;
    int countActive;
    countActive = 0;
    // The first pass steps once per message version, inside a range of three times the count; for
    // example, 4 versions give the range 0 to 12.
    count = devGroupRef.getDevGroupMsgVerCount();
      
    aDialog.setProgressMM(0, 3 * count);
      
    for(int i=0 ; i < count ; i++)
    {
      DevGroupMsgVer  devMsgVer;
      DevGroupMsg    devGroupMsg;
        
      devMsgVer = devGroupRef.getDevGroupMsgVer(i);
      devGroupMsg = devMsgVer.getActiveDevGroupMsg();
      if (devGroupMsg != null)
        {countActive++;}
      aDialog.setProgress();
    }
      
    // Aborts when no version has an active message, since nothing would be transferred.
    if (countActive == 0)
    {
      AppManager.appManager.doMessageDialog(Client.bundle.getString("D_A_NOACTIVEBEES"),
                                            MessageDialog.ERROR_MESSAGE,
                                            MessageDialog.OK_OPTION, aDialog);
      
      devGroupRef = null;
      devGroupList.free();
      return;
    }
      
    // Resets the range to the remaining steps. For example, with 3 active messages it is 9: two
    // steps right away, three for definitions, three for saved messages and one at finalizing.
    aDialog.setProgressMM(0, (countActive * 2) +3);     
      
    aDialog.setProgress();
    aDialog.setProgress();
    
    aDialog.setText(Client.bundle.getString("D_A_LOADDEFINITIONS"));
      
    // Loads definitions only for versions that have an active message; the first failure aborts
    // the whole install.
    for (int i=0; i < devGroupRef.getDevGroupMsgVerCount(); i++)
    {
      DevGroupMsgVer  devMsgVer;
      DevGroupMsg    devGroupMsg;
      
      devMsgVer = devGroupRef.getDevGroupMsgVer(i);
      devGroupMsg = devMsgVer.getActiveDevGroupMsg();
      if (devGroupMsg != null)
      {
        if(!loadMsgSet(devGroupMsg))
        {
          AppManager.appManager.doMessageDialog(Client.bundle.getString("D_A_NOLOADBEEDEFS"),
                                                MessageDialog.ERROR_MESSAGE,
                                                MessageDialog.OK_OPTION, aDialog);
          
          devGroupRef = null;
          devGroupList.free();
          return;
        }   
        aDialog.setProgress();
      }
    }
      
    // An icon is fetched only when groupIcon is 1, and kept in dimime until it is saved after the
    // messages.
    if (devGroupRef.groupIcon == 1) 
    {
      dimime = dataReceiver.askForIcon(groupClass, srvId, groupId, true);
      if (dimime == null)
      {
        AppManager.appManager.doMessageDialog("Unable to load the Icon from the server !",
                                              MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, aDialog);
        devGroupRef = null;
        devGroupList.free();
        return;
      }      
    }
    
    // Version 0 must have an active message; the error dialog here is parented to the wizard
    // rather than the action dialog.
    if((devGroupRef.getDevGroupMsgVer(0)).getActiveDevGroupMsg() == null)
    {
      AppManager.appManager.doMessageDialog(Client.bundle.getString("D_NOMAINBEETRANS"),
                                            MessageDialog.ERROR_MESSAGE,
                                            MessageDialog.OK_OPTION, ManagerWizard.wizard);
      devGroupRef = null;
      devGroupList.free();
      return;       
    } 
    
    // From here on, every DataReceiver call writes to the builder account's side.
    dataReceiver.setSessionID(BeeBuilderStarter.getBeeBuilderSessionId());      
    aDialog.setText(Client.bundle.getString("D_A_INSTALLING"));    

    if (canbeTransfered(devGroupList) == false)
      {devGroupList.free(); return;}
    
    // Creates the ref in the builder store for the list; failure aborts before any message is
    // saved.
    if (!(dataReceiver.createDevGroupRef(devGroupList, devGroupRef,false, true)))
    {
      AppManager.appManager.doMessageDialog(Client.bundle.getString("D_A_NOCREATETRANS"),
                                            MessageDialog.ERROR_MESSAGE,
                                            MessageDialog.OK_OPTION, aDialog);
      devGroupRef = null;
      devGroupList.free();
      return;      
    }
    
    // Marks the new copy as listed and test-active but not active before the ref is saved.
    devGroupRef.listed = 1;
    devGroupRef.active = 0;
    devGroupRef.testActive = 1;
    
    dataReceiver.saveDevGroupRef(devGroupRef);  
      
    // Saves every active message. A failure deletes the list just created, so a half-written copy
    // is removed.
    for (int i=0; i < devGroupRef.getDevGroupMsgVerCount(); i++)
    {
      DevGroupMsgVer  devMsgVer;
      DevGroupMsg     devGroupMsg;
           
      devMsgVer = devGroupRef.getDevGroupMsgVer(i);
      devGroupMsg = devMsgVer.getActiveDevGroupMsg();
      if (devGroupMsg != null)
      {
        if(!dataReceiver.saveDevGroupMsg(devGroupList, devGroupRef, devMsgVer, devGroupMsg))
        {
          AppManager.appManager.doMessageDialog(Client.bundle.getString("D_A_NOSAVEBEE"),
                                                MessageDialog.ERROR_MESSAGE,
                                                MessageDialog.OK_OPTION, aDialog);
          dataReceiver.deleteDevGroupList(devGroupList);
          devGroupRef = null;
          devGroupList.free();
          return;
        }
        
        aDialog.setProgress(Client.bundle.getString("D_A_TRANSFERTBEENR") + " " + devGroupMsg.getMsgNum());
      }
    }
      
    // The icon is saved only if one was fetched; a failed save also deletes the created list.
    if ((dimime != null) && (dataReceiver.saveIcon(groupClass, srvId, groupId, dimime) == false))
    {
      AppManager.appManager.doMessageDialog("Unable to save the Icon to the server !",
                                            MessageDialog.ERROR_MESSAGE,
                                            MessageDialog.OK_OPTION, aDialog);
      dataReceiver.deleteDevGroupList(devGroupList);
      devGroupRef = null;
      devGroupList.free();
      return;
    }
      
    aDialog.setText(Client.bundle.getString("D_A_FINALIZING"));
     
    // The working list is unlocked and freed, then replaced by a fresh list carrying only identity
    // and name; AppManager presumably loads its contents itself.
    devGroupList.unLockList();
    devGroupList.free();
    
    if (groupClass == Definitions.MSGCLS_APP)
      { devGroupList = new DevAppList(); }
    else if (groupClass == Definitions.MSGCLS_SHARED)
      { devGroupList = new DevObjList();}
    else if (groupClass == Definitions.MSGCLS_DOC)
      { devGroupList = new DevDocList(); }
    else 
      {return;}
    
    devGroupList.setGroupClass(groupClass);
    devGroupList.setGroupId(groupId);
    devGroupList.setSrvId((int) srvId);
    devGroupList.setApplicationName(groupName);  
    
    // Registration follows the same class mapping as the list construction above.
    if (groupClass == Definitions.MSGCLS_APP)
      { AppManager.appManager.addApplication((DevAppList) devGroupList); }
    else if (groupClass == Definitions.MSGCLS_SHARED)
      { AppManager.appManager.addObject ((DevObjList) devGroupList); }
    else if (groupClass == Definitions.MSGCLS_DOC)
      { AppManager.appManager.addDocument((DevDocList) devGroupList); }
    else
      {return;}
    
    aDialog.setProgress();  
    System.gc();        
    
    // Switches the manager to the view matching the installed class, so the new entry is shown.
    if (groupClass == Definitions.MSGCLS_APP)
      { AppManager.appManager.setAppsMode();}
    else if (groupClass == Definitions.MSGCLS_SHARED)
      { AppManager.appManager.setSharedObjectMode();}
    else if (groupClass == Definitions.MSGCLS_DOC)
      { AppManager.appManager.setDocsMode();}
    
    AppManager.appManager.doMessageDialog(Client.bundle.getString("D_A_TRANSCOMPLEET"),
                                          MessageDialog.INFORMATION_MESSAGE,
                                          MessageDialog.OK_OPTION, aDialog);
    
  }
  
  public synchronized void during()
   { 
    // An initial range of 0 to 3 covers the steps before doInstall sets its own ranges.
    ActionDialog.actionDialog.setProgressMM(0,3);
    
    ActionDialog.actionDialog.setText(Client.bundle.getString("D_A_ASKTRANSFERT"));
    // Events stay blocked for the whole install and are released only after the session is
    // restored.
    AppManager.appManager.blockEvents(true);
    
    doInstall();
    // doInstall returns early on a refusal while the source account's session is still set.
    DataReceiver.dataReceiver.setSessionID(BeeBuilderStarter.getBeeBuilderSessionId());
    
    AppManager.appManager.blockEvents(false);    
  }

  public boolean loadDevGroupMsgs(DevGroupRef groupRef)
  {
   // Delegates to the ref's own load and passes its boolean result through unchanged.
   if (groupRef.loadDevGroupMsgs() == false)
     { return false; }
   
   return true;
  }
  
  public boolean loadDevGroupRefs (DevGroupList list)
  {
   if (list.loadDevGroupRefs() == false)
     { return false; }
   
   return true;
  }
  
  public boolean loadMsgSet (DevGroupMsg devgroupMsg)
  {
   // Fetches the message's definition set through the shared DataReceiver under whatever session
   // is currently set.
   return DataReceiver.dataReceiver.askForMsgSet(devgroupMsg);
  }
  
  public void start(short groupClass, int groupId, long srvId,
                    UserAccount userAccount)
  {
   // The fields must be set before startMe, since doInstall reads them.
   this.userAccount = userAccount;
   this.groupClass = groupClass; 
   this.groupId = groupId;
   this.srvId = srvId;
   startMe();
  }
}
