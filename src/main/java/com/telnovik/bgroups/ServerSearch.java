/*
 * A modal search dialog for server groups, kept one per owner window in a table, with the instance
 * currently in use held in a static field that nearly every static method reads. showDialog and
 * get go through createInstance, which refuses while a dialog is busy. doSelect then sets up the
 * timer and input panel and blocks until installAction or a panel hides the dialog, after which it
 * returns the static selection. A request goes out through startRequest, which records the kind of
 * request pending and restarts a two-minute timer. processMsgSet and timedOut settle that request,
 * and an icon request blocks its caller in wait() until one of them notifies. Window bounds are
 * saved to preferences under SearchInput_ or SearchResult_ keys.
 */
package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.beecenter.Desktop;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.ERRSystemMsgSet;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.ICONSNDSystemMsgSet;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.MsgSet;
import com.telnovik.message.data.RESSystemMsgSet;
import com.telnovik.message.data.SearchSystemMsgSet;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;
import com.telnovik.util.BeeTimer;
import com.telnovik.util.TimedOutEvent;
import com.telnovik.util.TimedOutListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.border.EmptyBorder;

public class ServerSearch extends JDialog
                          implements OnlineHelpTextCreator, TimedOutListener {

// tabs
  public static final int APPS_TAB = 0;
  public static final int XCHGS_TAB = 1;
  public static final int DOCS_TAB = 2;

  /**
   * Replaced on every createInstance by the instance cached for the chosen owner, so the static
   * getters follow the dialog opened last.
   */
  private static ServerSearch serverSearch = null;
  /**
   * True for the whole modal display in doSelect; while it is set, createInstance returns false,
   * so a nested showDialog or get gives null.
   */
  private static boolean busy = false;
  /**
   * Maps owner window to its dialog so each owner reuses one instance; free removes the entry.
   */
  private static Hashtable dialogs = new Hashtable();
  private static ButtonPanel inputButtonPanel = new ButtonPanel();
  
  public int sourceId = -1;
  public int displayedButtons = INSTALL_RUN_CHOICE | OK_CHOICE;
  public int selectionMode = MULTIPLE_SELECTION;
  public static boolean appsEnabled = true;
  public static boolean xchgEnabled = true;
  public static boolean docsEnabled = true;
  public static UserAccount forcedUserAccount = null;
  public static UserAccount lastSelectedUserAccount = null;
  public UserAccount requestUserAccount = null;
  public int selectedTab = APPS_TAB;
  /**
   * Set by installAction for any source other than the desktop and cleared by createInstance and
   * doSelect, so a dialog closed without a choice returns null.
   */
  private static ServerBGroup[] selectedBGroups = null;

// source ids
  public static final int DESKTOP           = 100;
  public static final int CLIENT            = 101;
  public static final int BUILDER           = 102;
  public static final int TRANSFER          = 103;


// displayed buttons
  public static final int INSTALL_RUN_CHOICE         = 200;
  public static final int INSTALL_CHOICE             = 201;
  public static final int OK_CHOICE                  = 202;

// selection mode
  public static final int SINGLE_SELECTION  = 300;
  public static final int MULTIPLE_SELECTION= 301;
  
//selected tab
  public static int BEE_APPS = APPS_TAB;
  public static int BEE_XCHG = XCHGS_TAB;
  public static int BEE_DOCS = DOCS_TAB;

  /**
   * This constructor leaves sourceId at -1, but createInstance assigns the caller's value after
   * reset, so both constructors end the same way.
   */
  private ServerSearch( JDialog dialog, int sourceId ) {
    super( dialog, true );
    OnlineHelp.register( this );
  }

  private ServerSearch( JFrame frame, int sourceId ) {
    super( frame, true );
    this.sourceId = sourceId;
    OnlineHelp.register( this );
  }
  
  public static int getDisplayedButtons() {
    return serverSearch.displayedButtons;
  }
  
  /**
   * Picks the topic from the first component in the content pane: the results panel singleton
   * gives H_SEARCH_RESULTS, and any other panel or an empty pane gives H_SEARCH.
   */
  public String getHelpText() {
    if ( getContentPane().getComponentCount() > 0 ) {
      Component comp = getContentPane().getComponent( 0 );
      if ( comp == SearchResultPanel.get() )
        return Client.bundle.getString( "H_SEARCH_RESULTS" );
      else
        return Client.bundle.getString( "H_SEARCH" );
    }
    return Client.bundle.getString( "H_SEARCH" );
  }

  public static UserAccount getRequestUserAccount() {
    return serverSearch.requestUserAccount;
  }

  public static int getSelectionMode() {
    return serverSearch.selectionMode;
  }

  public static int getSourceId() {
    return serverSearch.sourceId;
  }

  /**
   * A null or empty list only shows a notice and keeps the dialog open. For the desktop the groups
   * are installed at once, and a failed install returns with the dialog still shown. For other
   * sources the list is stored for doSelect to return. Hiding the dialog ends the blocking
   * setVisible in doSelect.
   */
  public static void installAction( ServerBGroup[] bgList ) {
    if ( bgList == null || bgList.length == 0 ) {
      MessageDialog.showDialog( serverSearch, MessageDialog.INFORMATION_MESSAGE,
                MessageDialog.DEFAULT_OPTION, Client.bundle.getString(
                                   "BGROUPS_INSTALL_WHAT_ERROR" ) );
    }
    else {
      switch ( serverSearch.sourceId ) {
        case ServerSearch.DESKTOP:
          if ( !Desktop.getInstance().install( bgList, null ) )
            return;
          break;
        default:
          ServerSearch.selectedBGroups = bgList;
          break;
      }
      serverSearch.setVisible( false );
    }
  }

  private void init() {
    ( (JPanel)getContentPane() ).setBorder(
                                   new EmptyBorder( 5, 5, 5, 5 ) );

    if ( beeTimer != null ) {
      beeTimer.stop();
      beeTimer.removeTimedOutListener( this );
    }
    // Any earlier timer is stopped and detached first so it cannot raise a second timeout here;
    // 120000 ms gives each request two minutes.
    beeTimer = new BeeTimer( 120000L, this );
    setInputPanel();
    SearchInputPanel.get().set();
  }

  public void initResultPanel() {
    SearchResultPanel.get().set();
  }

  public void newSearch() {
    setInputPanel();
  }

  /**
   * Synchronized on this but notifies serverSearch, so a waiter is woken only when the call is
   * made on the current instance; otherwise the monitor exception is caught and logged.
   */
  public synchronized void notifyIconReceived() {
    try {
      serverSearch.notify();
    }
    catch ( IllegalMonitorStateException imse ) {
      System.out.println( "[ServerSearch.notifyIconReceived] IllegalMonitorStateException" );
    }
  }

  /**
   * Order matters. With no dialog there is nothing to update. Next, a reply arriving after a
   * timeout, before a new request starts, is dropped by using up one timedOutCount: after two
   * timeouts, the next two replies are ignored. Then replies with nothing pending are ignored.
   */
  public static void processMsgSet( MsgSet msgSet ) {

  System.out.println( "[ServerSearch,receivedMessage]" );

    if ( serverSearch == null )
      return;
    if ( serverSearch.timedOutCount > 0 ) {
      serverSearch.timedOutCount--;
      return;
    }
    if ( pending == -1 ) {
      return;
    }
    // A search result is taken only while a search is pending; the timer is stopped and pending
    // cleared before the result panel is built.
    if ( msgSet instanceof RESSystemMsgSet ) {
      if ( pending == REQUEST_SEARCH ) {
        stopTimer();
        pending = -1;
        receivedMsg = msgSet;
        if ( serverSearch != null )
          serverSearch.receivedBGroupList( (RESSystemMsgSet)msgSet );
      }
    }
    // The icon reply is stored even when no icon request is pending, but the waiting thread is
    // woken only for a pending icon request.
    if ( msgSet instanceof ICONSNDSystemMsgSet ) {
      receivedMsg = msgSet;
      if ( pending == REQUEST_ICON ) {
        stopTimer();
        pending = -1;
        serverSearch.notifyIconReceived();
      }
      return;
    }
    // For a pending search the cursor is restored and an error dialog is shown; for a pending icon
    // request the error set is stored, so requestIcon returns it in place of an icon.
    if ( msgSet instanceof ERRSystemMsgSet ) {
      if ( serverSearch != null ) {
        if ( pending == REQUEST_SEARCH ) {
          receivedMsg = msgSet;
          stopTimer();
          pending = -1;
          serverSearch.setWait( false );
          MessageDialog.showDialog( serverSearch, MessageDialog.ERROR_MESSAGE,
                                    MessageDialog.DEFAULT_OPTION,
                                    "Sorry, your search request failed" );
        }
        else if ( pending == REQUEST_ICON ) {
          receivedMsg = msgSet;
          stopTimer();
          pending = -1;
          serverSearch.notifyIconReceived();
        }
      }
      return;
    }
  }

  public void receivedBGroupList( RESSystemMsgSet resMsgSet ) {
    setFoundData( resMsgSet.getData().fieldData[ 0 ] );
  }

  /**
   * The request goes out through startRequest, so requestUserAccount must already be set. wait()
   * releases this monitor, which lets processMsgSet or timedOut notify the instance. The result is
   * null after a timeout or when a newer request takes over, because startRequest clears
   * receivedMsg.
   */
  public synchronized MsgSet requestIcon( ServerBGroup sbg ) {
    MsgID refMsgId = new MsgID(
                         sbg.getGroupClass(),
                         sbg.getCreatorId(),
                         sbg.getGroupId() );

    MsgSet sentMsg = new MSGSystemMsgSet( refMsgId, Definitions.SYSMSG_ICONREQ );
    startRequest( REQUEST_ICON, sentMsg );

    try {
      wait();
    }
    catch ( InterruptedException ie ) {
System.out.println( "[BeeKeeper]InterruptedException for ServerAccountRequest" );
    }
    setWait( false );
    return receivedMsg;
  }

  /**
   * createInstance calls this on every open so no settings carry over from the last showing; the
   * static flags and accounts are shared by all instances.
   */
  public void reset() {
    sourceId = -1;
    displayedButtons = INSTALL_RUN_CHOICE | OK_CHOICE;
    selectionMode = MULTIPLE_SELECTION;
    requestUserAccount = null;
    timedOutCount = 0;
    selectedTab = APPS_TAB;
    appsEnabled = true;
    xchgEnabled = true;
    docsEnabled = true;
    forcedUserAccount = null;
    lastSelectedUserAccount = null;
  }

  public void searchRequest(
                UserAccount userAccount, SearchSystemMsgSet searchMsgSet ) {
    // Stored before sending because startRequest and getServerBGroups both read this account.
    requestUserAccount = userAccount;
    startRequest( REQUEST_SEARCH, searchMsgSet );
  }

  private void setFoundData( FieldData fieldData ) {
    Vector list = new Vector();
    ServerBGroup[] serverBGroups = ServerBGroup.getServerBGroups( fieldData );
    // For the builder, duplicates are thinned using the groups' equals. Active rows are always
    // kept. An inactive row is dropped if it equals the last kept row or the row after it, and the
    // last row is kept unless it equals the last kept row. For example, with inactive A followed
    // by active A, only the active A is listed.
    if ( sourceId == BUILDER ) {
      ServerBGroup last = null;
      for ( int i = 0; i < serverBGroups.length; i++ ) {
        if ( serverBGroups[ i ].isActive() ) {
          list.addElement( serverBGroups[ i ] );
          last = serverBGroups[ i ];
          continue;
        }
        if ( serverBGroups[ i ].equals( last ) )
          continue;
        if ( ( i + 1 ) < serverBGroups.length ) {
          if ( !serverBGroups[ i ].equals( serverBGroups[ i + 1 ] ) ) {
            list.addElement( serverBGroups[ i ] );
            last = serverBGroups[ i ];
            continue;
          }
        }
        else {
          list.addElement( serverBGroups[ i ] );
          last = serverBGroups[ i ];
        }
      }
    }
    else {
      for ( int i = 0; i < serverBGroups.length; i++ ) {
        list.addElement( serverBGroups[ i ] );
      }
    }
    setResultPanel( list );
  }

  public void setInputPanel() {
    setTitle( Client.bundle.getString( "BGROUPS_SEARCH_INPUT_TITLE" ) );
    // Saved before the pane is cleared so the outgoing panel's bounds go under its own key.
    writeScreenProps();
    getContentPane().removeAll();
    getContentPane().add( SearchInputPanel.get() );
    getRootPane().setDefaultButton( SearchInputPanel.get().getDefaultButton() );
    // An X of -1, which is also the default when nothing is stored, means no saved bounds, so the
    // dialog is packed and centred; otherwise all four saved values are restored.
    String propValue = TelnovikPreferences.prefs.getProperty( "SearchInput_X", "-1" );
    int x = Integer.parseInt( propValue );
    if ( x == -1 ) {
      pack();
      GuiUtils.centerOnScreen( this );
    }
    else {
      int y = Integer.parseInt( TelnovikPreferences.prefs.getProperty( "SearchInput_Y", "-1" ) );
      int w = Integer.parseInt( TelnovikPreferences.prefs.getProperty( "SearchInput_W", "-1" ) );
      int h = Integer.parseInt( TelnovikPreferences.prefs.getProperty( "SearchInput_H", "-1" ) );
      setBounds( x, y, w, h );
    }
    repaint();
    validate();
    OnlineHelp.updateMe( this );
  }

  /**
   * An empty or null list only shows a notice and leaves the current panel in place. Otherwise
   * saved bounds are restored, or the dialog is packed, fitted to the screen and centred.
   */
  public void setResultPanel( Vector serverBGroups ) {

    setTitle( Client.bundle.getString( "BGROUPS_SEARCH_RESULT_TITLE" ) );
    writeScreenProps();
    initResultPanel();

    int index = 0;
    int x = -1, y = -1, w = -1, h = -1;
    if ( serverBGroups != null && serverBGroups.size() != 0 ) {
      index = Integer.parseInt( TelnovikPreferences.prefs.getProperty( "SearchResult_X", "-1" ) );
      if ( index != -1 ) {
        x = index;
        y = Integer.parseInt( TelnovikPreferences.prefs.getProperty( "SearchResult_Y", "-1" ) );
        w = Integer.parseInt( TelnovikPreferences.prefs.getProperty( "SearchResult_W", "-1" ) );
        h = Integer.parseInt( TelnovikPreferences.prefs.getProperty( "SearchResult_H", "-1" ) );
        setBounds( x, y, w, h );
      }
      getContentPane().removeAll();
      SearchResultPanel.get().show( serverBGroups );
      getContentPane().add( SearchResultPanel.get() );
      getRootPane().setDefaultButton( SearchResultPanel.get().getDefaultButton() );
      if ( index == -1 ) {
        pack();
        GuiUtils.sizeToFit( this );
        GuiUtils.centerOnScreen( this );
      }
      SearchResultPanel.get().validateTable();
      SearchResultPanel.get().repaint();
      repaint();
      validate();
      SearchResultPanel.get().requestFocus();
      OnlineHelp.updateMe( this );
      setWait( false );
    }
    else {
      MessageDialog.showDialog( serverSearch, MessageDialog.INFORMATION_MESSAGE,
                MessageDialog.DEFAULT_OPTION, "There was nothing found on your search" );
      setWait( false );
    }
  }

  public void setWait( boolean wait ) {
    // The cursor is set on the top-level window so it covers the whole dialog; it does nothing
    // while the pane is not in a window.
    Component comp = ( (JPanel)getContentPane() ).getTopLevelAncestor();
    if ( comp != null ) {
      if ( wait )
        comp.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
      else
        comp.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }
  }

  /**
   * Uses OK_CHOICE buttons and no forced user.
   */
  public static ServerBGroup[] showDialog(
                             RootPaneContainer dialog,
                             int sourceId,
                             int selectionMode ) {
    return showDialog(
               dialog, sourceId, selectionMode, OK_CHOICE, null );
  }

  public static ServerBGroup[] showDialog(
                             RootPaneContainer dialog,
                             int sourceId,
                             int selectionMode,
                             int displayedButtons ) {
    return showDialog(
               dialog, sourceId, selectionMode, displayedButtons, null );
  }
  
  /**
   * Returns null at once when another dialog is busy; otherwise blocks until the dialog is hidden
   * and returns what was chosen.
   */
  public static ServerBGroup[] showDialog(
                                 RootPaneContainer dialog,
                                 int sourceId,
                                 int selectionMode,
                                 int displayedButtons,
                                 UserAccount forcedUser ) {

    if ( createInstance( dialog, sourceId ) ) {
      serverSearch.selectionMode = selectionMode;
      serverSearch.displayedButtons = displayedButtons;
      serverSearch.forcedUserAccount = forcedUser;
      serverSearch.doSelect();
      return selectedBGroups;
    }
    return null;
  }

  /**
   * Created in init and restarted by each startRequest; its timeout calls timedOut.
   */
  public BeeTimer beeTimer;
  /**
   * Counts late replies that processMsgSet should still discard. Each timeout adds one, while a
   * new request and reset set it back to zero.
   */
  public int timedOutCount = 0;
  public static int action = -1;
  /**
   * The kind of request awaiting a reply, REQUEST_SEARCH or REQUEST_ICON, or -1 for none; it is
   * static, so all instances share it.
   */
  private static int pending = -1;
  /**
   * The last reply kept for requestIcon, or null when a request timed out or was replaced.
   */
  private static MsgSet receivedMsg = null;

  public static final int REQUEST_SEARCH = 0;
  public static final int REQUEST_ICON = 1;


  public ServerBGroup[] doSelect() {
    setWait( true );
    init();
    action = -1;
    selectedBGroups = null;
    busy = true;
    setWait( false );
    // A modal dialog keeps drops off the windows it blocks, so the desktop, which takes the result
    // rows dragged onto its desks and sunflowers, is left out of this dialog's modality.
    if ( sourceId == DESKTOP )
      Desktop.getInstance().setModalExclusionType( Dialog.ModalExclusionType.APPLICATION_EXCLUDE );
    // On a modal dialog this call blocks until the dialog is hidden, so the desktop's exclusion is
    // restored and bounds are saved only after the user finishes.
    setVisible( true );
    if ( sourceId == DESKTOP )
      Desktop.getInstance().setModalExclusionType( Dialog.ModalExclusionType.NO_EXCLUDE );
    writeScreenProps();
    busy = false;
    return selectedBGroups;
  }
 
  private static boolean createInstance(
               RootPaneContainer dialog, int sourceId ) {

    Container ancestor = null;
    if ( busy ) {
      return false;
    }
    // A null owner means the desktop window.
    if ( dialog == null ) {
      dialog = Desktop.getInstance();
    }
    ancestor = dialog.getContentPane();
    if ( ancestor != null ) {
      ancestor.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    }
    serverSearch = (ServerSearch)dialogs.get( dialog );
    if ( serverSearch == null ) {
      if ( dialog instanceof JDialog ) {
        serverSearch =
                    new ServerSearch( (JDialog)dialog, sourceId );
      }
      else if ( dialog instanceof JFrame ) {
        serverSearch =
                    new ServerSearch( (JFrame)dialog, sourceId );
      }
      dialogs.put( dialog, serverSearch );
    }
    serverSearch.reset();
    serverSearch.sourceId = sourceId;
    selectedBGroups = null;
    if ( ancestor != null ) {
      ancestor.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }
    return true;
  }

  /**
   * Releases the help registration, timer listener and window, and removes the instance from
   * dialogs.
   */
  public void free() {
    OnlineHelp.unRegister( this );
    // getOwner is the same window used as the key in createInstance, because both constructors
    // pass the owner to the superclass.
    dialogs.remove( getOwner() );
    beeTimer.removeTimedOutListener( this );
    beeTimer = null;
    forcedUserAccount = null;
    lastSelectedUserAccount = null;
    requestUserAccount = null;
    getContentPane().removeAll();
    getContentPane().removeNotify();
    setRootPane( null );
    dispose();
    System.gc();
  }

  public static ServerSearch get() {
    return serverSearch;
  }

  public static ServerSearch get(
                     RootPaneContainer dialog,
                     int sourceId ) {
    if ( createInstance( dialog, sourceId ) ) {
      return serverSearch;
    }
    return null;
  }

  /**
   * A request already pending only triggers a warning; the new request still replaces it. A thread
   * waiting for an icon is released first with a null result. pending and receivedMsg are set
   * before sending, so a fast reply finds them in place.
   */
  private void startRequest(
                int id, MsgSet msgSet ) {
    msgSet.setSender( requestUserAccount.getUser() );
    msgSet.setDomain( requestUserAccount.getHost() );
    if ( ServerSearch.pending != -1 ) {
      MessageDialog.showDialog( this, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, "You already have a request pending" );
    }
    if ( pending == REQUEST_ICON ) {
      pending = -1;
      receivedMsg = null;
      notifyIconReceived();
    }
    setWait( true );
    pending = id;
    receivedMsg = null;
    timedOutCount = 0;
    beeTimer.restart();
    com.telnovik.transaction.Manager.sendMessage( msgSet,
              Manager.getInstance().getSessionId( requestUserAccount.getAccountId() ) );
  }

  /**
   * Static synchronized, so it locks the class rather than an instance.
   */
  private static synchronized void stopTimer() {
    serverSearch.beeTimer.stop();
  }

  /**
   * The count rises even when nothing is pending. A timed-out icon request leaves receivedMsg
   * null, so requestIcon returns null.
   */
  public void timedOut( TimedOutEvent toe ) {
    timedOutCount++;
    if ( pending == REQUEST_SEARCH ) {
      pending = -1;
      setWait( false );
      MessageDialog.showDialog( serverSearch,
              MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, "Timed out on your search request\n Didn't get a response from the server." );
    }
    else if ( pending == REQUEST_ICON ) {
      pending = -1;
      serverSearch.notifyIconReceived();
    }
  }

  /**
   * The key prefix follows the panel now shown, and nothing is written while the pane is empty. A
   * results panel at 10,20 sized 600 by 400 stores SearchResult_X=10, _Y=20, _W=600 and _H=400.
   */
  private void writeScreenProps() {
    String sUpdate = "";
    sUpdate = "SearchInput";
    if ( getContentPane().getComponentCount() > 0 ) {
      Component comp = getContentPane().getComponent( 0 );
      if ( comp == SearchResultPanel.get() ) {
        sUpdate = "SearchResult";
      }
      TelnovikPreferences.prefs.setProperty( sUpdate + "_X", String.valueOf( getX() ) );
      TelnovikPreferences.prefs.setProperty( sUpdate + "_Y", String.valueOf( getY() ) );
      TelnovikPreferences.prefs.setProperty( sUpdate + "_W", String.valueOf( getWidth() ) );
      TelnovikPreferences.prefs.setProperty( sUpdate + "_H", String.valueOf( getHeight() ) );
    }
  }
}
