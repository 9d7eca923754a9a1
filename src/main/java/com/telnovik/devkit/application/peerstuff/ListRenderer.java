/*
 * Sets the icon and text of list cells holding devkit objects through SimpleCellRenderer's
 * userHook, choosing by type. Refs show their version and application name, and group lists show
 * the application. Message versions show a page or message number and the application name, and
 * messages show their version and description. Any other value gets an error text.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.Client;
import com.telnovik.devkit.DevDocMsgVer;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.gui.SimpleCellRenderer;

public class ListRenderer extends SimpleCellRenderer {

	public void free() {
	}	

	public void userHook(Object value, int row) {
		// Clears the icon and text first, so a reused cell never keeps the previous value's
		// content.
		setIcon(null);
		setText("");

		if ( value instanceof DevGroupRef ) {
			
			setIcon(((DevGroupRef)value).getRightIcon());

			setText(new StringBuffer(Client.bundle.getString("D_VERSION")).append(" ").append(((DevGroupRef)value).getGroupVer()).append(" (").append(((DevGroupRef)value).getDevGroupList().getApplicationName()).append(")").toString());
		} else if ( value instanceof DevGroupList ) {
			setIcon(((DevGroupList)value).getApplicationIcon());	
			setText(((DevGroupList)value).getApplicationName());
		} else if ( value instanceof DevGroupMsgVer ) {

			DevGroupMsgVer devGroupMsgVer = (DevGroupMsgVer)value;

			if ( devGroupMsgVer == null ) {
				return;
			}

			DevGroupMsg devGroupMsg = devGroupMsgVer.getDevGroupMsg( 0 );
			
			String nrTxt = "";
			String textTxt = "";
			String txt = "";

			// Document versions are numbered by the page of message 0 and others by its message
			// number. The brackets hold the owning application's name, not a message description
			// as in the tree renderers.
			if ( value instanceof DevDocMsgVer ) {					
				nrTxt = String.valueOf( devGroupMsg.getPageNum() );
				textTxt = Client.bundle.getString( "D_T_PAGENR" );							
			} else {
				nrTxt = String.valueOf( devGroupMsg.getMsgNum() );
				textTxt = Client.bundle.getString( "D_T_MESSAGENR" );
			}
			
						txt = new StringBuffer( nrTxt )
								.append( "  (" )
								.append( ((DevGroupMsgVer)value).getDevGroupRef().getDevGroupList().getApplicationName() )
								.append( ")" )
								.toString();

			setIcon(((DevGroupMsgVer)value).getRightIcon());
			
			setText( new StringBuffer( textTxt )
										.append( " " )
										.append( txt )
										.toString() );
										
		} else if ( value instanceof DevGroupMsg ) {
			setIcon(((DevGroupMsg)value).getRightIcon());	
			// For version 2 with description Fix this gives the D_VERSION string followed by 2
			// (Fix).
			setText(new StringBuffer(Client.bundle.getString("D_VERSION")).append(" ").append(((DevGroupMsg)value).getMsgVer()).append(" (").append(((DevGroupMsg)value).getMsgDescr()).append(")").toString());
		} else {
			setIcon(null);
			setText("ERROR (WLR) ! Call Technical Support !!");
		}
	}
}
