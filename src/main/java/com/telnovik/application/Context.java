/*
 * Base class for one application running inside a session. It holds the context's ids, a stack of
 * outstanding message ids and a loading/running state. It also keeps a response state that locks
 * and unlocks the application's input, and a timer restarted while a response is awaited. One
 * static activeContext marks the context with focus; the static helpers act on it and expect it to
 * be set. Subclasses supply display, preLoading, postLoading and terminate, and processState runs
 * postLoading once when a loading context moves to running.
 */
package com.telnovik.application;

import com.telnovik.Client;
import com.telnovik.beecenter.Application;
import com.telnovik.bgroups.BGroupData;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.Active;
import com.telnovik.message.BeeContainer;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.document.DocumentMap;
import com.telnovik.util.BeeTimer;
import com.telnovik.util.TimedOutEvent;
import com.telnovik.util.TimedOutListener;

import java.util.ArrayList;

import javax.swing.JComponent;

public abstract class Context implements TimedOutListener
{
    public Application   application   = null;     /* the Object running inside the container, e.g. BeeRunner */

	/**
	 * Timeout handed to the timer, in milliseconds: 60 seconds.
	 */
	private static final int CONTEXT_TIMEOUT = 60000;
	protected static Context  activeContext  = null;
	protected byte            ctxId     = 0;
	protected byte            pctxId    = 0;
	protected long            sessionId = -1;    /* session in which the Context is hosted */
	public byte               respState = 0;       // 0 means no response; 1 data response; 2 message response
	private   BeeTimer        timer     = null;
	protected String          name      = null;
	public    Active          activeMessages = null;
	protected DocumentMap     documentHandler = null;

	public boolean            needsCancelMessage;
	public boolean            needsClose;

	public static final int STATE_INACTIVE = 0;
	public static final int STATE_LOADING  = 1;
	public static final int STATE_RUNNING  = 2;
	public static final int STATE_IDLE     = 3;
	public static final int STATE_CANCELED = 4;
	
	private int state = STATE_INACTIVE;

	protected BGroupData data = null;

	private final static int MAX_NR_ID = 10;
	/* id stack of outstanding message requests, grows and shrinks */

	public ArrayList    idArray   = new ArrayList();
	/**
	 * push and pop change this together with idArray, keeping it equal to idArray.size().
	 */
	public int			idCount   = 0;
	
	protected Context(BGroupData data, long sessionId, boolean needsCancelMessage, boolean needsClose)
	{
		this.data      = data;
		this.sessionId = sessionId;
		this.name      = data.getName (); 
       	this.pctxId = (byte) data.getInfo();
		this.needsCancelMessage = needsCancelMessage;
		this.needsClose         = needsClose;
		// The timer gets this context as its TimedOutListener and is restarted or stopped only
		// through time and timeStop.
		timer                   = new BeeTimer (CONTEXT_TIMEOUT, this);	
	}	

	public void addActive(BeeContainer component)
	{
		// Tells the message list whether this context currently has focus.
		activeMessages.add (component, isActiveContext(this));
	}

	/**
	 * Ends the wait for a response. State 0 only unlocks; state 1 unlocks and resets to 0; state 2
	 * does the same and also shows a no-data error when msgType is 1. Any other value changes
	 * nothing, and the timer is not stopped here.
	 */
	public void checkRespState( byte msgType )
	{
		/* switch off responseflag and cursor */
		switch (respState) {case 0:
							{
								application.lock(false, ctxId, sessionId);
								break;							
							 }
							 case 1:
							{
								application.lock(false, ctxId, sessionId);
								respState= 0;
								break;
				             }
				             case 2:
				             {
				                /* no data received, display a message */
				                if (msgType==1)
				                {
				                   MessageDialog.showDialog( 
				                        MessageDialog.ERROR_MESSAGE, 
				                        MessageDialog.DEFAULT_OPTION, 
								         Client.bundle.getString("BEECENTER_ERROR_NO_DATA")
							        ) ; 	
							     }
								 application.lock(false, ctxId, sessionId);
								 respState= 0;
				             }
		}	
	}

	public static void closeBee()
	{
		// Expects an active context whose message list is set.
		activeContext.activeMessages.closeBee();
	}	

	public static void closeMenu()
	{
		activeContext.activeMessages.closeMenu();
	}	
	
	public abstract void display(); /* context is visible */

	/* make this Context the active one and let
	   its application take focus */

	public static void focus(Context context)
	{
		// Focusing the context that already has focus does nothing, so display is not repeated.
		if (activeContext != context)
		{	
			activeContext = context; 
		
			activeContext.application.focus(activeContext);
			activeContext.display     ();
		}
	}
	
	public void free()
	{
	}

	public static Context getActiveContext()
	{
		return activeContext;
	}
	
	public Application getApplication()
	{
		return this.application;
	}

	public static JComponent getApplicationToPrint()
	{
	  return activeContext.activeMessages.getCurrent().getScreen();
	}

	public byte getCtxId()
	{
		return ctxId;
	}

	public BGroupData getData()
	{
		return data;
	}
	
	public String getName()
	{
		return name;
	}

	public long getSessionId()
	{
		return sessionId;
	}

	public int getState()
	{
		return state;
	}
	
	public static boolean isActiveContext(Context context)
	{
		return (activeContext == context);
	}

	public boolean needsCancelMessage()
	{
		return needsCancelMessage;
	}

	public boolean needsClose()
	{
		return needsClose;
	}
	
	/* check if the given id is on the stack */
	
	public boolean onStack(MsgID id)
	{
		MsgID currentId = null;
	
		// Linear scan from the bottom of the stack using MsgID.equals; onStack_ below differs only
		// in using equals_.
		for (int i=0; i<idArray.size(); i++)
		{
			currentId = (MsgID) idArray.get(i);
	
			if (currentId.equals(id))
			{
				return true;	
			}
		}
	
		return false;
	}

	public boolean onStack_(MsgID id)
	{
		MsgID currentId = null;
	
		for (int i=0; i<idArray.size(); i++)
		{
			currentId = (MsgID) idArray.get(i);
	
			if (currentId.equals_(id))
			{
				return true;	
			}
		}
	
		return false;
	}

	public MsgID peek()
	{
		if (idCount>0)
		{
			// The top of the stack is the last element, and peek leaves it in place; an empty
			// stack logs a message and returns null.
			return (MsgID) idArray.get(idCount-1);
		}	

		System.out.println("[TS][Context] negative stack pointer");

		return null;
	}
	
	public MsgID pop()
	{
		if (idCount>0)
		{	
			// Decrements first, then removes that index, which keeps idCount equal to the list
			// size.
			MsgID id = (MsgID) idArray.get(--idCount);
			
			idArray.remove(idCount);	
	
			return id;
		}

		System.out.println("[TS][Context] negative stack pointer");	

		return null;
	}

	protected abstract void postLoading();

	public abstract void preLoading();

	public void processState()
	{
		// Only a loading context changes: postLoading runs, then the state becomes running. Any
		// other state is left as it is.
		switch (state)
		{
		   case STATE_LOADING: postLoading();			
			                   setState(STATE_RUNNING);
							   break;
		}
	}
	
	public void push(MsgID id)
	{
		// The check allows a push while idCount is at most 10, so the stack holds up to 11 ids; a
		// further push is dropped with a log line.
		if (idCount <=MAX_NR_ID)
		{	
			idCount++;
			idArray.add(id);

			System.out.println("[TS][Context] idCount = " + idCount);
		}
		else
		{
			System.out.println("[TS][Context] stack overflow, close a few nested applications");	
		}
	}

	public static synchronized void  setActiveContext(Context context)
	{
		// Null clears the active context; a non-null context is set to running even if it was
		// still loading, without postLoading being called.
		if (context != null)
		{
			// this will switch the state from loading to running, call after preload
			context.setState(STATE_RUNNING);
		}
		activeContext = context;
	}

	public void setCtxId(byte ctxId)
	{
		this.ctxId = ctxId;
	}

	public void setRespState( byte respState )
	{
		this.respState = respState;
		// The new value is stored even when no application is attached yet; only the locking and
		// the timer are skipped.
		if (application == null)
		{
			return;
		}

		// 0 stops the timer and unlocks input; 1 and 2 lock input and restart the timer; any other
		// value is only stored.
		switch (respState)
		{
			case 0:
			{
				timeStop();
				application.lock(false, ctxId, sessionId);
				break;							
			 }
			 case 1:
			 case 2:
				{
					application.lock(true, ctxId, sessionId);
					time();
					break;
		        }	
		}	
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public abstract void terminate();

	public void time()
	{
		timer.restart();	
	}

	public void timeStop()
	{
		timer.stop();	
	}

	public void timedOut(TimedOutEvent n)
	{
	}

	public String toString()
	{
		return "\n[TS][Context]" 
		+ "\n" + "              ctxId      " + ctxId 
		+ "\n" + "              sessionId  " + sessionId 
		+ "\n" + "              name       " + name 
		+ "\n" + "              idCount    " + idCount 
		+ "\n" + "              needCancel " + needsCancelMessage
        + "\n" + "              needClose  " + needsClose
		+ "\n" ;
	}
}
