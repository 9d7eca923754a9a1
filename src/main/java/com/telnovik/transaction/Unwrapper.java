package com.telnovik.transaction;

/**
 * This Unwrapper converts the WrappedDataMessages taken from the wrapped
 * input queue into DataMessages and forwards them to the input queue.
 */
public class Unwrapper extends Thread {

   public Unwrapper() {
      super();
      setName("unwrapper");
      start();
   }

   public void run() {
      Message msg = null;

      while (true) {
         msg = null;
         // take wrapped data message out of queue
         msg = Manager.wIn.get();
         // nothing received
         if (msg == null) {
            continue;
         }

         // dispatch
   		if (msg instanceof WrappedDataMessage) {
      		WrappedDataMessage t = (WrappedDataMessage)msg;
            DataMessage d = new DataMessage(t);
            // forward
            Manager.in.put(d);
         }

         // let someone else run
         yield();
      } // while
   } // run()
} // Unwrapper class
