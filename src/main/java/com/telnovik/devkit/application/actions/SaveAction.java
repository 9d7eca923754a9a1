/*
 * Saves or closes a development group list behind the shared action dialog. start records the
 * list, the force flag and a process type (0 saves, 1 closes), then calls startMe; during
 * dispatches on the type, unblocks events and clears devGroupList, so each start needs its list
 * again. save writes modified messages, then modified refs, then the list itself, and stops at the
 * first failed stage with an error dialog. close asks about unsaved changes, may call save, then
 * closes, unlocks and removes the list. TestRunAction calls save directly with force set.
 */
package com.telnovik.devkit.application.actions;

import com.telnovik.Client;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevDocList;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.SaveListTimer;
import com.telnovik.devkit.form.Builder;
import com.telnovik.gui.MessageDialog;
import com.telnovik.util.HighCPUGoodUI;

public class SaveAction extends HighCPUGoodUI
{
 /**
  * Any value other than 0 or 1 makes during do nothing except unblock events and clear the list.
  */
 private int          type        = -1;
 public  DevGroupList devGroupList;
 /**
  * When true, save skips the prompt about open messages and saves them directly.
  */
 public  boolean      force;
 public  boolean      saveOk      = true;
  
 public SaveAction ()
 {
   super();
   setHighCPUGoodUIDialog(ActionDialog.actionDialog);
 }
 
 /**
  * Message changes are summed over every ref and combined with the list's ref changes to decide
  * which prompt to show.
  */
 public void close()
  {  
   int   buttonClicked;
   DevGroupRef    devGroupRef   = null;
   DevGroupMsg    devGroupMsg   = null;
   DevGroupMsgVer devGroupMsgVer = null;
   
   ActionDialog.actionDialog.setText(Client.bundle.getString("CLOSING"));
   
   int changes = 0;
   int msgChanges = 0;
   
   changes = devGroupList.getRefsModified();
   devGroupList.isModified();  
  
   for(int i=0; i < devGroupList.getDevGroupRefCount(); i++)
    {
     DevGroupRef  devGRef;
     devGRef = devGroupList.getDevGroupRef(i);
     msgChanges += devGRef.getMsgsModified();
    }
   
   if ((changes != 0) || (msgChanges != 0))
   {
    buttonClicked = AppManager.appManager.doMessageDialog(
          Client.bundle.getString("D_M_T_SAVECHANGESMADE") + "\n" + Client.bundle.getString("D_M_SAVECHANGESMADE"),
          MessageDialog.QUESTION_MESSAGE,
          MessageDialog.YES_NO_CANCEL_OPTION, ActionDialog.actionDialog);
            
    // In the three-button prompt, 2 cancels the close, 0 saves with force, and 1 closes without
    // saving.
    if(buttonClicked == 2)
     { return; }
            
    if(buttonClicked == 0)
    {
     force = true;
     // A failed save aborts the close, so the list stays open and locked.
     if (save()==false)
       {return;}
    }            
   }
  else
  {
   buttonClicked = AppManager.appManager.doMessageDialog(
         Client.bundle.getString("D_M_T_CLOSEOK") + "\n" + Client.bundle.getString("D_M_CLOSEOK"), 
         MessageDialog.QUESTION_MESSAGE,
         MessageDialog.YES_NO_OPTION, ActionDialog.actionDialog);
          
   // In the two-button prompt, 1 (No) keeps the list open.
   if(buttonClicked == 1)
    {return; }    
  }
   
   AppManager.appManager.getActiveBrowser().setNoSelection();
   AppManager.setGlobalCursor(AppManager.WAIT);

   // Closes every message open in the form builder and unlocks each message version before the
   // list lock is released.
   for(int i=0; i < devGroupList.getDevGroupRefCount(); i++)
    {
     devGroupRef = devGroupList.getDevGroupRef(i);
     
     for(int j=0; j < devGroupRef.getDevGroupMsgVerCount(); j++)
      {
       devGroupMsgVer = devGroupRef.getDevGroupMsgVer(j);
       
       for (int k=0; k < devGroupMsgVer.getDevGroupMsgCount(); k++)
        {
         devGroupMsg = devGroupMsgVer.getDevGroupMsg(k);
         if(devGroupMsg.isOpenedInFormBuilder())
           {Builder.closeMessage(devGroupMsg, true);}
        }
       devGroupMsgVer.unLockMsg();
      }
    }
   
   devGroupList.unLockList();
   
   // Removal is chosen by the list's runtime class; a list of another class stays registered.
   if (devGroupList instanceof DevAppList) 
    {AppManager.appManager.removeApplication((DevAppList)devGroupList);  }
  else if (devGroupList instanceof DevObjList)
    {AppManager.appManager.removeObject((DevObjList)devGroupList);}
  else if (devGroupList instanceof DevDocList)
    { AppManager.appManager.removeDocument((DevDocList)devGroupList); }  
   
   AppManager.setGlobalCursor(AppManager.DEFAULT);
   System.gc();
  }
 
  public synchronized void during() 
   { 
    ActionDialog.actionDialog.setText(Client.bundle.getString("PLEASEWAIT"));
    
    // Type 0 saves and records the result in saveOk; type 1 closes.
    if(type == 0)
      {
       saveOk = true;
       if (saveOk) {saveOk = save();}
      }
    else if (type == 1)
      {close(); }
    
    // Unblocks events even though save blocked them, and even when save or close returned early.
    AppManager.appManager.blockEvents(false);
    devGroupList = null;    
   } 
 
 /**
  * Returns false only when saving messages, refs or the list fails. A cancel at the prompt (button 2)
  * returns true without saving anything.
  */
 public boolean save()
  {
   DevGroupMsg    devGroupMsg = null;
   DevGroupMsgVer devGroupMsgVer = null;
   DevGroupRef    devGroupRef   = null;
   // One flag carries the result through all three stages; once it is false, no further saves
   // start.
   boolean saveOK = true;
   
   ActionDialog.actionDialog.setText(Client.bundle.getString("SAVING"));
   AppManager.appManager.blockEvents(true);
   int changes = 0;
   int msgChanges = 0;
   
   changes = devGroupList.getRefsModified();
   devGroupList.isModified();   
   
   
    for(int i=0; i < devGroupList.getDevGroupRefCount(); i++)
     {
      DevGroupRef  devGRef;
      devGRef = devGroupList.getDevGroupRef(i);
      msgChanges += devGRef.getMsgsModified();
     }
    
    int buttonClicked = 0;
    
    // The prompt appears only for message changes when force is off; otherwise buttonClicked stays
    // 0 and the messages are saved.
    if ((msgChanges > 0) && !force)
     {
      buttonClicked = AppManager.appManager.doMessageDialog(
            Client.bundle.getString("D_M_SAVESTILLMSGOPEN"),  
          MessageDialog.QUESTION_MESSAGE,
          MessageDialog.YES_NO_CANCEL_OPTION, ActionDialog.actionDialog);
      
      if (buttonClicked == 2)
       { return true; }
     }
    
    AppManager.setGlobalCursor(AppManager.WAIT);
    
    // Only answer 0 saves messages; answer 1 skips them, but modified refs and the list are still
    // saved.
    if (buttonClicked == 0)
     {     
      devGroupMsg = null;
      devGroupMsgVer = null;
      
      for(int j=0; j < devGroupList.getDevGroupRefCount(); j++)
      {
       devGroupRef = devGroupList.getDevGroupRef(j);
       for (int k=0; k < devGroupRef.getDevGroupMsgVerCount(); k++)
        {          
         devGroupMsgVer = devGroupRef.getDevGroupMsgVer(k);
         // The inner loop stops at the first failure; the outer loops keep going but do no further
         // saves.
         for(int i=0; ((i < devGroupMsgVer.getDevGroupMsgCount()) && (saveOK)); i++)
         {
          devGroupMsg = devGroupMsgVer.getDevGroupMsg(i);
          // A modified message gets a full save; one with only group-message changes goes through
          // saveDevGroupMsgOnly.
          if (devGroupMsg.isModified()) 
           {saveOK = devGroupMsg.save();}         
          else if (devGroupMsg.getGroupMsgModified())
           {saveOK=AppManager.appManager.saveDevGroupMsgOnly(devGroupMsg);}
        }
       }
      }
    }
   if (!saveOK)
     {  
      AppManager.setGlobalCursor(AppManager.DEFAULT);
      AppManager.appManager.doMessageDialog(Client.bundle.getString("D_NOTSAVEBEE") + "\n" + DataReceiver.getErrorString(),
                                            MessageDialog.ERROR_MESSAGE,
                                            MessageDialog.OK_OPTION, ActionDialog.actionDialog);      
      return false; 
     }
      
    AppManager.setGlobalCursor(AppManager.WAIT);
     
      
     for(int i=0; ((i < devGroupList.getDevGroupRefCount()) && (saveOK)); i++)
      {
       devGroupRef = devGroupList.getDevGroupRef(i);
       if (devGroupRef.isModified())
       {
         // Each ref is taken off SaveListTimer before its save, so the timer will not save it
         // again.
         SaveListTimer.delItemToSave(devGroupRef);
         saveOK = AppManager.appManager.saveDevGroupRef(devGroupRef);       
       }
      }

      if (!saveOK)
       { 
        AppManager.setGlobalCursor(AppManager.DEFAULT);
        AppManager.appManager.doMessageDialog(Client.bundle.getString("D_M_T_ERRORSAVEGROUPREF") + "\n" + DataReceiver.getErrorString(),
                                              MessageDialog.ERROR_MESSAGE,
                                              MessageDialog.OK_OPTION, ActionDialog.actionDialog);                          
        return false; 
       }
      
     // A failed list save leaves the modified flag set, and save() returns false.
     if(AppManager.appManager.saveDevGroupList(devGroupList))
     {
      devGroupList.setModified(false);
     }
     else
     {
         AppManager.setGlobalCursor(AppManager.WAIT);
         AppManager.setGlobalCursor(AppManager.DEFAULT);
         AppManager.appManager.doMessageDialog(Client.bundle.getString("D_NOTSAVEBEE") + "\n" + DataReceiver.getErrorString(),
                                               MessageDialog.ERROR_MESSAGE,
                                               MessageDialog.OK_OPTION, ActionDialog.actionDialog);
         return false;
     }    
       
      AppManager.setGlobalCursor(AppManager.DEFAULT);
      // Refreshes the active browser's buttons once every stage has succeeded.
      AppManager.appManager.getActiveBrowser().setButtonStates();      
      
      return true;
   }


  public void start(int process, DevGroupList aList, boolean aForce)
  {
    devGroupList = aList;
    force = aForce;
    // The type must be 0 or 1 for during to do any work.
    type = process;
    startMe();
  }
}
