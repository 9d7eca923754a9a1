/*
 * FIFO queue of capsules linked through their next fields and counted by the Semaphore base class.
 * put appends at the tail and posts, and get awaits before taking the head.
 */
package com.telnovik.module;

import com.telnovik.util.Semaphore;

/**
 * ModuleQueue
 * 
 */
public class ModuleQueue extends Semaphore {
    private Capsule head = null;
    private Capsule tail = null;

    public synchronized Capsule get() {
        Capsule result = null;
        try {
            await();
            if (head != null) {
                result = head;
                head = head.next;
                if (head == null) {
                    tail = null;
                }
                // Unlinks the returned capsule so it keeps no reference into the queue.
                result.next = null;
            }
        }
        catch (InterruptedException ie) {
        }
        return result;
    }

    public synchronized boolean isEmpty() {
        return (head == null);
    }

    public synchronized void put(Capsule capsule) {
    	// Clears any stale link so a reused capsule cannot carry an old chain into the queue.
    	capsule.next = null;
        if (head == null) {
            tail = capsule;
            head = tail;
        }
        else {
            tail.next = capsule;
            tail = tail.next;
        }
        post();
    }
}
