package com.telnovik.transaction;

import com.telnovik.util.Semaphore;

/**
 * This class defines a linked list of messages.
 */
public class List extends Semaphore {

   /**
     * Head of queue.
     */
   private Message head = null;

   /**
     * Tail of queue.
     */
   private Message tail = null;

   /**
     * Removes and returns the message at the head of the list.
     *
     * @return the head message, or null if interrupted or empty.
     */
   public synchronized Message get() {
      Message tmp = null;

      try {
         await();
         if (head != null) {
            tmp = head;
            head = head.next;
            if (head == null) {
               tail = null;
            }
            tmp.next = null;
         }
      } catch (InterruptedException ex) {
         // ignore
      }

      return tmp;
   }

   /**
     * Returns true if list is empty, false otherwise.
     *
     * @return true if list is empty, false otherwise.
     */
   public synchronized boolean isEmpty() {
      return (head == null);
   }

   /**
     * Puts one message onto the tail of the list.
     *
     * @param aMessage a message to be added to the list.
     */
   public synchronized void put(Message aMessage) {
      aMessage.next = null;

      if (head == null) {
         tail = aMessage;
         head = tail;
      } else {
         tail.next = aMessage;
         tail = tail.next;
      }

      post();
   }
}
