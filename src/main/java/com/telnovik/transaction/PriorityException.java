package com.telnovik.transaction;

import java.io.IOException;

public class PriorityException extends IOException {

   /**
    * Creates a new PriorityException with no detail message.
    */
   public PriorityException() {
      super();
   }

   /**
    * Creates a new PriorityException with a detail message.
    * 
    * @param s the detail message.
    */
   public PriorityException(String s) {
      super(s);
   }
}
