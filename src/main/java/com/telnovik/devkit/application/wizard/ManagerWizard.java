/*
 * Lazily built single instance that owns the shared Wizard dialog and the panels it creates and
 * adds. doWizard builds it on first use under a wait cursor, resets per-run state and shows the
 * dialog. deleteWizard tears it down so the next doWizard builds a fresh one. Panels reach the
 * dialog and their sibling panels through the two static fields, so both are set before any panel
 * is constructed.
 */
package com.telnovik.devkit.application.wizard;

import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.BlockPanel;
import com.telnovik.gui.Wizard;

public class ManagerWizard
{
    public static ManagerWizard managerWizard;
    /**
     * Null until the first doWizard. It is set back to null by deleteWizard.
     */
    public static Wizard wizard = null;

    public BlockPanel blockPanel;
    
    /**
     * Overwritten from the beeFlag argument of each doWizard call.
     */
    public boolean beeFlag;
    
    public StartWizardPanel startWizardPanel;

    public NewApplicationDetails newApplicationDetails;
    public NewApplicationCopy newApplicationCopy;
    public NewApplicationVersion newApplicationVersion;
    
    public NewMessageDetails newMessageDetails;
    public NewMessageCopy newMessageCopy;
    public NewMessageVersion newMessageVersion;
    
    public InstallAppFromServer installAppFromServer;
    public InstallAppFSPick installAppFSPick;
    
    private ManagerWizard()
    {       
        // Both statics are assigned before any panel is built, because panel constructors pass
        // ManagerWizard.wizard to their superclass.
        managerWizard = this;
        wizard = new Wizard(AppManager.appManager);
        blockPanel = new BlockPanel();
        // The block panel becomes the dialog's glass pane.
        wizard.setGlassPane(blockPanel);
        
        beeFlag = false;
        
        // Create and add panels
        startWizardPanel = new StartWizardPanel();
        
        newApplicationDetails = new NewApplicationDetails();
        newApplicationCopy = new NewApplicationCopy();
        newApplicationVersion = new NewApplicationVersion();
        
        newMessageDetails = new NewMessageDetails();
        newMessageCopy = new NewMessageCopy();
        newMessageVersion = new NewMessageVersion();
        
        installAppFromServer = new InstallAppFromServer();
        installAppFSPick = new InstallAppFSPick();
        
        wizard.addPanel(startWizardPanel);
        
        wizard.addPanel(newApplicationDetails);
        wizard.addPanel(newApplicationCopy);
        wizard.addPanel(newApplicationVersion);
        
        wizard.addPanel(newMessageDetails);
        wizard.addPanel(newMessageCopy);
        wizard.addPanel(newMessageVersion);
        
        wizard.addPanel(installAppFromServer);
        wizard.addPanel(installAppFSPick);
    }
    
    private void deletePanels()
    {
        // The wizard null check returns early once teardown has already run.
        if (wizard == null)
        {
            return;
        }
        
        // Clearing the instance reference is what makes the next doWizard construct a new wizard.
        managerWizard = null;
        blockPanel = null;
        
        wizard.free();
        wizard = null;
        
        startWizardPanel = null;
        
        newApplicationDetails = null;
        newApplicationCopy = null;
        newApplicationVersion = null;
        
        newMessageDetails = null;
        newMessageCopy = null;
        newMessageVersion = null;
        
        installAppFromServer.free();
        installAppFromServer = null;
    }
    
    public static void deleteWizard()
    {
        // After a teardown managerWizard is null, so repeated calls do nothing.
        if (managerWizard == null)
        {
            return;
        }
        
        managerWizard.deletePanels();
    }
    
    /**
     * Builds the wizard if needed, then returns whatever showDialog returns for the given title,
     * parameter and cookie.
     */
    public static boolean doWizard(String title, Object param, String cookie,
            boolean beeFlag)
    {
        if (managerWizard == null)
        {
            // The wait cursor covers building every panel, and the default cursor is restored
            // afterward.
            AppManager.setGlobalCursor(AppManager.WAIT);
            new ManagerWizard();
            AppManager.setGlobalCursor(AppManager.DEFAULT);
        }
        
        managerWizard.beeFlag = beeFlag;
        // The start panel is marked first-time again on every run.
        managerWizard.startWizardPanel.setFirstTime(true);
        // The copy and version trees are rebuilt from the lists open now, so none shows a list
        // closed since the last run.
        managerWizard.newApplicationCopy.activated(null);
        managerWizard.newApplicationVersion.activated(null);
        return wizard.showDialog(title, param, cookie);
    }
}
