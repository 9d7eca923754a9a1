/*
 * Narrows DevGroupList to DevDocRef entries: each method forwards to the matching group-ref
 * method, and getDevDocRef casts the result to DevDocRef.
 */
package com.telnovik.devkit;

public class DevDocList extends DevGroupList {

    public DevDocList() {
    }

    public
    DevDocList(String n) {
        super(n);
    }

    public void addDevDocRef(DevDocRef r) {
        super.addDevGroupRef(r);
    }

    public DevDocRef getDevDocRef(int idx) {
        return (DevDocRef) super.getDevGroupRef(idx);
    }

    public int getDevDocRefCount() {
        return super.getDevGroupRefCount();
    }

    public boolean removeDevDocRef(DevDocRef r) {
        return super.removeDevGroupRef(r);
    }
}
