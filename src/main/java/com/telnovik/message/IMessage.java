/*
 * Common contract for entries held by Active, letting it display, close, free and match any entry
 * by message ID and reach its BeeContainer.
 */
package com.telnovik.message;

import com.telnovik.message.data.MsgID;

import java.awt.Rectangle;

import javax.swing.JComponent;

public interface IMessage 
{
	public void activate();
	public void close();
	public void display();
	public boolean equals(MsgID msgID);
	public boolean equals_(MsgID msgID);
	public void free();
	public Rectangle getBounds();
	public BeeContainer getCurrent();
	public JComponent getView();
	public byte getWindowControl();
}
