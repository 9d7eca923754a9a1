package com.telnovik.transaction;

import com.telnovik.session.protocol.PDefinitions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;

public class DataMessage extends Message {

   protected byte[] data;
   protected byte[] mac = null;
   protected BigInteger key = null;
   protected long sessionId = PDefinitions.NOSESSIONID;
   public short flags  = -1;

   /**
    * Creates an empty message.
    */
   protected DataMessage() {
   }

   /**
    * Creates a message from a wrapped data message.
    *
    * @param wrapped the WrappedDataMessage whose contents to take over.
    */
   public DataMessage(WrappedDataMessage wrapped) {
      super();

      this.size     = wrapped.data.length;
      this.data     = wrapped.data;
      this.priority = wrapped.priority;
      this.sessionId= wrapped.sessionId;
      this.timeStamp = wrapped.timeStamp;
   }

   /**
    * Creates a message from a byte[] data.
    *
    * @param data byte[] whose contents to merge into the new DataMessage.
    */
   public DataMessage(byte[] data, byte prio) {
      super();

      this.size     = data.length;
      this.data     = data;
      this.priority = prio;
   }

   /**
    * Creates a message from a byte[] data.
    *
    * @param data byte[] whose contents to merge into the new DataMessage.
    */
   public DataMessage(byte[] data, byte prio, short flags, long sessionId) {
      super();

      this.size     = data.length;
      this.data     = data;
      this.priority = prio;
      this.sessionId= sessionId;
      this.flags    = flags;
   }

   /**
    * Returns the data managed by this data message.
    *
    * @return an byte[] representation of the message.
    */
   public byte[] getBytes() {
      return data;
   }

   public byte[] getData() {
      return data;
   }

   /**
    * Returns an inputstream that represents this message
    */
   public InputStream getInputStream() {
      return (new ByteArrayInputStream(data));
   }

   public BigInteger getKey() {
      return key;
   }

   public byte[] getMAC() {
      return mac;
   }

   public long getSessionId() {
      return sessionId;
   }

   public void setData(byte[] data) {
      this.data = data;
   }

   public void setKey(BigInteger key) {
      this.key = key;
   }

   public void setMAC(byte[] mac) {
      this.mac = mac;
   }

   public void wipe() {
      timeStamp = null;
      data = null;
      next = null;
   }

}
