/*
 * Keeps a process-wide registry of up to MAX_ACTIVE live sessions, held in static fields that the
 * private constructor fills on the first getInstance or init call. connect looks up or creates a
 * UserAccount, reserves a Session slot, and performs the protocol Client handshake. It then
 * attaches a Sender and registers the account. Disconnect paths (single, all, expiry sweep, broken
 * link) refuse or skip any session still bound to a running BeeBuilder or BeeKeeper app. Every
 * change to the set ends with UserAccountModel.fireConnectionsChanged so listeners can refresh.
 */
package com.telnovik.session;

import com.telnovik.Client;
import com.telnovik.beecenter.Desktop;
import com.telnovik.beekeeper.BeeKeeper;
import com.telnovik.beekeeper.BeeKeeperStarter;
import com.telnovik.crypto.KeyRing;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.Starter;
import com.telnovik.transaction.Sender;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class to organize several sessions
 * Hold a reference for the timestamp feature
 */
public final class Manager
{
    /**
     * connect refuses a new session once sessions.size() reaches this cap, and the constructor
     * sizes the SessionArray with it.
     */
    private static final int MAX_ACTIVE = 8;

    /**
     * Static singleton state. brokenConnection dereferences manager, so getInstance or init must
     * have run before it is called.
     */
    private static Manager manager = null;
    private static SessionTimer sessionTimer = null;
    private static SessionArray sessions = null;
    /**
     * Counter that connect pre-increments, so ids start at 1 and are not reused within the
     * process, even after a failed connect.
     */
    private static int sessionId = 0;

    /**
     * Listen ports indexed by priority 0 to 2. makeOptions sends a PortOption only for entries
     * that are >= 0; untouched entries default to 0 and are therefore sent.
     */
    public static int[] listenPort = new int[3];
    /**
     * Stays -1 until assigned, and is sent as-is in the SessionPortOption that makeOptions always
     * appends.
     */
    public static int serverSessionPort = -1;
    /**
     * Address family, narrowed to short when makeOptions builds the port options.
     */
    public static byte family = PortOption.INET;

    /**
     * Builds all shared state in one place: the bounded session array, the account list and the
     * expiry timer.
     */
    private Manager() {
        sessions = new SessionArray(MAX_ACTIVE);
        UserAccountList.init();
        sessionTimer = new SessionTimer();
    }

    /**
     * An unknown id is ignored. Otherwise the session is told about the failure, dropped, the
     * builder is notified if it owned this id, and an open BeeKeeper window is closed after an
     * error dialog.
     */
    public static void brokenConnection(long sessionId) {
        Session session = manager.getSession(sessionId);
        if (session != null) {
            session.brokenConnection();
            // Removed before the dialog and the listener notification, so code reacting to them
            // already sees the reduced set.
            sessions.remove(session);
            if (BeeBuilderStarter.isBeeBuilderRunning() &&
                BeeBuilderStarter.getBeeBuilderSessionId() == session.getSessionId())
                AppManager.appManager.brokenConnection();
            BeeKeeper keeper = BeeKeeper.get();
            if (keeper != null) {
                MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION,
                                         Client.bundle.getString("ERROR_BROKEN_CONNECTION"));
                keeper.close();
            }
            UserAccountModel.fireConnectionsChanged();
        }
    }

    /**
     * Releases each session's contexts but leaves every session connected and registered.
     */
    public void cleanupContexts() {
        Session session = null;
        int size = sessions.size();
        for (int i=0; i<size; i++) {
            session = sessions.get(i);
            if (session != null) {
                session.cleanup();
            }
        }
    }

    /**
     * Returns true both after a new connection and when the account is already connected (after a
     * warning dialog). Returns false on overflow, handshake refusal or an exception; each failure
     * path removes the reserved session.
     */
    public boolean connect(String username, String password) {
        boolean newAccount = false;
        UserAccount account = UserAccountList.getUserAccount(username, password);
        if (account == null) {
            newAccount = true;
            account = new UserAccount(username, password);
        }

        String accountId = account.getAccountId();
        Session session = null;
        try {
            // The account id is matched against session names through the String overload of
            // isConnected.
            if (!isConnected(accountId)) {
                if (sessions.size() >= MAX_ACTIVE) {
                    MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                             Client.bundle.getString("BEECENTER_ERROR_SESSION_OVERFLOW"));
                    return false;
                }
                else {
                    // The session is added before the handshake, so the slot is reserved while
                    // connecting. Every failure below must remove it again.
                    session = new Session(++sessionId);
                    sessions.add(session);
                    com.telnovik.session.protocol.Client client =
                        new com.telnovik.session.protocol.Client(username, password, sessionId);
                    // A refused handshake shows no dialog here, and the id just consumed is not
                    // reused.
                    if (!client.connect()) {
                        sessions.remove(session);
                        return false;
                    }
                    session.setClient(client);
                    session.setSender(new Sender(client));

                    // A new account is stored only after the handshake succeeds, so failed logins
                    // leave no account behind.
                    if (newAccount) {
                        UserAccountList.addUserAccount(account);
                    }
                    account.setBeeHiveData();
                    UserAccountModel.fireConnectionsChanged();
                }
            }
            else
                MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                         Client.bundle.getString("BEECENTER_ERROR_SESSION_ALREADY_ACTIVE"));
            return true;
        }
        catch (NoSuchAlgorithmException e) {
            sessions.remove(session);
            MessageDialog.showDialog(Desktop.getInstance(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                     Client.bundle.getString("BEECENTER_ERROR_SECURITY"));
            return false;
        }
        catch (IOException e) {
            sessions.remove(session);
            // Dialog choice: a message of exactly "Connection reset by peer" means server down;
            // any other message is shown inside the server-broke text; a null message uses the
            // plain server-broke text.
            if (e.getMessage() != null)
                if (e.getMessage().equals("Connection reset by peer"))
                    MessageDialog.showDialog(Desktop.getInstance(),
                                             MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                             Client.bundle.getString("BEECENTER_ERROR_SERVER_DOWN"));
                else
                    MessageDialog.showDialog(Desktop.getInstance(),
                                             MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                             Client.bundle.getString("BEECENTER_ERROR_SERVER_BROKE",
                                                                     new Object[] { e.getMessage() }));
            else
                MessageDialog.showDialog(Desktop.getInstance(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                         Client.bundle.getString("BEECENTER_ERROR_SERVER_BROKE"));
            return false;
        }
    }

    /**
     * Returns false, keeping the session, when the builder or a running BeeKeeper app uses it, or
     * when the user declines closing its open contexts. Otherwise it disconnects and returns true.
     */
    public boolean disconnect(String sessionName) {
        Session session = sessions.getSession(sessionName);
        try {
            if (BeeBuilderStarter.isBeeBuilderRunning() &&
                BeeBuilderStarter.getBeeBuilderSessionId() == session.getSessionId()) {
                MessageDialog.showDialog(BeeLine.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                         Client.bundle.getString("BEELINE_DISCONNECT_ERROR"));
                return false;
            }
            Starter starter = BeeKeeperStarter.get();
            if (starter != null && starter.isAppRunning() && starter.getSessionId() == session.getSessionId()) {
                MessageDialog.showDialog(BeeLine.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                         Client.bundle.getString("BEELINE_DISCONNECT_ERROR"));
                return false;
            }
            if (session.hasContexts()) {
                // The answer 0 is the YES button of the YES_NO dialog; only that answer lets
                // cleanup and disconnect go ahead.
                if (MessageDialog.showDialog(BeeLine.get(), MessageDialog.WARNING_MESSAGE, MessageDialog.YES_NO_OPTION,
                                             Client.bundle.getString("SESSION_MANAGER_CLOSE_SESSION", 
                                                                     new Object[] { sessionName })) 
                    == 0) {
                    session.cleanup();
                }
                else {
                    return false;
                }
            }
            session.disconnect();
            sessions.remove(session);
            // Only a hint to the JVM after the session and its client are released.
            System.gc();

        }
        catch (Exception e) {
            sessions.remove(session);
        }

        UserAccountModel.fireConnectionsChanged();

        return true;
    }

    /**
     * Stops at the first session bound to the builder or a running app and returns without
     * exiting. Otherwise it tears every session down and terminates the JVM.
     */
    public void disconnectAll() {
        Session session = null;

        int size = sessions.size();
        for (int i=0; i<size; i++) {
            try {
                session = sessions.get(i);

                if (BeeBuilderStarter.isBeeBuilderRunning() &&
                    BeeBuilderStarter.getBeeBuilderSessionId() == session.getSessionId()) {
                    MessageDialog.showDialog(AppManager.appManager, MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                             Client.bundle.getString("BEELINE_DISCONNECT_ERROR"));
                    return;
                }
                Starter starter = BeeKeeperStarter.get();
                if (starter != null && starter.isAppRunning() && starter.getSessionId() == session.getSessionId()) {
                    MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                                             Client.bundle.getString("BEELINE_DISCONNECT_ERROR"));
                    return;
                }
                UserAccountModel.fireConnectionsChanged();
                session.disconnect();
                // Removing at i shifts the rest left, so i-- and size-- make the loop revisit the
                // same index. Example: three sessions are removed, each at index 0.
                sessions.remove(i);
                i--;
                size--;
            }
            catch (Exception e) {
            }
        }
        // Also drops any session whose disconnect threw, since the empty catch left it in the
        // array.
        sessions.clear();
        System.exit(0);

    }

    /**
     * Assumes a session with this id exists.
     */
    public long getHiveAddress(long sessionId) {
        Session session = sessions.getSession(sessionId);
        return session.getHiveAddress();
    }

    /**
     * Creates the singleton lazily on the first call.
     */
    public static Manager getInstance() {
        if (manager == null) {
            manager = new Manager();
        }
        return manager;
    }

    public Sender getSender(long sessionId) {
        Session session = sessions.getSession(sessionId);
        if (session != null) {
            return session.getSender();
        }
        return null;
    }

    public Session getSession(long sessionId) {
        return sessions.getSession(sessionId);
    }

    public Session getSession(String name) {
        return sessions.getSession(name);
    }

    public int getSessionCount() {
        return sessions.size();
    }

    /**
     * Returns -1 when no session has this name; real ids start at 1, so it never clashes.
     */
    public long getSessionId(String name) {
        Session session = sessions.getSession(name);
        if (session != null) {
            return session.getSessionId();
        }
        return -1;
    }

    /**
     * Delegates to the session's protocol client, and is false for an unknown name.
     */
    public boolean hasAdminAccess(String name) {
        Session session = sessions.getSession(name);
        if (session != null) {
            return session.getClient().hasAdminAccess();
        }
        else {
            return false;
        }
    }

    public boolean hasBuilderAccess(String name) {
        Session session = sessions.getSession(name);
        if (session != null) {
            return session.getClient().hasBuilderAccess();
        }
        else {
            return false;
        }
    }

    /**
     * Same lazy creation as getInstance, plus seeding KeyRing with the client's random source.
     * Exceptions from KeyRing.init are discarded here.
     */
    public static void init() {
        if (manager == null) {
            manager = new Manager();
        }
        try {
            KeyRing.init(Client.getRandom());
        } catch(Exception e) {
        }
    }

    public boolean isConnected(long sessionId) {
        Session session = sessions.getSession(sessionId);
        return session != null;
    }

    public boolean isConnected(String name) {
        Session session = sessions.getSession(name);
        return session != null;
    }

    /**
     * Ends every session whose last timestamp plus SessionTimer.SESSION_TIME is already in the
     * past, skipping sessions the builder or a running app still use.
     */
    public void loopSessionsToKill() {
        Session session = null;
        long lowestSessionId = -1;
        long lowestTimeStamp = -1;
        long now = System.currentTimeMillis();

        // size() is read again on each pass because removals below shrink the array.
        for (int i=0; i<sessions.size(); i++) {
            session = sessions.get(i);
            if (session != null && ((session.getTimeStamp()+SessionTimer.SESSION_TIME) < now)) {
                try {
                    if (BeeBuilderStarter.isBeeBuilderRunning() &&
                        BeeBuilderStarter.getBeeBuilderSessionId() == session.getSessionId()) {
                        continue;
                    }
                    Starter starter = BeeKeeperStarter.get();
                    if (starter != null && starter.isAppRunning() && starter.getSessionId() == session.getSessionId()) {
                        continue;
                    }
                    if (session.hasContexts()) {
                        // The session's contexts are cleaned up only when this dialog returns
                        // true.
                        if (SessionDialog.showDialog("Closing connection", session.getAccountId())) {
                            session.cleanup();
                        }
                    }
                    UserAccountModel.fireConnectionsChanged();
                    session.disconnect();
                    sessions.remove(i);
                    // Steps back so the element shifted into slot i is checked next.
                    i--;
                }
                catch (Exception e) {
                    // The first failure ends the sweep; sessions not yet visited wait for the next
                    // call.
                    break; // exit!
                }
            }
        }
        System.gc();
    }

    /**
     * Assumes the session exists, and delegates to its protocol client.
     */
    public boolean secureMAC(long sessionId) {
        return sessions.getSession(sessionId).getClient().secureMAC();
    }

    /**
     * Refreshes the timestamp that loopSessionsToKill compares against; an unknown id is ignored.
     */
    public void setTimeStamp(long timeStamp, long sessionId) {
        Session session = sessions.getSession(sessionId);
        if (session != null) {
            session.setTimeStamp(timeStamp);
        }
    }

    /**
     * Assumes the session exists; the client performs the check.
     */
    public boolean validateMAC(long sessionId, byte[] source, byte[] mac)
        throws NoSuchAlgorithmException {
        return sessions.getSession(sessionId).getClient().validateMAC(source, mac);
    }
}
