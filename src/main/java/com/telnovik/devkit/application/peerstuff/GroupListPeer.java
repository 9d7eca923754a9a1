/*
 * Base for a panel that stands for one DevGroupList in a browser. init records the browser and
 * list, drops the layout manager and creates an AppPanelPeerMover for the peer. free removes that
 * mover from the move-control components and releases it. Focus, selection and the parent object
 * are all read from the held list, so init must run before any of them.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.DefaultBrowser;

import javax.swing.JComponent;

public abstract class GroupListPeer extends UserPeer {

	public DefaultBrowser defaultBrowser = null;
	public DevGroupList devGroupList;
	public AppPanelPeerMover appPanelPeerMover;
	
	public GroupListPeer() {		
	}	

	public void free() {
		defaultBrowser = null;
		devGroupList = null;

		if ( appPanelPeerMover != null ) {
			appPanelPeerMover.removePeerMovers( getMoveControllComponents() );
			appPanelPeerMover.free();
		}
		
		appPanelPeerMover = null;
	}
	
	/**
	 * Maps a clicked component to the ref it stands for; GroupListPeerActioneer ignores a click
	 * when this returns null.
	 */
	public abstract DevGroupRef getGroupRefPeer( JComponent source );
	
	public JComponent[] getMoveControllComponents() {
		JComponent c[] = new JComponent[ 1 ];
		
		c[ 0 ] = this;
		
		return c;
	}

	public String getPeerName() {
		return "Group List Peer";
	}

	public Object getPeerParent() {
		return devGroupList;
	}
	
	public void init( DefaultBrowser defaultBrowser, DevGroupList devGroupList ) {
		this.defaultBrowser = defaultBrowser;
		setOpaque( false );
		this.devGroupList = devGroupList;	
		setLayout(null);
		appPanelPeerMover = new AppPanelPeerMover( defaultBrowser, this );
	}
	
	public boolean isFocused() {
		return devGroupList.isFocused();
	}	
	
	public boolean isFocusedOrVer() {
		return devGroupList.isFocusedOrVer();
	}

	public boolean isSelected() {
		return devGroupList.isSelected();
	}

	public void setSelectedGroupRef( DevGroupRef newSelectedGroupRef ) {
	}
}
