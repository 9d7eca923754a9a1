/*
 * Pairs a message set with the session id it belongs to, and links capsules into a singly linked
 * queue through the public next field.
 */
package com.telnovik.module;

import com.telnovik.message.data.MsgSet;

public class Capsule {
	private MsgSet set = null;
	private long sessionId = -1;
	public Capsule next = null;
	
	public Capsule(MsgSet set, long sessionId) {
		this.set = set;
		this.sessionId = sessionId;
	}
	
	public MsgSet getMsgSet() {
		return set;
	}
	
	public byte getPriority() {
		return set.msgHeader.priority;
	}
	
	public long getSessionId() {
		return sessionId;
	}
}
