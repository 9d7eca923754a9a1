/*
 * Sorts a vector of message versions in place by the number of each version's first message. It
 * uses the same copy, bubble sort and refill steps as the group list sort, all inside the
 * constructor, and versions with equal numbers keep their original order.
 */
package com.telnovik.devkit.application;

import com.telnovik.devkit.DevDocMsgVer;
import com.telnovik.devkit.DevGroupMsgVer;

import java.util.Vector;

public class SortDevMsgVerList
{
    //---------------------------------------------------------------------------------

    protected Vector vector = null;
    protected DevGroupMsgVer[] objects = null;
    protected int nrObjects = -1;

    //---------------------------------------------------------------------------------

    public SortDevMsgVerList(Vector vector)
    {
        this.vector = vector;
        nrObjects = vector.size();
        // Zero or one version needs no sorting, so the vector is left as given.
        if (nrObjects<=1) return;
        objects = new DevGroupMsgVer[nrObjects];
        vector.toArray(objects);
        vector.removeAllElements();

        DevGroupMsgVer h;
        boolean ready = false;
        // Passes run until none swaps. With the decremented count, i+1 never goes past the last
        // index.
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

    public boolean greaterThen(DevGroupMsgVer itemA, DevGroupMsgVer itemB) {
        int valueOne = 0;
        int valueTwo = 0;
        // The type of itemA alone picks the key: document versions compare page numbers, and all
        // others compare message numbers. Each version must hold at least one message, since index
        // 0 is read from both.
        if (itemA instanceof DevDocMsgVer) {
        	valueOne = itemA.getDevGroupMsg(0).getPageNum();
        	valueTwo = itemB.getDevGroupMsg(0).getPageNum();
        } else {
        	valueOne = itemA.getDevGroupMsg(0).getMsgNum();
        	valueTwo = itemB.getDevGroupMsg(0).getMsgNum();
        }
        // Only a strictly greater value causes a swap: page 3 against page 1 gives true, so the
        // page-1 version moves ahead.
        return(valueOne>valueTwo);
    }
}
