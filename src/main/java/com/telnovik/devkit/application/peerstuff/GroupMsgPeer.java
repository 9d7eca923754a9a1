/*
 * Base for a panel that stands for one DevGroupMsg: init stores the browser and the message,
 * focus, selection and parent queries read that message, and free clears both. The peer reports
 * only itself as its move-control component.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.DefaultBrowser;

import javax.swing.JComponent;

public abstract class GroupMsgPeer extends UserPeer {

	public DefaultBrowser defaultBrowser = null;
	public DevGroupMsg devGroupMsg;

	public void free() {
		defaultBrowser = null;
		devGroupMsg = null;
	}
	
	public JComponent[] getMoveControllComponents() {
		JComponent c[] = new JComponent[ 1 ];
		
		c[ 0 ] = this;
		
		return c;
	}
	
	public String getPeerName() {
		return "Group Bee Peer";
	}
	
	public Object getPeerParent() {
		return devGroupMsg;
	}

	public void init(DefaultBrowser defaultBrowser, DevGroupMsg devGroupMsg) {
		this.defaultBrowser = defaultBrowser;

		this.devGroupMsg = devGroupMsg;
	}

	public boolean isFocused() {
		return devGroupMsg.isFocused();
	}
	public boolean isSelected() {
		return devGroupMsg.isSelected();
	}
}
