/*
 * Lets a thread block in await until post wakes it, handing back the exit flag post stored.
 */
package com.telnovik.message.document;

public abstract class DocumentSemaphore
{
    private boolean exit = false;
    
    protected DocumentSemaphore()
    {}
    
    protected final boolean await() throws InterruptedException
    {
        wait();
        return exit;
    }
    
    protected final void post(boolean exit)
    {
        this.exit = exit;
        notify();
    }
}
