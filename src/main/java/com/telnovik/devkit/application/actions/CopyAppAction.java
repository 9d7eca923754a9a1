/*
 * Copies an application, object or document group into a new group with a given name, description
 * and optional icon, while a wait dialog shows progress. start stores the inputs and calls
 * startMe. during blocks manager events, runs createNewCopyApp, and then shows and selects the
 * result. createNewCopyApp loads the source's messages, creates an empty group of the same kind
 * and copies into it one message per version, the active one or else the test-active one. If
 * creation or any copy fails, it removes and deletes the new group, reports the error and returns
 * null.
 */
package com.telnovik.devkit.application.actions;

import com.telnovik.Client;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevAppRef;
import com.telnovik.devkit.DevDocList;
import com.telnovik.devkit.DevDocRef;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.DevObjRef;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.wizard.ManagerWizard;
import com.telnovik.gui.MessageDialog;
import com.telnovik.util.HighCPUGoodUI;

import java.io.File;

import javax.swing.tree.TreePath;

public class CopyAppAction extends HighCPUGoodUI
{
    private DevGroupRef fromDevGroupRef;
    private String name;
    private String descr;

    private java.io.File iconFile = null;

    //----------------------------------------------------------------------------------------------

    public CopyAppAction()
    {
        // Takes whichever dialog actionDialog holds at construction, so an ActionDialog must
        // already exist.
        this.setHighCPUGoodUIDialog(ActionDialog.actionDialog);
    }

    //----------------------------------------------------------------------------------------------

    public synchronized void copyAppDone(boolean block){
        try{
            notify();
        }catch(java.lang.IllegalMonitorStateException e){
            System.err.println("Sten][CopyAppAction.copyAppDone] IllegalMonitorStateException");
        }
    }
    public DevGroupList createNewCopyApp()
    {
        // A provisional range while the source loads; it is replaced once the message count is
        // known.
        ActionDialog.actionDialog.setProgressMM(0,500);

        ActionDialog.actionDialog.setText("");
        boolean ok = true;

        // Message versions are loaded on demand, and a failed load stops the copy before anything
        // is created.
        if (!fromDevGroupRef.isFullyLoaded()) {
            ok = fromDevGroupRef.loadDevGroupMsgs();
            if (!ok) {
                String message = Client.bundle.getString("D_ERRLOADAPPVERFORCOPY");
                AppManager.appManager.doMessageDialog(message, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, ManagerWizard.managerWizard.wizard);
                return(null);
            }
        }

        // Check nr of bees in the App.
        int beeTotCount = 0;
        // Counts the versions that have a message to copy, active or test-active. Versions with
        // neither are skipped in every later loop as well.
        for (int i=0; i<fromDevGroupRef.getDevGroupMsgVerCount(); i++) {
            DevGroupMsgVer devGroupMsgVer = fromDevGroupRef.getDevGroupMsgVer(i);
            if (devGroupMsgVer.getActiveDevGroupMsg() != null) {
                beeTotCount++;
            } else if (devGroupMsgVer.getTestActiveDevGroupMsg() != null) {
                beeTotCount++;
            }
        }

        boolean allBeesLoaded = true;
        // There is one progress step per message while loading, one per message while copying, and
        // four fixed steps. With 3 messages the range is 0 to 10, reached by the load title, three
        // loads, the create title, the copy title, three copies and the final step.
        int beeAddCount = beeTotCount * 2 + 4;
        ActionDialog.actionDialog.setProgressMM(0, beeAddCount);
        ActionDialog.actionDialog.setProgress(Client.bundle.getString("D_W_LOADMSGS"));
        // The loop stops at the first message whose set fails to load from the server.
        for (int i=0; (i<fromDevGroupRef.getDevGroupMsgVerCount()) && allBeesLoaded; i++) {
            DevGroupMsgVer devGroupMsgVer = fromDevGroupRef.getDevGroupMsgVer(i);
            DevGroupMsg devGroupMsg = null;
            devGroupMsg = devGroupMsgVer.getActiveDevGroupMsg();
            if (devGroupMsg!=null) {
                beeTotCount++;
                ActionDialog.actionDialog.setProgress();
                if (!devGroupMsg.isFullyLoaded()) {
                    allBeesLoaded = devGroupMsg.loadMsgSetFromServer();
                }
            } else {
                devGroupMsg = devGroupMsgVer.getTestActiveDevGroupMsg();
                if (devGroupMsg!=null) {
                    ActionDialog.actionDialog.setProgress();
                    beeTotCount++;
                    if (!devGroupMsg.isFullyLoaded()) {
                        allBeesLoaded = devGroupMsg.loadMsgSetFromServer();
                    }
                }
            }
        }
        if (!allBeesLoaded) {
            String message = Client.bundle.getString("D_NOTLOADBEESOFAPPFORCOPY");
            AppManager.appManager.doMessageDialog(message, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, ManagerWizard.managerWizard.wizard);
            return(null);
        }
        // The first version must supply a message, active or test-active; without one the copy is
        // refused.
        DevGroupMsgVer msgVer = fromDevGroupRef.getDevGroupMsgVer(0);
        DevGroupMsg devGroupMsg = msgVer.getActiveDevGroupMsg();
        if (devGroupMsg == null) {
            devGroupMsg = msgVer.getTestActiveDevGroupMsg();
        }
        if (devGroupMsg == null) {
            String message = Client.bundle.getString("D_NOMAINBEE");
            AppManager.appManager.doMessageDialog(message, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, ManagerWizard.managerWizard.wizard);
            return(null);
        }
        ActionDialog.actionDialog.setProgress(Client.bundle.getString("D_W_CREATINGAPP"));

        DevGroupList devGroupList = null;

        DevGroupRef newDevGroupReference = null;
        // The new list and ref match the source ref's type, tested in this order. Any other type
        // returns null without showing a message dialog.
        if (fromDevGroupRef instanceof DevAppRef) {
            devGroupList = new DevAppList(name);
            newDevGroupReference = new DevAppRef((short)0, descr);
        } else if (fromDevGroupRef instanceof DevObjRef) {
            devGroupList = new DevObjList(name);
            newDevGroupReference = new DevObjRef((short)0, descr);
        } else if (fromDevGroupRef instanceof DevDocRef) {
            devGroupList = new DevDocList(name);
            newDevGroupReference = new DevDocRef((short)0, descr);
        } else {
            return(null);
        }
        // The new group takes the source list's group class.
        ok = AppManager.appManager.createNewEmptyApp(devGroupList, newDevGroupReference, fromDevGroupRef.getDevGroupList().getGroupClass(), name, descr);

        ActionDialog.actionDialog.setProgress(Client.bundle.getString("D_W_COPYINGBEES"));
        // On failure the list is removed from the manager, deleted through the data receiver and
        // freed. The note about a failed deletion is added only when that delete returns false.
        if (!ok) {
            if (devGroupList instanceof DevAppList) {
                AppManager.appManager.removeApplication((DevAppList)devGroupList);
            } else if (devGroupList instanceof DevObjList) {
                AppManager.appManager.removeObject((DevObjList)devGroupList);
            } else if (devGroupList instanceof DevDocList) {
                AppManager.appManager.removeDocument((DevDocList)devGroupList);
            }
            boolean deleted = DataReceiver.dataReceiver.deleteDevGroupList(devGroupList);
            devGroupList.free();
            String message = new StringBuffer(Client.bundle.getString("D_APPNOTCOPIED")).append("\n")
                               .append((deleted ? "" : Client.bundle.getString("D_APPNOTDELERRCOPY")))
                               .append(Client.bundle.getString("ERROR:")).append("\n")
                               .append(DataReceiver.getErrorString()).toString();
            AppManager.appManager.doMessageDialog(message, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, ManagerWizard.managerWizard.wizard);
            return(null);
        }

        // Stops at the first failed copy. Each copy keeps the source message number, so the
        // numbering carries over.
        for (int i=0; (i<fromDevGroupRef.getDevGroupMsgVerCount()) &&  ok; i++) {
            msgVer = fromDevGroupRef.getDevGroupMsgVer(i);
            devGroupMsg = msgVer.getActiveDevGroupMsg();
            if (devGroupMsg != null) {
                ok = AppManager.appManager.createNewCopyMsg(newDevGroupReference, devGroupMsg, devGroupMsg.getMsgDescr(),false, devGroupMsg.getMsgNum())!=null;
                ActionDialog.actionDialog.setProgress();
            } else {
                devGroupMsg = msgVer.getTestActiveDevGroupMsg();
                if (devGroupMsg != null) {
                    ok = AppManager.appManager.createNewCopyMsg(newDevGroupReference, devGroupMsg, devGroupMsg.getMsgDescr(),false, devGroupMsg.getMsgNum())!=null;
                    ActionDialog.actionDialog.setProgress();
                }
            }
        }
        // Same rollback as above, but the result of the delete is not reported.
        if (!ok) {
            if (devGroupList instanceof DevAppList) {
                AppManager.appManager.removeApplication((DevAppList)devGroupList);
            } else if (devGroupList instanceof DevObjList) {
                AppManager.appManager.removeObject((DevObjList)devGroupList);
            } else if (devGroupList instanceof DevDocList) {
                AppManager.appManager.removeDocument((DevDocList)devGroupList);
            }
            DataReceiver.dataReceiver.deleteDevGroupList(devGroupList);
            devGroupList.free();
            String message = Client.bundle.getString("D_BEENOTCREATEDFORAPP");
            AppManager.appManager.doMessageDialog(message, MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, ManagerWizard.managerWizard.wizard);
            return(null);
        }
        ActionDialog.actionDialog.setProgress();
        return(devGroupList);
    }

    public synchronized void during()
    {
        ActionDialog.actionDialog.setText(Client.bundle.getString("PLEASEWAIT"));

        // Events stay blocked for the whole copy and are released on both the failure path and the
        // success path.
        AppManager.appManager.blockEvents(true);
        DevGroupList devGroupList = createNewCopyApp();

        if (devGroupList == null){
            // The wizard is told of the failure; fromDevGroupRef and iconFile keep their values
            // until the next start.
            ManagerWizard.managerWizard.newApplicationDetails.doneAppCopy(false);
            AppManager.appManager.blockEvents(false);
            return;
        }

        // The icon is applied only after the copy succeeds, using the file's absolute path.
        if (iconFile != null) devGroupList.setApplicationIcon(iconFile.getAbsolutePath());

        // The path runs from the browser's list root to the new group's node, so expanding it
        // shows the new group in the tree.
        TreePath treePath = new TreePath(new Object[] {
                devGroupList.defaultBrowser.listRootNode,
                devGroupList.getTreeNode()
                });
        devGroupList.defaultBrowser.applicationPanel.appTreePanel.appTree.expandPath(treePath);

        ManagerWizard.managerWizard.newApplicationDetails.doneAppCopy(true);
        AppManager.appManager.blockEvents(false);
        fromDevGroupRef = null;
        iconFile = null;
        // Re-reads actionDialog, picking up any dialog created since this action was constructed.
        this.setHighCPUGoodUIDialog(ActionDialog.actionDialog);
        // Locks the new list, then selects its first ref in the browser.
        devGroupList.lockList(true);
        devGroupList.defaultBrowser.setSelectedGroupRef(devGroupList, devGroupList.getDevGroupRef(0), false);
    }

    public void start(DevGroupRef newFromAppRef, String newName, String newdescr, java.io.File newIconFile)
    {
        fromDevGroupRef = newFromAppRef;
        name = newName;
        descr = newdescr;
        iconFile = newIconFile;
        startMe();
    }
}
