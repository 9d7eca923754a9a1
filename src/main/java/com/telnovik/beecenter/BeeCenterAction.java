/*
 * Action command strings that buttons and key bindings set and that action listeners compare
 * against.
 */
package com.telnovik.beecenter;

/**
   Constants used by BeeController ActionListener
*/

public interface BeeCenterAction {
    public static final String
	BEELINE = "beeline",
	SEARCH = "search",
	HELP = "help",
	PREFS = "prefs",
	PRINT = "print",
	STOP = "stop",
	EXIT = "exit";

}
