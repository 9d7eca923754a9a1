/*
 * Runs at most one modal login dialog at a time: select or showMe build a BeeLine through
 * createInstance, show it, then free it and clear the static instance. Its content is the shared
 * BeeLineInputPanel, put into the mode of the current AccountSelector. confirmAction picks an
 * account for that selector, and connectAction toggles a connection through Manager. The static
 * fields busy, beeLine, accountSelector and selectedAccount carry state between the static entry
 * points and the dialog instance, and are meaningful only during one such call. The dialog's
 * bounds persist in TelnovikPreferences between runs.
 */
package com.telnovik.session;

import com.telnovik.Client;
import com.telnovik.beecenter.Desktop;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.gui.BlockPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.Starter;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * This class provides a dialog for user input of username and server.  It
 * makes a call to the session manager to do the actual login or connect.
 * An instance of this dialog is only created when needed and then destroyed
 * as soon as a login or connection sequence is completed.
 */
public class BeeLine
    extends JDialog
    implements
    ActionListener,
    OnlineHelpTextCreator,
    WindowListener {

/*---- Constants ----*/

  private static String CLOSE = "close";


/*---- Static Variables ----*/

  private static boolean busy = false;
  /**
   * Set by createInstance and reset to null after the dialog has been freed.
   */
  private static BeeLine beeLine = null;

  /**
   * Selector of the running select call; showMe leaves it null, which makes confirmAction return
   * at once and makes close skip the Starter update.
   */
  public static AccountSelector accountSelector = null;
  /**
   * Result of the running select call; createInstance resets it to null, and only a successful
   * confirmAction gives it an account.
   */
  private static UserAccount selectedAccount = null;


/*---- Member Variables ----*/

  private BlockPanel blockPanel = null;


/*---- Constructors ----*/

  private BeeLine (JDialog parent) {
    // Modal, so setVisible(true) in select and showMe blocks until the dialog is hidden.
    super(parent, true);
    init();
  }


  private BeeLine (JFrame parent) {
    super(parent, true);
    init();
  }



/*---- Public Methods ----*/

  public void actionPerformed (ActionEvent event) {
    String command = event.getActionCommand();
    // Escape and Ctrl+Q are both bound to this command in init.
    if (command.equals(CLOSE)) {
      close();
    }
  }


  /**
   * Hiding the dialog releases the blocked select or showMe; bounds are saved, and a selector that
   * is a Starter is marked closed.
   */
  public void close () {
    this.setVisible(false);
    BeeLineInputPanel.get().close();
    writeScreenProps();
    if (BeeLine.accountSelector != null) {
      if (BeeLine.accountSelector instanceof Starter) {
        ((Starter) BeeLine.accountSelector).setState(Starter.APP_CLOSED);
      }
    }
  }


  /**
   * On success stores the chosen account and hides the dialog so select returns it; every early
   * return after setWait(true) clears the wait state and leaves the dialog open.
   */
  public void confirmAction (String username, String server) {
    if (accountSelector == null) {
      return;
    }
    setWait(true);
    // An empty server gets only a beep.
    if (server.equals("")) {
      Toolkit.getDefaultToolkit().beep();
      setWait(false);
      return;
    }
    // A selector can refuse accounts that already exist; the base AccountSelector never does.
    if (accountSelector.exists(username, server)) {
      MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
          Client.bundle.getString("BEELINE_ACCOUNT_EXISTS_ERR",
              new Object[] {
          UserAccount.getDisplayString(username, server)
              }));
      setWait(false);
      return;
    }
    // A failed connect clears any earlier choice, so a later close returns null.
    if (accountSelector.mustBeConnected()) {
      String accountId = UserAccount.createAccountId(username, server);
      if (!Manager.getInstance().isConnected(accountId)) {
        if (!Manager.getInstance().connect(username, server)) {
          selectedAccount = null;
          setWait(false);
          return;
        }
      }
    }
    if (!accountSelector.checkAccount(username, server)) {
      selectedAccount = null;
      setWait(false);
      return;
    }
    // Reuse the stored account for this username and server if the list has one, otherwise make a
    // new one.
    selectedAccount = UserAccountList.getUserAccount(username, server);
    if (selectedAccount == null) {
      selectedAccount = new UserAccount(username, server);
    }
    setWait(false);
    setVisible(false);
  }


  /**
   * Disconnects if the account is connected, otherwise connects; the dialog closes only when
   * Manager reports success.
   */
  public void connectAction (String username, String server) {
    String accountId = UserAccount.createAccountId(username, server);
    // A null id means the input was rejected; beep and keep the dialog open without the wait
    // state.
    if (accountId == null) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    setWait(true);
    if (Manager.getInstance().isConnected(accountId)) {
      if (Manager.getInstance().disconnect(accountId)) {
        close();
      }
    } else {
      if (Manager.getInstance().connect(username, server)) {
        close();
      }
    }
    setWait(false);
  }


  /**
   * Refuses while another dialog is running; a null parent falls back to the Desktop.
   */
  private static boolean createInstance (RootPaneContainer parent) {
    if (busy) {
      return false;
    }
    if (parent == null) {
      parent = Desktop.getInstance();
    }
    // Shows a wait cursor on the parent's window while the dialog is built.
    Container parentAncestor = ((JPanel) parent.getContentPane())
        .getTopLevelAncestor();
    if (parentAncestor != null) {
      parentAncestor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    if (parent instanceof JDialog) {
      beeLine = new BeeLine((JDialog) parent);
    } else if (parent instanceof JFrame) {
      beeLine = new BeeLine((JFrame) parent);
    }
    // Clear the last result so a dialog closed without confirming yields null.
    selectedAccount = null;
    if (parentAncestor != null) {
      parentAncestor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    return true;
  }


  /**
   * Undoes what init registered, the close keys, window listener and help entry, and empties the
   * content pane, detaching the input panel that init added, before disposing the dialog.
   */
  public void free () {
    getRootPane().unregisterKeyboardAction(
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true));
    getRootPane().unregisterKeyboardAction(
        KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK, true));
    removeWindowListener(this);
    OnlineHelp.unRegister(this);
    getContentPane().removeAll();
    getContentPane().removeNotify();
    blockPanel.free();
    blockPanel = null;
    this.dispose();
    try {
      finalize();
    } catch (Throwable t) {
      System.out.println("[Beeline.free] exception on finalize");
    }
  }


  public static BeeLine get () {
    return beeLine;
  }


  public String getHelpText () {
    return Client.bundle.getString("H_BEELINE");
  }


  public void init () {

    this.addWindowListener(this);

    setTitle(Client.bundle.getString("BEELINE_TITLE"));
    // The window's close button goes through windowClosing and close, so the bounds are saved and
    // the Starter state is set.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    // Block panel
    blockPanel = new BlockPanel() {
      // Empty painting leaves the glass pane see-through; setWait only toggles its visibility.
      public void paintComponent (Graphics g) {}
    };
    setGlassPane(blockPanel);

    // Added input panel
    getContentPane().add(BeeLineInputPanel.get());

    // Center on screen or get bounds
    int x = Integer.parseInt(TelnovikPreferences.prefs.getProperty(
        "BeeLine_X", "-1"));
    // -1 means no bounds were saved yet, so on a first run the dialog is packed and centred;
    // writeScreenProps stores X, Y, W and H together.
    if (x == -1) {
      pack();
      GuiUtils.centerOnScreen(this);
    } else {
      setBounds(
          x,
          Integer.parseInt(
              TelnovikPreferences.prefs.getProperty("BeeLine_Y", "-1")),
          Integer.parseInt(
              TelnovikPreferences.prefs.getProperty("BeeLine_W", "-1")),
          Integer.parseInt(
              TelnovikPreferences.prefs.getProperty("BeeLine_H", "-1")));
    }

    // Getting the key strokes with true fires them on key release; either one sends CLOSE to
    // actionPerformed while the dialog has focus.
    getRootPane().registerKeyboardAction(
        this,
        CLOSE,
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(
        this,
        CLOSE,
        KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK, true),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    OnlineHelp.register(this);

    this.validate();

  }


  /**
   * Returns null at once if a dialog is already open; otherwise waits in setVisible until the
   * dialog is hidden, then tears it down and returns what confirmAction stored.
   */
  public static UserAccount select (AccountSelector accountSelector) {
    if (BeeLine.createInstance(accountSelector.getParent())) {
      // busy is set only once createInstance has succeeded and is cleared after the dialog is
      // freed, so nested calls in the meantime get false from createInstance.
      BeeLine.busy = true;
      BeeLine.accountSelector = accountSelector;
      BeeLineInputPanel.get().setMode(BeeLine.accountSelector);
      beeLine.setVisible(true);
      BeeLine.accountSelector = null;
      beeLine.free();
      beeLine = null;
      System.gc();
      BeeLine.busy = false;
      return selectedAccount;
    } else {
      return null;
    }
  }


  /**
   * true shows the glass panel and a wait cursor on the dialog's window; false hides the panel and
   * restores the default cursor.
   */
  public void setWait (boolean state) {
    blockPanel.setVisible(state);
    Container c = ((JPanel) getContentPane()).getTopLevelAncestor();
    if (c != null) {
      if (state) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      } else {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }


  /**
   * Same life cycle as select, but with no selector, so the panel takes the mode for a null
   * selector and nothing is returned.
   */
  public static void showMe (RootPaneContainer parent) {
    if (BeeLine.createInstance(parent)) {
      BeeLine.busy = true;
      BeeLine.accountSelector = null;
      BeeLineInputPanel.get().setMode(BeeLine.accountSelector);
      beeLine.setVisible(true);
      beeLine.free();
      beeLine = null;
      System.gc();
      BeeLine.busy = false;
    }
  }


  public void windowActivated (WindowEvent event) {}


  public void windowClosed (WindowEvent event) {}


  /**
   * Needed because init sets DO_NOTHING_ON_CLOSE, so the window would not close on its own.
   */
  public void windowClosing (WindowEvent event) {
    close();
  }


  public void windowDeactivated (WindowEvent event) {}


  public void windowDeiconified (WindowEvent event) {}


  public void windowIconified (WindowEvent event) {}


  public void windowOpened (WindowEvent event) {}


/*---- Private Methods ----*/

  private void writeScreenProps () {

    // Skips saving once free has emptied the content pane; close runs before free in select and
    // showMe, so the normal path saves.
    if (getContentPane().getComponentCount() > 0) {
      TelnovikPreferences.prefs.setProperty("BeeLine_X", String.valueOf(getX()));
      TelnovikPreferences.prefs.setProperty("BeeLine_Y", String.valueOf(getY()));
      TelnovikPreferences.prefs.setProperty(
          "BeeLine_W",
          String.valueOf(getWidth()));
      TelnovikPreferences.prefs.setProperty(
          "BeeLine_H",
          String.valueOf(getHeight()));
    }

  }

}
