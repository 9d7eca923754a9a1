package com.telnovik.devkit;

/**
 * Shared constants. The lock results are server return codes 100 to 102.
 */
public interface AppDefinitions
{
    // definitions of server return values
    public static final int LOCKERROR = 100;          // error during the locking process
    public static final int LOCKED = 101;             // message locked ok
    public static final int NOTLOCKED = 102;          // message was already locked

    // definitions for requestor
	public final static String CALLBEE = "CALLBEE";
	public final static String CALLGROUP = "CALLGROUP";
	public final static String CALLBEESEQ = "CALLBEESEQ";

}
