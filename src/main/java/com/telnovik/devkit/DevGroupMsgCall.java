/*
 * Represents a call from a message to another group's message by extending GroupMsgCall with a
 * link to the owning DevGroupMsg and a peer chosen by call type. The full constructor records the
 * target's group class, group id and server id. setDevGroupMsg attaches the message and creates
 * the matching peer, and free releases that peer. getName and getSmallName build readable
 * identifiers from the target fields.
 */
package com.telnovik.devkit;

import com.telnovik.devkit.application.peerstuff.CalledAppPeer;
import com.telnovik.devkit.application.peerstuff.CalledDocPeer;
import com.telnovik.devkit.application.peerstuff.CalledObjPeer;
import com.telnovik.devkit.application.peerstuff.CalledOtherPeer;
import com.telnovik.message.data.BObject;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.GroupMsgCall;
import com.telnovik.message.data.MsgData;

public class DevGroupMsgCall extends GroupMsgCall {

	public DevGroupMsg devGroupMsg;

	public static final int RUNMSG = 0;
	public static final int RUNMSGSEQ = 1;
	
	public CalledOtherPeer calledOtherPeer = null;

	public DevGroupMsgCall(byte type, short calledClass, int calledId, int msgNr,
			long hiveId)
	{
		//call GroupMsgCall Constructor
		super(msgNr, type);
		// Target group's class, id and server id, which both name methods read.
		this.callGroupClass = calledClass;
		this.callGroupId = calledId;
		this.callSrvId = hiveId;
	
		init();
	} // DevGroupMsgCall

	public DevGroupMsgCall(int msgNr, int type)
	{
		//call GroupMsgCall Constructor
		super(msgNr, type);
		init();
	} // DevGroupMsgCall

	/**
	 * Unlike the other constructors, it skips init; init has an empty body, so nothing differs at
	 * present.
	 */
	public DevGroupMsgCall(int msgNr, BObject[] data)
	{
		//call GroupMsgCall Constructor
		super(msgNr, data);
	} // DevGroupMsgCall

	public Object clone()
	{
		return (DevGroupMsgCall) super.clone();
	} // clone

	/**
	 * Frees only the peer; the DevGroupMsg is unlinked but not freed.
	 */
	public void free()
	{
	this.devGroupMsg = null;
	if (this.calledOtherPeer != null)
	{
		this.calledOtherPeer.free();
	}
	this.calledOtherPeer = null;
	
	} //free

	public DevGroupMsg getDevGroupMsg()
	{
		return devGroupMsg;
	}

	/**
	 * Class 3, id 12, server 7 and message 4 give "3.12.7:4"; getSmallName leaves out the ":4"
	 * part.
	 */
	public String getName()
	{
		return String.valueOf(this.callGroupClass) + "." + this.callGroupId
				+ "." + callSrvId + ":" + this.callMsgNum;
	} // getName

	public String getSmallName()
	{
		return String.valueOf(this.callGroupClass) + "." + this.callGroupId
				+ "." + callSrvId;
	} // getSmallName

	public void init()
	{
	} // init

	/**
	 * Returns a new, empty MsgData.
	 */
	public MsgData makeMsgData()
	{
		return new MsgData();

	} // makeMsgData

	public void setDevGroupMsg(DevGroupMsg gm)
	{
		// Types other than MSGCLS_APP, MSGCLS_SHARED and MSGCLS_DOC leave calledOtherPeer as it
		// was.
		devGroupMsg = gm;
		// group classes: MSGCLS_APP application, MSGCLS_SHARED object, MSGCLS_DOC document
		if (this.callType == Definitions.MSGCLS_APP)
			this.calledOtherPeer = new CalledAppPeer(this);
		else if (this.callType == Definitions.MSGCLS_SHARED)
			this.calledOtherPeer = new CalledObjPeer(this);
		else if (this.callType == Definitions.MSGCLS_DOC)
			this.calledOtherPeer = new CalledDocPeer(this);		
	}

} // class DevGroupMsgCall
