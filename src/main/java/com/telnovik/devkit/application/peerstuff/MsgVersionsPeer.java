/*
 * Abstract base for a transparent, layout-free panel that shows one message version and delegates
 * its focus and selection queries to that version. init stores the browser and version and creates
 * the MsgPanelPeerMover bound to this panel, so it must run before free or the query methods are
 * used.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.application.DefaultBrowser;

import javax.swing.JComponent;

public abstract class MsgVersionsPeer extends UserPeer {

	public static int nrVisibleGroupMsgPeers = 4;
	public static int ExtraBorderWidth = 4;

	public static int openPeerSpace = 10;

	public DefaultBrowser defaultBrowser = null;

	public void init( DefaultBrowser defaultBrowser, DevGroupMsgVer msgVer )	{
		this.defaultBrowser = defaultBrowser;

		setOpaque(false);

		devGroupMsgVer = msgVer;

		setLayout(null);

		// The mover is only created here; its listeners are attached wherever addPeerMovers is
		// called with this peer's components.
		msgPanelPeerMover = new MsgPanelPeerMover( defaultBrowser, this );
	}

	public DevGroupMsgVer devGroupMsgVer;
	public MsgPanelPeerMover	msgPanelPeerMover;

	public Object getPeerParent()	{ return devGroupMsgVer; }
	public abstract DevGroupMsg getGroupMsgPeer( JComponent component );

	public boolean isFocused()	{ return devGroupMsgVer.isFocused(); }
	public boolean isFocusedOrVer()	{ return devGroupMsgVer.isFocusedOrVer(); }
	public boolean isSelected()	{ return devGroupMsgVer.isSelected(); }

	public abstract void setSelectedDevGroupMsg( DevGroupMsg devGroupMsg );
	
	// peer dragable
	public JComponent[] getMoveControllComponents() {
		JComponent[] components = new JComponent[1];
		components[0] = this;
		return components;
	}

	public void free() {
		msgPanelPeerMover.removePeerMovers( getMoveControllComponents() );
		defaultBrowser = null;
		devGroupMsgVer = null;
	}

	public String getPeerName()	{	return "Group Ver Peer"; }

}
