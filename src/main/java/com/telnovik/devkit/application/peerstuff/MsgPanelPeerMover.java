/*
 * Lets the user drag a peer around the message hierarchy panel with the left mouse button, then
 * snaps it to a grid when the button is released. addPeerMovers registers this object on the given
 * components. mousePressed records the press point, mouseDragged moves the peer by the pointer's
 * offset from that point, and mouseReleased snaps the result. In the document browser a release
 * instead turns the snapped cell into a page slot, moves the message version to that page and
 * saves; elsewhere it only sets the snapped bounds. hasMoved ties one drag together and is reset
 * whenever listeners are added or removed.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevDocMsgVer;
import com.telnovik.devkit.DevDocRef;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.devkit.application.MsgHierarchyPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

public class MsgPanelPeerMover implements MouseListener, MouseMotionListener {

	// initial mouse down if moved
	protected int objectX;
	/**
	 * During a drag these hold the press point in the source component's coordinates; on release
	 * they are overwritten with the pointer position in the peer's parent's coordinates.
	 */
	protected int objectY;

	protected DefaultBrowser defaultBrowser = null;

	protected UserPeer userPeer;

	/**
	 * Set by the first qualifying drag event and cleared on release, so a plain click without
	 * movement never snaps or saves.
	 */
	protected boolean hasMoved;

	public MsgPanelPeerMover( DefaultBrowser defaultBrowser, UserPeer peer )	{
		this.defaultBrowser = defaultBrowser;

		this.userPeer = peer;

		hasMoved = false;
	}

	/**
	 * Listens for both clicks and motion on every given component; each component must be the peer
	 * or lie inside it, because the release handler walks up parents until it reaches the peer.
	 */
	public void addPeerMovers( JComponent[] moveControllComponents ) {
		for ( int i = 0; i < moveControllComponents.length; i++ )	{
			moveControllComponents[i].addMouseListener( this );
			moveControllComponents[i].addMouseMotionListener( this );
		}

		hasMoved = false;
	}
	
	public UserPeer getUserPeer() {
		return userPeer;
	}

	/**
	 * Raising is done by removing the peer and re-adding it at index 0, which Swing paints on top
	 * of its siblings.
	 */
	public void mouseClicked( MouseEvent e )	{
		// raise component
		UserPeer peer = userPeer;

		defaultBrowser.messagePanel.msgHierarchyPanel.remove( peer );
		defaultBrowser.messagePanel.msgHierarchyPanel.add( peer, 0 );
	}

	public void mouseDragged( MouseEvent e )
	{
		JComponent glassPaneComponent= (JComponent)e.getSource();

		// Exact equality with BUTTON1_MASK accepts only a plain left-button drag; holding a
		// modifier key or another button leaves the peer in place.
		if ( e.getModifiers() == InputEvent.BUTTON1_MASK )
		{
			// move the peer to the foreground

			UserPeer peer = userPeer;
			// The peer is raised once per drag rather than on every motion event.
			if ( hasMoved == false )	{
				// only on first move
				defaultBrowser.messagePanel.msgHierarchyPanel.remove( peer );
				defaultBrowser.messagePanel.msgHierarchyPanel.add( peer, 0 );
			}

			hasMoved = true;

			// Because event coordinates are relative to a source that moves with the peer,
			// e.getX()-objectX is the movement since the press; e.g. peer at x 200, pressed at 10,
			// event at 25 moves the peer to 215.
			glassPaneComponent.setCursor(new Cursor( Cursor.HAND_CURSOR ));

			// compute the new position from 

			// previous component position + current mouse local position

			userPeer.setBounds(userPeer.getX()-objectX+e.getX(), userPeer.getY()-objectY+e.getY(), userPeer.getWidth(), userPeer.getHeight() );
		}
	}

	public void mouseEntered( MouseEvent e )
	{
		JComponent glassPaneComponent= (JComponent)e.getSource();
		glassPaneComponent.setCursor(new Cursor( Cursor.HAND_CURSOR ));
	}

	public void mouseExited( MouseEvent e )
	{
		JComponent glassPaneComponent= (JComponent)e.getSource();
		glassPaneComponent.setCursor(new Cursor( Cursor.DEFAULT_CURSOR ));
	}

	public void mouseMoved( MouseEvent e )
	{
		JComponent glassPaneComponent= (JComponent)e.getSource();
		glassPaneComponent.setCursor(new Cursor( Cursor.HAND_CURSOR ));
	}

	// remember the mouse down position for later dragging calculations
	//
	public void mousePressed( MouseEvent e )
	{
		JComponent glassPaneComponent= (JComponent)e.getSource();
		glassPaneComponent.setCursor( new Cursor( Cursor.HAND_CURSOR ));

		objectX = e.getX();
		objectY = e.getY();
	}

	public void mouseReleased( MouseEvent e )
	{
		JComponent glassPaneComponent= (JComponent)e.getSource();
		glassPaneComponent.setCursor( new Cursor( Cursor.HAND_CURSOR ));

		if ( hasMoved )
		{
			hasMoved = false;

			// recompute the mouse position relative to the peer's parent
			Component currentComponent = (Component)glassPaneComponent;

			// Starting from the source's own offset and adding each parent's offset up to and
			// including the peer gives the pointer in the peer's parent's space.
			objectX = e.getX()+currentComponent.getX();
			objectY = e.getY()+currentComponent.getY();

			while ( currentComponent != userPeer ) {
				currentComponent = currentComponent.getParent();

				objectX += currentComponent.getX();
				objectY += currentComponent.getY();
			}

			int newXPosition = objectX;
			int newYPosition = objectY;

			// make it fit the grid
			newXPosition -= newXPosition % MsgHierarchyPanel.peerWidth;
			if ( newXPosition < MsgHierarchyPanel.peerWidth )
				newXPosition = MsgHierarchyPanel.peerWidth;

			newYPosition -= newYPosition % MsgHierarchyPanel.peerHeight;
			if ( newYPosition < MsgHierarchyPanel.peerHeight )
				newYPosition = MsgHierarchyPanel.peerHeight;

			// Only the application's single document browser gets page placement; every other
			// browser just keeps the snapped position.
			if ( defaultBrowser != AppManager.documentBrowser )	{
				// not in documentBrowser, then normal
				userPeer.setBounds( newXPosition, newYPosition, userPeer.getWidth(), userPeer.getHeight() );
				defaultBrowser.messagePanel.msgHierarchyPanel.revalidate();
			}
			else	{

				// Automatic place the document in the apropriate peer

				int xPage = newXPosition/MsgHierarchyPanel.peerWidth;
				// Only columns beyond nrPeers are pulled back to nrPeers.
				if ( xPage > MsgHierarchyPanel.nrPeers )	{
					xPage = MsgHierarchyPanel.nrPeers;
				}
				// The first row and column map to slot 0; e.g. with nrPeers 4, snapped cell x 3
				// and row 2 gives yPage 1 and slot 3+4-1 = 6, then capped at the highest page
				// number.
				int yPage = newYPosition/MsgHierarchyPanel.peerHeight-1;

				int slotNr = xPage+yPage*MsgHierarchyPanel.nrPeers-1;

				// Assumes that in the document browser the peer's parent is a DevDocMsgVer whose
				// group ref is a DevDocRef; any other type fails these casts.
				DevGroupMsgVer devGroupMsgVer = (DevDocMsgVer)userPeer.getPeerParent();
				DevDocRef devDocRef = (DevDocRef)devGroupMsgVer.getDevGroupRef();

				int lastPageNr = devDocRef.getHighestPageNum();

				// make sure the last page is not exceeded

				if ( slotNr > lastPageNr )
					slotNr = lastPageNr;


				// The version is moved to its page first, so the empty-page cleanup that follows
				// can remove the page it left.
				devDocRef.makeDevGroupMsgVerPage( devGroupMsgVer, slotNr );

				devDocRef.deleteEmptyPages( false );

				// mark the documents etc

				devDocRef.setModified( true );

				
				// write everything

				AppManager.appManager.saveDevGroupRefMsgs( devDocRef );

			}

			// Call lines are recomputed after both kinds of release, because the peer's position
			// changed either way.
			defaultBrowser.messagePanel.msgHierarchyPanel.hierarchyBuilder.updateCallLines();
		}
	}

	/**
	 * Must receive the same components passed to addPeerMovers; resetting hasMoved stops a
	 * half-finished drag from carrying over.
	 */
	public void removePeerMovers( JComponent[] moveControllComponents ) {
		for ( int i = 0; i < moveControllComponents.length; i++ )	{
			moveControllComponents[i].removeMouseListener( this );
			moveControllComponents[i].removeMouseMotionListener( this );
		}
		hasMoved = false;
	}

	public void setUserPeer( UserPeer peer )	{
		userPeer = peer;
	}
}
