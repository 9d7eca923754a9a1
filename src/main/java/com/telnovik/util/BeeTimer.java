/*
 * One-shot timer: restart() starts a thread that waits delay milliseconds on this object's monitor
 * and then notifies each registered TimedOutListener, unless stop() interrupts it first. After
 * free() the listener list is null, so the timer must not be used again.
 */
package com.telnovik.util;

import javax.swing.event.EventListenerList;

public class BeeTimer implements Runnable 
{ 
  
  public BeeTimer( long delay, TimedOutListener listener )
  {
    this.delay=delay;
    if (listener!=null)
      addTimedOutListener(listener);
  }
  
  public void addTimedOutListener(TimedOutListener listener){
    // listenerList keys its entries by the listener class.
    listenerList.add(TimedOutListener.class,listener);
  }
  
  protected void fireTimedOut(TimedOutEvent event){
    Object listeners[] = listenerList.getListenerList();
    // Entries come as class/listener pairs, so the loop steps by two from the end and notifies the
    // most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == TimedOutListener.class)
        ((TimedOutListener)listeners[i + 1]).timedOut(event);

  }

  public void free(TimedOutListener listener){
    stop();
    removeTimedOutListener(listener);
    listenerList = null;
  }
  
  public long getDelay(){
    return delay;
  }
  
  public void removeTimedOutListener(TimedOutListener listener){
    listenerList.remove(TimedOutListener.class,listener);
  }
  
  public void restart(){
    stop();
    thread = new Thread(this);
    thread.start();
  }
 
  public synchronized void run(){
    expirationTime = delay + System.currentTimeMillis();
    long now = 0L;
    try{
      now = System.currentTimeMillis();
      // Any wake-up other than an interrupt, including a spurious one, counts as a timeout.
      wait(expirationTime - now);
      timedout = true;
    }
    catch (InterruptedException e){
      timedout = false;
    }
    if (timedout) 
      fireTimedOut(new TimedOutEvent(this));
  }
  
  public void setDelay(long delay){
    this.delay=delay;
  }
  
  public void stop(){
    if (thread != null) 
      thread.interrupt();
    // Clearing thread lets restart() create a fresh one, and an interrupted old thread ends
    // without firing.
    thread=null;
  }
  
  private volatile Thread thread = null;
  private EventListenerList listenerList = new EventListenerList();
  private long delay = -1L;
  private long expirationTime = 0L;
  private boolean timedout = false;
}
