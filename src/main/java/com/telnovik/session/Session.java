/*
 * Tracks one server session's client connection, sender and cipher, plus up to MAX_CTX application
 * contexts, each known by a one-byte context id. Incoming messages are routed to a context by that
 * id: addBee pushes new message ids onto the context's stack, and responses and errors pop them
 * through needCancelClose and removeContext, which terminates and drops a context once its stack
 * is empty. The counters needCancel and needClose go up for each added context or newly pushed id
 * and down for each release, and cleanup sends one group-close message per pending context and
 * then blocks until needCancel reaches zero. Searches and changes of ctxVector synchronize on the
 * list itself.
 */
package com.telnovik.session;

import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.BeeContainer;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.ERRSystemMsgSet;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.MsgSet;
import com.telnovik.session.protocol.Client;
import com.telnovik.transaction.Sender;
import com.telnovik.util.Counter;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;

public final class Session
{
	/**
	 * Set by setClient; the getters that delegate to it need it set first, while getAccountId
	 * returns "" when it is null.
	 */
	private Client client = null;
	private Sender sender = null;
	/**
	 * Copied from the client in setClient; haveCipher tests it for null and free clears it.
	 */
	private String cipher = null;
	/**
	 * Creation time in milliseconds, read and written only through the synchronized accessors.
	 */
	private long timeStamp = -1;
	//-----------------------------------------
	// ContextID Stuff:
	//-----------------------------------------
	
	private static final int MAX_CTX = 8;
	/**
	 * Starts at -1 so that the first getUniqueId call works from counter 0 and yields id 1.
	 */
	private int ctxIdCounter = -1;
	/**
	 * Holds Context objects and also serves as the lock for every search or change of the list.
	 */
	private ArrayList ctxVector = new ArrayList();
	
	/**
	 * True while cleanup runs, so that SYSMSG_CLSDONE does not end a test run in the middle of
	 * cleanup.
	 */
	private boolean cleaningUp = false;
	private Counter needCancel = new Counter(); // non cancelled groups
	private Counter needClose = new Counter();

    protected long sessionId = -1;

	public Session(long id) {
		sessionId = id;
		timeStamp = System.currentTimeMillis();
	}
		

	/**
	 * Messages whose ctxId matches no context are dropped. A message id not yet on the stack is
	 * pushed and raises both counters, so each distinct id is counted once however many messages
	 * carry it; the message itself is added as active in every case.
	 */
	public void addBee(MsgSet msg) {
		Context ctx = findContext(msg.msgID.ctxId);
		if (ctx != null)
		{
			ctx.timeStop();
			ctx.checkRespState((byte) 0);
			if (ctx.onStack(msg.msgID) == false) {
				ctx.preLoading();
				ctx.push(msg.msgID);
				needCancel.up();
				needClose.up();
			}
			ctx.addActive(new BeeContainer((ApplicationContext)ctx, msg));
			ctx.processState();
		}
	}

	/**
	 * The id is chosen and the context stored under one lock, so two concurrent adds cannot get
	 * the same id; getUniqueId takes the same lock again, which Java allows.
	 */
	public void addContext(Context ctx) {
		synchronized (ctxVector) {
			ctx.setCtxId(getUniqueId());
			ctxVector.add(ctx);
		}
		needCancel.up();
		needClose.up();
	}



	/**
	 * Terminates every context and empties the list before releasing the sender; the two counters
	 * are left unchanged.
	 */
	public void brokenConnection() {
		Object o = null;
		int i = 0;
		synchronized (ctxVector) {
			int max = ctxVector.size();
			for (i=0; i<max; i++) {
				o = ctxVector.get(i);
				((Context)o).terminate();
			}
			ctxVector.clear();
		}

		free();
	}

	/**
	 * Runs on the caller's thread and blocks until every pending context has answered its close
	 * message.
	 */
	public void cleanup() {
		try {
				this.cleaningUp = true;
			
				Object o = null;
				MsgSet msg = null;
				Object itemSession = null;
				Object itemContext = null;
				
				if (needCancel.get() == 0) {
					// WARNING:::
					// NO messages to close at this time
					this.cleaningUp = false;
					return;
				}
				
				Context ctx = null;
				int i = 0;
				synchronized (ctxVector) {
					int max = ctxVector.size();					
					int k = 0;
					MsgID id = null;
					for (i=0; i<max; i++) {
						o = ctxVector.get(i);
						ctx = (Context)o;
						ctx.getData();
						if (ctx.needsCancelMessage) { 
							// Only the bottom id at index 0 is sent; it is changed in place, so
							// the object still on the stack carries the new msgVer (0xFFFFFFFF is
							// -1 as an int).
							id = (MsgID)ctx.idArray.get(0);
							id.msgVer = 0xFFFFFFFF;
							// nestedCount is read once, so the pops below do not shorten the loop;
							// with idCount 3, two ids are popped and two units taken off each
							// counter, leaving one outstanding for the reply to release.
							int nestedCount = ctx.idCount; // this is the number of nested applications.
							for (k=1; k<nestedCount; k++) {
								ctx.pop();
								needCancel.down();
								needClose.down();
							}
							
							msg = new MSGSystemMsgSet(id, Definitions.SYSMSG_GCLS);
				            System.out.println("closing "+id);

							com.telnovik.transaction.Manager.sendMessage(msg, ctx.getSessionId());
							ctx.setState(Context.STATE_CANCELED);
						}
					}
				}
				
				// Waits for responses handled by needCancelClose to bring the count to zero; an
				// interrupt leaves through the catch below without reaching the reset of
				// cleaningUp.
				needCancel.waitFor(0);

				this.cleaningUp = false;
				System.gc();
				
		}
		catch (InterruptedException e) {
			//
		}
	}

	public void disconnect()
	throws IOException
	{
		client.disconnect();
	}

	/**
	 * Linear search by context id; null when no context holds it.
	 */
	private Context findContext(byte id) {
		synchronized (ctxVector) {
			Object o = null;
			int i = 0;
			int max = ctxVector.size();
			for (i=0; i<max; i++) {
				o = ctxVector.get(i);
				Context ctx = (Context)o;
				if (ctx.getCtxId() == id)
					return ctx;
			}
			return null;
		}
	}

	/**
	 * Compares the given id with every stacked id of every context using equals; the context's
	 * idArray is locked inside the list lock, so the lock order is ctxVector, then idArray.
	 */
	public Context findContext(MsgID id) {
		synchronized (ctxVector) {
            Object itemSession = null;
            Object itemContext = null;
            
			int i = 0;
			int max = ctxVector.size();
			for (i=0; i<max; i++) {
				itemSession = ctxVector.get(i);
	            Context ctx = (Context)itemSession;
				synchronized (ctx.idArray) {
	                int j = 0;
	                for (j = 0; j < ctx.idCount; j++) {
	                    MsgID id1 = (MsgID)ctx.idArray.get(j);
	                    if (id1.equals(id))
	                        return ctx;
	                }
	            }
			}
			return null;
		}
	}

	/**
	 * Releases the sender and drops client and cipher; contexts and counters are untouched.
	 */
	public void free() {
		if (sender != null)
			sender.free();
		sender = null;
		client = null;
		cipher = null;
	}

	/**
	 * Gives "user@server", the key that SessionArray.getSession(String) compares against.
	 */
	public String getAccountId() {
		if(client==null) {
			return "";
		}
		else {
			return client.getUserId()+"@" + client.getServerId();
		}
	}

	public String getCipherAlgorithm() { return cipher; }

	public Client getClient() { return client; }

	public short getFlags() {
		return client.getFlags();
	}

	public long getHiveAddress() {
		return client.getHiveAddress();
	}

	public PublicKey getPublicKey() {
		return client.getPublicKey();
	}

	public Sender getSender() { return sender; }

	public String getServerId() {
		return client.getServerId();
	}

	public long getSessionId() { return sessionId; }

	public synchronized long getTimeStamp() { return timeStamp; }



	//--------------------------------------------------------

	private byte getUniqueId() {
		ctxIdCounter++;
		byte tentative = (byte)(ctxIdCounter % 0x7F);
		synchronized (ctxVector) {
			int max = ctxVector.size();
			Context ctx = null;
			Object o = null;
			int i = 0;
			for (i=0; i<max; i++) {
				o = ctxVector.get(i);
				ctx = (Context)o;
				if (ctx.getCtxId() == (byte)(tentative+1)) {
					return getUniqueId();	
				}
			}
		}
		return (byte)(tentative+1);
	}

	public String getUserId() {
		return client.getUserId();
	}

	/**
	 * Handles responses by code. SYSMSG_TRANOK and SYSMSG_CLOSEBEE only update the response state,
	 * and SYSMSG_CLOSEBEE also closes one bee. SYSMSG_MSGNFND shows a not-found dialog, for a
	 * document when groupClass is MSGCLS_DOC. SYSMSG_GRPNFND and SYSMSG_CLSDONE release one count
	 * and pop one id.
	 */
	public void handleApplicationResponse(MsgSet msg) {
		int code = msg.getCode();
		String appName = msg.getApplicationName();
		// Responses for an unknown context id are ignored.
		Context ctx = findContext(msg.msgID.ctxId);
		if (ctx != null) {
			ctx.timeStop();
			if (code == Definitions.SYSMSG_TRANOK)
			    ctx.checkRespState((byte) 1);
			else if (code == Definitions.SYSMSG_MSGNFND) {
				if (msg.msgID.groupClass == Definitions.MSGCLS_DOC)
				    MessageDialog.showDialog(MessageDialog.INFORMATION_MESSAGE, MessageDialog.DEFAULT_OPTION,
							 com.telnovik.Client.bundle.getString("BEECENTER_INFO_BEEDOC_NOT_FOUND"));
				else
					MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
							 com.telnovik.Client.bundle.getString("BEECENTER_INFO_BEEAPP_NOT_FOUND"));
			    ctx.checkRespState((byte) 0);
			}
			else if (code == Definitions.SYSMSG_GRPNFND) {
				ctx.checkRespState((byte) 0);
				needCancelClose(msg.msgID.ctxId, msg.msgID);
    		   	// After the release, idCount zero means removeContext has already terminated and
    		   	// dropped the context.
    		   	if (ctx.idCount <= 0) {
					//there's no group called that
					if (((ApplicationContext)ctx).isTestMode()) {
						AppManager.testRunCanceled(Definitions.SYSMSG_GRPNFND);
					} else {
						MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
							 com.telnovik.Client.bundle.getString("BEECENTER_ERROR_GROUP_NOT_FOUND", new Object[] {appName}));
					}
				}
			}
			else if (code == Definitions.SYSMSG_CLSDONE) {
				needCancelClose(msg.msgID.ctxId, msg.msgID);
				// A test run is reported as successful only outside cleanup and only once the last
				// id is popped.
				if ((cleaningUp == false) && (ctx.idCount <= 0)) {
					if (((ApplicationContext)ctx).isTestMode())
						AppManager.testRunEnded(true);
				} 
			}
			else if (code == Definitions.SYSMSG_CLOSEBEE) {
				ctx.activeMessages.closeBee(msg.msgID);
			    ctx.checkRespState((byte) 0);
			}
		}
	}

	/**
	 * SYSMSG_TRANERR, SYSMSG_DBERR and SYSMSG_BSERR show an error dialog. Any error on a test-mode
	 * context ends the test run as failed, and every error releases one count and pops one id.
	 */
	public void handleError(ERRSystemMsgSet msg) {
		int code = msg.getCode();
		String purpose = msg.getPurpose();
		Context ctx = findContext(msg.msgID.ctxId);
		if (ctx != null) {
			ctx.timeStop();
			if (code == Definitions.SYSMSG_DBERR)
				MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
							 com.telnovik.Client.bundle.getString("BEECENTER_ERROR_DATABASE", new Object[] {purpose, msg.getMessage()}));
			else if (code == Definitions.SYSMSG_BSERR)
				MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
							 com.telnovik.Client.bundle.getString("BEECENTER_ERROR_BEESCRIPT", new Object[] {purpose, msg.getMessage()}));
			else if (code == Definitions.SYSMSG_TRANERR)
				MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
							 com.telnovik.Client.bundle.getString("BEECENTER_ERROR_TRANSACTION", new Object[] {purpose, msg.getMessage()}));
			// A failed test run is reported before the count is released and the context possibly
			// terminated.
			if (((ApplicationContext)ctx).isTestMode()) {
                AppManager.testRunEnded(false);
            }
			needCancelClose(msg.msgID.ctxId, msg.msgID);
		}
	}


	public boolean hasContexts() { return (ctxVector.size() > 0); }


	/**
	 * True while fewer than MAX_CTX, 8, contexts exist; addContext does not check this itself.
	 */
	public boolean hasFreeSlot() {
		return (ctxVector.size() < MAX_CTX);
	}

	public boolean hasRecvAccess() { return client.hasRecvAccess(); }

	public boolean hasSendAccess() { return client.hasSendAccess(); }

	public boolean haveCipher() { return (cipher != null); }





	public void launchBee(MsgSet msg) {
		DefaultBGroup dbg = new DefaultBGroup(getUserId(), getServerId(), msg.msgID);
		// A positive msgVer selects a test launch; zero or negative launches normally.
		if (msg.msgID.msgVer > 0)
			ApplicationContext.testLaunch(dbg);
		else
			ApplicationContext.launch(dbg);
	}

	/**
	 * Used for replies that settle a pending id: lowers both counters, then pops one id through
	 * removeContext.
	 */
	private void needCancelClose(byte id,MsgID msgId) {
		needCancel.down();
		needClose.down();
		removeContext(id,msgId);
	}

	/**
	 * Lowers only needClose, so needCancel keeps counting the id.
	 */
	protected void needClose(byte id,MsgID msgId) {
		needClose.down();
		removeContext(id,msgId);				
	}



	/**
	 * The loop leaves i at the matching index for the list removal below, and ctx null when
	 * nothing matched. Exactly one id is popped; msgId is used only when ids remain, to free that
	 * message's bees and refresh the display.
	 */
	private void removeContext(byte id, MsgID msgId) {
		Context ctx = null;
		synchronized (ctxVector) {
			Object o = null;
			int i = 0;
			int max = ctxVector.size();
			for (i=0; i<max; i++) {
				o = ctxVector.get(i);
				ctx = (Context)o;
				if (ctx.getCtxId() == id)
					break;
				ctx = null;
			}
			System.out.println("[TS][Session] going to remove context "+ctx);
			if (ctx == null)
				return;
	        ctx.pop();
	        System.out.println("[TS][Session] ctx.idCount "+ctx.idCount);
			if (ctx.idCount > 0) {
				// MONITOR update:
				ctx.activeMessages.freeBees(msgId);
				ctx.activeMessages.displayBeeApp();
			} else {
				ctx.terminate();
				ctxVector.remove(i);
			}
			System.gc();
		}
	}

	private void setCipherAlgorithm(String cipher) {
		this.cipher = cipher;
	}

	/**
	 * Takes the cipher name from the client at once, so client must not be null here.
	 */
	public void setClient(Client client) {
		this.client = client;
		setCipherAlgorithm(client.getCipherAlgorithm());
	}

	public void setSender(Sender sender) { this.sender = sender; }

	
	public synchronized void setTimeStamp(long time) { timeStamp = time; }
}
