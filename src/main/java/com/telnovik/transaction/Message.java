package com.telnovik.transaction;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Message {

   public static final byte VERSION_MAJOR = 1;
   public static final byte VERSION_MINOR = 0;

   /**
    * Size of message in bytes.
    */
   protected int size;

   /**
    * The timeStamp of the message.
    */
   protected Date timeStamp = null;

   /**
    * Message priority.
    */
   protected byte priority;

   /**
    * Necessary for message lists.
    */
   public Message next = null;

   /**
    * Date format for time stamps.
    */
   private static SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");

   /**
    * Empty constructor to assist subclass construction.
    */
   public Message() {
      timeStamp = new Date();
   }

   /**
    * Returns an InputStream to the Message.
    *
    * @return an InputStream to read the Message.
    */
   public abstract InputStream getInputStream();

   /**
    * Returns the name of the message.
    *
    * @return the name of the message.
    */
   public String getName() {
      String s;
      s = fmt.format(timeStamp) + "due to message changes, the name has to be updated";

      return s;
   }

   /**
    * Returns the priority of the message.
    *
    * @return the priority of the message.
    */
   public byte getPriority() {
      return priority;
   }

   /**
    * Returns the size of the message.
    *
    * @return the size of the message.
    */
   public int getSize() {
      return size;
   }

   /**
    * Nullifies all variables in order to free keys and other secrets.
    */
   public abstract void wipe();
}
