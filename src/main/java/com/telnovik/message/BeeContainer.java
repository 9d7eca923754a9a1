/*
 * Wraps one MsgSet for an application context and shows it either in the context's main view or,
 * for a window-controlled message with a positive message number, in its own BeePopup. The screen
 * pane is built lazily from the MsgSet by ScreenBuilder on the first getView and later refreshed
 * through setMsgData. Most queries read the MsgSet's ID, definition or data. close sends the
 * SYSMSG_MCLS system message and asks the context to free the entry.
 */
package com.telnovik.message;

import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.beans.BeePane;
import com.telnovik.beans.ScreenBuilder;
import com.telnovik.beecenter.BeePopup;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.MsgSet;
import com.telnovik.transaction.Manager;

import java.awt.Rectangle;

import javax.swing.JComponent;

public final class BeeContainer implements IMessage
{
	/**
	 * 1 while a popup window has been opened for this message, 0 otherwise; display and close
	 * check it.
	 */
	private byte statePopup = 0;	
	private BeePopup window = null;
	private ApplicationContext ctx = null;
	private BeePane beanPanel = null;
	private MsgSet msgSet = null;
	
	public BeeContainer(ApplicationContext ctx,MsgSet msgSet)
	{
		this.ctx = ctx;
		this.msgSet = msgSet;
	}

	public void activate()
	{
		Context.focus(ctx);
	}

	public void close()
	{
		// close popup window
		if(statePopup == 1)
		{
			window.setVisible(false);
			window.dispose();
		}
		// remove message context
		Manager.sendMessage(new MSGSystemMsgSet(msgSet.msgHeader,Definitions.SYSMSG_MCLS,msgSet.msgID),ctx.getSessionId());
		ctx.freeBee(msgSet.msgID);
	}

	public void display()
	{
		// With winCtl ON, the first display of a message numbered above 0 opens a popup sized from
		// the definition plus 25 by 60 pixels, e.g. width 400 and height 300 give 425 by 360;
		// later displays only bring it to front.
		if(msgSet.msgDef.winCtl == Definitions.ON)
		{
			if(statePopup == 0)
			{
				if(msgSet.msgID.msgNum > 0)
				{
					statePopup = 1;
					window = new BeePopup(this);
					window.setBounds(msgSet.msgDef.ulX,msgSet.msgDef.ulY,msgSet.msgDef.width+25,msgSet.msgDef.height+60);
					window.setVisible(true);
				}
				else
				{
					ctx.set(getView());
					ctx.setPrintOn(msgSet.msgDef.printOn == Definitions.ON);
					ctx.hideSequenceController();
					ctx.getApplication().focus(ctx);
					statePopup = 0;
				}
			}
			else
			{
				window.toFront();
			}
		}
		else
		{
			ctx.set(getView());
			ctx.setPrintOn(msgSet.msgDef.printOn == Definitions.ON);
			ctx.hideSequenceController();
			ctx.getApplication().focus(ctx);
			statePopup = 0;
		}
	}

	public boolean equals(MsgID msgID)
	{
		if(msgSet.msgID.equals(msgID))
		{
			return true;
		}
		return false;
	}
	
	public boolean equals_(MsgID msgID)
	{
		if(msgSet.msgID.equals_(msgID))
		{
			return true;
		}
		return false;
	}

	public void free()
	{
		// After free, msgSet is null and every accessor that reads it throws NullPointerException.
		if(beanPanel != null)
		{
			beanPanel.free();
		}
		if(msgSet != null)
		{
			msgSet.free();
		}
		beanPanel = null;
		msgSet = null;
	}
	
	public Rectangle getBounds()
	{
		return new Rectangle(msgSet.msgDef.ulX,msgSet.msgDef.ulY,msgSet.msgDef.width+25,msgSet.msgDef.height+115);
	}

	public BeeContainer getCurrent()
	{
		return this;
	}
	
	public int getMenuConstraints()
	{
		return msgSet.msgDef.menuType;
	}
	
	public int getMsgClass()
	{
		return msgSet.msgID.groupClass;
	}
	
	public MsgData getMsgData()
	{
		return msgSet.msgData;
	}

	public int getMsgNum()
	{
		return msgSet.msgID.msgNum;
	}

	public MsgSet getMsgSet()
	{
		return msgSet;
	}
	
	public String getName()
	{
		return msgSet.getApplicationName();
	}
	
	public int getPageNum()
	{
		return msgSet.msgID.pageNum;
	}

	public JComponent getScreen()
	{
		return beanPanel;
	}

	public int getSequence()
	{
		return msgSet.msgData.msgSeq;
	}
	
	public JComponent getView()
	{
		if(beanPanel == null)
		{
			// Built once and reused, so later calls return the content of the same pane.
			beanPanel = (BeePane)new ScreenBuilder(msgSet).get();
		}
		return beanPanel.getContent();
	}
	
	public byte getWindowControl()
	{
		return msgSet.msgDef.winCtl;
	}

	public boolean hasBeeApp()
	{
		return msgSet.msgID.groupClass == Definitions.MSGCLS_APP;
	}

	public boolean hasDocument()
	{
		// Group class 16 marks a document message, which Active gathers into a DocumentMap.
		return msgSet.msgID.groupClass == 16;
	}

	public boolean hasMenu()
	{
		// A message without a definition has no menu; any positive menuType marks a menu message.
		return msgSet.msgDef == null ? false : msgSet.msgDef.menuType > 0;
	}
	
	public boolean hasSequence()
	{
		return msgSet.msgData.msgSeq > 0;
	}
	
	public boolean hasUpdate()
	{
		// A message counts as an update only when it carries at least one field value.
		return msgSet.msgData.fieldData.length > 0;
	}	
	
	public boolean hasView()
	{
		return msgSet.msgDef != null;
	}
	
	public boolean sameSequence(BeeContainer container)
	{
		// Two containers share a sequence when group class and message number match; page number
		// and sequence number are not compared.
		return ((msgSet.msgID.groupClass == container.getMsgClass()) && (msgSet.msgID.msgNum == container.getMsgNum()));
	}
	
	public void setMsgData(MsgData msgData)
	{
		// Needs the pane built by getView first.
		beanPanel.setMsgData(msgData);
	}

	public void setSeqMsgData(MsgData msgData,int msgSeq)
	{
		beanPanel.setSeqMsgData(msgData,msgSeq);
	}
}
