package com.telnovik.module;

import com.telnovik.transaction.Queue;

/**
 * ModuleBoard, the base class of all module managers 
 * 
 */
public abstract class ModuleBoard implements Runnable {
    /**
     * Volatile so a stop or restart from another thread is seen by the run loop.
     */
    private volatile Thread thread = null;
    private short moduleID = -1;
    public ModuleQueue in = null;
    public Queue out = null;
    
    /**
     * Constructor
     */
    protected ModuleBoard(short id) {
    	this.moduleID = id;
        in = new ModuleQueue();
        out = com.telnovik.transaction.Manager.out;     
    }

    /**
     * Execute a capsule
     */
    protected abstract void doIdentification(Capsule capsule);
    
    /**
     * Get module ID
     */
    public short getModuleID() {
    	return moduleID;
    }

    /**
     * Message dispatching
     */
    public void run() {
        Thread thread = Thread.currentThread();
        Capsule capsule = null;
        // Exits once stop or start replaces thread, but only after in.get returns.
        while (this.thread == thread) {            
            capsule = in.get();
            if (capsule != null) {
                doIdentification(capsule);
            }
        } 
    }
    
    /**
     * Send a capsule
     */
    protected abstract void sendCapsule(Capsule capsule);
    
    /**
     * Start the module
     */
    public void start() {
        // Calling start again starts a second loop and makes the earlier one exit at its next
        // check.
        thread = new Thread(this);
        thread.start();
    }
    
    /**
     * Stop the module
     */
    public void stop() {
    	thread = null;
    }
}
