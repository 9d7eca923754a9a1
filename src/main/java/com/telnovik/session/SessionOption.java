/*
 * Option carrying a session id, typed OPTION_SESSION with enforcement level ENFORCE_DEMAND_UNIQUE.
 */
package com.telnovik.session;

public final class SessionOption
extends Option
{
	public long sessionid;


	public SessionOption(long sessionid) {
        
		this.sessionid = sessionid;
		type = OPTION_SESSION;
		enforceLevel = ENFORCE_DEMAND_UNIQUE;
	}

	public String toString() {
		return new String("Type " + type + " Level " + enforceLevel +
						  " SessionID " + sessionid);
	}
}
