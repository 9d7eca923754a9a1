/*
 * DevGroupRef subclass whose three constructors all call init; the version-and-description one
 * sets groupVer and groupDescr directly first.
 */
package com.telnovik.devkit;

import com.telnovik.message.data.BObject;

public class DevAppRef extends DevGroupRef {

    public DevAppRef() {
        init();
    }

    public
    DevAppRef(int gid, BObject[] ext) {
        super(gid, ext);
        init();
    }

    public
    DevAppRef(short groupVer, String groupDescr) {
        this.groupVer = groupVer;
        this.groupDescr = groupDescr;
        init();
    }
}
