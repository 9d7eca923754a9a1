/*
 * Option naming an address family and a port, typed OPTION_SESSION_PORT; the constructor derives
 * enforceLevel from priority and toString lists every field.
 */
package com.telnovik.session;

public final class SessionPortOption
extends Option
{
    public static final byte INET = 2;

    public byte priority;
	public short family;
	public int port;


	public SessionPortOption(short family, int port) {
		type = OPTION_SESSION_PORT;
		priority = 0;
		this.family = family;
		this.port = port;
		// priority is always 0 at this point, so enforceLevel is always ENFORCE_DEMAND.
		enforceLevel = (byte) (priority == 0 ? ENFORCE_DEMAND : ENFORCE_ALLOWED);
	}

	public String toString() {
		return new String("Type " + type + " Level " + enforceLevel +
						  " Priority " + priority + " Family " + family +
						  " Port " + port);
	}
}
