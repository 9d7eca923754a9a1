package com.telnovik.transaction;

/**
 * Implements a queue for messages.
 */
public final class Queue extends List {

   public Queue() {
      super();
   }

   public void fill() {
   }
}
