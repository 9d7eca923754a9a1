/*
 * Builds the peer components for group lists, refs, message versions, messages and trees. Each
 * make method asks loadClass for an instance of the class named in the matching string field and
 * uses it only if it has the expected peer type. Otherwise it falls back to the matching Default
 * implementation. Every built peer except the tree peer gets init with the browser and its model
 * object.
 */
package com.telnovik.devkit.application.peerstuff;

import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.application.DefaultBrowser;

public class PeerLoader {

	public PeerLoader()	{}

	/**
	 * Each field holds a fully qualified class name that loadClass tries first; a name that does
	 * not load gives the Default peer.
	 */
	public String listPeer = "Default";
	public String refPeer = "Default";
	public String verPeer = "Default";
	public String msgPeer = "Default";
	public String treePeer = "Default";


	/** load a class by name and create it with its default constructor */
	public Object loadClass( String fullClassName ) {

		try	{

			Class c = null;

				c = Class.forName( fullClassName );
				Object o = null;
				if ( c != null )	{
						o = c.newInstance();
				}

				return o;

		}
		catch ( ClassNotFoundException exception )	{
		}
		catch ( InstantiationException exception )	{
		}
		catch ( IllegalAccessException exception )	{
		}

		return null;
	}


	public GroupListPeer makeGroupListPeer( DefaultBrowser browser, DevGroupList devGroupList )	{
		// contexts to be loaded dynamicly

		Object o = loadClass( listPeer );
		// instanceof is false for null, so a failed load and a class of the wrong type both take
		// the default path.
		if ( o instanceof GroupListPeer )	{
			((GroupListPeer)o).init( browser, devGroupList );
			return (GroupListPeer)o;
		}

		DefaultGroupListPeer listPeer = new DefaultGroupListPeer();
		listPeer.init( browser, devGroupList );

		return listPeer;
	}


	public GroupMsgPeer makeGroupMsgPeer( DefaultBrowser browser, DevGroupMsg devGroupMsg )	{
		// contexts to be loaded dynamicly

		Object o = loadClass( msgPeer );
		if ( o instanceof GroupMsgPeer )	{
			((GroupMsgPeer)o).init( browser, devGroupMsg );
			return (GroupMsgPeer)o;
		}

		DefaultGroupMsgPeer msgPeer = new DefaultGroupMsgPeer();
		msgPeer.init( browser, devGroupMsg );

		return msgPeer;
	}


	public GroupRefPeer makeGroupRefPeer( DefaultBrowser browser, DevGroupRef devGroupRef )	{
		// contexts to be loaded dynamicly

		Object o = loadClass( refPeer );
		if ( o instanceof GroupRefPeer )	{
			((GroupRefPeer)o).init( browser, devGroupRef );
			return (GroupRefPeer)o;
		}

		DefaultGroupRefPeer refPeer = new DefaultGroupRefPeer();
		refPeer.init( browser, devGroupRef );

		return refPeer;
	}



	public MsgVersionsPeer makeMsgVersionsPeer( DefaultBrowser browser, DevGroupMsgVer devGroupMsgVer )	{
		// contexts to be loaded dynamicly

		Object o = loadClass( verPeer );
		if ( o instanceof MsgVersionsPeer )	{
			((MsgVersionsPeer)o).init( browser, devGroupMsgVer );
			return (MsgVersionsPeer)o;
		}

		DefaultMsgVersionsPeer versionsPeer = new DefaultMsgVersionsPeer();
		versionsPeer.init( browser, devGroupMsgVer );

		return versionsPeer;
	}

	/**
	 * Unlike the other factories, the tree peer gets no init call, whether loaded by name or the
	 * default.
	 */
	public TreePeer makeTreePeer() {

		// contexts to be loaded dynamicly

		Object o = loadClass( treePeer );
		if ( o instanceof TreePeer )	{
			return (TreePeer)o;
		}

		DefaultTreePeer list = new DefaultTreePeer();

		return list;
	}

}
