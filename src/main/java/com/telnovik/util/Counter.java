package com.telnovik.util;

public class Counter {
  
  private volatile int count = 0;

  public Counter(){}
  
  public synchronized void down(){
    count--;
    notifyAll();
  }
  
  public synchronized int get(){
    return count;
  }
  
  public synchronized void up(){
    count++;
    notifyAll();
  }
  
  /**
   * Blocks until count equals i exactly; each up() or down() wakes every waiter to recheck.
   */
  public synchronized void waitFor(int i) throws InterruptedException{
    for (; count != i; wait());
  }
}
