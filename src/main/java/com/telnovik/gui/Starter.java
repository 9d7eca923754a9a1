/*
 * Launches an application with an account chosen in BeeLine. When the application is closed, show
 * asks for an account, records it with its session id and calls start; when it is running, show
 * calls reDisplay instead. Subclasses supply the rights check, start and reDisplay, and move the
 * state on through the setters.
 */
package com.telnovik.gui;

import com.telnovik.Client;
import com.telnovik.session.AccountSelector;
import com.telnovik.session.BeeLine;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;

public abstract class Starter extends AccountSelector {

    /**
     * State codes held in state; setAppClosed and setAppClosing write the literals 0 and 3, which
     * equal APP_CLOSED and APP_CLOSING.
     */
    public static int APP_CLOSED = 0; // the Application (JFrame) is notYET visible
    public static int APP_OPENING = 1; // beeline's in the process of openning it
    public static int APP_RUNNING = 2; // the (JFrame) is visible
    public static int APP_CLOSING = 3; // beeline's in the closing it

    protected int state = 0;
    protected String appName = "";
    protected UserAccount userAccount = null;
    protected long sessionId;

    protected Starter(String appName) {
        super();
        setMustConnect(true);
        this.appName = appName;
        header = Client.bundle.getString("BEELINE_HEADER", new Object[] {appName});
        buttonText = "Start " + appName;
        buttonTip = "Start the " + appName;
        mustConnect = true;
    }

    /**
     * An account without rights gets an error dialog over BeeLine and a false result; the id
     * passed to hasRights comes from UserAccount.createAccountId.
     */
    public boolean checkAccount(String server, String accountName) {
        if (!hasRights(UserAccount.createAccountId(server, accountName))) {
            MessageDialog.showDialog(
                BeeLine.get(), // parent
                MessageDialog.ERROR_MESSAGE, // type
		MessageDialog.DEFAULT_OPTION, // options
                "Account '" + UserAccount.getDisplayString(server, accountName) + "'" +
                "\nhas no access rights to run the " + appName);
            return false;
        }
        return true;
    }

    public String getAppName() {
        return appName;
    }

    public String getHelpText() {
        return Client.bundle.getString("H_APPMANAGERSTARTER");
    }

    public long getSessionId() {
        return sessionId;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public abstract boolean hasRights(String accountId);

    public boolean isAppRunning() {
        return state == APP_RUNNING;
    }

    public abstract void reDisplay();

    public void setAppClosed() {
        state = 0;
    }

    /**
     * Drops the account and sets the session id to -1 before the state moves to closing.
     */
    public void setAppClosing() {
        userAccount = null;
        sessionId = -1;
        state = 3;
    }

    public void setAppRunning() {
        state = APP_RUNNING;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The state moves to APP_OPENING before the selection, so a second show while selection is
     * under way does nothing; with no account chosen, it returns to APP_CLOSED. After start, the
     * state stays APP_OPENING until setAppRunning is called, and in APP_OPENING or APP_CLOSING
     * show does nothing.
     */
    public void show() {
        System.out.println("[Starter.show] state = " + state);
        if (state == APP_CLOSED) {
            state = APP_OPENING;
            UserAccount userAccount = BeeLine.select(this);
            if (userAccount != null) {
                this.userAccount = userAccount;
                this.sessionId = Manager.getInstance().getSessionId(userAccount.getAccountId());
                this.start(userAccount);
            } else {
                state = APP_CLOSED;
            }
        } else if (state == APP_RUNNING) {
            reDisplay();
        }
    }

    public abstract void start(UserAccount userAccount);
}
