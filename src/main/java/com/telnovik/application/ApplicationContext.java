package com.telnovik.application;

import com.telnovik.Client;
import com.telnovik.beecenter.BeeRunner;
import com.telnovik.beecenter.SequenceController;
import com.telnovik.beecenter.Tab;
import com.telnovik.bgroups.BGroupData;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.Active;
import com.telnovik.message.IMessage;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.MsgSet;
import com.telnovik.message.document.DocumentMap;
import com.telnovik.session.Manager;
import com.telnovik.session.Session;
import com.telnovik.util.TimedOutEvent;

import javax.swing.JComponent;

public final class ApplicationContext extends Context
{
	private Tab				  tab			= null;
	private boolean           mode          = false;

	public ApplicationContext(BGroupData data, long sessionId)
	{
		// create cancel message, create close message
		super(data,  sessionId, true, true);
		this.tab  = new Tab(this);
	}
	
	public ApplicationContext( BGroupData data, long sessionId, boolean needsCancelMessage)
	{
		// create close message
		super(data,  sessionId, needsCancelMessage, true);
		this.tab  = new Tab(this);
	}	

	public void display()
	{
		activeMessages.display();		
	}

	/**
	 * Reuses the context matching the group's class, creator, group id, name and info. A new one
	 * is only made when the session has a free slot.
	 */
	private static void doLaunch(BGroupData data,boolean testMode)
	{
		// check for connection exists
		String accountId = data.getAccountId();
		String name      = data.getName();

		// If no connection exists, one connect attempt is made; on failure nothing is launched.
		if (!Manager.getInstance().isConnected(accountId))
		{
			/* attempt single connect */
			if (!Manager.getInstance().connect(data.getUser(), data.getHost()))
			// failed to connect, expect that the transaction manager will handle displaying errormessages
			return;
		}

		/* check if the Context for this application exists already */

		Session session     = Manager.getInstance().getSession(accountId);
		long	sessionId = session.getSessionId();

		// application context identification
		MsgID saId		    = new MsgID
			                  (
					           data.getGroupClass(), 
							   data.getCreatorId(), 
						       data.getGroupId(),
							   name  
					          );	
		saId.info1			= data.getInfo();

		ApplicationContext context = (ApplicationContext) session.findContext(saId);

		if (context == null)
		{		
			/* create a new context with a unique ctxId and add it
			   Checks if context array is not full ? */
	
			if (!session.hasFreeSlot())
			{
				/* Context array is full, display message and return */
				MessageDialog.showDialog( 
				 MessageDialog.ERROR_MESSAGE, 
				 MessageDialog.DEFAULT_OPTION, 
				 Client.bundle.getString("BEECENTER_ERROR_SESSION_CONTEXT_OVERFLOW")
				) ; 	
			
				return;
			}
			
			context = new ApplicationContext(data, sessionId);
			context.setState(Context.STATE_LOADING);
			session.addContext(context);
			// ctxId is read only after addContext, and this id becomes the root of the stack that
			// postLoading peeks.
			saId.ctxId = context.getCtxId();
			context.push(saId);
			context.init();
			context.setTestMode(testMode);
			context.time();

			MsgSet m = null;
			// Test mode sends a different system message type from a normal launch. The mode is
			// stored before the message goes out.
			if (testMode)
			{
				m = new MSGSystemMsgSet(saId,Definitions.SYSMSG_GOPNTST);
			}
			else
			{
				m = new MSGSystemMsgSet(saId,Definitions.SYSMSG_GOPN);
			}
			
			m.setSender (data.getUser());
			m.setDomain (data.getHost());	
	
			com.telnovik.transaction.Manager.sendMessage(m,sessionId);
		}
	
		// init() already made a new context active, so focus() does nothing for it. Only an
		// existing context gets focus and display here.
		focus(context);

		context.application.setVisible(true); // this logic should move to focus
	}

	public void free()
	{
		timeStop();
		super.free(); // call base class
		tab.clear();
		removeControllers();
	}

	public void freeBee( MsgID id )
	{
		activeMessages.freeBee(id);
	} 

	public Tab getTab()
	{
		return tab;
	}

	public void hideSequenceController()
	{
	    application.hideSequenceController();		
	}

	public void init()
	{
		activeMessages 	= new Active(this);
		documentHandler = new DocumentMap(this);
		// Assigned directly rather than through focus(), so the application is not asked to take
		// focus here.
		activeContext   = this;

		// register a BeeRunner
		// allocate bee application
		application     = BeeRunner.getInstance();
	    application.open(tab);
	}

	public boolean isTestMode()
	{
		return mode;
	}

	/** launches the bee of the current INIB */
	public static void launch(BGroupData data)
	{
		doLaunch(data, false);
	}

	protected void postLoading() /* show first application received from BeeHive */
	{
		/* make initial message visible, if it has to be running standalone then jump to standalone mode */
		
		MsgID              rootId  = peek();
		IMessage           m       = activeMessages.lookup(rootId);

		if (m!=null)
		{
			tab.setBoundaries(m.getBounds());
	
			// A window control of 1 moves the application to standalone mode.
			if (m.getWindowControl() == 1)
			{
				BeeRunner.getInstance().standaloneBeeApp(ctxId, sessionId);
			}
		}
	}

	public void preLoading()
	{
		tab.clear(); // only clear if loading, otherwise message in progress ?
	}

	public void removeControllers()
	{
		hideSequenceController();
	}

	public static void requestCancel()
	{
		if (activeContext!= null)
		{
			synchronized (activeContext)
			{			
				/* clean session and active context list */	
				BGroupData		   data		   = activeContext.getData ();
				MsgID              rootId      = activeContext.peek    ();
				// This changes the entry on the id stack itself, since peek returns the stored
				// MsgID.
				rootId.msgVer			       = -1;
				rootId.info2			       = (short) activeContext.pctxId;
		
				// State and resources are cleared before the cancel message is sent. The message
				// still uses data and the session id taken from this context.
				activeContext.setState(Context.STATE_CANCELED);
	
				activeContext.free();
		
				MsgSet m = new MSGSystemMsgSet( rootId, Definitions.SYSMSG_GCLS );
	
				m.setSender ( data.getUser () );
				m.setDomain ( data.getHost ()   );
								
				com.telnovik.transaction.Manager.sendMessage(m,activeContext.getSessionId());	
			}	
		}
	}

	public void set(JComponent tabContainer)
	{	
		tab.set(tabContainer);
	}

	public void setMenu(JComponent menu, int anchor)
	{
		tab.setMenu(menu, anchor);
	}

	public void setMenu(JComponent menu, int anchor, int id)
	{
		tab.setMenu(menu, anchor);
		if (id>=0)
		{
			activeMessages.display(id);
		}
	}

	public void setPrintOn( boolean printOn )
	{
	    application.setPrintOn( printOn );
	}

	public void setTab(Tab tab)
	{
		this.tab = tab;	
	}

	public void setTestMode(boolean mode)
	{
		this.mode = mode;	
	}
	
	public void showSequenceController(SequenceController controller)
	{
	     application.showSequenceController(controller);		
	}

	public void terminate()
	{
		// The tab is closed before the messages are freed, and activeMessages is null afterwards.
		application.close(tab);

		activeMessages.free();
		activeMessages = null;
	}

	public static void testLaunch(BGroupData data)
	{
		doLaunch(data, true);
	}

	public void timedOut(TimedOutEvent event)
	{
		/* display message to user that the application has timed out */

		MessageDialog.showDialog( 
					 MessageDialog.WARNING_MESSAGE, 
					 MessageDialog.DEFAULT_OPTION, 
					 Client.bundle.getString("BEECENTER_ERROR_BEEAPP_TIMEOUT",new Object[] {name})
					) ; 	

		// Unlocks the application after the dialog. In test mode the run is then reported as ended
		// with false.
		application.lock(false, ctxId, sessionId);	
		if (isTestMode())
			AppManager.testRunEnded(false);
	}
}
