/*
 * Base for a panel that stands for one DevGroupRef: init stores the browser and the ref, focus,
 * selection and parent queries read that ref, and free clears both. The peer reports only itself
 * as its move-control component.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.DefaultBrowser;

import javax.swing.JComponent;

public abstract class GroupRefPeer extends UserPeer {

	public DefaultBrowser defaultBrowser = null;
	public DevGroupRef devGroupRef;

	public void free() {
		defaultBrowser = null;
		devGroupRef = null;
	}
	
	public JComponent[] getMoveControllComponents() {
		JComponent c[] = new JComponent[ 1 ];
		
		c[ 0 ] = this;
		
		return c;
	}

	public String getPeerName() {
		return "Group Version Peer";
	}

	public Object getPeerParent() {
		return devGroupRef;
	}
	
	public void init( DefaultBrowser defaultBrowser, DevGroupRef devGroupRef ) {		
		this.defaultBrowser = defaultBrowser;

		this.devGroupRef = devGroupRef;
	}

	public boolean isFocused() {
		return devGroupRef.isFocused();
	}
	
	public boolean isSelected() {
		return devGroupRef.isSelected();
	}
}
