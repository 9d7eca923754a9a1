/*
 * Turns mouse clicks on a group list peer's components into ref selection and a version popup.
 * processComponent maps each click through getGroupRefPeer to a ref. A plain left click or a
 * double click selects that ref in the peer's browser. A right click selects the ref only if it is
 * not already selected, then opens the version popup beside the peer. addPeerMovers and
 * removePeerMovers attach and detach this listener on the given components.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.AppUserPanel;
import com.telnovik.devkit.application.ApplicationPanel;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class GroupListPeerActioneer implements MouseListener {

	public GroupListPeer groupListPeer;
	
	public GroupListPeerActioneer( GroupListPeer groupListPeer ) {
		this.groupListPeer = groupListPeer;
	}
	
	public void addPeerMovers( JComponent source[] ) {

		for ( int i=0; i<source.length; i++ ) {
			source[ i ].addMouseListener( this );
		}
	}

	public void free() {
		groupListPeer = null;
	}	

	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		// Exact equality with BUTTON1_MASK accepts a left click only when no modifier key is held.
		if (e.getModifiers() == InputEvent.BUTTON1_MASK) {	// left
			processComponent((JComponent)e.getSource(), 1, true, e.getX(), e.getY() );
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {

		// Double clicks are detected on release; the two checks are independent, so a right-button
		// double click runs both branches.
		if ( e.getClickCount() == 2 ) {	// double
			processComponent((JComponent)e.getSource(), 2, true, e.getX(), e.getY() );
		}

		if ( e.getModifiers() == InputEvent.BUTTON3_MASK ) {	// right
			processComponent((JComponent)e.getSource(), 1, false, e.getX(), e.getY() );
		}
	}

	// select == true selects the version; otherwise it is selected if needed and the version popup is shown
	public void processComponent( JComponent source, int clickCount, boolean select, int x, int y ) {

		DevGroupRef groupRefPeer = groupListPeer.getGroupRefPeer( source );

		if ( groupRefPeer == null ) {
			return;
		}

		if ( select ) {

			groupListPeer.defaultBrowser.setSelectedGroupRef( groupListPeer.devGroupList, groupRefPeer, false );
		} else {

			// Selection is left alone when the browser's selected list already has this ref
			// selected, so the popup opens on the existing selection.
			if ( groupListPeer.defaultBrowser.selectedGroupList == null || 
				 groupListPeer.defaultBrowser.selectedGroupList.getSelectedDevGroupRef() != groupRefPeer ) {

				groupListPeer.defaultBrowser.setSelectedGroupRef( groupListPeer.devGroupList, groupRefPeer, false);
			}
				
				// The popup point is 10 px inside the right edge of the ref's own list peer and 10
				// px below its top: a peer at (100, 40) gives (100 + peerWidth - 10, 50).
				GroupListPeer p = groupRefPeer.getDevGroupList().getGroupListPeer();
				ApplicationPanel applicationPanel = p.defaultBrowser.applicationPanel;
				AppUserPanel appUserPanel = p.defaultBrowser.applicationPanel.appUserPanel;
				applicationPanel.popupOnAppPeerVersion( appUserPanel,
										 p.getX() + AppUserPanel.peerWidth-10, 
										 p.getY() + 10 );
 		}	// if right click unselected
	}

	public void removePeerMovers( JComponent source[] ) {
		
		for (int i=0; i<source.length; i++) {
			source[ i ].removeMouseListener( this );
		}
	}
}
