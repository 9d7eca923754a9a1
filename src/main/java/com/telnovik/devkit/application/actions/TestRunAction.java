/*
 * Test-runs the group list that owns a given ref, then waits until the run is reported finished.
 * start stores the ref and calls startMe. during offers to save pending changes through
 * SaveAction.save with force set, builds a ServerBGroup from the list's identity and the builder
 * account, and calls ApplicationContext.testLaunch. It then hides the dialog and waits on this
 * object's monitor. testRunStopped notifies that same monitor, and wait releases the monitor so
 * the synchronized testRunStopped can enter.
 */
package com.telnovik.devkit.application.actions;

import com.telnovik.Client;
import com.telnovik.application.ApplicationContext;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.MessageDialog;
import com.telnovik.util.HighCPUGoodUI;

public class TestRunAction extends HighCPUGoodUI
{
 private DevGroupRef devGroupRef;
 
 public TestRunAction ()
 {
   super();
   setHighCPUGoodUIDialog(ActionDialog.actionDialog);
 }
 
 public synchronized void during()
  { 
    int buttonClicked;
    DevGroupList devGroupList;
    
    ActionDialog.actionDialog.setText(Client.bundle.getString("PLEASEWAIT"));
    
    devGroupList = devGroupRef.getDevGroupList();
    
    int changes = 0;
    int msgChanges = 0;
    
    // Pending changes are the list's ref changes plus the message changes summed over all of its
    // refs.
    changes = devGroupList.getRefsModified();
    
    for(int i=0; i < devGroupList.getDevGroupRefCount(); i++)
    {
      DevGroupRef  devGRef;
      devGRef = devGroupList.getDevGroupRef(i);
      msgChanges += devGRef.getMsgsModified();
    }  
    
    if((changes != 0) || (msgChanges != 0))
    {    
      buttonClicked = AppManager.appManager.doMessageDialog(Client.bundle.getString("D_SAVEAPPQUEST"),
                                                            MessageDialog.QUESTION_MESSAGE, 
                                                            MessageDialog.YES_NO_OPTION, 
                                                            ActionDialog.actionDialog);
            
      // Only Yes (0) saves; No goes on and launches the stored state as it is.
      if (buttonClicked == 0) 
      {
        SaveAction saveAction = new SaveAction();
        saveAction.devGroupList = devGroupList;
        saveAction.force = true;
        saveAction.saveOk = saveAction.save();
        // A failed save releases events and returns before any launch.
        if (saveAction.saveOk == false)
        {
          AppManager.appManager.blockEvents(false);
          devGroupRef =  null; 
          return;
        }
      }
    }
    
    ActionDialog.actionDialog.setText(Client.bundle.getString("PLEASEWAIT"));
    
    AppManager.appManager.blockEvents(true);
    ServerBGroup serverBGroup = new ServerBGroup();
    
    // Identity values are passed as strings, with the list's server id as the creator.
    serverBGroup.setGroupId(String.valueOf(devGroupList.getGroupId()));
    serverBGroup.setGroupClass(String.valueOf(devGroupList.getGroupClass()));
    serverBGroup.setCreator(String.valueOf(devGroupList.getServId()));

    serverBGroup.setUser(BeeBuilderStarter.getBeeBuilderUserAccount().getUser());
    serverBGroup.setHost(BeeBuilderStarter.getBeeBuilderUserAccount().getHost());
    serverBGroup.setName(devGroupList.getApplicationName());
    
    ApplicationContext.testLaunch(serverBGroup);    
    ActionDialog.actionDialog.setVisible(false);
    
    // blocks until testRunStopped() is called
    try
    {
      this.wait();
    }
    catch(InterruptedException e)
    {
      System.err.println("[Arvo][TestRunAction.during] InterruptedException");
    }
    
    AppManager.appManager.blockEvents(false);
    devGroupRef =  null;
    // Clears the dialog binding after the run.
    this.setHighCPUGoodUIDialog(null);
  }

  public void start(DevGroupRef devgroupRef)
  {
    devGroupRef = devgroupRef;
    startMe();
  }
  
  public synchronized void testRunStopped()
  {
    try
    {
      // Wakes the thread waiting in during, which then releases events and clears its state.
      this.notify();
    }
    catch(IllegalMonitorStateException e)
    { System.err.println("Arvo][TestRunAction.testRunStopped] IllegalMonitorStateException"); }
  } 
}
