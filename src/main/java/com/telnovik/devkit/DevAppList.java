/*
 * Narrows DevGroupList to DevAppRef entries: each method forwards to the matching group-ref
 * method, and getDevAppRef casts the result to DevAppRef.
 */
package com.telnovik.devkit;

public class DevAppList extends DevGroupList {

    public
    DevAppList() {
    }

    public
    DevAppList(String n) {
        super(n);
    }

    public void addDevAppRef(DevAppRef r) {
        super.addDevGroupRef(r);
    }

    public DevAppRef getDevAppRef(int idx) {
        return (DevAppRef) super.getDevGroupRef(idx);
    }

    public int getDevAppRefCount() {
        return super.getDevGroupRefCount();
    }

    public boolean removeDevAppRef(DevAppRef r) {
        return super.removeDevGroupRef(r);
    }
}
