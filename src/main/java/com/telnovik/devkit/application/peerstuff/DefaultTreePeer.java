/*
 * Renders each kind of devkit tree node with one reused, opaque JLabel. Each render method takes
 * the domain object from its node and works out from the browsers' selection and focus state
 * whether the row counts as selected and focused. It passes those flags to initLabel for colours,
 * then sets the row's icon and text and returns the same label. Because one instance serves every
 * row, each call must set the colours, the focus flag, the text and the icon again before JTree
 * paints it. paintComponent reads the hasFocus field left by the last render to draw a dashed
 * focus rectangle.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.Client;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevDocList;
import com.telnovik.devkit.DevDocMsgVer;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.ListNode;
import com.telnovik.devkit.ListRootNode;
import com.telnovik.devkit.MsgNode;
import com.telnovik.devkit.RefNode;
import com.telnovik.devkit.RefRootNode;
import com.telnovik.devkit.VerNode;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class DefaultTreePeer extends JLabel implements TreePeer {

	/**
	 * Written by initLabel on each render and read by paintComponent; it can only be true for a
	 * row that initLabel was told is selected.
	 */
	public boolean hasFocus;

	public DefaultTreePeer() {
		// JLabel is not opaque by default, so without this the background colour chosen in
		// initLabel would not be painted.
		setOpaque(true);
	}

	public void free() {
	}

	public String getPeerName() {
		return "Default Tree Peer";
	}

	// Sets the colours for the selection state; the text set here is replaced by the caller.
	private void initLabel(boolean flagSelected, boolean hasFocus) {
		setText("[Jorik][DefaultTreePeer.renderDevGroupList] ERROR 1 !!! Contact Technical Support !");

		// Focus is kept only for selected rows; the unselected branch always clears hasFocus, so a
		// focused but unselected row gets no dashed rectangle.
		if (flagSelected) {
			this.hasFocus = hasFocus;
			setForeground(UIManager.getColor("Tree.selectionForeground"));
			setBackground(UIManager.getColor("Tree.selectionBackground"));
		} else {
			this.hasFocus = false;
			setForeground(UIManager.getColor("Tree.textForeground"));
			setBackground(UIManager.getColor("Panel.lightBackground"));
			setBorder(new EmptyBorder(1, 1, 1, 1));
		}
		setOpaque(true);
	}

	/**
	 * Paints the normal label first, then draws the dashed rectangle over the label's full bounds
	 * in the look-and-feel's special dark colour.
	 */
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if ( hasFocus ) {
			g.setColor(BLookAndFeel.getSpecialDark());
			BasicGraphicsUtils.drawDashedRect(g, 0, 0, getWidth(), getHeight());
		}
	}
		
	/**
	 * JTree's own selected and hasFocus arguments are not read; a list counts as selected when it
	 * is the selectedGroupList of the browser matching its kind (application, object or document)
	 * and is also its own focused object.
	 */
	public Component renderDevGroupList( JTree tree, ListNode listNode, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		DevGroupList devGroupList = listNode.devGroupList;

		if ( devGroupList instanceof DevAppList ) {
			initLabel( devGroupList == AppManager.applicationBrowser.selectedGroupList && devGroupList == devGroupList.getFocusedObject(), devGroupList == devGroupList.getFocusedObject() );
		} else

		if ( devGroupList instanceof DevObjList ) {
			initLabel( devGroupList == AppManager.objectBrowser.selectedGroupList && devGroupList == devGroupList.getFocusedObject(), devGroupList == devGroupList.getFocusedObject() );
		} else

		if ( devGroupList instanceof DevDocList ) {
			initLabel( devGroupList == AppManager.documentBrowser.selectedGroupList && devGroupList == devGroupList.getFocusedObject(), devGroupList == devGroupList.getFocusedObject() );
		}

		setIcon( devGroupList.getApplicationIcon() );	
		setText( devGroupList.getApplicationName() );
		
		return this;
	}
		
	public Component renderDevGroupMsg( JTree tree, MsgNode msgNode, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus ) {

		DevGroupMsg devGroupMsg = msgNode.devGroupMsg;

		// A message row is selected only if its version is the selected version of its ref and it
		// is that version's selected message; the second test runs only when the first holds.
		boolean selectedMsg = devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getSelectedDevGroupMsgVer() == devGroupMsg.getDevGroupMsgVer();
		
		if ( selectedMsg ) {
			selectedMsg = devGroupMsg == devGroupMsg.getDevGroupMsgVer().getSelectedDevGroupMsg();
		}

		// Focus means the owning list's focused object is this message.
		initLabel( selectedMsg, devGroupMsg.getDevGroupMsgVer().getDevGroupRef().getDevGroupList().getFocusedObject() == devGroupMsg );

			
		setIcon( devGroupMsg.getRightIcon() );	
		// For version 3 with description Fix, the text is the D_VERSION string, then a space, then
		// 3, two spaces and Fix in double quotes.
		setText( new StringBuffer( Client.bundle.getString( "D_VERSION" ) )
					.append( " " )
					.append( devGroupMsg.getMsgVer() )
					.append( "  \"" )
					.append( devGroupMsg.getMsgDescr() )
					.append( "\"" )
					.toString() );
					
		return this;
	}
		
	/**
	 * Version rows are always drawn unselected and unfocused. The text is a page or message number
	 * plus the active message's description, or a no-active notice when none is active.
	 */
	public Component renderDevGroupMsgVer(JTree tree, VerNode verNode, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		DevGroupMsgVer devGroupMsgVer = verNode.devGroupMsgVer;

		DevGroupMsg activeMsg = devGroupMsgVer.getActiveDevGroupMsg();
		DevGroupMsg devGroupMsg = devGroupMsgVer.getDevGroupMsg( 0 );
		
		String text = "";
		String textB = "";
		String textC = "";

		String nr = ""; 
		String txt = ""; 
		
		// Document versions are numbered by the page of message 0 and all others by its message
		// number, whichever message is active.
		if ( verNode.devGroupMsgVer instanceof DevDocMsgVer ) {
			nr = String.valueOf( devGroupMsg.getPageNum() );
			txt = Client.bundle.getString( "D_T_PAGENR" );
		} else {
			nr = String.valueOf( devGroupMsg.getMsgNum() );
			txt = Client.bundle.getString( "D_T_MESSAGENR" );
		}

		if ( activeMsg == null ) {
			devGroupMsg = devGroupMsgVer.getDevGroupMsg( 0 );					
	
				text = new StringBuffer( nr )
								.append( "  (" )
								.append( Client.bundle.getString( "D_NO_ACTIVE_BEE" ) )
								.append( ")" )
								.toString();
		} else {
			// For message number 4 and active description Init the text is 4.  (Init), shown after
			// the D_T_MESSAGENR label.
			text = new StringBuffer( nr )
							.append( ".  " )
							.append( "(" )
							.append( activeMsg.getMsgDescr() )
							.append( ")" )
							.toString();
		}

		initLabel( false, false );
		
		setIcon( devGroupMsgVer.getRightIcon() );
		setText( new StringBuffer( txt )
				.append( " " )
				.append( text )
				.toString() );
		
		return this;
	}
				
	/**
	 * A ref row is selected when its list is the selected list of its own default browser and this
	 * ref is that list's selected ref. It is focused when the list's focused object is this ref.
	 */
	public Component renderDevGroupRef( JTree tree, RefNode refNode, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
		DevGroupRef devGroupRef = refNode.devGroupRef;

		boolean selectedVer = devGroupRef.getDevGroupList().getSelectedDevGroupRef() == devGroupRef;

		DevGroupList devGroupList = devGroupRef.getDevGroupList();

		initLabel( devGroupList == devGroupList.getDefaultBrowser().selectedGroupList && selectedVer, devGroupRef == devGroupRef.getDevGroupList().getFocusedObject() );

		setIcon(devGroupRef.getRightIcon());	
		setText(new StringBuffer(Client.bundle.getString("D_VERSION")).append(" ").append(devGroupRef.getGroupVer()).toString());

		return this;
	}	
				
	/**
	 * The list root is drawn as an empty, unselected label.
	 */
	public Component renderRoot(JTree tree, ListRootNode listRootNode, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		initLabel( false, false );
		setText("");
		setIcon(null);
		return this;
	}

	/**
	 * Starts blank like the list root, then shows the owning list's application name and the ref's
	 * icon when the root carries a ref. A null node or a null ref leaves it blank.
	 */
	public Component renderRoot(JTree tree, RefRootNode refRootNode, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		
		initLabel( false, false );
		setText("");
		setIcon(null);

		if ( refRootNode != null && refRootNode.devGroupRef != null ) {
			setText( refRootNode.devGroupRef.getDevGroupList().getApplicationName() );
			setIcon( refRootNode.devGroupRef.getRightIcon() );
		}		
	
		return this;
	}
}
