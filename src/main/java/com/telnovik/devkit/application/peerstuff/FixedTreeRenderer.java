/*
 * Sets the per-row text and icon for a devkit tree through SimpleTreeRenderer's userHook callback,
 * choosing by node type. Root nodes are blank and list nodes show the application. Ref and message
 * nodes show their version, version nodes show a number and the active message, and action nodes
 * show their field name. The hook sets no selection or focus colours.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.Client;
import com.telnovik.devkit.ActionNode;
import com.telnovik.devkit.DevDocMsgVer;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.ListNode;
import com.telnovik.devkit.ListRootNode;
import com.telnovik.devkit.MsgNode;
import com.telnovik.devkit.RefNode;
import com.telnovik.devkit.RefRootNode;
import com.telnovik.devkit.VerNode;
import com.telnovik.devkit.application.DefaultBrowser;
import com.telnovik.gui.SimpleTreeRenderer;

public class FixedTreeRenderer extends SimpleTreeRenderer {

	/**
	 * userHook never reads this; free clears it.
	 */
	protected DefaultBrowser defaultBrowser;

	public FixedTreeRenderer( DefaultBrowser defaultBrowser ) {
		this.defaultBrowser = defaultBrowser;
	}
	
	public void free() {
		defaultBrowser = null;
	}

	/**
	 * Branches are tried in order. An object of none of these node types keeps the text and icon
	 * the label already had.
	 */
	public void userHook( Object object, int row ) {
		if ( object instanceof ListRootNode ) {

			setText( "" );
			setIcon( null );
		} else if ( object instanceof RefRootNode ) {

			setText( "" );
			setIcon( null );
		} else if ( object instanceof ListNode ) {

			DevGroupList devGroupList = ((ListNode)object).devGroupList;
			
			setIcon(devGroupList.getApplicationIcon());	
			setText(devGroupList.getApplicationName());
			
		} else if (object instanceof RefNode) {
			DevGroupRef devGroupRef = ((RefNode)object).devGroupRef;

			setIcon(devGroupRef.getRightIcon());	
			setText(new StringBuffer(Client.bundle.getString("D_VERSION")).append(" ").append(devGroupRef.getGroupVer()).toString());
		} else if (object instanceof VerNode) {
			DevGroupMsgVer devGroupMsgVer = ((VerNode)object).devGroupMsgVer;

			DevGroupMsg activeMsg = devGroupMsgVer.getActiveDevGroupMsg();
			DevGroupMsg devGroupMsg = devGroupMsgVer.getDevGroupMsg( 0 );

			String text = null;
			String textB = "";
			String textC = "";

			String nr = ""; 
			String txt = ""; 

			// Document versions are numbered by the page of message 0 and others by its message
			// number.
			if ( ((VerNode)object).devGroupMsgVer instanceof DevDocMsgVer ) {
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
					// For message number 4 and active description Init this gives 4  (Init);
					// DefaultTreePeer writes 4.  (Init) instead.
					text = new StringBuffer( nr )
									.append( "  (" )
									.append( activeMsg.getMsgDescr() )
									.append( ")" )
									.toString();
			}

			setIcon( devGroupMsgVer.getRightIcon() );
		
			setText( new StringBuffer( txt )
				.append( " " )
				.append( text )
				.toString() );

		} else if (object instanceof MsgNode) {
			DevGroupMsg devGroupMsg = ((MsgNode)object).devGroupMsg;

			setIcon(devGroupMsg.getRightIcon());	
			setText(new StringBuffer(Client.bundle.getString( "D_VERSION")).append( " " ).append( devGroupMsg.getMsgVer()).append("  \"" ).append(devGroupMsg.getMsgDescr()).append( "\"").toString());
		} else if ( object instanceof ActionNode ) {
			setIcon( null );	
			// Action nodes show their fldName with no icon.
			setText( ((ActionNode)object).fldName );
		}
	}
}
