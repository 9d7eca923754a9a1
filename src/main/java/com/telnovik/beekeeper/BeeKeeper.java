/*
 * Keeps one admin window whose toolbar toggles pick the panel shown in its centre; a panel not yet
 * loaded is filled by sending a request message and handling the reply. startRequest records the
 * request kind in the static pending field, shows the wait panel with a wait cursor, restarts the
 * timer and sends the message. processMsgSet later routes the reply, or null on a timeout, to the
 * matching received method, which builds or refreshes the panel and clears the wait. Only one
 * request can be outstanding, and three of them block their caller in wait() until doNotify.
 * showMe must run first, because the static methods reach the window through the singleton and
 * requests need the account stored by show.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.beecenter.SplashScreen;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.gui.BeeToggleButton;
import com.telnovik.gui.BlockPanel;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.Starter;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.ERRSystemMsgSet;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgSet;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;
import com.telnovik.util.BeeTimer;
import com.telnovik.util.Resources;
import com.telnovik.util.TimedOutEvent;
import com.telnovik.util.TimedOutListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class BeeKeeper extends JFrame implements ActionListener, OnlineHelpTextCreator, TimedOutListener {

	/**
	 * Action command shared by the exit button and the Ctrl+Q key binding; actionPerformed closes
	 * the window when it sees it.
	 */
	public static String EXIT = "exit";

	/**
	 * Values for requestSource, telling receivedAccountList whether a user list goes to the
	 * account panel or to the exchange exception editor.
	 */
	public static int	FOR_ACCOUNT_PANEL = 0;
	public static int	FOR_XCHANGE_EXCEPTION_ENTRY = 1;


	/**
	 * Request kinds stored in pending; processMsgSet switches on them to pick the handler for the
	 * next reply. 2, 11 and 50 belong to blocking calls whose reply only wakes the waiting caller.
	 */
	public static final int	REQUEST_ACCOUNT_LIST = 1;
	public static final int REQUEST_ACCOUNT_EXCEPTIONS = 2;
	public static final int REQUEST_PUBLIC_ACCOUNT = 3;
	public static final int REQUEST_PUBLIC_ACCOUNT_EXCEPTIONS = 4;
	public static final int REQUEST_CONFIG_DATA = 5;
	public static final int REQUEST_SECURITY_DATA = 6;
	public static final int REQUEST_CUSTOMER_DATABASE_LIST = 7;
	public static final int REQUEST_TRANSFERS_LIST = 8;
	public static final int REQUEST_USER_WELCOME = 9;
	public static final int REQUEST_XCHANGE_LIST = 10;
	public static final int REQUEST_XCHANGE_EXCEPTIONS = 11;
	public static final int REQUEST_UPDATE = 50;

	/**
	 * Target for the next account list reply, set by requestAccountList; -1 until the first such
	 * call, and then matches neither FOR_ value.
	 */
	private int requestSource = -1;

    /**
     * Singleton set by showMe and cleared by close and free. The static processMsgSet and
     * getServerBGroups reach the window through it, so they do nothing or fail while it is null.
     */
    private static BeeKeeper beeKeeper = null;

    /**
     * Holds the toolbar at NORTH and the current screen at CENTER; setScreen swaps only the CENTER
     * component.
     */
    private JPanel mainPanel = new JPanel(new BorderLayout());

    private BeeToggleButton userAccountsButton = new BeeToggleButton("bk_user_accounts");
    private BeeToggleButton publicAccountButton = new BeeToggleButton("bk_public_account");
    /**
     * Gets no action listener and is disabled below; free does not touch it.
     */
    private BeeToggleButton loggedUsersButton = new BeeToggleButton("bk_loggedin_users");
    private BeeToggleButton databaseButton = new BeeToggleButton("bk_database");
    private BeeToggleButton licenseButton = new BeeToggleButton("bk_license");
    private BeeToggleButton transfersButton = new BeeToggleButton("bk_transfers");
    private BeeToggleButton configButton = new BeeToggleButton("bk_config");
    private BeeToggleButton securityButton = new BeeToggleButton("bk_security");
    private BeeToggleButton xChangeAccessButton = new BeeToggleButton("bk_xchange");

    private BeeTimer beeTimer;

    /**
     * Shown in place of a screen after a request times out; the panel it replaces is usually
     * dropped so the next button press asks the server again.
     */
    KeeperTimedOutPanel keeperTimedOutPanel = new KeeperTimedOutPanel(Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));

    /**
     * Becomes the frame's glass pane and is the default wait panel for requests.
     */
    private BlockPanel blockPanel;
    /**
     * Panel that setWait shows and hides; startRequest and requestLoggedInUsers set it before each
     * wait, so it must be non-null before setWait runs.
     */
    private BlockPanel waitOnPanel = null;
    /**
     * Last state passed to setWait; it lets repeated calls with the same value do nothing.
     */
    private boolean isWaiting = false;
    /**
     * Last component that fired actionPerformed; reset when any other source fires.
     */
    private Component pressedButton = null;

    private ImageButton exitButton = null;


    /**
     * Component now in the CENTER of mainPanel, or null. setScreen and getHelpText compare it by
     * identity.
     */
    private Component currentScreen = null;

    /**
     * The screen panels are cached after their first successful reply so later presses show them
     * without a request. null means the next press sends one, and several timeout paths set them
     * back to null.
     */
    public ServerAccountPanel serverAccountPanel = null;

    private PublicAccountPanel publicAccountPanel = null;

    private ConfigurationPanel configurationPanel = null;

    private SecurityPanel securityPanel = null;

    public CustomerDataBasePanel customerDataBasePanel = null;

    private LicensePanel licensePanel = null;

    public TransfersPanel transfersPanel = null;

    public XChangeAccessPanel xChangeAccessPanel = null;

    public LoggedInUsersPanel loggedInUsersPanel = null;

    /**
     * Timeouts whose late replies have not arrived yet; processMsgSet throws away that many of the
     * next non-null messages.
     */
    public int timedOutCount = 0;


    /**
     * Account set by show; startRequest takes sender, domain and session from it, and
     * getServerBGroups takes host and user from it.
     */
    public UserAccount keeperAccount = null;

    /**
     * Static, so it outlives a single window; -1 means no request is outstanding. free resets it
     * so a new window starts with none.
     */
    private static int pending = -1;
    /**
     * Last reply, or null after startRequest and after a timeout. The blocking request methods
     * read it once they are woken.
     */
    private static MsgSet  receivedMsg = null;

    /**
     * Glass pane in place before blockPanel replaced it; free puts it back.
     */
    private Component oldGlassPane = null;


/**
 * Private so only showMe builds the window, and it always becomes the singleton.
 */
private BeeKeeper(){
	super();

    setIconImage(Resources.getImage("beekeeper"));

    // Fires timedOut when a request gets no reply in time. startRequest restarts it and
    // processMsgSet stops it.
    beeTimer = new BeeTimer(60000, this);

    ButtonGroup buttonGroup = new ButtonGroup();

    // User Accounts
    userAccountsButton.addActionListener(this);
    userAccountsButton.setToolTipText(Client.bundle.getString("BEEKEEPER_USER_ACCOUNTS_TIP"));
    buttonGroup.add(userAccountsButton);

    // Public Accounts
    publicAccountButton.addActionListener(this);
    publicAccountButton.setToolTipText( Client.bundle.getString("BEEKEEPER_PUBLIC_ACCOUNT_TIP"));
    buttonGroup.add(publicAccountButton);

    // Bees Logged in
    loggedUsersButton.setEnabled(false);
    loggedUsersButton.setToolTipText( Client.bundle.getString("BEEKEEPER_LOGGED_USERS_TIP"));
    buttonGroup.add(loggedUsersButton);

    // Config
    configButton.addActionListener(this);
    configButton.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIGURATION_TIP"));
    buttonGroup.add(configButton);
    configButton.setEnabled(false);

    // Database
    databaseButton.addActionListener(this);
    databaseButton.setToolTipText(Client.bundle.getString("BEEKEEPER_DATABASES_TIP"));
    buttonGroup.add(databaseButton);

    // License
    licenseButton.addActionListener(this);
    licenseButton.setToolTipText(Client.bundle.getString("BEEKEEPER_LICENSE_TIP"));
    buttonGroup.add(licenseButton);
    licenseButton.setEnabled(false);

    // Transfers
    transfersButton.addActionListener(this);
    transfersButton.setToolTipText(Client.bundle.getString("BEEKEEPER_TRANSFERS_TIP"));
    buttonGroup.add(transfersButton);

    // Security
    securityButton.addActionListener(this);
    securityButton.setToolTipText(Client.bundle.getString("BEEKEEPER_SECURITY_TIP"));
    buttonGroup.add(securityButton);

    // xChangeAccess
    xChangeAccessButton.addActionListener(this);
    xChangeAccessButton.setToolTipText(Client.bundle.getString("BEEKEEPER_XCHANGE_ACCESS_TIP"));
    buttonGroup.add(xChangeAccessButton);


    exitButton = new ImageButton("exit");
    exitButton.setActionCommand(EXIT);
    exitButton.addActionListener(this);
    exitButton.setToolTipText(Client.bundle.getString("BEEKEEPER_EXIT"));

    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.setLeftButtons( new Object[] {userAccountsButton, publicAccountButton} );
    buttonPanel.setCenterButtons( new Object[] {loggedUsersButton, configButton, databaseButton, licenseButton, transfersButton,new Dimension(30, 0), securityButton, xChangeAccessButton} );
    buttonPanel.setRightButtons( new Object[] {exitButton, new Dimension(6, 0)} );
    FlipFlop flipFlop = new FlipFlop(buttonPanel);

    mainPanel.add(BorderLayout.NORTH, flipFlop);

    this.getContentPane().add(mainPanel);

    // Bounds saved by writeScreenProps are read back. Only X is checked for the -1 default, so the
    // frame is packed, set to 700 by 500 and centred when nothing was stored. A stored value that
    // is not a number makes Integer.parseInt throw.
    int x = Integer.parseInt(TelnovikPreferences.prefs.getProperty("BeeKeeper_X", "-1"));
    if (x == -1) {
        this.pack();
        this.setSize(700, 500);
        GuiUtils.centerOnScreen(this);
    } else {
        this.setBounds(		x,
                            Integer.parseInt( TelnovikPreferences.prefs.getProperty("BeeKeeper_Y", "-1") ),
                            Integer.parseInt( TelnovikPreferences.prefs.getProperty("BeeKeeper_W", "-1") ),
                            Integer.parseInt( TelnovikPreferences.prefs.getProperty("BeeKeeper_H", "-1") ) );
    }

    // The empty paintComponent means the panel draws nothing, so the screen stays visible under it
    // while it is shown during a wait.
    blockPanel = new BlockPanel() {
        public void paintComponent(Graphics g) {
        }
    };
    oldGlassPane = this.getGlassPane();
	this.setGlassPane(blockPanel);

    // The final true binds Ctrl+Q on key release. It sends EXIT to actionPerformed from anywhere
    // in the focused window.
    this.getRootPane().registerKeyboardAction(this, EXIT,KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

    OnlineHelp.register(this);
}


/**
 * Each screen toggle first clears the centre and the default button. It then shows the cached
 * panel, or sends a request whose reply handler will build and show it. Until that reply arrives
 * the centre stays empty.
 */
public void actionPerformed(ActionEvent ae) {

    Object source = ae.getSource();

    // Recorded before dispatch; the else branch below clears it again for sources that are not
    // screen buttons.
    if(source instanceof Component) pressedButton = (Component)source;

    if (source == userAccountsButton) {													// user accounts

        setScreen(null, null);

        if( serverAccountPanel == null){

            setScreen(null,null);

            requestUserWelcomeBee();

        } else {

            setScreen(serverAccountPanel, serverAccountPanel.getDefaultButton());

        }

    } else if(source == publicAccountButton) {

        setScreen(null, null);

        if(publicAccountPanel == null){

            setScreen(null, null);

            requestPublicAccount();

        } else {

            setScreen(publicAccountPanel, publicAccountPanel.getDefaultButton());

        }

    } else if(source == loggedUsersButton) {


        setScreen(null, null);

        if(loggedInUsersPanel == null) {

            setScreen(null, null);

            requestLoggedInUsers();

        } else {

                setScreen(loggedInUsersPanel,null);
        }


    } else if (source == databaseButton){

        setScreen(null, null);

        if(customerDataBasePanel == null){

            setScreen(null, null);

            requestCustomerDataBaseList();

        } else {

            setScreen(customerDataBasePanel, customerDataBasePanel.getDefaultButton());

        }

    } else if (source == licenseButton){

        setScreen(null, null);


        // The license panel needs no server data, so it is built locally on first use and then
        // reused.
        if(licensePanel == null){

            licensePanel = new LicensePanel();

        }

        setScreen(licensePanel, null);

    } else if(source == transfersButton){

        setScreen(null, null);

        if( transfersPanel == null){

            setScreen(null, null);

            requestTransfersList();

        } else {

            setScreen(transfersPanel, null);

        }

    } else if(source == configButton) {

        setScreen(null,null);

        if(configurationPanel == null) {

            setScreen(null,null);

            requestConfigData();

        }  else {

            setScreen(configurationPanel, null);

        }

    } else if(source == securityButton){

        setScreen(null,null);

        if(securityPanel == null) {

            setScreen(null,null);

            requestSecurityData();

        } else {

            setScreen(securityPanel, securityPanel.getDefaultButton());

        }

    } else if(source == xChangeAccessButton) {

        setScreen(null,null);

        if(xChangeAccessPanel == null) {

            setScreen(null,null);

            requestXChangeList();

        } else {

            setScreen(xChangeAccessPanel, null);

        }


    } else {

        pressedButton = null;

        // Besides the exit button, the Ctrl+Q binding reaches here, because its source is the root
        // pane and not a toggle button.
        if (ae.getActionCommand().equals(EXIT)) {

            close();

            return;
        }
    }
}

private boolean checkSave() {

    if (currentScreen == null) {
        return true;
    }

    return true;
}


/**
 * Hides the window first, then saves its bounds while the frame still exists, because free takes
 * the frame apart. The starter is told closing before and closed after the teardown.
 */
public void close() {

    setVisible(false);
    writeScreenProps();

    Starter beeKeeperStarter = BeeKeeperStarter.get();
    beeKeeperStarter.setAppClosing();

    free();

    beeKeeperStarter.setAppClosed();
    beeKeeper = null;
    System.gc();

    return;
}

/**
 * Sends the frame a mouse-exited event, stamped with the current time at point 0,0, before the
 * normal dispose.
 */
public void dispose() {

    long t = System.currentTimeMillis();

    dispatchEvent(new MouseEvent(this, 
		MouseEvent.MOUSE_EXITED, t, 0, 0, 0, 0, false));

    super.dispose();

}
/**
 * synchronized so notify holds this monitor. It wakes a thread that released the monitor in wait()
 * inside requestAccountExceptions, requestXChangeExceptions or requestUpdate.
 */
public synchronized void doNotify(){

    try {

    notify();

    } catch (IllegalMonitorStateException e) {
        System.out.println("[BeeKeeper.doNotify] IllegalMonitorStateException");
    }
}

/**
 * Tears the window down in order: help and key binding off, glass pane restored, content removed,
 * listeners detached, timer stopped, and then every panel freed and dropped. The statics pending,
 * receivedMsg and beeKeeper are reset so replies arriving later are ignored.
 */
private void free() {

    OnlineHelp.unRegister(this);

    // Run before the content is removed so currentScreen and the default button no longer point at
    // a panel that is about to be freed.
    setScreen(null, null);

    getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_Q, 
    	InputEvent.CTRL_MASK, true));

    if(oldGlassPane != null) setGlassPane(oldGlassPane);
    getContentPane().removeAll();
    getContentPane().removeNotify();

    userAccountsButton.removeActionListener(this);
    userAccountsButton = null;
    publicAccountButton.removeActionListener(this);
    publicAccountButton = null;
    configButton.removeActionListener(this);
    configButton = null;
    databaseButton.removeActionListener(this);
    databaseButton = null;
    licenseButton.removeActionListener(this);
    licenseButton = null;
    transfersButton.removeActionListener(this);
    transfersButton = null;
    securityButton.removeActionListener(this);
    securityButton = null;
    xChangeAccessButton.removeActionListener(this);
    xChangeAccessButton= null;
    exitButton.removeActionListener(this);
    exitButton = null;;
    beeTimer.stop();
    // processMsgSet returns early while pending is -1, so a reply that comes in during or after
    // teardown reaches no handler.
    pending = -1;
    beeTimer = null;

    if( waitOnPanel != null ){

        waitOnPanel.free();
        waitOnPanel = null;

    }

    keeperTimedOutPanel.free();
    keeperTimedOutPanel = null;


    if(blockPanel != null){
        blockPanel.free();
        blockPanel = null;
    }

    if(serverAccountPanel != null) {

        serverAccountPanel.free();
        serverAccountPanel = null;
    }

    if(publicAccountPanel != null){

        publicAccountPanel.free();
        publicAccountPanel = null;
    }

    if(configurationPanel != null){

        configurationPanel.free();
        configurationPanel = null;
    }

    if(securityPanel != null){

        securityPanel.free();
        securityPanel = null;
    }
    
    if(customerDataBasePanel != null) {

        customerDataBasePanel.free();
        customerDataBasePanel = null;
    }

    if(licensePanel != null){

        licensePanel.free();
        licensePanel = null;
    }

    if(transfersPanel != null){

        transfersPanel.free();
        transfersPanel = null;
    }

    if(xChangeAccessPanel != null){

    	xChangeAccessPanel.free();
    	xChangeAccessPanel = null;
    }


    keeperAccount = null;
    receivedMsg = null;

    BeeKeeperStarter.close();

    setRootPane(null);

    dispose();

    try {
        this.finalize();
    } catch (Throwable th){
        System.out.println( "[kestrel][BeeKeeper] Exception during finalize" );
    }
    beeKeeper = null;

    System.gc();
}

public static BeeKeeper get() {
    return beeKeeper;
}

/**
 * Picks the help text key by which cached panel is on screen. The timed-out panel, and any screen
 * that matches none of the fields, get the default text. OnlineHelp is asked again on each
 * setScreen.
 */
public String getHelpText() {

    if (currentScreen == serverAccountPanel) {

        return Client.bundle.getString("H_BEEKEEPER_SERVER_ACCOUNT");

    } else if(currentScreen == publicAccountPanel) {

        return Client.bundle.getString("H_BEEKEEPER_PUBLIC_ACCOUNT");

    } else if(currentScreen == loggedInUsersPanel) {

        return Client.bundle.getString("H_BEEKEEPER_LOGGEDIN_USERS");

    } else if(currentScreen == configurationPanel) {

        return Client.bundle.getString("H_BEEKEEPER_CONFIGURATION");

    } else if(currentScreen == securityPanel) {

        return Client.bundle.getString("H_BEEKEEPER_SECURITY");

    } else if(currentScreen == customerDataBasePanel) {

        return Client.bundle.getString("H_BEEKEEPER_CUSTOMER_DATABASE");

    } else if(currentScreen == licensePanel) {

        return Client.bundle.getString("H_BEEKEEPER_LICENSE");

    } else if(currentScreen == transfersPanel) {

        return Client.bundle.getString("H_BEEKEEPER_TRANSFERS");

    } else if(currentScreen == xChangeAccessPanel) {

        return Client.bundle.getString("H_BEEKEEPER_XCHANGE_ACCESS");

    }

    return Client.bundle.getString("H_BEEKEEPER_DEFAULT");

}

/**
 * Turns a row-major table into ServerBGroup objects, one per row. An empty className gives the
 * layout class, name, id, creator. A non-empty one fills the class from the argument and shifts
 * every column by one, so column 0 is the name and a fourth column is ignored. Returns null for a
 * null table. className must not be null, and each cell must hold a String.
 */
public static Vector getServerBGroups(  FieldData fieldData, String className) {

    if(fieldData == null) return null;

    Vector serverBGroups = new Vector();
    // Needs the singleton and its keeper account, so this may only run after show.
    String host = beeKeeper.keeperAccount.getHost();
    String user = beeKeeper.keeperAccount.getUser();

    boolean setClassName = className.trim().equals("") ? false : true;

    // ar2 is the row count and ar1 the column count. With 4 columns, row 1 column 2 is at index
    // 1*4+2 = 6.
    for ( int r = 0; r < fieldData.ar2; ++r ) {

        ServerBGroup serverBGroup = new ServerBGroup();
        int columnIndex;
        int fieldDataIndex;
        String value;

        for ( int c = 0; c < fieldData.ar1; ++c ) {

            fieldDataIndex = ( r * fieldData.ar1 ) + c;
            value = ((String)fieldData.elem[fieldDataIndex].obj).trim();

            // set columnIndex based on whether or not className is passed in
            columnIndex = c;

            if( setClassName ) {

                serverBGroup.setGroupClass(className);
                ++columnIndex;//skip one
            }

            switch ( columnIndex ) {

                case 0:// className

                serverBGroup.setGroupClass( value );
                break;

                case 1:// name

                serverBGroup.setName( value );
                break;

                case 2:// id

                serverBGroup.setGroupId( value );
                break;

                case 3:// creator

                // A creator given as @name is stored as name, without the leading @.
                if ( value.startsWith( "@" ) ) {

                    value = value.substring( 1 );
                }

                serverBGroup.setCreator( value );
                break;
            }
        }

        // host and user are needed for building the display string
        serverBGroup.setHost( host );
        serverBGroup.setUser( user );

        serverBGroups.addElement( serverBGroup );
    }

    return serverBGroups;
}

/**
 * Single entry for server replies and for timeouts, which arrive as null. It is static so the
 * message layer can call it without a window reference, and it returns at once when no window
 * exists.
 */
public static void processMsgSet( MsgSet msg ) {

    if( beeKeeper == null ) return;

    // Replies and timeouts that fill or change screens are handled on the event thread; those of
    // the blocking requests only wake the event thread waiting for them, so they are handled here.
    if( !SwingUtilities.isEventDispatchThread() && pending != REQUEST_ACCOUNT_EXCEPTIONS
        && pending != REQUEST_XCHANGE_EXCEPTIONS && pending != REQUEST_UPDATE ) {

        final MsgSet reply = msg;
        SwingUtilities.invokeLater( new Runnable() {
            public void run() { processMsgSet( reply ); }
        } );
        return;
    }

    // fake timedOut
    if( msg == null ) {

        // A timeout leaves the count raised by one. When the server's reply to that request does
        // arrive, the branch below drops it, so it is never taken as the reply to a newer request.
        // For example, a timeout sets the count to 1, and the late reply brings it back to 0 and
        // is discarded.
        ++beeKeeper.timedOutCount;

    } else if( beeKeeper.timedOutCount > 0 ) {

        --beeKeeper.timedOutCount;
        return;
    }

    // Nothing is outstanding, so neither a reply nor a timeout has a handler.
    if( pending == -1 ) return;
    if( beeKeeper == null ) return;

    // Stopped before the handler runs so no timeout fires during it; any follow-up request
    // restarts the timer in startRequest.
    beeKeeper.stopTimer();

    switch ( pending ) {

        case REQUEST_ACCOUNT_LIST:

        // pending is cleared before each handler is called so that a handler can start a follow-up
        // request. receivedPublicAccount does this, and startRequest refuses while pending is set.
        pending = -1;
        receivedMsg = msg;
        beeKeeper.receivedAccountList(msg);
        break;

        case REQUEST_ACCOUNT_EXCEPTIONS:

        pending = -1;
        receivedMsg = msg;
        // The reply is left in receivedMsg for requestAccountExceptions, which reads it once
        // woken.
        beeKeeper.doNotify();
        break;

        case REQUEST_PUBLIC_ACCOUNT:

        pending = -1;
        receivedMsg = msg;
        beeKeeper.receivedPublicAccount(msg);
        break;

        case REQUEST_PUBLIC_ACCOUNT_EXCEPTIONS:

        pending = -1;
        receivedMsg = msg;
        beeKeeper.receivedPublicAccountExceptions(msg);
        break;

        case REQUEST_CONFIG_DATA:

        pending = -1;
        receivedMsg = msg;
        beeKeeper.receivedConfigData(msg);
        break;

        case REQUEST_SECURITY_DATA:

        pending = -1;
        receivedMsg = msg;
        beeKeeper.receivedSecurityData(msg);
        break;

        case REQUEST_CUSTOMER_DATABASE_LIST:

        pending = -1;
        receivedMsg = msg;
        beeKeeper.receivedCustomerDataBaseList(msg);
        break;

        case REQUEST_TRANSFERS_LIST:

        pending = -1;
        receivedMsg = msg;
        beeKeeper.receivedTransfersList(msg);
        break;

        case REQUEST_USER_WELCOME:

        pending = -1;
        receivedMsg = msg;
        beeKeeper.receivedUserWelcomeBee(msg);
        break;
        
        case REQUEST_XCHANGE_LIST:
	        pending = -1;
	        receivedMsg = msg;
	        beeKeeper.receivedXChangeList(msg);
        break;
        
        case REQUEST_XCHANGE_EXCEPTIONS:
	        pending = -1;
	        receivedMsg = msg;
	        beeKeeper.doNotify();
        break;
        
        case REQUEST_UPDATE:

        pending = -1;
        receivedMsg = msg;
        beeKeeper.doNotify();
        break;

    }
}

/**
 * Reply SYSMSG_LSTUSERS to request SYSMSG_SELUSERS; requestSource picks the target. On a timeout,
 * an error or any other code, the account panel's data is cleared only when it was the target.
 */
public void receivedAccountList( MsgSet mS ) {

	// Set on a timeout, an error reply or an unexpected code, so the account panel can be emptied
	// below.
	boolean wasError = false;
	
    if(mS == null) {
        MessageDialog.showDialog(beeKeeper, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));
        wasError = true;

    } else if(mS instanceof ERRSystemMsgSet) {

        showReceivedError((ERRSystemMsgSet) mS);
        wasError = true;

    } else if ( mS.sysID.code == Definitions.SYSMSG_LSTUSERS ) {

        // A user list reply with any other requestSource, including the initial -1, is dropped
        // without a message.
        if(requestSource == FOR_ACCOUNT_PANEL){
        
        FieldData fieldData= mS.getData().fieldData[0];
        Vector v = ServerAccount.getRequestList(fieldData);
        serverAccountPanel.setData(v);

        } else if(requestSource == FOR_XCHANGE_EXCEPTION_ENTRY){
        	
            FieldData fieldData= mS.getData().fieldData[0];
            Vector v = ServerAccount.getRequestList(fieldData);
            xChangeAccessPanel.xChangeAccessEditor.xChangeExceptionEditor.setAccountList(v);
            
        }
        

    } else {

        MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_FAILED"));
        wasError = true;

    }
    
    if(wasError && requestSource == FOR_ACCOUNT_PANEL){
    
        serverAccountPanel.setData(null);
    
    }

    setWait(false);
}

/**
 * Reply SYSMSG_UPDCONFIG to request SYSMSG_SELCONFIG. Timeouts and errors keep the current screen;
 * other codes are ignored without a message.
 */
public void receivedConfigData( MsgSet mS ) {

    if(mS == null) {
        MessageDialog.showDialog(beeKeeper, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));
        setWait(false);
        return;
    }

    if(mS instanceof ERRSystemMsgSet) {

        showReceivedError((ERRSystemMsgSet) mS);
        setWait(false);
        return;
    }

    if ( mS.sysID.code == Definitions.SYSMSG_UPDCONFIG ) {

        // Built on the first successful reply and kept, so later presses of the config button show
        // it without a request.
        if(configurationPanel == null){

            configurationPanel = new ConfigurationPanel();
        }

        FieldData fieldData = mS.getData().fieldData[0];
        ConfigData configData = ConfigData.getConfigData(fieldData);
        configurationPanel.setData(configData);
        setScreen(configurationPanel, null);
        setWait(false);
        
    } else {
        setWait(false);
        return;
    }

}

/**
 * Reply SYSMSG_UPDCUSTDB to request SYSMSG_SELCUSTDB. On a timeout the panel is dropped, so the
 * next button press requests again, and the timed-out panel is shown instead.
 */
public void receivedCustomerDataBaseList(MsgSet mS) {

    if(mS == null) {
        MessageDialog.showDialog(beeKeeper, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));
        // Dropping the panel makes the next database button press send a new request instead of
        // showing stale data.
        customerDataBasePanel = null;
        setScreen(keeperTimedOutPanel, null);
        validate();
    } else if(mS instanceof ERRSystemMsgSet) {

        // On an error, or a reply with another code, the centre stays as actionPerformed left it,
        // which is empty for a first load.
        showReceivedError((ERRSystemMsgSet) mS);

    } else if (mS.sysID.code == Definitions.SYSMSG_UPDCUSTDB) {

        FieldData fieldData = mS.getData().fieldData[0];
        Vector v = CustomerDataBase.getRequestList(fieldData);

        // Created on the first good reply and reused afterwards; setData replaces its rows.
        if( customerDataBasePanel == null){

            customerDataBasePanel = new CustomerDataBasePanel();
        }

        customerDataBasePanel.setData(v);

        setScreen(customerDataBasePanel, customerDataBasePanel.getDefaultButton());

    }

    setWait(false);
}

/**
 * Also called with null by requestLoggedInUsers, which sends nothing, so null shows an empty panel
 * rather than a timeout. SYSMSG_UPDTRANS is the expected data reply.
 */
public void receivedLoggedInUsers(MsgSet mS){

    // This is also the path requestLoggedInUsers takes, so the panel is shown without data.
    if(mS == null) {
        if( loggedInUsersPanel == null ){

            loggedInUsersPanel = new LoggedInUsersPanel();

        }

        setScreen(loggedInUsersPanel, null);

    } else if(mS instanceof ERRSystemMsgSet) {

        showReceivedError((ERRSystemMsgSet) mS);

    } else if ( mS.sysID.code == Definitions.SYSMSG_UPDTRANS ) {

        if( loggedInUsersPanel == null){

            loggedInUsersPanel = new LoggedInUsersPanel();
        }

        FieldData fieldData= mS.getData().fieldData[0];
        // Rows are read as logged-in entries by ServerAccount.getLoggedInList, unlike the request
        // list used for the account panel.
        Vector v = ServerAccount.getLoggedInList(fieldData);
        loggedInUsersPanel.setData(v);

        setScreen(loggedInUsersPanel, null);
        
    } else {

        MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_FAILED"));
    }

    setWait(false);
}

/**
 * Reply SYSMSG_UPDPUB to request SYSMSG_SELPUB; fieldData[0] holds the account and fieldData[1] its
 * groups.
 */
public void receivedPublicAccount(MsgSet mS) {

    if(mS == null) {
        MessageDialog.showDialog(beeKeeper, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));
        publicAccountPanel = null;
        setScreen(keeperTimedOutPanel, null);
        validate();
    } else if(mS instanceof ERRSystemMsgSet) {

        showReceivedError((ERRSystemMsgSet) mS);

    } else if ( mS.sysID.code == Definitions.SYSMSG_UPDPUB ) {

        MsgData data = mS.getData();
        FieldData account = data.fieldData[0];
        FieldData bgroups = data.fieldData[1];
        ServerAccount publicAccount = ServerAccount.getPublicAccount(account, bgroups);

        if(publicAccountPanel == null){

            publicAccountPanel = new PublicAccountPanel();
        }

        // The account is set before checking whether it exists, so the panel holds the account
        // while its exceptions are fetched.
        publicAccountPanel.setAccount(publicAccount);

        if(publicAccount.exists()){

            // The reply is left waiting here: setWait(false) is skipped, and the follow-up request
            // keeps the same wait panel shown until receivedPublicAccountExceptions clears it.
            // This is possible because processMsgSet already reset pending.
            requestPublicAccountExceptions();

            return;

        } else {

            // An account that does not exist has no exceptions to fetch, so the panel is shown at
            // once with null data.
            publicAccountPanel.setData(null);

            setScreen(publicAccountPanel, publicAccountPanel.getDefaultButton());
            setWait(false);

            return;

        }
    }
    // Reached on an error reply or an unexpected code; the panel is not shown.
    setWait(false);
}

/**
 * Reply SYSMSG_UPDUSEREX to the follow-up sent by receivedPublicAccount. Reads receivedMsg, which
 * processMsgSet set to the same message. If the panel was dropped in the meantime, only the wait is
 * cleared.
 */
public void receivedPublicAccountExceptions(MsgSet mS){

    if(mS == null) {
        MessageDialog.showDialog(get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));
        publicAccountPanel = null;
        setScreen(keeperTimedOutPanel, null);
        validate();
    } else if( receivedMsg.sysID.code == Definitions.SYSMSG_UPDUSEREX ){

        FieldData fieldData= receivedMsg.getData().fieldData[0];

        if( publicAccountPanel != null) {

            ServerAccount account = publicAccountPanel.getAccount();

            if( account != null ) {

                // The empty class name selects the four-column layout, with class, name, id and
                // creator read from the table.
                account.setExceptionList( getServerBGroups(fieldData, ""));
            }

            // The screen is shown before setData fills it, so the default button is taken from the
            // panel before the new data arrives.
            setScreen(publicAccountPanel, publicAccountPanel.getDefaultButton());

            publicAccountPanel.setData(account);

            setWait(false);

            return;

        }

    } else {

        MessageDialog.showDialog(get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_FAILED"));
    }

    setWait(false);
}

/**
 * Handles the reply SYSMSG_UPDSECURE to the request SYSMSG_SELSECURE. Timeouts and error replies
 * show a dialog and keep the current screen, other codes are ignored silently, and every path
 * clears the wait.
 */
public void receivedSecurityData( MsgSet mS ) {

    if(mS == null) {
        MessageDialog.showDialog(beeKeeper, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));
        setWait(false);
        return;
    }

    if(mS instanceof ERRSystemMsgSet) {

        showReceivedError((ERRSystemMsgSet) mS);
        setWait(false);
        
        return;
    }

    // Created on the first good reply and reused; later presses of the security button show it
    // without a request.
    if ( mS.sysID.code == Definitions.SYSMSG_UPDSECURE ) {

        if(securityPanel == null){

            securityPanel = new SecurityPanel();
        }

        FieldData fieldData = mS.getData().fieldData[0];
        SecurityData securityData = SecurityData.getSecurityData(fieldData);
        securityPanel.setData(securityData);
        setScreen(securityPanel, securityPanel.getDefaultButton());
        setWait(false);
        
        return;
    }
    
    setWait(false);
}

/**
 * Reply SYSMSG_UPDTRANS to request SYSMSG_SELTRANS. Replies SYSMSG_UPDCONFIG and SYSMSG_UPDSECURE
 * are also accepted here and shown as configuration or security data. A timeout here reports a
 * failed request rather than a timeout.
 */
public void receivedTransfersList( MsgSet mS ) {

    if(mS == null) {
        MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_FAILED"));
        transfersPanel = null;
        setScreen(keeperTimedOutPanel, null);
        validate();
    } else if(mS instanceof ERRSystemMsgSet) {

        showReceivedError( (ERRSystemMsgSet) mS );

    } else if( mS.sysID.code == Definitions.SYSMSG_UPDTRANS ){

        if(transfersPanel == null) {

            transfersPanel = new TransfersPanel();
        }

        FieldData fieldData = mS.getData().fieldData[0];

        Vector v = TransferData.getRequestList(fieldData);

        transfersPanel.setData(v);

        setScreen(transfersPanel, null);

    } else if(mS.sysID.code == Definitions.SYSMSG_UPDCONFIG) {

        if(configurationPanel == null) {

            configurationPanel = new ConfigurationPanel();
        }

        FieldData fieldData = mS.getData().fieldData[0];
        ConfigData configData = ConfigData.getConfigData(fieldData);

        configurationPanel.setData(configData);

        setScreen(configurationPanel, null);
        
    } else if(mS.sysID.code == Definitions.SYSMSG_UPDSECURE ) {

    
        if(securityPanel == null) {

            securityPanel = new SecurityPanel();
        }

        FieldData fieldData = mS.getData().fieldData[0];
        SecurityData securityData = SecurityData.getSecurityData(fieldData);

        securityPanel.setData(securityData);

        setScreen(securityPanel, securityPanel.getDefaultButton());

    } else {

        MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_FAILED"));
    }

    setWait(false);
}

/**
 * Any non-error reply to request SYSMSG_SELUSERWEL is taken as the welcome group. Only its first
 * row is used, and an empty list sets none.
 */
public void receivedUserWelcomeBee(MsgSet sm) {
	
    if(sm == null) {
        MessageDialog.showDialog(beeKeeper, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));
        serverAccountPanel = null;
        setScreen(keeperTimedOutPanel, null);
        validate();
    } else if(sm instanceof ERRSystemMsgSet) {

        showReceivedError((ERRSystemMsgSet) sm);

    } else {

        // Every reply that is not an error lands here whatever its code; the first table is read
        // as groups in the four-column layout.
        if(serverAccountPanel == null){

            serverAccountPanel = new ServerAccountPanel();
        }

        FieldData serverBGroupData= sm.getData().fieldData[0];
        Vector   serverBgroupList = getServerBGroups(serverBGroupData, "");
        ServerBGroup serverBgroup = null;

        // getServerBGroups returns null for a missing table, and a table with no rows gives an
        // empty list; both leave the welcome group null.
        if(serverBgroupList != null && serverBgroupList.size() > 0){

            serverBgroup = (ServerBGroup) serverBgroupList.elementAt(0);
        }

        serverAccountPanel.setWelcomeBGroup(serverBgroup);

        setScreen(serverAccountPanel, serverAccountPanel.getDefaultButton());

        setWait(false);

        return;
    }

    // Reached only after a timeout or an error reply. The account panel is created if missing and
    // shown without a welcome group being set.
    if(serverAccountPanel == null) {

        serverAccountPanel = new ServerAccountPanel();
    }

    setScreen(serverAccountPanel, serverAccountPanel.getDefaultButton());

    setWait(false);
}

/**
 * Reply SYSMSG_UPDXCHG to request SYSMSG_SELXCHG. A reply with no field tables passes null to
 * createItemList.
 */
public void receivedXChangeList(MsgSet mS) {

    if(mS == null) {
        MessageDialog.showDialog(beeKeeper, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));
        xChangeAccessPanel = null;
        setScreen(keeperTimedOutPanel, null);
        validate();

    } else if(mS instanceof ERRSystemMsgSet) {

        showReceivedError((ERRSystemMsgSet) mS);

    } else if ( mS.sysID.code == Definitions.SYSMSG_UPDXCHG ) {
        MsgData data = mS.getData();
        FieldData availabilityData = null;
        if (data.fieldData.length>0) availabilityData = data.fieldData[0];
        // createItemList gets null when the reply carries no tables.
        Vector v = XChangeAccess.createItemList(availabilityData);
        if (xChangeAccessPanel == null){
        	xChangeAccessPanel = new XChangeAccessPanel();
        }

        xChangeAccessPanel.setData(v);

        setScreen(xChangeAccessPanel, null);
    }

    setWait(false);
    
}

/**
 * Sends SYSMSG_SELUSEREX for one account and blocks in wait() until processMsgSet calls doNotify.
 * wait() releases this monitor so doNotify can enter. Returns the groups, or an empty Vector when
 * the first table is null. Returns null, after showing a dialog, on a timeout, an error reply or
 * an unexpected code.
 */
public synchronized Vector requestAccountExceptions(int accountID) {
    
    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELUSEREX);
    kmS.setGroupId(accountID);

    if( startRequest(blockPanel, BeeKeeper.REQUEST_ACCOUNT_EXCEPTIONS, kmS) ){

        try {

            wait();

        } catch( InterruptedException ie ) {
            System.out.println("[BeeKeeper]InterruptedException for requestUpdate");
        }

        // The wait is cleared here and not by processMsgSet, whose blocking branch only stores the
        // reply and wakes this thread.
        setWait(false);
    }

    if( receivedMsg == null ) {

        MessageDialog.showDialog(get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));

        return null;
    }

    if( receivedMsg instanceof ERRSystemMsgSet )  {

        showReceivedError((ERRSystemMsgSet) receivedMsg);

        return null;
    }

    // check to make sure it is an AccountException
    if( receivedMsg.sysID.code == Definitions.SYSMSG_UPDUSEREX ) {

        FieldData fieldData= receivedMsg.getData().fieldData[0];

        // fieldData == null means no exceptions
        if( fieldData == null ) {

            return new Vector();
        }

        return getServerBGroups(fieldData, "");

    }


    // The dialog shows the request code that was sent and the reply code that was expected.
    MessageDialog.showDialog(get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_UNKNOWN_MSG", new Object[] { String.valueOf(kmS.sysID.code), String.valueOf(Definitions.SYSMSG_UPDUSEREX)}));

    return null;

}

/**
 * Not synchronized and does not wait: requestSource is stored before sending so
 * receivedAccountList knows where the list goes.
 */
public void requestAccountList(String accountClass, int requestSource) {
	this.requestSource = requestSource;
    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELUSERS);
    kmS.setGroupName(accountClass);
    startRequest(blockPanel, BeeKeeper.REQUEST_ACCOUNT_LIST, kmS);
}

public void requestConfigData(){

    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELCONFIG);

    startRequest(blockPanel, BeeKeeper.REQUEST_CONFIG_DATA, kmS);
}

public void requestCustomerDataBaseList() {

    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELCUSTDB);

    startRequest(blockPanel, BeeKeeper.REQUEST_CUSTOMER_DATABASE_LIST, kmS);

}

/**
 * Sends nothing to the server. It shows the wait on blockPanel itself, because startRequest is not
 * used, and at once lets receivedLoggedInUsers show the panel and clear the wait.
 */
public void requestLoggedInUsers() {

    waitOnPanel = blockPanel;

    setWait(true);

    receivedLoggedInUsers(null);
}

public void requestPublicAccount(){

    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELPUB);

    startRequest(blockPanel, BeeKeeper.REQUEST_PUBLIC_ACCOUNT, kmS);
}

/**
 * Sent from receivedPublicAccount while its wait is still shown; setWait(true) in startRequest
 * then does nothing because the wait is already on.
 */
public void requestPublicAccountExceptions(){

    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELUSEREX);
    kmS.setGroupId(0);//Passing 0 in order to get the public account exceptions

    startRequest(blockPanel, BeeKeeper.REQUEST_PUBLIC_ACCOUNT_EXCEPTIONS, kmS);
}

public void requestSecurityData() {

    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELSECURE);

    startRequest(blockPanel, BeeKeeper.REQUEST_SECURITY_DATA, kmS);
}

public void requestTransfersList() {

    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELTRANS);

    startRequest(blockPanel, BeeKeeper.REQUEST_TRANSFERS_LIST, kmS);
}

/**
 * Sends any message and blocks until its reply or a timeout; the reply is returned. A null wait
 * panel means blockPanel. The result is null after a timeout. An error reply is shown in a dialog
 * but still returned, so callers must check its type.
 */
public synchronized MsgSet requestUpdate(BlockPanel blockPanel, MsgSet ms ) {

    if( startRequest(blockPanel, BeeKeeper.REQUEST_UPDATE, ms) ) {

        try {

            wait();

        } catch( InterruptedException ie ) {
            System.out.println("[BeeKeeper]InterruptedException for requestUpdate");
        }

        setWait(false);
    }

    if( receivedMsg instanceof ERRSystemMsgSet )  {

        showReceivedError((ERRSystemMsgSet) receivedMsg);
    }

    return receivedMsg;
}

/**
 * Its reply goes to receivedUserWelcomeBee, which builds the account panel.
 */
public void requestUserWelcomeBee(){

    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELUSERWEL);

    startRequest(blockPanel, REQUEST_USER_WELCOME, kmS);
}

/**
 * Same contract as requestAccountExceptions, for request SYSMSG_SELXCHGEX and reply
 * SYSMSG_UPDXCHGEX. A reply without data, or without a first table, gives an empty Vector.
 */
public synchronized Vector requestXChangeExceptions(int accountID) {
    
    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELXCHGEX);
    kmS.setGroupId(accountID);

    if( startRequest(blockPanel, BeeKeeper.REQUEST_XCHANGE_EXCEPTIONS, kmS) ){

        try {

            wait();

        } catch( InterruptedException ie ) {
            System.out.println("[BeeKeeper]InterruptedException for requestUpdate");
        }

        // Cleared here for the same reason as in requestAccountExceptions, because the blocking
        // branch of processMsgSet only wakes this thread.
        setWait(false);
    }

    if( receivedMsg == null ) {

        MessageDialog.showDialog(get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_REQUEST_TIMED_OUT"));

        return null;
    }

    if( receivedMsg instanceof ERRSystemMsgSet )  {

        showReceivedError((ERRSystemMsgSet) receivedMsg);

        return null;
    }

    // check to make sure it is an xChange exception list
    if( receivedMsg.sysID.code == Definitions.SYSMSG_UPDXCHGEX ) {

    	MsgData msgData = receivedMsg.getData();
    	// A reply without data, or without a first table, means no exceptions and gives an empty
    	// list rather than null.
    	if (msgData==null) return new Vector();
    	FieldData exceptionData = msgData.fieldData[0];
        if (exceptionData == null) return new Vector();
        return XChangeAccess.createExceptionList(exceptionData);
    }


    MessageDialog.showDialog(get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_UNKNOWN_MSG", new Object[] { String.valueOf(kmS.sysID.code), String.valueOf(Definitions.SYSMSG_UPDXCHGEX)}));

    return null;

}

public void requestXChangeList() {

    KeeperSystemMsgSet kmS = new KeeperSystemMsgSet(Definitions.SYSMSG_SELXCHG);
    startRequest(blockPanel, BeeKeeper.REQUEST_XCHANGE_LIST, kmS);
}

public void save() {

}

/**
 * A disabled button is never made the default; passing null, or a disabled button, clears the
 * default so Enter does nothing.
 */
public void setDefaultButton(JButton defaultButton) {

    if( (defaultButton != null) && !defaultButton.isEnabled() )
        defaultButton = null;

    getRootPane().setDefaultButton(defaultButton);
}

/**
 * Sets the default button before the identity check, so it is updated even when the screen does
 * not change. A null screen just empties the centre. OnlineHelp is told after every swap so help
 * follows getHelpText.
 */
private void setScreen(Component screen, JButton defaultButton) {

    setDefaultButton(defaultButton);

    if(currentScreen == screen){
        return;
    }

    if(currentScreen != null) {

        if(!checkSave()){
            return;
        }

        // The old screen is removed before the new one is added because BorderLayout keeps only
        // one component in CENTER.
        mainPanel.remove(currentScreen);
    }

    currentScreen = screen;

    if(currentScreen != null){

        mainPanel.add(BorderLayout.CENTER, currentScreen);

    }

    mainPanel.repaint();

    mainPanel.validate();

    OnlineHelp.updateMe( this );

}

/**
 * Shows or hides waitOnPanel and switches the window cursor. A repeated call with the current
 * state does nothing, which lets a follow-up request reuse a wait that is already shown.
 */
public void setWait(boolean wait) {

    if(isWaiting == wait) return;

    isWaiting = wait;

    waitOnPanel.setVisible(wait);

    // set the pointer
    Container window = waitOnPanel.getTopLevelAncestor();

    // If the panel is not in a window yet, only its visibility changes and the cursor is left as
    // it is.
    if(window != null) {

        if (wait) {

            window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        } else {

            window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }
    }

    if(!wait && pressedButton != null) {
    }
}


/**
 * Stores the account first, since the title and every later request read it. The title is set
 * before the frame becomes visible.
 */
public void show(UserAccount account) {

    keeperAccount = account;

    // send the title up first so it does not flash
    this.setTitle(Client.bundle.getString("BEEKEEPER_TITLE", new Object[] {UserAccount.getDisplayString(keeperAccount.getUser(),keeperAccount.getHost())}));

    this.setState(JFrame.NORMAL);

    this.requestFocus();

    // The starter is marked running before setVisible shows the frame.
    BeeKeeperStarter.get().setAppRunning();

    // now show, finished drawn ready to go
    this.setVisible(true);

}

/**
 * Builds a new window, which replaces the singleton, while a splash screen is shown, then closes
 * the splash and opens the window for the given account.
 */
public static void showMe ( UserAccount account ) {

    SplashScreen splash = new SplashScreen(3);
    splash.setProgress(Client.bundle.getString("BEEKEEPER_SPLASH"));

    beeKeeper = new BeeKeeper();

    splash.dispose();

    splash = null;

    beeKeeper.show(account);

}

private void showReceivedError( ERRSystemMsgSet msg ){

    MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, msg.getMessage());
}

/**
 * Starts one request: it refuses with a dialog while another is pending. It stamps the message
 * with the keeper's user and host, shows the wait on the given panel (blockPanel if null), records
 * the request kind, clears receivedMsg and restarts the timer. Returns false without sending when
 * refused.
 */
private boolean startRequest( BlockPanel willWaitOn, int whichRequest, MsgSet kmS  ){

    if( pending != -1 ){

        MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_PENDING_M"));

        return false;
    }

    kmS.setSender(keeperAccount.getUser());
    kmS.setDomain(keeperAccount.getHost());

    if ( willWaitOn == null ) {

        willWaitOn = blockPanel;

    }

    // store where the wait will be
    waitOnPanel = willWaitOn;

    setWait(true);

    // Set before sending so a reply that comes back quickly already finds the request kind in
    // pending.
    pending = whichRequest;
    // Cleared so a timeout leaves null for the blocking callers, which read it as a timeout.
    receivedMsg = null;

    beeTimer.restart();
    // Fully qualified because the imported Manager is the session one, which only supplies the
    // session id for the keeper's account.
    com.telnovik.transaction.Manager.sendMessage(kmS, Manager.getInstance().getSessionId(keeperAccount.getAccountId()));
    return true;
}

private void stopTimer() {

    beeTimer.stop();
}

/**
 * The timer's callback, passed as null into the same path as a reply, where every handler reads
 * null as a timeout.
 */
public void timedOut( TimedOutEvent e ){

    processMsgSet( null );
}

/**
 * Writes the keys that the constructor reads back to place the window on the next showMe.
 */
private void writeScreenProps(){

    TelnovikPreferences.prefs.setProperty("BeeKeeper_X", String.valueOf( this.getX() ));
    TelnovikPreferences.prefs.setProperty("BeeKeeper_Y", String.valueOf( this.getY() ));
    TelnovikPreferences.prefs.setProperty("BeeKeeper_W", String.valueOf( this.getWidth() ));
    TelnovikPreferences.prefs.setProperty("BeeKeeper_H", String.valueOf( this.getHeight() ));
}

} // BeeKeeper
