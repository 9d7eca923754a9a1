package com.telnovik.devkit;

/**
 * This class extends the DevGroupMsgVer class for objects.
 *
 */

public class DevObjMsgVer
extends DevGroupMsgVer
{
	/**
	 * Releases only what DevGroupMsgVer releases.
	 */
	public void free () {
		super.free();
	}
	
}
