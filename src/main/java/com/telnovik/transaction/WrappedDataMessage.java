/*
 * Holds a DataMessage's data, MAC, key, priority and session id, either copied by reference from
 * another message or passed in; wipe() drops the timestamp, data, next and MAC references.
 */
package com.telnovik.transaction;

import java.math.BigInteger;

public class WrappedDataMessage extends DataMessage
{    

	public WrappedDataMessage(DataMessage message)
	{   
		// Arrays are shared with the source message, not copied, and its flags and timeStamp are
		// not assigned here.
		data=message.data;
		mac=message.mac;
		key=message.key;
		priority=message.priority;
		sessionId=message.sessionId;
	}

	public WrappedDataMessage(byte[] data, byte[] mac, BigInteger key,
	 						  byte priority, long sessionId)
	{
		super();  
		this.data=data;
		this.mac=mac;
		this.key=key;
		this.priority=priority;
		this.sessionId=sessionId;
	}

	 public void wipe()
  {
    timeStamp=null;
    data=null;
    next=null;
    mac=null;
  }
}
