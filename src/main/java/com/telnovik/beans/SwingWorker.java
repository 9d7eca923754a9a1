package com.telnovik.beans;

import javax.swing.SwingUtilities;

/**
 * An abstract class that you subclass to
 * perform GUI-related work in a dedicated thread.
 *
 * @see #construct
 * @see #finished
 */
public abstract class SwingWorker {
  
  /**
   * Written by the worker thread and read by get; both go through synchronized accessors on this
   * object.
   */
  private Object value; 
  protected Thread thread;
  /**
   * Null until init. Holds the worker thread until construct returns or interrupt is called, and
   * get waits only while it is set.
   */
  private ThreadVar threadVar;

  /**
   * Compute the value to be returned by the <code>get</code> method. 
   */
  abstract public Object construct();

  /**
   * Called on the event dispatching thread (not on the worker thread)
   * after the <code>construct</code> method has returned.
   */
  public void finished() {
  }

  /**
   * Return the value created by the <code>construct</code> method.  
   * Returns null if the worker was never started or the current
   * thread was interrupted before a value was produced.
   * 
   * @return the value created by the <code>construct</code> method
   */
  public Object get() {
    if (threadVar == null) {
      return null;
    }
    // Re-reads the thread after each join and returns only once it has been cleared.
    while (true) {  
      Thread t = threadVar.get();
      if (t == null) {
        return getValue();
      }
      try {
        t.join();
      }
      catch (InterruptedException e) {
        // Restores the interrupt status so the caller can still see it.
        Thread.currentThread().interrupt(); // propagate
        return null;
      }
    }
  }

  
  /**
   * Get the value produced by the worker thread, or null if it 
   * hasn't been constructed yet.
   */
  protected synchronized Object getValue() { 
    return value; 
  }

  public void init() {
    init(Thread.NORM_PRIORITY);
  }
  
  /**
   * Start a thread that will call the <code>construct</code> method
   * and then exit.
   */
  public void init(int prio) {

    final Runnable doFinished = new Runnable() {
      public void run() { finished(); }
    };
    
    Thread t = new Thread(new Runnable() { 
      public void run() { 
        try {
          setValue(construct());
        }
        finally {
          // Runs even if construct throws, so get stops waiting. In that case the value stays null
          // and finished is not scheduled.
          threadVar.clear();
        }
        SwingUtilities.invokeLater(doFinished);
      }
    });
    
    // Other values are ignored and the thread keeps its default priority.
    if (prio == Thread.NORM_PRIORITY
      ||prio == Thread.MAX_PRIORITY
      ||prio == Thread.MIN_PRIORITY)
    {
       t.setPriority(prio);
    }
    // Set before start so the worker's finally block finds it.
    threadVar = new ThreadVar(t); 
    t.start(); 
  }

    /**
   * Interrupt this swing worker thread
   */
  public void interrupt() {
    Thread t = threadVar.get();
    if (t != null) {  
      t.interrupt();
    }
    threadVar.clear();
  } 
  
  /**
   * Set the value produced by worker thread 
   */
  final synchronized void setValue(Object x) { 
    value = x; 
  }

  
  private static class ThreadVar {
    private Thread thread;
    ThreadVar(Thread t) { 
      thread = t; 
    }
    synchronized void clear() { 
      thread = null; 
    }
    synchronized Thread get() { 
      return thread; 
    }
  }

}
