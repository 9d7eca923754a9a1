/*
 * Sorts a vector of group lists in place, ascending by application name, with the whole job done
 * in the constructor. The items are copied into an array and the vector is emptied. A bubble sort
 * then orders the array using greaterThen, and the items are put back in their new order. The
 * fields are cleared afterwards, so an instance holds nothing once built.
 */
package com.telnovik.devkit.application;

import com.telnovik.devkit.DevGroupList;

import java.util.Vector;

public class SortDevGroupList
{
    //---------------------------------------------------------------------------------

    protected Vector vector = null;
    protected DevGroupList[] objects = null;
    protected int nrObjects = -1;

    //---------------------------------------------------------------------------------

    public SortDevGroupList(Vector vector)
    {
        this.vector = vector;
        nrObjects = vector.size();
        // Empty and one-item vectors are already sorted and are left untouched.
        if (nrObjects<=1) return;
        objects = new DevGroupList[nrObjects];
        vector.toArray(objects);
        vector.removeAllElements();

        DevGroupList h;
        boolean ready = false;
        // nrObjects becomes the last index so objects[i+1] stays in range. Passes repeat until one
        // makes no swap, and equal names are never swapped, so their order is kept.
        for (nrObjects--;ready==false;) {
            ready = true;
            for (int i=0;i<nrObjects;i++) {
                if (greaterThen(objects[i], objects[i+1])) {
                    h = objects[i];
                    objects[i] = objects[i+1];
                    objects[i+1] = h;
                    ready = false;
                }
            }
        }
        nrObjects++;
        for (int i=0;i<nrObjects;i++) {
            vector.addElement(objects[i]);
            objects[i] = null;
        }
        objects = null;
        this.vector = null;
    }

    //---------------------------------------------------------------------------------

    public boolean greaterThen(DevGroupList itemA, DevGroupList itemB)
    {
        String who = itemA.getApplicationName();
        String whom = itemB.getApplicationName();
        // Names are compared case-insensitively, byte by byte in the platform default encoding.
        // Java bytes are signed, so bytes above 127 count as negative.
        byte[] byteWho = who.toUpperCase().getBytes();
        byte[] byteWhom = whom.toUpperCase().getBytes();
        int i=0,len=Math.min(byteWho.length,byteWhom.length);

        while(i<len) {
            if (byteWho[i]!=byteWhom[i]) return(byteWho[i]>byteWhom[i]);
            i++;
        }
        // When one name is a prefix of the other, the longer one is greater: "AB" against "ABC"
        // gives false, so "AB" stays first.
        return(byteWho.length>byteWhom.length);
    }
}
