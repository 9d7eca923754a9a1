/*
 * Loads the developer's workspace of group lists from three per-account directories and, on exit,
 * writes every list back and tears the manager window down. Each list is stored as a pair of
 * files: a properties file ending in .bbi that holds the title, ids and position, and a companion
 * file with the same name plus 'd' that holds the serialized icon. start fixes the action type and
 * the static account directory. during then runs either the load path, or the save path followed
 * by closeAppManager. Listing uses the class's own FilenameFilter, so only the .bbi half of each
 * pair is counted and loaded, and progress on the shared ActionDialog is sized from those counts
 * up front.
 */
package com.telnovik.devkit.application.actions;

import com.telnovik.bgroups.BGroupDropTargetListener;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevDocList;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.AppUserPanel;
import com.telnovik.devkit.application.LineBuilder;
import com.telnovik.devkit.application.MsgHierarchyPanel;
import com.telnovik.devkit.application.SaveListTimer;
import com.telnovik.devkit.application.devel.InfoSystem;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.form.Grid;
import com.telnovik.devkit.form.Ruler;
import com.telnovik.devkit.preferences.BuilderPreferences;
import com.telnovik.devkit.properties.Props;

import java.io.File;

/**
 * Acts as its own filename filter, so passing this to File.list keeps the counting and the loading
 * loops in agreement about which files are lists.
 */
public class WorkLoaderSave extends com.telnovik.util.HighCPUGoodUI  implements java.io.FilenameFilter
{
    /**
     * Directory names are appended directly to userAccountDir, which therefore must end with a
     * separator. Each directory holds one kind of list (application, object, document), matching
     * the three loops in load and save.
     */
    public static final String APPDIR = "beeapp";
    public static final String OBJDIR = "sharedbee";
    public static final String DOCDIR = "beedoc";

    /**
     * Taken from the shared static DevWorkList.devWorkList when the instance is built;
     * saveDevWorkList reads its counts and lists from it.
     */
    private DevWorkList devWorkList;

    /**
     * 0 means load the workspace and 1 means save all and close. For any other value, during only
     * blocks events and forces the save timer, and events stay blocked.
     */
    private int typeAction;

    /**
     * Static, so every instance shares it. It holds "NA" until start builds the real path, and
     * every workspace directory path is formed by appending a directory name to it.
     */
    public static String userAccountDir = "NA";

    public WorkLoaderSave() {
        setHighCPUGoodUIDialog(ActionDialog.actionDialog);
        devWorkList = DevWorkList.devWorkList;
    }

    /**
    * Accepts only files whose names end in ".bbi".
    */
    public boolean accept(File dir,String filename)
    {
        //Fastet way to check for ".bbi"
        if (filename.length() < 4) return false;
        // Compares the last four characters, case-sensitively, and ignores dir. For example
        // "dal0.bbi" is accepted, while its companion "dal0.bbid" ends in 'd' and is rejected.
        // ".BBI" and any name shorter than four characters are rejected too; ".bbi" alone is
        // accepted.
        int pos = filename.length()-1;
        if ((filename.charAt(pos) == 'i') &&
            (filename.charAt(pos-1) == 'b') &&
            (filename.charAt(pos-2) == 'b') &&
            (filename.charAt(pos-3) == '.')) return true;
        return false;
    }


    /**
     * Tears down the manager in a fixed order: it closes messages, removes drop handling from all
     * twelve tree and panel targets, and copies layout and settings into the preferences. It then
     * disposes Builder and Props, writes the preferences, clears the info lists and frees the
     * manager. forceClosure goes straight to Builder.closeAllMessages; if that returns false,
     * nothing else is done.
     */
    public void closeAppManager(boolean forceClosure)
    {
        if (!Builder.closeAllMessages(forceClosure))
        {
            System.out.println("Builder.closeAllMessages force="+forceClosure+"FALSE!");
            return;
        }
        ActionDialog.actionDialog.setProgress(com.telnovik.Client.bundle.getString("D_A_CLOSEMANAGER"));

        BeeBuilderStarter.beeBuilderClosing();

        Builder.hideMe();

        ActionDialog.actionDialog.setProgress(com.telnovik.Client.bundle.getString("D_A_CLOSEWIZARD"));

        BGroupDropTargetListener.removeDropTarget(AppManager.documentBrowser.applicationPanel.appTreePanel.appTree);
        BGroupDropTargetListener.removeDropTarget(AppManager.documentBrowser.applicationPanel.appUserPanel);
        BGroupDropTargetListener.removeDropTarget(AppManager.documentBrowser.messagePanel.msgTreePanel.msgTree);
        BGroupDropTargetListener.removeDropTarget(AppManager.documentBrowser.messagePanel.msgHierarchyPanel);
        BGroupDropTargetListener.removeDropTarget(AppManager.objectBrowser.applicationPanel.appTreePanel.appTree);
        BGroupDropTargetListener.removeDropTarget(AppManager.objectBrowser.applicationPanel.appUserPanel);
        BGroupDropTargetListener.removeDropTarget(AppManager.objectBrowser.messagePanel.msgTreePanel.msgTree);
        BGroupDropTargetListener.removeDropTarget(AppManager.objectBrowser.messagePanel.msgHierarchyPanel);
        BGroupDropTargetListener.removeDropTarget(AppManager.applicationBrowser.applicationPanel.appTreePanel.appTree);
        BGroupDropTargetListener.removeDropTarget(AppManager.applicationBrowser.applicationPanel.appUserPanel);
        BGroupDropTargetListener.removeDropTarget(AppManager.applicationBrowser.messagePanel.msgTreePanel.msgTree);
        BGroupDropTargetListener.removeDropTarget(AppManager.applicationBrowser.messagePanel.msgHierarchyPanel);

        ActionDialog.actionDialog.setProgress(com.telnovik.Client.bundle.getString("D_A_UPDATEPREFS"));

        // Save Current Distances, positions and sizzes
        BuilderPreferences.props.setProperty("MsgHierarchyPanel.peerWidth",String.valueOf(MsgHierarchyPanel.peerWidth));
        BuilderPreferences.props.setProperty("MsgHierarchyPanel.peerHeight",String.valueOf(MsgHierarchyPanel.peerHeight));
        BuilderPreferences.props.setProperty("MsgHierarchyPanel.MsgFillingSpace",String.valueOf(MsgHierarchyPanel.MsgFillingSpace));
        BuilderPreferences.props.setProperty("AppUserPanel.peerSortSpace",String.valueOf(AppUserPanel.peerSortSpace));
        BuilderPreferences.props.setProperty("AppUserPanel.peerWidth",String.valueOf(AppUserPanel.peerWidth));
        BuilderPreferences.props.setProperty("AppUserPanel.peerHeight",String.valueOf(AppUserPanel.peerHeight));
        // Window bounds and mode are read from the live manager frame, so they must be captured
        // before AppManager.appManager.free() runs further down.
        BuilderPreferences.props.setProperty("AppUserPanel.x",String.valueOf(AppManager.appManager.getX()));
        BuilderPreferences.props.setProperty("AppUserPanel.y",String.valueOf(AppManager.appManager.getY()));
        BuilderPreferences.props.setProperty("AppUserPanel.width",String.valueOf(AppManager.appManager.getWidth()));
        BuilderPreferences.props.setProperty("AppUserPanel.height",String.valueOf(AppManager.appManager.getHeight()));
        BuilderPreferences.props.setProperty("AppUserPanel.mode",String.valueOf(AppManager.appManager.getActiveMode()));

        BuilderPreferences.props.setProperty("DataReceiver.timerDelay",String.valueOf(DataReceiver.dataReceiver.getTimerDelay()));

        //TODO: Crear una función para almacenar lo de abajo!!!! :)
        BuilderPreferences.props.setProperty("LineBuilder.RUNMSGCOLORR",String.valueOf(LineBuilder.RUNMSGCOLOR.getRed()));
        // Each color is stored as three integer properties, one per channel with suffix R, G or B.
        // A pure red RUNMSGCOLOR gives RUNMSGCOLORR=255, RUNMSGCOLORG=0 and RUNMSGCOLORB=0.
        BuilderPreferences.props.setProperty("LineBuilder.RUNMSGCOLORG",String.valueOf(LineBuilder.RUNMSGCOLOR.getGreen()));
        BuilderPreferences.props.setProperty("LineBuilder.RUNMSGCOLORB",String.valueOf(LineBuilder.RUNMSGCOLOR.getBlue()));
        BuilderPreferences.props.setProperty("LineBuilder.RUNMSGSEQCOLORR",String.valueOf(LineBuilder.RUNMSGSEQCOLOR.getRed()));
        BuilderPreferences.props.setProperty("LineBuilder.RUNMSGSEQCOLORG",String.valueOf(LineBuilder.RUNMSGSEQCOLOR.getGreen()));
        BuilderPreferences.props.setProperty("LineBuilder.RUNMSGSEQCOLORB",String.valueOf(LineBuilder.RUNMSGSEQCOLOR.getBlue()));
        BuilderPreferences.props.setProperty("LineBuilder.OTHERAPPLICATIONCOLORR",String.valueOf(LineBuilder.OTHERAPPLICATIONCOLOR.getRed()));
        BuilderPreferences.props.setProperty("LineBuilder.OTHERAPPLICATIONCOLORG",String.valueOf(LineBuilder.OTHERAPPLICATIONCOLOR.getGreen()));
        BuilderPreferences.props.setProperty("LineBuilder.OTHERAPPLICATIONCOLORB",String.valueOf(LineBuilder.OTHERAPPLICATIONCOLOR.getBlue()));
        BuilderPreferences.props.setProperty("LineBuilder.SHAREDOBJECTCOLORR",String.valueOf(LineBuilder.SHAREDOBJECTCOLOR.getRed()));
        BuilderPreferences.props.setProperty("LineBuilder.SHAREDOBJECTCOLORG",String.valueOf(LineBuilder.SHAREDOBJECTCOLOR.getGreen()));
        BuilderPreferences.props.setProperty("LineBuilder.SHAREDOBJECTCOLORB",String.valueOf(LineBuilder.SHAREDOBJECTCOLOR.getBlue()));
        BuilderPreferences.props.setProperty("LineBuilder.SHAREDDOCUMENTCOLORR",String.valueOf(LineBuilder.SHAREDDOCUMENTCOLOR.getRed()));
        BuilderPreferences.props.setProperty("LineBuilder.SHAREDDOCUMENTCOLORG",String.valueOf(LineBuilder.SHAREDDOCUMENTCOLOR.getGreen()));
        BuilderPreferences.props.setProperty("LineBuilder.SHAREDDOCUMENTCOLORB",String.valueOf(LineBuilder.SHAREDDOCUMENTCOLOR.getBlue()));

        // The peer strings are stored as they are. Properties rejects a null value with an
        // exception, so each of these fields must be set by now.
        BuilderPreferences.props.setProperty("peerLoader.listPeer",AppManager.appManager.peerLoader.listPeer);
        BuilderPreferences.props.setProperty("peerLoader.refPeer",AppManager.appManager.peerLoader.refPeer);
        BuilderPreferences.props.setProperty("peerLoader.verPeer",AppManager.appManager.peerLoader.verPeer);
        BuilderPreferences.props.setProperty("peerLoader.msgPeer",AppManager.appManager.peerLoader.msgPeer);
        BuilderPreferences.props.setProperty("peerLoader.treePeer",AppManager.appManager.peerLoader.treePeer);

        // The active panels and the divider location are stored for each of the three browsers,
        // under the prefixes Apps, Objs and Docs.
        BuilderPreferences.props.setProperty("Apps.panelMode",String.valueOf(AppManager.applicationBrowser.applicationPanel.getActivePanel()));
        BuilderPreferences.props.setProperty("Apps.beeMode",String.valueOf(AppManager.applicationBrowser.messagePanel.getActivePanel()));
        BuilderPreferences.props.setProperty("Apps.splitPlace",String.valueOf(AppManager.applicationBrowser.mainSplitPane.getDividerLocation()));
        BuilderPreferences.props.setProperty("Objs.panelMode",String.valueOf(AppManager.objectBrowser.applicationPanel.getActivePanel()));
        BuilderPreferences.props.setProperty("Objs.beeMode",String.valueOf(AppManager.objectBrowser.messagePanel.getActivePanel()));
        BuilderPreferences.props.setProperty("Objs.splitPlace",String.valueOf(AppManager.objectBrowser.mainSplitPane.getDividerLocation()));
        BuilderPreferences.props.setProperty("Docs.panelMode",String.valueOf(AppManager.documentBrowser.applicationPanel.getActivePanel()));
        BuilderPreferences.props.setProperty("Docs.beeMode",String.valueOf(AppManager.documentBrowser.messagePanel.getActivePanel()));
        BuilderPreferences.props.setProperty("Docs.splitPlace",String.valueOf(AppManager.documentBrowser.mainSplitPane.getDividerLocation()));

        // Grid and ruler settings are read through static getters, before Builder.die below.
        BuilderPreferences.props.setProperty("Grid.horizontalSpacing", String.valueOf(Grid.getHorizontalSpacing()));
        BuilderPreferences.props.setProperty("Grid.verticalSpacing"  , String.valueOf(Grid.getVerticalSpacing()));
        BuilderPreferences.props.setProperty("Grid.isSnapping"       , String.valueOf(Grid.isSnapping()));
        BuilderPreferences.props.setProperty("Rulers.areShowing"     , String.valueOf(Ruler.areRulersShowing()));

        ActionDialog.actionDialog.setProgress(com.telnovik.Client.bundle.getString("D_A_CLOSEBUILDER"));

        // Builder and Props are disposed only after every value above has been copied, and before
        // the preferences are written to disk.
        Builder.die();

        ActionDialog.actionDialog.setProgress(com.telnovik.Client.bundle.getString("D_A_CLOSEPROPS"));

        Props.die();

        ActionDialog.actionDialog.setProgress(com.telnovik.Client.bundle.getString("D_A_SAVEPREFS"));

        try
        {
            // A write failure is only logged; closing carries on, and the updated values are not
            // on disk.
            BuilderPreferences.write();
        }
        catch (java.io.IOException ex)
        {
            System.err.println("[Orin][Manager.exitManager] Exteption writing Preferences !");
        }
        (( javax.swing.DefaultListModel)InfoSystem.infoSystem.listList.getModel()).removeAllElements();
        (( javax.swing.DefaultListModel)InfoSystem.infoSystem.verList.getModel()).removeAllElements();
        // The two info lists above are emptied before the manager is freed. Their models must be
        // DefaultListModel for the casts to hold.
        AppManager.appManager.free();


        // Reported only after everything has been freed; System.gc then requests a collection of
        // the released objects.
        BeeBuilderStarter.beeBuilderClosed();
        System.gc();
    }


    /**
     * Runs the load (type 0) or save-and-close (type 1) action.
     */
    public void during()
    {
        // forceTimedOut runs for both action types. Events stay blocked for the whole action and
        // are unblocked only after a successful load or after closing.
        AppManager.appManager.blockEvents(true);
        SaveListTimer.saveListTimer.forceTimedOut();
        if (typeAction==0)
        {
            // If the database request at the end of loading fails, the manager is shut down with
            // forced closing instead of unblocking events.
            if (!((loadDevWorkList())))
                closeAppManager(true);
            else AppManager.appManager.blockEvents(false);
        }
        else if (typeAction==1) // Save All and Close
        {
            // Declared once and reused by the three browser blocks below, which differ only in
            // which browser's selectedGroupList they start from.
            DevGroupList dgl;
            DevGroupRef dgr;
            DevGroupMsgVer dgmv;
            DevGroupMsg dgm;

            // Ensure all writable messages are saved.
            dgl = (AppManager.applicationBrowser.selectedGroupList);
            // Follows the chain from the selected list to its selected reference and then to the
            // selected version. Nothing is saved when any link is null or the version is read
            // only. Only messages whose getGroupMsgModified is true are written, each through
            // saveDevGroupMsgOnly.
            if (dgl!=null)
            {
                dgr = dgl.getSelectedDevGroupRef();
                if (dgr!=null)
                {
                    dgmv = dgr.getSelectedDevGroupMsgVer();
                    if ((dgmv!=null)&&(!dgmv.isReadOnly()))
                    {
                        for (int i=0;i<dgmv.getDevGroupMsgCount();i++)
                        {
                            dgm = dgmv.getDevGroupMsg(i);
                            if (dgm.getGroupMsgModified()) {
                                AppManager.appManager.saveDevGroupMsgOnly(dgm);
                            }
                        }
                    }
                }
            }

            // Same walk for the object browser.
            dgl = (AppManager.objectBrowser.selectedGroupList);
            if (dgl!=null)
            {
                dgr = dgl.getSelectedDevGroupRef();
                if (dgr!=null)
                {
                    dgmv = dgr.getSelectedDevGroupMsgVer();
                    if ((dgmv!=null)&&(!dgmv.isReadOnly()))
                    {
                        for (int i=0;i<dgmv.getDevGroupMsgCount();i++)
                        {
                            dgm = dgmv.getDevGroupMsg(i);
                            if (dgm.getGroupMsgModified()) {
                                AppManager.appManager.saveDevGroupMsgOnly(dgm);
                            }
                        }
                    }
                }
            }


            // Same walk for the document browser.
            dgl = (AppManager.documentBrowser.selectedGroupList);
            if (dgl!=null)
            {
                dgr = dgl.getSelectedDevGroupRef();
                if (dgr!=null)
                {
                    dgmv = dgr.getSelectedDevGroupMsgVer();
                    if ((dgmv!=null)&&(!dgmv.isReadOnly()))
                    {
                        for (int i=0;i<dgmv.getDevGroupMsgCount();i++)
                        {
                            dgm = dgmv.getDevGroupMsg(i);
                            if (dgm.getGroupMsgModified()) {
                                AppManager.appManager.saveDevGroupMsgOnly(dgm);
                            }
                        }
                    }
                }
            }



            // The list files are written before closeAppManager, which may stop early when
            // messages refuse to close without forcing; in that case the workspace is already
            // saved.
            saveDevWorkList();
            closeAppManager(false);
            // Events are unblocked only if the manager reference is still set after closing, for
            // example when closeAllMessages returned false and closing stopped early.
            if (AppManager.appManager!=null) AppManager.appManager.blockEvents(false);
        }

    }

    public void free()
    {
        // Drops the reference to the shared work list; a later save through this instance would
        // have no list to read.
        devWorkList=null;

    }

    /**
     * Used on the error paths. It accepts null for streams that were never opened and discards any
     * IOException from close, so the remaining streams still get closed.
     */
    private static void closeQuietly(java.io.Closeable c)
    {
        if (c == null) return;
        try
        {
            c.close();
        }
        catch (java.io.IOException e)
        {
        }
    }

    /**
     * Fills the given list from a properties file at filename and a serialized icon in
     * filename+"d". Returns true on success, or false after logging any exception; setters applied
     * before the failure remain in effect.
     */
    private boolean loadDevGroupList(DevGroupList devAppList,String filename)
    {
        //TODO Remove properties and create a single object file with icon and properties!!

        File objFile = new File(filename+"d");
        File file = new File(filename);
        java.util.Properties props = new java.util.Properties();
        java.io.FileInputStream fis = null;
        java.io.ObjectInputStream ois = null;
        java.io.FileInputStream objFis = null;
        javax.swing.ImageIcon applicationIcon;

        try
        {
          if (file!=null)
          {
                fis = new java.io.FileInputStream(file);
                // The icon stream is opened before the properties are read, so a missing companion
                // file fails the load before any field is set. objFis is kept separately because
                // the ObjectInputStream constructor can throw after the file stream is open,
                // leaving ois null.
                ois = new java.io.ObjectInputStream(objFis = new java.io.FileInputStream(objFile));
                props.load(fis);
                applicationIcon = (javax.swing.ImageIcon)ois.readObject();
                ois.close();
                ois=null;
                devAppList.setApplicationIcon(applicationIcon);
                devAppList.setApplicationName(props.getProperty("Title","Not Available"));
                // Missing keys fall back to defaults: Title "Not Available", -1 for the three ids,
                // and position (10, 50). A present but non-numeric value throws
                // NumberFormatException, which the catch turns into a false result.
                devAppList.setGroupClass(Integer.valueOf(props.getProperty("groupClass","-1")));
                devAppList.setGroupId(Integer.valueOf(props.getProperty("groupId","-1")));
                devAppList.setSrvId(Integer.valueOf(props.getProperty("srvId","-1")).intValue());
                devAppList.getGroupListPeer().setLocation(new java.awt.Point(Integer.parseInt(props.getProperty("PosX","10")),Integer.parseInt(props.getProperty("PosY","50"))));
                fis.close();
                fis=null;
          }

        }
        catch (Exception fnfe)
        {
            // Closes whichever streams are still open; ois and fis are set to null after their
            // normal close, so they are not closed twice.
            System.err.println("[Orin][WorkLoaderSave.LoadDevWorkList] Exception loading DevGroupList "+filename);
            closeQuietly(ois);
            closeQuietly(objFis);
            closeQuietly(fis);
            return false;
        }
        return true;
    }



    /**
     * Makes sure the three workspace directories exist and counts their .bbi files to size the
     * progress bar. It then builds one list per file and hands it to the manager, first
     * applications, then objects, then documents. Returns the result of the database request, so
     * false here makes during force the manager closed.
     */
    private boolean loadDevWorkList()
    {
        int i,totalListes = 0;
        ActionDialog.actionDialog.setProgressMM(0,100);
        ActionDialog.actionDialog.setProgress(com.telnovik.Client.bundle.getString("D_A_PREPARING"),0);
        ActionDialog.actionDialog.repaint();
        File appDir = new File(userAccountDir+APPDIR);
        File objDir = new File(userAccountDir+OBJDIR);
        File docDir = new File(userAccountDir+DOCDIR);


        try
        {
            // mkdirs also creates missing parents such as the per-account directory; a failure is
            // only logged and loading continues.
            if (!appDir.exists()) appDir.mkdirs();
            if (!objDir.exists()) objDir.mkdirs();
            if (!docDir.exists()) docDir.mkdirs();
        }
        catch (Exception e)
        {
            System.err.println("[Orin][WorkLoaderSave.LoadDevWorkList] Error Creating BeeBuilder WorkSpace Environment");
        }

        // Each directory is listed again for the loops below, so the total matches only if no .bbi
        // file appears or vanishes in between. With 2 application, 1 object and 0 document files,
        // the bar runs from 0 to 3 and each loop step advances it once.
        totalListes += appDir.list(this).length;
        totalListes += objDir.list(this).length;
        totalListes += docDir.list(this).length;

        ActionDialog.actionDialog.setProgressMM(0,totalListes);
        ActionDialog.actionDialog.setProgress(com.telnovik.Client.bundle.getString("D_A_LOADING"));

        String [] strArr = appDir.list(this);
        for (i=0;i<strArr.length;i++)
        {
            ActionDialog.actionDialog.setProgress();
             DevAppList tempAppList = new DevAppList();
             // The load result is not checked, so a list whose files fail to read is still added,
             // with whatever fields were set before the failure.
             loadDevGroupList(tempAppList,appDir.getPath()+java.io.File.separator+strArr[i]);
             AppManager.appManager.addApplication(tempAppList);
        }

        strArr = null; // enable the garbage collector as soon as posible
        strArr = objDir.list(this);
        for (i=0;i<strArr.length;i++)
        {
            ActionDialog.actionDialog.setProgress();
            DevObjList tempObjList = new DevObjList();
            loadDevGroupList(tempObjList,objDir.getPath()+java.io.File.separator+strArr[i]);
            AppManager.appManager.addObject(tempObjList);
        }

        strArr = null; // enable the garbage collector as soon as posible
        strArr = docDir.list(this);
        for (i=0;i<strArr.length;i++)
        {
            ActionDialog.actionDialog.setProgress();
            DevDocList tempDocList = new DevDocList();
            loadDevGroupList(tempDocList,docDir.getPath()+java.io.File.separator+strArr[i]);
            AppManager.appManager.addDocument(tempDocList);
        }

        strArr = null; // enable the garbage collector as soon as posible

        // Runs only after all lists have been added to the manager.
        if (!((DataReceiver.dataReceiver.askForDatabases())))
        {
            return false;
        }
        return true;
    }



    /**
     * Writes the two-file form that loadDevGroupList reads. Title, groupClass, groupId, srvId,
     * PosX and PosY go as properties into filename, and the application icon is serialized into
     * filename+"d". Both files are created empty first; a creation failure is only logged, since
     * the output streams below create missing files. Returns false after logging when writing
     * fails.
     */
    private boolean saveDevGroupList(DevGroupList devAppList,String filename)
    {
        //TODO Remove properties and create a single object file with icon and properties!!

        java.io.File objFile;
        java.io.File file = new java.io.File(filename);
        java.util.Properties props = new java.util.Properties();

        objFile = new java.io.File(filename+"d");
        try
        {
            file.createNewFile();
            objFile.createNewFile();
        }
        catch (java.io.IOException ioe)
        {
          System.err.println("[Orin][WorkLoaderSave.loadDevWorkList] Error creating file "+filename);
        }


        objFile = null;
        DevGroupRef reference = devAppList.getActiveDevGroupRef();
        // Properties does not accept null values, so getApplicationName must return a non-null
        // title. This call sits outside the try block.
        props.setProperty("Title",devAppList.getApplicationName());
        props.setProperty("groupClass",String.valueOf(devAppList.getGroupClass()));
        props.setProperty("groupId",String.valueOf(devAppList.getGroupId()));
        props.setProperty("srvId",String.valueOf(devAppList.getSrvId()));
        props.setProperty("PosX",String.valueOf(devAppList.getGroupListPeer().getX()));
        props.setProperty("PosY",String.valueOf(devAppList.getGroupListPeer().getY()));
        java.io.FileOutputStream fos = null;
        java.io.FileOutputStream objFos = null;
        java.io.ObjectOutputStream oos = null;

        try
        {
          if (file!=null)
          {
                fos = new java.io.FileOutputStream(file);
                // The icon is written to the same filename+"d" path that loadDevGroupList opens. A
                // null icon is written too and reads back as null.
                oos = new java.io.ObjectOutputStream(objFos = new java.io.FileOutputStream(new java.io.File(filename+"d")));
                props.store(fos,null);
                oos.writeObject(devAppList.getApplicationIcon());
                fos.close();
                oos.close();
                fos=null;
                oos=null;
                props=null;
                file=null;
                reference=null;
          }
          else
          {
            System.err.println("[Orin][WorkLoaderSave.LoadDevWorkList] (file=null!) Exception Saving DevGroupList ");
          }

        }
        catch (Exception fnfe)
        {
            System.err.println("[Orin][WorkLoaderSave.LoadDevWorkList] Exception Saving DevGroupList "+file.getPath());
            // objFos is closed on its own because oos stays null when the ObjectOutputStream
            // constructor fails after the file stream opened.
            closeQuietly(oos);
            closeQuietly(objFos);
            closeQuietly(fos);
            return false;
        }
        return true;
    }


    /**
     * Clears the three workspace directories and then writes every list of the work list under a
     * name built from its index, so a list removed since the last save leaves no stale file
     * behind. Returns true in every case; the individual save results are not checked.
     */
    private boolean saveDevWorkList()
    {
        int i;

        // Two progress steps are taken per list, plus 10 extra and 3 for the directory clears. For
        // 2 application, 1 object and 1 document lists, 4 doubled is 8, plus 10 is 18, plus 3
        // gives a range of 0 to 21.
        int totalListes = devWorkList.getDevAppListCount()+devWorkList.getDevObjListCount()+devWorkList.getDevDocListCount();
        totalListes += totalListes;
        totalListes += 10;       // Extra Section For Save Progress
        totalListes += 3;        // Extra steps for clearing the three workspace directories
        ActionDialog.actionDialog.setProgressMM(0,totalListes);
        ActionDialog.actionDialog.setProgress(com.telnovik.Client.bundle.getString("D_A_SAVING"),0);
        ActionDialog.actionDialog.repaint();

        java.io.File[] fileArray;
        java.io.File appDir = new java.io.File(userAccountDir+APPDIR);
        java.io.File objDir = new java.io.File(userAccountDir+OBJDIR);
        java.io.File docDir = new java.io.File(userAccountDir+DOCDIR);

        // Every file is deleted, not only .bbi ones, so the companion 'd' files go too; delete
        // results are ignored.
        fileArray=appDir.listFiles();
        for (i=0;i<fileArray.length;i++)
        {
            fileArray[i].delete();
            fileArray[i]=null;
        }
        fileArray=null;
        ActionDialog.actionDialog.setProgress();
        fileArray=objDir.listFiles();
        for (i=0;i<fileArray.length;i++)
        {
            fileArray[i].delete();
            fileArray[i]=null;
        }
        fileArray=null;
        ActionDialog.actionDialog.setProgress();
        fileArray=docDir.listFiles();
        for (i=0;i<fileArray.length;i++)
        {
            fileArray[i].delete();
            fileArray[i]=null;
        }
        fileArray=null;
        ActionDialog.actionDialog.setProgress();

        DevGroupList devAppList;
        for (i=0;i<devWorkList.getDevAppListCount();i++)
        {
            ActionDialog.actionDialog.setProgress();
            devAppList = devWorkList.getDevAppList(i);
            // unLockList is called only on fully loaded lists, and before the list is written.
            if (devAppList.isFullyLoaded()) devAppList.unLockList();
            ActionDialog.actionDialog.setProgress();
            // Names are dal, dol or ddl plus the zero-based index plus .bbi; the third application
            // list becomes dal2.bbi, with its icon in dal2.bbid. Loading restores lists in
            // directory listing order, which File.list does not guarantee to match the index.
            saveDevGroupList(devAppList,appDir.getPath()+java.io.File.separator+"dal"+String.valueOf(i)+".bbi");
        }
        devAppList=null;

        DevGroupList devObjList;
        for (i=0;i<devWorkList.getDevObjListCount();i++)
        {
            ActionDialog.actionDialog.setProgress();
            devObjList = devWorkList.getDevObjList(i);
            if (devObjList.isFullyLoaded())  devObjList.unLockList();
            ActionDialog.actionDialog.setProgress();
            saveDevGroupList(devObjList,objDir.getPath()+java.io.File.separator+"dol"+String.valueOf(i)+".bbi");
        }
        devObjList=null;

        DevGroupList devDocList;
        for (i=0;i<devWorkList.getDevDocListCount();i++)
        {
            ActionDialog.actionDialog.setProgress();
            devDocList = devWorkList.getDevDocList(i);
            if (devDocList.isFullyLoaded())  devDocList.unLockList();
            ActionDialog.actionDialog.setProgress();
            saveDevGroupList(devDocList,docDir.getPath()+java.io.File.separator+"ddl"+String.valueOf(i)+".bbi");
        }
        devDocList=null;

        return true;
    }

    /**
     * Sets the action type and the user workspace directory, then starts the action.
     */
    public void start(int type)
    {
        typeAction = type;
        // Rebuilt on every call, before startMe, and ending in a separator so that APPDIR and the
        // others can be appended directly. With builderDir "/opt/bb", user "u1" and host "h1", it
        // becomes "/opt/bb/u1_h1/", and the application directory is "/opt/bb/u1_h1/beeapp".
        userAccountDir = com.telnovik.devkit.preferences.BuilderPreferences.builderDir+java.io.File.separator+com.telnovik.devkit.BeeBuilderStarter.getBeeBuilderUserAccount().getUser()+"_"+com.telnovik.devkit.BeeBuilderStarter.getBeeBuilderUserAccount().getHost()+java.io.File.separator;
        startMe();
    }
}
