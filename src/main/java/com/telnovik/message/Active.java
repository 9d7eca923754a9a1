/*
 * Keeps the open message views of one application context and decides which one is shown. Incoming
 * BeeContainers are routed by kind: sequenced ones go into a Sequence, menu ones are wrapped in a
 * MenuBee, document ones go into a DocumentMap, and the rest are stored directly, with matching
 * entries updated instead of added twice. Two int arrays act as stacks of vector indices: one for
 * all entries, whose top is what display() shows, and one for menu entries, used by jumpBack and
 * MenuBee.close to restore menus. Going back to a lower entry sends a SYSMSG_MCLS system message
 * for each entry above it and frees it. A close is turned into ApplicationContext.requestCancel
 * when the message ID is on the context's stack.
 */
package com.telnovik.message;

import com.telnovik.Client;
import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.MsgSet;
import com.telnovik.message.document.DocumentMap;
import com.telnovik.transaction.Manager;

import java.util.Vector;

public final class Active 
{
	private ApplicationContext ctx;
	
	// holds IMessage objects (MenuBee,BeeContainer,Sequence,DocumentMap)
	private Vector messages;
	/**
	 * Index of the top slot of stack, -1 when empty; each slot holds an index into messages,
	 * pushed as messages.size() just before the entry is added so it points at the new entry.
	 */
	private int current = -1;
	private int[] stack = new int[100];
	private int[] stackMenu = new int[10];
	/**
	 * Top index into stackMenu, -1 when no menu is stacked; protected so MenuBee.close can test it
	 * after popMenu.
	 */
	protected int currentMenu = -1;
	
	public Active(ApplicationContext ctx) 
	{
		this.ctx = ctx;
		messages = new Vector();
	}
	
	// for messages and sequences
	public synchronized void add(BeeContainer container,boolean display)
	{
		// Sequenced containers join the Sequence that sameSequence accepts; only the first
		// container of a new sequence is stacked and possibly displayed, and it is dropped when it
		// has no definition.
		if(container.hasSequence())
		{
			Sequence sequence = findSequence(container);
			if(sequence == null)
			{
				if(container.getMsgSet().msgDef == null)
				{
					return;
				}
				sequence = new Sequence(ctx);
				sequence.addMessage(container);
				push(messages.size());
				messages.addElement(sequence);
				if(display)
				{
					display();
				}
			}
			else
			{
				sequence.addMessage(container);
			}
		}
		else
		{
		    // for menu
		    if(container.hasMenu())
			{
				IMessage message = null;
				MenuBee menuBee = null;
				// update menu if already visible
				int i = 0;
				// A menu already on the menu stack with the same ID under equals_ gets the new
				// field data and is redisplayed when the container carries any; either way it is
				// not stacked again.
				while(i <= currentMenu)
				{
					message = (IMessage)messages.elementAt(stackMenu[i]);
					BeeContainer bee = message.getCurrent();
					if(bee.equals_(container.getMsgSet().msgID))
					{
				       if(container.hasUpdate())
				       {
				       	  bee.setMsgData(container.getMsgData());
				          message.display();
				       }
				       break;
					}	
					i++;
				}
			   if(i > currentMenu)
			   {
				  // push menu bee on top of stack
				  int count = messages.size();
				  // Otherwise the menu is inserted before the first entry whose current bee has a
				  // higher message number, e.g. a menu numbered 5 among entries numbered 2, 4, 7
				  // lands at index 2, and jumpBack then trims the stack and installs it; if none
				  // is higher, it is appended.
				  for(i=0;i<count;)
				  {
				     message = (IMessage)messages.elementAt(i);
				     BeeContainer bee = message.getCurrent();
				     if(bee.getMsgNum() > container.getMsgNum())
				     {
				     	push(messages.size());
				        pushMenu(i);
					    menuBee = new MenuBee(ctx,this,container);
					    messages.insertElementAt(menuBee,i);
					    jumpBack(i,display);
					    break;
					}
					i++;
				  }
				  if(i == count)
				  {
				  	  push(messages.size());
				  	  pushMenu(messages.size());
					  menuBee = new MenuBee(ctx,this,container);
					  messages.addElement(menuBee);
					  if(display)
					  {
					     display();
					  }
				  } 
			   } 
			}
			else
			{
				// for non-menu messages
			    if(!container.hasDocument()) 
			    {
			       int count = messages.size();
			       int i = 0;
			       BeeContainer bee = null;
			       // Only BeeContainer entries are compared; a match that carries field data is
			       // updated and shown through display(i), which drops the entries above it.
			       while(i < count)
			       {
			          if(messages.elementAt(i) instanceof BeeContainer) 
			          {
						  bee = (BeeContainer)messages.elementAt(i);
				          if(bee.equals_(container.getMsgSet().msgID)) 
				          {
				              if(container.hasUpdate())
				              {
								  bee.setMsgData(container.getMsgData());
								  display(i);
								  break;
				              }
				          }	
			          }
			          i++;
			       }
			       // The container is appended and stacked only when the scan ran to the end and
			       // it has a definition to build a view from.
			       if(i == count)
			       {
				     if(container.hasView()) 
				     {
						 push(messages.size());
						 messages.addElement(container);
						 if(display)
						 {
						    display();
						 }
				     }
			       }
			    }
			    else
			    {
					// Document messages are gathered into the DocumentMap for the same document,
					// and only a newly created map is stacked and displayed.
					DocumentMap map = findDocumentMap(container);
	                if(map == null)
	                {
	                	map = new DocumentMap(ctx);
	                	map.add(container);
	                	push(messages.size());
	                	messages.addElement(map);
	                	if(display)
	                	{
	                	   display();
	                	}
	                }
	                else
	                {
	                	map.add(container);
	                }
			    }
			}
		}
	}
	
	public void closeBee()
	{
		IMessage message = (IMessage)top();
		if(message != null)
		{
			MsgID msgID = message.getCurrent().getMsgSet().msgID;
			// When the ID is on the context's stack, a cancel is requested instead of closing the
			// message directly.
			boolean onStack = ctx.onStack_(msgID);
			if(onStack)
			{
				ApplicationContext.requestCancel();
			}
			else
			{
				message.close();
			}
		}	
	}

	public void closeBee(MsgID msgID)
	{
		IMessage message = lookup_(msgID);
		if(message != null)
		{
			boolean onStack = ctx.onStack_(msgID);
			if(onStack)
			{
				ApplicationContext.requestCancel();
			}
			else
			{
				message.close();
			}
		}	
	}
	
	public void closeMenu()
	{
		IMessage message;
		int pos = topMenu();
		message = (IMessage)messages.elementAt(pos);
		if(message != null)
		{
			MsgID msgID = message.getCurrent().getMsgSet().msgID;
			boolean onStack = ctx.onStack_(msgID);
			if(onStack)
			{
				ApplicationContext.requestCancel();
			}
			else
			{
				message.close();
			}
		}	
	}	
	
	public void display()
	{
		IMessage message = (IMessage)top();
		if(message != null) 
		{
			message.display();
		} 
	}
	
	public void display(int pos)
	{
		if(pos >= messages.size())
		{
			return;
		}
		// drop topmost bees/messages do display bee at pos index
		while(current > pos)
		{
			IMessage top = (IMessage)top();
			MsgSet top_msg = top.getCurrent().getMsgSet();
			// Each dropped entry is announced through Manager.sendMessage with a SYSMSG_MCLS
			// system message before freeBee removes it; e.g. with current 3 and pos 1, the entries
			// at 3 and 2 are dropped.
			Manager.sendMessage(new MSGSystemMsgSet(top_msg.msgHeader,Definitions.SYSMSG_MCLS,top_msg.msgID),ctx.getSessionId());
			freeBee();
		}
		IMessage message = (IMessage)messages.elementAt(pos);
		if(message != null) 
		{
			// current is set to pos directly, so the stack top now reads stack[pos].
			current = pos;
			message.display();
		}	
	}
	
	public void displayBeeApp()
	{
		// With a menu stacked, returning to the application restores that menu and trims the
		// entries above it; otherwise the top entry is shown.
		int i = topMenu();
		if(i >= 0)
		{
		    jumpBack(i,true);
		}
		else
		{
			display();
		}
	}
	
	protected DocumentMap findDocumentMap(BeeContainer container)
	{
		Object message = null;
		int count = messages.size();
		for(int i=0;i<count;i++)
		{
			message = messages.elementAt(i);
			if(message != null) 
			{
				if(message instanceof DocumentMap)
				{
	                if(((DocumentMap)message).sameDocument(container))
	                {
	                	return (DocumentMap)message;
	                }
				}
			} 
		}
		return null;
	}
	
	protected Sequence findSequence(BeeContainer container)
	{
		Object message = null;
		int count = messages.size();
		for(int i=0;i<count;i++)
		{
			message = messages.elementAt(i);
			if(message != null) 
			{
				if(message instanceof Sequence)
				{
					if(((Sequence)message).sameSequence(container))
					{
						return (Sequence)message;
					}
				}
			} 
		}
		return null;
	}
	
	public void free()
	{
		// Frees once per entry from the top down, then nulls the fields, so the object must not be
		// used afterwards.
		for(int count=messages.size();count>0;count--)
		{
			freeBee();
		}
		messages.clear();
		ctx = null;
		messages = null;
		stack = null;
	}
	
	private void freeBee()
	{
		IMessage message = (IMessage)top();
		if(message != null)
		{
			message.free();
		}
		// Removes the vector element at index current, not at stack[current], and lowers current.
		messages.removeElementAt(current--);	
	}
	
	public void freeBee(MsgID msgID)
	{
		IMessage message;
		synchronized(messages)
		{
			// Removes only the first entry matching equals_, lowers current by one and shows the
			// new top if this context is the active one.
			for(int i=0;i<messages.size();i++)
			{
				message = (IMessage)messages.elementAt(i);
				if(message.equals_(msgID))
				{
					message.free();
					messages.removeElementAt(i);
					break;
				}
			}
		}	
		pop();
		if(Context.isActiveContext(ctx))
		{
			display();
		}
	}
	
	public void freeBees(MsgID msgID)
	{
		IMessage message;
		synchronized(messages)
		{
			for(int i=0;i<messages.size();i++)
			{
				message = (IMessage)messages.elementAt(i);
				if(message.equals(msgID))
				{
					message.free();
					messages.removeElementAt(i);
					break;
				}
			}
		}	
		// Unlike freeBee(MsgID), this matches with equals, resets the stack top to the last vector
		// index instead of popping, and displays nothing.
		current = messages.size() - 1;
	}
	
	public BeeContainer getCurrent()
	{
		IMessage message = (IMessage)top();
		if(message != null)
		{
			return message.getCurrent();
		}
		return null;
	}
	
	public IMessage getMenu(int num)
	{
		// Returns null for entries that are not menus; an index outside the vector throws
		// ArrayIndexOutOfBoundsException.
		Object obj = messages.elementAt(num);
		if(obj instanceof MenuBee)
		{
			return (IMessage)obj;
		}
		return null;
	}
	
	/**
	 * Frees entries until current is pos+1, then installs the menu of the entry at pos.
	 */
	protected void jumpBack(int pos,boolean display)
	{
		while(current > pos+1)
		{
			IMessage top = (IMessage)top();
			MsgSet top_msg = top.getCurrent().getMsgSet();
			Manager.sendMessage(new MSGSystemMsgSet(top_msg.msgHeader,Definitions.SYSMSG_MCLS,top_msg.msgID),ctx.getSessionId());
			freeBee();
		}
		// The view and menu constraints of the entry at pos become the context menu.
		BeeContainer container = ((IMessage)messages.elementAt(pos)).getCurrent();
		ctx.setMenu(container.getView(),container.getMenuConstraints());
		if(display)
		{
			display();
		}
	}
	
	/**
	 * lookup matches with equals and lookup_ with equals_; both return the first match in vector
	 * order, or null.
	 */
	public IMessage lookup(MsgID msgID)
	{
		IMessage ti = null;
		for(int i=0;i<messages.size();i++)
		{
			ti = (IMessage)messages.elementAt(i);
			if(ti.equals(msgID))
			{
				return ti;
			}
		}
		return null;
	}
	
	public IMessage lookup_(MsgID msgID)
	{
		IMessage ti = null;
		for(int i=0;i<messages.size();i++)
		{
			ti = (IMessage)messages.elementAt(i);
			if(ti.equals_(msgID))
			{
				return ti;
			}
		}
		return null;
	}
	
	protected void pop() 
	{
		if(current >= 0)
		{
			current--;
		}
	}
	
	protected void popMenu() 
	{
		if(currentMenu >= 0)
		{
			currentMenu--;
		}
	}
	
	protected void push(int pos) 
	{
		// Accepts vector indices 0 to 99; for larger ones an error dialog is shown and nothing is
		// pushed.
		if(pos < 100)
		{
		   stack[++current] = pos;
		}
		else
		{
		   MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE,MessageDialog.DEFAULT_OPTION,Client.bundle.getString("MESSAGE_ACTIVE_STACK_OVERFLOW"));
		}
	}

	protected void pushMenu(int pos) 
	{
		// Menu positions of 10 or more are ignored without notice.
		if(pos < 10)
		{
 		   stackMenu[++currentMenu] = pos;
		}
	}

	protected Object top() 
	{
		// Null on an empty stack, so display, getCurrent and closeBee then do nothing.
		if(current < 0)
		{
			return null;
		}
		return messages.elementAt(stack[current]);
	}
	
	protected int topMenu() 
	{
		if(currentMenu < 0)
		{
			return -1;
		}
		return stackMenu[currentMenu];
	}
}
