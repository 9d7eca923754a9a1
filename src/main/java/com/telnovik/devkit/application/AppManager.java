package com.telnovik.devkit.application;

import com.telnovik.Client;
import com.telnovik.beecenter.SplashScreen;
import com.telnovik.bgroups.BGroupData;
import com.telnovik.bgroups.BGroupDropTargetListener;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.CallsCalculator;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevAppMsg;
import com.telnovik.devkit.DevAppMsgVer;
import com.telnovik.devkit.DevAppRef;
import com.telnovik.devkit.DevDocList;
import com.telnovik.devkit.DevDocMsg;
import com.telnovik.devkit.DevDocMsgVer;
import com.telnovik.devkit.DevDocRef;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.DevObjMsg;
import com.telnovik.devkit.DevObjMsgVer;
import com.telnovik.devkit.DevObjRef;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.devkit.application.actions.ActionDialog;
import com.telnovik.devkit.application.actions.SaveAction;
import com.telnovik.devkit.application.actions.TestRunAction;
import com.telnovik.devkit.application.actions.WorkLoaderSave;
import com.telnovik.devkit.application.devel.InfoSystem;
import com.telnovik.devkit.application.peerstuff.CalledOtherPeer;
import com.telnovik.devkit.application.peerstuff.PeerLoader;
import com.telnovik.devkit.application.wizard.ManagerWizard;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.form.Grid;
import com.telnovik.devkit.form.Ruler;
import com.telnovik.devkit.preferences.BuilderPrefDialog;
import com.telnovik.devkit.preferences.BuilderPreferences;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.BetterCardLayout;
import com.telnovik.gui.BlockPanel;
import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.GroupMsgCall;
import com.telnovik.message.data.MMVCSystemMsgSet;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.SysID;
import com.telnovik.session.Manager;
import com.telnovik.util.Resources;
import com.telnovik.util.SimpleClipboard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * AppManager is the dispatcher for the BeeBuilder main window.
 * It contains all the elements needed to show and manage the main window.
 * Since this window (AppManager) is the center of all the BeeBuilder, it
 * is static
 */
public class AppManager extends JFrame implements WindowListener,OnlineHelpTextCreator,ActionListener
{
   /** idle mode = default mode */
   public static final int DEFAULT = 0;
   /** idle mode, but with wait cursor */
   public static final int WAIT = 1;
   /** waiting for server to answer */
   public static final int SERVER = 2;

   /** The beebuilder is in this version */
   public static final String   BEEBUILDER_VERSION = "1.0b";
   /** set to true if beebuilder is launched as administrator */
   public        boolean isAdmin;
   /** Show splash screen at startup */
   public        SplashScreen splashScreen;
   /** Glass pane for the main window */
   private       BlockPanel blockPanel;
   /** Manages the loading/saving */
   private       WorkLoaderSave workLoaderSave;
   /** Manages the links between different structure of peer's */
   static public PeerLoader peerLoader;
   /** static connector for main window */
   public static AppManager appManager;
   /** The different developments currently in the Builder */
   public        DevWorkList devWorkList;
   /** develops clipboard */
   public        SimpleClipboard simpleClipboard = null;
   /** the application browsing window */
   public static ApplicationBrowser applicationBrowser = null;
   /** the shared objects browsing window */
   public static ObjectBrowser objectBrowser = null;
   /** the document browsing window */
   public static DocumentBrowser documentBrowser = null;
   /** the button panel displayed */
   public        ManagerButtonPanel buttonPanel;
   /** Flip flop panel to re-organise display */
   public        FlipFlop flipFlopButtonPanel;
   /** panel to use for card layout */
   public        JPanel mainPanel;
   /** the card layout manager */
   protected     BetterCardLayout cardLayout;
   /** active panel */
   protected     int activePanel;

   /** Manages the online launch feature */
   protected     TestRunAction testRunAction;

   /** Constants to define the state of AppManager */
   public static final int STATE_IDLE = 0;
   public static final int STATE_RUNNING = 1;
   /** AppManager seems to be closing itself */
   public static final int STATE_CLOSING = 5;
   /** Current state of AppManager */
   private        int state=STATE_IDLE;

   /** Construct the basic window */
   public AppManager()
   {
      setTitle(Client.bundle.getString("D_BEEBUILDER"));
      // Do not set default action by default, as we want to exit by the
      // Exit method in menu.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

      // read the builder preferences
      BuilderPreferences.setDirectory();
      // A failed read is ignored. Every getProperty below then falls back to the default given
      // with it.
      try { BuilderPreferences.read(); } catch(IOException ioe) {}
      new ActionDialog();

      // init the data receiver
      if (null == DataReceiver.dataReceiver) { DataReceiver.dataReceiver = new DataReceiver(); }
      DataReceiver.dataReceiver.setSessionID(BeeBuilderStarter.getBeeBuilderSessionId());

      // Display splash screen
      this.splashScreen = new SplashScreen(2);
      this.splashScreen.setText(Client.bundle.getString("D_SPLASH_GUI_ICONS"));
      // Load static icons of GUI
      ManagerIcons.loadStaticIcons();

      // create link between other messages, and links
      peerLoader = new PeerLoader();

      /*----------------------------------------------------*\
            DEVELOPMENT DATA STRUCTURE (memory internal)
      \*----------------------------------------------------*/
      this.splashScreen.setText(Client.bundle.getString("D_SPLASH_DEVWORKLIST"));
      // create the structure where the applications/objects/documents will be displayed
      DevWorkList.createDevWorkList();
      this.devWorkList = DevWorkList.devWorkList;
      // create the clipboard
      this.simpleClipboard = new SimpleClipboard();

      /*---------------------------------------------------------*\
                     APPLICATION BROWSING WINDOW
      \*---------------------------------------------------------*/
      this.splashScreen.setText(Client.bundle.getString("D_SPLASH_APPBROWSER"));
      // create application browser
      AppManager.applicationBrowser = new ApplicationBrowser();

      /*---------------------------------------------------------*\
                   SHARED OBJECTS BROWSING WINDOW
      \*---------------------------------------------------------*/
      this.splashScreen.setText(Client.bundle.getString("D_SPLASH_OBJBROWSER"));
      AppManager.objectBrowser = new ObjectBrowser();

      /*---------------------------------------------------------*\
                      DOCUMENTS BROWSING WINDOW
      \*---------------------------------------------------------*/
      this.splashScreen.setText(Client.bundle.getString("D_SPLASH_DOCBROWSER"));
      // create document browser
      AppManager.documentBrowser = new DocumentBrowser();

      /*---------------------------------------------------------*\
                            MAIN WINDOW
      \*---------------------------------------------------------*/
      this.splashScreen.setText(Client.bundle.getString("D_SPLASH_INIT_GUI"));
      this.setSize(790,550);

      // Prepare to receive events and exit
      this.addWindowListener(this);
      // Provide icon for main window
      this.setIconImage(Resources.getImage("beebuilder"));

      // Create main panel
      this.mainPanel = new JPanel();
      this.mainPanel.setLayout(new BorderLayout());
      this.mainPanel.setBorder(null);

      // Create button panel
      this.buttonPanel = new ManagerButtonPanel();
      JPanel topDecoreMainPanel = new JPanel();
      topDecoreMainPanel.setLayout(new BorderLayout());
      topDecoreMainPanel.setDoubleBuffered(true);

      // Add card layout to be able to switch window
      getContentPane().setLayout(new BorderLayout());
      // Start in application mode. The stored mode, applied further down, may switch to another
      // card.
      this.activePanel = DEFAULT;
      this.cardLayout = new BetterCardLayout(mainPanel);
      this.mainPanel.setLayout(cardLayout);

      // Add button panel at right place
      this.flipFlopButtonPanel = new FlipFlop(buttonPanel);
      this.flipFlopButtonPanel.setBorder(new EmptyBorder(0,0,0,6));
      topDecoreMainPanel.add("North",this.flipFlopButtonPanel);

      // Show panels in correct order
      this.mainPanel.setBorder(new EmptyBorder(0,6,6,6));
      cardLayout.add(AppManager.applicationBrowser,"app");
      cardLayout.add(AppManager.objectBrowser,"obj");
      cardLayout.add(AppManager.documentBrowser,"doc");
      topDecoreMainPanel.add("Center",this.mainPanel);
      topDecoreMainPanel.setDoubleBuffered(true);
      topDecoreMainPanel.setBorder(null);
      // Set coherency of the interface
      getContentPane().add("Center",topDecoreMainPanel);

      // drag drop cares about children
      this.splashScreen.setText(Client.bundle.getString("D_SPLASH_DRAGDROP"));
      // These registrations reach into panels of all three browsers, so they must run after every
      // browser has been built.
      BGroupDropTargetListener.addDropTarget(AppManager.documentBrowser.applicationPanel.appTreePanel.appTree);
      BGroupDropTargetListener.addDropTarget(AppManager.documentBrowser.applicationPanel.appUserPanel);
      BGroupDropTargetListener.addDropTarget(AppManager.documentBrowser.messagePanel.msgTreePanel.msgTree);
      BGroupDropTargetListener.addDropTarget(AppManager.documentBrowser.messagePanel.msgHierarchyPanel);
      BGroupDropTargetListener.addDropTarget(AppManager.objectBrowser.applicationPanel.appTreePanel.appTree);
      BGroupDropTargetListener.addDropTarget(AppManager.objectBrowser.applicationPanel.appUserPanel);
      BGroupDropTargetListener.addDropTarget(AppManager.objectBrowser.messagePanel.msgTreePanel.msgTree);
      BGroupDropTargetListener.addDropTarget(AppManager.objectBrowser.messagePanel.msgHierarchyPanel);
      BGroupDropTargetListener.addDropTarget(AppManager.applicationBrowser.applicationPanel.appTreePanel.appTree);
      BGroupDropTargetListener.addDropTarget(AppManager.applicationBrowser.applicationPanel.appUserPanel);
      BGroupDropTargetListener.addDropTarget(AppManager.applicationBrowser.messagePanel.msgTreePanel.msgTree);
      BGroupDropTargetListener.addDropTarget(AppManager.applicationBrowser.messagePanel.msgHierarchyPanel);

      // read the preferences
      this.splashScreen.setText(Client.bundle.getString("D_SPLASH_PREFS"));
      // Each colour component must be in 0..255, or the Color constructor throws
      // IllegalArgumentException. A non-numeric stored value makes parseInt throw
      // NumberFormatException, and that ends construction of the window.
      LineBuilder.RUNMSGCOLOR = new Color(
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.RUNMSGCOLORR","150")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.RUNMSGCOLORG","0")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.RUNMSGCOLORB","0")));
      LineBuilder.RUNMSGSEQCOLOR = new Color(
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.RUNMSGSEQCOLORR","20")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.RUNMSGSEQCOLORG","0")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.RUNMSGSEQCOLORB","0")));
      LineBuilder.OTHERAPPLICATIONCOLOR = new Color(
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.OTHERAPPLICATIONCOLORR","0")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.OTHERAPPLICATIONCOLORG","150")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.OTHERAPPLICATIONCOLORB","0")));
      LineBuilder.SHAREDOBJECTCOLOR = new Color(
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.SHAREDOBJECTCOLORR","0")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.SHAREDOBJECTCOLORG","0")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.SHAREDOBJECTCOLORB","150")));
      LineBuilder.SHAREDDOCUMENTCOLOR = new Color(
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.SHAREDDOCUMENTCOLORR","0")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.SHAREDDOCUMENTCOLORG","150")),
         Integer.parseInt(BuilderPreferences.props.getProperty("LineBuilder.SHAREDDOCUMENTCOLORB","150")));
      // MsgHierarchyPanel
      MsgHierarchyPanel.peerWidth = Integer.parseInt(BuilderPreferences.props.getProperty("MsgHierarchyPanel.peerWidth","120"));
      MsgHierarchyPanel.peerHeight = Integer.parseInt(BuilderPreferences.props.getProperty("MsgHierarchyPanel.peerHeight","100"));
      MsgHierarchyPanel.MsgFillingSpace = Integer.parseInt(BuilderPreferences.props.getProperty("MsgHierarchyPanel.MsgFillingSpace","2"));
      // AppUserPanel
      AppUserPanel.peerSortSpace =  Integer.parseInt(BuilderPreferences.props.getProperty("AppUserPanel.peerSortSpace","10"));
      AppUserPanel.peerWidth     =  Integer.parseInt(BuilderPreferences.props.getProperty("AppUserPanel.peerWidth","120"));
      AppUserPanel.peerHeight    =  Integer.parseInt(BuilderPreferences.props.getProperty("AppUserPanel.peerHeight","100"));
      // DataReceiver
      DataReceiver.dataReceiver.setTimerDelay(Integer.parseInt(BuilderPreferences.props.getProperty("DataReceiver.timerDelay","240000")));
      // The data receiver timer is never set below 60000. A stored value of 30000 becomes 60000.
      // The default of 240000 is kept as it is.
      if (DataReceiver.dataReceiver.getTimerDelay() < 60000) DataReceiver.dataReceiver.setTimerDelay(60000);
      // Application browser settings
      if (1 == Integer.parseInt(BuilderPreferences.props.getProperty("Apps.panelMode","0"))) AppManager.applicationBrowser.applicationPanel.mode.doClick();
      if (1 == Integer.parseInt(BuilderPreferences.props.getProperty("Apps.beeMode","0"))) AppManager.applicationBrowser.messagePanel.mode.doClick();
      int split = Integer.parseInt(BuilderPreferences.props.getProperty("Apps.splitPlace","200"));
      // A stored divider location of 0 is treated as unset and replaced by 200. The same rule is
      // applied to the object and document browsers below.
      if (split == 0) split = 200;
      AppManager.applicationBrowser.mainSplitPane.setDividerLocation(split);
      // Objects browser settings
      if (1 == Integer.parseInt(BuilderPreferences.props.getProperty("Objs.panelMode","0"))) AppManager.objectBrowser.applicationPanel.mode.doClick();
      if (1 == Integer.parseInt(BuilderPreferences.props.getProperty("Objs.beeMode","0"))) AppManager.objectBrowser.messagePanel.mode.doClick();
      split = Integer.parseInt(BuilderPreferences.props.getProperty("Objs.splitPlace","200"));
      if (split == 0) split = 200;
      AppManager.objectBrowser.mainSplitPane.setDividerLocation(split);
      // Document browser settings
      if (1 == Integer.parseInt(BuilderPreferences.props.getProperty("Docs.panelMode","0"))) AppManager.documentBrowser.applicationPanel.mode.doClick();
      if (1 == Integer.parseInt(BuilderPreferences.props.getProperty("Docs.beeMode","0"))) AppManager.documentBrowser.messagePanel.mode.doClick();
      split = Integer.parseInt(BuilderPreferences.props.getProperty("Docs.splitPlace","200"));
      if (split == 0) split = 200;
      AppManager.documentBrowser.mainSplitPane.setDividerLocation(split);
      // AppManager itself
      int xHere = Integer.parseInt(BuilderPreferences.props.getProperty("AppUserPanel.x","0"));
      int yHere = Integer.parseInt(BuilderPreferences.props.getProperty("AppUserPanel.y","0"));
      int wHere = Integer.parseInt(BuilderPreferences.props.getProperty("AppUserPanel.width","790"));
      int hHere = Integer.parseInt(BuilderPreferences.props.getProperty("AppUserPanel.height","550"));
      int mode  = Integer.parseInt(BuilderPreferences.props.getProperty("AppUserPanel.mode","0"));
      // Each peer setting falls back to "Default" when it is absent from the preferences.
      AppManager.peerLoader.listPeer = BuilderPreferences.props.getProperty("peerLoader.listPeer","Default");
      AppManager.peerLoader.refPeer  = BuilderPreferences.props.getProperty("peerLoader.refPeer","Default");
      AppManager.peerLoader.verPeer  = BuilderPreferences.props.getProperty("peerLoader.verPeer","Default");
      AppManager.peerLoader.msgPeer  = BuilderPreferences.props.getProperty("peerLoader.msgPeer","Default");
      AppManager.peerLoader.treePeer = BuilderPreferences.props.getProperty("peerLoader.treePeer","Default");
      // The window bounds default to 0,0,790,550, the same size set above. A stored mode of 0, 1
      // or 2 selects the apps, shared objects or documents card. Any other value leaves
      // activePanel at DEFAULT without calling a mode setter.
      this.setBounds(xHere,yHere,wHere,hHere);
      if (0 == mode)
         setAppsMode();
      else if (1 == mode)
         setSharedObjectMode();
      else if (2 == mode)
         setDocsMode();
      // Form builder preferences
      Grid.setHorizontalSpacing(Float.parseFloat(BuilderPreferences.props.getProperty("Grid.horizontalSpacing","16")));
      Grid.setVerticalSpacing(Float.parseFloat(BuilderPreferences.props.getProperty("Grid.verticalSpacing","16")));
      Grid.setSnapping(Boolean.valueOf(BuilderPreferences.props.getProperty("Grid.isSnapping","false")).booleanValue());
      Ruler.setShowingRulers(Boolean.valueOf(BuilderPreferences.props.getProperty("Rulers.areShowing","true")).booleanValue());


      // except glasspane
      this.splashScreen.setText(Client.bundle.getString("D_SPLASH_STARTING_VER") + AppManager.BEEBUILDER_VERSION);
      // The BlockPanel glass pane is what blockEvents shows and hides to swallow input on the main
      // window.
      this.blockPanel = new BlockPanel();
      this.setGlassPane(this.blockPanel);

      // register for the online help
      OnlineHelp.register(this);

      // create worker for closing and saving
      this.workLoaderSave = new WorkLoaderSave();

      // am I an administrator ?
      this.isAdmin = BeeBuilderStarter.isAdministrator();

      // dump splash screen
      this.splashScreen.dispose();
      // Clear the reference once the splash screen is disposed, so nothing writes to a closed
      // splash window.
      this.splashScreen = null;
      // CTRL+L opens the info system dialog
      this.mainPanel.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_L,KeyEvent.CTRL_MASK,true),JComponent.WHEN_IN_FOCUSED_WINDOW);
   }
   public void actionPerformed(ActionEvent e)
   {
      // Only the keystroke registered on mainPanel opens the info system dialog. Events from any
      // other source are ignored.
      if (e.getSource() == this.mainPanel)
         // show the info system dialog
         InfoSystem.infoSystem.setVisible(true);
   }

   /*--------------------------------------------------*\
                            CORE
   \*--------------------------------------------------*/

   /**
   * Add an application to the work list.
   *
   * @param devAppList the application to add.
   */
   public void addApplication(DevAppList devAppList)
   {
      // Take the count before adding, so the index is the slot the new list lands in. With 3 lists
      // already open, the tree is told about a node at index 3.
      int[] indices = new int[1]; indices[0] = DevWorkList.devWorkList.getDevAppListCount();
      DevWorkList.devWorkList.addDevAppList(devAppList);
      AppManager.applicationBrowser.applicationPanel.appUserPanel.addUserPeer(devAppList.getGroupListPeer());
      AppManager.applicationBrowser.applicationPanel.appTreePanel.getTreeModel().nodesWereInserted(AppManager.applicationBrowser.listRootNode,indices);
      // Removing the peer and re-adding it at index 0 brings it to the front of the user panel,
      // because Swing paints the component at index 0 on top.
      AppManager.applicationBrowser.applicationPanel.appUserPanel.remove(devAppList.getGroupListPeer());
      AppManager.applicationBrowser.applicationPanel.appUserPanel.add(devAppList.getGroupListPeer(),0);
   }

   /**
   * Add a document to the work list.
   * Also add a new peer to the user panel.
   *
   * @param devDocList the document to add.
   */
   public void addDocument(DevDocList devDocList)
   {
      // Take the count before adding, so the index is the new last slot. With 2 documents open,
      // the new node is reported at index 2.
      int[] indices = new int[1]; indices[0] = DevWorkList.devWorkList.getDevDocListCount();
      DevWorkList.devWorkList.addDevDocList(devDocList);
      AppManager.documentBrowser.applicationPanel.appUserPanel.addUserPeer(devDocList.getGroupListPeer());
      // The document tree gets a full structure-changed event before the insertion event, unlike
      // the application and object trees.
      AppManager.documentBrowser.applicationPanel.appTreePanel.getTreeModel().nodeStructureChanged(AppManager.documentBrowser.listRootNode);
      AppManager.documentBrowser.applicationPanel.appTreePanel.getTreeModel().nodesWereInserted(AppManager.documentBrowser.listRootNode, indices);
      AppManager.documentBrowser.applicationPanel.appUserPanel.remove(devDocList.getGroupListPeer());
      AppManager.documentBrowser.applicationPanel.appUserPanel.add(devDocList.getGroupListPeer(),0);
   }

   /**
   * Add a shared object to the work list.
   *
   * @param devObjList the shared object to add.
   */
   public void addObject(DevObjList devObjList)
   {
      // Take the count before adding, so the index is the new last slot of the object tree.
      int[] indices = new int[1]; indices[0] = DevWorkList.devWorkList.getDevObjListCount();
      DevWorkList.devWorkList.addDevObjList(devObjList);
      AppManager.objectBrowser.applicationPanel.appUserPanel.addUserPeer(devObjList.getGroupListPeer());
      AppManager.objectBrowser.applicationPanel.appTreePanel.getTreeModel().nodesWereInserted(AppManager.objectBrowser.listRootNode,indices);
      AppManager.objectBrowser.applicationPanel.appUserPanel.remove(devObjList.getGroupListPeer());
      AppManager.objectBrowser.applicationPanel.appUserPanel.add(devObjList.getGroupListPeer(),0);
   }

   /**
   * Does the user want to block event in the main window
   * and the AppManagerWizard dialog.
   * @param askForBlock block (true) or unblock (false) events ?
   */
   public void blockEvents(boolean askForBlock)
   {
      // The wizard has its own glass pane and is blocked along with the main window whenever it
      // exists.
      this.blockPanel.setVisible(askForBlock);
      if (null != ManagerWizard.managerWizard) ManagerWizard.managerWizard.blockPanel.setVisible(askForBlock);
   }

   /**
   * The connection between the BeeBuilder and the server was broken.
   * Warn the user and close the application.
   */
   public void brokenConnection()
   {
      // Only the first broken-connection notice acts. The state is set to closing before the
      // dialog and the close, so any later call does nothing.
      if (this.state != AppManager.STATE_CLOSING)
      {
         this.state = AppManager.STATE_CLOSING;
         // The receiver is told it has timed out before the user is warned and the main window
         // closes.
         DataReceiver.dataReceiver.timedOut(null);
         MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION,Client.bundle.getString("ERROR_BROKEN_CONNECTION"));
         this.workLoaderSave.closeAppManager(true);
      }
   }

   /**
   * Close the active application/object/document.
   * Call back to save before close if needed.
   */
   public void close()
   {
      // Nothing happens when no list is selected. Otherwise a special save runs before the list
      // closes.
      DevGroupList devGroupListToUnLock = getActiveBrowser().selectedGroupList;
      if (null ==  devGroupListToUnLock) return;

      // do a special save before close
      new SaveAction().start(1,devGroupListToUnLock,true);
   }

   /**
   * Copy the selected bee to the clipboard.
   *
   * @return true, if operation succesful or false
   */
   public boolean copy()
   {
      DevGroupMsg devGroupMsgToCopy = null;
      // This chain assumes a selected list, ref, version and bee.
      devGroupMsgToCopy = getActiveBrowser().selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer().getSelectedDevGroupMsg();
      boolean isInFile = true;
      // A bee that is not fully loaded is fetched from the server before it can be copied.
      if (false == devGroupMsgToCopy.isFullyLoaded())
         isInFile = devGroupMsgToCopy.loadMsgSetFromServer();
      if (isInFile == false)
      {
         doMessageDialog(Client.bundle.getString("D_BEENOTONSERVERTOCOPY"),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         getActiveBrowser().setButtonStates();
         return false;
      }
      // Copy the msgSet
      this.simpleClipboard.copy(devGroupMsgToCopy);
      getActiveBrowser().setButtonStates();
      return true;
   }

   /**
   * Create a new copy of a bee - and add it to the given GroupRef.
   * The copy is saved to the server.
   *
   * @param devGroupRef the ref which is now beeing extended.
   * @param devGroupMsg bee to copy to the new version
   * @param msgVer the description of the copied bee
   * @param openAndSwitch should we switch to the bee ?
   * @return the created DevGroupMsgVer or null if not created
   */
   public DevGroupMsgVer createNewCopyMsg(DevGroupRef devGroupRef,DevGroupMsg devGroupMsg,String msgVer,boolean openAndSwitch)
   {
      // Without an explicit number, the copy takes the highest message number of the target ref
      // plus one. If the highest is 4, the copy gets 5.
      return createNewCopyMsg(devGroupRef,devGroupMsg,msgVer,openAndSwitch,devGroupRef.getHighestMsgNum()+1);
   }

   /**
   * Create a new copy of a bee - and add it to the given GroupRef.
   * The copy is saved to the server.
   *
   * @param devGroupRef the ref which is now beeing extended.
   * @param devGroupMsg bee to copy to the new version
   * @param msgVer the description of the copied bee
   * @param openAndSwitch should we switch to the bee ?
   * @param msgNumberToAssign the msgNumber to use for this bee.
   * @return the created DevGroupMsgVer or null if not created
   */
   public DevGroupMsgVer createNewCopyMsg(DevGroupRef devGroupRef,DevGroupMsg devGroupMsg,String msgVer,boolean openAndSwitch,int msgNumberToAssign)
   {
      // Returns null without any dialog when the ref or the bee is missing.
      if (devGroupRef == null) return null;
      if (devGroupMsg == null) return null;

      // die if not in file.
      boolean isinfile = true;
      // A bee that is not fully loaded is loaded from the server first. If that fails the copy is
      // refused and nothing has been added to the ref.
      if (!devGroupMsg.isFullyLoaded()) isinfile = devGroupMsg.loadMsgSetFromServer();
      if (!isinfile)
      {
         this.doMessageDialog(Client.bundle.getString("D_BEENOTONSERVERTOCOPY"),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return null;
      }

      // needs MsgVer and MsgMsgVer  references
      DevGroupMsgVer newDevGroupMsgVer = null;
      // The version object must be of the same family as the ref: application, shared object or
      // document. Any other ref type yields null.
      if (devGroupRef instanceof DevAppRef)
         newDevGroupMsgVer = new DevAppMsgVer();
      else if (devGroupRef instanceof DevObjRef)
         newDevGroupMsgVer = new DevObjMsgVer();
      else if (devGroupRef instanceof DevDocRef)
         newDevGroupMsgVer = new DevDocMsgVer();
      else
         return null;
      newDevGroupMsgVer.setDevGroupRef(devGroupRef);

      // create (with its msgSet)
      DevGroupMsg newDevGroupMsg = (DevGroupMsg)devGroupMsg.clone();
      // own page number for this new bee (highest page num)
      newDevGroupMsg.pageNum = devGroupRef.getHighestPageNum()+1;
      // The copy starts at version 0 under the given message number and description.
      newDevGroupMsg.setNVATD(msgNumberToAssign,(short)0,false,false,msgVer);
      // add them to main structure
      newDevGroupMsgVer.addDevGroupMsg(newDevGroupMsg);
      devGroupRef.addDevGroupMsgVer(newDevGroupMsgVer);

      // Calls inside the copy are rewritten to the target group id in three cases. The source bee
      // has no version parent, or it belongs to another group id, or it belongs to another server.
      // In each case its calls pointed at a different group.
      boolean generatesCaller = false;
      // does this bee call other bee's and not from the new family
      // can happen when new bee was a copy from another DevGroupList
      if (devGroupMsg.getDevGroupMsgVer() == null) generatesCaller = true;
      else if (devGroupRef.getGroupId() != devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getGroupId())
         generatesCaller = true;
      else if (devGroupRef.getDevGroupList().getSrvId() != devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getSrvId())
         generatesCaller = true;
      if (generatesCaller)
         // Here we go again, we need to change the call groupid
         new CallsCalculator(newDevGroupMsg).changeCallBeeGroupId(devGroupRef.getGroupId());

      // save the information about this bee so it can be loaded by the peers if needed. (force save)
      if (!saveDevGroupMsg(newDevGroupMsg)) {
         // something was wrong, remove the ref again and dont do anything
         devGroupRef.removeDevGroupMsgVer(newDevGroupMsgVer);
         return null;
      } else {
         // it worked
         if (openAndSwitch) {
            // show this in the browser
            if (devGroupRef instanceof DevAppRef)
               AppManager.applicationBrowser.setSelectedGroupMsg(devGroupRef.getDevGroupList(),devGroupRef,newDevGroupMsg);
            else if (devGroupRef instanceof DevObjRef)
               AppManager.objectBrowser.setSelectedGroupMsg(devGroupRef.getDevGroupList(),devGroupRef,newDevGroupMsg);
            else if (devGroupRef instanceof DevDocRef)
               AppManager.documentBrowser.setSelectedGroupMsg(devGroupRef.getDevGroupList(),devGroupRef,newDevGroupMsg);
         }
      }

      // return the created MsgVer, so it can be used for other test's
      return newDevGroupMsgVer;
   }

   /**
   * Create an empty application, shared object or document depending on
   * the group class, with a first empty bee.
   *
   * @param groupClass the class of group (application, doc, or object)
   * @param directoryPath the name given to the new DevGroupList
   * @param groupName the description of the first version
   * @return the DevGroupList created or null if creation aborted
   *
   */
   public DevGroupList createNewEmptyApp(int groupClass,String directoryPath,String groupName)
   {
      DevGroupList devGroupList = null;
      DevGroupRef  devGroupRef  = null;
      // MSGCLS_APP, MSGCLS_SHARED and MSGCLS_DOC select the application, shared object and document
      // classes. Any other class returns null before anything is created.
      if (groupClass == Definitions.MSGCLS_APP) {
         devGroupList = new DevAppList(directoryPath);
         devGroupRef  = new DevAppRef((short)0,groupName);
      } else if (groupClass == Definitions.MSGCLS_SHARED) {
         devGroupList = new DevObjList(directoryPath);
         devGroupRef  = new DevObjRef((short)0,groupName);
      } else if (groupClass == Definitions.MSGCLS_DOC) {
         devGroupList = new DevDocList(directoryPath);
         devGroupRef  = new DevDocRef((short)0,groupName);
      } else {
         return null;
      }
      // This overload creates the group on the server and adds it to its browser. Only after that
      // is the first bee added.
      boolean allRight = createNewEmptyApp(devGroupList,devGroupRef,groupClass,directoryPath,groupName);

      // create default bee main
      DevGroupMsgVer devGroupMsgVer = null;
      DevGroupMsg devGroupMsg = null;
      if (allRight)
      {
         // createNewEmptyMsg returns the version it created. The code then reads version 0 and
         // message 0 of the ref, which for a new group are the bee just made.
         devGroupMsgVer = createNewEmptyMsg(devGroupRef,"Main Bee");
         allRight = (devGroupMsgVer != null) ? true : false;
         if (devGroupMsgVer != null)
         {
            devGroupMsgVer = devGroupRef.getDevGroupMsgVer(0);
            if (devGroupMsgVer != null) devGroupMsg = devGroupMsgVer.getDevGroupMsg(0);
         } else allRight = false;
      }

      if (allRight && devGroupMsg != null)
      {
         // this application is used, the user has access to it
         devGroupMsg.getDevGroupMsgVer().lockMsg(true);

         // Show this application
         if (groupClass == Definitions.MSGCLS_APP)
            AppManager.applicationBrowser.setSelectedGroupMsg(devGroupList,devGroupRef,devGroupMsg);
         else if (groupClass == Definitions.MSGCLS_SHARED)
            AppManager.objectBrowser.setSelectedGroupMsg(devGroupList,devGroupRef,devGroupMsg);
         else if (groupClass == Definitions.MSGCLS_DOC)
            AppManager.documentBrowser.setSelectedGroupMsg(devGroupList,devGroupRef,devGroupMsg);

         // exit with the created app (done !)
         return devGroupList;

      } else {

         // remove this application
         if (devGroupList instanceof DevAppList)
            AppManager.appManager.removeApplication((DevAppList)devGroupList);
         else if (devGroupList instanceof DevObjList)
            AppManager.appManager.removeObject((DevObjList)devGroupList);
         else if (devGroupList instanceof DevDocList)
            AppManager.appManager.removeDocument((DevDocList)devGroupList);
         // clean up this application
         devGroupList.free();

         this.doMessageDialog(Client.bundle.getString("D_COULDNOTCREATE") + ":\n" +
                              DataReceiver.getErrorString(),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return null;  // could not create this application
      }
   }

   /**
   * Does what the other does, but it does not create a bee.
   */
   public boolean createNewEmptyApp(DevGroupList devGroupList,DevGroupRef devGroupRef,int groupClass,
                                    String directoryPath,String groupName)
   {
      // link the ref and the list
      devGroupRef.setDevGroupList(devGroupList);
      // The ref and the list are linked both ways before the server call, which receives both.
      devGroupList.addDevGroupRef(devGroupRef);
      // new group is fully loaded
      devGroupRef.setFullyLoaded(true);
      devGroupList.setFullyLoaded(true);
      devGroupList.setGroupClass(groupClass);
      // set the server of the session
      devGroupList.setServId(Manager.getInstance().getHiveAddress(BeeBuilderStarter.getBeeBuilderSessionId()));
      // set me as the author
      devGroupRef.groupAuth = BeeBuilderStarter.getBeeBuilderUserAccount().getDisplayString();

      // done - create (only empty for now) group at the first version
      boolean allRight = DataReceiver.dataReceiver.createDevGroupRef(devGroupList,devGroupRef,true,false);
      devGroupRef.setDevGroupList(devGroupList);

      // When the server refuses the group, the list is freed and is never added to a browser.
      if (allRight == false) {
         // free the list and exit, as an error occured
         devGroupList.free();
         return false;
      }

      // save new created application
      DataReceiver.dataReceiver.saveDevGroupRef(devGroupRef);

      // add file to main structure
      if (groupClass == Definitions.MSGCLS_APP)
         appManager.addApplication((DevAppList)devGroupList);
      else if (groupClass == Definitions.MSGCLS_SHARED)
         appManager.addObject((DevObjList)devGroupList);
      else if (groupClass == Definitions.MSGCLS_DOC)
         appManager.addDocument((DevDocList)devGroupList);

      return true;
   }


   /**
   * Create a new empty message at the first version, save it and select it.
   * The DevGroupMsgVer is removed again in case of error.
   *
   * @param devGroupRef the group ref which is now beeing extended.
   * @param msgDescr the description of the msg
   * @return the current DevGroupMsgVer created or null in case of error
   */
   public DevGroupMsgVer createNewEmptyMsg(DevGroupRef devGroupRef,String msgDescr)
   {
      // A null ref is reported on standard error and yields null.
      if (devGroupRef == null)
      {
         System.err.println("Error, cannot create bee for empty version!");
         return null;
      }

      DevGroupMsg newDevGroupMsg = null;
      DevGroupMsgVer newDevGroupMsgVer = null;
      if (devGroupRef instanceof DevAppRef)
      {
         newDevGroupMsg = new DevAppMsg();
         newDevGroupMsgVer = new DevAppMsgVer();
      }
      else if (devGroupRef instanceof DevObjRef)
      {
         newDevGroupMsg = new DevObjMsg();
         newDevGroupMsgVer = new DevObjMsgVer();
      }
      else if (devGroupRef instanceof DevDocRef)
      {
         newDevGroupMsg = new DevDocMsg();
         newDevGroupMsgVer = new DevDocMsgVer();
      }
      else
      {
         return null;
      }

      // get messages num for new message
      int messageNum = devGroupRef.getHighestMsgNum()+1;
      // own page number for this new bee (highest page num)
      int pageNum = devGroupRef.getHighestPageNum()+1;

      // add them
      newDevGroupMsgVer.setDevGroupRef(devGroupRef);
      newDevGroupMsgVer.addDevGroupMsg(newDevGroupMsg);
      devGroupRef.addDevGroupMsgVer(newDevGroupMsgVer);
      // basic settings
      newDevGroupMsg.pageNum = pageNum;
      newDevGroupMsg.setNVATD(messageNum,(short)0,false,false,msgDescr);
      // A new bee starts with an empty message set built from fresh header, ids, definition and
      // data.
      newDevGroupMsg.setMsgSet(new MMVCSystemMsgSet(new MsgHeader(),new SysID(),new MsgID(),
         new MsgDef(),new MsgData()));

      // force save
      boolean saved = saveDevGroupMsg(newDevGroupMsg);
      if (saved == false) {
         // something was wrong, remove the ref again and dont do anything
         devGroupRef.removeDevGroupMsgVer(newDevGroupMsgVer);
         return null;
      } else {
         // it worked
         if (devGroupRef instanceof DevAppRef)
            AppManager.applicationBrowser.setSelectedGroupMsg(devGroupRef.getDevGroupList(),devGroupRef,newDevGroupMsg);
         else if (devGroupRef instanceof DevObjRef)
            AppManager.objectBrowser.setSelectedGroupMsg(devGroupRef.getDevGroupList(),devGroupRef,newDevGroupMsg);
         else if (devGroupRef instanceof DevDocRef)
            AppManager.documentBrowser.setSelectedGroupMsg(devGroupRef.getDevGroupList(),devGroupRef,newDevGroupMsg);
      }

      // return the created MsgVer, so it can be used for other test's
      return newDevGroupMsgVer;
   }

   /**
   * Create a new version of a group (application, shared object or document)
   * and copy in it the active message of each bee of the previous version.
   * The new version is at the highest version plus one.
   *
   * @param previousDevRef original DevGroupRef to copy
   * @return the new created DevGroupRef or null.
   */
   public DevGroupRef createdNewAppVersion(DevGroupRef previousDevRef)
   {
      // be sure we have all messages loaded to proceed the creation of the version
      // for each message group (a version picked in the wizard may not have them yet)
      boolean allFullyLoaded = previousDevRef.isFullyLoaded() || previousDevRef.loadDevGroupMsgs();
      // Every active bee must be loaded before the version is built. The loop stops at the first
      // load failure and the whole creation is refused.
      for (int i=0;(i<previousDevRef.getDevGroupMsgVerCount()) && (allFullyLoaded);i++) {
         DevGroupMsg devGroupMsg = previousDevRef.getDevGroupMsgVer(i).getActiveDevGroupMsg();
         if (devGroupMsg != null)
            if (!devGroupMsg.isFullyLoaded())
               allFullyLoaded = devGroupMsg.loadMsgSetFromServer();
      }
      if (!allFullyLoaded)
      {
         this.doMessageDialog(Client.bundle.getString("D_BEENOTONSERVERNEWVER"),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return null;
      }

      DevGroupList devGroupList = previousDevRef.getDevGroupList();
      DevGroupRef devGroupRef = null;
      // The new version number is one above the highest version in the list: a highest of 2 gives
      // 3. The cast to short wraps past 32767.
      short newRefVer = (short)(previousDevRef.getDevGroupList().getHighestRefVer()+1);

      // needs DevGroupRef references
      if (previousDevRef instanceof DevAppRef)
         devGroupRef = new DevAppRef(newRefVer,previousDevRef.getGroupDescr());
      else if (previousDevRef instanceof DevObjRef)
         devGroupRef = new DevObjRef(newRefVer,previousDevRef.getGroupDescr());
      else if (previousDevRef instanceof DevDocRef)
         devGroupRef = new DevDocRef(newRefVer,previousDevRef.getGroupDescr());
      else
         return null;
      devGroupRef.setDevGroupList(devGroupList);
      // keep the same groupId.
      devGroupRef.setGroupId(previousDevRef.getGroupId());
      // we can say it is fully loaded, we will never have empty messages here
      devGroupRef.setFullyLoaded(true);
      devGroupRef.setModified(false);

      // create the new version on the server
      boolean allRight = DataReceiver.dataReceiver.createDevGroupRef(devGroupList,devGroupRef,false,false);

      // something was wrong
      if (allRight == false) {
         devGroupRef.free();
         doMessageDialog(Client.bundle.getString("D_COULDNOTCREATEVER")+"\n"+
                         DataReceiver.getErrorString(),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return null;
      }

      // It worked, add our new version
      devGroupList.addDevGroupRef(devGroupRef);

      // for each original bee, copy its active message into the new version
      DevGroupMsgVer devGroupMsgVer;
      DevGroupMsg activeDevGroupMsg = null;
      allRight = true;
      // Each bee contributes its active message. When there is none, the test-active message is
      // used. A bee with neither is skipped. The loop stops at the first failed copy.
      for (int i=0;(i<previousDevRef.getDevGroupMsgVerCount()) && allRight;i++) {
         devGroupMsgVer = previousDevRef.getDevGroupMsgVer(i);
         activeDevGroupMsg = devGroupMsgVer.getActiveDevGroupMsg();

         if (activeDevGroupMsg != null) {
            // The copy keeps the number and description of its source. Passing false keeps the
            // browser from switching on every bee, since the new version is selected once at the end.
            DevGroupMsgVer check = this.createNewCopyMsg(devGroupRef,activeDevGroupMsg,activeDevGroupMsg.getMsgDescr(),false,activeDevGroupMsg.getMsgNum());
            allRight = (check == null) ? false : true;
         } else {
            activeDevGroupMsg = devGroupMsgVer.getTestActiveDevGroupMsg();
            if (activeDevGroupMsg != null) {
               DevGroupMsgVer check = this.createNewCopyMsg(devGroupRef,activeDevGroupMsg,activeDevGroupMsg.getMsgDescr(),false,activeDevGroupMsg.getMsgNum());
               allRight = (check == null) ? false : true;
            }
         }
      }

      if (allRight == false) {
         // delete the new version again, as an error occured
         allRight = DataReceiver.dataReceiver.deleteDevGroupRef(devGroupRef,false);
         doMessageDialog(Client.bundle.getString("D_COULDNOTCREATEVER"),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         // remove it
         if (allRight == true) devGroupList.removeDevGroupRef(devGroupRef);
         return null;
      }

      // inform the peer upgrade (restructurated with refs changed)
      devGroupList.getGroupListPeer().structureChanged(-1,-1);

      // select the new version
      if (previousDevRef instanceof DevAppRef)
         AppManager.applicationBrowser.setSelectedGroupRef(devGroupList,devGroupRef,false);
      else if (previousDevRef instanceof DevObjRef)
         AppManager.objectBrowser.setSelectedGroupRef(devGroupList,devGroupRef,false);
      else if (previousDevRef instanceof DevDocRef)
         AppManager.documentBrowser.setSelectedGroupRef(devGroupList,devGroupRef,false);

      // send back the created ref
      return devGroupRef;
   }

   /**
   * Create a new version of a message in an existing DevGroupMsgVer.
   * The new message is saved to the server.
   *
   * @param previousDevGroupMsg the bee to copy
   * @param previousDevGroupMsgVer the DevGroupMsgVer receiving the new version
   * @param msgDescr the description of the new version
   * @return  the new created bee, or null in case of error
   */
   public DevGroupMsg createdNewMsgVersion(DevGroupMsg previousDevGroupMsg,DevGroupMsgVer previousDevGroupMsgVer,String msgDescr)
   {
      // die if not in file.
      boolean isinfile = true;
      // A bee that is not fully loaded is loaded first. If that fails, no version is created.
      if (false == previousDevGroupMsg.isFullyLoaded())
         isinfile = previousDevGroupMsg.loadMsgSetFromServer();
      if (isinfile == false)
      {
         this.doMessageDialog(Client.bundle.getString("D_BEENOTONSERVERTOCOPY"),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return null;
      }

      // the new version is the highest version plus one
      short newMsgVer = (short)(previousDevGroupMsgVer.getHighestMsgVer()+1);

      // create (with its msgSet)
      DevGroupMsg newDevGroupMsg = (DevGroupMsg)previousDevGroupMsg.clone();
      // The message number is taken from message 0 of the target, so every version inside one bee
      // shares a single message number.
      newDevGroupMsg.setNVATD(previousDevGroupMsgVer.getDevGroupMsg(0).getMsgNum(),newMsgVer,false,false,msgDescr);
      previousDevGroupMsgVer.addDevGroupMsg(newDevGroupMsg);

      // save the information about this bee so it can be loaded by the peers if needed. (force save)
      if (!saveDevGroupMsg(newDevGroupMsg)) {
         // something was wrong, remove ref only and dont do anything
         previousDevGroupMsgVer.removeDevGroupMsg(newDevGroupMsg);
         return null;
      } else {
         // everything OK, select this object (can happen when you copy an unselected msg)
         if (previousDevGroupMsg instanceof DevAppMsg)
            AppManager.applicationBrowser.setSelectedGroupMsg(previousDevGroupMsgVer.getDevGroupRef().getDevGroupList(),previousDevGroupMsgVer.getDevGroupRef(),newDevGroupMsg);
         else if (previousDevGroupMsg instanceof DevObjMsg)
            AppManager.objectBrowser.setSelectedGroupMsg(previousDevGroupMsgVer.getDevGroupRef().getDevGroupList(),previousDevGroupMsgVer.getDevGroupRef(),newDevGroupMsg);
         else if (previousDevGroupMsg instanceof DevDocMsg)
            AppManager.documentBrowser.setSelectedGroupMsg(previousDevGroupMsgVer.getDevGroupRef().getDevGroupList(),previousDevGroupMsgVer.getDevGroupRef(),newDevGroupMsg);
      }
      return newDevGroupMsg;
   }

   /**
   * Delete the focused object of the active browser.
   */
   public boolean delete()
   {
      // The focused object picks the scope of the delete: the whole list, one version (ref) or one
      // bee version. For any other focus nothing is deleted.
      DevGroupList devGroupList = getActiveBrowser().selectedGroupList;
      // remove SELECTED object
      if (devGroupList.getFocusedObject() instanceof DevGroupList)
         // remove ALL
         deleteFull((DevGroupList)devGroupList.getFocusedObject());
      else if (devGroupList.getFocusedObject() instanceof DevGroupRef)
         deleteGroupRef(devGroupList.getSelectedDevGroupRef());
      else if (devGroupList.getFocusedObject() instanceof DevGroupMsg)
         deleteMsgVer((DevGroupMsg)devGroupList.getFocusedObject());
      getActiveBrowser().setButtonStates();
      this.setGlobalCursor(DEFAULT);
      return true;
   }

   /**
   * Delete an application (object reference only) from the application
   * browser.
   * <li> Will ask for deletion.
   * <li> Will close forms if necessary.
   * <li> Will unlock application if necessary.
   * <li> Will update structures. (structures not updated if user cancel)
   *
   * @param devGroupListToDelete application/object to delete
   * @return false if the delete failed on the server, true otherwise
   */
   public boolean deleteFull(DevGroupList devGroupListToDelete)
   {
      return deleteFull(devGroupListToDelete,Client.bundle.getString("D_DELETEOKQUESTIONFULLAPP"));
   }

   /**
   * Delete an application (object reference only) from the application
   * browser.
   * <li> Will ask for deletion.
   * <li> Will close forms if necessary.
   * <li> Will unlock application if necessary.
   * <li> Will update structures. (structures not updated if user cancel)
   *
   * @param devGroupListToDelete application/object to delete
   * @param question question to ask to delete this group
   * @return false if the delete failed on the server, true otherwise
   */
   public boolean deleteFull(DevGroupList devGroupListToDelete,String question)
   {
      DevGroupRef devGroupRef; DevGroupMsgVer devGroupMsgVer; DevGroupMsg devGroupMsg;
      DefaultBrowser defaultBrowser = getActiveBrowser();

      // ask a deletion confirmation to user
      int action = doMessageDialog(question,MessageDialog.QUESTION_MESSAGE,MessageDialog.YES_NO_NOISDEFAULT_OPTION);
      // A dialog result of 1 counts as the user declining. The method then reports true, because
      // nothing failed.
      if (action == 1) return true;

      // put in wait cursor
      this.setGlobalCursor(WAIT);

      // unlock, delete and remove application
      int sizemsg,sizever;
      // Before the server delete, every message open in the form builder is closed and every
      // writable version is unlocked.
      for (int i=0;i<devGroupListToDelete.getDevGroupRefCount();i++)
      {
         devGroupRef = devGroupListToDelete.getDevGroupRef(i);

         sizever = devGroupRef.getDevGroupMsgVerCount();
         for (int j=0;j<sizever;j++)
         {
            devGroupMsgVer = devGroupRef.getDevGroupMsgVer(j);

            sizemsg = devGroupMsgVer.getDevGroupMsgCount();
            for (int k=0;k<sizemsg;k++)
            {
               devGroupMsg = devGroupMsgVer.getDevGroupMsg(k);

               // close the DevGroupMsg if opened
               if (devGroupMsg.isOpenedInFormBuilder()) Builder.closeMessage(devGroupMsg,true);
            }

            // Unlock the DevGroupMsgVer if this one is locked. free in server side
            if (!devGroupMsgVer.isReadOnly()) devGroupMsgVer.unLockMsg();
         }
      }

      // put in wait cursor again
      this.setGlobalCursor(WAIT);

      // ask data receiver for full delete
      boolean allRight = DataReceiver.dataReceiver.deleteDevGroupList(devGroupListToDelete);

      // no more wait cursor, or error is not shown correctly
      this.setGlobalCursor(DEFAULT);

      // On a server failure the local structure stays untouched, because the group still exists on
      // the server.
      if (allRight == false) {

         // if error, inform user and don't delete the application as it is not dead
         doMessageDialog(Client.bundle.getString("D_VERDELERRAPP")+"\n"+
                         DataReceiver.getErrorString(),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return false;

      } else {

         // put in wait cursor again
         this.setGlobalCursor(WAIT);
         // unselect this list, it has been deleted
         defaultBrowser.setNoSelection();

         // and remove it from structure
         if (devGroupListToDelete instanceof DevAppList)
            removeApplication((DevAppList)devGroupListToDelete);
         else if (devGroupListToDelete instanceof DevObjList)
            removeObject((DevObjList)devGroupListToDelete);
         else if (devGroupListToDelete instanceof DevDocList)
            removeDocument((DevDocList)devGroupListToDelete);

         // the group is dead (hive and local arborescence)
         devGroupListToDelete.unLockList();
         devGroupListToDelete.free();

         // recuperate memory
         System.gc();
      }

      // ask cursor back to normal
      this.setGlobalCursor(DEFAULT);

      return true;
   }

   /**
   * Delete a whole bee (all its versions).
   * If it is the main bee (number 0), the whole version or application
   * is deleted instead.
   *
   * @param devGroupMsgVerToDelete the DevGroupMsgVer that you want to delete
   * @return false if the delete failed or was refused, true otherwise
   */
   public boolean deleteFullMsg(DevGroupMsgVer devGroupMsgVerToDelete)
   {
      DevGroupMsg devGroupMsgToDelete = devGroupMsgVerToDelete.getSelectedDevGroupMsg();
      // Message number 0 is the main bee, and a version cannot exist without it. Deleting it
      // deletes the whole version, or the whole list when that is its only version.
      if (devGroupMsgToDelete.getMsgNum() == 0)
      {
         // ask a deletion confirmation to user
         int action = doMessageDialog(Client.bundle.getString("D_NOLASTBEEDELAPPQUEST"),MessageDialog.ERROR_MESSAGE,MessageDialog.YES_NO_OPTION);
         // In this branch declining returns false. In the confirmation below, declining returns
         // true.
         if (action == 1) return false;
         this.setGlobalCursor(WAIT);

         // can't have nothing in a application
         if (devGroupMsgVerToDelete.getDevGroupRef().getDevGroupList().getDevGroupRefCount() == 1)
            // if only one version/message
            return deleteFull(devGroupMsgVerToDelete.getDevGroupRef().getDevGroupList());
         else
            // can't have nothing in a version
            return deleteGroupRef(devGroupMsgVerToDelete.getDevGroupRef());
      }

      // be sure user wants to do a delete and a lose of all data
      int action = doMessageDialog(Client.bundle.getString("D_DELBEEALLVERFULL"),MessageDialog.QUESTION_MESSAGE,MessageDialog.YES_NO_NOISDEFAULT_OPTION);
      if (action == 1) return true;
      // save a pointer to the ref for later use
      DevGroupRef oldDevGroupRef = devGroupMsgVerToDelete.getDevGroupRef();
      setGlobalCursor(WAIT);

      // close the DevGroupMsg if opened
      int size = devGroupMsgVerToDelete.getDevGroupMsgCount();
      // Every version of the bee is closed in the form builder before the server delete.
      for (int i=0;i<size;i++)
         if (devGroupMsgVerToDelete.getDevGroupMsg(i).isOpenedInFormBuilder()) Builder.closeMessage(devGroupMsgVerToDelete.getDevGroupMsg(i),true);

      // Unlock the DevGroupMsgVer if this one is locked. free in server side
      if (!devGroupMsgVerToDelete.isReadOnly()) devGroupMsgVerToDelete.unLockMsg();

      setGlobalCursor(WAIT);
      // ask data receiver for full delete
      boolean allRight = DataReceiver.dataReceiver.deleteDevGroupMsgFull(devGroupMsgToDelete);

      setGlobalCursor(WAIT);

      // On a server failure the bee stays in the local structure.
      if (allRight == false) {
         setGlobalCursor(DEFAULT);
         // if error, inform user and don't delete the referenement
         doMessageDialog(Client.bundle.getString("D_VERBEEDELERR")+"\n"+
                         DataReceiver.getErrorString(),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return false;
      } else {
         // then remove it
         devGroupMsgVerToDelete.getDevGroupRef().removeDevGroupMsgVer(devGroupMsgVerToDelete);
         // no more DevGroupMsgVer selected, this one is deleted !
         getActiveBrowser().setSelectedGroupRef(devGroupMsgVerToDelete.getDevGroupRef().getDevGroupList(),devGroupMsgVerToDelete.getDevGroupRef(),false);
         devGroupMsgVerToDelete.getDevGroupRef().setSelectedDevGroupMsgVer(null);

         devGroupMsgVerToDelete.unLockMsg();
         devGroupMsgVerToDelete.free();

         // recuperate memory
         setGlobalCursor(WAIT);
         System.gc();
         // remove unused pages if any
         if (oldDevGroupRef instanceof DevDocRef) ((DevDocRef)oldDevGroupRef).deleteEmptyPages(true);
         setGlobalCursor(DEFAULT);
      }
      return true;
   }

   /**
   * Delete all messages of a version.
   * If last version of application, show complete delete of application.
   * If not last version of application, show delete of this version only.
   *
   * @param devGroupRefToDelete the DevGroupRef you want to delete
   * @return false if the delete failed on the server, true otherwise
   */
   public boolean deleteGroupRef(DevGroupRef devGroupRefToDelete)
   {
      DevGroupMsgVer devGroupMsgVer; DevGroupMsg devGroupMsg;

      // The active version is never deleted. The refusal counts as true because no delete failed.
      if (devGroupRefToDelete.isActive() == true)
      {
         // do not delete active version, only old ones
         doMessageDialog(Client.bundle.getString("D_CANNOTDELACTIVEVER"),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return true;
      }

      // The last remaining version takes the whole list down with it.
      if (devGroupRefToDelete.getDevGroupList().getDevGroupRefCount() == 1)
         // if this one is the only version, delete the whole application
         return deleteFull(devGroupRefToDelete.getDevGroupList());

      // ask user for deletion confirmation
      int action = doMessageDialog(Client.bundle.getString("D_DELETEOKQUESTIONFULL"),MessageDialog.QUESTION_MESSAGE,MessageDialog.YES_NO_NOISDEFAULT_OPTION);
      if (action == 1)
         return true;

      // put in wait cursor
      this.setGlobalCursor(WAIT);

      // unlock, delete and remove this version
      int sizemsg;
      // Open messages are closed and writable versions unlocked before the server delete, as in
      // deleteFull.
      for (int j=0;j<devGroupRefToDelete.getDevGroupMsgVerCount();j++)
      {
         devGroupMsgVer = devGroupRefToDelete.getDevGroupMsgVer(j);

         sizemsg = devGroupMsgVer.getDevGroupMsgCount();
         for (int k=0;k<sizemsg;k++)
         {
            devGroupMsg = devGroupMsgVer.getDevGroupMsg(k);

            // close the DevGroupMsg if opened
            if (devGroupMsg.isOpenedInFormBuilder()) Builder.closeMessage(devGroupMsg,true);
         }

         // Unlock the DevGroupMsgVer if this one is locked. free in server side
         if (!devGroupMsgVer.isReadOnly()) devGroupMsgVer.unLockMsg();
      }

      // ask data receiver for full delete
      boolean allRight = DataReceiver.dataReceiver.deleteDevGroupRef(devGroupRefToDelete,false);

      // On a server failure the version stays in the list.
      if (allRight == false)
      {
         // if error, inform user and don't delete the version as it is not dead
         doMessageDialog(Client.bundle.getString("D_VERDELERRAPP")+"\n"+
                         DataReceiver.getErrorString(),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return false;
      } else {
         // and remove it from structure
         devGroupRefToDelete.getDevGroupList().removeDevGroupRef(devGroupRefToDelete);
         // free on local machine now
         devGroupRefToDelete.getDevGroupList().setSelectedDevGroupRef(null);
         getActiveBrowser().setNoSelection();
         devGroupRefToDelete.free();
         // allow garbage collection here
         System.gc();
         // ask cursor back to normal
         this.setGlobalCursor(DEFAULT);
      }
      return true;
   }

   /**
   * Delete a single version of a bee.
   * If it is the last version of the bee, the whole bee is deleted.
   * An active bee of an active version cannot be deleted.
   *
   * @param devGroupMsg the DevGroupMsg to delete
   * @return false if the delete failed on the server, true otherwise
   */
   public boolean deleteMsgVer(DevGroupMsg devGroupMsg)
   {
      this.setGlobalCursor(DEFAULT);
      DevGroupMsgVer devGroupMsgVer = devGroupMsg.getDevGroupMsgVer();

      // A bee version is refused only when both the message and its version (ref) are active.
      if (devGroupMsg.isActive() && devGroupMsgVer.getDevGroupRef().isActive())
      {
         // do not delete active process
         doMessageDialog(Client.bundle.getString("D_CANNOTDELACTIVEBEE"),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return true;
      }

      // When this is the only message in its bee, the whole bee is deleted instead, through
      // deleteFullMsg.
      if (devGroupMsgVer.getDevGroupMsgCount() == 1)
         // only one message in this DevGroupMsgVer, delete the whole bee
         return deleteFullMsg(devGroupMsgVer);

      // be sure user wants to do a delete
      int action = doMessageDialog(Client.bundle.getString("D_VERBEEDELFULL"),MessageDialog.QUESTION_MESSAGE,MessageDialog.YES_NO_NOISDEFAULT_OPTION);
      if (action == 1) return true;
      setGlobalCursor(WAIT);

      // close the DevGroupMsg if opened
      if (devGroupMsg.isOpenedInFormBuilder()) Builder.closeMessage(devGroupMsg,true);

      setGlobalCursor(WAIT);
      // delete it, we know this is not the last version
      boolean allRight = DataReceiver.dataReceiver.deleteDevGroupMsgVersion(devGroupMsg,false);

      if (allRight == false)
      {
         // no more wait cursor
         setGlobalCursor(DEFAULT);
         // if error, inform user and don't delete the referenement
         doMessageDialog(Client.bundle.getString("D_VERBEEDELERR")+"\n"+
                         DataReceiver.getErrorString(),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
         return false;
      } else {
         setGlobalCursor(WAIT);
         // The message is removed from its version and every selection pointing at it is cleared
         // before it is freed.
         devGroupMsgVer.removeDevGroupMsg(devGroupMsg);
         // No more DevGroupMsg selected, this one is deleted !
         devGroupMsgVer.setSelectedDevGroupMsg(null);
         getActiveBrowser().setSelectedGroupRef(devGroupMsgVer.getDevGroupRef().getDevGroupList(),devGroupMsgVer.getDevGroupRef(),false);
         devGroupMsgVer.getDevGroupRef().setSelectedDevGroupMsgVer(null);
         // free the message
         devGroupMsg.free();
         devGroupMsgVer.setSelectedDevGroupMsg(null);
         // ask cursor back to normal
         this.setGlobalCursor(DEFAULT);
      }
      return true;
   }

   /**
   * Call a MessageDialog (see other doMessageDialog for info).
   *
   * @param message the message to display
   * @param symbol the symbol to show
   * @param buttons what buttons to show
   * @return what was pressed
   */
   public int doMessageDialog(String message,int symbol,int buttons)
   {
      return doMessageDialog(message,symbol,buttons,this);
   }

   /**
   * Call a MessageDialog (see other doMessageDialog for info).
   * This is wrapped here for ease of use
   *
   * @param message the message to display
   * @param symbol the symbol to show
   * @param buttons what buttons to show
   * @param parentDialog the dialog where to display the dialog
   */
   public int doMessageDialog(String message,int symbol,int buttons,JDialog parentDialog)
   {
      return MessageDialog.showDialog(parentDialog,symbol,buttons,message);
   }

   /**
   * Call a MessageDialog (see other doMessageDialog for info).
   * This is wrapped here for ease of use
   *
   * @param message the message to display
   * @param symbol the symbol to show
   * @param buttons what buttons to show
   * @param parentFrame the frame where to display the dialog
   */
   public int doMessageDialog(String message,int symbol,int buttons,JFrame parentFrame)
   {
      return MessageDialog.showDialog(parentFrame,symbol,buttons,message);
   }

   /**
   * Do transfert.
   */
   public void doTransfert()
   {
      // show what has been updated
      getActiveBrowser().setButtonStates();
      // Import application
      ManagerWizard.doWizard(Client.bundle.getString("D_W_T_WIZARDTITLE"),null,"InstallAppFromServer",false);
   }

   public void exitManager(boolean immediately)
   {
      // Input is blocked first, so the user cannot change anything while the save-and-close worker
      // runs.
      blockEvents(true);
      this.workLoaderSave.start(1);
   }

   /**
   * Free the AppManager and its components
   */
   public void free()
   {
      // dispose manager wizard, and clear the static reference
      ManagerWizard.deleteWizard();

      this.removeWindowListener(this);
      this.flipFlopButtonPanel.removeAll();
      this.flipFlopButtonPanel.free();
      // if registered
      OnlineHelp.unRegister(AppManager.appManager);
      // clean up browsers before card layout
      AppManager.applicationBrowser.free();
      AppManager.objectBrowser.free();
      AppManager.documentBrowser.free();
      this.buttonPanel.free();
      // dump icons - all components should be dead and their icons removed
      ManagerIcons.dumpStaticIcons();

      AppManager.appManager.dispose();
      this.devWorkList.free();
      this.blockPanel.free();
      this.workLoaderSave.free();

      // carefully remove each card one by one
      this.cardLayout.remove(AppManager.applicationBrowser);
      this.cardLayout.remove(AppManager.objectBrowser);
      this.cardLayout.remove(AppManager.documentBrowser);
      this.cardLayout.free();

      // free the managers
      this.blockPanel = null;
      this.cardLayout = null;
      this.workLoaderSave = null;
      // Clearing the static references lets showMe build a new window the next time it is called.
      AppManager.peerLoader = null;
      AppManager.appManager = null;
      this.devWorkList = null;
      this.simpleClipboard = null;

      // drop the panel
      AppManager.applicationBrowser = null;
      AppManager.objectBrowser = null;
      AppManager.documentBrowser = null;
      this.buttonPanel = null;

      // cards
      this.cardLayout = null;
      this.buttonPanel = null;
      this.simpleClipboard = null;
      this.flipFlopButtonPanel = null;
      // my own main work panel
      this.mainPanel.removeAll();
      this.mainPanel = null;
      this.cardLayout = null;
      // test run dialog
      this.testRunAction = null;

      // the root
      this.getRootPane().removeAll();
      this.getContentPane().removeAll();
      this.removeAll();
      // Both dialogs exist only if they were opened, hence the null checks.
      if (null != BuilderPrefDialog.builderPrefDialog) BuilderPrefDialog.builderPrefDialog.free();
      if (null != ActionDialog.actionDialog) ActionDialog.actionDialog.free();

      this.dispose();

      System.gc();
      System.runFinalization();
   }

   /**
   * Get the active browser, knowing what mode we are in.
   */
   public DefaultBrowser getActiveBrowser()
   {
      DefaultBrowser browser = null;
      // The panel ids reuse the cursor constants. DEFAULT (0) selects the application browser,
      // WAIT (1) the shared object browser and SERVER (2) the document browser, matching what
      // setAppsMode, setSharedObjectMode and setDocsMode store. Any other value returns null.
      if (this.activePanel == DEFAULT)
         browser = AppManager.applicationBrowser;
      else if (this.activePanel == WAIT)
         browser = AppManager.objectBrowser;
      else if (this.activePanel == SERVER)
         browser = AppManager.documentBrowser;
      return browser;
   }

   /**
   * Get the active panel mode.
   */
   public int getActiveMode()
   {
      return this.activePanel;
   }

   public String getHelpText()
   {
      return Client.bundle.getString("H_APPMANAGERHELP");
   }

   /**
   * Get the current state
   *
   * @return the current state of AppManager
   */
   public int getState()
   {
      // These two methods have the same signatures as Frame.getState and Frame.setState. Calls
      // made on this window through the Frame API therefore read and write this field instead of
      // the iconified state.
      return this.state;
   }

   /**
   * Static way to hide the main window.
   */
   public static void hideMe()
   {
      // Does nothing when no main window exists.
      if (null == AppManager.appManager) return;
      AppManager.appManager.setVisible(false);
   }

   /**
   * This message has been closed in the Builder. Unlock its version
   * unless it is the writable version selected in the browser.
   *
   * @param devGroupMsg the message closed in builder
   */
   public void msgClosedInBuilder(DevGroupMsg devGroupMsg)
   {
      // The message class decides the browser. A message of any other class is left locked.
      DefaultBrowser browser = null;
      if (devGroupMsg instanceof DevAppMsg) {
         // if the message itself is the DevApp is under control of Application Browser
         browser = AppManager.applicationBrowser;
      } else if (devGroupMsg instanceof DevObjMsg) {
         // if the message itself is the DevObj
         browser = AppManager.objectBrowser;
      } else if (devGroupMsg instanceof DevDocMsg) {
         // if the message itself is the DevDoc
         browser = AppManager.documentBrowser;
      } else {
        // this should not happen, thats an error
        return;
      }

      // unlock this bee only if this bee is not the writable one selected in its list
      boolean releaseBee = true;
      // The lock stays when the closed bee's version is the writable one selected in its list,
      // because the browser still edits it. Otherwise the version is unlocked.
      DevGroupList metaListInBrowser = devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList();
      if ((metaListInBrowser.getSelectedDevGroupRef() != null) &&
          (metaListInBrowser.getSelectedDevGroupRef().getSelectedDevGroupMsgVer() != null)) {
         DevGroupMsgVer selectedOne = metaListInBrowser.getSelectedDevGroupRef().getSelectedDevGroupMsgVer();
         if ((!selectedOne.isReadOnly()) && (selectedOne == devGroupMsg.getDevGroupMsgVer())) {
            // the closed bee is the one selected in the browser, keep its lock
            releaseBee = false;
         }
      }
      if (releaseBee) {
         // remove access to this
         devGroupMsg.getDevGroupMsgVer().unLockMsg();
      }
   }

   /**
   * Create a new message for the selected group/object.
   */
   public void newMsg()
   {
      ManagerWizard.doWizard(Client.bundle.getString("D_W_T_WIZARDTITLE"),null,"StartWizardPanel",true);
   }

   /**
   * Display a dialog telling the user that he/she is not an administrator.
   */
   public void noAdminDialog()
   {
      doMessageDialog(Client.bundle.getString("D_NOADMIN"),MessageDialog.INFORMATION_MESSAGE,MessageDialog.OK_OPTION);
   }

   /**
   * Let the user select groups on the server and open them.
   */
   public void open()
   {
      // ServerSearch.get may return null. Nothing is opened in that case.
      ServerSearch serverSearch = ServerSearch.get(this,ServerSearch.BUILDER);
      if (null == serverSearch) return;
      serverSearch.selectionMode = ServerSearch.MULTIPLE_SELECTION;
      serverSearch.displayedButtons = ServerSearch.INSTALL_CHOICE;
      ServerSearch.forcedUserAccount = BeeBuilderStarter.getBeeBuilderUserAccount();
      // what is the tab to start with
      int tab = -1;
      if (getActiveBrowser() instanceof ApplicationBrowser) {
         // this is the application tab
         tab = ServerSearch.APPS_TAB;
      }
      if (getActiveBrowser() instanceof ObjectBrowser) {
         // this is the object tab
         tab = ServerSearch.XCHGS_TAB;
      }
      if (getActiveBrowser() instanceof DocumentBrowser) {
         // this is the document tab
         tab = ServerSearch.DOCS_TAB;
      }
      serverSearch.selectedTab = tab;
      ServerBGroup[] result = serverSearch.doSelect();
      if (null != result)
         openBGroupData(result);
   }

   /**
   * Open the groups described by an array of BGroupData.
   * The array can contain one or more BGroupData packets.
   *
   * @param bGroupDataArray the list of BGroupData to display
   * @see ServerSearch
   * @see BGroupData
   */
   public void openBGroupData(BGroupData[] bGroupDataArray)
   {
      DevGroupList devGroupListTest = null;
      DevGroupList devGroupList = null;
      // Lists already open are not added again, but they still count as the last one seen, so they
      // can be the one selected at the end.
      for (int i=0;i<bGroupDataArray.length;i++) {

         // is this list already open in the browsers ?
         devGroupList = DevWorkList.devWorkList.isDevGroupListOpen(bGroupDataArray[i].getGroupClass(),
           bGroupDataArray[i].getGroupId(),bGroupDataArray[i].getCreatorId());
         if (null != devGroupList) {
            // this list is already in the browsers, give me its pointer and pick the next one please
            devGroupListTest = devGroupList;
            continue;
         }

         // Show it in the good browser
         if (bGroupDataArray[i].isApplication())
            devGroupList = new DevAppList();   // to be sure it is a compatible structure
         else if (bGroupDataArray[i].isSharedObject())
            devGroupList = new DevObjList();   // to be sure it is a compatible structure
         else if (bGroupDataArray[i].isDocument())
            devGroupList = new DevDocList();   // to be sure it is a compatible structure
         // failed
         if (null == devGroupList) {
            doMessageDialog(Client.bundle.getString("D_E_NO_DRAGDROP"),MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
            continue;
         }
         // parameters for the group
         devGroupList.setApplicationName(bGroupDataArray[i].getName());
         devGroupList.setGroupClass(bGroupDataArray[i].getGroupClass());
         devGroupList.setGroupId(bGroupDataArray[i].getGroupId());
         devGroupList.setSrvId(bGroupDataArray[i].getCreatorId());
         // final tunage (show some space between the next peer)
         devGroupList.getGroupListPeer().setLocation(new Point(10,10+(i*(MsgHierarchyPanel.peerHeight+10))));
         // add the list to the matching browser
         if (bGroupDataArray[i].isApplication()) {
            appManager.addApplication((DevAppList)devGroupList);
         } else if (bGroupDataArray[i].isSharedObject()) {
            appManager.addObject((DevObjList)devGroupList);
         } else if (bGroupDataArray[i].isDocument()) {
            appManager.addDocument((DevDocList)devGroupList);
         } else {
            // to tell you, we did not use it
            devGroupList = null;
         }
         if (null != devGroupList) devGroupListTest = devGroupList;
      }
      // open the last opened object in its tab
      if (null != devGroupListTest) {
         if (devGroupListTest instanceof DevAppList)
            AppManager.applicationBrowser.setSelectedGroupList(devGroupListTest);
         else if (devGroupListTest instanceof DevObjList)
            AppManager.objectBrowser.setSelectedGroupList(devGroupListTest);
         else
            AppManager.documentBrowser.setSelectedGroupList(devGroupListTest);
      }
   }

   /**
   * Show the group called by another peer if it is already open,
   * otherwise ask the user.
   *
   * @param callingMsg the calling message with its parameters
   */
   public void openOtherPeer(CalledOtherPeer callingMsg)
   {
      GroupMsgCall groupMsgCall = callingMsg.devGroupMsgCall;
      // get the DevGroupList slot which belongs to this application and to this code
      DevGroupList devGroupListToTry = DevWorkList.devWorkList.isDevGroupListOpen(
        groupMsgCall.callGroupClass,groupMsgCall.callGroupId,
        groupMsgCall.callSrvId);
      // A group that is already open is selected, and the main window switches to that browser's
      // mode if it was showing another one.
      if (devGroupListToTry != null)
      {
         // select the list in its browser
         if (devGroupListToTry instanceof DevAppList) {
            AppManager.applicationBrowser.setSelectedGroupList(devGroupListToTry);
            // if in other mode, switch
            if (getActiveBrowser() != applicationBrowser) setAppsMode();
         }
         else if (devGroupListToTry instanceof DevObjList) {
            AppManager.objectBrowser.setSelectedGroupList(devGroupListToTry);
            // if in other mode, switch
            if (getActiveBrowser() != AppManager.objectBrowser) setSharedObjectMode();
         }
         else if (devGroupListToTry instanceof DevDocList) {
            AppManager.documentBrowser.setSelectedGroupList(devGroupListToTry);
            // if in other mode, switch
            if (getActiveBrowser() != AppManager.documentBrowser) setDocsMode();
         }
         return;
      } else {
         // ask user confirmation to open the DevGroupList
         int action = doMessageDialog(Client.bundle.getString("D_M_OPENOTHERCALL"),MessageDialog.INFORMATION_MESSAGE,MessageDialog.OK_OPTION);
         if (action == 1)
         {
            this.setGlobalCursor(DEFAULT);
            return;
         }
      }
   }

   /**
   * Paste a message into the active DevGroupList. If the version of this message
   * is already in the structure, a new version will be created at the first place
   * available.
   */
   public boolean paste()
   {
      this.setGlobalCursor(WAIT);

      DefaultBrowser selectedDefaultBrowser = getActiveBrowser();
      // The clipboard content is cast to DevGroupMsg, so the clipboard must only ever hold bees.
      DevGroupMsg copiedDevGroupMsg = (DevGroupMsg)this.simpleClipboard.getContents();
      // get the focused object of the selected DevGroupList
      Object selected = selectedDefaultBrowser.selectedGroupList.getFocusedObject();

      // With a ref focused, the clipboard bee becomes a new bee in that version. With a bee
      // focused, it becomes a new version of that bee.
      if (selected instanceof DevGroupList)
        { this.setGlobalCursor(DEFAULT); return true; }
      else if (selected instanceof DevGroupRef)
         pasteNewMsgInRef(copiedDevGroupMsg,(DevGroupRef)selected);
      else if (selected instanceof DevGroupMsg)
         pasteNewMsgVersionInMsg(copiedDevGroupMsg,((DevGroupMsg)selected).getDevGroupMsgVer());
      else
         { this.setGlobalCursor(DEFAULT); return true; }

      // show what has been updated (selection, button list)
      selectedDefaultBrowser.setButtonStates();
      this.setGlobalCursor(DEFAULT);
      return true;
   }

   /**
   * Paste the copy msg into the new GroupRef given. Lock the bee, do nothing
   * else.
   *
   * @param copiedDevGroupMsg the fully loaded message to copy in the new slot
   * @param newDevGroupRef target slot for the message
   */
   public boolean pasteNewMsgInRef(DevGroupMsg copiedDevGroupMsg,DevGroupRef newDevGroupRef)
   {
      // copy the new bee - and add it to the same GroupRef
      DevGroupMsgVer createdOK = createNewCopyMsg(newDevGroupRef,copiedDevGroupMsg,copiedDevGroupMsg.getMsgDescr(),true);
      if (null != createdOK) {
         // my own lock and select in message tree (automatic lock)
         createdOK.lockMsg(true);
         return true;
      } else {
          return false;
      }
   }

   /**
   * Paste a message as a new version in the destination DevGroupMsgVer.
   *
   * @param msgToCopy the message you want to have a version of
   * @param msgVerTarget the message version object where to make a version of this message
   */
   public boolean pasteNewMsgVersionInMsg(DevGroupMsg msgToCopy,DevGroupMsgVer msgVerTarget)
   {
      // An empty clipboard counts as success with nothing done.
      if (msgToCopy == null) return true;
      return (this.createdNewMsgVersion(msgToCopy,msgVerTarget,
                       Client.bundle.getString("D_COPYOF")+" "+msgToCopy.getMsgDescr())
                == null) ? false : true;
   }

   /**
   * Configure the Builder, show all choices and save them all
   * depending on user choices.
   */
   public boolean preferences()
   {
      BuilderPrefDialog.showMe();
      return true;
   }

   /**
   * Remove an application from the application list.
   * The application will be removed from the devWorkList and not displayed
   * anymore. Update the application browser if necessary.
   * Remove also the application peer in the peer browser.
   *
   * @param devAppList the application to remove.
   */
   public void removeApplication(DevAppList devAppList)
   {
      // The index and the tree node are captured before removal, because the tree's removal event
      // needs both. A list not in the work list is ignored.
      int index = DevWorkList.devWorkList.indexOfDevGroupList(devAppList);
      if (-1 == index) return;
      int[] indices = new int[1]; indices[0] = index;
      Object[] removedNode = new Object[1]; removedNode[0] = (Object)devAppList.getTreeNode();

      // remove
      DevWorkList.devWorkList.removeDevAppList(index);
      AppManager.applicationBrowser.applicationPanel.appUserPanel.removeUserPeer(devAppList.getGroupListPeer());
      AppManager.applicationBrowser.applicationPanel.appTreePanel.getTreeModel().nodesWereRemoved(AppManager.applicationBrowser.listRootNode,
                                                                                                  indices,removedNode);
      devAppList.free();
      // if empty, recreate the interface
      if (AppManager.applicationBrowser.getDevGroupListCount() == 0)
         AppManager.applicationBrowser.applicationPanel.appTreePanel.sort();

      // recuperate memory
      System.gc();
   }

   /**
   * Remove a document from the document list.
   * The document will be removed from the devWorkList and not displayed
   * anymore. Update the document browser if necessary.
   *
   * @param devDocList the document to remove.
   */
   public void removeDocument(DevDocList devDocList)
   {
      int index = DevWorkList.devWorkList.indexOfDevGroupList(devDocList);
      // A document not in the work list is ignored. The order of steps is the same as in
      // removeApplication.
      if (-1 == index) { return; }
      int[] indices = new int[1]; indices[0] = index;
      Object[] removedNode = new Object[1]; removedNode[0] = (Object)devDocList.getTreeNode();
      // remove
      DevWorkList.devWorkList.removeDevDocList(index);
      AppManager.documentBrowser.applicationPanel.appUserPanel.removeUserPeer(devDocList.getGroupListPeer());
      AppManager.documentBrowser.applicationPanel.appTreePanel.getTreeModel().nodesWereRemoved(AppManager.documentBrowser.listRootNode,indices,removedNode);
      devDocList.free();
      // if empty, recreate the interface
      if (AppManager.documentBrowser.getDevGroupListCount() == 0)
         AppManager.documentBrowser.applicationPanel.appTreePanel.sort();

      // recuperate memory
      System.gc();
   }

   /**
   * Remove a shared object from the shared objects list.
   * The shared object will be removed from the devWorkList and not
   * displayed anymore. Update the shared object browser if necessary.
   *
   * @param devObjList the shared object to remove.
   */
   public void removeObject(DevObjList devObjList)
   {
      int index = DevWorkList.devWorkList.indexOfDevGroupList(devObjList);
      // A shared object not in the work list is ignored. The order of steps is the same as in
      // removeApplication.
      if (-1 == index) return;
      int[] indices = new int[1]; indices[0] = index;
      Object[] removedNode = new Object[1]; removedNode[0] = (Object)devObjList.getTreeNode();
      // remove
      DevWorkList.devWorkList.removeDevObjList(index);
      AppManager.objectBrowser.applicationPanel.appUserPanel.removeUserPeer(devObjList.getGroupListPeer());
      AppManager.objectBrowser.applicationPanel.appTreePanel.getTreeModel().nodesWereRemoved(AppManager.objectBrowser.listRootNode,indices,removedNode);
      devObjList.free();
      // if empty, recreate the interface
      if (AppManager.objectBrowser.getDevGroupListCount() == 0)
         AppManager.objectBrowser.applicationPanel.appTreePanel.sort();

      // recuperate memory
      System.gc();
   }

   /**
   * Save the selected group of the active browser.
   * @param wait if true, perform a waiting job
   * @return the save action, or null if nothing to do
   */
   public SaveAction save(boolean wait)
   {
      DevGroupList devGroupListToUnLock = getActiveBrowser().selectedGroupList;
      if (null ==  devGroupListToUnLock) return null;
      SaveAction saveAction = new SaveAction();
      // close passes 1 to SaveAction and this method passes 0. Nothing is saved when no list is
      // selected.
      saveAction.start(0,devGroupListToUnLock,wait);
      return saveAction;
   }

   /*--------------------------------------------------*\
                    SAVING AND FILE MANAGEMENT
   \*--------------------------------------------------*/

   /**
   * Save the DevGroupList if it is modified.
   * <li> Change modified to false
   *
   * @param devGroupList the app to save (no peer)
   * @return if true, it was saved, if false, it was not saved
   */
   public boolean saveDevGroupList(DevGroupList devGroupList)
   {
      boolean saveOK = true;
      // An unmodified list is not sent to the server and counts as saved. The modified flag is
      // cleared only after a successful save.
      if (devGroupList.isModified())
      {
         saveOK = DataReceiver.dataReceiver.saveDevGroupList(devGroupList);
         if (saveOK) devGroupList.setModified(false);
      }
      return saveOK;
   }

   /**
   * Save the DevGroupMsg.
   * <li> Change modified to false if saved.
   *
   * @param devGroupMsg the message to save (extended)
   * @return false in case of error
   */
   public boolean saveDevGroupMsg(DevGroupMsg devGroupMsg)
   {
      boolean saved = DataReceiver.dataReceiver.saveDevGroupMsg(devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList(),
                                              devGroupMsg.getDevGroupMsgVer().getDevGroupRef(),
                                              devGroupMsg.getDevGroupMsgVer(),devGroupMsg);
      // The modified flag is the inverse of the result, so a failed save leaves the bee marked for
      // a later retry. The cursor is reset even on failure.
      devGroupMsg.setModified(!saved);
      this.setGlobalCursor(DEFAULT);
      return saved;
   }

   /**
   * Save the DevGroupMsg only, without resetting the cursor.
   * <li> Change modified to false if no error while save.
   *
   * @param devGroupMsg the message to save (extended)
   * @return false in case of error
   */
   public boolean saveDevGroupMsgOnly(DevGroupMsg devGroupMsg)
   {
      boolean saved = DataReceiver.dataReceiver.saveDevGroupMsgOnly(devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList(),
                                               devGroupMsg.getDevGroupMsgVer().getDevGroupRef(),
                                               devGroupMsg.getDevGroupMsgVer(),devGroupMsg);
      // Same as saveDevGroupMsg, except that the cursor is left alone, which suits the loop in
      // saveDevGroupRefMsgs.
      devGroupMsg.setModified(!saved);
      return saved;
   }

   /**
   * Save the DevGroupRef.
   * If the DevGroupRef is not modified, do not save it.
   * <li> Change modified to false.
   *
   * @param devGroupRef the version (extended)
   * @return false in case of error
   */
   public boolean saveDevGroupRef(DevGroupRef devGroupRef)
   {
      boolean firstResult = true;

      // An unmodified ref is not sent and counts as saved.
      if (devGroupRef.isModified())
      {
         firstResult = DataReceiver.dataReceiver.saveDevGroupRef(devGroupRef);
         if (firstResult == true)
            devGroupRef.setModified(false);
         this.setGlobalCursor(DEFAULT);
      }
      return firstResult;
   }

   /**
   * Save all messages in a DevGroupRef.
   *
   * @param devGroupRef the reference whose messages are saved
   * @return false in case of error
   */
   public boolean saveDevGroupRefMsgs(DevGroupRef devGroupRef)
   {
      boolean saveDevGroupRefMsgsOK = true;
      // output each DevGroupMsg in the given DevGroupRef (al the messages in an application)
      for (int j = 0; j < devGroupRef.getDevGroupMsgVerCount(); j++) {
         // produce the DevGroupMsgVer
         DevGroupMsgVer devGroupMsgVer = devGroupRef.getDevGroupMsgVer(j);
         for (int k = 0; k < devGroupMsgVer.getDevGroupMsgCount(); k++) {
            // Saving stops at the first failure. Messages after it are not attempted.
            if (!saveDevGroupMsgOnly(devGroupMsgVer.getDevGroupMsg(k))) return false;
         }
      }
      return saveDevGroupRefMsgsOK;
   }

   /**
   * Change in mode affecting Apps setup
   */
   public void setAppsMode()
   {
      // DEFAULT here is a panel id, not a cursor mode. getActiveBrowser maps it back to the
      // application browser.
      this.activePanel = DEFAULT;
      this.cardLayout.show("app");

      this.buttonPanel.appsModeButton.setSelected(true);
      this.buttonPanel.sharedModeButton.setSelected(false);
      this.buttonPanel.docsModeButton.setSelected(false);

      AppManager.applicationBrowser.setButtonStates();
      repaint();
   }
   /**
   * Change in mode affecting Docs setup
   */
   public void setDocsMode()
   {
      // SERVER is the panel id of the document browser. It has nothing to do with the server
      // cursor in this place.
      this.activePanel = SERVER;
      this.cardLayout.show("doc");

      this.buttonPanel.appsModeButton.setSelected(false);
      this.buttonPanel.sharedModeButton.setSelected(false);
      this.buttonPanel.docsModeButton.setSelected(true);

      AppManager.documentBrowser.setButtonStates();
      repaint();
   }

   /**
   * Set global cursor for the AppManager and the other open windows.
   * Can be one of:<br>
   * <li>AppManager.DEFAULT
   * <li>AppManager.WAIT
   * <li>AppManager.SERVER
   *
   * @param cursor what cursor to set on
   */
   public static void setGlobalCursor(int cursor)
   {
      // The cursor is applied to each of these windows that currently exists. Any value other than
      // WAIT or SERVER gives the default cursor.
      if (null != AppManager.appManager) {
         if (cursor == WAIT)
            AppManager.appManager.setCursor(
               ManagerIcons.WAITCURSOR);
         else if (cursor == SERVER)
            AppManager.appManager.setCursor(
               ManagerIcons.GETFROMSERVERWAIT);
         else
            AppManager.appManager.setCursor(
               ManagerIcons.DEFAULTCURSOR);
      }

      if (null != ManagerWizard.managerWizard) {
         if (cursor == WAIT)
            ManagerWizard.wizard.setCursor(
               ManagerIcons.WAITCURSOR);
         else if (cursor == SERVER)
            ManagerWizard.wizard.setCursor(
               ManagerIcons.GETFROMSERVERWAIT);
         else
            ManagerWizard.wizard.setCursor(
               ManagerIcons.DEFAULTCURSOR);
      }

      if (null != Builder.builder) {
         if (cursor == WAIT)
            Builder.builder.setCursor(
               ManagerIcons.WAITCURSOR);
         else if (cursor == SERVER)
            Builder.builder.setCursor(
               ManagerIcons.GETFROMSERVERWAIT);
         else
            Builder.builder.setCursor(
               ManagerIcons.DEFAULTCURSOR);
      }

      if (null != Props.props) {
         if (cursor == WAIT)
            Props.props.setCursor(
               ManagerIcons.WAITCURSOR);
         else if (cursor == SERVER)
            Props.props.setCursor(
               ManagerIcons.GETFROMSERVERWAIT);
         else
            Props.props.setCursor(
               ManagerIcons.DEFAULTCURSOR);
      }
   }

   /**
   * Change in mode affecting Shared Objects setup
   */
   public void setSharedObjectMode()
   {
      // WAIT is the panel id of the shared object browser. It has nothing to do with the wait
      // cursor in this place.
      this.activePanel = WAIT;
      this.cardLayout.show("obj");

      this.buttonPanel.appsModeButton.setSelected(false);
      this.buttonPanel.sharedModeButton.setSelected(true);
      this.buttonPanel.docsModeButton.setSelected(false);

      AppManager.objectBrowser.setButtonStates();
      repaint();
   }

   /**
   * Set a new state for AppManager
   *
   * @param state the new state to set
   */
   public void setState(int state)
   {
      this.state = state;
   }

   // static show-up for AppManager. AppManager exists in one instance only, and is a
   // maintained static.

   /**
   * Launch the application manager window, main window of the BeeBuilder
   * application.
   */
   static public void showMe()
   {
      // Only one main window is ever created. Later calls just make it visible again.
      if (null == AppManager.appManager)
      {
         AppManager.appManager = new AppManager();
         // set button states before first show
         AppManager.applicationBrowser.setButtonStates();
         // see me if not already seen
         AppManager.appManager.setVisible(true);
         // load the groups
         AppManager.appManager.workLoaderSave.start(0);
         AppManager.appManager.getActiveBrowser().setButtonStates();
         // inform the hive that the builder is now operational
         BeeBuilderStarter.beeBuilderRunning();
      }
      // show it if not shown
      AppManager.appManager.setVisible(true);
   }

   /**
   * Run all the messages from the active application.
   */
   public boolean test()
   {
      DevGroupList active = getActiveBrowser().selectedGroupList;
      if (active == null) return true;

      DevGroupRef devGroupRef = active.getSelectedDevGroupRef();
      if (devGroupRef == null) return true;
      // One TestRunAction is created lazily and reused for every run.
      if (null == this.testRunAction)
         this.testRunAction = new TestRunAction();
      this.testRunAction.start(devGroupRef);
      return true;
   }

   /**
   * The run was canceled or the user canceled it. Try to do
   * some nice feedback to the user and to restore the GUI to
   * a good state.
   *
   * @param runError the error as it was from the run
   */
   static public void testRunCanceled(int runError)
   {
      // Nothing happens when there is no window or no run was ever started.
      if ((null == AppManager.appManager) || (null == appManager.testRunAction)) return;
      appManager.testRunAction.testRunStopped();

      // Three run error codes map to specific messages. Any other code is shown with its number
      // appended to the unknown-error text.
      if (runError == Definitions.SYSMSG_GRPNFND)
         AppManager.appManager.doMessageDialog(Client.bundle.getString("D_VERNOTONSERVER"),MessageDialog.INFORMATION_MESSAGE,MessageDialog.OK_OPTION);
      else if (runError == Definitions.SYSMSG_BSERR)
         AppManager.appManager.doMessageDialog(Client.bundle.getString("D_BEESCRIPTERR"),MessageDialog.INFORMATION_MESSAGE,MessageDialog.OK_OPTION);
      else if (runError == Definitions.SYSMSG_DBERR)
         AppManager.appManager.doMessageDialog(Client.bundle.getString("D_DBERR"),MessageDialog.INFORMATION_MESSAGE,MessageDialog.OK_OPTION);
      else
         AppManager.appManager.doMessageDialog(Client.bundle.getString("D_UNKNOWNERR")+runError,MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
   }

   /**
   * The run is done, enable button again and display a message if it
   * did not end nice.
   *
   * @param runEndMsg false if the run did not end properly
   */
   static public void testRunEnded(boolean runEndMsg)
   {
      // Nothing happens when there is no window or no run was ever started. A false argument adds
      // an error dialog.
      if ((null == AppManager.appManager) || (null == appManager.testRunAction)) return;
      appManager.testRunAction.testRunStopped();

      // display any error coming from there
      if (!runEndMsg)
         AppManager.appManager.doMessageDialog(Client.bundle.getString("D_RUNENDERR"),
            MessageDialog.ERROR_MESSAGE,MessageDialog.OK_OPTION);
   }

   /**
   * Window is activated. Update the property panel with the focused
   * object of the active browser.
   */
   public void windowActivated(WindowEvent we)
   {

      // Update the property panel if present
      DefaultBrowser browser = null;
      // Only the application mode (DEFAULT) and the shared object mode (WAIT) pick a browser. In
      // document mode browser stays null and the property panel is not updated.
      int activeMode = getActiveMode();
      if (activeMode == DEFAULT) browser = AppManager.applicationBrowser;
      if (activeMode == WAIT) browser = AppManager.objectBrowser;
      if (browser == null) return;
      if (browser.selectedGroupList == null) return;
      if (browser.selectedGroupList.getFocusedObject() == null) return;

      if ((browser.selectedGroupList.getFocusedObject() instanceof DevGroupRef) &&
          (browser.selectedGroupList.getFocusedObject() != null))
            Props.update((DevGroupRef)browser.getSelectedGroupList().getFocusedObject());
      else if ((browser.selectedGroupList.getFocusedObject() instanceof DevGroupMsg) &&
          (browser.selectedGroupList.getFocusedObject() != null))
            Props.update((DevGroupMsg)browser.getSelectedGroupList().getFocusedObject());
   }
   public void windowClosed(WindowEvent we) {}
   /**
    * Closing the window takes the same save-and-exit path as exitManager, because the default
    * close operation is disabled.
    */
   public void windowClosing(WindowEvent we)
   {
      // closing the window is an exit (so with saves)
      appManager.exitManager(false);
   }
   public void windowDeactivated(WindowEvent we) {}
   public void windowDeiconified(WindowEvent we) {}
   public void windowIconified(WindowEvent we) {}
   public void windowOpened(WindowEvent we) {}

   /**
   * Open the create new application wizard.
   */
   public boolean wizard()
   {
      // show what has been updated
      getActiveBrowser().setButtonStates();
      // create new application
      ManagerWizard.doWizard(Client.bundle.getString("D_W_T_WIZARDTITLE"),null,"StartWizardPanel",false);
      return true;
   }
}
