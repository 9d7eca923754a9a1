/*
 * Turns mouse clicks inside a MsgVersionsPeer into browser actions, resolving each clicked
 * component to a message through getGroupMsgPeer. A single left click selects that message. A
 * single right click, seen on release, also selects it and opens a popup at the click point
 * converted to the coordinates of the peer's parent. A double click opens the message only if its
 * version is already selected.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupMsg;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class MsgVersionsPeerActioneer implements MouseListener {

	public MsgVersionsPeer msgVersionsPeer;

	public MsgVersionsPeerActioneer( MsgVersionsPeer msgVersionsPeer )	{
		this.msgVersionsPeer = msgVersionsPeer;
	}

	/**
	 * Adds click handling only, with no motion listener; removePeerMovers must get the same array
	 * to undo it.
	 */
	public void addPeerMovers( JComponent[] moveControllComponents ) {
		for ( int i = 0; i < moveControllComponents.length; i++ )	{
			moveControllComponents[i].addMouseListener( this );
		}
	}

	public void free()	{		msgVersionsPeer = null;	}

	public String getPeerName()	{	return "Msg Versions Peer"; }

	public void mouseClicked( MouseEvent e )	{
		// Exact mask equality means a left click with a modifier key held does nothing here.
		if ( (e.getClickCount() == 1) && (e.getModifiers() == InputEvent.BUTTON1_MASK) )	{
				processComponent( (JComponent)e.getSource(), 1, true, e.getX(), e.getY() );
				return;
		}
	}

	public void mouseEntered( MouseEvent e ) {}
	public void mouseExited( MouseEvent e ) {}
	public void mousePressed( MouseEvent e ) {}

	public void mouseReleased( MouseEvent e )	{
		// Double clicks are taken on release with any button, ahead of the right-button check.
		if ( e.getClickCount() == 2 )	{
			// process on the listener
			processComponent( (JComponent)e.getSource(), 2, true, e.getX(), e.getY() );
			return;
		}
		
		// Right clicks are handled on release, passing false so processComponent shows the popup.
		if ( (e.getClickCount() == 1) && (e.getModifiers() == InputEvent.BUTTON3_MASK) )	{
				processComponent( (JComponent)e.getSource(), 1, false, e.getX(), e.getY() );
				return;
		}
	}

	// true if normal mouse button
	//
	public void processComponent( JComponent component, int count, boolean normalMouseButton, int compX, int compY ) {

		// A null result means the component stands for no message, and the click is ignored.
		DevGroupMsg groupMsgPeer = msgVersionsPeer.getGroupMsgPeer( component );

		if ( groupMsgPeer == null )	{
			return;
		}
		
		// A double click on a version that is not the selected one does nothing; it falls through
		// both branches.
		if ( count == 2 ) {
			// only if already selected
			if ( groupMsgPeer.getDevGroupMsgVer().getDevGroupRef().getSelectedDevGroupMsgVer() == groupMsgPeer.getDevGroupMsgVer() ) {
				// if the message starts an ignored branch then open the branch
				if ( msgVersionsPeer.defaultBrowser.messagePanel.msgHierarchyPanel.hierarchyBuilder.isBranchIgnoreStart( groupMsgPeer ) )	{
					// After a branch is opened, the message's peer is told its data changed so the
					// hierarchy view redraws.
					msgVersionsPeer.defaultBrowser.openBranchMsgAndSelect( groupMsgPeer );
					// update the hierarchy view
					groupMsgPeer.getGroupMsgPeer().dataChanged();
					// return from here
					return;
				}
				else	{
					// otherwise open the editor
					msgVersionsPeer.defaultBrowser.editMessage( groupMsgPeer );
				}
				// nothing more to be done here
				return;
			}
		}
		else	{

			// Selection happens for both single-click kinds, so the popup always acts on the
			// message just clicked.
			msgVersionsPeer.defaultBrowser
				.setSelectedGroupMsg( groupMsgPeer.getDevGroupMsgVer().getDevGroupRef().getDevGroupList(),
							groupMsgPeer.getDevGroupMsgVer().getDevGroupRef(),
							groupMsgPeer );

			// use right mouse button to popup a menu
			if ( ! normalMouseButton )	{

				// compute position
				Component currentComponent = component;
				// Example: a click at (3,4) in a component at (5,8) inside a peer at (200,100)
				// yields (208,112); the component must lie inside the peer for this walk to stop.
				int objectX = compX+currentComponent.getX();
				int objectY = compY+currentComponent.getY();

				while ( currentComponent != msgVersionsPeer ) {
					currentComponent = currentComponent.getParent();
					objectX += currentComponent.getX();
					objectY += currentComponent.getY();
				}

				msgVersionsPeer.defaultBrowser.messagePanel
					.popupOnMsgPeerVersion( msgVersionsPeer.defaultBrowser.messagePanel.msgHierarchyPanel, objectX, objectY );
			}
		}
	}

	public void removePeerMovers( JComponent[] moveControllComponents ) {
		for ( int i = 0; i < moveControllComponents.length; i++ )	{
			moveControllComponents[i].removeMouseListener( this );
		}
	}
}
