/*
 * A DevGroupMsg subclass whose id-and-extension constructor runs init after the superclass
 * constructor.
 */
package com.telnovik.devkit;

import com.telnovik.message.data.BObject;

public class DevAppMsg extends DevGroupMsg {

    public DevAppMsg() {
    }

    public
    DevAppMsg(int msgId, BObject[] ext) {
        super(msgId, ext);
        init();
    }
}
