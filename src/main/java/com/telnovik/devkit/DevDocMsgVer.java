/*
 * Subclass of DevGroupMsgVer whose free only delegates to the superclass.
 */
package com.telnovik.devkit;

public class DevDocMsgVer extends DevGroupMsgVer {

    public
    void free() {
        super.free();
    }
}
