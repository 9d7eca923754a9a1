/*
 * Wraps a menu BeeContainer so Active can stack it: displaying installs the bee's view as the
 * context menu, and closing pops the menu stack and restores the previous menu or the entry below.
 */
package com.telnovik.message;

import com.telnovik.application.ApplicationContext;
import com.telnovik.message.data.MsgID;

import java.awt.Rectangle;

import javax.swing.JComponent;

public class MenuBee implements IMessage 
{
 private ApplicationContext ctx = null;
 private Active active = null;
 private BeeContainer bee = null; 
 
 public MenuBee(ApplicationContext ctx,Active active,BeeContainer bee)
 {
 	this.ctx = ctx;
 	this.active = active;
 	this.bee = bee;
 }
 
 public void activate()
 {
 	bee.activate();
 }
 
 public void close()
 {
 	// remove current active menu message
 	{
	 	// Read before popping so display(topMenu-1) can show the entry just below the closed
	 	// menu's position.
	 	int topMenu = active.topMenu();
	 	active.popMenu();
	 	if(active.currentMenu >= 0)
	 	{
	 		int currentMenu = active.topMenu();
	 		// If the new top menu has this bee's message ID, jump back to it; otherwise clear the
	 		// menu and redisplay the entry below the closed one.
	 		if(active.getMenu(currentMenu).equals(bee.getMsgSet().msgID))
	 		{
	 			active.jumpBack(currentMenu,true);
	 		}
	 		else
	 		{
				ctx.setMenu(null,-1);
				active.display(topMenu-1);
	 		}
	 	}
	 	else
	 	{
			ctx.setMenu(null,-1);
			active.display(topMenu-1);
			ctx.display();
	 	}	
 	}
 }
 
 public void display()
 {
 	ctx.setMenu(bee.getView(),bee.getMenuConstraints());
 }
 
 public boolean equals(MsgID msgID)
 {
 	return bee.equals(msgID);
 }
 
 public boolean equals_(MsgID msgID)
 {
 	return bee.equals_(msgID);
 }
 
 public void free()
 {
 	bee.free();
 }
 
  public Rectangle getBounds()
  {
  	return bee.getBounds();
  }
  
  public BeeContainer getCurrent()
  {
  	return bee;
  }
 
  public JComponent getView()
  {
  	return bee.getView();
  }
  
  public byte getWindowControl()
  {
  	return bee.getWindowControl();
  }
}
